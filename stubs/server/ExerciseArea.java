package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in endpoints of the exercises inside the live room and of the spoken tests.
 * The room's exercise rounds (in-class exercise, entrance diagnostic, homework / exit diagnostic)
 * are TimuArea's exercise sets of the lesson, answered within the room's countdown and marked the
 * same way. Spoken questions (in the room and as homework after class) come from "spoken" in
 * data.json; what the app submits for each item (its score, audio and result json) is kept in
 * "spoken_state" and summed up into the records the app shows. Part of the stand-in server.
 */
public class ExerciseArea implements StandInServer.Area {

    private StandInServer server;
    private final TimuArea timu = new TimuArea();

    @Override
    public void register(final StandInServer server) {
        this.server = server;
        timu.server = server;

        server.onLoggedIn("GET", "/eagle/api/v1.0/in_class_exercise/rex/list", request -> round(request, "in"));
        server.onLoggedIn("GET", "/eagle/api/v1.0/before_class_exercise/rex/list", request -> round(request, "before"));
        server.onLoggedIn("GET", "/eagle/api/v1.0/after_class_exercise/rex/list", request -> round(request, "after"));
        server.onLoggedIn("PUT", "/eagle/api/v1.0/in_class_exercise/rex/submit", request -> submitRound(request, "in"));
        server.onLoggedIn("POST", "/eagle/api/v1.0/before_class_exercise/rex/submit", request -> submitRound(request, "before"));
        server.onLoggedIn("POST", "/eagle/api/v1.0/after_class_exercise/rex/submit", request -> submitRound(request, "after"));

        server.on("GET", "/eagle/api/v1.0/spoken/rex/voice", request -> {
            JsonObject voice = new JsonObject();
            for (String key : new String[]{"start_voice", "end_voice", "wait_voice"}) {
                voice.add(key, audio(spoken().getAsJsonObject("voice").getAsJsonObject(key)));
            }
            return Reply.ok(voice);
        });
        server.onLoggedIn("GET", "/eagle/api/v1.1/spoken/rex/student/exercise_list", request -> {
            String lessonId = request.param("lesson_id");
            JsonObject list = new JsonObject();
            JsonArray questions = new JsonArray();
            for (JsonObject question : questions(lessonId)) {
                questions.add(subject(question));
            }
            int answered = answeredQuestions(request, lessonId);
            // The test runs for its questions' total time from the student's first look at it.
            long total = 0;
            for (JsonObject question : questions(lessonId)) {
                total += question.get("total_time").getAsLong();
            }
            JsonObject state = state(request, lessonId);
            if (!state.has("started_at")) {
                state.addProperty("started_at", System.currentTimeMillis() / 1000);
            }
            long end = state.get("started_at").getAsLong() + total;
            list.addProperty("remain_time", Math.max(0, end - System.currentTimeMillis() / 1000));
            list.addProperty("total_num", questions.size());
            list.addProperty("current_num", answered + 1);
            list.addProperty("is_submitted", questions.size() > 0 && answered == questions.size());
            list.add("question_list", questions);
            return Reply.ok(list);
        });
        server.onLoggedIn("GET", "/eagle/api/v1.1/spoken/rex/student/exercise_record", this::records);
        server.onLoggedIn("GET", "api/v1.4/spoken/curriculum/lesson/in_class_exercise/review", this::records);
        server.onLoggedIn("POST", "/eagle/api/v1.0/spoken/rex/student/submit", this::submitItem);
        server.on("GET", "/eagle/api/v1.0/spoken/rex/oss_unique_id_list", request -> {
            JsonArray names = new JsonArray();
            int num = Integer.parseInt(request.param("num"));
            for (int i = 0; i < num; i++) {
                String name = UUID.randomUUID().toString();
                names.add(name);
                // The app puts its result json and recording under these names, in the STS
                // token's bucket and directory (see TimuArea.stsToken); only issued names are taken.
                for (String ext : new String[]{".json", ".wav"}) {
                    final String key = "upload/" + timu.studentId(request) + "/" + name + ext;
                    server.on("PUT", "oss/" + key, put -> {
                        JsonObject file = new JsonObject();
                        file.addProperty("key", key);
                        file.addProperty("size", put.body.length());
                        server.list("spoken_files").add(file);
                        // The result json is read back by its name, relative to the app's api host.
                        if (key.endsWith(".json")) {
                            server.on("GET", key.substring(key.lastIndexOf('/')), get -> Reply.ok(put.body));
                        }
                        return Reply.ok(new JsonObject());
                    });
                }
            }
            return Reply.ok(names);
        });
        // Where a spoken question's spoken_json_url points: the question itself.
        server.on("GET", "spoken/subject", request -> {
            JsonObject question = question(request.param("question_id"));
            return question == null ? Reply.error(404, 404, "no such question") : Reply.ok(subject(question));
        });

        server.onLoggedIn("GET", "api/v1.4/lesson/after-class-spoken/content", request -> {
            String lessonId = request.param("lesson_id");
            JsonObject bean = new JsonObject();
            bean.addProperty("is_confirmed", state(request, lessonId).has("confirmed"));
            bean.add("question_list", questionList(request, lessonId));
            return Reply.ok(bean);
        });
        server.onLoggedIn("GET", "api/v1.4/lesson/after-class-spoken/record", request -> {
            String lessonId = request.param("lesson_id");
            JsonArray list = questionList(request, lessonId);
            JsonObject finish = new JsonObject();
            float score = 0;
            for (JsonElement e : list) {
                score += e.getAsJsonObject().get("score").getAsFloat();
            }
            score = list.size() == 0 ? 0 : score / list.size();
            finish.addProperty("student_id", timu.studentId(request));
            finish.addProperty("total_num", list.size());
            finish.addProperty("submit_num", answeredQuestions(request, lessonId));
            finish.addProperty("student_count", 1);
            finish.addProperty("rank", 1);
            finish.addProperty("score", score);
            finish.addProperty("rating", rating(score));
            finish.addProperty("status", state(request, lessonId).has("confirmed") ? 1 : 0);
            finish.add("question_record_list", list);
            return Reply.ok(finish);
        });
        server.on("GET", "api/v1.2/lesson/after-class-spoken/question/record", request -> {
            JsonObject question = question(request.param("question_id"));
            if (question == null) {
                return Reply.error(400, 404, "no such question");
            }
            return Reply.ok(record(request, request.param("lesson_id"), question));
        });
        server.onLoggedIn("POST", "api/v1.2/lesson/after-class-spoken/submit", this::submitItem);
        server.onLoggedIn("POST", "api/v1.3/lesson/after-class-spoken/confirm", request -> {
            state(request, request.json().get("lesson_id").getAsString()).addProperty("confirmed", true);
            return Reply.ok(new JsonObject());
        });
    }

