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
import java.util.stream.Collectors;

class ArchiveRoutes {
    static void register(final StubServer server) {
        JSONObject data = server.seed("archives.json");
        JSONArray archives = data.getJSONArray("archives");
        JSONObject records = data.getJSONObject("records");
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        for (String member : records.keySet()) {
            for (Object record : records.getJSONArray(member)) {
                ((JSONObject) record).putIfAbsent("year", year);
            }
        }
        server.route("notice/archive/credit", request -> credit(request, archives, records));
        server.route("notice/archive/list", request -> list(request, records));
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
    static Object credit(StubServer.Request request, JSONArray archives, JSONObject records) {
        JSONObject caller = request.caller();
        if (caller == null) {
            return StubServer.fail(400, "登录已失效，请重新登录");
        }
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
    static Object list(StubServer.Request request, JSONObject records) {
        JSONObject caller = request.caller();
        if (caller == null) {
            return StubServer.fail(400, "登录已失效，请重新登录");
        }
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

    /** attendUser/save without flag: a new record in a member's archive (written with the archive paths) */
    static Object addRecord(StubServer server, StubServer.Request request) {
        return StubServer.fail(1, "暂不支持新增档案记录");
    }
}
