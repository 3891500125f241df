/*
 * Stand-in for the Kyzh server (not part of the SDK): an in-process HTTP server on 127.0.0.1 that
 * does the Kyzh server's work on in-memory data (apps, users, passwords, tokens, small accounts,
 * phones and SMS codes, real-name data, news, navs, wallet coins, orders, roles, qun groups).
 * It decodes the AES "value" with RequestUtils.aesEcbDecode and checks signs as the SDK makes them.
 * Whoever runs the SDK against it starts it and points ConfigRequst.BASE_URL / QunChatHelper.HOST_WWW at it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellerel.sdk2.utils.RequestUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KyzhServer {
    static final String SMS_SIGN_KEY = "YOUR_SIGN_KEY";
    static final int PAGE_SIZE = 10;

    static class App {
        String appid, loginKey, notice;
        List<Map<String, Object>> nav1 = new ArrayList<>(), nav3 = new ArrayList<>();
    }

    static class User {
        String name, pwd, uid, phone = "", realName = "", idcard = "";
        int coins;
        List<Small> smalls = new ArrayList<>();
    }

    static class Small {
        String uid, name, token;
        User owner;
    }

    static class Session {
        User user;
        Small small;
        String appid;
        boolean expired;
    }

    /** A refusal: the handler answers it as the envelope {code, message}. */
    static class Reply extends RuntimeException {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, sessionid}
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Map<String, String>> news = new ArrayList<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final Map<String, String> quns = new HashMap<>();
    private int nextUid = 10001, nextNews = 1, nextOrder = 1;
    private HttpServer server;

    public static KyzhServer start() {
        try {
            KyzhServer k = new KyzhServer();
            k.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            k.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    k.handle(ex);
                }
            });
            k.server.start();
            return k;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base address, e.g. "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------- data set up and read by whoever started the server ----------------

    public synchronized void addApp(String appid, String loginKey, String notice) {
        App a = new App();
        a.appid = appid;
        a.loginKey = loginKey;
        a.notice = notice;
        apps.put(appid, a);
    }

    public synchronized void addUser(String name, String pwd) {
        newUser(name, pwd);
    }

    public synchronized void credit(String userName, int coins) {
        user(userName).coins += coins;
    }

    public synchronized int coins(String userName) {
        return user(userName).coins;
    }

    public synchronized String phoneOf(String userName) {
        return user(userName).phone;
    }

    /** list = "nav_1" or "nav_3". */
    public synchronized void addNav(String appid, String list, String name, String type, String url, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("name", name);
        n.put("type", type);
        n.put("url", url);
        n.put("content", content);
        n.put("icon", "");
        App a = app(appid);
        ("nav_3".equals(list) ? a.nav3 : a.nav1).add(n);
    }

    /** Adds a news item (notice) for the app and returns its id. */
    public synchronized String addNews(String appid, String title, String content) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(nextNews++));
        n.put("appid", appid);
        n.put("title", title);
        n.put("content", content);
        n.put("add_time", now());
        news.add(n);
        return n.get("id");
    }

    public synchronized void addQun(String gid, String qunId) {
        quns.put(gid, qunId);
    }

    /** Marks a session token expired: later calls with it answer code 100. */
    public synchronized void expire(String token) {
        Session s = sessions.get(token);
        if (s != null) {
            s.expired = true;
        }
    }

    /** The code the last SMS to this phone carried, as the phone would receive it. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** {uid, name} of the small or main account holding this live token, or null. */
    public synchronized String[] accountForToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expired) {
            return null;
        }
        return s.small != null ? new String[]{s.small.uid, s.small.name} : new String[]{s.user.uid, s.user.name};
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    // ---------------- HTTP ----------------

    /** The query and form parameters of a request. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            body.write(b, 0, n);
        }
        parseForm(body.toString("UTF-8"), p);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        String out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            try {
                if ("qun".equals(p.get("ct")) && "info".equals(p.get("ac"))) {
                    type = "text/html; charset=utf-8";
                    out = qunInfo(p);
                } else if ("qun".equals(p.get("ct"))) {
                    out = qun(p);
                } else if ("bind_log".equals(p.get("ac"))) {
                    type = "text/html; charset=utf-8";
                    out = bindLog(p);
                } else {
                    Object data = dispatch(p.get("ac"), p);
                    out = envelope(1, message, data);
                }
            } catch (Reply r) {
                out = envelope(r.code, r.getMessage(), null);
            } catch (RuntimeException e) {
                out = envelope(0, "服务器错误: " + e, null);
            }
        }
        byte[] bytes = out.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private String message;

    private Object dispatch(String ac, Map<String, String> p) {
        message = "成功";
        if (ac == null) {
            throw new Reply(0, "缺少参数 ac");
        }
        switch (ac) {
            case "config": return config(p);
            case "login": return login(value(p));
            case "AppLogin": return appLogin(value(p));
            case "Mobile_login": return mobileLogin(value(p));
            case "reg": return register(value(p));
            case "username": return freeName();
            case "heartbeat": session(p); message = "ok"; return "";
            case "sendsms": return sendSms(p);
            case "Idcard": return idcard(p, value(p), false);
            case "edit_idcard": return idcard(p, value(p), true);
            case "idcard_info": return idcardInfo(p);
            case "user_token": return refresh(p);
            case "user": return userInfo(p);
            case "Small_list": return smallList(p);
            case "Small_add": return smallAdd(p, value(p));
            case "role": return role(p, value(p));
            case "checkwhuid": return checkUid(p);
            case "news": return newsList(p);
            case "news_info": return newsInfo(p);
            case "BindMobile": return bindMobile(p, value(p));
            case "SignMobile": return signMobile(p, value(p));
            case "Retrieve": return retrieve(value(p));
            case "wallet": return wallet(p);
            case "pay": return payRecord(p);
            case "paycoin": return payConfig(p);
            case "paycoin_go": return payGo(p, value(p));
            default: throw new Reply(0, "未知接口: " + ac);
        }
    }

    // ---------------- endpoints ----------------

    private Object config(Map<String, String> p) {
        App a = apps.get(p.get("appid"));
        if (a == null) {
            throw new Reply(0, "应用不存在: " + p.get("appid"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gonggao", a.notice);
        d.put("juliang_appid", "");
        d.put("tiaoshi", 1);
        d.put("android_build", "");
        d.put("is_coin", 1);
        d.put("littlePop", 0);
        return d;
    }

    private Object login(Map<String, String> v) {
        String name = v.get("user_name"), pwd = v.get("passwd");
        checkSign(v, name, pwd, v.get("appid"));
        User u = users.get(name);
        if (u == null || !u.pwd.equals(pwd)) {
            throw new Reply(0, "账号或密码错误");
        }
        message = "登录成功";
        return loginData(u, newSession(u, v.get("appid")));
    }

    private Object appLogin(Map<String, String> v) {
        String token = v.get("uid");
        checkSign(v, token, v.get("appid"));
        Session s = live(token);
        s.appid = v.get("appid");
        message = "登录成功";
        return loginData(s.user, token);
    }

    private Object mobileLogin(Map<String, String> v) {
        String phone = v.get("phone");
        checkSign(v, phone, v.get("sessionid"), v.get("code"), v.get("appid"), v.get("member_id"));
        checkSms(phone, v.get("code"), v.get("sessionid"));
        User u = byPhone(phone);
        if (u == null) {
            u = newUser("m" + phone, randomHex(4));
            u.phone = phone;
        }
        message = "登录成功";
        return loginData(u, newSession(u, v.get("appid")));
    }

    private Object register(Map<String, String> v) {
        String name = v.get("user_name"), pwd = v.get("passwd"), re = v.get("repasswd");
        checkSign(v, name, pwd, re, v.get("appid"), v.get("member_id"));
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) {
            throw new Reply(0, "用户名需为4-20位字母或数字");
        }
        if (pwd == null || pwd.length() < 6) {
            throw new Reply(0, "密码至少6位");
        }
        if (!pwd.equals(re)) {
            throw new Reply(0, "两次密码不一致");
        }
        if (users.containsKey(name)) {
            throw new Reply(0, "用户名已存在");
        }
        message = "注册成功";
        User u = newUser(name, pwd);
        return loginData(u, newSession(u, v.get("appid")));
    }

    private Object freeName() {
        String name;
        do {
            name = "kz" + (100000 + random.nextInt(900000));
        } while (users.containsKey(name));
        return name;
    }

    private Object sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        String sign = RequestUtils.md5(phone + p.get("type") + p.get("time") + SMS_SIGN_KEY);
        if (!sign.equals(p.get("sign"))) {
            throw new Reply(0, "签名错误");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Reply(0, "手机号格式错误");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        String sessionId = randomHex(8);
        sms.put(phone, new String[]{code, sessionId});
        lastSms.put(phone, code);
        message = "发送成功";
        return sessionId;
    }

    private Object idcard(Map<String, String> p, Map<String, String> v, boolean edit) {
        User u = session(p).user;
        if (edit && !u.pwd.equals(v.get("passwd"))) {
            throw new Reply(0, "密码错误");
        }
        if (!edit && !u.idcard.isEmpty()) {
            throw new Reply(0, "已实名认证");
        }
        String name = v.get("name"), id = v.get("idcard");
        if (name == null || name.trim().length() < 2) {
            throw new Reply(0, "请输入真实姓名");
        }
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            throw new Reply(0, "身份证号码格式错误");
        }
        u.realName = name.trim();
        u.idcard = id.toUpperCase();
        message = "实名认证成功";
        return "";
    }

    private Object idcardInfo(Map<String, String> p) {
        User u = session(p).user;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", u.idcard.isEmpty() ? 0 : 1);
        d.put("name", u.realName.isEmpty() ? "" : u.realName.charAt(0) + "*");
        d.put("idcard", u.idcard.isEmpty() ? "" : u.idcard.substring(0, 4) + "**********" + u.idcard.substring(14));
        return d;
    }

    private Object refresh(Map<String, String> p) {
        Session s = session(p);
        sessions.remove(p.get("token"));
        message = "刷新成功";
        return loginData(s.user, newSession(s.user, s.appid));
    }

    private Object userInfo(Map<String, String> p) {
        Session s = session(p);
        User u = s.user;
        App a = apps.get(s.appid);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("head", "");
        user.put("pet_name", u.name);
        user.put("user_name", u.name);
        user.put("phone", u.phone);
        user.put("coin", String.valueOf(u.coins));
        user.put("coin_name", "平台币");
        user.put("coin_pay", 1);
        user.put("bind", "0");
        user.put("bind_name", "绑定币");
        user.put("bind_pay", 1);
        user.put("bind_url", url() + "?ct=sdk2023&ac=bind_log&token=" + p.get("token"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", user);
        d.put("nav_1", a == null ? new ArrayList<>() : a.nav1);
        d.put("nav_3", a == null ? new ArrayList<>() : a.nav3);
        return RequestUtils.aesEcb(gson.toJson(d));
    }

    private Object smallList(Map<String, String> p) {
        User u = session(p).user;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Small s : u.smalls) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", s.uid);
            m.put("token", s.token);
            m.put("user_name", s.name);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("small_list", list);
        return d;
    }

    private Object smallAdd(Map<String, String> p, Map<String, String> v) {
        Session current = session(p);
        User u = current.user;
        String name = v.get("user_name") == null ? "" : v.get("user_name").trim();
        if (name.isEmpty()) {
            throw new Reply(0, "请输入小号名称");
        }
        for (Small s : u.smalls) {
            if (s.name.equals(name)) {
                throw new Reply(0, "小号已存在");
            }
        }
        Small s = new Small();
        s.uid = String.valueOf(nextUid++);
        s.name = name;
        s.owner = u;
        s.token = randomHex(16);
        u.smalls.add(s);
        Session smallSession = new Session();
        smallSession.user = u;
        smallSession.small = s;
        smallSession.appid = current.appid;
        sessions.put(s.token, smallSession);
        message = "添加成功";
        return "";
    }

    private Object role(Map<String, String> p, Map<String, String> v) {
        Session s = session(p);
        if (s.small == null) {
            throw new Reply(0, "请选择小号");
        }
        App a = apps.get(v.get("appid"));
        if (a == null) {
            throw new Reply(0, "应用不存在");
        }
        String sign = RequestUtils.md5(s.small.uid + str(v, "charid") + str(v, "level") + str(v, "power") + a.loginKey);
        if (!sign.equals(v.get("sign"))) {
            throw new Reply(0, "签名错误");
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("uid", s.small.uid);
        r.put("appid", a.appid);
        for (String k : new String[]{"role_name", "charid", "level", "power", "serverid", "servername"}) {
            r.put(k, str(v, k));
        }
        for (int i = roles.size() - 1; i >= 0; i--) {
            Map<String, String> o = roles.get(i);
            if (o.get("uid").equals(r.get("uid")) && o.get("charid").equals(r.get("charid"))
                    && o.get("serverid").equals(r.get("serverid"))) {
                roles.remove(i);
            }
        }
        roles.add(r);
        message = "上报成功";
        return "";
    }

    private Object checkUid(Map<String, String> p) {
        Session s = session(p);
        if (s.small == null || !s.small.uid.equals(p.get("uid"))) {
            throw new Reply(0, "账号信息不符");
        }
        message = "正常";
        return "";
    }

    private Object newsList(Map<String, String> p) {
        session(p);
        int page = Math.max(1, toInt(p.get("p")));
        List<Map<String, String>> mine = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            if (news.get(i).get("appid").equals(p.get("appid"))) {
                Map<String, String> m = new LinkedHashMap<>(news.get(i));
                m.remove("content");
                m.remove("appid");
                mine.add(m);
            }
        }
        return page(mine, page);
    }

    private Object newsInfo(Map<String, String> p) {
        session(p);
        for (Map<String, String> n : news) {
            if (n.get("id").equals(p.get("id")) && n.get("appid").equals(p.get("appid"))) {
                Map<String, String> m = new LinkedHashMap<>(n);
                m.remove("appid");
                return m;
            }
        }
        throw new Reply(0, "公告不存在");
    }

    private Object bindMobile(Map<String, String> p, Map<String, String> v) {
        User u = session(p).user;
        String phone = v.get("phone");
        checkSms(phone, v.get("code"), v.get("sessionid"));
        if (!u.phone.isEmpty() && !u.phone.equals(v.get("old_phone"))) {
            throw new Reply(0, "原手机号不正确");
        }
        User other = byPhone(phone);
        if (other != null && other != u) {
            throw new Reply(0, "该手机号已被绑定");
        }
        u.phone = phone;
        message = "绑定成功";
        return "";
    }

    private Object signMobile(Map<String, String> p, Map<String, String> v) {
        User u = session(p).user;
        String phone = v.get("phone");
        if (u.phone.isEmpty() || !u.phone.equals(phone)) {
            throw new Reply(0, "手机号与绑定的不一致");
        }
        checkSms(phone, v.get("code"), v.get("sessionid"));
        u.phone = "";
        message = "解绑成功";
        return "";
    }

    private Object retrieve(Map<String, String> v) {
        String phone = v.get("phone"), pwd = v.get("passwd");
        String sign = RequestUtils.md5(phone + pwd + v.get("sessionid") + v.get("code") + v.get("time") + SMS_SIGN_KEY);
        if (!sign.equals(v.get("sign"))) {
            throw new Reply(0, "签名错误");
        }
        checkSms(phone, v.get("code"), v.get("sessionid"));
        User u = byPhone(phone);
        if (u == null) {
            throw new Reply(0, "该手机号未绑定账号");
        }
        if (pwd == null || pwd.length() < 6) {
            throw new Reply(0, "密码至少6位");
        }
        u.pwd = pwd;
        message = "密码修改成功";
        return "";
    }

    private Object wallet(Map<String, String> p) {
        User u = session(p).user;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_name", u.name);
        d.put("coin", String.valueOf(u.coins));
        d.put("coin_name", "平台币");
        return d;
    }

    private Object payRecord(Map<String, String> p) {
        User u = session(p).user;
        List<Map<String, String>> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> o = orders.get(i);
            if (o.get("user").equals(u.name)) {
                Map<String, String> m = new LinkedHashMap<>();
                for (String k : new String[]{"order_no", "money", "type", "add_time"}) {
                    m.put(k, o.get(k));
                }
                mine.add(m);
            }
        }
        return page(mine, Math.max(1, toInt(p.get("p"))));
    }

    private Object payConfig(Map<String, String> p) {
        session(p);
        List<Map<String, Object>> goods = new ArrayList<>();
        for (int m : new int[]{6, 30, 68, 128, 328, 648}) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("name", m + "元");
            g.put("money", String.valueOf(m));
            goods.add(g);
        }
        List<Map<String, Object>> ways = new ArrayList<>();
        String[][] w = {{"平台币", "coin"}, {"支付宝", "alipay"}};
        for (String[] x : w) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", x[0]);
            m.put("icon", "");
            m.put("type", x[1]);
            ways.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods", goods);
        d.put("payment", ways);
        return d;
    }

    /** Pays from the player's credited balance; without enough balance the order stays unpaid. */
    private Object payGo(Map<String, String> p, Map<String, String> v) {
        Session s = session(p);
        String type = v.get("type");
        if (!"coin".equals(type) && !"alipay".equals(type)) {
            throw new Reply(0, "不支持的支付方式");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(v.get("money"));
        } catch (RuntimeException e) {
            throw new Reply(0, "金额错误");
        }
        if (money.signum() <= 0) {
            throw new Reply(0, "金额错误");
        }
        int need = money.setScale(0, RoundingMode.CEILING).intValue();
        if (s.user.coins < need) {
            throw new Reply(0, "余额不足，支付未完成");
        }
        s.user.coins -= need;
        Map<String, String> o = new LinkedHashMap<>(v);
        o.put("order_no", "KZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextOrder++));
        o.put("user", s.user.name);
        o.put("uid", s.small == null ? "" : s.small.uid);
        o.put("appid", p.get("appid"));
        o.put("status", "paid");
        o.put("add_time", now());
        orders.add(o);
        message = "支付成功";
        return o.get("order_no");
    }

    private String qun(Map<String, String> p) {
        String qunId = quns.get(p.get("gid"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (!"get_qun_by_game".equals(p.get("ac")) || qunId == null) {
            m.put("code", 0);
            m.put("message", "未找到对应群聊");
        } else {
            m.put("code", 1);
            m.put("qun_id", qunId);
        }
        return gson.toJson(m);
    }

    private String qunInfo(Map<String, String> p) {
        String id = p.get("id");
        return "<html><body><h3>群聊 " + (quns.containsValue(id) ? id : "不存在") + "</h3></body></html>";
    }

    private String bindLog(Map<String, String> p) {
        Session s = sessions.get(p.get("token"));
        return "<html><body><h3>绑定币记录</h3><p>" + (s == null ? "请先登录" : s.user.name + ": 0") + "</p></body></html>";
    }

    // ---------------- shared steps ----------------

    private String envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", msg);
        m.put("data", data);
        return gson.toJson(m);
    }

    private Map<String, String> value(Map<String, String> p) {
        String v = p.get("value");
        String json = v == null ? null : RequestUtils.aesEcbDecode(v);
        if (json == null) {
            throw new Reply(0, "参数错误");
        }
        Map<String, Object> raw = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Object o = e.getValue();
            if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
                o = String.valueOf(((Double) o).longValue());
            }
            out.put(e.getKey(), o == null ? null : String.valueOf(o));
        }
        return out;
    }

    /** sign = md5(parts... + the app's login key), as RequestUtils.getHttpSing makes it. */
    private void checkSign(Map<String, String> v, String... parts) {
        App a = apps.get(v.get("appid"));
        if (a == null) {
            throw new Reply(0, "应用不存在");
        }
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            sb.append(s == null ? "" : s);
        }
        if (!RequestUtils.md5(sb.append(a.loginKey).toString()).equals(v.get("sign"))) {
            throw new Reply(0, "签名错误");
        }
    }

    private void checkSms(String phone, String code, String sessionId) {
        String[] s = phone == null ? null : sms.get(phone);
        if (s == null || !s[0].equals(code) || !s[1].equals(sessionId)) {
            throw new Reply(0, "验证码错误");
        }
        sms.remove(phone);
    }

    private Session session(Map<String, String> p) {
        return live(p.get("token"));
    }

    private Session live(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            throw new Reply(0, "请先登录");
        }
        if (s.expired) {
            throw new Reply(100, "登录已过期，请重新登录");
        }
        return s;
    }

    private String newSession(User u, String appid) {
        Session s = new Session();
        s.user = u;
        s.appid = appid;
        String token = randomHex(16);
        sessions.put(token, s);
        return token;
    }

    private Map<String, Object> loginData(User u, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("uid", u.uid);
        d.put("user_name", u.name);
        return d;
    }

    private User newUser(String name, String pwd) {
        User u = new User();
        u.name = name;
        u.pwd = pwd;
        u.uid = String.valueOf(nextUid++);
        users.put(name, u);
        return u;
    }

    private User user(String name) {
        User u = users.get(name);
        if (u == null) {
            throw new IllegalArgumentException("no user " + name);
        }
        return u;
    }

    private App app(String appid) {
        App a = apps.get(appid);
        if (a == null) {
            throw new IllegalArgumentException("no app " + appid);
        }
        return a;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static List<Map<String, String>> page(List<Map<String, String>> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static String str(Map<String, String> v, String k) {
        return v.get(k) == null ? "" : v.get(k);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }
}
