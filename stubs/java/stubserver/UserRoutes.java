/*
 * Part of the stand-in backend (see StubServer): the user paths.
 */
package stubserver;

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
                    server.newToken(user.getString("id"));
                    return StubServer.ok(server.userInfo(user, true));
                }
            }
            return StubServer.fail(1, "账号不存在");
        });
        // 用户信息：token 失效时 code 400
        server.route("user/getById", request -> {
            JSONObject caller = request.caller();
            if (caller == null) {
                return StubServer.fail(400, "登录已失效，请重新登录");
            }
            JSONObject user = server.user(request.get("id"));
            if (user == null) {
                return StubServer.fail(1, "用户不存在");
            }
            return StubServer.ok(server.userInfo(user, user == caller));
        });
        // 退出登录：作废调用者的 token
        server.route("user/logout", request -> {
            server.tokens.remove(request.get("accessToken", ""));
            return StubServer.ok(null);
        });
    }
}
