/*
 * Part of the stand-in backend (see StubServer): the social paths.
 */
package stubserver;

class SocialRoutes {
    static void register(final StubServer server) {
    }
}
