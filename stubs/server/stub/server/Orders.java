/*
 * Part of the stand-in server (see StubServer): payment channels, orders, order results and the recharge history of the platform API.
 *
 * Paths of the platform API (POST form with gamekey, source, channel and the signed-in player's
 * session; replies as StubServer.platform):
 *   /api/order_payment gameid -> rate, allow (least amount), the player's account and the pay
 *                      modes (list) with their channels (sub) and a card channel's amounts
 *   /api/order_from    payid, channelid -> the order form of that channel (status "1": the
 *                      channel takes a card number and password)
 *   /api/send_order    payid, channelid, amount, cardno, cardkey, gameuserid, gameextend (the
 *                      statistic order_number) -> a new unpaid platform order (order_number)
 *   /api/order_third   orderid -> UnionPay (payid 10): tn and mode; a web way (wap, bank,
 *                      credit): url of /api/pay_page; other ways: nothing to open
 *   /api/pay_page      orderid (GET, a page for the payment dialog's web view): its link leads
 *                      to the result page RechargeActivity watches for
 *   /api/order_result  orderid -> status "8" and success "1" when paid; unpaid: UnionPay "3"
 *                      with errMsg, the others "1" (in progress)
 *   /api/recharge_history  startid, count ("": all), status (0 all, 1 done, 2 not done) -> list:
 *                      the player's orders, newest first, with status as order_result's and the
 *                      month's paid total; state 83 when none is left from startid, 82 signed out
 * An order is paid when the UnionPay stand-in has paid its tn (UPPayAssistEx.isPaid) or a test
 * calls markPaid; its statistic order is then paid too, which /stat/order_status reports.
 */
package stub.server;

