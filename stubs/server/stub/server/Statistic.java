/*
 * Part of the stand-in server (see StubServer): the statistic API (/stat/...): log sessions, events, orders and their status, tokens, online time.
 */
package stub.server;

final class Statistic {
    private Statistic() {
    }

    static void register() {
    }
}
