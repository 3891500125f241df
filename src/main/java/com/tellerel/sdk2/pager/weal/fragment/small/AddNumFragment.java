/*
 * Shows a form where the user types an account name and submits it to the backend's add-number
 * endpoint. When the view is created, reflection finds a class holding a static
 * SmallBean.Data.Small_list field and stores it in dataClass and tokenField. Later submissions
 * read the token and COID from there. Each submission runs on its own background thread: it
 * installs a TLS socket factory once, AES-encodes a JSON payload, posts it as a form, normalizes
 * the reply to JSON and parses it as Code. User feedback goes through runOnUiIfAdded, which drops
 * work once the fragment is detached.
 */
package com.tellerel.sdk2.pager.weal.fragment.small;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerel.sdk2.base.BaseFragment;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.google.gson.Gson;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class AddNumFragment extends BaseFragment {
    /**
     * Set by locateDataClass and stays null if no candidate class was found. In that case
     * readStaticString and findToken both return "", and submission stops with the login toast.
     */
    public Class<?> dataClass;
    /**
     * A static field, already made accessible, whose value is read with get(null) in findToken.
     */
    public Field tokenField;
    /**
     * Static, so it is shared by every instance in the process. It turns true only after a factory
     * was installed, so a failed attempt is retried on the next submit.
     */
    public static boolean sslInstalled = false;

    public static AddNumFragment newInstance() {
        Bundle args = new Bundle();
        AddNumFragment fragment = new AddNumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is resolved by name at runtime, so a missing resource surfaces here rather
        // than at build time.
        return inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_addnum"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs on the UI thread before any click is possible. A detached fragment passes a null
        // context, which limits the search to the fixed class name and skips the dex scan.
        locateDataClass(getActivity() == null ? null : getActivity().getApplicationContext());

        TextView tvTitle = view.findViewById(CPResourceUtil.getId("tvTitle"));
        TextView close = view.findViewById(CPResourceUtil.getId("close"));
        TextView tvRight = view.findViewById(CPResourceUtil.getId("tvRight"));
        int font33 = getResources().getColor(CPResourceUtil.getColorId("kyzh_font_33"));

        // Views are looked up by name and may be absent; each missing view just skips its own
        // setup.
        if (tvTitle != null) {
            tvTitle.setText("添加小号");
            tvTitle.setTextColor(font33);
        }
        if (tvRight != null) {
            tvRight.setVisibility(View.GONE);
        }
        if (close != null) {
            close.setVisibility(View.VISIBLE);
            close.setTextColor(font33);
            // Any failure while loading or tinting the icon is swallowed, leaving the close text
            // without an icon.
            try {
                Drawable backIcon = getResources().getDrawable(CPResourceUtil.getDrawableId("kyzh_ic_back"));
                backIcon.setTint(font33);
                close.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
            } catch (Throwable ignored) {
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // Uses the framework FragmentManager, so this only pops the screen if it
                        // was added through that manager with a back-stack entry.
                        getActivity().getFragmentManager().popBackStack();
                    }
                }
            });
        }

        EditText editText = view.findViewById(CPResourceUtil.getId("edtNum"));
        TextView tvSure = view.findViewById(CPResourceUtil.getId("tvSure"));
        if (tvSure != null && editText != null) {
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed input is used both for the empty check and for the request. Blank
                    // input shows the field's hint as the toast, or a default prompt if there is
                    // no hint.
                    final String userName = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(userName)) {
                        ToastUtils.showL(getContext(),
                                editText.getHint() == null ? "请输入小号" : editText.getHint().toString());
                        return;
                    }
                    addSmallNumber(userName);
                }
            });
        }
    }

    /**
     * Each call starts a separate thread and sends a separate request; nothing here deduplicates
     * rapid taps.
     */
    public final void addSmallNumber(final String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs before any connection is opened, so the socket factory is already in
                    // place for the HTTPS request below.
                    installSslContext();

                    final String token = findToken();
                    // COID is read before the token check but is only used once a token exists; a
                    // missing value is sent as an empty member_id.
                    final String coid = readStaticString(dataClass, "COID");
                    if (TextUtils.isEmpty(token)) {
                        showToast("请先登录");
                        return;
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_name", userName);
                    // The name is wrapped as {"user_name": ...} before encoding; a null encode
                    // result is sent as an empty value field.
                    String value = RequestUtils.aesEcb(new Gson().toJson(params));
                    HashMap<String, String> post = new HashMap<>();
                    post.put("value", value == null ? "" : value);
                    post.put("member_id", coid == null ? "" : coid);
                    post.put("token", token);

                    // postForm returns the error body for status codes of 400 and above, so a
                    // non-empty body may still be an error page. The object check below rejects
                    // such non-JSON replies.
                    String body = postForm(HttpUrl.Baseurl + HttpUrl.addNum, post);
                    if (TextUtils.isEmpty(body)) {
                        showToast("网络异常");
                        return;
                    }
                    String decoded = normalizeJson(body);
                    if (!decoded.startsWith("{")) {
                        showToast("接口异常");
                        return;
                    }
                    final Code code = new Gson().fromJson(decoded, Code.class);
                    if (code == null) {
                        showToast("解析失败");
                        return;
                    }
                    // Only code 1 counts as success. The toast and the back-stack pop run together
                    // in one UI task.
                    if (code.getCode() == 1) {
                        runOnUiIfAdded(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showL(getContext(), TextUtils.isEmpty(code.getMessage()) ? "添加成功" : code.getMessage());
                                if (getActivity() != null) {
                                    getActivity().getFragmentManager().popBackStack();
                                }
                            }
                        });
                    } else {
                        showToast(TextUtils.isEmpty(code.getMessage()) ? "添加失败" : code.getMessage());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    showToast("添加失败:" + e.getClass().getSimpleName());
                }
            }
        }).start();
    }

    /**
     * Can be called from any thread; the message is silently dropped if there is no activity or
     * the fragment is no longer added.
     */
    public final void showToast(String msg) {
        runOnUiIfAdded(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showL(getContext(), msg);
            }
        });
    }

    /**
     * The activity is checked when posting and isAdded is checked again when running, because the
     * fragment can detach between the two.
     */
    public final void runOnUiIfAdded(Runnable runnable) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                runnable.run();
            }
        });
    }

    /**
     * Tries three sources in order and returns the first non-empty one. First the token of the
     * Small_list object in tokenField, then a static KYZHTOKEN string on dataClass, then a
     * heuristic scan of dataClass's static strings. Returns "" rather than null when nothing
     * matches.
     */
    public final String findToken() {
        try {
            if (tokenField != null) {
                Object value = tokenField.get(null);
                // instanceof is false for null, so an unset field falls through to the next
                // source.
                if (value instanceof SmallBean.Data.Small_list) {
                    String token = ((SmallBean.Data.Small_list) value).getToken();
                    if (!TextUtils.isEmpty(token)) {
                        return token;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        String token = readStaticString(dataClass, "KYZHTOKEN");
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        if (dataClass == null) {
            return "";
        }
        // Fallback: any long static string that looks like an encoded token
        Field[] fields = dataClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Only static String fields are considered, and getDeclaredFields has no guaranteed
            // order, so the first qualifying field wins.
            if (!Modifier.isStatic(field.getModifiers())
                    || field.getType() != String.class) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                if (value == null) {
                    continue;
                }
                String text = String.valueOf(value);
                // A value must exceed 40 characters and contain %, / or +. A 41-character value
                // with one "/" matches; a 40-character one does not.
                if (text.length() > 40
                        && (text.contains("%") || text.contains("/") || text.contains("+"))) {
                    return text;
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * The fast path checks one fixed class name. The fallback walks the app's package classes and
     * stops at the first class that has a static Small_list field. If nothing matches, the fields
     * keep their previous values.
     */
    public final void locateDataClass(Context context) {
        try {
            Class<?> clazz = Class.forName("com.tellerel.sdk2.base.KyzhSpDatas");
            Field field = findTokenField(clazz);
            if (field != null) {
                dataClass = clazz;
                tokenField = field;
                return;
            }
        } catch (Throwable ignored) {
        }
        if (context == null) {
            return;
        }
        ArrayList<String> classNames = listAppClasses(context);
        for (int i = 0; i < classNames.size(); i++) {
            try {
                String className = classNames.get(i);
                // Passing false loads the class without running its static initializer; the
                // initializer runs only later if a field is actually read.
                Class<?> clazz = Class.forName(className, false, AddNumFragment.class.getClassLoader());
                Field field = findTokenField(clazz);
                if (field != null && SmallBean.Data.Small_list.class.isAssignableFrom(field.getType())) {
                    dataClass = clazz;
                    tokenField = field;
                    return;
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the first static field whose type is Small_list or a subtype, made accessible so
     * get(null) also works on private fields; otherwise returns null.
     */
    public final Field findTokenField(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                if (SmallBean.Data.Small_list.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * getField covers public fields, including inherited ones; the second attempt reaches private
     * declared fields. Non-String values come back through String.valueOf. A null class, a null
     * value or a missing field yields "".
     */
    public final String readStaticString(Class<?> clazz, String name) {
        if (clazz == null) {
            return "";
        }
        try {
            Field field = clazz.getField(name);
            Object value = field.get(null);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable ignored) {
        }
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable ignored) {
            return "";
        }
    }

    // Top-level SDK class names from the app's dex file
    public final ArrayList<String> listAppClasses(Context context) {
        // Reads the entry list from the installed APK's main dex. Names with '$' are excluded so
        // nested and anonymous classes are not loaded. On any failure the names collected so far
        // are returned.
        ArrayList<String> result = new ArrayList<String>();
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            DexFile dexFile = new DexFile(sourceDir);
            Enumeration<String> names = dexFile.entries();
            while (names.hasMoreElements()) {
                String className = names.nextElement();
                if (className != null
                        && className.startsWith("com.tellerel.sdk2")
                        && className.indexOf('$') < 0) {
                    result.add(className);
                }
            }
            dexFile.close();
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Accepts three reply shapes: a plain JSON object, a JSON string literal wrapping one, or
     * AES-encoded text. For example "\"{\\\"code\\\":1}\"" unquotes to {"code":1}. A decode is
     * used only if it yields text starting with "{"; otherwise the trimmed text is returned and
     * the caller rejects it.
     */
    public final String normalizeJson(String text) {
        if (text == null) {
            return "";
        }
        text = text.trim();
        if (text.startsWith("\"") && text.endsWith("\"")) {
            try {
                String unquoted = new Gson().fromJson(text, String.class);
                if (!TextUtils.isEmpty(unquoted)) {
                    text = unquoted.trim();
                }
            } catch (Throwable ignored) {
            }
        }
        if (!text.startsWith("{")) {
            try {
                String decoded = RequestUtils.aesEcbDecode(text);
                if (!TextUtils.isEmpty(decoded) && decoded.trim().startsWith("{")) {
                    return decoded.trim();
                }
            } catch (Throwable ignored) {
            }
        }
        return text;
    }

    /**
     * Each key and value is URL-encoded as UTF-8, with null values sent empty, so a token "a b"
     * becomes token=a+b. Parameter order follows HashMap iteration and is unspecified.
     */
    public final String postForm(String urlString, Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            builder.append('=');
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] input = builder.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(input);
        outputStream.flush();
        outputStream.close();

        // Error statuses are read from the error stream instead of throwing. getErrorStream can be
        // null, which leads to the empty-body return below.
        InputStream inputStream = connection.getResponseCode() >= 400
                ? connection.getErrorStream() : connection.getInputStream();
        if (inputStream == null) {
            connection.disconnect();
            return "";
        }
        InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder response = new StringBuilder();
        String line;
        // readLine strips line breaks, so a multi-line body is joined into one line.
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        connection.disconnect();
        return response.toString();
    }

    /**
     * synchronized keeps concurrent submit threads from installing twice. The factory becomes the
     * default for every HttpsURLConnection the process opens afterwards, not only this fragment's.
     */
    public final synchronized void installSslContext() {
        if (sslInstalled) {
            return;
        }
        try {
            // Platform default trust managers and host name verification stay in effect
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            sslInstalled = true;
        } catch (Throwable ignored) {
        }
    }
}
