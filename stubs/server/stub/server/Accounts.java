/*
 * Part of the stand-in server (see StubServer): accounts, sessions, remembered-account lists, game servers and third-party sign-in of the platform API.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class Accounts {
    /** One account. mark: "1" mail, "2" mobile, "5" user name; password is md5 of the plain one. */
    static final class Account {
        final String uid;
        final String name;
        final String mark;
        final String password;
        String nickname;
        /** The game server entered last, or null. */
        String lastServer;

        Account(String uid, String name, String mark, String password) {
            this.uid = uid;
            this.name = name;
            this.mark = mark;
            this.password = password;
            this.nickname = name;
        }
    }

    /** Accounts by name. */
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Signed-in accounts by session. */
    static final Map<String, Account> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(10001);

    /** The game's servers: id, name, is_command, is_new, is_weihu (the first is under maintenance). */
    static final String[][] SERVERS = {
        {"1", "一区 晨曦", "0", "0", "1"},
        {"2", "二区 星河", "0", "1", "0"},
        {"3", "三区 远山", "1", "0", "0"},
    };

    private Accounts() {
    }

    static void register() {
        StubServer.route("/api/user_reg", Accounts::userReg);
        StubServer.route("/api/user_login", Accounts::userLogin);
    }

    /** mail, password = md5(p), mark = 0 mail / 1 mobile / 2 user name (absent: mail), platform. */
    private static String userReg(StubServer.Request r) throws Exception {
        String name = r.get("mail");
        if (name.isEmpty() || r.get("password").length() != 32) {
            return StubServer.platform(1, "账号或密码不能为空", null);
        }
        String mark = r.get("mark").equals("1") ? "2" : r.get("mark").equals("2") ? "5" : "1";
        Account account = new Account(String.valueOf(NEXT_UID.getAndIncrement()), name, mark, r.get("password"));
        if (ACCOUNTS.putIfAbsent(name, account) != null) {
            return StubServer.platform(1, "该账号已被注册", null);
        }
        return StubServer.platform(0, "", signIn(account));
    }

    /** username, timestamp, password = md5(md5(stored md5) + timestamp). */
    private static String userLogin(StubServer.Request r) throws Exception {
        Account account = ACCOUNTS.get(r.get("username"));
        if (account == null || !md5(md5(account.password) + r.get("timestamp")).equals(r.get("password"))) {
            return StubServer.platform(1, "账号或密码错误", null);
        }
        return StubServer.platform(0, "", signIn(account));
    }

    /** Opens a session: the login payload that DataManager.parseUserLogin reads. */
    static JSONObject signIn(Account account) throws Exception {
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(session, account);
        JSONObject data = new JSONObject();
        data.put("session", session);
        data.put("uid", account.uid);
        data.put("nickname", b64(account.nickname));
        data.put("account_mark", account.mark);
        data.put(account.mark.equals("1") ? "mail" : account.mark.equals("2") ? "mobile" : "username",
                account.mark.equals("5") ? b64(account.name) : account.name);
        data.put("roleaccount", account.uid);
        data.put("status", "1");
        JSONArray list = new JSONArray();
        for (String[] s : SERVERS) {
            list.put(server(s));
            if (s[0].equals(account.lastServer)) {
                data.put("lastserver", server(s));
            }
        }
        data.put("serverlist", list);
        return data;
    }

    private static JSONObject server(String[] s) throws Exception {
        JSONObject o = new JSONObject();
        o.put("server_id", s[0]);
        o.put("server_no", s[0]);
        o.put("server_name", b64(s[1]));
        o.put("server_url", "http://127.0.0.1:" + StubServer.PORT + "/game/" + s[0]);
        o.put("server_enabled", "1");
        o.put("server_net", "1");
        o.put("is_new", s[3]);
        o.put("is_command", s[2]);
        o.put("is_full", "0");
        o.put("is_show", "1");
        o.put("is_weihu", s[4]);
        o.put("is_open", "1");
        o.put("open_time", "2024-01-0" + s[0] + " 10:00:00");
        return o;
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
