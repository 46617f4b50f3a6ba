package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in endpoints of the live classroom: the room's pull urls and info, joining it
 * and its heartbeat, its live status, the teacher's quick question and the replies, the points
 * and combo rankings, the max combo, reward boxes, casting, going on the mic (apply, cancel,
 * status, RTC token), key points taken in class, rating the lesson, the previous lesson's MVPs,
 * one-touch praise and tutors' points. Part of the stand-in server (StandInServer).
 * Data: "live" in data.json ("rooms" per lesson and class, "questions" the teacher asked,
 * "points", "combos", "boxes", "mvps", "praises", "tutor_points"); what the app sends is kept in "live" as well ("tokens",
 * "replies", "mic_queue", "opened_boxes", "screens").
 */
public class LiveArea implements StandInServer.Area {

    private StandInServer server;

    @Override
    public void register(final StandInServer server) {
        this.server = server;

        server.on("GET", "rex/url/pull", request -> {
            JsonObject room = room(request.param("lesson_id"));
            if (room == null) {
                return Reply.error(400, 40400, "no live room for this lesson");
            }
            JsonObject reply = new JsonObject();
            reply.add("class_id", room.get("class_id"));
            reply.add("videos", room.get("videos"));
            reply.add("is_publishing", room.get("is_publishing"));
            reply.addProperty("time_now", System.currentTimeMillis() / 1000L);
            reply.addProperty("duration", 0);
            return Reply.ok(reply);
        });

        server.on("GET", "rex/liveroom/info", request -> {
            JsonObject room = room(request.param("lesson_id"));
            if (room == null || !room.get("class_id").getAsString().equals(request.param("class_id"))) {
                return Reply.error(400, 40400, "no live room for this class");
            }
            JsonObject lesson = server.find("lessons", "lesson_id", request.param("lesson_id"));
            JsonObject student = student(request.param("student_id"));
            JsonObject classInfo = new JsonObject();
            for (String key : new String[]{"class_name", "chat_room_id", "tutor_id", "tutor_name"}) {
                classInfo.add(key, room.get(key));
            }
            JsonObject lessonInfo = new JsonObject();
            lessonInfo.add("curriculum_id", lesson.get("curriculum_id"));
            lessonInfo.add("lesson_title", lesson.get("title"));
            lessonInfo.add("lesson_num", lesson.get("lesson_num"));
            for (String key : new String[]{"lecturer_id", "lecturer_name", "lecturer_portrait", "lesson_start_time",
                    "lesson_end_time", "is_lesson_end"}) {
                lessonInfo.add(key, room.get(key));
            }
            lessonInfo.add("mvp_list", new JsonArray());
            JsonObject studentInfo = new JsonObject();
            studentInfo.add("name", student == null ? null : student.get("name"));
            // The IM stand-in takes any token for the account that logs in.
            studentInfo.addProperty("yunxin_token", "im-" + request.param("student_id"));
            JsonObject reply = new JsonObject();
            reply.add("class_info", classInfo);
            reply.add("lesson_info", lessonInfo);
            reply.add("student_info", studentInfo);
            return Reply.ok(reply);
        });

        // Joining gives the student a new room token; an older one stops being valid (kicked).
        server.on("POST", "rex/user/join", request -> {
            JsonObject body = request.json();
            if (room(body.get("lesson_id").getAsString()) == null) {
                return Reply.error(400, 40400, "no live room for this lesson");
            }
            String token = UUID.randomUUID().toString();
            state("tokens").addProperty(body.get("student_id").getAsString(), token);
            JsonObject reply = new JsonObject();
            reply.addProperty("liveroom_token", token);
            return Reply.ok(reply);
        });

        server.on("POST", "rex/heart/beat", request -> {
            JsonObject body = request.json();
            JsonElement current = state("tokens").get(body.get("student_id").getAsString());
            JsonElement sent = body.get("liveroom_token");
            if (current == null || sent == null || !current.getAsString().equals(sent.getAsString())) {
                return Reply.error(400, 40020, "this room token is no longer valid");
            }
            JsonObject beats = state("heartbeats");
            String student = body.get("student_id").getAsString();
            beats.addProperty(student, beats.has(student) ? beats.get(student).getAsInt() + 1 : 1);
            return Reply.ok(new JsonObject());
        });

        server.on("GET", "common/rex/status", request -> {
            String lessonId = request.param("lesson_id");
            JsonObject reply = new JsonObject();
            reply.addProperty("question_running", openQuestion(lessonId) != null);
            JsonObject room = room(lessonId);
            reply.addProperty("before_class_exercise_running", room != null && room.has("entering_running")
                    && room.get("entering_running").getAsBoolean());
            return Reply.ok(reply);
        });

        // The question the teacher is asking now, and whether the student answered it.
        server.on("GET", "question/rex/replied", request -> {
            String lessonId = request.param("lesson_id");
            JsonObject question = openQuestion(lessonId);
            JsonObject reply = new JsonObject();
            if (question == null) {
                reply.addProperty("ask_status", 0);
                reply.addProperty("is_answered", 1);
                return Reply.ok(reply);
            }
            String studentId = studentOf(request);
            reply.addProperty("ask_status", 1);
            reply.addProperty("is_answered", replyOf(studentId, lessonId, question.get("round_num").getAsInt()) != null ? 1 : 0);
            reply.add("question_type", question.get("question_type"));
            reply.add("round_num", question.get("round_num"));
            return Reply.ok(reply);
        });

        server.on("POST", "question/rex/reply", request -> {
            JsonObject body = request.json();
            String lessonId = body.get("lesson_id").getAsString();
            int round = body.get("round_num").getAsInt();
            JsonObject question = openQuestion(lessonId);
            if (question == null || question.get("round_num").getAsInt() != round) {
                return Reply.error(400, 40010, "this question is closed");
            }
            JsonObject kept = body.deepCopy();
            kept.addProperty("student_id", studentOf(request));
            stateList("replies").add(kept);
            return Reply.ok(new JsonObject());
        });

        // Points rankings, of one lesson (lesson_id) or of the whole course (curriculum_id), in a class.
        server.on("POST", "xpoint/living/rank", request -> {
            String lessonId = request.param("lesson_id");
            String curriculumId = request.param("curriculum_id");
            JsonObject totals = new JsonObject();
            JsonObject names = new JsonObject();
            for (JsonElement e : live().getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("class_id").getAsString().equals(request.param("class_id"))) {
                    continue;
                }
                JsonObject lesson = server.find("lessons", "lesson_id", p.get("lesson_id").getAsString());
                boolean counts = lessonId != null ? lessonId.equals(p.get("lesson_id").getAsString())
                        : lesson != null && lesson.get("curriculum_id").getAsString().equals(curriculumId);
                if (counts) {
                    String id = p.get("student_id").getAsString();
                    totals.addProperty(id, (totals.has(id) ? totals.get(id).getAsInt() : 0) + p.get("num").getAsInt());
                    names.add(id, p.get("student_name"));
                }
            }
            JsonArray students = new JsonArray();
            for (String id : totals.keySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("student_id", id);
                s.add("student_name", names.get(id));
                s.add("num", totals.get(id));
                students.add(s);
            }
            JsonObject reply = new JsonObject();
            reply.add("students", rank(students, "num"));
            return Reply.ok(reply);
        });

