package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in endpoints of the exercises outside the live room: exercise sets of a lesson
 * (preview, homework, in-class) and their questions, submitting and marking them, stage exams and
 * resits, subjective homework photos, the wrong-question book with its PDF export, and the
 * storage uploads (upload keys, the form upload itself, STS tokens). Part of the stand-in server.
 * Data: "timu" in data.json (numbered titles over the questions, the exercise sets, the exams),
 * and what the app sends is kept under "timu_state".
 */
public class TimuArea implements StandInServer.Area {

    StandInServer server;

    @Override
    public void register(final StandInServer server) {
        this.server = server;

        server.onLoggedIn("GET", "api/v1.1/lesson/before_class_exercise/content", request -> exerciseSet(request, "before"));
        server.onLoggedIn("GET", "api/v1.1/lesson/after_class_exercise/content", request -> exerciseSet(request, "after"));
        server.onLoggedIn("GET", "api/v1.1/lesson/in_class_exercise/content", request -> exerciseSet(request, "in"));
        // Each submit names a second submission with its own code, as the app reads them.
        server.onLoggedIn("POST", "api/v1.1/lesson/preview/submit", request -> submitSet(request, "before", 20000000));
        server.onLoggedIn("POST", "api/v1.2/lesson/after-class-exercise/submit", request -> submitSet(request, "after", 1047));

        // A lesson's set as the sub-question pager reads it (work_type 16 preview, 5 homework, 6 in
        // class): each question with the student's answer and its mark, finished once handed in.
        server.onLoggedIn("POST", "api/v1.0/curriculum/paper/info", request -> {
            JsonObject body = request.json();
            String kind = "16".equals(body.get("work_type").getAsString()) ? "before"
                    : "6".equals(body.get("work_type").getAsString()) ? "in" : "after";
            String lessonId = body.get("lesson_Id").getAsString();
            JsonObject set = set(lessonId, kind);
            if (set == null) {
                return Reply.error(400, 404, "no exercises for this lesson");
            }
            JsonObject state = state(request, kind, lessonId);
            JsonArray list = new JsonArray();
            for (JsonElement id : set.getAsJsonArray("title_ids")) {
                if (title(id.getAsString()).has("image")) {
                    continue;
                }
                JsonObject item = tikuItem(request, title(id.getAsString()), state);
                JsonObject status = new JsonObject();
                status.addProperty("questionId", id.getAsString());
                status.addProperty("subQuestionId", id.getAsString());
                status.addProperty("questionNum", String.valueOf(list.size() + 1));
                status.add("questionType", item.get("type_id"));
                status.addProperty("questionUrl", server.url() + "tiku/sub?title_id=" + id.getAsString());
                status.addProperty("correctFlag", 2);
                status.add("rightFlag", item.get("status"));
                status.add("stuAnswer", item.get("my_answer"));
                list.add(status);
            }
            JsonObject reply = new JsonObject();
            reply.add("list", list);
            reply.addProperty("isFinished", state.has("submitted"));
            reply.addProperty("rightAccuary", state.has("accuracy") ? state.get("accuracy").getAsFloat() : 0f);
            return Reply.ok(reply);
        });
        // A question as the sub-question pager shows it: its stem and itself as its one sub-question.
        server.on("GET", "tiku/sub", request -> {
            JsonObject title = title(request.param("title_id"));
            if (title == null || !title.has("question_id")) {
                return Reply.error(404, 404, "no such question");
            }
            JsonObject question = server.find("questions", "id", title.get("question_id").getAsString());
            JsonObject content = new JsonObject();
            content.add("questionTitle", question.get("title"));
            content.add("questionOption", question.get("options"));
            JsonObject sub = new JsonObject();
            sub.add("subQuestionId", title.get("title_id"));
            sub.add("subQuestionTitle", question.get("title"));
            sub.add("subOptions", question.get("options"));
            sub.add("subQuestionAnswer", question.get("answer"));
            sub.add("subQuestionExplain", question.get("answer"));
            JsonArray subs = new JsonArray();
            subs.add(sub);
            JsonObject reply = new JsonObject();
            reply.add("questionContent", content);
            reply.add("subQuestions", subs);
            return Reply.ok(reply);
        });

        // One question's content, where the exercise sets' oss_url points.
        server.on("GET", "tiku/question", request -> {
            JsonObject title = title(request.param("title_id"));
            if (title == null) {
                return Reply.error(404, 404, "no such question");
            }
            JsonObject question = server.find("questions", "id", title.get("question_id").getAsString());
            JsonObject reply = new JsonObject();
            reply.addProperty("question_id", title.get("title_id").getAsLong());
            reply.addProperty("type_id", title.get("type_id").getAsString());
            StringBuilder options = new StringBuilder();
            for (JsonElement o : question.getAsJsonArray("options")) {
                options.append("<p>").append(o.getAsString()).append("</p>");
            }
            reply.addProperty("content", "<p>" + question.get("title").getAsString() + "</p>" + options);
            reply.addProperty("content_without_option", "<p>" + question.get("title").getAsString() + "</p>");
            reply.add("options", question.getAsJsonArray("options"));
            JsonObject explains = new JsonObject();
            explains.addProperty("answer", question.get("answer").getAsString());
            explains.addProperty("solution", "<p>" + question.get("answer").getAsString() + "</p>");
            reply.add("question_explains", explains);
            return Reply.ok(reply);
        });

        // Stage exams: status, start, questions, answers (saved and submitted), content, resits.
        onExam("GET", "api/v1.1/lesson/period-exam/info", (request, exam, state) -> examStatus(exam, state, false));
        onExam("GET", "api/v1.1/lesson/period_exam/resit_info", (request, exam, state) -> examStatus(exam, state, true));
        onExam("POST", "api/v1.0/curriculum/examine/start", (request, exam, state) -> {
            if (!state.has("started_at")) {
                state.addProperty("started_at", System.currentTimeMillis() / 1000);
            }
            state.addProperty("started", true);
            return Reply.ok(new JsonObject());
        });
        onExam("GET", "api/v1.1/lesson/period_exam/resit_start", (request, exam, state) -> {
            if (state.has("resit") && !state.has("submitted")) {
                return Reply.error(400, 6004, "the resit is under way");
            }
            if (!state.has("submitted")) {
                return Reply.error(400, 1048, "the exam has not been taken yet");
            }
            state.remove("submitted");
            state.addProperty("resit", true);
            return Reply.ok(new JsonObject());
        });
        onExam("GET", "api/v1.1/lesson/period-exam/detail-answer", (request, exam, state) -> {
            JsonObject reply = examInfo(exam);
            JsonArray list = new JsonArray();
            for (JsonElement id : exam.getAsJsonArray("title_ids")) {
                list.add(tikuItem(request, title(id.getAsString()), state));
            }
            reply.add("period_exam_tiku_list", list);
            return Reply.ok(reply);
        });
        onExam("POST", "api/v1.1/lesson/period-exam/submit", (request, exam, state) -> submitExam(request, exam, state, true));
        onExam("POST", "api/v1.1/lesson/period-exam/auto/submit", (request, exam, state) -> submitExam(request, exam, state, false));
        onExam("GET", "api/v1.1/lesson/period_exam/content", (request, exam, state) -> Reply.ok(timuBean(request, exam.getAsJsonArray("title_ids"), state)));

        // Subjective homework: the lesson's photo task and the student's uploaded answers.
        server.onLoggedIn("GET", "api/v1.2/lesson/after-class-subjective/content", request -> {
            JsonObject lesson = server.find("lessons", "lesson_id", request.param("lesson_id"));
            if (lesson == null) {
                return Reply.error(400, 404, "no such lesson");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("lesson_num", lesson.get("lesson_num").getAsLong());
            reply.addProperty("lesson_title", lesson.get("title").getAsString());
            long deadline = timu().get("subjective_deadline").getAsLong();
            reply.addProperty("deadline", deadline);
            reply.addProperty("can_upload", System.currentTimeMillis() / 1000 < deadline);
            JsonObject state = state(request, "subjective", lesson.get("lesson_id").getAsString());
            reply.add("my_answer_list", state.has("answers") ? state.get("answers") : new JsonArray());
            JsonArray titles = new JsonArray();
            JsonObject img = new JsonObject();
            img.addProperty("storage_id", "subjective-" + lesson.get("lesson_id").getAsString());
            img.addProperty("url", server.url() + "oss/files/subjective-" + lesson.get("lesson_id").getAsString());
            titles.add(img);
            reply.add("title_img_list", titles);
            return Reply.ok(reply);
        });
        server.onLoggedIn("POST", "api/v1.2/lesson/after-class-subjective/submit", request -> {
            JsonObject body = request.json();
            String lessonId = body.get("lesson_id").getAsString();
            if (System.currentTimeMillis() / 1000 >= timu().get("subjective_deadline").getAsLong()) {
                return Reply.error(400, 1049, "past the deadline");
            }
            JsonArray answers = new JsonArray();
            for (JsonElement url : body.getAsJsonArray("answer_img_list")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", url.getAsString());
                answer.addProperty("storage_id", url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
                answers.add(answer);
            }
            JsonObject state = state(request, "subjective", lessonId);
            boolean first = !state.has("answers");
            state.add("answers", answers);
            JsonObject reply = new JsonObject();
            reply.addProperty("isFirstTime", first);
            reply.addProperty("isInTime", true);
            reply.addProperty("inTimePoint", first ? 1 : 0);
            reply.addProperty("live", first ? 1 : 0);
            return Reply.ok(reply);
        });

        // The wrong-question book: subjects, courses, questions by understanding, marking, PDF.
        server.onLoggedIn("GET", "api/v1.1/wrong_question/subject/list", request -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement c : server.list("courses")) {
                String code = c.getAsJsonObject().get("subject").getAsString();
                if (!wrongTitles(request, code, null, 0).isEmpty() && !contains(subjects, code)) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("code", code);
                    subject.addProperty("zh_cn", timu().getAsJsonObject("subjects").get(code).getAsString());
                    subjects.add(subject);
                }
            }
            return Reply.ok("subject_list", subjects);
        });
        server.onLoggedIn("GET", "api/v1.1/wrong_question/curriculum/list", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : server.list("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (!course.get("subject").getAsString().equals(request.param("subject"))) {
                    continue;
                }
                String courseId = course.get("curriculum_id").getAsString();
                int understood = wrongTitles(request, null, courseId, 1).size();
                int not = wrongTitles(request, null, courseId, 2).size();
                if (understood + not == 0) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("curriculum_id", courseId);
                item.addProperty("curriculum_title", course.get("title").getAsString());
                item.addProperty("count", understood + not);
                item.addProperty("under_stand_num", understood);
                item.addProperty("not_under_stand_num", not);
                list.add(item);
            }
            return Reply.ok("curriculum_list", list);
        });
        server.onLoggedIn("GET", "api/v1.1/wrong_question/info/list", request -> {
            JsonArray list = new JsonArray();
            int understand = Integer.parseInt(request.param("understand_status"));
            for (JsonObject wrong : wrongTitles(request, null, request.param("curriculum_id"), understand)) {
                JsonObject item = tikuItem(request, title(wrong.get("title_id").getAsString()), null);
                item.addProperty("is_understand", wrong.get("is_understand").getAsBoolean());
                item.addProperty("total_error_count", wrong.get("total_err_count").getAsInt());
                item.addProperty("wrong_source", 2);
                item.addProperty("status", 0);
                item.addProperty("my_answer", wrong.get("my_answer").getAsString());
                list.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", String.valueOf(list.size()));
            reply.add("tiku_title_list", list);
            reply.add("img_title_list", new JsonArray());
            return Reply.ok(reply);
        });
        // Answering a wrong question again: a right answer marks it understood.
        server.onLoggedIn("POST", "api/v1.1/wrong_question/submit", request -> {
            JsonObject body = request.json();
            JsonObject wrong = wrong(request, body.get("title_id").getAsString());
            if (wrong == null) {
                return Reply.error(400, 404, "not in the wrong-question book");
            }
            String answer = first(body.getAsJsonArray("my_answer"));
            boolean right = server.mark(studentId(request), wrong.get("question_id").getAsString(), answer);
            if (right) {
                wrong.addProperty("is_understand", true);
            } else {
                wrong.addProperty("total_err_count", wrong.get("total_err_count").getAsInt() + 1);
            }
            wrong.addProperty("my_answer", answer);
            JsonObject reply = new JsonObject();
            reply.addProperty("total_err_count", wrong.get("total_err_count").getAsInt());
            reply.addProperty("is_understand", wrong.get("is_understand").getAsBoolean());
            return Reply.ok(reply);
        });
        // The export runs as a task: the first call starts it (status 0), the next one finds it done.
        server.onLoggedIn("POST", "api/v1.1/wrong_question/convert_pdf", request -> {
            JsonObject body = request.json();
            String courseId = body.get("curriculum_id").getAsString();
            int understand = body.get("understand_status").getAsInt();
            if (wrongTitles(request, null, courseId, understand).isEmpty()) {
                return Reply.error(400, 1050, "no wrong questions to export");
            }
            JsonObject tasks = state(request, "pdf", courseId + "-" + understand);
            String taskId = body.has("task_id") && !body.get("task_id").isJsonNull() ? body.get("task_id").getAsString() : "";
            JsonObject reply = new JsonObject();
            if (tasks.has("task_id") && tasks.get("task_id").getAsString().equals(taskId)) {
                // The exported file: a page per wrong question, its question and the student's answer.
                java.util.List<String> pages = new java.util.ArrayList<>();
                for (JsonObject wrong : wrongTitles(request, null, courseId, understand)) {
                    JsonObject question = server.find("questions", "id", wrong.get("question_id").getAsString());
                    pages.add(question.get("title").getAsString() + "  " + wrong.get("my_answer").getAsString());
                }
                byte[] pdf = Documents.pdf(pages);
                server.on("GET", "oss/files/wrong-" + taskId + ".pdf", get -> Reply.file(pdf, "application/pdf"));
                reply.addProperty("status", 2);
                reply.addProperty("result_url", server.url() + "oss/files/wrong-" + taskId + ".pdf");
            } else {
                taskId = UUID.randomUUID().toString();
                tasks.addProperty("task_id", taskId);
                reply.addProperty("status", 0);
            }
            reply.addProperty("task_id", taskId);
            return Reply.ok(reply);
        });

        // Storage: upload keys, the form upload they allow, the files, STS tokens and upload infos.
        server.onLoggedIn("POST", "api/v1.0/storage/resource/upload/key", request -> {
            String suffix = request.param("suffix");
            JsonArray keys = new JsonArray();
            // A batch puts its file i under key i: one key for each photo a picker hands (9 at most).
            for (int i = 0; i < 9; i++) {
                JsonObject key = new JsonObject();
                String id = UUID.randomUUID().toString();
                key.addProperty("key", suffix == null || suffix.isEmpty() ? id : id + "." + suffix);
                key.addProperty("storage_id", id);
                key.addProperty("access_id", "stand-in");
                key.addProperty("signature", "stand-in");
                key.addProperty("content", "stand-in");
                key.addProperty("callback_body", "{\"storage_id\":\"" + id + "\"}");
                key.addProperty("callback_body_type", "application/json");
                key.addProperty("callback_url", server.url() + "oss/callback");
                server.data().getAsJsonObject("timu_state").add("key-" + id, key);
                putObjects(key.get("key").getAsString());
                keys.add(key);
            }
            JsonObject reply = new JsonObject();
            // The OSS SDK puts to <host>/<bucket>/<key> (path style, the host being an IP).
            reply.addProperty("bucket", "oss");
            reply.addProperty("host", server.url().substring(0, server.url().length() - 1));
            reply.addProperty("upload_url", server.url() + "oss/upload");
            reply.add("object_keys", keys);
            return Reply.ok(reply);
        });
        server.on("POST", "oss/upload", request -> {
            Matcher m = Pattern.compile("name=\"key\"\\r?\\n(?:[^\\r\\n]*\\r?\\n)*?\\r?\\n([^\\r\\n]+)").matcher(request.body);
            if (!m.find()) {
                return Reply.error(400, 400, "no key");
            }
            return keepUpload(m.group(1).trim(), request.body.length());
        });
        // The OSS SDK's own token request (OSSAuthCredentialsProvider): its names, no envelope.
        server.on("GET", "api/v1.1/common/sts/server", request -> {
            JsonObject token = new JsonObject();
            token.addProperty("StatusCode", 200);
            token.addProperty("AccessKeyId", "STS.stand-in");
            token.addProperty("AccessKeySecret", UUID.randomUUID().toString());
            token.addProperty("SecurityToken", UUID.randomUUID().toString());
            // The expiration is a fixed time far ahead and the key secret and token are random
            // strings, so the OSS SDK never has cause to ask again; real STS credentials are
            // issued by the service and expire after a bounded lifetime.
            token.addProperty("Expiration", "2099-01-01T00:00:00Z");
            return Reply.ok(token);
        });
        server.onLoggedIn("GET", "tequila/storage/sts", this::stsToken);
        server.onLoggedIn("GET", "api/v1.0/auth/spark-title/sts/token", this::stsToken);
        server.onLoggedIn("GET", "api/v1.2/common/sts/upload/info", request -> {
            JsonArray infos = new JsonArray();
            for (int i = 0; i < Integer.parseInt(request.param("num")); i++) {
                JsonObject info = new JsonObject();
                String id = UUID.randomUUID().toString();
                // UploadInfoBean: the app puts <directory><uid>.jpg into bucket_name.
                info.addProperty("uid", id);
                info.addProperty("directory", "upload/" + request.param("type") + "/");
                info.addProperty("bucket_name", "oss");
                infos.add(info);
                final String key = "upload/" + request.param("type") + "/" + id + ".jpg";
                server.on("PUT", "/oss/" + key, put -> {
                    keepFile(key, put.body.length());
                    return Reply.ok(new JsonObject());
                });
            }
            return Reply.ok("info_list", infos);
        });
    }

    // ---- storage ----

    /** Temporary OSS credentials for the logged-in student. */
    private Reply stsToken(Request request) {
        JsonObject token = new JsonObject();
        token.addProperty("AccessKeyId", "STS." + studentId(request));
        token.addProperty("AccessKeySecret", UUID.randomUUID().toString());
        token.addProperty("SecurityToken", UUID.randomUUID().toString());
        token.addProperty("Expiration", "2099-01-01T00:00:00Z");
        token.addProperty("end_point", server.url().substring(0, server.url().length() - 1));
        token.addProperty("bucket_name", "oss");
        token.addProperty("directory", "upload/" + studentId(request) + "/");
        return Reply.ok(token);
    }

    /**
     * The OSS put itself: PUT /oss/<key>, where the app adds the file's extension to the key this
     * server gave out. Answers the callback body (storage id, url).
     */
    private void putObjects(String key) {
        for (String ext : new String[]{"", ".jpg", ".jpeg", ".png", ".gif", ".webp"}) {
            server.on("PUT", "/oss/" + key + ext, this::putObject);
        }
    }

    private Reply putObject(Request request) {
        if (!request.path.startsWith("/oss/")) {
            return Reply.error(404, 404, "no stand-in for PUT " + request.path);
        }
        return keepUpload(request.path.substring("/oss/".length()), request.body.length());
    }

    /** Keeps a file uploaded under a key this server gave out; answers its storage id and url. */
    private Reply keepUpload(String key, int size) {
        String id = key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
        if (!server.data().getAsJsonObject("timu_state").has("key-" + id)) {
            return Reply.error(403, 403, "unknown upload key");
        }
        keepFile(key, size);
        JsonObject reply = new JsonObject();
        reply.addProperty("storage_id", id);
        reply.addProperty("url", server.url() + "oss/files/" + key);
        return Reply.ok(reply);
    }

    private void keepFile(String key, int size) {
        JsonObject file = new JsonObject();
        file.addProperty("key", key);
        file.addProperty("size", size);
        server.data().getAsJsonObject("timu_state").add("file-" + key, file);
    }

    // ---- exercise sets ----

    private Reply exerciseSet(Request request, String kind) {
        JsonObject set = set(request.param("lesson_id"), kind);
        if (set == null) {
            return Reply.error(400, 404, "no exercises for this lesson");
        }
        JsonObject bean = timuBean(request, set.getAsJsonArray("title_ids"), state(request, kind, request.param("lesson_id")));
        bean.addProperty("source", bean.getAsJsonArray("tiku_title_list").size() > 0 ? 2 : 1);
        // A replay shows the homework at the end of the lesson's video when the set is open in the room.
        bean.addProperty("after_class_exercise_open_in_live", set.has("open_in_live") && set.get("open_in_live").getAsBoolean());
        JsonObject playback = server.data().getAsJsonObject("playback");
        bean.addProperty("play_back_time", playback.get("segments").getAsInt() * playback.get("segment_seconds").getAsInt());
        return Reply.ok(bean);
    }

    /** Marks every answer against the question's key, keeps them, and answers the summary. */
    private Reply submitSet(Request request, String kind, int submittedCode) {
        JsonObject body = request.json();
        String lessonId = body.get("lesson_id").getAsString();
        JsonObject set = set(lessonId, kind);
        if (set == null) {
            return Reply.error(400, 404, "no exercises for this lesson");
        }
        JsonObject state = state(request, kind, lessonId);
        if (state.has("submitted")) {
            return Reply.error(400, submittedCode, "already submitted");
        }
        int right = mark(request, set.getAsJsonArray("title_ids"), body.getAsJsonObject("titles"), state, lessonId);
        int total = set.getAsJsonArray("title_ids").size();
        JsonObject reply = new JsonObject();
        reply.addProperty("isAllRight", right == total);
        reply.addProperty("allRightPoint", right == total ? 2 : 0);
        reply.addProperty("isInTime", true);
        reply.addProperty("inTimePoint", 1);
        reply.addProperty("live", (right == total ? 2 : 0) + 1);
        reply.addProperty("accuracy", total == 0 ? 0f : (float) right / total);
        reply.addProperty("completionRate", total == 0 ? 0d : (double) answered(body.getAsJsonObject("titles")) / total);
        return Reply.ok(reply);
    }

    int mark(Request request, JsonArray titleIds, JsonObject titles, JsonObject state, String lessonId) {
        int right = 0;
        JsonObject answers = new JsonObject();
        for (JsonElement id : titleIds) {
            JsonObject title = title(id.getAsString());
            String answer = first(titles == null ? null : titles.getAsJsonArray(id.getAsString()));
            if (written(title)) {
                // A written answer (the URL of its photo) is kept unmarked: the teacher marks it.
                answers.addProperty(id.getAsString(), answer);
                continue;
            }
            boolean ok;
            if (title.has("image")) {
                // A picture question is marked against the key kept with its title.
                ok = answer.equalsIgnoreCase(title.get("answer").getAsString());
                JsonObject kept = new JsonObject();
                kept.addProperty("student_id", studentId(request));
                kept.addProperty("question_id", id.getAsString());
                kept.addProperty("answer", answer);
                kept.addProperty("right", ok);
                server.list("answers").add(kept);
            } else {
                ok = server.mark(studentId(request), title.get("question_id").getAsString(), answer);
            }
            answers.addProperty(id.getAsString(), answer);
            if (ok) {
                right++;
            } else if (!answer.isEmpty() && !title.has("image")) {
                addWrong(request, title, answer, lessonId);
            }
        }
        state.add("answers", answers);
        state.addProperty("submitted", true);
        state.addProperty("accuracy", titleIds.size() == 0 ? 0f : (float) right / titleIds.size());
        return right;
    }

    private static int answered(JsonObject titles) {
        int n = 0;
        if (titles != null) {
            for (Map.Entry<String, JsonElement> e : titles.entrySet()) {
                n += e.getValue().getAsJsonArray().size() > 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** CurriculumTimuBean: the questions, with the student's answers once submitted. */
    JsonObject timuBean(Request request, JsonArray titleIds, JsonObject state) {
        JsonObject bean = new JsonObject();
        boolean submitted = state.has("submitted");
        bean.addProperty("is_submitted", submitted);
        bean.addProperty("is_open", true);
        bean.addProperty("accuracy", state.has("accuracy") ? state.get("accuracy").getAsFloat() : 0f);
        JsonArray list = new JsonArray();
        JsonArray wrongList = new JsonArray();
        JsonArray imgList = new JsonArray();
        JsonArray wrongImgList = new JsonArray();
        for (JsonElement id : titleIds) {
            JsonObject title = title(id.getAsString());
            boolean image = title.has("image");
            JsonObject item = image ? imgItem(title, state) : tikuItem(request, title, state);
            (image ? imgList : list).add(item);
            if (submitted && item.get("status").getAsInt() == 0) {
                (image ? wrongImgList : wrongList).add(item);
            }
        }
        bean.add("tiku_title_list", list);
        bean.add("wrong_tiku_title_list", wrongList);
        bean.add("img_title_list", imgList);
        bean.add("wrong_img_title_list", wrongImgList);
        return bean;
    }

    /** CurriculumImgListBean: a question given as a picture, its analysis picture and its key. */
    private JsonObject imgItem(JsonObject title, JsonObject state) {
        JsonObject item = new JsonObject();
        String id = title.get("title_id").getAsString();
        item.addProperty("title_id", title.get("title_id").getAsLong());
        item.addProperty("sort", title.get("title_id").getAsLong());
        item.addProperty("type_id", title.get("type_id").getAsInt());
        item.addProperty("choice_num", title.get("choice_num").getAsInt());
        item.add("title_img", picture(title.get("image").getAsString()));
        item.add("analysis_img", picture(title.get("analysis").getAsString()));
        item.add("leopard_title_img", picture(title.get("image").getAsString()));
        item.add("leopard_analysis_img", picture(title.get("analysis").getAsString()));
        item.add("standard_answer", list(title.get("answer").getAsString()));
        String answer = answerOf(state, id);
        item.add("my_answer", list(answer));
        item.addProperty("status", status(answer, title.get("answer").getAsString()));
        return item;
    }

    private JsonObject picture(String path) {
        JsonObject picture = new JsonObject();
        picture.addProperty("id", path);
        picture.addProperty("url", server.url() + "files/" + path);
        picture.addProperty("width", 750);
        picture.addProperty("height", 500);
        return picture;
    }

    /** CurriculumTikuListBean: status 0 unanswered, 1 right, 2 wrong. */
    private JsonObject tikuItem(Request request, JsonObject title, JsonObject state) {
        JsonObject question = server.find("questions", "id", title.get("question_id").getAsString());
        JsonObject item = new JsonObject();
        String id = title.get("title_id").getAsString();
        item.addProperty("title_id", title.get("title_id").getAsLong());
        item.addProperty("sort", title.get("title_id").getAsLong());
        item.addProperty("type_id", title.get("type_id").getAsInt());
        item.addProperty("choice_num", question.getAsJsonArray("options").size());
        item.addProperty("oss_url", server.url() + "tiku/question?title_id=" + id);
        item.addProperty("right_answer", question.get("answer").getAsString());
        item.add("right_answer_list", list(question.get("answer").getAsString()));
        String answer = answerOf(state, id);
        item.addProperty("my_answer", answer);
        item.add("my_answer_list", list(answer));
        // -2: a written answer waiting for the teacher's marking.
        item.addProperty("status", written(title) && !answer.isEmpty() ? -2 : status(answer, question.get("answer").getAsString()));
        return item;
    }

    /** A written question (neither choice nor fill-in), answered with a photo. */
    private static boolean written(JsonObject title) {
        return !Arrays.asList(1, 9, 10, 12, 13, 37).contains(title.get("type_id").getAsInt());
    }

    /** The answer the state keeps for title id ("" when none). */
    private static String answerOf(JsonObject state, String id) {
        JsonObject answers = state != null && state.has("answers") ? state.getAsJsonObject("answers") : null;
        return answers != null && answers.has(id) ? answers.get(id).getAsString() : "";
    }

    /** As the app reads a question's status (its rightFlag): -1 unanswered, 0 wrong, 1 right. */
    private static int status(String answer, String key) {
        return answer.isEmpty() ? -1 : answer.equalsIgnoreCase(key) ? 1 : 0;
    }

    /** A list of value, empty for "". */
    private static JsonArray list(String value) {
        JsonArray list = new JsonArray();
        if (!value.isEmpty()) {
            list.add(value);
        }
        return list;
    }

    /** The first answer given ("" when none). */
    private static String first(JsonArray given) {
        return given == null || given.size() == 0 ? "" : given.get(0).getAsString();
    }

    // ---- exams ----

    /** An exam endpoint's work, given the exam the request names and this student's state of it. */
    private interface ExamHandler {
        Reply handle(Request request, JsonObject exam, JsonObject state) throws Exception;
    }

    /** Registers a logged-in endpoint of the exam named by exam_id (in the JSON body or the query). */
    private void onExam(String method, String path, ExamHandler handler) {
        server.onLoggedIn(method, path, request -> {
            JsonObject body = request.json();
            JsonObject exam = exam(body.has("exam_id") ? body.get("exam_id").getAsString() : request.param("exam_id"));
            if (exam == null) {
                return Reply.error(400, 404, "no such exam");
            }
            return handler.handle(request, exam, state(request, "exam", exam.get("exam_id").getAsString()));
        });
    }

    private Reply examStatus(JsonObject exam, JsonObject state, boolean resit) {
        JsonObject reply = examInfo(exam);
        if (state.has("started_at")) {
            // The time left runs from the student's start.
            long left = Math.max(0, exam.get("duration").getAsLong() - (System.currentTimeMillis() / 1000 - state.get("started_at").getAsLong()));
            reply.addProperty("end_count_down", left);
        }
        boolean finished = state.has("submitted");
        reply.addProperty("is_finish", finished);
        // status is the exam's window (1 not open yet, 2 open, 3 closed), from the data; whether
        // this student finished is is_finish. The resit status: 0 none (not taken yet), 1 can
        // resit, 2 resitting, 3 resat.
        reply.addProperty("status", exam.get("status").getAsInt());
        reply.addProperty("start_count_down", 0);
        reply.addProperty("resit_status", !state.has("resit") ? (finished ? 1 : 0) : finished ? 3 : 2);
        reply.addProperty("exam_type", resit || state.has("resit") ? 2 : 1);
        return Reply.ok(reply);
    }

    private Reply submitExam(Request request, JsonObject exam, JsonObject state, boolean close) {
        JsonObject body = request.json();
        if (state.has("submitted")) {
            return Reply.error(400, 6002, "already submitted");
        }
        if (close || body.has("auto_submit") && body.get("auto_submit").getAsBoolean()) {
            mark(request, exam.getAsJsonArray("title_ids"), body.getAsJsonObject("titles"), state, exam.get("lesson_id").getAsString());
        } else {
            // An auto-save keeps the answers so far without marking them.
            JsonObject answers = new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("titles").entrySet()) {
                answers.addProperty(e.getKey(), first(e.getValue().getAsJsonArray()));
            }
            state.add("answers", answers);
        }
        return Reply.ok(new JsonObject());
    }

    private static JsonObject examInfo(JsonObject exam) {
        JsonObject reply = new JsonObject();
        reply.addProperty("exam_id", exam.get("exam_id").getAsString());
        reply.addProperty("exam_title", exam.get("title").getAsString());
        // The data gives seconds; the app shows the duration in minutes and counts down the seconds.
        reply.addProperty("duration", exam.get("duration").getAsInt() / 60);
        reply.addProperty("end_count_down", exam.get("duration").getAsInt());
        reply.addProperty("end_countdown", exam.get("duration").getAsInt());
        reply.addProperty("title_num", exam.getAsJsonArray("title_ids").size());
        reply.addProperty("total_score", exam.getAsJsonArray("title_ids").size() * 10);
        reply.addProperty("lesson_num", 1);
        return reply;
    }

    // ---- wrong questions ----

    private void addWrong(Request request, JsonObject title, String answer, String lessonId) {
        JsonObject wrong = wrong(request, title.get("title_id").getAsString());
        JsonObject lesson = server.find("lessons", "lesson_id", lessonId);
        if (wrong == null) {
            wrong = new JsonObject();
            wrong.addProperty("student_id", studentId(request));
            wrong.addProperty("title_id", title.get("title_id").getAsString());
            wrong.addProperty("question_id", title.get("question_id").getAsString());
            wrong.addProperty("curriculum_id", lesson == null ? "" : lesson.get("curriculum_id").getAsString());
            wrong.addProperty("total_err_count", 0);
            timu().getAsJsonArray("wrong_questions").add(wrong);
        }
        wrong.addProperty("is_understand", false);
        wrong.addProperty("my_answer", answer);
        wrong.addProperty("total_err_count", wrong.get("total_err_count").getAsInt() + 1);
    }

    private JsonObject wrong(Request request, String titleId) {
        for (JsonElement e : timu().getAsJsonArray("wrong_questions")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("student_id").getAsString().equals(studentId(request)) && w.get("title_id").getAsString().equals(titleId)) {
                return w;
            }
        }
        return null;
    }

    /** The student's wrong questions of a subject or course; understand 0 all, 1 understood, 2 not. */
    private java.util.List<JsonObject> wrongTitles(Request request, String subject, String courseId, int understand) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : timu().getAsJsonArray("wrong_questions")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.get("student_id").getAsString().equals(studentId(request))) {
                continue;
            }
            JsonObject course = server.find("courses", "curriculum_id", w.get("curriculum_id").getAsString());
            if (subject != null && (course == null || !course.get("subject").getAsString().equals(subject))) {
                continue;
            }
            if (courseId != null && !w.get("curriculum_id").getAsString().equals(courseId)) {
                continue;
            }
            boolean understood = w.get("is_understand").getAsBoolean();
            if (understand == 0 || understand == 1 && understood || understand == 2 && !understood) {
                list.add(w);
            }
        }
        return list;
    }

    private static boolean contains(JsonArray subjects, String code) {
        for (JsonElement s : subjects) {
            if (s.getAsJsonObject().get("code").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    // ---- data ----

    private JsonObject timu() {
        return server.data().getAsJsonObject("timu");
    }

    private JsonObject title(String titleId) {
        for (JsonElement e : timu().getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("title_id").getAsString().equals(titleId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject set(String lessonId, String kind) {
        for (JsonElement e : timu().getAsJsonArray("sets")) {
            JsonObject set = e.getAsJsonObject();
            if (set.get("lesson_id").getAsString().equals(lessonId) && set.get("kind").getAsString().equals(kind)) {
                return set;
            }
        }
        return null;
    }

    private JsonObject exam(String examId) {
        if (examId == null) {
            return null;
        }
        for (JsonElement e : timu().getAsJsonArray("exams")) {
            if (e.getAsJsonObject().get("exam_id").getAsString().equals(examId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String studentId(Request request) {
        JsonObject user = server.user(request);
        return user == null ? "" : user.getAsJsonObject("student").get("id").getAsString();
    }

    /** What this student did with one thing (a set, an exam, a subjective task), kept in the data. */
    JsonObject state(Request request, String kind, String id) {
        JsonObject all = server.data().has("timu_state") ? server.data().getAsJsonObject("timu_state") : null;
        if (all == null) {
            all = new JsonObject();
            server.data().add("timu_state", all);
        }
        String key = studentId(request) + "/" + kind + "/" + id;
        if (!all.has(key)) {
            all.add(key, new JsonObject());
        }
        return all.getAsJsonObject(key);
    }
}