import com.unionpay.UPPayAssistEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Orders {
    /** One statistic order; it stays unpaid until a platform order for it is paid or a test calls markPaid. */
    static final class Order {
        final String orderNumber;
        final String appOrderId;
        final int amount;
        final String serverId;
        final String productId;
        final String productNum;
        final String extInfo;
        final String notifyUri;
        final String gamekey;
        volatile boolean paid;

        Order(String orderNumber, StubServer.Request r, int amount) {
            this.orderNumber = orderNumber;
            this.appOrderId = r.get("orderId");
            this.amount = amount;
            this.serverId = r.get("serverId");
            this.productId = r.get("productId");
            this.productNum = r.get("productNum");
            this.extInfo = r.get("extInfo");
            this.notifyUri = r.get("notifyUri");
            this.gamekey = r.get("gamekey");
        }
    }

    /** One way to pay: a channel (id, code, name) of a pay mode (id, name); amounts for cards. */
    static final class Way {
        final String modeId;
        final String modeName;
        final String id;
        final String code;
        final String name;
        final int[] amounts;

        Way(String modeId, String modeName, String id, String code, String name, int... amounts) {
            this.modeId = modeId;
            this.modeName = modeName;
            this.id = id;
            this.code = code;
            this.name = name;
            this.amounts = amounts;
        }

        boolean card() {
            return amounts.length > 0;
        }

        boolean web() {
            return code.equals("wap") || code.equals("bank") || code.equals("credit");
        }
    }

    /** The game's ways to pay, in the order the recharge page lists them; a card's amounts as listed (the telecom card's from the highest). */
    static final Way[] WAYS = {
        new Way("10", "银联支付", "1001", "unionpay", "银联手机支付"),
        new Way("3", "网页支付", "301", "wap", "手机网页支付"),
        new Way("5", "充值卡", "501", "szx", "神州行卡", 10, 20, 30, 50, 100),
        new Way("5", "充值卡", "502", "unicom", "联通卡", 20, 30, 50, 100),
        new Way("5", "充值卡", "503", "telecom", "电信卡", 100, 50, 30, 20, 10),
    };
    /** The least amount of an order, in yuan. */
    static final int ALLOW = 1;

    /** One platform order of a signed-in player; paid once its billing reports it paid. */
    static final class PayOrder {
        final String number;
        final Accounts.Account account;
        final Way way;
        final int amount;
        final String cardNo;
        final String cardKey;
        final String gameUserId;
        /** The statistic order it pays (send_order's gameextend), or null. */
        final Order order;
        volatile String tn;
        volatile boolean paid;
        /** When it was made, in seconds. */
        volatile long created = System.currentTimeMillis() / 1000;

        PayOrder(String number, Accounts.Account account, Way way, int amount, StubServer.Request r) {
            this.number = number;
            this.account = account;
            this.way = way;
            this.amount = amount;
            this.cardNo = r.get("cardno");
            this.cardKey = r.get("cardkey");
            this.gameUserId = r.get("gameuserid");
            this.order = ORDERS.get(r.get("gameextend"));
        }
    }

    /** Orders by order_number. */
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Platform orders by order_number. */
    static final Map<String, PayOrder> PAY_ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_NUMBER = new AtomicLong(2024000001L);

    private Orders() {
    }

    static void register() {
        StubServer.route("/api/order_payment", Orders::orderPayment);
        StubServer.route("/api/order_from", Orders::orderFrom);
        StubServer.route("/api/send_order", Orders::sendOrder);
        StubServer.route("/api/order_third", Orders::orderThird);
        StubServer.route("/api/pay_page", Orders::payPage);
        StubServer.route("/api/order_result", Orders::orderResult);
        StubServer.route("/api/recharge_history", Orders::rechargeHistory);
    }

    private static String orderPayment(StubServer.Request r) throws Exception {
        Accounts.Account account = Accounts.SESSIONS.get(r.get("session"));
        if (account == null) {
            return StubServer.platform(1, "请先登录", null);
        }
        JSONArray modes = new JSONArray();
        JSONObject mode = null;
        for (Way w : WAYS) {
            if (mode == null || !mode.getString("id").equals(w.modeId)) {
                mode = new JSONObject().put("id", w.modeId).put("icon", "").put("code", w.modeId)
                        .put("name", Accounts.b64(w.modeName)).put("desc", Accounts.b64(w.modeName)).put("sub", new JSONArray());
                modes.put(mode);
            }
            JSONArray amounts = new JSONArray();
            for (int i = 0; i < w.amounts.length; i++) {
                amounts.put(new JSONObject().put("id", String.valueOf(i + 1)).put("amount", String.valueOf(w.amounts[i])));
            }
            mode.getJSONArray("sub").put(new JSONObject().put("id", w.id).put("icon", "").put("code", w.code)
                    .put("name", Accounts.b64(w.name)).put("desc", Accounts.b64(w.name)).put("jump", w.web() ? "1" : "0")
                    .put("on_swith_icon", "").put("off_swith_icon", "").put("amount", amounts));
        }
        JSONObject data = game(account).put("rate", Accounts.b64("1,元,10,元宝")).put("allow", String.valueOf(ALLOW))
                .put("list", modes);
        return StubServer.platform(0, "", data);
    }

    private static String orderFrom(StubServer.Request r) throws Exception {
        Accounts.Account account = Accounts.SESSIONS.get(r.get("session"));
        Way w = way(r.get("payid"), r.get("channelid"));
        if (account == null || w == null) {
            return StubServer.platform(1, account == null ? "请先登录" : "支付方式不存在", null);
        }
        JSONObject data = game(account).put("unit", "元").put("status", w.card() ? "1" : "0").put("captchaurl", "")
                .put("payid", w.modeId).put("payname", w.modeName).put("channelid", w.id).put("mold", w.code);
        return StubServer.platform(0, "", data);
    }

    private static String sendOrder(StubServer.Request r) throws Exception {
        Accounts.Account account = Accounts.SESSIONS.get(r.get("session"));
        Way w = way(r.get("payid"), r.get("channelid"));
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String error = account == null ? "请先登录" : w == null ? "支付方式不存在" : amount < ALLOW ? "充值金额无效" : null;
        if (error == null && w.card()) {
            boolean face = false;
            for (int a : w.amounts) {
                face |= a == amount;
            }
            error = !face ? "充值卡面额无效" : r.get("cardno").isEmpty() || r.get("cardkey").isEmpty() ? "请输入卡号和密码" : null;
        }
        if (error != null) {
            return StubServer.platform(1, error, null);
        }
        PayOrder order = new PayOrder("PO" + NEXT_NUMBER.getAndIncrement(), account, w, amount, r);
        PAY_ORDERS.put(order.number, order);
        JSONObject data = game(account).put("payname", Accounts.b64(w.name))
                .put("servername", Accounts.b64(r.get("serverid"))).put("order_number", order.number)
                .put("amount", amount + ".00").put("unit", Accounts.b64("元")).put("mail", account.name)
                .put("create_time", String.valueOf(order.created));
        return StubServer.platform(0, "", data);
    }

    private static String orderThird(StubServer.Request r) throws Exception {
        PayOrder order = own(r);
        if (order == null) {
            return StubServer.platform(1, "订单不存在", null);
        }
        JSONObject data = new JSONObject();
        if (order.way.modeId.equals("10")) {
            order.tn = String.valueOf(NEXT_NUMBER.getAndIncrement()) + order.number.substring(2);
            data.put("tn", order.tn).put("mode", "01");
        } else {
            String url = order.way.web() ? "http://127.0.0.1:" + StubServer.PORT + "/api/pay_page?orderid=" + order.number : "";
            data.put("url", url).put("client", order.way.code).put("trans", order.number);
        }
        return StubServer.platform(0, "", data);
    }

    /** The web way's payment page; paying there is left to a test's markPaid. */
    private static String payPage(StubServer.Request r) {
        PayOrder order = PAY_ORDERS.get(r.get("orderid"));
        if (order == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        return "<html><body><p>" + order.way.name + " 订单 " + order.number + " 金额 " + order.amount + " 元</p>"
                + "<a href=\"http://api.mobile.sdkpay.example/recharge_res.php?orderid=" + order.number + "\">完成</a></body></html>";
    }

    private static String orderResult(StubServer.Request r) throws Exception {
        PayOrder order = own(r);
        if (order == null) {
            return StubServer.platform(1, "订单不存在", null);
        }
        boolean paid = paid(order);
        boolean unionPay = order.way.modeId.equals("10");
        JSONObject data = new JSONObject().put("success", paid ? "1" : "0")
                .put("status", paid ? "8" : unionPay ? "3" : "1").put("amount", order.amount + ".00")
                .put("errMsg", paid || !unionPay ? "" : Accounts.b64("银联支付未完成")).put("ordernumber", order.number)
                .put("msg", Accounts.b64(paid ? "充值成功" : unionPay ? "支付未完成" : "订单处理中"));
        return StubServer.platform(0, "", data);
    }

    private static String rechargeHistory(StubServer.Request r) throws Exception {
        Accounts.Account account = Accounts.SESSIONS.get(r.get("session"));
        if (account == null) {
            return StubServer.platform(82, "请先登录", null);
        }
        List<PayOrder> orders = new ArrayList<>();
        Map<String, Integer> paidByMonth = new HashMap<>();
        for (PayOrder o : PAY_ORDERS.values()) {
            if (o.account == account && paid(o)) {
                paidByMonth.merge(month(o), o.amount, Integer::sum);
            }
            if (o.account == account && (r.get("status").equals("0") || paid(o) == r.get("status").equals("1"))) {
                orders.add(o);
            }
        }
        orders.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.number.compareTo(a.number));
        int start = Integer.parseInt(r.get("startid"));
        int end = r.get("count").isEmpty() ? orders.size() : Math.min(orders.size(), start + Integer.parseInt(r.get("count")));
        if (start >= end) {
            return StubServer.platform(83, "没有更多充值记录", null);
        }
        JSONArray list = new JSONArray();
        for (PayOrder o : orders.subList(start, end)) {
            list.put(new JSONObject().put("amount", o.amount + ".00").put("order_number", o.number)
                    .put("create_time", String.valueOf(o.created)).put("status", paid(o) ? "8" : o.way.modeId.equals("10") ? "3" : "1")
                    .put("gamename", "示例游戏").put("payid", o.way.modeId).put("channelid", o.way.id)
                    .put("monthTotalAmount", paidByMonth.getOrDefault(month(o), 0) + ".00").put("paymentname", o.way.name).put("icon", ""));
        }
        return StubServer.platform(0, "", new JSONObject().put("list", list));
    }

    private static String month(PayOrder o) {
        return new SimpleDateFormat("yyyyMM").format(new Date(o.created * 1000));
    }

    /** Paid: its billing paid it (the UnionPay stand-in paid its tn) or its statistic order is paid. */
    private static boolean paid(PayOrder order) {
        if (order.tn != null && UPPayAssistEx.isPaid(order.tn)) {
            settle(order);
        }
        return order.paid || order.order != null && order.order.paid;
    }

    /** The signed-in player's order named by orderid, or null. */
    private static PayOrder own(StubServer.Request r) {
        PayOrder order = PAY_ORDERS.get(r.get("orderid"));
        Accounts.Account account = Accounts.SESSIONS.get(r.get("session"));
        return order != null && order.account == account ? order : null;
    }

    private static Way way(String payid, String channelid) {
        for (Way w : WAYS) {
            if (w.modeId.equals(payid) && w.id.equals(channelid)) {
                return w;
            }
        }
        return null;
    }

    /** The game and player fields that the order replies share. */
    private static JSONObject game(Accounts.Account account) throws Exception {
        return new JSONObject().put("logopic", "").put("gameid", "1").put("gamename", Accounts.b64("示例游戏"))
                .put("account", Accounts.b64(account.name)).put("email", account.mark.equals("1") ? account.name : "");
    }

    private static void settle(PayOrder order) {
        order.paid = true;
        if (order.order != null) {
            order.order.paid = true;
        }
    }

    /** A new unpaid order for the game's order (orderId, amount, serverId, productId, productNum, extInfo, notifyUri). */
    static Order create(StubServer.Request r, int amount) {
        Order order = new Order("GW" + NEXT_NUMBER.getAndIncrement(), r, amount);
        ORDERS.put(order.orderNumber, order);
        return order;
    }

    /** The latest order made for the game's order id, or null. */
    static Order byAppOrderId(String appOrderId) {
        Order found = null;
        for (Order o : ORDERS.values()) {
            if (o.appOrderId.equals(appOrderId) && (found == null || o.orderNumber.compareTo(found.orderNumber) > 0)) {
                found = o;
            }
        }
        return found;
    }

    /** For tests: moves the platform order's making to the time given (epoch seconds). */
    public static void setCreated(String orderNumber, long seconds) {
        PAY_ORDERS.get(orderNumber).created = seconds;
    }

    /** For tests: marks the order (a statistic or a platform order_number) paid; false when there is no such order. */
    public static boolean markPaid(String orderNumber) {
        Order order = ORDERS.get(orderNumber);
        PayOrder payOrder = PAY_ORDERS.get(orderNumber);
        if (order != null) {
            order.paid = true;
        }
        if (payOrder != null) {
            settle(payOrder);
        }
        return order != null || payOrder != null;
    }
}
