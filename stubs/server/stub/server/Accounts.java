/*
 * Part of the stand-in server (see StubServer): accounts, sessions, remembered-account lists, game servers and third-party sign-in of the platform API.
 *
 * Paths under /api (POST form, plus gamekey, source, channel and session from RequestParamUtil):
 *   sys_net            -> data.ip, the caller's address (this server only listens on 127.0.0.1)
 *   game_start         cood -> data.gameid of the game (gamekey)
 *   game_deactivate    cood, timestamp ("front|back") -> recorded
 *   third_login        -> data: the two third-party ways, links to third_page on this server
 *   third_page         GET platform -> a sign-in page whose form goes to third_auth
 *   third_auth         GET platform, user -> a page that goes on to third_back?sfrom=mobile&platform=..&content=code
 *   third_back         GET: the page the web view ends on
 *   check_login        -> data.tmpUserStatus, loginGameMailList (the game's sign-ins on this
 *                      device, latest first), loginMacMailList (the device's named accounts)
 *   check_account      mail, mark -> 0 when the name is free
 *   user_reg           mail, password = md5(p), mark -> the login payload
 *   user_login         username, timestamp, password = md5(md5(md5(p)) + timestamp), mark
 *   modify_password    oldpass = md5(current), newpass = md5(new), session -> the new password
 *   autologin          username, timestamp, mark: only an account remembered for the game
 *   get_tmp_user       wlan, gamekey -> the device's temporary user, signed in
 *   tmp_user_login     session of a temporary user -> 0
 *   oauth_login        sfrom, platform, content = Base64(code from third_auth) -> signed in
 *   password_recovery_1/2/3  mail, mark; + seccode (the code kept for the account); + password = md5
 *   dell_oginrecord    uid -> drops the account from the game's remembered list
 *   add_server         serverid, session -> the account's last server (not one under maintenance)
 *   service_tel        -> data.passservicetel, payservicetel, serviceqq (Base64)
 *   perfect_user       mail, password = md5, session of a temporary user -> it becomes that account
 *   home_game_detail   (gameid 0: this game) -> the gamekey's game: data.logopic, name, operationhelp and aboutgame (Base64, HTML)
 * The device is this machine: every client of the stand-in runs here.
 */
