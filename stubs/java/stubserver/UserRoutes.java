/*
 * Part of the stand-in backend (see StubServer): the user paths.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class UserRoutes {
    static void register(final StubServer server) {
        // 登录：账号为登录名或手机号；每次登录发一个新 token
        server.route("user/login", request -> {
            String account = request.get("username", "");
            for (JSONObject user : server.users.values()) {
                if (account.equals(user.getString("loginname")) || account.equals(user.getString("mobile"))) {
                    if (!user.getString("password").equals(request.get("password"))) {
                        return StubServer.fail(1, "密码错误");
                    }
                    return StubServer.ok(server.userInfo(user, server.newToken(user.getString("id"))));
                }
            }
            return StubServer.fail(1, "账号不存在");
        });
        // 用户信息：token 失效时 code 400
        server.signedIn("user/getById", (request, caller) -> {
            JSONObject user = server.user(request.get("id"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            return StubServer.ok(server.userInfo(user, user == caller ? request.get("accessToken") : null));
        });
        // 退出登录：作废调用者的 token
        server.route("user/logout", request -> {
            server.tokens.remove(request.get("accessToken", ""));
            return StubServer.ok(null);
        });
        // 修改密码：核对旧密码，两次新密码一致；返回调用者的信息（带原 token）
        server.signedIn("user/update/password", (request, caller) -> {
            if (!caller.getString("password").equals(request.get("oldpassword"))) {
                return StubServer.fail(1, "旧密码错误");
            }
            String password = request.get("newpassword1", "");
            if (password.isEmpty() || !password.equals(request.get("newpassword2"))) {
                return StubServer.fail(1, "新密码与确认密码不一致");
            }
            caller.put("password", password);
            return StubServer.ok(server.userInfo(caller, request.get("accessToken")));
        });
    }

    /** 意见反馈（无 socialandpubilcid 的 feedbackview/save）：记在调用者名下的 "feedback" 里 */
    static Object saveFeedback(StubServer.Request request, JSONObject caller) {
        String content = request.get("content", "").trim();
        if (content.isEmpty()) {
            return StubServer.fail(1, "反馈内容不能为空");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("content", content);
        feedback.put("userid", caller.getString("id"));
        feedback.put("name", caller.getString("name"));
        feedback.put("createDate", String.valueOf(System.currentTimeMillis()));
        synchronized (caller) {
            JSONArray list = caller.getJSONArray("feedback");
            if (list == null) {
                list = new JSONArray();
                caller.put("feedback", list);
            }
            list.add(feedback);
        }
        return StubServer.ok(feedback);
    }
}
