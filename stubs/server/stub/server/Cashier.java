/*
 * Part of the stand-in server (see StubServer): the cashier's API (/sns-clientV4/...): pay ways, keys, card, Alipay, Handpay, SMS and account calls.
 */
package stub.server;

final class Cashier {
    private Cashier() {
    }

    static void register() {
    }
}
