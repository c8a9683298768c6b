/*
 * Part of the stand-in backend (see StubServer): the contact paths.
 */
package stubserver;

class ContactRoutes {
    static void register(final StubServer server) {
    }
}
