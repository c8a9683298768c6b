/*
 * Part of the stand-in backend (see StubServer): the archive paths.
 * Data (stubs/data/archives.json): "archives" = the categories [{id, name}] ("1" is the total-score
 * row), "records" = member id -> that member's records (NoticeDetailBean fields plus "archiveid",
 * "point" and "year", the current year when absent).
 * (Smallest stand-in for the issue-4 version, which replaces register, records, credit and list.)
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

class ArchiveRoutes {
    static JSONObject records;

    static void register(final StubServer server) {
        JSONObject data = server.seed("archives.json");
        JSONArray archives = data.getJSONArray("archives");
        records = data.getJSONObject("records");
        server.route("notice/archive/credit", request -> {
            List<JSONObject> mine = records(records, request.get("touserId"), request.get("year"), null);
            JSONArray rows = new JSONArray();
            for (JSONObject archive : archives.toJavaList(JSONObject.class)) {
                String id = archive.getString("id");
                JSONObject row = new JSONObject();
                row.put("archiveId", id);
                row.put("key", archive.getString("name"));
                row.put("count", String.valueOf(mine.stream().filter(r -> "1".equals(id) || id.equals(r.getString("archiveid")))
                        .mapToInt(r -> r.getIntValue("point")).sum()));
                rows.add(row);
            }
            return StubServer.ok(rows);
        });
        server.route("notice/archive/list", request -> {
            JSONObject page = new JSONObject();
            page.put("list", records(records, request.get("touserId"), request.get("year"), request.get("archiveId")));
            JSONArray answer = new JSONArray();
            answer.add(page);
            return StubServer.ok(answer);
        });
    }

    static List<JSONObject> records(JSONObject records, String member, String year, String archiveId) {
        JSONArray all = records.getJSONArray(member);
        return all == null ? new JSONArray().toJavaList(JSONObject.class) : all.toJavaList(JSONObject.class).stream()
                .filter(r -> r.getString("year") == null || r.getString("year").equals(year))
                .filter(r -> archiveId == null || archiveId.equals(r.getString("archiveid")))
                .collect(Collectors.toList());
    }

    private static final AtomicInteger NEXT_RECORD = new AtomicInteger(9000);

    /**
     * 工作人员给委员的提案（64）或社情民意（65）档案新增一条记录（attendUser/save 不带 flag）：
     * noticeid 为档案，reasion 为内容，touserId 为委员。答该委员本年这个档案的记录 {list}。
     */
    static Object addRecord(StubServer server, StubServer.Request request) {
        JSONObject caller = request.caller();
        if (caller == null) {
            return StubServer.fail(400, "登录已失效，请重新登录");
        }
        String archiveId = request.get("noticeid", "");
        String member = request.get("touserId", "");
        String content = request.get("reasion", "").trim();
        if (!"1".equals(caller.getString("workflag"))) {
            return StubServer.fail(1, "只有工作人员能添加");
        }
        if (!"64".equals(archiveId) && !"65".equals(archiveId)) {
            return StubServer.fail(1, "该档案不能添加记录");
        }
        if (server.user(member) == null) {
            return StubServer.fail(1, "委员不存在");
        }
        if (content.isEmpty()) {
            return StubServer.fail(1, "内容不能为空");
        }
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        JSONObject record = new JSONObject();
        record.put("id", String.valueOf(NEXT_RECORD.incrementAndGet()));
        record.put("archiveid", archiveId);
        record.put("title", content);
        record.put("remarks", "");
        record.put("startDate", System.currentTimeMillis());
        record.put("point", "0");
        record.put("year", year);
        JSONArray all;
        synchronized (records) {
            all = records.getJSONArray(member);
            if (all == null) {
                all = new JSONArray();
                records.put(member, all);
            }
        }
        synchronized (all) {
            all.add(record);
        }
        JSONObject data = new JSONObject();
        data.put("list", records(records, member, year, archiveId));
        return StubServer.ok(data);
    }
}
