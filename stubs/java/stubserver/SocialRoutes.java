/*
 * Part of the stand-in backend (see StubServer): the social paths (社情民意 reports, their replies,
 * the departments they go to, and the picture upload).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class SocialRoutes {
    static void register(final StubServer server) {
        JSONObject seed = server.seed("socials.json");
        final JSONArray departments = seed.getJSONArray("departments");
        final List<JSONObject> socials = new CopyOnWriteArrayList<>();
        final List<JSONObject> replies = new CopyOnWriteArrayList<>(seed.getJSONArray("replies").toJavaList(JSONObject.class));
        final AtomicInteger ids = new AtomicInteger(100);
        for (JSONObject social : seed.getJSONArray("socials").toJavaList(JSONObject.class)) {
            JSONObject author = server.user(social.getString("authorId"));
            social.put("author", author.getString("name"));
            social.put("photo", author.getString("photo"));
            social.put("mobile", author.getString("mobile"));
            // 种子里的图片是 stubs/data/files 下的文件名，换成服务地址
            List<String> urls = new ArrayList<>();
            for (String name : social.getString("images").split(",")) {
                if (!name.isEmpty()) {
                    urls.add(server.fileUrl(name));
                }
            }
            social.put("images", String.join(",", urls));
            socials.add(social);
        }

        // 报送单位
        server.route("socialandpublic/getDepartment", request -> StubServer.ok(departments));
        // 列表：工作人员看全部，委员只看自己的；新的在前，分页
        server.signedIn("socialandpublic/list", (request, caller) -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject social : socials) {
                if (isStaff(caller) || caller.getString("id").equals(social.getString("authorId"))) {
                    mine.add(summary(social, replies));
                }
            }
            mine.sort((a, b) -> {
                int byDate = Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate"));
                return byDate != 0 ? byDate : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
            });
            int size = request.getInt("pageSize", 40);
            int from = (request.getInt("pageNo", 1) - 1) * size;
            JSONObject page = new JSONObject();
            page.put("list", mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
            page.put("totalPage", (mine.size() + size - 1) / size);
            return StubServer.ok(page);
        });
        // 详情：带图片和反馈（新的在前）
        server.signedIn("socialandpublic/get", (request, caller) -> {
            JSONObject social = find(socials, request.get("id"));
            if (social == null || !isStaff(caller) && !caller.getString("id").equals(social.getString("authorId"))) {
                return StubServer.fail(1, "该社情民意不存在");
            }
            JSONObject detail = summary(social, replies);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject reply : replies) {
                if (social.getString("id").equals(reply.getString("socialandpubilcid"))) {
                    list.add(0, reply);
                }
            }
            detail.put("feedbackviewList", list);
            return StubServer.ok(detail);
        });
        // 新建（委员）
        server.signedIn("socialandpublic/save", (request, caller) -> {
            String[][] required = {{"title", "标题"}, {"submitDepartment", "报送单位"}, {"reportCondition", "情况反映"}, {"suggest", "建议对策"}};
            JSONObject social = new JSONObject();
            for (String[] field : required) {
                if (request.get(field[0], "").trim().isEmpty()) {
                    return StubServer.fail(1, field[1] + "不能为空");
                }
                social.put(field[0], request.get(field[0]).trim());
            }
            boolean known = false;
            for (int i = 0; i < departments.size(); i++) {
                known |= departments.getJSONObject(i).getString("label").equals(social.getString("submitDepartment"));
            }
            if (!known) {
                return StubServer.fail(1, "报送单位不存在");
            }
            social.put("id", String.valueOf(ids.incrementAndGet()));
            social.put("authorId", caller.getString("id"));
            social.put("author", request.get("author", caller.getString("name")));
            social.put("photo", request.get("photo", caller.getString("photo")));
            social.put("mobile", caller.getString("mobile"));
            social.put("dutyOfauthor", request.get("dutyOfauthor", ""));
            social.put("images", request.get("images", ""));
            social.put("createDate", String.valueOf(System.currentTimeMillis()));
            socials.add(social);
            return StubServer.ok(summary(social, replies));
        });
        // 反馈（工作人员）
        server.signedIn("feedbackview/save", (request, caller) -> {
            if (request.get("socialandpubilcid") == null) {
                // 意见反馈（设置里）也走这个路径
                return UserRoutes.saveFeedback(request, caller);
            }
            if (!isStaff(caller)) {
                return StubServer.fail(1, "只有工作人员可以反馈");
            }
            if (request.get("content", "").trim().isEmpty()) {
                return StubServer.fail(1, "反馈内容不能为空");
            }
            if (find(socials, request.get("socialandpubilcid")) == null) {
                return StubServer.fail(1, "该社情民意不存在");
            }
            JSONObject reply = new JSONObject();
            reply.put("id", String.valueOf(ids.incrementAndGet()));
            reply.put("socialandpubilcid", request.get("socialandpubilcid"));
            reply.put("userid", caller.getString("id"));
            reply.put("name", request.get("name", caller.getString("name")));
            reply.put("photo", request.get("photo", caller.getString("photo")));
            reply.put("content", request.get("content").trim());
            reply.put("createDate", String.valueOf(System.currentTimeMillis()));
            replies.add(reply);
            return StubServer.ok(reply);
        });
        // 上传图片：files0..n，回答它们的地址，以","分隔
        server.signedIn("user/upload/picture", (request, caller) -> {
            List<String> urls = new ArrayList<>();
            for (int i = 0; request.files.containsKey("files" + i); i++) {
                Object[] file = request.files.get("files" + i);
                urls.add(server.store((String) file[0], (byte[]) file[1]));
            }
            if (urls.isEmpty()) {
                return StubServer.fail(1, "没有收到图片");
            }
            return StubServer.ok(String.join(",", urls));
        });
    }

    private static boolean isStaff(JSONObject user) {
        return "1".equals(user.getString("workflag"));
    }

    private static JSONObject find(List<JSONObject> socials, String id) {
        for (JSONObject social : socials) {
            if (social.getString("id").equals(id)) {
                return social;
            }
        }
        return null;
    }

    /** A report as the lists read it: isFeedback "2" once it has a reply, else "1"; no owner id. */
    private static JSONObject summary(JSONObject social, List<JSONObject> replies) {
        JSONObject copy = new JSONObject(new HashMap<>(social));
        copy.remove("authorId");
        copy.put("isFeedback", "1");
        for (JSONObject reply : replies) {
            if (social.getString("id").equals(reply.getString("socialandpubilcid"))) {
                copy.put("isFeedback", "2");
            }
        }
        return copy;
    }
}
