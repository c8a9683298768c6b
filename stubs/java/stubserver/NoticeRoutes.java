/*
 * Part of the stand-in backend (see StubServer): the notice paths.
 */
package stubserver;

class NoticeRoutes {
    static void register(final StubServer server) {
        server.route("attendUser/save", request -> attendUserSave(server, request));
    }

    /** 不带 flag：工作人员给委员档案新增记录（ArchiveRoutes.addRecord）；带 flag 的出席答复属通知模块 */
    static Object attendUserSave(StubServer server, StubServer.Request request) {
        if (request.get("flag") == null) {
            return ArchiveRoutes.addRecord(server, request);
        }
        return StubServer.fail(1, "暂不支持");
    }
}
