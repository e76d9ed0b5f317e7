/*
 * Part of the stand-in server (see StubServer): the cashier's API (/sns-clientV4/BSDK/...) that
 * EgameFee calls (Urls): pay ways, DES keys, prepaid cards, Alipay and Handpay orders and SMS
 * results. Plain GET query strings, plain JSON replies {"result":{"resultcode","resultmsg"},...}.
 * Requests are checked against their validatecode = MD5(Base64(DES(text, key))). Card orders
 * stay unpaid and SMS charges unreported unless a test's own call (markPaid, smsCharged) says
 * otherwise.
 */
package stub.server;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Cashier {
    private static final String BASE = "/sns-clientV4/BSDK/";
    /** The pay ways in the order the client reads them (1 cards, 4 Alipay, 5 Handpay). */
    private static final String[] PAY_WAYS = {"sms", "card", "aidou", "bank", "alipay", "handpay"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    /** DES key of each fromer ("90" + gameId). */
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    /** Orders by transaction id; a card order is paid once markPaid says so. */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** What the carrier reported for each SMS text: "00" charged, "07"/"08" over a limit. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    /** "gameId/way" of the pay ways a game has switched off. */
    private static final Set<String> HIDDEN = ConcurrentHashMap.newKeySet();
    private static volatile KeyPair merchantKeys;
    private static volatile String lastOrder;

    private static final class Order {
        final String way;
        volatile boolean paid;

        Order(String way) {
            this.way = way;
        }
    }

    private Cashier() {
    }

    static void register() {
        StubServer.route(BASE + "action/payWayList.json", Cashier::payWayList);
        StubServer.route(BASE + "action/getEncryptKey.json", Cashier::encryptKey);
        StubServer.route(BASE + "pay/requestForSZF.json", Cashier::requestForSZF);
        StubServer.route(BASE + "pay/resultOfSZF.json", Cashier::resultOfSZF);
        StubServer.route(BASE + "newPay/alipayRequest.json", Cashier::alipayRequest);
        StubServer.route(BASE + "newPay/xmobo.json", Cashier::xmobo);
        StubServer.route(BASE + "action/resultOfSMS.json", Cashier::resultOfSMS);
    }

    /** Test hook: a game switches a pay way ("card", "alipay", "handpay", ...) on or off. */
    public static void setPayWayShown(int gameId, String way, boolean shown) {
        if (shown) {
            HIDDEN.remove(gameId + "/" + way);
        } else {
            HIDDEN.add(gameId + "/" + way);
        }
    }

    /** The transaction id of the last order taken, or null. */
    public static String lastOrder() {
        return lastOrder;
    }

    /** Test hook: the card processor reports the order paid. */
    public static void markPaid(String transactionId) {
        ORDERS.get(transactionId).paid = true;
    }

    /** Test hook: the carrier reports this SMS text: "00" charged, "07" day or "08" month limit. */
    public static void smsCharged(String smsText, String resultKey) {
        SMS.put(smsText, resultKey);
    }

    private static String payWayList(StubServer.Request r) throws Exception {
        JSONArray ways = new JSONArray();
        for (String way : PAY_WAYS) {
            ways.put(new JSONObject().put("payWay", way)
                    .put("isShow", HIDDEN.contains(r.get("gameId") + "/" + way) ? 0 : 1));
        }
        return reply(0, "", new JSONObject().put("payWayList", ways));
    }

    private static String encryptKey(StubServer.Request r) throws Exception {
        if (r.get("fromer").isEmpty()) {
            return reply(1, "fromer为空", null);
        }
        return reply(0, "", new JSONObject().put("desKey", KEYS.computeIfAbsent(r.get("fromer"), f -> code(8))));
    }

    private static String requestForSZF(StubServer.Request r) throws Exception {
        String error = check(r, r.get("serialno") + r.get("cardno") + r.get("fromer"));
        int cardType = r.get("cardType").matches("[012]") ? Integer.parseInt(r.get("cardType")) : -1;
        if (error == null && (cardType < 0 || r.get("cardno").isEmpty() || r.get("cipher").isEmpty())) {
            error = "充值卡信息不完整";
        } else if (error == null && !(number(r.get("denomination")) >= number(r.get("money")))) {
            error = "充值卡面额不足";
        }
        if (error != null) {
            return reply(1, error, null);
        }
        return reply(0, "", new JSONObject().put("transactionId", order("card" + cardType)));
    }

    private static String resultOfSZF(StubServer.Request r) throws Exception {
        Order order = ORDERS.get(r.get("transactionId"));
        if (order == null || !order.way.startsWith("card")) {
            return reply(1, "订单不存在", null);
        }
        return order.paid ? reply(0, "充值成功", null) : reply(1, "充值卡支付处理中", null);
    }

    private static String alipayRequest(StubServer.Request r) throws Exception {
        String error = check(r, r.get("serialno") + r.get("gameUserId") + r.get("fromer"));
        if (error != null) {
            return reply(1, error, null);
        }
        KeyPair keys = merchantKeys();
        Base64.Encoder b64 = Base64.getEncoder();
        return reply(0, "", new JSONObject().put("transactionId", order("alipay"))
                .put("partner", "2088" + r.get("gameId")).put("seller", "pay" + r.get("gameId") + "@127.0.0.1")
                .put("rsaPrivate", b64.encodeToString(keys.getPrivate().getEncoded()))
                .put("rsaAlipayPublic", b64.encodeToString(keys.getPublic().getEncoded()))
                .put("callbackUrl", "http://127.0.0.1:" + StubServer.PORT + BASE + "newPay/alipayNotify.json"));
    }

    private static String xmobo(StubServer.Request r) throws Exception {
        String error = check(r, r.get("serialno") + r.get("gameUserId") + r.get("fromer"));
        if (error == null && !r.get("randomCode").matches("\\d{4}")) {
            error = "随机码错误";
        }
        if (error != null) {
            return reply(1, error, null);
        }
        String id = order("handpay");
        return reply(0, "", new JSONObject().put("payUrl", "http://127.0.0.1:" + StubServer.PORT + BASE
                + "newPay/xmoboPay.json?transactionId=" + id + "&randomCode=" + r.get("randomCode")));
    }

    /** The text is money(2) + "11" + cpCode + serviceCode + channel + gameUserId(7 hex) + serial(5 hex). */
    private static String resultOfSMS(StubServer.Request r) throws Exception {
        String text = r.get("smscontent");
        if (!r.get("gameUserId").matches("[0-9A-F]{7}") || !r.get("serialno").matches("[0-9A-F]{5}")
                || !r.get("requestDay").matches("\\d{4}-\\d{2}-\\d{2}")
                || !text.matches("\\d{2}11.*") || !text.endsWith(r.get("gameUserId") + r.get("serialno"))) {
            return reply(1, "参数错误", null);
        }
        String key = SMS.get(text);
        return key == null ? reply(1, "未查询到扣费结果", null) : reply(0, "", new JSONObject().put("resultKey", key));
    }

    /** Null when the request's validatecode matches its text under the fromer's key. */
    private static String check(StubServer.Request r, String text) throws Exception {
        String key = KEYS.get(r.get("fromer"));
        if (key == null) {
            return "密钥不存在";
        }
        if (!md5(des(text, key)).equals(r.get("validatecode"))) {
            return "校验码错误";
        }
        if (number(r.get("money")) < 1 || number(r.get("gameUserId")) < 1) {
            return "参数错误";
        }
        return null;
    }

    private static String order(String way) {
        String id = String.format("%d%06d", System.currentTimeMillis(), NEXT_ORDER.getAndIncrement());
        ORDERS.put(id, new Order(way));
        lastOrder = id;
        return id;
    }

    private static synchronized KeyPair merchantKeys() throws Exception {
        if (merchantKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            merchantKeys = generator.generateKeyPair();
        }
        return merchantKeys;
    }

    private static String des(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static long number(String s) {
        return s.matches("\\d{1,9}") ? Long.parseLong(s) : -1;
    }

    private static String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(56)));
        }
        return code.toString();
    }

    private static String reply(int code, String msg, JSONObject body) throws Exception {
        JSONObject json = body == null ? new JSONObject() : body;
        json.put("result", new JSONObject().put("resultcode", String.valueOf(code)).put("resultmsg", msg));
        return json.toString();
    }
}