    // ---- exercise rounds in the room ----

    /** CurriculumTimuBean of a round: the set's questions, still open for answers until submitted. */
    private Reply round(Request request, String kind) {
        String lessonId = request.param("lesson_id");
        JsonObject set = timu.set(lessonId, kind);
        if (set == null) {
            return Reply.error(400, 404, "no exercises for this lesson");
        }
        JsonObject state = timu.state(request, "room-" + kind, lessonId);
        JsonObject bean = timu.timuBean(request, set.getAsJsonArray("title_ids"), state);
        bean.addProperty("source", bean.getAsJsonArray("tiku_title_list").size() > 0 ? 2 : 1);
        bean.addProperty("countdown", state.has("submitted") ? 0 : spoken().getAsJsonObject("room").get("countdown").getAsInt());
        bean.addProperty("round_num", 1);
        return Reply.ok(bean);
    }

    /** SubmitResultResp (TimuTikuSubmittedEntity for homework): the marked answers of the round. */
    private Reply submitRound(Request request, String kind) {
        JsonObject body = request.json();
        String lessonId = body.get("lesson_id").getAsString();
        JsonObject set = timu.set(lessonId, kind);
        if (set == null) {
            return Reply.error(400, 404, "no exercises for this lesson");
        }
        JsonObject state = timu.state(request, "room-" + kind, lessonId);
        if (state.has("submitted")) {
            return Reply.error(400, 1047, "already submitted");
        }
        JsonArray titleIds = set.getAsJsonArray("title_ids");
        int right = timu.mark(request, titleIds, body.getAsJsonObject("titles"), state, lessonId);
        JsonObject reply = new JsonObject();
        reply.addProperty("right_count", right);
        reply.addProperty("continue_true_num", right);
        reply.addProperty("xpoint_count", right);
        reply.addProperty("isAllRight", right == titleIds.size());
        reply.addProperty("accuracy", titleIds.size() == 0 ? 0f : (float) right / titleIds.size());
        reply.addProperty("completionRate", 1d);
        return Reply.ok(reply);
    }

