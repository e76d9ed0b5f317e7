/*
 * Part of the stand-in server (see StubServer): payment channels, orders, order results and the recharge history of the platform API.
 */
package stub.server;

final class Orders {
    private Orders() {
    }

    static void register() {
    }
}
