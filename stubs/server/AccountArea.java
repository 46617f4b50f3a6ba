/*
 * Registers handlers on a StandInServer for the account and Me-tab endpoints. They read and change
 * the "account" object of server.data() and its "users" list, all in memory. A captcha is a
 * four-digit code kept per phone, and the first check that matches it uses it up. A captcha check
 * can instead hand out a one-time token, which the phone change then consumes. Handlers registered
 * through onUser receive the logged-in user looked up from the request. Records kept per student
 * are filtered by the id of the current student.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;
import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in endpoints of the account and the Me tab: phone status, SMS and voice captchas (the
 * code sent is kept in data "captchas", by phone), log in by captcha or WeChat, sign up, set,
 * forget and change the password, change the bound phone, bind WeChat, the student's profile
 * and students, crystals, the Me tab's badges, delivery addresses, feedback, balance, referral
 * posters, notices, regions and textbook versions. Part of the stand-in server (StandInServer).
 * Data: "account" in data.json. A phone asking more than three times without the slider check
 * is answered 40105, like the real server.
 */
public class AccountArea implements StandInServer.Area {

    private final Random random = new Random();

    @Override
    public void register(final StandInServer server) {
        server.on("GET", "/dorado/api/v1.0/phone/status", request -> {
            Reply slider = slider(server, request.param("phone"), request.param("afs_session_id"));
            if (slider != null) {
                return slider;
            }
            JsonObject user = server.find("users", "phone", request.param("phone"));
            JsonObject reply = new JsonObject();
            reply.addProperty("newUser", user == null);
            reply.addProperty("has_password", user != null && user.has("password"));
            return Reply.ok(reply);
        });
        // The agreement and privacy pages (per channel), shown before and after consent.
        for (String page : account(server).getAsJsonObject("pages").keySet()) {
            server.on("GET", "m/" + page, request -> new Reply(200,
                    account(server).getAsJsonObject("pages").get(page).getAsString(), "text/html;charset=UTF-8"));
        }
        for (String scene : new String[]{"login", "other", "message"}) {
            server.on("GET", "NoCaptchaWebview/" + scene, request -> sliderPage(server, scene));
        }
        server.on("GET", "/dorado/api/v2.0/captcha", request -> sendCaptcha(server, request));
        server.on("GET", "/dorado/api/v1.1/voice/captcha", request -> sendCaptcha(server, request));
        server.on("GET", "/dorado/api/v1.0/captcha/check", request -> {
            if (!takeCaptcha(server, request.param("phone"), request.param("captcha"))) {
                return Reply.error(406, 40103, "验证码错误");
            }
            JsonObject reply = new JsonObject();
            String token = UUID.randomUUID().toString();
            account(server).getAsJsonObject("captcha_tokens").addProperty(token, request.param("phone"));
            reply.addProperty("captcha_token", token);
            return Reply.ok(reply);
        });

        server.on("POST", "/dorado/api/v1.0/login/captcha", request -> {
            JsonObject body = request.json();
            String phone = string(body, "phone");
            if (!takeCaptcha(server, phone, string(body, "captcha"))) {
                return Reply.error(406, 40103, "验证码错误");
            }
            JsonObject user = server.find("users", "phone", phone);
            if (user == null) {
                user = newUser(server, phone, null);
            }
            return loggedIn(user);
        });
        server.on("POST", "/dorado/api/v1.0/signup", request -> {
            JsonObject body = request.json();
            String phone = string(body, "phone");
            if (server.find("users", "phone", phone) != null) {
                return Reply.error(406, 40101, "该手机号已注册");
            }
            if (!takeCaptcha(server, phone, string(body, "captcha"))) {
                return Reply.error(406, 40103, "验证码错误");
            }
            return loggedIn(newUser(server, phone, string(body, "password")));
        });
        server.on("POST", "/dorado/api/v1.0/forget/password", request -> {
            JsonObject body = request.json();
            String phone = string(body, "phone");
            JsonObject user = server.find("users", "phone", phone);
            if (user == null) {
                return Reply.error(406, 40102, "该手机号未注册");
            }
            if (!takeCaptcha(server, phone, string(body, "captcha"))) {
                return Reply.error(406, 40103, "验证码错误");
            }
            Reply weak = checkPassword(string(body, "password"));
            if (weak != null) {
                return weak;
            }
            user.addProperty("password", string(body, "password"));
            return loggedIn(user);
        });
        // Setting a password after a captcha login, or changing it with the old one or a captcha.
        onUser(server, "POST", "/turbot/api/v1.0/user/password", (request, user) -> {
            JsonObject body = request.json();
            String old = string(body, "old_password");
            String captcha = string(body, "captcha");
            if (old != null && !old.equals(string(user, "password"))) {
                return Reply.error(406, 40106, "原密码错误");
            }
            if (old == null && captcha != null && !takeCaptcha(server, string(user, "phone"), captcha)) {
                return Reply.error(406, 40103, "验证码错误");
            }
            Reply weak = checkPassword(string(body, "password"));
            if (weak != null) {
                return weak;
            }
            user.addProperty("password", string(body, "password"));
            return Reply.ok(token(user));
        });
        onUser(server, "PUT", "/turbot/api/v1.0/user/phone", (request, user) -> {
            JsonObject body = request.json();
            JsonObject tokens = account(server).getAsJsonObject("captcha_tokens");
            String oldPhone = takeToken(tokens, string(body, "old_phone_captcha_token"));
            String newPhone = takeToken(tokens, string(body, "new_phone_captcha_token"));
            if (oldPhone == null || !oldPhone.equals(string(user, "phone")) || newPhone == null) {
                return Reply.error(406, 40103, "验证码已失效");
            }
            if (server.find("users", "phone", newPhone) != null) {
                return Reply.error(400, 40216, "该手机号已注册");
            }
            user.addProperty("phone", newPhone);
            return Reply.ok(token(user));
        });

        server.on("POST", "/dorado/api/v1.0/login/wechat/oauth", request -> {
            // The union id comes from the posted code alone ("union-" plus the code). No call is
            // made to WeChat to exchange the code.
            String union = "union-" + string(request.json(), "code");
            JsonObject user = server.find("users", "wx_union_id", union);
            if (user != null) {
                return loggedIn(user);
            }
            return weChatError(40202, "微信未绑定手机号", union, UUID.randomUUID().toString());
        });
        server.on("POST", "/dorado/api/v1.0/login/wechat/bind/phone", request -> bindPhone(server, request, false));
        server.on("POST", "/dorado/api/v1.0/login/wechat/force/bind/phone", request -> bindPhone(server, request, true));
        onUser(server, "GET", "/turbot/api/v1.0/user/wxunionid", (request, user) ->
                Reply.ok("wx_union_id", user.get("wx_union_id")));
        onUser(server, "POST", "/turbot/api/v1.0/app/bind/wechat", (request, user) -> {
            String union = "union-" + string(request.json(), "code");
            JsonObject owner = server.find("users", "wx_union_id", union);
            if (owner == user) {
                return Reply.error(400, 40217, "微信号一致");
            }
            if (owner != null || user.has("wx_union_id")) {
                return weChatError(owner != null ? 40207 : 40208, owner != null ? "当前微信号已绑定其他账号" : "是否更换微信绑定", union, null);
            }
            return bindWeChat(user, union);
        });
        onUser(server, "POST", "/turbot/api/v1.0/app/force/bind/wechat", (request, user) -> {
            String union = string(request.json(), "union_id");
            JsonObject owner = server.find("users", "wx_union_id", union);
            if (owner != null) {
                owner.remove("wx_union_id");
            }
            return bindWeChat(user, union);
        });

        // ---- the student ----
        onUser(server, "GET", "/turbot/api/v1.0/student/info", (request, user) -> Reply.ok(student(user)));
        onUser(server, "POST", "/turbot/api/v1.0/student/info", (request, user) -> {
            JsonObject body = request.json();
            JsonObject student = user.getAsJsonObject("student");
            if (body.has("name")) {
                String name = string(body, "name").trim();
                if (name.length() < 2 || name.length() > 5) {
                    return Reply.error(406, 40108, "姓名需为2-5个字");
                }
                student.addProperty("name", name);
            }
            if (body.has("gender")) {
                JsonObject gender = new JsonObject();
                gender.addProperty("id", string(body, "gender"));
                gender.addProperty("zh", "1".equals(string(body, "gender")) ? "男" : "女");
                student.add("gender", gender);
            }
            if (body.has("grade")) {
                JsonObject grade = server.find("grades", "id", string(body, "grade"));
                if (grade == null) {
                    return Reply.error(406, 40402, "年级不存在");
                }
                student.add("grade", grade.deepCopy());
            }
            if (body.has("location_id")) {
                JsonObject location = region(server, string(body, "location_id"));
                if (location == null) {
                    return Reply.error(406, 40403, "地区不存在");
                }
                student.add("location", location);
            }
            if (body.has("profile_photo_url")) {
                student.addProperty("profile_photo", string(body, "profile_photo_url"));
                student.addProperty("is_custom_avatar", true);
            }
            syncStudent(user);
            return Reply.ok(student(user));
        });
        onUser(server, "POST", "/turbot/api/v1.0/user/student/list", (request, user) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("current_student_id", string(user.getAsJsonObject("student"), "id"));
            reply.add("student_list", students(user));
            return Reply.ok(reply);
        });
        onUser(server, "POST", "/dorado/api/v1.0/user/current/student", (request, user) -> {
            String id = string(request.json(), "new_student_id");
            for (JsonElement e : students(user)) {
                if (id != null && id.equals(string(e.getAsJsonObject(), "id"))) {
                    syncStudent(user);
                    user.add("student", e.getAsJsonObject());
                    JsonObject reply = token(user);
                    reply.add("student", e.getAsJsonObject());
                    return Reply.ok(reply);
                }
            }
            return Reply.error(406, 40401, "学生不存在");
        });

