/*
 * Part of the stand-in backend (see StubServer): the archive paths.
 */
package stubserver;

class ArchiveRoutes {
    static void register(final StubServer server) {
    }

    /** attendUser/save without flag: a new record in a member's archive (written with the archive paths) */
    static Object addRecord(StubServer server, StubServer.Request request) {
        return StubServer.fail(1, "暂不支持新增档案记录");
    }
}
