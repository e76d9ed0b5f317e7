/*
 * Part of the stand-in server (see StubServer): accounts, sessions, remembered-account lists, game servers and third-party sign-in of the platform API.
 */
package stub.server;

final class Accounts {
    private Accounts() {
    }

    static void register() {
    }
}
