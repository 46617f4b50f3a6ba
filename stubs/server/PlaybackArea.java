package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Replays, standalone videos and downloads: each lesson and each stored video
 * ("playback.storages") is served as an HLS playlist per definition (sd, hd, ud) of
 * "playback.segments" segments of "playback.segment_seconds" each, under
 * videos/ID/DEF/index.m3u8 with segments videos/ID/DEF/N.ts. Addresses carry
 * "?auth_key=EXPIRY-0" ("playback.valid_seconds" ahead, an hour by default); expired ones are
 * refused with 403 and the refresh endpoint gives a fresh one. Play records
 * (video views and their beats) and the first-watch points are kept in "playback"; the replay's
 * exercise rounds are TimuArea's sets placed at the seconds "playback.rounds" gives.
 */
public class PlaybackArea implements StandInServer.Area {

    private static final String[] DEFINITIONS = {"sd", "hd", "ud"};

    private StandInServer server;
    private final TimuArea timu = new TimuArea();

    @Override
    public void register(final StandInServer server) {
        this.server = server;
        timu.server = server;
        for (JsonElement lesson : server.list("lessons")) {
            serveVideo(lesson.getAsJsonObject().get("lesson_id").getAsString());
        }
        for (JsonElement storage : playback().getAsJsonArray("storages")) {
            serveVideo(storage.getAsJsonObject().get("storage_id").getAsString());
        }

        // A stored video (teacher intro, course material, question explanation) by storage id.
        server.on("GET", "zhibo/koala/api/v1.5/storage/video/url/play", request -> {
            String id = request.param("storage_id");
            if (id == null || server.find("lessons", "lesson_id", id) == null && entry("storages", "storage_id", id) == null) {
                return Reply.error(400, 40400, "no such video");
            }
            JsonObject urls = new JsonObject();
            urls.addProperty("videoSD", videoUrl(server, id, "sd"));
            urls.addProperty("videoHD", videoUrl(server, id, "hd"));
            urls.addProperty("videoUD", videoUrl(server, id, "ud"));
            return Reply.ok(urls);
        });

        // A video address whose auth_key expired gets a fresh one.
        server.on("GET", "kangaroo/api/v1.5/video/refresh/url", request -> {
            String url = request.param("url");
            if (url == null || !url.startsWith(server.url() + "videos/")) {
                return Reply.error(400, 40400, "unknown video address");
            }
            int query = url.indexOf('?');
            JsonObject reply = new JsonObject();
            reply.addProperty("new_url", (query < 0 ? url : url.substring(0, query)) + authKey());
            return Reply.ok(reply);
        });

        // The lessons of a course that can be downloaded: its lessons with their video sizes.
        server.onLoggedIn("GET", "api/v1.1/curriculum/playback/download/list", request -> {
            JsonObject course = server.find("courses", "curriculum_id", request.param("curriculum_id"));
            if (course == null) {
                return Reply.error(400, 40400, "no such course");
            }
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement id : course.getAsJsonArray("lesson_ids")) {
                JsonObject lesson = server.find("lessons", "lesson_id", id.getAsString());
                JsonObject times = server.data().getAsJsonObject("curriculum").getAsJsonObject("lesson_times")
                        .getAsJsonObject(id.getAsString());
                boolean ended = times.get("end_time").getAsLong() < now;
                JsonObject item = new JsonObject();
                item.addProperty("lesson_id", id.getAsString());
                item.addProperty("lesson_num", lesson.get("lesson_num").getAsInt());
                item.addProperty("lesson_title", lesson.get("title").getAsString());
                item.addProperty("lesson_state", 2);
                item.addProperty("broadcast_status", ended ? 2 : 0);
                item.addProperty("uploading_status", ended ? 1 : 0);
                item.addProperty("duration", duration());
                item.addProperty("lesson_start_time", times.get("start_time").getAsLong());
                item.addProperty("lesson_end_time", times.get("end_time").getAsLong());
                item.addProperty("teacher_name", course.get("teacher").getAsString());
                item.addProperty("title", course.get("title").getAsString());
                for (String definition : DEFINITIONS) {
                    item.addProperty("video_" + definition, videoUrl(server, id.getAsString(), definition));
                    item.addProperty("size_" + definition, segmentBody(id.getAsString(), definition, 0).length() * segments());
                }
                list.add(item);
            }
            return Reply.ok(list);
        });