    // ---- spoken questions ----

    private JsonObject spoken() {
        return server.data().getAsJsonObject("spoken");
    }

    private java.util.List<JsonObject> questions(String lessonId) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : spoken().getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("lesson_id").getAsString().equals(lessonId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject question(String questionId) {
        for (JsonElement e : spoken().getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("question_id").getAsString().equals(questionId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A {url, duration} voice with its file served by the stand-in. */
    private JsonObject audio(JsonObject voice) {
        JsonObject copy = voice.deepCopy();
        copy.addProperty("url", file(voice.get("url")));
        return copy;
    }

    private String file(JsonElement name) {
        return server.url() + "files/" + name.getAsString();
    }

    private String subjectUrl(JsonObject question) {
        return server.url() + "spoken/subject?question_id=" + question.get("question_id").getAsString();
    }

    /** OralSubjectBean: the question with its items, sound files served by the stand-in. */
    private JsonObject subject(JsonObject question) {
        JsonObject subject = question.deepCopy();
        subject.remove("lesson_id");
        subject.addProperty("tip_audio_url", file(question.get("tip_audio_url")));
        subject.addProperty("spoken_json_url", subjectUrl(question));
        JsonArray ids = new JsonArray();
        for (JsonElement item : subject.getAsJsonArray("question_items")) {
            JsonObject o = item.getAsJsonObject();
            o.addProperty("question_id", question.get("question_id").getAsLong());
            if (o.has("audio_url")) {
                o.addProperty("audio_url", file(o.get("audio_url")));
            }
            ids.add(o.get("question_item_id").getAsLong());
        }
        subject.add("question_item_ids", ids);
        return subject;
    }

    /** This student's submitted items of a lesson: item id -> {score, audio_url, result_json_url}. */
    private JsonObject state(Request request, String lessonId) {
        return timu.state(request, "spoken", lessonId);
    }

    private JsonObject items(Request request, String lessonId) {
        JsonObject state = state(request, lessonId);
        if (!state.has("items")) {
            state.add("items", new JsonObject());
        }
        return state.getAsJsonObject("items");
    }

    /** Keeps one spoken item's result (OralCommitParam in the room, AfterSpokenCommitParam after class). */
    private Reply submitItem(Request request) {
        JsonObject body = request.json();
        JsonObject question = question(body.get("question_id").getAsString());
        if (question == null) {
            return Reply.error(400, 404, "no such question");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("question_id", question.get("question_id").getAsLong());
        for (String key : new String[]{"question_item_id", "score", "audio_url", "result_json_url"}) {
            if (body.has(key)) {
                kept.add(key, body.get(key));
            }
        }
        items(request, question.get("lesson_id").getAsString()).add(body.get("question_item_id").getAsString(), kept);
        return Reply.ok(new JsonObject());
    }

    private int answeredQuestions(Request request, String lessonId) {
        int n = 0;
        for (JsonObject question : questions(lessonId)) {
            if (answeredItems(request, lessonId, question) == question.getAsJsonArray("question_items").size()) {
                n++;
            }
        }
        return n;
    }

    private int answeredItems(Request request, String lessonId, JsonObject question) {
        int n = 0;
        JsonObject items = items(request, lessonId);
        for (JsonElement item : question.getAsJsonArray("question_items")) {
            n += items.has(item.getAsJsonObject().get("question_item_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** OralResultBean of one question: its items' results and their mean score. */
    private JsonObject record(Request request, String lessonId, JsonObject question) {
        JsonObject record = new JsonObject();
        JsonObject items = items(request, lessonId);
        JsonArray list = new JsonArray();
        float score = 0;
        for (JsonElement e : question.getAsJsonArray("question_items")) {
            String itemId = e.getAsJsonObject().get("question_item_id").getAsString();
            if (items.has(itemId)) {
                JsonObject item = items.getAsJsonObject(itemId).deepCopy();
                item.addProperty("rating", rating(item.get("score").getAsFloat()));
                score += item.get("score").getAsFloat();
                list.add(item);
            }
        }
        int count = question.getAsJsonArray("question_items").size();
        score = count == 0 ? 0 : score / count;
        record.addProperty("question_id", question.get("question_id").getAsLong());
        record.addProperty("lesson_id", lessonId);
        record.addProperty("student_id", timu.studentId(request));
        record.addProperty("no", question.get("no").getAsInt());
        record.addProperty("type", question.get("type").getAsInt());
        record.addProperty("question_title", question.get("title").getAsString());
        record.addProperty("question_tip", question.get("tip").getAsString());
        record.addProperty("total_score", question.get("score").getAsFloat());
        record.addProperty("score", score);
        record.addProperty("rating", list.size() == 0 ? -1 : rating(score));
        record.addProperty("spoken_json_url", subjectUrl(question));
        record.add("question_item_record_list", list);
        return record;
    }

    /** SpokenQuestionListBean list: each question's record and whether all its items are in (status 1). */
    private JsonArray questionList(Request request, String lessonId) {
        JsonArray list = new JsonArray();
        for (JsonObject question : questions(lessonId)) {
            JsonObject record = record(request, lessonId, question);
            boolean done = answeredItems(request, lessonId, question) == question.getAsJsonArray("question_items").size();
            record.addProperty("status", done ? 1 : 0);
            if (record.getAsJsonArray("question_item_record_list").size() > 0) {
                JsonObject submitted = new JsonObject();
                submitted.addProperty("question_id", record.get("question_id").getAsLong());
                submitted.addProperty("score", record.get("score").getAsFloat());
                submitted.addProperty("rating", record.get("rating").getAsInt());
                submitted.add("question_item_record_list", record.getAsJsonArray("question_item_record_list"));
                record.add("question_record", submitted);
            }
            list.add(record);
        }
        return list;
    }

    /** OralResultListBean: the lesson's records, their mean score and its rating. */
    private Reply records(Request request) {
        String lessonId = request.param("lesson_id");
        JsonArray list = new JsonArray();
        float score = 0;
        float total = 0;
        for (JsonObject question : questions(lessonId)) {
            JsonObject record = record(request, lessonId, question);
            score += record.get("score").getAsFloat();
            total += record.get("total_score").getAsFloat();
            list.add(record);
        }
        JsonObject bean = new JsonObject();
        score = list.size() == 0 ? 0 : score / list.size();
        bean.addProperty("score", score);
        bean.addProperty("total_score", list.size() == 0 ? 0 : total / list.size());
        bean.addProperty("rating", rating(score));
        bean.addProperty("rank", 1);
        bean.addProperty("total_num", list.size());
        bean.add("question_record_list", list);
        return Reply.ok(bean);
    }

    /** Stars for a score out of 100: 3 from 85, 2 from 60, 1 above 0. */
    private static int rating(float score) {
        return score >= 85 ? 3 : score >= 60 ? 2 : score > 0 ? 1 : 0;
    }
}
