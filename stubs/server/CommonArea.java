package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

import server.StandInServer.Reply;

/**
 * Stand-in endpoints of the app's start-up: common urls, adverts, settings, grade list,
 * sensitive words, log access, templates and OSS config files, the upgrade check and package, the web
 * auth code, and login by password. Part of the stand-in server (StandInServer).
 */
public class CommonArea implements StandInServer.Area {

    @Override
    public void register(final StandInServer server) {
        server.on("GET", "api/v1.0/common/url", request -> {
            JsonObject reply = new JsonObject();
            JsonArray urls = new JsonArray();
            for (JsonElement e : common(server).getAsJsonArray("url_list")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                String url = item.get("url").getAsString();
                item.addProperty("url", url.startsWith("http") ? url : server.url() + url);
                urls.add(item);
            }
            reply.add("url_list", urls);
            return Reply.ok(reply);
        });

        server.on("GET", "api/v1.0/common/advert", request -> {
            JsonObject reply = new JsonObject();
            reply.add("list", common(server).get("adverts"));
            return Reply.ok(reply);
        });

        server.on("GET", "api/v1.1/common/info", request -> {
            // end_point is the OSS host the app's uploads put to: this server.
            JsonObject settings = common(server).getAsJsonObject("settings").deepCopy();
            settings.addProperty("end_point", server.url().substring(0, server.url().length() - 1));
            return Reply.ok(settings);
        });

        server.on("GET", "api/v1.0/common/grade", request -> {
            JsonObject reply = new JsonObject();
            reply.add("grade_list", server.list("grades"));
            return Reply.ok(reply);
        });

        server.on("GET", "api/v1.0/common/log/access/android", request -> Reply.ok(common(server).get("log_access")));

        // Where each word list lies, then the lists themselves.
        server.on("POST", "api/v1.0/sensitive-word/get-url", request -> {
            JsonArray urls = new JsonArray();
            for (String type : common(server).getAsJsonObject("sensitive_words").keySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("word_type", type);
                item.addProperty("oss_url", server.url() + "files/sensitive-words/" + type);
                urls.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("oss_url_list", urls);
            return Reply.ok(reply);
        });
        server.on("GET", "files/sensitive-words/chat", request -> words(common(server), "chat"));
        // Pictures (adverts and banners), kept base64 in "images" and served as files/images/<name>.
        for (String name : common(server).getAsJsonObject("images").keySet()) {
            server.on("GET", "files/images/" + name, request -> Reply.file(
                    Base64.getDecoder().decode(common(server).getAsJsonObject("images").get(name).getAsString()), "image/png"));
        }
        server.on("GET", "files/sensitive-words/comment", request -> words(common(server), "comment"));

        server.on("GET", "template_full.html", request -> Reply.text(common(server).get("question_template").getAsString()));
        server.on("GET", "template.json", request -> Reply.ok(common(server).get("sound_template")));
        server.on("GET", "android/android_3.5.5.txt", request -> Reply.ok(common(server).get("oss_config")));
        server.on("GET", "android/android_log_stu.txt", request -> Reply.ok(common(server).get("oss_log_config")));

        // The upgrade check (Bugly Beta's stand-in): the latest release when it is newer than the installed
        // version_code, else null; its package is the release entry itself (no real package can be had).
        server.on("GET", "api/v1.0/common/upgrade", request -> {
            JsonObject latest = common(server).getAsJsonObject("upgrade").deepCopy();
            if (latest.get("version_code").getAsInt() <= Integer.parseInt(request.param("version_code"))) {
                return Reply.ok("upgrade", JsonNull.INSTANCE);
            }
            latest.addProperty("apk_url", server.url() + "files/upgrade.apk?version_code=" + latest.get("version_code").getAsInt());
            return Reply.ok("upgrade", latest);
        });
        server.on("GET", "files/upgrade.apk", request -> new Reply(200,
                common(server).getAsJsonObject("upgrade").toString(), "application/vnd.android.package-archive"));

        server.onLoggedIn("GET", "/dorado/api/v1.0/authcode", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("auth_code", UUID.randomUUID().toString());
            reply.addProperty("type", 1);
            return Reply.ok(reply);
        });

        server.on("POST", "/dorado/api/v1.0/login/password", request -> {
            JsonObject body = request.json();
            JsonObject user = server.login(string(body, "phone"), string(body, "password"));
            if (user == null) {
                return Reply.error(406, 40001, "手机号或密码错误");
            }
            JsonObject reply = user.deepCopy();
            reply.remove("password");
            return Reply.ok(reply);
        });
    }

    /** The "common" part of the data as it is now (reset reloads it). */
    private static JsonObject common(StandInServer server) {
        return server.data().getAsJsonObject("common");
    }

    private static Reply words(JsonObject common, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement word : common.getAsJsonObject("sensitive_words").getAsJsonArray(type)) {
            JsonObject item = new JsonObject();
            item.add("sensitive_word", word);
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("word_type", type);
        reply.add("word_list", list);
        return Reply.ok(reply);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