package stub.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Accounts {
    /** One account. mark: "0" temporary, "1" mail, "2" mobile, "3" sina, "4" tencent, "5" user name; password is md5 of the plain one. */
    static final class Account {
        final String uid;
        String name;
        String mark;
        String password;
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
    /** Accounts by uid. */
    static final Map<String, Account> BY_UID = new ConcurrentHashMap<>();
    /** The accounts signed in to each game (gamekey) on this device, latest first. */
    private static final Map<String, List<Account>> RECORDS = new ConcurrentHashMap<>();
    /** Temporary users by device key (wlan); third-party accounts by "platform:user". */
    private static final Map<String, Account> TMP_USERS = new ConcurrentHashMap<>();
    private static final Map<String, Account> THIRD = new ConcurrentHashMap<>();
    /** Third-party sign-in codes handed out by third_auth: code -> "platform:user". */
    private static final Map<String, String> THIRD_CODES = new ConcurrentHashMap<>();
    /** Password recovery codes by account name; a checked code is kept under "checked:" + name. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final List<String> ONLINE_TIMES = new CopyOnWriteArrayList<>();

    /**
     * The game's servers: id, name, is_command, is_new, is_weihu (the first is under maintenance), number.
     * Seven: the carrier's server window shows six a page.
     */
    static final String[][] SERVERS = {
        {"1", "一区 晨曦", "0", "0", "1", "1"},
        {"2", "二区 星河", "0", "1", "0", "2"},
        {"3", "三区 远山", "1", "0", "0", "3"},
        {"11", "四区 青石", "0", "0", "0", "4"},
        {"12", "五区 长风", "0", "0", "0", "5"},
        {"13", "六区 落霞", "0", "0", "0", "6"},
        {"14", "七区 听雨", "0", "0", "0", "7"},
    };

    private Accounts() {
    }

    static void register() {
        StubServer.route("/api/user_reg", Accounts::userReg);
        StubServer.route("/api/user_login", Accounts::userLogin);
        StubServer.route("/api/modify_password", Accounts::modifyPassword);
        StubServer.route("/api/sys_net", r -> StubServer.platform(0, "", new JSONObject().put("ip", "127.0.0.1")));
        StubServer.route("/api/game_start", r -> StubServer.platform(0, "",
                new JSONObject().put("gameid", String.valueOf(Math.abs(r.get("gamekey").hashCode() % 10000)))));
        StubServer.route("/api/game_deactivate", Accounts::gameDeactivate);
        StubServer.route("/api/third_login", Accounts::thirdLogin);
        StubServer.route("/api/third_page", Accounts::thirdPage);
        StubServer.route("/api/third_auth", Accounts::thirdAuth);
        StubServer.route("/api/third_back", r -> "<html><body>授权成功</body></html>");
        StubServer.route("/api/check_login", Accounts::checkLogin);
        StubServer.route("/api/check_account", r -> ACCOUNTS.containsKey(r.get("mail"))
                ? StubServer.platform(1, "该账号已被注册", null) : StubServer.platform(0, "", null));
        StubServer.route("/api/autologin", Accounts::autologin);
        StubServer.route("/api/get_tmp_user", Accounts::getTmpUser);
        StubServer.route("/api/tmp_user_login", r -> {
            Account a = SESSIONS.get(r.get("session"));
            return a != null && a.mark.equals("0") ? StubServer.platform(0, "", null) : StubServer.platform(1, "不是试玩账号", null);
        });
        StubServer.route("/api/oauth_login", Accounts::oauthLogin);
        StubServer.route("/api/password_recovery_1", Accounts::recovery1);
        StubServer.route("/api/password_recovery_2", Accounts::recovery2);
        StubServer.route("/api/password_recovery_3", Accounts::recovery3);
        StubServer.route("/api/dell_oginrecord", Accounts::delRecord);
        StubServer.route("/api/add_server", Accounts::addServer);
        StubServer.route("/api/service_tel", r -> StubServer.platform(0, "", new JSONObject()
                .put("passservicetel", b64("400-800-1001")).put("payservicetel", b64("400-800-1002")).put("serviceqq", b64("80001001"))));
        StubServer.route("/api/perfect_user", Accounts::perfectUser);
        StubServer.route("/api/home_game_detail", Accounts::gameDetail);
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
        BY_UID.put(account.uid, account);
        return StubServer.platform(0, "", signIn(account, r));
    }

    /** username, timestamp, password = md5(md5(stored md5) + timestamp). */
    private static String userLogin(StubServer.Request r) throws Exception {
        Account account = ACCOUNTS.get(r.get("username"));
        if (account == null || !md5(md5(account.password) + r.get("timestamp")).equals(r.get("password"))) {
            return StubServer.platform(1, "账号或密码错误", null);
        }
        return StubServer.platform(0, "", signIn(account, r));
    }

    /** The signed-in account's password: only with its current one. */
    private static String modifyPassword(StubServer.Request r) {
        Account account = SESSIONS.get(r.get("session"));
        if (account == null || !account.password.equals(r.get("oldpass"))) {
            return StubServer.platform(1, account == null ? "请先登录" : "原密码错误", null);
        }
        if (r.get("newpass").length() != 32) {
            return StubServer.platform(1, "新密码不能为空", null);
        }
        account.password = r.get("newpass");
        return StubServer.platform(0, "", null);
    }

    /** Opens a session and remembers the account for the game on this device. */
    static JSONObject signIn(Account account, StubServer.Request r) throws Exception {
        List<Account> records = RECORDS.computeIfAbsent(r.get("gamekey"), k -> new CopyOnWriteArrayList<>());
        records.remove(account);
        records.add(0, account);
        return signIn(account);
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

    private static String gameDeactivate(StubServer.Request r) {
        if (r.get("timestamp").isEmpty()) {
            return StubServer.platform(1, "时间不能为空", null);
        }
        ONLINE_TIMES.add(r.get("cood") + " " + r.get("timestamp"));
        return StubServer.platform(0, "", null);
    }

    /** The two ways: QQ (link with "tencent") and Sina Weibo (link with "weibo"). */
    private static String thirdLogin(StubServer.Request r) throws Exception {
        JSONArray ways = new JSONArray();
        String[][] all = {{"1", "QQ登录", "tencent"}, {"2", "微博登录", "weibo"}};
        for (String[] w : all) {
            String base = "http://127.0.0.1:" + StubServer.PORT + "/api/";
            ways.put(new JSONObject().put("id", w[0]).put("name", URLEncoder.encode(w[1], "UTF-8"))
                    .put("desc", URLEncoder.encode("使用" + w[1], "UTF-8"))
                    .put("link", base + "third_page?platform=" + w[2]).put("img", ""));
        }
        return StubServer.platform(0, "", ways);
    }

    private static String thirdPage(StubServer.Request r) {
        return "<html><body><form action=\"third_auth\" method=\"get\"><input type=\"hidden\" name=\"platform\" value=\""
                + r.get("platform") + "\"/>账号<input name=\"user\"/><input type=\"submit\" value=\"授权登录\"/></form></body></html>";
    }

    /** The third party signs the user in and sends the browser on with a code for oauth_login. */
    private static String thirdAuth(StubServer.Request r) throws Exception {
        if (r.get("user").isEmpty() || r.get("platform").isEmpty()) {
            return "<html><body>请输入账号</body></html>";
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        THIRD_CODES.put(code, r.get("platform") + ":" + r.get("user"));
        String back = "http://127.0.0.1:" + StubServer.PORT + "/api/third_back?sfrom=mobile&platform=" + r.get("platform") + "&content=" + code;
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"/></head><body>授权成功</body></html>";
    }

    private static String oauthLogin(StubServer.Request r) throws Exception {
        String code = new String(Base64.getMimeDecoder().decode(r.get("content")), StandardCharsets.UTF_8);
        String who = THIRD_CODES.get(code);
        if (who == null || !who.startsWith(r.get("platform") + ":")) {
            return StubServer.platform(1, "授权已失效", null);
        }
        Account account = THIRD.computeIfAbsent(who, k -> {
            Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), "", k.startsWith("tencent") ? "4" : "3", "");
            a.nickname = k.substring(k.indexOf(':') + 1);
            BY_UID.put(a.uid, a);
            return a;
        });
        return StubServer.platform(0, "", signIn(account, r));
    }

    private static String checkLogin(StubServer.Request r) throws Exception {
        JSONArray game = new JSONArray();
        for (Account a : RECORDS.getOrDefault(r.get("gamekey"), new ArrayList<>())) {
            JSONObject o = new JSONObject().put("account_mark", a.mark).put("nickname", b64(a.nickname)).put("uid", a.uid);
            game.put(a.name.isEmpty() ? o : o.put(a.mark.equals("1") ? "mail" : a.mark.equals("2") ? "mobile" : "username", b64(a.name)));
        }
        JSONArray device = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (List<Account> records : RECORDS.values()) {
            for (Account a : records) {
                if (!a.name.isEmpty() && !seen.contains(a.name)) {
                    seen.add(a.name);
                    device.put(new JSONObject().put("mail", b64(a.name)));
                }
            }
        }
        return StubServer.platform(0, "", new JSONObject().put("tmpUserStatus", "1")
                .put("loginGameMailList", game).put("loginMacMailList", device));
    }

    /** Signs in again without a password: only an account this device signed in to the game with. */
    private static String autologin(StubServer.Request r) throws Exception {
        Account account = ACCOUNTS.get(r.get("username"));
        if (account == null || !RECORDS.getOrDefault(r.get("gamekey"), new ArrayList<>()).contains(account)) {
            return StubServer.platform(1, "请重新登录", null);
        }
        return StubServer.platform(0, "", signIn(account, r));
    }

    private static String getTmpUser(StubServer.Request r) throws Exception {
        if (r.get("wlan").isEmpty()) {
            return StubServer.platform(1, "设备标识不能为空", null);
        }
        Account account = TMP_USERS.computeIfAbsent(r.get("wlan"), k -> {
            Account a = new Account(String.valueOf(NEXT_UID.getAndIncrement()), "", "0", "");
            a.nickname = "游客" + a.uid;
            BY_UID.put(a.uid, a);
            return a;
        });
        return StubServer.platform(0, "", signIn(account, r));
    }

    private static String recovery1(StubServer.Request r) {
        if (!ACCOUNTS.containsKey(r.get("mail"))) {
            return StubServer.platform(1, "账号不存在", null);
        }
        CODES.remove("checked:" + r.get("mail"));
        CODES.put(r.get("mail"), String.format("%06d", (int) (Math.random() * 1000000)));
        return StubServer.platform(0, "", null);
    }

    private static String recovery2(StubServer.Request r) {
        String code = CODES.get(r.get("mail"));
        if (code == null || !code.equals(r.get("seccode"))) {
            return StubServer.platform(1, "验证码错误", null);
        }
        CODES.put("checked:" + r.get("mail"), code);
        return StubServer.platform(0, "", null);
    }

    private static String recovery3(StubServer.Request r) {
        Account account = ACCOUNTS.get(r.get("mail"));
        if (account == null || CODES.remove("checked:" + r.get("mail")) == null || r.get("password").length() != 32) {
            return StubServer.platform(1, "请先验证", null);
        }
        CODES.remove(r.get("mail"));
        account.password = r.get("password");
        return StubServer.platform(0, "", null);
    }

    private static String delRecord(StubServer.Request r) {
        Account account = BY_UID.get(r.get("uid"));
        List<Account> records = RECORDS.get(r.get("gamekey"));
        if (account == null || records == null || !records.remove(account)) {
            return StubServer.platform(1, "记录不存在", null);
        }
        return StubServer.platform(0, "", null);
    }

    private static String addServer(StubServer.Request r) {
        Account account = SESSIONS.get(r.get("session"));
        for (String[] s : SERVERS) {
            if (account != null && s[0].equals(r.get("serverid")) && s[4].equals("0")) {
                account.lastServer = s[0];
                return StubServer.platform(0, "", null);
            }
        }
        return StubServer.platform(1, account == null ? "请先登录" : "区服不可用", null);
    }

    /** A temporary user takes a name and password and becomes an ordinary account. */
    private static String perfectUser(StubServer.Request r) {
        Account account = SESSIONS.get(r.get("session"));
        String name = r.get("mail");
        if (account == null || !account.mark.equals("0") || name.isEmpty() || r.get("password").length() != 32) {
            return StubServer.platform(1, "无法完善该账号", null);
        }
        if (ACCOUNTS.putIfAbsent(name, account) != null) {
            return StubServer.platform(1, "该账号已被注册", null);
        }
        TMP_USERS.values().remove(account);
        account.name = name;
        account.nickname = name;
        account.mark = name.contains("@") ? "1" : name.matches("1\\d{10}") ? "2" : "5";
        account.password = r.get("password");
        return StubServer.platform(0, "", null);
    }

    /** The game's page: its name, how to play and about it (HTML); the games are named by gamekey. */
    private static String gameDetail(StubServer.Request r) throws Exception {
        if (r.get("gamekey").isEmpty()) {
            return StubServer.platform(1, "游戏不存在", null);
        }
        String name = "游戏 " + r.get("gamekey");
        return StubServer.platform(0, "", new JSONObject().put("logopic", "").put("name", b64(name))
                .put("operationhelp", b64("<p>" + name + "：点击开始游戏进入所选区服。</p>"))
                .put("aboutgame", b64("<p>" + name + "，游戏编号 " + Math.abs(r.get("gamekey").hashCode() % 10000) + "。</p>")));
    }

    /** For tests: the password recovery code the server keeps for the account, or null. */
    public static String recoveryCode(String account) {
        return CODES.get(account);
    }

    /** For tests: forgets which accounts this device signed in to each game with. */
    public static void forgetDevice() {
        RECORDS.clear();
    }

    /** For tests: the game server the account entered last, or null. */
    public static String lastServer(String account) {
        Account a = ACCOUNTS.get(account);
        return a == null ? null : a.lastServer;
    }

    private static JSONObject server(String[] s) throws Exception {
        JSONObject o = new JSONObject();
        o.put("server_id", s[0]);
        o.put("server_no", s[5]);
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
        o.put("open_time", "2024-01-0" + s[5] + " 10:00:00");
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