        // ---- crystals and the Me tab's badges (all by the current student) ----
        onUser(server, "GET", "api/v1.0/student/xpoint/count", (request, user) -> {
            int sum = 0;
            for (JsonObject record : mine(server, "xpoints", user)) {
                sum += record.get("num").getAsInt();
            }
            return Reply.ok("xpoint_count", new JsonPrimitive(sum));
        });
        onUser(server, "POST", "api/v1.0/student/xpoint/detail", (request, user) -> {
            JsonObject body = request.json();
            int start = body.has("start") ? body.get("start").getAsInt() : 0;
            int length = body.has("length") ? body.get("length").getAsInt() : 20;
            java.util.List<JsonObject> records = mine(server, "xpoints", user);
            JsonArray page = new JsonArray();
            int total = 0;
            for (int i = 0; i < records.size(); i++) {
                total += records.get(i).get("num").getAsInt();
                if (i >= start && i < start + length) {
                    JsonObject item = records.get(i).deepCopy();
                    item.addProperty("count", total);
                    page.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", total);
            reply.addProperty("count", records.size());
            reply.add("list", page);
            return Reply.ok(reply);
        });
        onUser(server, "GET", "api/v1.0/common/feedback/redpoint", (request, user) -> {
            boolean red = false;
            for (JsonObject feedback : mine(server, "feedbacks", user)) {
                red |= feedback.has("reply") && !feedback.has("read");
            }
            return Reply.ok("red_point", new JsonPrimitive(red));
        });
        onUser(server, "GET", "api/v1.0/student/learn/track", (request, user) -> {
            JsonObject reply = new JsonObject();
            for (JsonObject track : mine(server, "learn_tracks", user)) {
                reply.add("result_id", track.get("result_id"));
            }
            return Reply.ok(reply);
        });
        server.on("GET", "api/v1.2/referral/latest", request ->
                Reply.ok("active_status", account(server).getAsJsonObject("referral").get("active_status")));
        onUser(server, "GET", "api/v1.0/student/unpaid/order/count", (request, user) -> {
            int count = 0;
            for (JsonObject order : mine(server, "orders", user)) {
                count += "unpaid".equals(string(order, "status")) ? 1 : 0;
            }
            return Reply.ok("count", new JsonPrimitive(count));
        });
        onUser(server, "GET", "api/v1.1/work-wall/activity/hint", (request, user) -> {
            int unseen = 0;
            for (JsonObject work : mine(server, "works", user)) {
                unseen += work.has("seen") ? 0 : 1;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("work_wall_count", unseen);
            reply.addProperty("is_exist_new_work", unseen > 0);
            return Reply.ok(reply);
        });
        onUser(server, "GET", "api/v1.0/user/balance", (request, user) -> {
            float frozen = 0, balance = 0;
            for (JsonObject order : mine(server, "orders", user)) {
                if ("refund".equals(string(order, "status"))) {
                    balance += order.get("amount").getAsFloat();
                }
                if ("unpaid".equals(string(order, "status")) && order.has("balance_used")) {
                    frozen += order.get("balance_used").getAsFloat();
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("balance", balance);
            reply.addProperty("frozen", frozen);
            reply.addProperty("available", balance - frozen);
            return Reply.ok(reply);
        });

        // The order and coupon pages' tabs, one per kind of course ("order_tabs"), with their pages.
        onUser(server, "GET", "api/v1.0/curriculum/select/list", (request, user) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : account(server).getAsJsonArray("order_tabs")) {
                JsonObject tab = e.getAsJsonObject().deepCopy();
                tab.addProperty("orderUrl", server.url() + "m/my/orders?curriculum=" + string(tab, "id"));
                tab.addProperty("couponUrl", server.url() + "m/my/coupons?curriculum=" + string(tab, "id"));
                list.add(tab);
            }
            return Reply.ok(list);
        });

        // ---- delivery addresses (at most 10; the first one is the default) ----
        onUser(server, "GET", "api/v1.2/student/consignee/list", (request, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : mine(server, "consignees", user)) {
                list.add(c);
            }
            return Reply.ok("consignee_list", list);
        });
        onUser(server, "PUT", "api/v1.2/student/consignee/upsert", (request, user) -> {
            JsonObject body = request.json();
            String phone = string(body, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Reply.error(406, 40002, "手机号格式错误");
            }
            java.util.List<JsonObject> mine = mine(server, "consignees", user);
            JsonObject kept = null;
            for (JsonObject c : mine) {
                if (c.get("id").getAsString().equals(string(body, "id"))) {
                    kept = c;
                }
            }
            if (kept == null) {
                if (mine.size() >= 10) {
                    return Reply.error(406, 40501, "最多添加10个收货地址");
                }
                kept = new JsonObject();
                kept.addProperty("id", UUID.randomUUID().toString());
                kept.addProperty("student_id", studentId(user));
                account(server).getAsJsonArray("consignees").add(kept);
            }
            for (String key : new String[]{"name", "phone", "address", "province", "city", "district"}) {
                if (body.has(key)) {
                    kept.add(key, body.get(key));
                }
            }
            boolean makeDefault = mine.isEmpty() || (body.has("is_default") && body.get("is_default").getAsBoolean());
            if (makeDefault) {
                setDefault(mine, kept);
            } else if (!kept.has("is_default")) {
                kept.addProperty("is_default", false);
            }
            return Reply.ok(kept);
        });
        onUser(server, "PUT", "api/v1.2/student/consignee/setdefault", (request, user) -> {
            for (JsonObject c : mine(server, "consignees", user)) {
                if (c.get("id").getAsString().equals(string(request.json(), "id"))) {
                    setDefault(mine(server, "consignees", user), c);
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.error(406, 40502, "地址不存在");
        });
        onUser(server, "DELETE", "api/v1.2/student/consignee/delete", (request, user) -> {
            JsonArray all = account(server).getAsJsonArray("consignees");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (studentId(user).equals(string(c, "student_id")) && c.get("id").getAsString().equals(string(request.json(), "id"))) {
                    all.remove(i);
                    java.util.List<JsonObject> rest = mine(server, "consignees", user);
                    if (c.get("is_default").getAsBoolean() && !rest.isEmpty()) {
                        setDefault(rest, rest.get(0));
                    }
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.error(406, 40502, "地址不存在");
        });

        // ---- feedback ----
        server.on("GET", "api/v1.0/common/feedback/category", request ->
                Reply.ok("category_list", account(server).get("feedback_categories")));
        onUser(server, "POST", "api/v1.1/common/student/feedback", (request, user) -> {
            JsonObject body = request.json();
            String content = string(body, "feedback_content");
            if (content == null || content.trim().isEmpty()) {
                return Reply.error(406, 40601, "请填写反馈内容");
            }
            JsonObject kept = body.deepCopy();
            kept.addProperty("student_id", studentId(user));
            account(server).getAsJsonArray("feedbacks").add(kept);
            return Reply.ok(new JsonObject());
        });

        // ---- referral posters, notices, regions, textbook versions ----
        server.on("GET", "api/v1.2/referral/poster", request -> {
            JsonObject referral = account(server).getAsJsonObject("referral");
            JsonObject reply = new JsonObject();
            JsonArray posters = new JsonArray();
            if (String.valueOf(referral.get("referral_id").getAsInt()).equals(request.param("referral_id"))) {
                for (JsonElement poster : referral.getAsJsonArray("posters")) {
                    JsonObject item = poster.getAsJsonObject().deepCopy();
                    item.addProperty("cover_url", server.url() + item.get("cover_url").getAsString());
                    posters.add(item);
                }
            }
            reply.add("poster_list", posters);
            return Reply.ok(reply);
        });
        server.on("GET", "api/v1.2/referral/sentence", request -> {
            JsonArray sentences = new JsonArray();
            for (JsonElement s : account(server).getAsJsonObject("referral").getAsJsonArray("sentences")) {
                JsonObject item = new JsonObject();
                item.add("content", s);
                sentences.add(item);
            }
            return Reply.ok("sentence_list", sentences);
        });
        onUser(server, "GET", "/tequila/message", (request, user) -> {
            int start = request.param("start") == null ? 0 : Integer.parseInt(request.param("start"));
            int length = request.param("length") == null ? 10 : Integer.parseInt(request.param("length"));
            java.util.List<JsonObject> notices = mine(server, "notices", user);
            JsonArray page = new JsonArray();
            for (int i = start; i < notices.size() && i < start + length; i++) {
                JsonObject notice = notices.get(i).deepCopy();
                JsonObject extras = notice.getAsJsonObject("extras");
                if (extras != null && extras.has("reportUrl") && !string(extras, "reportUrl").startsWith("http")) {
                    extras.addProperty("reportUrl", server.url() + string(extras, "reportUrl"));
                }
                page.add(notice);
            }
            return Reply.ok("messageList", page);
        });
        server.on("GET", "api/v1.1/common/location/all", request -> Reply.ok(account(server).get("regions")));
        onUser(server, "GET", "vodka/version/subjectList", (request, user) -> {
            JsonArray list = new JsonArray();
            JsonObject chosen = account(server).getAsJsonObject("chosen_versions");
            for (JsonElement e : account(server).getAsJsonArray("subject_versions")) {
                JsonObject subject = e.getAsJsonObject().deepCopy();
                JsonElement mine = chosen.get(studentId(user) + "/" + string(subject, "subjectID"));
                if (mine != null) {
                    for (String key : mine.getAsJsonObject().keySet()) {
                        subject.add(key, mine.getAsJsonObject().get(key));
                    }
                }
                list.add(subject);
            }
            return Reply.ok("versionList", list);
        });
        onUser(server, "POST", "vodka/version/subjectList", (request, user) -> {
            JsonObject chosen = account(server).getAsJsonObject("chosen_versions");
            JsonArray items = request.json().getAsJsonArray("versionList");
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                chosen.add(studentId(user) + "/" + string(item, "subjectID"), item);
            }
            return Reply.ok(new JsonObject());
        });
    }

    // ---- captchas ----

    private Reply sendCaptcha(StandInServer server, Request request) {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.error(406, 40002, "手机号格式错误");
        }
        Reply slider = slider(server, phone, request.param("afs_session_id"));
        if (slider != null) {
            return slider;
        }
        JsonObject sent = account(server).getAsJsonObject("captcha_sent");
        long now = System.currentTimeMillis();
        if (sent.has(phone) && now - sent.get(phone).getAsLong() < 60_000) {
            return Reply.error(400, 40104, "{\"limit\":60}");
        }
        sent.addProperty(phone, now);
        // No SMS or voice call goes out. The code is only stored under "captchas" for the phone
        // and replaces any earlier one; it is a random 0 to 9999, zero-padded, so 42 is kept as
        // "0042".
        account(server).getAsJsonObject("captchas").addProperty(phone, String.format("%04d", random.nextInt(10000)));
        return Reply.ok(new JsonObject());
    }

    /** Whether code is the captcha last sent to phone; a matching code is used up. */
    private static boolean takeCaptcha(StandInServer server, String phone, String code) {
        JsonObject captchas = account(server).getAsJsonObject("captchas");
        if (phone == null || code == null || !captchas.has(phone) || !captchas.get(phone).getAsString().equals(code)) {
            return false;
        }
        captchas.remove(phone);
        return true;
    }

    /**
     * 40105 (slider check) from the fourth request of a phone; a session the slider page handed
     * out (used once) resets the count.
     */
    private static Reply slider(StandInServer server, String phone, String sliderSession) {
        if (phone == null) {
            return null;
        }
        JsonObject asked = account(server).getAsJsonObject("asked");
        JsonObject sessions = account(server).getAsJsonObject("slider_sessions");
        boolean checked = sliderSession != null && sessions.has(sliderSession);
        if (checked) {
            sessions.remove(sliderSession);
        }
        int times = checked ? 0 : (asked.has(phone) ? asked.get(phone).getAsInt() : 0) + 1;
        asked.addProperty(phone, times);
        return times > 3 ? Reply.error(400, 40105, "需要滑块验证") : null;
    }

    /**
     * The slider page SliderCheckUtil opens (main url + "NoCaptchaWebview/" + scene): sliding the
     * knob to the end hands a one-time session to the app's "Callback" bridge.
     */
    private static Reply sliderPage(StandInServer server, String scene) {
        String session = UUID.randomUUID().toString();
        account(server).getAsJsonObject("slider_sessions").addProperty(session, scene);
        // The page checks only that the knob reaches 100 before it hands the session to the app.
        String result = "{\"afs_token\":\"" + session + "\",\"afs_sig\":\"stand-in\",\"afs_session_id\":\""
                + session + "\",\"afs_scene\":\"" + scene + "\"}";
        return new Reply(200, "<html><body><p>向右拖动滑块完成验证</p>"
                + "<input id=\"k\" type=\"range\" min=\"0\" max=\"100\" value=\"0\" onchange=\"if(this.value==100)"
                + "Callback.redirect('getSlideData',['" + result.replace("\"", "&quot;") + "'])\"></body></html>",
                "text/html;charset=UTF-8");
    }

    private static String takeToken(JsonObject tokens, String token) {
        if (token == null || !tokens.has(token)) {
            return null;
        }
        String phone = tokens.get(token).getAsString();
        tokens.remove(token);
        return phone;
    }

    private static Reply checkPassword(String password) {
        if (password == null || !password.matches("(?![0-9]+$)(?![a-zA-Z]+$)\\S{8,16}")) {
            return Reply.error(406, 40107, "密码需为8-16位字母和数字组合");
        }
        return null;
    }

    // ---- users and students ----

    private JsonObject newUser(StandInServer server, String phone, String password) {
        JsonObject user = new JsonObject();
        String n = String.valueOf(server.list("users").size() + 1);
        user.addProperty("user_id", "u" + n + "-" + UUID.randomUUID().toString().substring(0, 4));
        user.addProperty("phone", phone);
        if (password != null) {
            user.addProperty("password", password);
        }
        JsonObject student = new JsonObject();
        student.addProperty("id", "s-" + user.get("user_id").getAsString());
        student.addProperty("phone", phone);
        JsonObject gender = new JsonObject();
        gender.addProperty("id", "1");
        gender.addProperty("zh", "男");
        student.add("gender", gender);
        user.add("student", student);
        server.list("users").add(user);
        return user;
    }

    private static Reply loggedIn(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("students");
        reply.addProperty("has_password", user.has("password"));
        return Reply.ok(reply);
    }

    private static JsonObject token(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString());
        JsonObject reply = new JsonObject();
        reply.add("token", user.get("token"));
        return reply;
    }

    private Reply bindPhone(StandInServer server, Request request, boolean force) {
        JsonObject body = request.json();
        String phone = string(body, "phone");
        if (!force && !takeCaptcha(server, phone, string(body, "captcha"))) {
            return Reply.error(406, 40103, "验证码错误");
        }
        JsonObject user = server.find("users", "phone", phone);
        if (user == null) {
            user = newUser(server, phone, null);
        } else if (!force && user.has("wx_union_id") && !user.get("wx_union_id").getAsString().equals(string(body, "union_id"))) {
            return Reply.error(400, 40208, "该手机号已绑定其他微信，是否换绑？");
        }
        JsonObject owner = server.find("users", "wx_union_id", string(body, "union_id"));
        if (owner != null && owner != user) {
            owner.remove("wx_union_id");
        }
        user.addProperty("wx_union_id", string(body, "union_id"));
        return loggedIn(user);
    }

    /** A 400 whose data names the WeChat account (and the auth code a phone binding takes, if any). */
    private static Reply weChatError(int code, String msg, String union, String authCode) {
        JsonObject data = new JsonObject();
        data.addProperty("union_id", union);
        data.addProperty("open_id", "open-" + union);
        if (authCode != null) {
            data.addProperty("auth_code", authCode);
        }
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("msg", msg);
        error.add("data", data);
        return new Reply(400, error.toString(), "application/json;charset=UTF-8");
    }

    private static Reply bindWeChat(JsonObject user, String union) {
        user.addProperty("wx_union_id", union);
        return Reply.ok("wx_union_id", user.get("wx_union_id"));
    }

    /** A handler of an endpoint of the logged-in user. */
    interface UserHandler {
        Reply handle(Request request, JsonObject user) throws Exception;
    }

    /** An endpoint of the logged-in, usable user (others are refused by server.onLoggedIn). */
    private static void onUser(StandInServer server, String method, String path, UserHandler handler) {
        server.onLoggedIn(method, path, request -> handler.handle(request, server.user(request)));
    }

    private static JsonObject student(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.add("student", user.get("student"));
        return reply;
    }

    private static String studentId(JsonObject user) {
        return user.getAsJsonObject("student").get("id").getAsString();
    }

    /** The user's students: the current one and those in "students". */
    private static JsonArray students(JsonObject user) {
        if (!user.has("students")) {
            JsonArray list = new JsonArray();
            list.add(user.get("student"));
            user.add("students", list);
        }
        return user.getAsJsonArray("students");
    }

    /** Puts the current student (which may have been edited) back into the user's list. */
    private static void syncStudent(JsonObject user) {
        JsonArray list = students(user);
        for (int i = 0; i < list.size(); i++) {
            if (studentId(user).equals(string(list.get(i).getAsJsonObject(), "id"))) {
                list.set(i, user.get("student"));
            }
        }
    }

    /** Entries of account[key] whose student_id is the user's current student. */
    private static java.util.List<JsonObject> mine(StandInServer server, String key, JsonObject user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : account(server).getAsJsonArray(key)) {
            if (studentId(user).equals(string(e.getAsJsonObject(), "student_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static void setDefault(java.util.List<JsonObject> all, JsonObject chosen) {
        for (JsonObject c : all) {
            c.addProperty("is_default", c == chosen);
        }
        chosen.addProperty("is_default", true);
    }

    /** The student location for a region code: its names up the tree from "regions". */
    private static JsonObject region(StandInServer server, String code) {
        JsonObject regions = account(server).getAsJsonObject("regions");
        java.util.List<String> names = new java.util.ArrayList<>();
        String current = code;
        boolean found = true;
        while (found && !"100000".equals(current)) {
            found = false;
            for (String parent : regions.keySet()) {
                for (JsonElement e : regions.getAsJsonArray(parent)) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.has(current)) {
                        names.add(0, item.get(current).getAsString());
                        current = parent;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        if (names.isEmpty() || !"100000".equals(current)) {
            return null;
        }
        JsonObject location = new JsonObject();
        location.addProperty("id", code);
        location.addProperty("province", names.get(0));
        location.addProperty("city", names.size() > 1 ? names.get(1) : names.get(0));
        location.addProperty("zh", String.join(" ", names));
        return location;
    }

    private static JsonObject account(StandInServer server) {
        JsonObject account = server.data().getAsJsonObject("account");
        for (String key : new String[]{"captchas", "captcha_sent", "asked", "captcha_tokens", "chosen_versions", "slider_sessions"}) {
            if (!account.has(key)) {
                account.add(key, new JsonObject());
            }
        }
        return account;
    }

    private static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
