/*
 * Registers the course endpoints on the server and answers them from the JSON under the data's
 * "curriculum" object, together with the shared "courses", "lessons", "timu" and "live" data.
 * Student routes pass through onStudent, which needs a login and hands the handler the student id.
 * Course routes also pass through onCourse, which resolves curriculum_id to the student's
 * enrolment and answers 400 without one. Replies are built from shared helpers: lessonsOf merges
 * lesson times, and hints, reports, homework and exams count or list per student. register must
 * run first, because it sets the server field that every helper reads; the data is looked up again
 * on each call, and writes change its arrays in place.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Stand-in endpoints of the courses part: the shopping-cart count, my courses with their filters
 * and hints, course detail (lessons, replays, stage tests), key notes, reports, the per-course and
 * cross-course task lists and course materials. Everything is read from the "courses", "lessons"
 * and "curriculum" data of the logged-in student, and what the app sends is kept there. Part of
 * the stand-in server (StandInServer).
 */
public class CoursesArea implements StandInServer.Area {

    /**
     * Set once by register and read by every helper below, so no helper or handler may run before
     * register has been called.
     */
    private StandInServer server;

    @Override
    public void register(final StandInServer server) {
        // Assigned before any route is added, because onStudent, onCourse and the handlers' data
        // helpers all reach the server through this field.
        this.server = server;

        onStudent("GET", "api/v1.1/cart/hint", (request, sid) -> {
            // The count of the last cart entry for this student wins; counts are not summed. Carts
            // of counts 2 then 5 give 5, and a student with no cart, or no "carts" array at all,
            // gives 0.
            int count = 0;
            for (JsonObject cart : each(cur().getAsJsonArray("carts"))) {
                if (sid.equals(str(cart, "student_id"))) {
                    count = cart.get("count").getAsInt();
                }
            }
            return Reply.ok("count", new JsonPrimitive(count));
        });

        // My courses: status 0 lists those not ended (plus ended ones under "closed" when asked
        // for all), 1 only the ended ones; subject and genre ids narrow the list.
        onStudent("POST", "/manta/api/v1.0/student/curriculum/v2/list", (request, sid) -> {
            JsonObject body = request.json();
            int status = body.has("status") ? body.get("status").getAsInt() : 0;
            // A missing or JSON-null subject_id means no subject filter; otherwise only courses
            // whose subject_id string equals it are kept.
            String subjectId = body.has("subject_id") && !body.get("subject_id").isJsonNull() ? body.get("subject_id").getAsString() : null;
            // genre_ids counts only when it is an array, and an empty array filters nothing (see
            // the size check below).
            JsonArray genreIds = body.has("genre_ids") && body.get("genre_ids").isJsonArray() ? body.getAsJsonArray("genre_ids") : null;
            JsonArray opening = new JsonArray();
            JsonArray closed = new JsonArray();
            int total = 0;
            for (JsonObject enrolment : enrolments(sid)) {
                // total counts every enrolment before any filter, so totalAmount and hadBought
                // ignore subject, genre and status: three enrolments of which one passes the
                // filters still give totalAmount 3.
                total++;
                JsonObject course = course(str(enrolment, "curriculum_id"));
                if (subjectId != null && !subjectId.equals(str(course, "subject_id"))) {
                    continue;
                }
                // contains compares Gson elements by equality, so the course's genre_id must have
                // the same JSON type as the ids sent: a string "3" does not match the number 3.
                if (genreIds != null && genreIds.size() > 0 && !genreIds.contains(course.get("genre_id"))) {
                    continue;
                }
                // As coded, status 0 fills both arrays, 1 fills only closed, 2 fills only opening,
                // and any other value fills both. The myCurriculum entry is built only for the
                // array it lands in.
                boolean ended = bool(enrolment, "ended");
                if (ended && status != 2) {
                    closed.add(myCurriculum(course, enrolment));
                } else if (!ended && status != 1) {
                    opening.add(myCurriculum(course, enrolment));
                }
            }
            // Starts from the badge counts of all the student's courses (null course id), so those
            // counts sit at top level beside the lists.
            JsonObject reply = hints(sid, null);
            reply.add("opening", opening);
            reply.add("closed", closed);
            reply.addProperty("totalAmount", total);
            reply.addProperty("hadBought", total > 0);
            // Unlike hadBought, this follows the filtered list: an ended course dropped by the
            // subject filter leaves it false.
            reply.addProperty("hadCloseCurriculum", closed.size() > 0);
            return Reply.ok(reply);
        });

        onStudent("GET", "api/v1.0/curriculum/my/hint", (request, sid) -> Reply.ok(hints(sid, null)));
        // Without a curriculum_id parameter, param gives null and the counts cover all courses,
        // the same as the my/hint route above.
        onStudent("GET", "api/v1.3/curriculum/hint", (request, sid) ->
                Reply.ok(hints(sid, request.param("curriculum_id"))));

        // The filters: the subjects and genres of the student's own courses.
        onStudent("GET", "api/v1.0/common/curriculum/options", (request, sid) -> {
            JsonArray subjects = new JsonArray();
            JsonArray genres = new JsonArray();
            for (JsonObject enrolment : enrolments(sid)) {
                JsonObject course = course(str(enrolment, "curriculum_id"));
                JsonObject subject = new JsonObject();
                subject.addProperty("id", str(course, "subject_id"));
                subject.addProperty("name", str(course, "subject_name"));
                // Duplicates are dropped by JSON equality of the whole entry. Two courses sharing
                // a subject id and name give one entry, while the same id with a different name
                // gives two.
                if (!subjects.contains(subject)) {
                    subjects.add(subject);
                }
                JsonObject genre = new JsonObject();
                genre.addProperty("id", str(course, "genre_id"));
                genre.addProperty("name", str(course, "genre_name"));
                // Each genre entry carries its single id again as a one-item "ids" array, and
                // genres are deduplicated the same way as subjects.
                JsonArray ids = new JsonArray();
                ids.add(str(course, "genre_id"));
                genre.add("ids", ids);
                if (!genres.contains(genre)) {
                    genres.add(genre);
                }
            }
            JsonObject reply = new JsonObject();
            // No grade filter is offered: grades is always empty.
            reply.add("grades", new JsonArray());
            reply.add("subjects", subjects);
            reply.add("genres", genres);
            return Reply.ok(reply);
        });

        onStudent("POST", "api/v1.0/user/trackware/addwechat", (request, sid) -> {
            // The whole request body is kept as sent, with student_id set to the caller's id
            // (replacing any student_id in it); list creates the wechat_clicks array on first use.
            JsonObject kept = request.json();
            kept.addProperty("student_id", sid);
            list("wechat_clicks").add(kept);
            return Reply.ok(new JsonObject());
        });

        // Whether this is the student's first visit of a page (page_code + identification).
        onStudent("POST", "api/v1.0/user/trackware/info", (request, sid) -> {
            JsonObject body = request.json();
            // A missing page_code or identification becomes an empty string through str, so it
            // still forms a key, e.g. "s1//" when both are absent.
            String key = sid + "/" + str(body, "page_code") + "/" + str(body, "identification");
            boolean first = true;
            // first stays true only if no earlier visit has an equal key. The key is then appended
            // on every call, so a second call with the same page and id answers false, and the
            // list keeps growing with repeats.
            for (JsonElement e : list("visits")) {
                first &= !key.equals(e.getAsString());
            }
            list("visits").add(key);
            JsonObject reply = new JsonObject();
            reply.addProperty("is_first_entry", first);
            // Both names carry the same flag.
            reply.addProperty("first_entry", first);
            // The titles of the course's first-visit offers (its tutor's WeChat, the notices account), when asked.
            JsonObject course = course(str(body, "identification"));
            // Each row holds the request flag, the course field and the reply field. The title is
            // copied only when the body's flag is true and the course has that field, so a course
            // without tutor_wechat_title gives no add_tutor_wechat_title even when asked.
            for (String[] offer : new String[][]{{"check_add_tutor_wechat", "tutor_wechat_title", "add_tutor_wechat_title"},
                    {"check_follow_wechat_account", "wechat_account_title", "follow_wechat_account_title"}}) {
                if (course != null && bool(body, offer[0]) && course.has(offer[1])) {
                    reply.addProperty(offer[2], str(course, offer[1]));
                }
            }
            return Reply.ok(reply);
        });

        onCourse("GET", "api/v1.0/curriculum/detail", (request, sid, course, enrolment) -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("curriculum_id", str(course, "curriculum_id"));
            reply.addProperty("title", str(course, "title"));
            reply.add("subject_list", subjectList(course));
            reply.addProperty("start_datetime", course.get("start_time").getAsLong());
            reply.addProperty("end_datetime", course.get("end_time").getAsLong());
            JsonArray lecturers = new JsonArray();
            JsonObject lecturer = new JsonObject();
            // The lecturer id and the class id are the curriculum id plus a suffix ("-t",
            // "-class"), so they stay the same across calls but exist nowhere in the data.
            lecturer.addProperty("lecturer_id", str(course, "curriculum_id") + "-t");
            lecturer.addProperty("name", str(course, "teacher"));
            lecturers.add(lecturer);
            reply.add("lecturers", lecturers);
            // genre_id must hold a decimal integer string here, or Integer.parseInt throws.
            reply.addProperty("genre", Integer.parseInt(str(course, "genre_id")));
            // An ended enrolment maps to service_status 2 and course_status 1, an open one to 1
            // and 0.
            reply.addProperty("service_status", bool(enrolment, "ended") ? 2 : 1);
            JsonObject classInfo = new JsonObject();
            classInfo.addProperty("id", str(course, "curriculum_id") + "-class");
            classInfo.addProperty("name", str(course, "class_name"));
            reply.add("class", classInfo);
            reply.addProperty("course_status", bool(enrolment, "ended") ? 1 : 0);
            reply.addProperty("order_num", str(enrolment, "order_num"));
            // liveLesson gives null when nothing is on air, and addProperty then stores a JSON
            // null.
            reply.addProperty("live_lesson_id", liveLesson(course));
            return Reply.ok(reply);
        });

