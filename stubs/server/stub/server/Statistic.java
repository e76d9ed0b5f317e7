/*
 * Part of the stand-in server (see StubServer): the statistic API (/stat/...): log sessions, events, orders and their status, tokens, online time.
 *
 * Paths (POST form; every request also carries gamekey, source, channel from RequestParamUtil):
 *   /stat/getsn        -> data.sn, a new log session (SDKKitLoggers)
 *   /stat/raw          sn, genre: records the genre under the session
 *   /stat/init         gameType, cp, sdk_version: records the init
 *   /stat/tmp_session  wlan (the device key) -> data.session, the temporary user's session
 *   /stat/order        orderId, amount, serverId, productId, productNum, extInfo, notifyUri
 *                      -> data.order_number of a new unpaid order (see Orders)
 *   /stat/order_status orderId (the game's) -> data.status "0" and data.desc when the latest
 *                      order for it is paid, else a non-zero status; unknown -> result 1
 *   /stat/oauth_token  userId, scope -> data.token, recorded for the user
 *   /stat/online_time  timestamp ("front|back,..."), stat_session: recorded
 *   /stat/event        event (login, pay, upgrade, create_role, click), stat_session and the
 *                      event's own keys: recorded per event
 */
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class Statistic {
    /** Genres logged per log session. */
    private static final Map<String, List<String>> RAW = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_SN = new AtomicInteger(1);
    private static volatile String lastSn;
    /** Temporary users' sessions by device key. */
    private static final Map<String, String> TMP_SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, String>>> EVENTS = new ConcurrentHashMap<>();
    private static final List<String> ONLINE_TIMES = new CopyOnWriteArrayList<>();
    /** The params of the last order request per game order id. */
    private static final Map<String, Map<String, String>> ORDER_REQUESTS = new ConcurrentHashMap<>();

    private Statistic() {
    }

    static void register() {
        StubServer.route("/stat/getsn", Statistic::getsn);
        StubServer.route("/stat/raw", Statistic::raw);
        StubServer.route("/stat/init", Statistic::init);
        StubServer.route("/stat/tmp_session", Statistic::tmpSession);
        StubServer.route("/stat/order", Statistic::order);
        StubServer.route("/stat/order_status", Statistic::orderStatus);
        StubServer.route("/stat/oauth_token", Statistic::oauthToken);
        StubServer.route("/stat/online_time", Statistic::onlineTime);
        StubServer.route("/stat/event", Statistic::event);
    }

    private static String getsn(StubServer.Request r) throws Exception {
        String sn = "sn" + NEXT_SN.getAndIncrement();
        RAW.put(sn, new CopyOnWriteArrayList<>());
        lastSn = sn;
        return StubServer.statistic(0, "", new JSONObject().put("sn", sn));
    }

    private static String raw(StubServer.Request r) {
        List<String> genres = RAW.get(r.get("sn"));
        if (genres == null || r.get("genre").isEmpty()) {
            return StubServer.statistic(1, "sn或genre无效", null);
        }
        genres.add(r.get("genre"));
        return StubServer.statistic(0, "", null);
    }

    private static String init(StubServer.Request r) {
        if (r.get("gamekey").isEmpty()) {
            return StubServer.statistic(1, "gamekey不能为空", null);
        }
        return StubServer.statistic(0, "", null);
    }

    private static String tmpSession(StubServer.Request r) throws Exception {
        if (r.get("wlan").isEmpty()) {
            return StubServer.statistic(1, "设备标识不能为空", null);
        }
        String session = TMP_SESSIONS.computeIfAbsent(r.get("wlan"), k -> UUID.randomUUID().toString().replace("-", ""));
        return StubServer.statistic(0, "", new JSONObject().put("session", session));
    }

    private static String order(StubServer.Request r) throws Exception {
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (r.get("orderId").isEmpty() || amount <= 0) {
            return StubServer.statistic(1, "订单号或金额无效", null);
        }
        Orders.Order order = Orders.create(r, amount);
        ORDER_REQUESTS.put(r.get("orderId"), new HashMap<>(r.params));
        return StubServer.statistic(0, "", new JSONObject().put("order_number", order.orderNumber));
    }

    private static String orderStatus(StubServer.Request r) throws Exception {
        Orders.Order order = Orders.byAppOrderId(r.get("orderId"));
        if (order == null) {
            return StubServer.statistic(1, "订单不存在", null);
        }
        JSONObject data = new JSONObject().put("order_number", order.orderNumber)
                .put("status", order.paid ? "0" : "1").put("desc", order.paid ? "支付成功" : "订单未支付");
        return StubServer.statistic(0, "", data);
    }

    private static String oauthToken(StubServer.Request r) throws Exception {
        if (r.get("userId").isEmpty()) {
            return StubServer.statistic(1, "用户不能为空", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(r.get("userId"), token);
        return StubServer.statistic(0, "", new JSONObject().put("token", token));
    }

    private static String onlineTime(StubServer.Request r) {
        if (r.get("timestamp").isEmpty()) {
            return StubServer.statistic(1, "时间不能为空", null);
        }
        ONLINE_TIMES.add(r.get("timestamp"));
        return StubServer.statistic(0, "", null);
    }

    private static String event(StubServer.Request r) {
        if (r.get("event").isEmpty()) {
            return StubServer.statistic(1, "事件不能为空", null);
        }
        EVENTS.computeIfAbsent(r.get("event"), k -> new CopyOnWriteArrayList<>()).add(new HashMap<>(r.params));
        return StubServer.statistic(0, "", null);
    }

    /** For tests: the last log session handed out, or null. */
    public static String lastSn() {
        return lastSn;
    }

    /** For tests: the genres logged under the session. */
    public static List<String> genres(String sn) {
        List<String> genres = RAW.get(sn);
        return genres == null ? Collections.emptyList() : new ArrayList<>(genres);
    }

    /** For tests: the params of each recorded event of the kind (login, pay, upgrade, create_role, click). */
    public static List<Map<String, String>> events(String kind) {
        return new ArrayList<>(EVENTS.getOrDefault(kind, Collections.emptyList()));
    }

    /** For tests: the params of the last order request for the game's order id, or null. */
    public static Map<String, String> orderRequest(String appOrderId) {
        return ORDER_REQUESTS.get(appOrderId);
    }

    /** For tests: the online times reported. */
    public static List<String> onlineTimes() {
        return new ArrayList<>(ONLINE_TIMES);
    }

    /** For tests: the token last issued to the user, or null. */
    public static String token(String userId) {
        return TOKENS.get(userId);
    }
}
