/*
 * Part of the stand-in backend (see StubServer): the archive paths.
 */
package stubserver;

class ArchiveRoutes {
    static void register(final StubServer server) {
    }
}
