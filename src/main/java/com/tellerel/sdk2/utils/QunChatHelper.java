/*
 * Resolves the group chat ("qun") for the current game and opens its info page. Navigation hooks
 * (openIfQun, captureGidFromUrl) record the last URL, the gid and the auth query values into
 * static fields, and isQunNav and shouldInterceptInWebView decide by name or URL whether a link is
 * handled here. open() then starts a worker thread that calls get_qun_by_game on HOST_WWW, falls
 * back to HttpUrl.Baseurl, and parses code and qun_id. It builds an info URL carrying the captured
 * auth values and jumps to it on the UI thread. A gid must be captured before open() runs,
 * otherwise it only shows a toast.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.net.HttpUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Qun chat: before opening, call get_qun_by_game in background to resolve qun_id by gid,
 * then open the qun info page so the right qun shows.
 */
public class QunChatHelper {

    private static final String TAG = "QunChat";
    /**
     * These static fields are shared by every caller. They are written by whoever calls the
     * capture methods and read on the worker thread in open(), with no synchronization.
     */
    private static String lastUrl = "";
    private static String currentGid = "";
    /**
     * The auth fields are set only by captureAuthFromUrl, and each keeps its last non-empty value.
     * A later URL that lacks one parameter does not clear an earlier one.
     */
    private static String authToken = "";
    private static String authSign = "";
    private static String authT = "";
    private static String authMemberId = "";

    public static String getLastUrl() {
        return lastUrl == null ? "" : lastUrl;
    }

    public static void captureGidFromUrl(String url) {
        if (url == null) {
            android.util.Log.e(TAG, "captureGid url=null");
            return;
        }
        lastUrl = url;
        android.util.Log.e(TAG, "captureGid urlLen=" + url.length());

        // Auth capture runs before the gid check, so a URL with a token but no gid still updates
        // auth. For example, "...?gid=42&token=abc" stores gid "42" and authToken "abc".
        captureAuthFromUrl(url);

        // This is a cheap prefilter. "xgid=5" passes it, but getQueryParameter("gid") then returns
        // null, so nothing is stored.
        if (!url.contains("gid=")) {
            android.util.Log.e(TAG, "captureGid no gid= in url");
            return;
        }
        try {
            String gid = Uri.parse(url).getQueryParameter("gid");
            if (gid != null && !gid.isEmpty()) {
                setGid(gid);
                android.util.Log.e(TAG, "captureGid saved gid=" + gid);
            }
        } catch (Throwable e) {
            android.util.Log.e(TAG, "captureGid parse fail", e);
        }
    }

    /**
     * Null or empty input is ignored, so the previous gid stays. Otherwise the value is trimmed: "
     * 42 " is stored as "42".
     */
    public static void setGid(String gid) {
        if (gid != null && !gid.isEmpty()) {
            currentGid = gid.trim();
            android.util.Log.e(TAG, "setGid " + currentGid);
        }
    }

    public static String getGid() {
        return currentGid == null ? "" : currentGid;
    }

    public static boolean isQunNav(Nav navItem) {
        if (navItem == null) return false;
        String name = navItem.getName();
        // The name check comes before the ac=info check, so a nav named 群聊 still returns true even
        // when its URL is an info page.
        if (!TextUtils.isEmpty(name) && (name.contains("群聊") || name.contains("交流群"))) return true;
        String url = navItem.getUrl();
        if (TextUtils.isEmpty(url)) return false;
        if (url.contains("ac=info")) return false; // info page: just open, no intercept
        if (url.contains("ct=qun") || url.contains("get_qun")) return true;
        return false;
    }

    public static boolean openIfQun(Activity activity, Nav nav) {
        if (nav != null) {
            android.util.Log.e(TAG, "openIfQun name=" + nav.getName() + " type=" + nav.getType());
            // Capture runs even when the nav is not a qun link, so every navigation passed through
            // here refreshes the gid and auth values.
            captureGidFromUrl(nav.getUrl());
        }
        if (!isQunNav(nav)) return false;
        android.util.Log.e(TAG, "openIfQun HIT -> open()");
        open(activity);
        return true;
    }

