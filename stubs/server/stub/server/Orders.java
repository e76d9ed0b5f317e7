/*
 * Part of the stand-in server (see StubServer): payment channels, orders, order results and the recharge history of the platform API.
 */
package stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Orders {
    /** One order; it stays unpaid until a test's own call to markPaid. */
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

    /** Orders by order_number. */
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_NUMBER = new AtomicLong(2024000001L);

    private Orders() {
    }

    static void register() {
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

    /** For tests: marks the order paid; false when there is no such order. */
    public static boolean markPaid(String orderNumber) {
        Order order = ORDERS.get(orderNumber);
        if (order != null) {
            order.paid = true;
        }
        return order != null;
    }
}