        server.on("POST", "continue_true_record/rex/student_rank", request -> {
            JsonObject body = request.json();
            JsonArray list = new JsonArray();
            for (JsonElement e : live().getAsJsonArray("combos")) {
                JsonObject c = e.getAsJsonObject();
                if (body.has("lesson_id") && c.get("lesson_id").getAsString().equals(body.get("lesson_id").getAsString())) {
                    list.add(c.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("list", rank(list, "continue_true_num"));
            return Reply.ok(reply);
        });

        server.on("POST", "continue_true_record/rex/student_continue_true_count", request -> {
            JsonObject body = request.json();
            String studentId = studentOf(request);
            int best = 0;
            int top = 0;
            for (JsonElement e : live().getAsJsonArray("combos")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("lesson_id").getAsString().equals(body.get("lesson_id").getAsString())) {
                    continue;
                }
                top = Math.max(top, c.get("continue_true_num").getAsInt());
                if (c.get("student_id").getAsString().equals(studentId)) {
                    best = c.get("continue_true_num").getAsInt();
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("continue_true_num", best);
            reply.addProperty("is_num_one", best > 0 && best == top);
            return Reply.ok(reply);
        });

        // The box the student has not opened yet, and opening it.
        server.on("POST", "xpoint/box/entry", request -> {
            JsonObject box = unopenedBox(request.param("lesson_id"), studentOf(request));
            JsonObject reply = new JsonObject();
            if (box != null) {
                reply.add("box_id", box.get("box_id"));
                reply.add("box_type", box.get("box_type"));
            }
            return Reply.ok(reply);
        });

        server.on("POST", "xpoint/box", request -> {
            String studentId = studentOf(request);
            JsonObject box = unopenedBox(request.param("lesson_id"), studentId);
            if (box == null || !box.get("box_id").getAsString().equals(request.param("box_id"))) {
                return Reply.error(400, 5305, "this box is already opened");
            }
            JsonObject opened = new JsonObject();
            opened.add("box_id", box.get("box_id"));
            opened.addProperty("student_id", studentId);
            stateList("opened_boxes").add(opened);
            JsonObject reply = new JsonObject();
            reply.add("point_num", box.get("point_num"));
            return Reply.ok(reply);
        });

        server.on("POST", "lesson/cast/screen", request -> {
            stateList("screens").add(request.json());
            return Reply.ok(new JsonObject());
        });

        // Going on the mic: the queue of students who asked, per lesson.
        server.onLoggedIn("GET", "lianmai/ask-connect", request -> {
            String studentId = studentOf(request);
            JsonArray queue = queue(request.param("lesson_id"));
            if (!contains(queue, studentId)) {
                queue.add(studentId);
            }
            return Reply.ok(new JsonObject());
        });

        server.on("GET", "lianmai/cancel/ask-connect", request -> {
            JsonArray queue = queue(request.param("lesson_id"));
            String studentId = studentOf(request);
            for (int i = 0; i < queue.size(); i++) {
                if (queue.get(i).getAsString().equals(studentId)) {
                    queue.remove(i);
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.error(400, 40040, "not in the queue");
        });

        server.on("GET", "lianmai/status", request -> {
            JsonObject room = room(request.param("lesson_id"));
            JsonArray queue = queue(request.param("lesson_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("is_open_lianmai", room != null && room.has("mic_open") && room.get("mic_open").getAsBoolean());
            reply.addProperty("is_in_lianmai_list", contains(queue, studentOf(request)));
            reply.addProperty("is_lianmai_go_on", false);
            reply.addProperty("apply_count", queue.size());
            return Reply.ok(reply);
        });

        server.on("GET", "lianmai/token", request -> {
            String studentId = studentOf(request);
            if (!contains(queue(request.param("lesson_id")), studentId)) {
                return Reply.error(400, 40041, "not called to the mic");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("channel_id", "mic-" + request.param("lesson_id"));
            reply.addProperty("appid", "stand-in");
            reply.addProperty("nonce", UUID.randomUUID().toString());
            reply.addProperty("timestamp", System.currentTimeMillis() / 1000L);
            reply.addProperty("user_id", studentId);
            reply.addProperty("token", UUID.randomUUID().toString());
            return Reply.ok(reply);
        });

        // The previous lesson's MVPs of this class, shown in the chat.
        server.on("GET", "xpoint/lastlesson/mvp", request -> {
            JsonObject lesson = server.find("lessons", "lesson_id", request.param("lesson_id"));
            JsonArray mvps = new JsonArray();
            if (lesson != null) {
                for (JsonElement e : server.list("lessons")) {
                    JsonObject previous = e.getAsJsonObject();
                    if (previous.get("curriculum_id").equals(lesson.get("curriculum_id"))
                            && previous.get("lesson_num").getAsInt() == lesson.get("lesson_num").getAsInt() - 1) {
                        for (JsonElement m : live().getAsJsonArray("mvps")) {
                            JsonObject mvp = m.getAsJsonObject();
                            if (mvp.get("lesson_id").equals(previous.get("lesson_id"))
                                    && mvp.get("class_id").getAsString().equals(request.param("class_id"))) {
                                mvps.add(mvp);
                            }
                        }
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("mvp_list", mvps);
            return Reply.ok(reply);
        });

        // Whether the teacher's one-touch praise (of a kind, in a lesson) included this student.
        server.on("GET", "one_key_praise/panda/student/is_praise", request -> {
            String studentId = studentOf(request);
            JsonObject reply = new JsonObject();
            reply.addProperty("is_praise", false);
            for (JsonElement e : live().getAsJsonArray("praises")) {
                JsonObject praise = e.getAsJsonObject();
                if (praise.get("student_id").getAsString().equals(studentId)
                        && praise.get("lesson_id").getAsString().equals(request.param("lesson_id"))
                        && praise.get("type").getAsString().equals(request.param("type"))) {
                    reply.addProperty("is_praise", true);
                    reply.add("num", praise.get("num"));
                }
            }
            return Reply.ok(reply);
        });

        // The points a tutor gave this student in a lesson, with the tutor's words.
        server.on("POST", "api/v1.0/xpoint/query", request -> {
            String studentId = studentOf(request);
            String lessonId = request.json().get("lesson_id").getAsString();
            JsonObject reply = new JsonObject();
            reply.addProperty("award_num", 0);
            reply.addProperty("has_content", false);
            for (JsonElement e : live().getAsJsonArray("tutor_points")) {
                JsonObject point = e.getAsJsonObject();
                if (point.get("student_id").getAsString().equals(studentId) && point.get("lesson_id").getAsString().equals(lessonId)) {
                    reply.add("award_num", point.get("award_num"));
                    reply.add("content", point.get("content"));
                    reply.addProperty("has_content", true);
                }
            }
            return Reply.ok(reply);
        });

        // Signing in to the class's room earns "sign_in_points" once per lesson, added to the student's points there.
        server.onLoggedIn("POST", "xpoint/sign-in", request -> {
            JsonObject body = request.json();
            String lessonId = body.get("lesson_id").getAsString();
            JsonObject room = room(lessonId);
            if (room == null || !body.has("class_id") || !room.get("class_id").equals(body.get("class_id"))) {
                return Reply.error(400, 40400, "no live room for this class");
            }
            String studentId = studentOf(request);
            for (JsonElement e : stateList("sign_ins")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("lesson_id").getAsString().equals(lessonId) && s.get("student_id").getAsString().equals(studentId)) {
                    return Reply.error(400, 40402, "already signed in");
                }
            }
            JsonObject signIn = new JsonObject();
            signIn.addProperty("lesson_id", lessonId);
            signIn.addProperty("student_id", studentId);
            stateList("sign_ins").add(signIn);
            int points = live().get("sign_in_points").getAsInt();
            JsonObject mine = null;
            for (JsonElement e : live().getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("lesson_id").getAsString().equals(lessonId) && p.get("student_id").getAsString().equals(studentId)) {
                    mine = p;
                }
            }
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("lesson_id", lessonId);
                mine.add("class_id", room.get("class_id"));
                mine.addProperty("student_id", studentId);
                mine.add("student_name", student(studentId).get("name"));
                mine.addProperty("num", 0);
                live().getAsJsonArray("points").add(mine);
            }
            mine.addProperty("num", mine.get("num").getAsInt() + points);
            JsonObject reply = new JsonObject();
            reply.addProperty("xpoint_num", points);
            return Reply.ok(reply);
        });

        // Key points taken in the live room; they are the course's key notes ("curriculum"."focus").
        server.on("GET", "zhibo/lesson/live/focus/list", request -> {
            String studentId = studentOf(request);
            JsonArray list = new JsonArray();
            for (JsonElement e : focus()) {
                JsonObject f = e.getAsJsonObject();
                // Teachers' key points carry no student and are not listed here.
                if (f.has("student_id") && f.get("student_id").getAsString().equals(studentId)
                        && f.get("lesson_id").getAsString().equals(request.param("lesson_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("focus_id", f.get("focus_id"));
                    item.add("focus_title", f.get("title"));
                    item.add("focus_time", f.get("time"));
                    item.add("focus_image_url", f.has("image_url") ? f.get("image_url") : null);
                    list.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("lesson_focus_list", list);
            return Reply.ok(reply);
        });

        server.onLoggedIn("POST", "curriculum/living/focus/add", request -> {
            String studentId = studentOf(request);
            JsonObject body = request.json();
            JsonObject f = new JsonObject();
            f.addProperty("focus_id", "f-" + UUID.randomUUID());
            f.addProperty("student_id", studentId);
            f.add("lesson_id", body.get("lesson_id"));
            f.add("title", body.has("focus_title") ? body.get("focus_title") : null);
            f.add("time", body.get("focus_time"));
            f.add("image_url", body.get("focus_url"));
            focus().add(f);
            return Reply.ok(new JsonObject());
        });

        server.on("POST", "zhibo/lesson/live/focus/remove", request -> {
            String studentId = studentOf(request);
            String focusId = request.json().get("focus_id").getAsString();
            JsonArray all = focus();
            for (int i = 0; i < all.size(); i++) {
                JsonObject f = all.get(i).getAsJsonObject();
                if (f.get("focus_id").getAsString().equals(focusId) && f.has("student_id")
                        && f.get("student_id").getAsString().equals(studentId)) {
                    all.remove(i);
                    return Reply.ok(new JsonObject());
                }
            }
            return Reply.error(400, 40400, "no such key point");
        });

        // Rating the lesson: the template, the student's own rating, and submitting it (once).
        server.on("GET", "lesson/evaluation/template", request -> Reply.ok(live().get("evaluation_template")));

        server.on("GET", "lesson/evaluation/mine", request -> {
            JsonObject mine = evaluation(studentOf(request), request.param("lesson_id"));
            return Reply.ok(mine != null ? mine : new JsonObject());
        });

        server.on("POST", "lesson/evaluation/submit", request -> {
            String studentId = studentOf(request);
            JsonObject body = request.json();
            if (evaluation(studentId, body.get("lesson_id").getAsString()) != null) {
                return Reply.error(400, 40050, "this lesson is already rated");
            }
            JsonObject kept = body.deepCopy();
            kept.addProperty("student_id", studentId);
            stateList("evaluations").add(kept);
            return Reply.ok(new JsonObject());
        });

        server.on("GET", "lianmai/student_eligible", request ->
                contains(queue(request.param("lesson_id")), studentOf(request))
                        ? Reply.ok(new JsonObject()) : Reply.error(400, 40041, "not called to the mic"));

        // The lesson's settlement for the student: the points got in class (each with its reason),
        // the place in the class and the boxes opened.
        server.onLoggedIn("GET", "zhibo/lesson/xpoint/after/settlement", request -> {
            String lessonId = request.param("lesson_id");
            String studentId = studentOf(request);
            JsonObject room = room(lessonId);
            if (room == null) {
                return Reply.error(400, 40400, "no live room for this lesson");
            }
            JsonObject totals = new JsonObject();
            JsonArray reasons = new JsonArray();
            for (JsonElement e : live().getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("lesson_id").getAsString().equals(lessonId) && p.get("class_id").equals(room.get("class_id"))) {
                    String id = p.get("student_id").getAsString();
                    totals.addProperty(id, (totals.has(id) ? totals.get(id).getAsInt() : 0) + p.get("num").getAsInt());
                    if (id.equals(studentId)) {
                        JsonObject reason = new JsonObject();
                        reason.add("name", p.get("reason"));
                        reason.addProperty("num", p.get("num").getAsString());
                        reason.addProperty("status", 1);
                        reasons.add(reason);
                    }
                }
            }
            int num = totals.has(studentId) ? totals.get(studentId).getAsInt() : 0;
            int rank = 1;
            for (String id : totals.keySet()) {
                rank += totals.get(id).getAsInt() > num ? 1 : 0;
            }
            JsonArray boxes = new JsonArray();
            for (JsonElement o : stateList("opened_boxes")) {
                for (JsonElement b : live().getAsJsonArray("boxes")) {
                    JsonObject box = b.getAsJsonObject();
                    if (box.get("lesson_id").getAsString().equals(lessonId) && box.get("box_id").equals(o.getAsJsonObject().get("box_id"))
                            && o.getAsJsonObject().get("student_id").getAsString().equals(studentId)) {
                        JsonObject got = new JsonObject();
                        got.add("box_type", box.get("box_type"));
                        got.add("point_num", box.get("point_num"));
                        boxes.add(got);
                    }
                }
            }
            JsonObject student = student(studentId);
            JsonObject reply = new JsonObject();
            reply.addProperty("student_id", studentId);
            reply.add("student_name", student == null ? null : student.get("name"));
            reply.addProperty("num", num);
            reply.addProperty("rank", totals.has(studentId) ? rank : 0);
            reply.addProperty("class_num", totals.size());
            reply.add("reason_list", reasons);
            reply.add("box", boxes);
            return Reply.ok(reply);
        });
    }

    private JsonObject live() {
        return server.data().getAsJsonObject("live");
    }

    private JsonArray focus() {
        return server.data().getAsJsonObject("curriculum").getAsJsonArray("focus");
    }

    private JsonObject evaluation(String studentId, String lessonId) {
        for (JsonElement e : stateList("evaluations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("lesson_id").getAsString().equals(lessonId) && r.get("student_id").getAsString().equals(studentId)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject room(String lessonId) {
        for (JsonElement e : live().getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("lesson_id").getAsString().equals(lessonId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject student(String studentId) {
        for (JsonElement e : server.list("users")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("students")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(studentId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String studentOf(Request request) {
        JsonObject user = server.user(request);
        return user == null ? null : user.getAsJsonObject("student").get("id").getAsString();
    }

    private JsonObject openQuestion(String lessonId) {
        for (JsonElement e : live().getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("lesson_id").getAsString().equals(lessonId) && q.get("open").getAsBoolean()) {
                return q;
            }
        }
        return null;
    }

    private JsonObject replyOf(String studentId, String lessonId, int round) {
        for (JsonElement e : stateList("replies")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("lesson_id").getAsString().equals(lessonId) && r.get("round_num").getAsInt() == round
                    && r.get("student_id") != null && !r.get("student_id").isJsonNull()
                    && r.get("student_id").getAsString().equals(studentId)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject unopenedBox(String lessonId, String studentId) {
        for (JsonElement e : live().getAsJsonArray("boxes")) {
            JsonObject box = e.getAsJsonObject();
            if (!box.get("lesson_id").getAsString().equals(lessonId)) {
                continue;
            }
            boolean opened = false;
            for (JsonElement o : stateList("opened_boxes")) {
                opened |= o.getAsJsonObject().get("box_id").getAsString().equals(box.get("box_id").getAsString())
                        && o.getAsJsonObject().get("student_id").getAsString().equals(studentId);
            }
            if (!opened) {
                return box;
            }
        }
        return null;
    }

    private JsonArray queue(String lessonId) {
        JsonObject queues = state("mic_queue");
        if (!queues.has(lessonId)) {
            queues.add(lessonId, new JsonArray());
        }
        return queues.getAsJsonArray(lessonId);
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Sorts by the given count, highest first, and numbers the places from 1. */
    private static JsonArray rank(JsonArray list, String key) {
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonElement e : list) {
            items.add(e.getAsJsonObject());
        }
        items.sort((a, b) -> b.get(key).getAsInt() - a.get(key).getAsInt());
        JsonArray ranked = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).addProperty("rank", i + 1);
            ranked.add(items.get(i));
        }
        return ranked;
    }

    private JsonObject state(String name) {
        if (!live().has(name)) {
            live().add(name, new JsonObject());
        }
        return live().getAsJsonObject(name);
    }

    private JsonArray stateList(String name) {
        if (!live().has(name)) {
            live().add(name, new JsonArray());
        }
        return live().getAsJsonArray(name);
    }
}
