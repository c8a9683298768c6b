/*
 * Part of the stand-in backend (see StubServer): the notice paths.
 */
package stubserver;

class NoticeRoutes {
    static void register(final StubServer server) {
    }
}