        // The lessons: done ones are those whose end time has passed.
        onCourse("GET", "api/v1.0/curriculum/schedule", (request, sid, course, enrolment) -> {
            JsonArray lessons = new JsonArray();
            int done = 0;
            // Times in the data are Unix seconds, so the clock is divided down to seconds before
            // comparing.
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject lesson : lessonsOf(course)) {
                JsonObject item = lessonItem(lesson);
                // Start and end come from the merged lesson (the lesson_times overlay, see
                // lessonsOf), since lessonItem does not carry them.
                item.addProperty("start_time", lesson.get("start_time").getAsLong());
                item.addProperty("end_time", lesson.get("end_time").getAsLong());
                // A lesson counts as done only when its end time is strictly before now; one
                // ending this very second is still left. Five lessons with two ended give
                // doneLessonNum 2 and leftLessonNum 3.
                boolean over = lesson.get("end_time").getAsLong() < now;
                done += over ? 1 : 0;
                // 2 = given (its replay uploaded), 0 = not yet started; the student's access is
                // service_status 1.
                item.addProperty("broadcast_status", over ? 2 : 0);
                item.addProperty("uploading_status", over ? 1 : 0);
                // Every lesson is marked accessible whatever the enrolment; the enrolment's state
                // shows only in curriculum.service_status below.
                item.addProperty("service_status", 1);
                JsonObject teacher = new JsonObject();
                teacher.addProperty("name", str(course, "teacher"));
                item.add("live_teacher", teacher);
                item.addProperty("lesson_type", 5);
                lessons.add(item);
            }
            JsonObject reply = new JsonObject();
            JsonObject curriculum = new JsonObject();
            curriculum.addProperty("service_status", bool(enrolment, "ended") ? 2 : 1);
            reply.add("curriculum", curriculum);
            reply.addProperty("doneLessonNum", done);
            reply.addProperty("leftLessonNum", lessons.size() - done);
            reply.add("lessonList", lessons);
            return Reply.ok(reply);
        });

        // Replays of the lessons already given.
        onCourse("GET", "api/v1.1/curriculum/playback/list", (request, sid, course, enrolment) -> {
            JsonArray details = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject lesson : lessonsOf(course)) {
                // The same strict test as the schedule: only lessons whose end time has passed get
                // an entry, carrying whatever PlaybackArea.playbackOf returns for that lesson id.
                if (lesson.get("end_time").getAsLong() < now) {
                    JsonObject item = lessonItem(lesson);
                    item.add("playback", PlaybackArea.playbackOf(server, str(lesson, "lesson_id")));
                    details.add(item);
                }
            }
            return Reply.ok("lessonDetailList", details);
        });

        onCourse("GET", "api/v1.0/curriculum/tie/info", (request, sid, course, enrolment) ->
                Reply.ok("end_duration_seconds", new JsonPrimitive(0)));

        // Stage tests of a course, from the exams of the timu data.
        onCourse("GET", "api/v1.0/curriculum/examine/list", (request, sid, course, enrolment) -> {
            JsonArray exams = new JsonArray();
            int num = 0;
            for (JsonObject exam : timu("exams")) {
                // Only exams of this course pass; num then runs 1, 2, 3 over them in the order of
                // the timu exams array.
                if (!str(course, "curriculum_id").equals(str(exam, "curriculum_id"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("exam_id", str(exam, "exam_id"));
                item.addProperty("lesson_id", str(exam, "lesson_id"));
                item.addProperty("curriculum_id", str(exam, "curriculum_id"));
                item.addProperty("title", str(exam, "title"));
                item.addProperty("num", ++num);
                item.addProperty("question_num", exam.getAsJsonArray("title_ids").size());
                // Done means the exam_id element appears in the student's done_exams array; as
                // with genre_ids, the stored id must have the same JSON type as the exam's.
                boolean done = doneExams(sid).contains(exam.get("exam_id"));
                item.addProperty("finish_status", done ? 1 : 0);
                // button_status 4 marks a taken exam and 1 one still to take; exams() below uses
                // the same pair.
                item.addProperty("button_status", done ? 4 : 1);
                exams.add(item);
            }
            return Reply.ok("exam_list", exams);
        });

        // Key notes: per lesson, the student's own and the teacher's.
        onCourse("GET", "api/v1.1/curriculum/focus/list", (request, sid, course, enrolment) ->
                Reply.ok(focusByLesson(course, sid, false)));
        onCourse("GET", "api/v1.1/curriculum/lecturer-focus/list", (request, sid, course, enrolment) ->
                Reply.ok(focusByLesson(course, sid, true)));
        onStudent("GET", "api/v1.1/lesson/focus/list", (request, sid) -> {
            JsonArray notes = new JsonArray();
            for (JsonObject focus : each(cur().getAsJsonArray("focus"))) {
                // A missing lesson_id parameter is null and never equals a stored id, so the list
                // is empty. Teacher notes, which have no matching student_id, are not listed here.
                if (sid.equals(str(focus, "student_id")) && str(focus, "lesson_id").equals(request.param("lesson_id"))) {
                    notes.add(keyPoint(focus));
                }
            }
            return Reply.ok("lesson_focus_list", notes);
        });
        onStudent("POST", "api/v1.0/zhibo/lesson/live/focus/modify", (request, sid) -> {
            JsonObject body = request.json();
            // Only the caller's own note can be renamed: another student's focus_id gets the same
            // 400 as an unknown one.
            JsonObject focus = ownFocus(sid, str(body, "focus_id"));
            if (focus == null) {
                return Reply.error(400, 40400, "no such key note");
            }
            // The stored note is changed in place; a missing focus_title sets the title to an
            // empty string.
            focus.addProperty("title", str(body, "focus_title"));
            return Reply.ok(new JsonObject());
        });
        onStudent("POST", "api/v1.1/lesson/focus/batchremove", (request, sid) -> {
            // Without focus_id_list, ids is null and nothing is removed, yet the reply still
            // reports success.
            JsonArray ids = request.json().getAsJsonArray("focus_id_list");
            JsonArray all = cur().getAsJsonArray("focus");
            // Walking from the end means remove(i) shifts only entries already visited, so no
            // match is skipped.
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject focus = all.get(i).getAsJsonObject();
                if (sid.equals(str(focus, "student_id")) && ids != null && ids.contains(focus.get("focus_id"))) {
                    all.remove(i);
                }
            }
            return Reply.ok(new JsonObject());
        });

        // Reports: lesson reports per course, and whether any is unread.
        onCourse("GET", "api/v1.0/curriculum/my/report", (request, sid, course, enrolment) ->
                Reply.ok("lessons", reports(sid, str(course, "curriculum_id"))));
        onStudent("GET", "api/v1.0/curriculum/my/report/all", (request, sid) ->
                Reply.ok("lessons", reports(sid, null)));
        onStudent("GET", "api/v1.0/curriculum/my/is_exit_no_read_learn_report", (request, sid) -> {
            boolean unread = false;
            // A missing curriculum_id parameter is null, which checks the reports of every course;
            // one unread report is enough to answer true.
            for (JsonElement e : reports(sid, request.param("curriculum_id"))) {
                unread |= !e.getAsJsonObject().getAsJsonObject("in_class_report").get("is_read").getAsBoolean();
            }
            return Reply.ok("is_exit_no_read", new JsonPrimitive(unread));
        });
        // The stage-report routes always answer nothing unread and an empty list.
        onStudent("GET", "api/v1.0/curriculum/my/is_exit_no_read_stage_report", (request, sid) ->
                Reply.ok("is_exit_no_read", new JsonPrimitive(false)));
        onStudent("GET", "api/v1.0/curriculum/my/stage_report", (request, sid) ->
                Reply.ok("report_list", new JsonArray()));

        // Homework (after-class exercises) of the student's courses, per course and undone/done.
        onCourse("GET", "api/v1.3/lesson/after_class_exercise/list", (request, sid, course, enrolment) ->
                Reply.ok("lessons", homework(sid, str(course, "curriculum_id"), null)));
        // The null course id covers all enrolled courses; false and true pick undone and done
        // homework.
        onStudent("GET", "api/v1.3/lesson/my/after_class_exercise_undo_list", (request, sid) ->
                Reply.ok("lessons", homework(sid, null, false)));
        onStudent("GET", "api/v1.3/lesson/my/after_class_exercise_done_list", (request, sid) ->
                Reply.ok("lessons", homework(sid, null, true)));

        // Exercises before and in class, per lesson of the course, from the timu sets.
        onCourse("GET", "api/v1.1/lesson/before_class_exercise/list", (request, sid, course, enrolment) -> {
            JsonArray items = new JsonArray();
            for (JsonObject lesson : lessonsOf(course)) {
                // lessonSet finds the first "before" set of the lesson. No set gives show_type 1,
                // zero questions and status 0; a set gives show_type 3, its title_ids count and
                // status 1.
                JsonObject set = lessonSet(lesson, "before");
                JsonObject item = lessonItem(lesson);
                item.addProperty("curriculum_id", str(course, "curriculum_id"));
                item.addProperty("lesson_type", 5);
                item.addProperty("source", 2);
                item.addProperty("show_type", set == null ? 1 : 3);
                item.addProperty("total_title_num", set == null ? 0 : set.getAsJsonArray("title_ids").size());
                item.addProperty("before_class_exercise_status", set == null ? 0 : 1);
                items.add(item);
            }
            return Reply.ok("lessons", items);
        });
        onCourse("GET", "api/v1.1/lesson/in_class_exercise/list", (request, sid, course, enrolment) -> {
            JsonArray items = new JsonArray();
            for (JsonObject lesson : lessonsOf(course)) {
                JsonObject set = lessonSet(lesson, "in");
                JsonObject item = lessonItem(lesson);
                item.addProperty("lesson_type", 5);
                item.addProperty("show_type", set == null ? 1 : 3);
                JsonObject exercise = new JsonObject();
                exercise.addProperty("status", set == null ? 0 : 1);
                exercise.addProperty("source", 2);
                exercise.addProperty("title_num", set == null ? 0 : set.getAsJsonArray("title_ids").size());
                // done_num is always 0, because in-class answers are not tracked.
                exercise.addProperty("done_num", 0);
                item.add("in_class_exercise", exercise);
                items.add(item);
            }
            return Reply.ok("lessons", items);
        });

        // Sync exercises: the photos the student uploaded per lesson of the course.
        onCourse("GET", "api/v1.1/sync-exercise/curriculum/list", (request, sid, course, enrolment) -> {
            JsonArray items = new JsonArray();
            for (JsonObject lesson : lessonsOf(course)) {
                JsonArray images = new JsonArray();
                // The last matching upload wins; the upload route keeps at most one per student
                // and lesson, so there is one or none.
                for (JsonObject upload : each(list("sync_uploads"))) {
                    if (sid.equals(str(upload, "student_id")) && str(lesson, "lesson_id").equals(str(upload, "lesson_id"))) {
                        images = upload.getAsJsonArray("image_list");
                    }
                }
                JsonObject item = lessonItem(lesson);
                item.addProperty("lesson_type", 5);
                // Status becomes 1 as soon as the kept image list is non-empty; an upload with an
                // empty list still reads as not done.
                item.addProperty("sync_exercise_status", images.size() > 0 ? 1 : 0);
                item.add("image_list", images);
                items.add(item);
            }
            return Reply.ok("lessons", items);
        });
        onStudent("PUT", "api/v1.1/sync-exercise/upload", (request, sid) -> {
            JsonObject body = request.json();
            // Any earlier upload of this student for the same lesson is removed first, walking
            // backwards so no entry is skipped. A new upload therefore replaces the old one rather
            // than adding to it.
            JsonArray all = list("sync_uploads");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject upload = all.get(i).getAsJsonObject();
                if (sid.equals(str(upload, "student_id")) && str(upload, "lesson_id").equals(str(body, "lesson_id"))) {
                    all.remove(i);
                }
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("student_id", sid);
            kept.addProperty("lesson_id", str(body, "lesson_id"));
            // A body without image_list is kept with an empty array.
            kept.add("image_list", body.has("image_list") ? body.get("image_list") : new JsonArray());
            all.add(kept);
            return Reply.ok(new JsonObject());
        });

        // Stage exams of all the student's courses, not yet taken or taken.
        onStudent("GET", "api/v1.1/lesson/my/exam_undo_list", (request, sid) -> Reply.ok(exams(sid, false)));
        // done picks taken (true) or untaken (false) exams over every enrolled course.
        onStudent("GET", "api/v1.1/lesson/my/exam_done_list", (request, sid) -> Reply.ok(exams(sid, true)));

        // Course materials: group titles, then the materials of a group; reading marks them read.
        onCourse("GET", "api/v1.1/material/group_title_list", (request, sid, course, enrolment) ->
                Reply.ok("list", where("material_groups", "curriculum_id", str(course, "curriculum_id"))));
        // For group "0", inAll keeps the groups of this course, so the all tab shows only this
        // course's materials.
        onCourse("GET", "api/v1.1/material/list", (request, sid, course, enrolment) -> materials(request, "materials",
                "material_groups", group -> str(course, "curriculum_id").equals(str(group, "curriculum_id"))));
        // Recommended courses: those not in the given list, of one subject (0 = all).
        server.on("POST", "api/v1.1/discover_tab/recommend/curriculum_list", request -> {
            // Registered with server.on rather than onStudent, so no login is needed and no
            // enrolment is consulted.
            JsonObject body = request.json();
            // A missing or non-array curriculum_id_list excludes nothing; ids are matched by JSON
            // equality.
            JsonArray exclude = body.has("curriculum_id_list") && body.get("curriculum_id_list").isJsonArray()
                    ? body.getAsJsonArray("curriculum_id_list") : new JsonArray();
            // A subject_code of 0, or none, means every subject. Any other value is compared with
            // the course's subject_id parsed as an int, which must therefore be numeric.
            int subject = body.has("subject_code") ? body.get("subject_code").getAsInt() : 0;
            JsonArray items = new JsonArray();
            for (JsonObject course : each(server.list("courses"))) {
                if (exclude.contains(course.get("curriculum_id"))
                        || (subject != 0 && subject != Integer.parseInt(str(course, "subject_id")))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("title", str(course, "title"));
                item.addProperty("subjectName", str(course, "subject_name"));
                item.addProperty("start_time", course.get("start_time").getAsLong());
                item.addProperty("end_time", course.get("end_time").getAsLong());
                item.addProperty("lesson_num", course.getAsJsonArray("lesson_ids").size());
                // A course without a price gets 0 for both the original and the market price.
                item.addProperty("original_price", course.has("price") ? course.get("price").getAsFloat() : 0f);
                JsonObject market = new JsonObject();
                market.addProperty("activity_type", 0);
                market.addProperty("price", course.has("price") ? course.get("price").getAsFloat() : 0f);
                item.add("market_info", market);
                JsonArray lecturers = new JsonArray();
                JsonObject lecturer = new JsonObject();
                lecturer.addProperty("name", str(course, "teacher"));
                lecturer.addProperty("portrait", "");
                lecturers.add(lecturer);
                item.add("lecturer_list", lecturers);
                item.addProperty("detail_url", server.url() + "m/detail/" + str(course, "curriculum_id"));
                items.add(item);
            }
            // last_id is set to the number of items, not to any course id, and the page is always
            // final.
            return page("curriculum_list", items, items.size());
        });

        // Donated materials, by grade: the groups, then a group's materials ("0" is every group).
        server.on("GET", "api/v1.1/discover_tab/donate_material/material_group_name", request ->
                Reply.ok("list", where("donate_groups", "grade_code", request.param("grade_code"))));
        // Group "0" takes the groups of the requested grade_code. A missing grade_code is null,
        // which no group's code equals, so both donate routes then list nothing.
        server.on("GET", "api/v1.1/discover_tab/donate_material/list", request -> materials(request, "donate_materials",
                "donate_groups", group -> str(group, "grade_code").equals(request.param("grade_code"))));

        onStudent("POST", "api/v1.0/curriculum/set/material", (request, sid) -> {
            // Each call appends the pair, so repeats are kept, and the course need not be one the
            // student is enrolled in.
            list("materials_read").add(sid + "/" + str(request.json(), "curriculum_id"));
            return Reply.ok(new JsonObject());
        });

        // The materials' files, where their storage_url points: a PDF showing the material's title,
        // or a picture.
        for (String key : new String[]{"materials", "donate_materials"}) {
            // Routes are added once, from the materials present when register runs, so materials
            // added to the data later get no file route. Each closure keeps its own path and
            // title; storage_url is a path relative to the server, which materials() makes
            // absolute.
            for (JsonObject material : each(cur().getAsJsonArray(key))) {
                final String path = str(material, "storage_url");
                final String title = str(material, "title");
                // Chosen by the path's suffix: ".pdf" gives a PDF from Documents.pdf with a
                // one-item list holding the title, and anything else a 750 by 500 PNG from
                // Documents.png.
                server.on("GET", path, request -> path.endsWith(".pdf")
                        ? Reply.file(Documents.pdf(java.util.Collections.singletonList(title)), "application/pdf")
                        : Reply.file(Documents.png(750, 500, 0x4A90D9), "image/png"));
            }
        }
    }

    // ---- data ----

    private JsonObject cur() {
        // Looked up on every call rather than kept, so a replaced data object is read by later
        // calls.
        return server.data().getAsJsonObject("curriculum");
    }

    private JsonArray list(String key) {
        // A missing array is first created and stored in the data, so whatever callers add to the
        // returned array persists.
        if (!cur().has(key)) {
            cur().add(key, new JsonArray());
        }
        return cur().getAsJsonArray(key);
    }

    private JsonObject course(String id) {
        // The course is found by curriculum_id through server.find in the shared "courses" data,
        // not in the curriculum part.
        return server.find("courses", "curriculum_id", id);
    }

    private Iterable<JsonObject> enrolments(String sid) {
        // A fresh list, in data order, that holds the stored enrolment objects themselves.
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonObject enrolment : each(cur().getAsJsonArray("enrolments"))) {
            if (sid.equals(str(enrolment, "student_id"))) {
                result.add(enrolment);
            }
        }
        return result;
    }

    /** The student's enrolment in the course, or null. */
    private JsonObject enrolment(String sid, String curriculumId) {
        // The first enrolment wins; a null curriculumId never matches, because the stored id is
        // compared with equals.
        for (JsonObject enrolment : enrolments(sid)) {
            if (str(enrolment, "curriculum_id").equals(curriculumId)) {
                return enrolment;
            }
        }
        return null;
    }

    /** The entries of the timu data's array key (none when there is no timu data). */
    private Iterable<JsonObject> timu(String key) {
        // With no "timu" data, each(null) gives no entries, so the exam, set and homework lists
        // come out empty.
        JsonObject timu = server.data().getAsJsonObject("timu");
        return each(timu == null ? null : timu.getAsJsonArray(key));
    }

    /** The entries of the curriculum data's array key whose field is value. */
    private JsonArray where(String key, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonObject o : each(cur().getAsJsonArray(key))) {
            // A null value never matches, and the array holds the stored objects themselves, not
            // copies.
            if (str(o, field).equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    /** A lesson's id, number and title, under both names the lists use for them. */
    private static JsonObject lessonItem(JsonObject lesson) {
        JsonObject item = new JsonObject();
        // Each value is written under both names, because different lists read different keys.
        item.addProperty("id", str(lesson, "lesson_id"));
        item.addProperty("lesson_id", str(lesson, "lesson_id"));
        item.addProperty("num", lesson.get("lesson_num").getAsInt());
        item.addProperty("lesson_num", lesson.get("lesson_num").getAsInt());
        item.addProperty("title", str(lesson, "title"));
        item.addProperty("lesson_title", str(lesson, "title"));
        return item;
    }

    /**
     * A page of materials after last_id: those of group group_id, or (group "0", the app's 全部
     * tab) of every group inAll accepts; their files are served by the stand-in.
     */
    private Reply materials(Request request, String materialsKey, String groupsKey, java.util.function.Predicate<JsonObject> inAll) {
        JsonArray items = new JsonArray();
        // last_id defaults to 0, so without it every matching material comes back; only materials
        // with an id above it are kept. With last_id 3 and ids 2, 4 and 7 in the group, the page
        // holds 4 and 7 and answers last_id 7; with none newer it answers 3 again.
        int lastId = request.param("last_id") == null ? 0 : Integer.parseInt(request.param("last_id"));
        int newLast = lastId;
        String groupId = request.param("group_id");
        for (JsonObject material : each(cur().getAsJsonArray(materialsKey))) {
            JsonObject group = null;
            // The last group whose id equals the material's group_id is the one used; a material
            // with no such group is left out of the "0" listing.
            for (JsonObject g : each(cur().getAsJsonArray(groupsKey))) {
                group = str(g, "id").equals(str(material, "group_id")) ? g : group;
            }
            // Group "0" means every group inAll accepts; otherwise the material's group_id must
            // equal the parameter, and a missing group_id parameter matches nothing.
            boolean inGroup = "0".equals(groupId) ? group != null && inAll.test(group) : str(material, "group_id").equals(groupId);
            if (inGroup && material.get("id").getAsInt() > lastId) {
                // Copied so that making storage_url absolute leaves the stored relative path
                // untouched; the file routes were registered on that path.
                JsonObject item = material.deepCopy();
                item.addProperty("storage_url", server.url() + str(material, "storage_url"));
                items.add(item);
                newLast = Math.max(newLast, material.get("id").getAsInt());
            }
        }
        // page always reports no_more_data, so the app fetches only one page.
        return page("list", items, newLast);
    }

    private Iterable<JsonObject> lessonsOf(JsonObject course) {
        // Lessons follow the order of the course's lesson_ids. Each is a deep copy with the
        // curriculum's lesson_times entry for its id laid over it, the times winning on shared
        // keys. Start and end therefore come from the curriculum data, and edits to the result
        // never reach the stored lesson.
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        for (JsonElement id : course.getAsJsonArray("lesson_ids")) {
            JsonObject lesson = server.find("lessons", "lesson_id", id.getAsString());
            JsonObject times = cur().getAsJsonObject("lesson_times").getAsJsonObject(id.getAsString());
            JsonObject merged = lesson.deepCopy();
            for (String k : times.keySet()) {
                merged.add(k, times.get(k));
            }
            result.add(merged);
        }
        return result;
    }

    private JsonObject exams(String sid, boolean done) {
        JsonArray items = new JsonArray();
        for (JsonObject exam : timu("exams")) {
            // An exam is listed only when the student is enrolled in its course and its done state
            // equals the one asked for.
            if (enrolment(sid, str(exam, "curriculum_id")) == null || doneExams(sid).contains(exam.get("exam_id")) != done) {
                continue;
            }
            JsonObject lesson = server.find("lessons", "lesson_id", str(exam, "lesson_id"));
            JsonObject times = cur().getAsJsonObject("lesson_times").getAsJsonObject(str(exam, "lesson_id"));
            JsonObject item = new JsonObject();
            item.addProperty("exam_id", str(exam, "exam_id"));
            item.addProperty("title", str(exam, "title"));
            item.addProperty("curriculum_id", str(exam, "curriculum_id"));
            item.addProperty("curriculum_name", str(course(str(exam, "curriculum_id")), "title"));
            item.addProperty("lesson_id", str(exam, "lesson_id"));
            // num is the lesson's number, or 0 when the lesson is not in the data; the times still
            // come from lesson_times.
            item.addProperty("num", lesson == null ? 0 : lesson.get("lesson_num").getAsInt());
            item.addProperty("start_time", times.get("start_time").getAsLong());
            item.addProperty("end_time", times.get("end_time").getAsLong());
            item.addProperty("question_num", exam.getAsJsonArray("title_ids").size());
            item.addProperty("button_status", done ? 4 : 1);
            JsonObject report = new JsonObject();
            // Only a taken exam has a report address and status 1; an untaken one has an empty url
            // and status 0.
            report.addProperty("url", done ? server.url() + "m/exam-report/" + str(exam, "exam_id") : "");
            report.addProperty("status", done ? 1 : 0);
            item.add("report", report);
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("exam_list", items);
        return reply;
    }

    /** The lesson's exercise set of a kind ("before", "in", "after"), or null. */
    private JsonObject lessonSet(JsonObject lesson, String kind) {
        // The first set of the kind for the lesson is returned, so a second such set is never
        // seen.
        for (JsonObject set : timu("sets")) {
            if (kind.equals(str(set, "kind")) && str(lesson, "lesson_id").equals(str(set, "lesson_id"))) {
                return set;
            }
        }
        return null;
    }

    private JsonArray doneExams(String sid) {
        JsonObject done = cur().getAsJsonObject("done_exams");
        // With no done_exams object, or no entry for the student, a new empty array is returned.
        // It is not stored, so adding to it records nothing.
        return done != null && done.has(sid) ? done.getAsJsonArray(sid) : new JsonArray();
    }

    private JsonArray subjectList(JsonObject course) {
        JsonArray list = new JsonArray();
        JsonObject subject = new JsonObject();
        // subject_id must parse as an int; the list always holds exactly one subject.
        subject.addProperty("code", Integer.parseInt(str(course, "subject_id")));
        subject.addProperty("zh_cn", str(course, "subject_name"));
        list.add(subject);
        return list;
    }

    private JsonObject myCurriculum(JsonObject course, JsonObject enrolment) {
        JsonObject item = new JsonObject();
        item.addProperty("curriculum_id", str(course, "curriculum_id"));
        item.addProperty("title", str(course, "title"));
        item.addProperty("state", enrolment.get("state").getAsInt());
        item.addProperty("had_trial", bool(enrolment, "had_trial"));
        item.addProperty("curriculum_ended", bool(enrolment, "ended"));
        item.add("subject_list", subjectList(course));
        int done = 0;
        int total = 0;
        long next = 0;
        long now = System.currentTimeMillis() / 1000;
        // done counts the lessons already ended, and next is the earliest start among those not
        // ended, with 0 for none. Open lessons starting at 200 then 100 give 100; when every
        // lesson has ended, next is 0.
        for (JsonObject lesson : lessonsOf(course)) {
            total++;
            if (lesson.get("end_time").getAsLong() < now) {
                done++;
            } else if (next == 0 || lesson.get("start_time").getAsLong() < next) {
                next = lesson.get("start_time").getAsLong();
            }
        }
        item.addProperty("done_num", done);
        item.addProperty("left_num", total);
        item.addProperty("next_lesson_start_datetime", next);
        item.addProperty("live_lesson_id", liveLesson(course));
        return item;
    }

    /** The course's lesson whose live room is on air now (publishing, not ended), or null. */
    private String liveLesson(JsonObject course) {
        long now = System.currentTimeMillis() / 1000;
        // Takes the first room that belongs to one of the course's lessons, is publishing, is not
        // marked ended and has now inside its window (start included, end excluded), and returns
        // that room's lesson_id.
        for (JsonObject room : each(server.data().getAsJsonObject("live").getAsJsonArray("rooms"))) {
            if (course.getAsJsonArray("lesson_ids").contains(room.get("lesson_id")) && bool(room, "is_publishing")
                    && !bool(room, "is_lesson_end") && room.get("lesson_start_time").getAsLong() <= now
                    && now < room.get("lesson_end_time").getAsLong()) {
                return str(room, "lesson_id");
            }
        }
        return null;
    }

    /** The dots of my courses (or of one course): undone homework and exams, unread reports. */
    private JsonObject hints(String sid, String curriculumId) {
        // Both review counts take the number of undone homework. The exam count applies the same
        // enrolment and not-done tests as exams(), narrowed to one course when an id is given.
        int homework = homework(sid, curriculumId, false).size();
        int reports = 0;
        for (JsonElement e : reports(sid, curriculumId)) {
            reports += e.getAsJsonObject().getAsJsonObject("in_class_report").get("is_read").getAsBoolean() ? 0 : 1;
        }
        int exams = 0;
        for (JsonObject exam : timu("exams")) {
            if (enrolment(sid, str(exam, "curriculum_id")) != null && (curriculumId == null || curriculumId.equals(str(exam, "curriculum_id")))
                    && !doneExams(sid).contains(exam.get("exam_id"))) {
                exams++;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reviewAllUndoCount", homework);
        reply.addProperty("reviewUndoCount", homework);
        reply.addProperty("examUndoCount", exams);
        reply.addProperty("reportUnreadCount", reports);
        // The work-wall figures are fixed: zero, and no new work.
        reply.addProperty("work_wall_count", 0);
        reply.addProperty("is_exist_new_work", false);
        return reply;
    }

    private JsonArray reports(String sid, String curriculumId) {
        JsonArray items = new JsonArray();
        for (JsonObject report : each(cur().getAsJsonArray("reports"))) {
            if (!sid.equals(str(report, "student_id"))) {
                continue;
            }
            // A report's course comes from its lesson's curriculum_id, so a course filter drops
            // reports on lessons of other courses.
            JsonObject lesson = server.find("lessons", "lesson_id", str(report, "lesson_id"));
            if (curriculumId != null && !curriculumId.equals(str(lesson, "curriculum_id"))) {
                continue;
            }
            JsonObject item = lessonItem(lesson);
            item.addProperty("curriculum_title", str(course(str(lesson, "curriculum_id")), "title"));
            item.addProperty("broadcast_status", 2);
            item.addProperty("lesson_type", 5);
            item.addProperty("report_type", 1);
            JsonObject page = new JsonObject();
            page.addProperty("url", server.url() + "m/report/" + str(lesson, "lesson_id"));
            // is_read follows the report's "read" field and is false when it is absent; the send
            // time is the lesson's end time from lesson_times.
            page.addProperty("is_read", bool(report, "read"));
            page.addProperty("status", 1);
            page.addProperty("send_time_unix", cur().getAsJsonObject("lesson_times")
                    .getAsJsonObject(str(lesson, "lesson_id")).get("end_time").getAsLong());
            item.add("in_class_report", page);
            items.add(item);
        }
        return items;
    }

    /** Homework per lesson of the student's courses; done = null lists both. */
    private JsonArray homework(String sid, String curriculumId, Boolean done) {
        JsonArray items = new JsonArray();
        for (JsonObject set : timu("sets")) {
            // Only "after" sets count as homework; before-class and in-class sets are skipped.
            if (!"after".equals(str(set, "kind"))) {
                continue;
            }
            JsonObject lesson = server.find("lessons", "lesson_id", str(set, "lesson_id"));
            // The lesson's course must be one the student is enrolled in, and a given curriculumId
            // narrows the list further.
            if (enrolment(sid, str(lesson, "curriculum_id")) == null || (curriculumId != null && !curriculumId.equals(str(lesson, "curriculum_id")))) {
                continue;
            }
            // Finished means done_homework holds the string "sid/lessonId", e.g. "s1/L3"; list()
            // creates that array if it is absent.
            boolean finished = list("done_homework").contains(new JsonPrimitive(sid + "/" + str(lesson, "lesson_id")));
            // done null lists both states; true or false keeps only the matching ones.
            if (done != null && done != finished) {
                continue;
            }
            JsonObject item = lessonItem(lesson);
            item.addProperty("curriculum_id", str(lesson, "curriculum_id"));
            item.addProperty("curriculum_name", str(course(str(lesson, "curriculum_id")), "title"));
            item.addProperty("homework_status", finished ? 4 : 1);
            item.addProperty("homework_status_v2", finished ? 4 : 1);
            item.addProperty("show_type", 3);
            item.addProperty("lesson_type", 5);
            item.addProperty("source", 2);
            item.addProperty("total_title_num", set.getAsJsonArray("title_ids").size());
            items.add(item);
        }
        return items;
    }

    private JsonObject focusByLesson(JsonObject course, String sid, boolean teacher) {
        JsonArray list = new JsonArray();
        for (JsonObject lesson : lessonsOf(course)) {
            int count = 0;
            // Teacher notes count for any student, while student notes count only when their
            // student_id equals sid. A lesson with no counted notes is left out.
            for (JsonObject focus : each(cur().getAsJsonArray("focus"))) {
                if (str(lesson, "lesson_id").equals(str(focus, "lesson_id")) && bool(focus, "teacher") == teacher
                        && (teacher || sid.equals(str(focus, "student_id")))) {
                    count++;
                }
            }
            if (count > 0) {
                JsonObject item = lessonItem(lesson);
                item.addProperty("count", count);
                item.add("image_url_list", new JsonArray());
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    private JsonObject ownFocus(String sid, String focusId) {
        for (JsonObject focus : each(cur().getAsJsonArray("focus"))) {
            // The first match is returned; a null focusId never matches.
            if (sid.equals(str(focus, "student_id")) && str(focus, "focus_id").equals(focusId)) {
                return focus;
            }
        }
        return null;
    }

    private static JsonObject keyPoint(JsonObject focus) {
        JsonObject item = new JsonObject();
        item.addProperty("focus_id", str(focus, "focus_id"));
        item.addProperty("focus_title", str(focus, "title"));
        // The note's time field must hold an integer.
        item.addProperty("focus_time", focus.get("time").getAsInt());
        item.addProperty("focus_image_url", "");
        return item;
    }

    // ---- request helpers ----

    interface StudentHandler {
        /**
         * The id passed in is the logged-in user's student id, resolved by onStudent.
         */
        Reply handle(Request request, String studentId) throws Exception;
    }

    interface CourseHandler {
        Reply handle(Request request, String studentId, JsonObject course, JsonObject enrolment) throws Exception;
    }

    /** An endpoint of the logged-in student (others are refused by server.onLoggedIn). */
    private void onStudent(String method, String path, StudentHandler handler) {
        // server.onLoggedIn refuses calls without a login before this runs; the student id is then
        // read from the "id" of the user's "student" object.
        server.onLoggedIn(method, path, request ->
                handler.handle(request, server.user(request).getAsJsonObject("student").get("id").getAsString()));
    }

    /** An endpoint of the course named by curriculum_id (query or body) that the student is enrolled in. */
    private void onCourse(String method, String path, CourseHandler handler) {
        onStudent(method, path, (request, sid) -> {
            // The query parameter is tried first. The body is parsed only when it starts like a
            // JSON object, so a non-JSON body is never handed to json().
            String id = request.param("curriculum_id");
            if (id == null && request.body != null && request.body.startsWith("{")) {
                id = str(request.json(), "curriculum_id");
            }
            JsonObject enrolment = enrolment(sid, id);
            // A missing id or a missing enrolment gives 400 with code 40400 before the handler
            // runs, so handlers always receive a non-null enrolment.
            return enrolment == null ? Reply.error(400, 40400, "课程不存在") : handler.handle(request, sid, course(id), enrolment);
        });
    }

    /** 200 with a last page: {key: items, last_id, no_more_data}. */
    private static Reply page(String key, JsonArray items, int lastId) {
        // Every page is the last one: no_more_data is always true.
        JsonObject reply = new JsonObject();
        reply.add(key, items);
        reply.addProperty("last_id", lastId);
        reply.addProperty("no_more_data", true);
        return Reply.ok(reply);
    }

    private static Iterable<JsonObject> each(JsonArray array) {
        // Builds a copy, so a handler that removes from the data array while looping over the
        // result is not disturbed. A null array gives an empty list, and a non-object element
        // makes getAsJsonObject throw.
        java.util.List<JsonObject> result = new java.util.ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    private static String str(JsonObject o, String key) {
        // Never returns null: a null object, a missing key and a JSON null all give "", so callers
        // may call equals on the result. Two objects that both lack a field therefore compare
        // equal.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        // False for a null object or a missing key.
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }
}
