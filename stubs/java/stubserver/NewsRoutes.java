/*
 * Part of the stand-in backend (see StubServer): the news paths.
 * Items (stubs/data/news.json) belong to a section by alias: "zxdt" news, "zxzl" materials.
 * The seed names each item's files; the answers give their full addresses in fileUrl, joined by ",".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class NewsRoutes {
    static void register(final StubServer server) {
        final JSONArray items = server.seed("news.json").getJSONArray("news");
        // 新闻列表：政协动态，新的在前，分页
        server.route("news/list", request -> {
            JSONObject data = new JSONObject();
            data.put("list", page(server, section(items, "zxdt", ""), request));
            return StubServer.ok(data);
        });
        // 栏目列表：按别名取，标题含 keyword 的，分页，并给出总数
        server.route("news/get/sectionid", request -> {
            List<JSONObject> found = section(items, request.get("aliasname", ""), request.get("keyword", ""));
            JSONObject data = new JSONObject();
            data.put("list", page(server, found, request));
            data.put("count", found.size());
            return StubServer.ok(data);
        });
        // 详情：新闻或资料；token 失效时 code 400
        server.signedIn("news/get", (request, caller) -> {
            for (int i = 0; i < items.size(); i++) {
                if (items.getJSONObject(i).getString("id").equals(request.get("id"))) {
                    return StubServer.ok(answer(server, items.getJSONObject(i)));
                }
            }
            return StubServer.fail(1, "内容不存在");
        });
    }

    private static List<JSONObject> section(JSONArray items, String alias, String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("section").equals(alias) && item.getString("title").contains(keyword)) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject item) -> item.getLongValue("createDate")).reversed());
        return found;
    }

    private static JSONArray page(StubServer server, List<JSONObject> found, StubServer.Request request) {
        int size = request.getInt("pageSize", 20);
        int from = (request.getInt("pageNo", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
            list.add(answer(server, found.get(i)));
        }
        return list;
    }

    /** An item as News and DataBean read it: the file names become full addresses. */
    private static JSONObject answer(StubServer server, JSONObject item) {
        JSONObject answer = new JSONObject(new HashMap<>(item));
        answer.remove("files");
        answer.remove("section");
        List<String> urls = new ArrayList<>();
        JSONArray files = item.getJSONArray("files");
        for (int i = 0; files != null && i < files.size(); i++) {
            urls.add(server.fileUrl(files.getString(i)));
        }
        answer.put("fileUrl", String.join(",", urls));
        return answer;
    }
}