    /**
     * Single API: get_qun_by_game, run on a background thread. Try the main host, then the
     * configured api host. On failure show error.
     */
    public static void open(final Activity activity) {
        // The activity is checked before the thread starts because toast and runOnUiThread both
        // dereference it.
        if (activity == null) {
            android.util.Log.e(TAG, "open activity=null");
            return;
        }
        android.util.Log.e(TAG, "open click gid=" + getGid());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The gid is read on the worker thread, so a gid set after the click but
                    // before the thread runs is the one used.
                    String gid = getGid();
                    if (TextUtils.isEmpty(gid)) {
                        toast(activity, "未获取到游戏ID，请先进入游戏");
                        return;
                    }

                    android.util.Log.e(TAG, "get_qun_by_game gid=" + gid);

                    // 优先使用主域名，失败再试 api
                    String json = "";
                    try {
                        json = httpGet(buildGetQunUrl(HOST_WWW, gid));
                    } catch (IOException e) {
                        android.util.Log.e(TAG, "get_qun_by_game main host failed", e);
                    }
                    // A reply counts as missing when it is empty or has no '{', or when the main
                    // host can't be reached. Error bodies are read too, so a non-JSON error page
                    // falls through to the second host.
                    if (TextUtils.isEmpty(json) || !json.contains("{")) {
                        String base = TextUtils.isEmpty(HttpUrl.Baseurl) ? "https://api.qunportal.example" : HttpUrl.Baseurl;
                        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
                        // This call rereads getGid(). An IOException here is not caught locally;
                        // it reaches the outer catch and shows the failure toast.
                        json = httpGet(buildGetQunUrl(base, getGid()));
                    }
                    if (TextUtils.isEmpty(json) || !json.contains("{")) {
                        toast(activity, "群聊接口无数据");
                        return;
                    }

                    JSONObject obj = new JSONObject(json);
                    // optInt gives 0 when "code" is missing, so a reply without it ends in the
                    // not-found toast.
                    int code = obj.optInt("code");
                    // qun_id may arrive as a number or a string; String.valueOf turns 123 into
                    // "123".
                    String qunId = obj.opt("qun_id") != null ? String.valueOf(obj.opt("qun_id")) : null;

                    if (code != 1 || qunId == null) {
                        toast(activity, "未找到对应群聊");
                        return;
                    }

                    final String url = buildInfoUrl(qunId);
                    android.util.Log.e(TAG, "open popup qunId=" + qunId);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The built Nav has an empty name, type "1001" and back enabled. How
                            // it is shown is up to NavUtils.jumpTo.
                            Nav qunNav = new Nav.NavBuilder("", "1001").setUrl(url).setBack(true).build();
                            NavUtils.jumpTo(activity, qunNav);
                        }
                    });

                } catch (Throwable e) {
                    android.util.Log.e(TAG, "open qun failed", e);
                    toast(activity, "打开群聊失败");
                }
            }
        }).start();
    }

    /**
     * HOST_WWW is public and mutable. It is the first request host, the info page base, and the
     * cookie source in httpGet.
     */
    public static String HOST_WWW = "https://www.qunportal.example";

    private static String buildGetQunUrl(String host, String gid) {
        return host + "/?ct=qun&ac=get_qun_by_game&gid=" + gid;
    }

    private static String buildInfoUrl(String qunId) {
        StringBuilder sb = new StringBuilder();
        // Example: qunId "7", a captured token "a b" and no member ID give
        // ".../?ct=qun&ac=info&id=7&app=1&token=a+b", because URLEncoder turns the space into "+".
        sb.append(HOST_WWW).append("/?ct=qun&ac=info&id=").append(qunId).append("&app=1");

        // Values captured from visited URLs win, and KYZHTOKEN and COID are used only when nothing was
        // captured.
        String token = authToken;
        if (TextUtils.isEmpty(token)) {
            token = KyzhSpDatas.KYZHTOKEN;
        }
        String memberId = authMemberId;
        if (TextUtils.isEmpty(memberId)) {
            memberId = KyzhSpDatas.COID;
        }
        appendQuery(sb, "token", token);
        appendQuery(sb, "member_id", memberId);
        appendQuery(sb, "sign", authSign);
        appendQuery(sb, "t", authT);

        if (!TextUtils.isEmpty(currentGid)) {
            appendQuery(sb, "gid", currentGid);
        }
        return sb.toString();
    }

    public static boolean shouldInterceptInWebView(String url) {
        // Only ct=qun URLs qualify. Info and bind/role URLs are rejected before the positive test,
        // so "ct=qun&ac=bind&get_qun" returns false.
        if (TextUtils.isEmpty(url) || !url.contains("ct=qun")) return false;
        if (url.contains("ac=info")) return false;
        if (url.contains("ac=bind") || url.contains("ac=role") || url.contains("绑定")
                || url.contains("role_bind") || url.contains("bind_role")) return false;
        return url.contains("ac=add") || url.contains("get_qun") || url.contains("get_qun_by_game");
    }

    private static void appendQuery(StringBuilder sb, String key, String val) {
        // Empty values are skipped entirely. If encoding throws, the raw value is appended
        // instead.
        if (TextUtils.isEmpty(val)) return;
        try {
            sb.append('&').append(key).append('=').append(URLEncoder.encode(val, "UTF-8"));
        } catch (Throwable e) {
            sb.append('&').append(key).append('=').append(val);
        }
    }

    private static void captureAuthFromUrl(String url) {
        // Parsing happens only when "token=" appears. sign, t and member_id are then picked up
        // from the same URL.
        if (TextUtils.isEmpty(url) || !url.contains("token=")) return;
        try {
            Uri u = Uri.parse(url);
            String token = u.getQueryParameter("token");
            if (!TextUtils.isEmpty(token)) authToken = token;
            String sign = u.getQueryParameter("sign");
            if (!TextUtils.isEmpty(sign)) authSign = sign;
            String t = u.getQueryParameter("t");
            if (!TextUtils.isEmpty(t)) authT = t;
            String memberId = u.getQueryParameter("member_id");
            if (!TextUtils.isEmpty(memberId)) authMemberId = memberId;
            android.util.Log.e(TAG, "captureAuth tokenLen=" + (authToken == null ? 0 : authToken.length())
                    + " signLen=" + (authSign == null ? 0 : authSign.length()) + " t=" + authT);
        } catch (Throwable e) {
            android.util.Log.e(TAG, "captureAuth parse fail", e);
        }
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept", "application/json,text/plain,*/*");
        try {
            // The WebView cookies for HOST_WWW are sent even when the request goes to the fallback
            // host. A failure to read them is ignored, and the request is sent without a cookie.
            String cookie = CookieManager.getInstance().getCookie(HOST_WWW);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
        } catch (Throwable ignore) {
        }
        int code = conn.getResponseCode();
        // On a non-2xx status the error body is read, so callers still get text. A null stream
        // yields "".
        InputStream is = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();
        if (is == null) {
            conn.disconnect();
            return "";
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) sb.append(line);
        br.close();
        conn.disconnect();
        return sb.toString();
    }

    private static void toast(final Activity activity, final String msg) {
        // The toast is posted to the UI thread because open() calls this from its worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
