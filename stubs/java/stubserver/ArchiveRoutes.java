/*
 * Part of the stand-in backend (see StubServer): the archive paths.
 * Data (stubs/data/archives.json): "archives" = the categories [{id, name}] ("1" is the total-score
 * row), "records" = member id -> that member's records, each a NoticeDetailBean as the member sees
 * it plus "archiveid", "point" (its score) and "year" (absent in the seed: the current year).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

class ArchiveRoutes {
    /** member id -> records (addRecord adds to them) */
    static JSONObject records;
    private static final AtomicInteger NEXT_RECORD = new AtomicInteger(9000);

    static void register(final StubServer server) {
        JSONObject data = server.seed("archives.json");
        JSONArray archives = data.getJSONArray("archives");
        records = data.getJSONObject("records");
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        for (String member : records.keySet()) {
            for (Object record : records.getJSONArray(member)) {
                ((JSONObject) record).putIfAbsent("year", year);
            }
        }
        server.signedIn("notice/archive/credit", (request, caller) -> credit(request, caller, archives));
        server.signedIn("notice/archive/list", ArchiveRoutes::list);
    }

    /** A member's records of one year (and one archive unless archiveId is null), newest first. */
    static List<JSONObject> records(JSONObject records, String member, String year, String archiveId) {
        JSONArray all = records.getJSONArray(member);
        if (all == null) {
            return Collections.emptyList();
        }
        synchronized (all) {
            return all.stream().map(r -> (JSONObject) r)
                    .filter(r -> r.getString("year").equals(year))
                    .filter(r -> archiveId == null || archiveId.equals(r.getString("archiveid")))
                    .sorted(Comparator.comparingLong((JSONObject r) -> r.getLongValue("startDate")).reversed())
                    .collect(Collectors.toList());
        }
    }

    /** 积分：每个档案一行 {archiveId, key, count}，count 为该档案各记录 point 之和；"1" 行为总分 */
    static Object credit(StubServer.Request request, JSONObject caller, JSONArray archives) {
        List<JSONObject> mine = records(records, request.get("touserId", caller.getString("id")),
                request.get("year", ""), null);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < archives.size(); i++) {
            String id = archives.getJSONObject(i).getString("id");
            int count = mine.stream().filter(r -> "1".equals(id) || id.equals(r.getString("archiveid")))
                    .mapToInt(r -> r.getIntValue("point")).sum();
            JSONObject row = new JSONObject();
            row.put("archiveId", id);
            row.put("key", archives.getJSONObject(i).getString("name"));
            row.put("count", String.valueOf(count));
            rows.add(row);
        }
        return StubServer.ok(rows);
    }

    /** 档案记录：[{list:[NoticeDetailBean…]}]，按 pageNo/pageSize 分页 */
    static Object list(StubServer.Request request, JSONObject caller) {
        List<JSONObject> found = records(records, request.get("touserId", caller.getString("id")),
                request.get("year", ""), request.get("archiveId", ""));
        int size = request.getInt("pageSize", 40);
        int from = Math.min(found.size(), (request.getInt("pageNo", 1) - 1) * size);
        JSONObject page = new JSONObject();
        page.put("list", found.subList(from, Math.min(found.size(), from + size)));
        JSONArray answer = new JSONArray();
        answer.add(page);
        return StubServer.ok(answer);
    }

    /**
     * 工作人员给委员的提案（64）或社情民意（65）档案新增一条本年的记录（attendUser/save 不带 flag）：
     * noticeid 为档案，reasion 为内容，touserId 为委员。答该委员本年这个档案的记录 {list}。
     */
    static Object addRecord(StubServer server, StubServer.Request request, JSONObject caller) {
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
