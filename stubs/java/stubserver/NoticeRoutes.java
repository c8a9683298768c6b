/*
 * Part of the stand-in backend (see StubServer): the notice paths. A notice keeps its recipients'
 * state under "people" (user id -> flag 0/1/2, status, reasion, issignin) and who has read it
 * under "readers"; every answer shows a notice as its caller sees it. Seed: stubs/data/notices.json
 * (dates there are "days-from-today HH:mm"; "places" answer the geocoding); the tags are the
 * archive categories of archives.json. An official notice's sign-in QR code holds its invite code.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class NoticeRoutes {
    private static final String[] INTERNAL = {"people", "readers", "publisher", "start", "end", "created", "inviteCode", "advices", "workerids"};
    private final StubServer server;
    /** notices by id, in the order they were made */
    private final Map<String, JSONObject> notices = new LinkedHashMap<>();
    private final JSONArray archives;
    private final JSONArray places;
    private int lastId;

    private NoticeRoutes(StubServer server) throws Exception {
        this.server = server;
        JSONObject seed = server.seed("notices.json");
        archives = server.seed("archives.json").getJSONArray("archives");
        places = seed.getJSONArray("places");
        for (int i = 0; i < seed.getJSONArray("notices").size(); i++) {
            JSONObject notice = seed.getJSONArray("notices").getJSONObject(i);
            notice.put("startDate", when(notice.getString("start")));
            notice.put("endDate", when(notice.getString("end")));
            notice.put("createDate", when(notice.getString("created")));
            for (String userId : notice.getJSONObject("people").keySet()) {
                notice.getJSONObject("people").put(userId, state(notice.getJSONObject("people").getJSONObject(userId)));
            }
            add(notice);
            if (notice.get("inviteCode") != null) {
                qr(notice);
            }
        }
    }

    static void register(final StubServer server) {
        try {
            NoticeRoutes notices = new NoticeRoutes(server);
            notices.meetings();
            notices.staff();
        } catch (Exception e) {
            throw new IllegalStateException("notices", e);
        }
    }

    /** 委员、工作人员收到的通知：列表、详情、参加或请假、签到、建议 */
    private void meetings() {
        server.signedIn("notice/people/list", (request, caller) -> {
            return list(mine(caller.getString("id"), request.get("type")), request, caller.getString("id"));
        });
        server.signedIn("notice/get", (request, caller) -> {
            JSONObject notice = notices.get(request.get("id", ""));
            if (notice == null) {
                return StubServer.fail(1, "通知不存在");
            }
            read(notice, caller.getString("id"));
            return StubServer.ok(item(notice, caller.getString("id")));
        });
        // 有 flag：调用者对通知的答复（1 参加，2 不参加并可带原因），返回调用者的全部通知；没有 flag：往档案里加一条记录
        server.signedIn("attendUser/save", (request, caller) -> {
            String flag = request.get("flag", "");
            if (flag.isEmpty()) {
                return ArchiveRoutes.addRecord(server, request, caller);
            }
            JSONObject notice = notices.get(request.get("noticeid", ""));
            JSONObject state = notice == null ? null : notice.getJSONObject("people").getJSONObject(caller.getString("id"));
            if (state == null) {
                return StubServer.fail(1, "您不在本通知的参会名单中");
            }
            if (!"1".equals(flag) && !"2".equals(flag)) {
                return StubServer.fail(1, "状态不正确");
            }
            String reason = "1".equals(flag) ? "" : request.get("reasion", "");
            state.put("flag", flag);
            state.put("reasion", reason);
            state.put("status", reason.isEmpty() ? "0" : "1");
            JSONObject data = new JSONObject();
            data.put("list", items(mine(caller.getString("id"), null), caller.getString("id")));
            return StubServer.ok(data);
        });
        // 按位置签到：离通知的签到点不超过签到半径（公里），且在开始与结束时间之间
        server.signedIn("signofregion/sign", (request, caller) -> {
            JSONObject notice = notices.get(request.get("noticeId", ""));
            if (notice != null && notice.get("latitude") != null) {
                String lat = request.get("latitude", "");
                String lng = request.get("longitude", "");
                if (lat.isEmpty() || lng.isEmpty() || distance(notice.getDoubleValue("latitude"), notice.getDoubleValue("longitude"),
                        Double.parseDouble(lat), Double.parseDouble(lng)) > 1000 * notice.getDoubleValue("signRadius")) {
                    return StubServer.fail(5, "您不在签到范围内,请到指定地点签到");
                }
            }
            return signIn(notice, caller.getString("id"), request.get("uuid"));
        });
        // 扫码签到：扫出的签到码须是该通知的
        server.signedIn("invitecode/bind", (request, caller) -> {
            JSONObject notice = notices.get(request.get("noticeid", ""));
            if (notice != null && !request.get("code", "").equals(notice.getString("inviteCode"))) {
                return StubServer.fail(110, "签到码无效");
            }
            return signIn(notice, caller.getString("id"), null);
        });
        // 会议建议
        server.signedIn("advice/save", (request, caller) -> {
            JSONObject notice = notices.get(request.get("noticeid", ""));
            if (notice == null) {
                return StubServer.fail(1, "通知不存在");
            }
            if (request.get("content", "").trim().isEmpty()) {
                return StubServer.fail(1, "建议不能为空");
            }
            JSONObject advice = new JSONObject();
            advice.put("userid", caller.getString("id"));
            advice.put("content", request.get("content"));
            advice.put("createDate", System.currentTimeMillis());
            notice.getJSONArray("advices").add(advice);
            return StubServer.ok(null);
        });
    }

    /** 工作人员：通知列表、出席情况、发布、测试通知转正式、标签、会议地点的坐标 */
    private void staff() {
        server.signedIn("notice/worker/list", (request, caller) -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject notice : newestFirst()) {
                if (request.get("type", "2").equals(notice.getString("type"))) {
                    found.add(notice);
                }
            }
            return list(found, request, caller.getString("id"));
        });
        // 出席情况：flag 1 委员，2 工作人员；总是四组
        server.signedIn("notice/present/list", (request, caller) -> {
            JSONObject notice = notices.get(request.get("id", ""));
            if (notice == null) {
                return StubServer.fail(1, "通知不存在");
            }
            read(notice, caller.getString("id"));
            String[] keys = {"无法出席", "未确认", "确认出席", "已签到"};
            JSONArray groups = new JSONArray();
            for (String key : keys) {
                JSONObject group = new JSONObject();
                group.put("key", key);
                group.put("list", new JSONArray());
                groups.add(group);
            }
            JSONObject people = notice.getJSONObject("people");
            for (String userId : people.keySet()) {
                JSONObject user = server.user(userId);
                JSONObject state = people.getJSONObject(userId);
                if (user == null || "1".equals(user.getString("workflag")) != "2".equals(request.get("flag"))) {
                    continue;
                }
                int group = "1".equals(state.getString("issignin")) ? 3 : "1".equals(state.getString("flag")) ? 2
                        : "2".equals(state.getString("flag")) ? 0 : 1;
                JSONObject info = server.userInfo(user, null);
                info.put("reasion", state.getString("reasion"));
                groups.getJSONObject(group).getJSONArray("list").add(info);
            }
            for (int i = 0; i < groups.size(); i++) {
                groups.getJSONObject(i).put("count", groups.getJSONObject(i).getJSONArray("list").size());
            }
            return StubServer.ok(groups);
        });
        server.signedIn("notice/save", (request, caller) -> {
            if (request.get("title", "").isEmpty() || !"1".equals(request.get("type")) && !"2".equals(request.get("type"))) {
                return StubServer.fail(1, "通知的标题或类型不正确");
            }
            JSONObject notice = new JSONObject();
            notice.put("id", String.valueOf(lastId + 1));
            notice.put("people", new JSONObject());
            notice.put("publisher", caller.getString("id"));
            notice.put("createDate", System.currentTimeMillis());
            return save(notice, request, caller.getString("id"));
        });
        // 测试通知转成正式通知：改动送来的字段，类型为正式，加上新选的人
        server.signedIn("notice/official", (request, caller) -> {
            JSONObject notice = notices.get(request.get("noticeid", ""));
            if (notice == null) {
                return StubServer.fail(1, "通知不存在");
            }
            return save(notice, request, caller.getString("id"));
        });
        // 通知标签：档案分类（总积分一行除外）
        server.signedIn("archive/list", (request, caller) -> {
            JSONArray tags = new JSONArray();
            for (int i = 0; i < archives.size(); i++) {
                if (!"1".equals(archives.getJSONObject(i).getString("id"))) {
                    tags.add(archives.getJSONObject(i));
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", tags);
            return StubServer.ok(data);
        });
        // 高德地理编码（restapi.amap.com/v3/geocode/geo）的替身：已知的地址给出"经度,纬度"
        server.route("v3/geocode/geo", request -> {
            JSONObject answer = new JSONObject();
            JSONArray geocodes = new JSONArray();
            for (int i = 0; i < places.size(); i++) {
                // Only a seeded place whose address equals the trimmed query exactly comes back.
                // The AMap geocoding service resolves free-form addresses, but here any address
                // not in the seed's places gives count "0" and an empty geocodes list.
                if (places.getJSONObject(i).getString("address").equals(request.get("address", "").trim())) {
                    geocodes.add(places.getJSONObject(i));
                }
            }
            // Any non-empty key gets status "1" and its value is never checked. AMap instead
            // answers status "0" for a key it does not accept.
            answer.put("status", request.get("key", "").isEmpty() ? "0" : "1");
            answer.put("count", String.valueOf(geocodes.size()));
            answer.put("geocodes", geocodes);
            return answer;
        });
    }

    /** 新建或修改通知：送来的字段、收件人（userIdList）；正式通知带签到码和它的二维码 */
    private JSONObject save(JSONObject notice, StubServer.Request request, String callerId) throws Exception {
        for (String key : new String[]{"title", "subtitle", "content", "attend", "remarks", "place", "meettingPlace",
                "archiveid", "contactsid", "workerids", "signRadius", "author", "type"}) {
            if (request.get(key) != null) {
                notice.put(key, request.get(key));
            }
        }
        for (String key : new String[]{"startDate", "endDate"}) {
            if (request.get(key) != null) {
                String date = request.get(key).trim();
                try {
                    notice.put(key, date.isEmpty() ? 0L : new SimpleDateFormat("yyyy-M-d H:m").parse(date).getTime());
                } catch (java.text.ParseException e) {
                    return StubServer.fail(1, "时间不正确：" + date);
                }
            }
        }
        if (request.get("latitude") != null && request.get("longitude") != null) {
            notice.put("latitude", Double.parseDouble(request.get("latitude")));
            notice.put("longitude", Double.parseDouble(request.get("longitude")));
        }
        JSONObject group = ContactRoutes.group(ContactRoutes.groups, notice.getString("contactsid"));
        if (group != null) {
            notice.put("contactsname", group.getString("name"));
        }
        if (request.get("noticeid") != null) {
            notice.put("type", "2");
        }
        for (String userId : request.get("userIdList", "").split(",")) {
            if (server.user(userId) != null) {
                notice.getJSONObject("people").putIfAbsent(userId, state(null));
            }
        }
        add(notice);
        qr(notice);
        return StubServer.ok(item(notice, callerId));
    }

    private JSONObject signIn(JSONObject notice, String userId, String uuid) {
        JSONObject state = notice == null ? null : notice.getJSONObject("people").getJSONObject(userId);
        if (state == null) {
            return StubServer.fail(110, "您不在本次会议的参会名单中");
        }
        if (System.currentTimeMillis() < notice.getLongValue("startDate")) {
            return StubServer.fail(110, "签到尚未开始，请在会议开始后签到");
        }
        if (notice.getLongValue("endDate") != 0 && System.currentTimeMillis() > notice.getLongValue("endDate")) {
            return StubServer.fail(111, "已经过了签到时间，请联系工作人员");
        }
        state.put("flag", "1");
        state.put("issignin", "1");
        state.put("signTime", System.currentTimeMillis());
        state.put("uuid", uuid);
        return StubServer.ok(item(notice, userId));
    }

    /** 用户是收件人的通知，可按类型筛选，新的在前 */
    private List<JSONObject> mine(String userId, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject notice : newestFirst()) {
            if (notice.getJSONObject("people").containsKey(userId) && (type == null || type.equals(notice.getString("type")))) {
                found.add(notice);
            }
        }
        return found;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> all = new ArrayList<>(notices.values());
        all.sort((a, b) -> Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate")));
        return all;
    }

    /** 一页通知：{list:[...]}，pageNo 从 1 起 */
    private JSONObject list(List<JSONObject> found, StubServer.Request request, String userId) {
        int size = request.getInt("pageSize", 20);
        int from = Math.min(found.size(), (request.getInt("pageNo", 1) - 1) * size);
        JSONObject data = new JSONObject();
        data.put("list", items(found.subList(from, Math.min(found.size(), from + size)), userId));
        return StubServer.ok(data);
    }

    private JSONArray items(List<JSONObject> found, String userId) {
        JSONArray list = new JSONArray();
        for (JSONObject notice : found) {
            list.add(item(notice, userId));
        }
        return list;
    }

    /** 通知在某个用户眼中的样子（NoticeDetailBean） */
    private JSONObject item(JSONObject notice, String userId) {
        JSONObject item = new JSONObject(new LinkedHashMap<>(notice));
        for (String key : INTERNAL) {
            item.remove(key);
        }
        JSONObject state = notice.getJSONObject("people").getJSONObject(userId);
        for (String key : new String[]{"flag", "status", "reasion", "issignin"}) {
            item.put(key, state == null ? "0" : state.getString(key));
        }
        item.put("isread", notice.getJSONArray("readers").contains(userId) ? "1" : "0");
        item.put("archivename", archiveName(notice.getString("archiveid")));
        JSONObject publisher = server.user(notice.getString("publisher"));
        item.put("publistname", publisher == null ? "" : publisher.getString("name"));
        JSONArray workers = new JSONArray();
        for (String id : notice.getString("workerids").split(",")) {
            if (server.user(id) != null) {
                workers.add(server.userInfo(server.user(id), null));
            }
        }
        item.put("workerUser", workers);
        long days = (notice.getLongValue("endDate") - notice.getLongValue("startDate")) / (24 * 3600 * 1000L) + 1;
        item.put("day", notice.getLongValue("startDate") == 0 ? "0" : String.valueOf(days));
        return item;
    }

    private String archiveName(String id) {
        for (int i = 0; i < archives.size(); i++) {
            if (archives.getJSONObject(i).getString("id").equals(id)) {
                return archives.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    private void add(JSONObject notice) {
        lastId = Math.max(lastId, notice.getIntValue("id"));
        notice.putIfAbsent("readers", new JSONArray());
        notice.putIfAbsent("advices", new JSONArray());
        notice.putIfAbsent("workerids", "");
        notices.put(notice.getString("id"), notice);
    }

    /** 正式通知的签到码和它的二维码图片（registerimage） */
    private void qr(JSONObject notice) throws Exception {
        if ("2".equals(notice.getString("type")) && notice.get("registerimage") == null) {
            notice.putIfAbsent("inviteCode", "SJZX-" + notice.getString("id") + "-" + (100000 + new Random().nextInt(900000)));
            notice.put("registerimage", server.store("qr" + notice.getString("id") + ".png", qrCode(notice.getString("inviteCode"))));
        }
    }

    /** 签到二维码（PNG） */
    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void read(JSONObject notice, String userId) {
        if (!notice.getJSONArray("readers").contains(userId)) {
            notice.getJSONArray("readers").add(userId);
        }
    }

    /** 收件人的初始状态：未答复、未签到 */
    private static JSONObject state(JSONObject given) {
        JSONObject state = new JSONObject();
        state.put("flag", "0");
        state.put("status", "0");
        state.put("reasion", "");
        state.put("issignin", "0");
        if (given != null) {
            state.putAll(given);
        }
        return state;
    }

    /** "days-from-today HH:mm" as epoch ms; none gives 0 */
    private static long when(String text) {
        if (text == null) {
            return 0;
        }
        String[] parts = text.split(" ");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime()) + parts[1]).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    /** 两点间的距离（米） */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
