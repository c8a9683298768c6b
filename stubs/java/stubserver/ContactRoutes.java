/*
 * Part of the stand-in backend (see StubServer): the contact paths.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The contact groups of stubs/data/contacts.json: a tree of {id, name, workflag, children, members
 * (user ids), conveners}. A person's optional "from"/"to" years bound the years in which he is listed.
 */
class ContactRoutes {
    static JSONArray groups;

    static void register(final StubServer server) {
        groups = server.seed("contacts.json").getJSONArray("groups");
        server.signedIn("contacts/list", (request, caller) -> list(server, request));
        server.signedIn("contacts/detail/get", (request, caller) -> detail(server, request));
        server.signedIn("contacts/committee/list", (request, caller) -> committee(server, request));
        server.signedIn("contacts/search/people", (request, caller) -> search(server, request));
        server.signedIn("chatgroup/person/get", (request, caller) -> chatgroupPerson(server, request));
        server.signedIn("contacts/section/list", (request, caller) -> section(server, request));
        server.signedIn("contacts/select/person", (request, caller) -> selectPerson(server, request));
    }

    /** 工作人员（机关人员，workflag "1"）名单：新建通知"选择人员"（分组 6） */
    static Object section(StubServer server, StubServer.Request request) {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject user : server.users.values()) {
            if ("1".equals(user.getString("workflag"))) {
                found.put(user.getString("id"), server.userInfo(user, null));
            }
        }
        return StubServer.ok(filter(found, request.get("keyword", "")));
    }

    /** 可选的参与人：type 1 为通知的联系人，可选所有人；带分组 id 时该组成员 checked 为 1 */
    static Object selectPerson(StubServer server, StubServer.Request request) {
        Map<String, JSONObject> members = new LinkedHashMap<>();
        JSONObject group = group(groups, request.get("id"));
        if (group != null) {
            members(server, group, null, members);
        }
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject user : server.users.values()) {
            JSONObject info = server.userInfo(user, null);
            info.put("checked", members.containsKey(user.getString("id")) ? 1 : 0);
            found.put(user.getString("id"), info);
        }
        return StubServer.ok(filter(found, request.get("keyword", "")));
    }

    /** 通讯录分组树；带 year 时只列出那一年有人的分组 */
    static Object list(StubServer server, StubServer.Request request) {
        return StubServer.ok(tree(server, groups, year(request)));
    }

    /** 分组（含下级分组）的成员 */
    static Object detail(StubServer server, StubServer.Request request) {
        JSONObject group = group(groups, request.get("id"));
        if (group == null) {
            return StubServer.fail(1, "分组不存在");
        }
        Map<String, JSONObject> found = new LinkedHashMap<>();
        members(server, group, year(request), found);
        return StubServer.ok(filter(found, request.get("keyword", "")));
    }

    /** 专委会成员：每个下级分组一段，key 为分组名，成员的 contactname 与 key 相同 */
    static Object committee(StubServer server, StubServer.Request request) {
        JSONObject group = group(groups, request.get("id"));
        if (group == null || group.getJSONArray("children") == null) {
            return StubServer.fail(1, "专委会不存在");
        }
        JSONArray answer = new JSONArray();
        for (JSONObject child : group.getJSONArray("children").toJavaList(JSONObject.class)) {
            Map<String, JSONObject> found = new LinkedHashMap<>();
            members(server, child, year(request), found);
            JSONArray list = filter(found, request.get("keyword", ""));
            for (int i = 0; i < list.size(); i++) {
                list.getJSONObject(i).put("contactname", child.getString("name"));
            }
            JSONObject section = new JSONObject();
            section.put("key", child.getString("name"));
            section.put("list", list);
            answer.add(section);
        }
        return StubServer.ok(answer);
    }

    /** 搜索联系人：姓名或手机号含关键词、在该年度任职的人 */
    static Object search(StubServer server, StubServer.Request request) {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject group : groups.toJavaList(JSONObject.class)) {
            members(server, group, year(request), found);
        }
        return StubServer.ok(filter(found, request.get("keyword", "")));
    }

    /** 群成员：群聊页面不在本程序里，收到的 id 是通讯录分组，答其成员 */
    static Object chatgroupPerson(StubServer server, StubServer.Request request) {
        return detail(server, request);
    }

    private static Integer year(StubServer.Request request) {
        String year = request.get("year", "");
        return year.isEmpty() ? null : Integer.valueOf(year);
    }

    private static boolean serves(JSONObject user, Integer year) {
        return year == null || (user.getIntValue("from") <= year
                && (user.getInteger("to") == null || year <= user.getInteger("to")));
    }

    static JSONObject group(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject g = list.getJSONObject(i);
            JSONObject found = g.getString("id").equals(id) ? g : group(g.getJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JSONArray tree(StubServer server, JSONArray list, Integer year) {
        JSONArray nodes = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject g = list.getJSONObject(i);
            Map<String, JSONObject> found = new LinkedHashMap<>();
            members(server, g, year, found);
            if (year != null && found.isEmpty()) {
                continue;
            }
            JSONObject contacts = new JSONObject();
            contacts.put("id", g.getString("id"));
            contacts.put("name", g.getString("name"));
            contacts.put("workflag", g.getString("workflag"));
            JSONObject node = new JSONObject();
            node.put("contacts", contacts);
            node.put("list", tree(server, g.getJSONArray("children"), year));
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Adds the group's people serving in year (all when null), its sub-groups' after its own; conveners
     * get contactname "1"; with a year, "point" is the person's total score of that year.
     */
    private static void members(StubServer server, JSONObject group, Integer year, Map<String, JSONObject> found) {
        JSONArray ids = group.getJSONArray("members");
        JSONArray conveners = group.getJSONArray("conveners");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject user = server.user(ids.getString(i));
            if (serves(user, year) && !found.containsKey(user.getString("id"))) {
                JSONObject info = server.userInfo(user, null);
                info.put("contactname", conveners != null && conveners.contains(user.getString("id")) ? "1" : "0");
                if (year != null) {
                    info.put("point", String.valueOf(ArchiveRoutes.records(ArchiveRoutes.records, user.getString("id"),
                            String.valueOf(year), null).stream().mapToInt(r -> r.getIntValue("point")).sum()));
                }
                found.put(user.getString("id"), info);
            }
        }
        JSONArray children = group.getJSONArray("children");
        for (int i = 0; children != null && i < children.size(); i++) {
            members(server, children.getJSONObject(i), year, found);
        }
    }

    private static JSONArray filter(Map<String, JSONObject> found, String keyword) {
        JSONArray list = new JSONArray();
        for (JSONObject user : found.values()) {
            if (user.getString("name").contains(keyword) || user.getString("mobile").contains(keyword)) {
                list.add(user);
            }
        }
        return list;
    }
}
