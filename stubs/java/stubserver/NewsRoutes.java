/*
 * Part of the stand-in backend (see StubServer): the news paths.
 */
package stubserver;

class NewsRoutes {
    static void register(final StubServer server) {
    }
}
