// Stand-in for the tellerel platform server (platform login and platform orders), not part of this SDK.
// Runs in-process on 127.0.0.1 with an ephemeral port and keeps its users, sessions and orders in memory.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /login: checks game_channel_user_token against the Kyzh server's sessions and answers the
 * platform user of that Kyzh account {user_uid, name, token, pi, idcard} (a new platform token per
 * login). POST /order: checks the platform user_uid + token, stores the order and answers its
 * orderId. Answers use the envelope {"code":1|0,"message":..,"data":..}.
 */
public class PlatformServer {
    private final KyzhServer kyzh;
    private final HttpServer server;
    private final Map<String, Map<String, String>> usersByKyzhUid = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private int seq = 0;

    private PlatformServer(KyzhServer kyzh) throws IOException {
        this.kyzh = kyzh;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", ex -> answer(ex, login(KyzhServer.form(ex))));
        server.createContext("/order", ex -> answer(ex, order(KyzhServer.form(ex))));
    }

    public static PlatformServer start(KyzhServer kyzh) {
        try {
            PlatformServer p = new PlatformServer(kyzh);
            p.server.start();
            return p;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Copies of the stored orders, oldest first. */
    public synchronized List<Map<String, String>> orders() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> o : orders) {
            copy.add(new LinkedHashMap<>(o));
        }
        return copy;
    }

    /** The platform user of a Kyzh account (user_uid, name, kyzh_uid, pi, idcard), or null. */
    public synchronized Map<String, String> userForKyzhUid(String kyzhUid) {
        Map<String, String> u = usersByKyzhUid.get(kyzhUid);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    private synchronized Map<String, Object> login(Map<String, String> form) {
        String channelToken = form.getOrDefault("game_channel_user_token", "");
        String[] account = channelToken.isEmpty() ? null : kyzh.accountForToken(channelToken);
        if (account == null) {
            return refuse("渠道账号验证失败");
        }
        Map<String, String> user = usersByKyzhUid.get(account[0]);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("user_uid", "P" + (100000 + (++seq)));
            user.put("kyzh_uid", account[0]);
            user.put("pi", "");
            user.put("idcard", "");
            usersByKyzhUid.put(account[0], user);
        }
        user.put("name", account[1]);
        if (!form.getOrDefault("game_channel_pi", "").isEmpty()) {
            user.put("pi", form.get("game_channel_pi"));
        }
        if (!form.getOrDefault("game_channel_idcard", "").isEmpty()) {
            user.put("idcard", form.get("game_channel_idcard"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_uid", user.get("user_uid"));
        data.put("name", user.get("name"));
        data.put("token", token);
        data.put("pi", user.get("pi"));
        data.put("idcard", user.get("idcard"));
        return ok(data);
    }

    private synchronized Map<String, Object> order(Map<String, String> form) {
        Map<String, String> user = sessions.get(form.getOrDefault("token", ""));
        if (user == null || !user.get("user_uid").equals(form.get("user_uid"))) {
            return refuse("登录已失效,请重新登录");
        }
        double amount;
        try {
            amount = Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return refuse("订单金额错误");
        }
        if (form.getOrDefault("gorder", "").isEmpty()) {
            return refuse("缺少游戏订单号");
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("orderId", "PO" + System.currentTimeMillis() + (++seq));
        for (String k : new String[]{"gameid", "user_uid", "gorder", "amount", "notify_url", "extension",
                "product_id", "product_name", "charid", "role_name", "server_id", "server_name"}) {
            o.put(k, form.getOrDefault(k, ""));
        }
        orders.add(o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.get("orderId"));
        return ok(data);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("message", "ok");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("message", message);
        return m;
    }

    private static void answer(HttpExchange ex, Map<String, Object> body) throws IOException {
        byte[] out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