        // The replay's exercise rounds: the lesson's room rounds (TimuArea's sets) at the replay second
        // where the room gave them ("playback.rounds"), unanswered: the replay marks them itself.
        server.onLoggedIn("GET", "api/v1.1/lesson/playback/before_class_exercise/content", request -> {
            JsonArray rounds = replayRounds(request, "before");
            return rounds.size() == 0 ? Reply.error(400, 404, "no exercises for this lesson") : Reply.ok(rounds.get(0));
        });
        server.onLoggedIn("GET", "api/v1.1/lesson/playback/in_class_exercise/content", request -> {
            JsonArray rounds = replayRounds(request, "in");
            JsonObject info = new JsonObject();
            info.addProperty("source", rounds.size() > 0 ? rounds.get(0).getAsJsonObject().get("source").getAsInt() : 2);
            info.add("lesson_rounds", rounds);
            return Reply.ok(info);
        });

        // Play records: one video view per start of a replay, kept alive by beats.
        server.onLoggedIn("POST", "api/v1.0/zhibo/lesson/video-view/generate", request -> {
            JsonArray views = playback().getAsJsonArray("views");
            JsonObject view = new JsonObject();
            view.addProperty("id", "v" + (views.size() + 1));
            view.addProperty("student_id", timu.studentId(request));
            view.addProperty("lesson_id", request.param("lesson_id"));
            view.addProperty("type", request.param("type"));
            view.addProperty("beats", 0);
            views.add(view);
            JsonObject reply = new JsonObject();
            reply.addProperty("playID", view.get("id").getAsString());
            return Reply.ok(reply);
        });
        server.on("POST", "api/v1.0/zhibo/lesson/video-view/beat", request -> {
            JsonObject view = entry("views", "id", request.param("lesson_video_view_id"));
            if (view == null) {
                return Reply.error(400, 40400, "no such video view");
            }
            view.addProperty("beats", view.get("beats").getAsInt() + 1);
            return Reply.ok(new JsonObject());
        });

        // Points for the first watch of a lesson's replay; later watches give none.
        server.onLoggedIn("POST", "api/v1.0/zhibo/lesson/xpoint/playback", request -> {
            String key = timu.studentId(request) + "/" + request.param("lesson_id");
            JsonArray attendance = playback().getAsJsonArray("attendance");
            JsonObject reply = new JsonObject();
            boolean first = !attendance.contains(new com.google.gson.JsonPrimitive(key));
            if (first) {
                attendance.add(key);
            }
            reply.addProperty("status", first ? 1 : 0);
            reply.addProperty("point_num", first ? 5 : 0);
            return Reply.ok(reply);
        });

        // A key note taken during a replay, kept with the course's key notes.
        server.onLoggedIn("POST", "api/v1.1/lesson/playback/focus/add", request -> {
            JsonObject body = request.json();
            JsonArray focus = server.data().getAsJsonObject("curriculum").getAsJsonArray("focus");
            JsonObject note = new JsonObject();
            note.addProperty("focus_id", "f" + (focus.size() + 1) + "-" + System.nanoTime());
            note.addProperty("student_id", timu.studentId(request));
            note.addProperty("lesson_id", body.get("lesson_id").getAsString());
            note.addProperty("title", body.has("focus_title") ? body.get("focus_title").getAsString() : "");
            note.addProperty("time", body.get("focus_time").getAsLong());
            focus.add(note);
            JsonObject reply = new JsonObject();
            reply.addProperty("focus_id", note.get("focus_id").getAsString());
            reply.addProperty("focus_title", note.get("title").getAsString());
            reply.addProperty("focus_time", note.get("time").getAsLong());
            return Reply.ok(reply);
        });
    }

    private void serveVideo(final String id) {
        for (final String definition : DEFINITIONS) {
            server.on("GET", "videos/" + id + "/" + definition + "/index.m3u8", request -> {
                if (expired(request)) {
                    return Reply.error(403, 403, "address expired");
                }
                StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                        .append(segmentSeconds()).append('\n');
                for (int i = 0; i < segments(); i++) {
                    playlist.append("#EXTINF:").append(segmentSeconds()).append(".0,\n")
                            .append(server.url()).append("videos/").append(id).append('/').append(definition)
                            .append('/').append(i).append(".ts").append(authKey()).append('\n');
                }
                playlist.append("#EXT-X-ENDLIST\n");
                return new Reply(200, playlist.toString(), "application/vnd.apple.mpegurl");
            });
            for (int i = 0; i < segments(); i++) {
                final int index = i;
                server.on("GET", "videos/" + id + "/" + definition + "/" + i + ".ts", request -> expired(request)
                        ? Reply.error(403, 403, "address expired")
                        : new Reply(200, segmentBody(id, definition, index), "video/mp2t"));
            }
        }
    }

    /** A segment's stand-in content: text naming what it is, so a saved file can be checked. */
    private String segmentBody(String id, String definition, int index) {
        return "segment " + index + " of " + id + " (" + definition + ")\n";
    }

    private static String videoUrl(StandInServer server, String id, String definition) {
        return server.url() + "videos/" + id + "/" + definition + "/index.m3u8" + authKey(validSeconds(server));
    }

    /** How long handed-out addresses stay valid: "playback.valid_seconds", an hour when unset. */
    private static long validSeconds(StandInServer server) {
        JsonObject playback = server.data().getAsJsonObject("playback");
        return playback.has("valid_seconds") ? playback.get("valid_seconds").getAsLong() : 3600;
    }

    /** A video address whose auth_key time has passed is refused, as a CDN does. */
    private static boolean expired(Request request) {
        String key = request.param("auth_key");
        if (key == null || key.indexOf('-') <= 0) {
            return true;
        }
        return Long.parseLong(key.substring(0, key.indexOf('-'))) < System.currentTimeMillis() / 1000;
    }

    /** A lesson's replay addresses, as LessonDetail's "playback" reads them. */
    static JsonObject playbackOf(StandInServer server, String lessonId) {
        JsonObject playback = new JsonObject();
        for (String definition : DEFINITIONS) {
            playback.addProperty("video_" + definition, videoUrl(server, lessonId, definition));
        }
        playback.addProperty("duration", server.data().getAsJsonObject("playback").get("segments").getAsInt()
                * server.data().getAsJsonObject("playback").get("segment_seconds").getAsInt());
        return playback;
    }

    private static String authKey() {
        return authKey(3600);
    }

    private static String authKey(long validSeconds) {
        return "?auth_key=" + (System.currentTimeMillis() / 1000 + validSeconds) + "-0";
    }

    /** DemandRoundsBean of each of the lesson's rounds of this kind, in replay order. */
    private JsonArray replayRounds(Request request, String kind) {
        String lessonId = request.param("lesson_id");
        JsonObject set = timu.set(lessonId, kind);
        JsonArray rounds = new JsonArray();
        for (JsonElement e : set == null ? new JsonArray() : playback().getAsJsonArray("rounds")) {
            JsonObject at = e.getAsJsonObject();
            if (at.get("lesson_id").getAsString().equals(lessonId) && at.get("kind").getAsString().equals(kind)) {
                JsonObject round = timu.timuBean(request, set.getAsJsonArray("title_ids"), new JsonObject());
                round.addProperty("source", round.getAsJsonArray("tiku_title_list").size() > 0 ? 2 : 1);
                round.addProperty("start_time", at.get("start_time").getAsInt());
                round.addProperty("round_num", rounds.size() + 1);
                round.addProperty("countdown_seconds", at.get("countdown_seconds").getAsInt());
                round.addProperty("endround_seconds", 0);
                rounds.add(round);
            }
        }
        return rounds;
    }

    private JsonObject playback() {
        return server.data().getAsJsonObject("playback");
    }

    private int segments() {
        return playback().get("segments").getAsInt();
    }

    private int segmentSeconds() {
        return playback().get("segment_seconds").getAsInt();
    }

    private int duration() {
        return segments() * segmentSeconds();
    }

    /** The entry of the array "playback.key" whose field equals value, or null. */
    private JsonObject entry(String key, String field, String value) {
        for (JsonElement e : playback().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
