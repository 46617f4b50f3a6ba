package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

import server.StandInServer.Reply;

/**
 * Stand-in endpoints of the app-wide services: push device records (kept per device id, dropped at
 * logoff) and the upload of offline play records (kept for the logged-in user). Part of the
 * stand-in server (StandInServer).
 */
public class ServicesArea implements StandInServer.Area {

    @Override
    public void register(final StandInServer server) {
        server.on("GET", "api/v1.0/msgpush/update_device_record", request -> {
            String deviceId = request.param("device_id");
            if (deviceId == null || deviceId.isEmpty()) {
                return Reply.error(400, 400, "device_id missing");
            }
            JsonObject device = server.find("devices", "device_id", deviceId);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("device_id", deviceId);
                server.list("devices").add(device);
            }
            device.addProperty("platform", request.param("platform_enum"));
            JsonObject user = server.user(request);
            if (user != null) {
                device.addProperty("user_id", user.get("user_id").getAsString());
            }
            return Reply.ok(new JsonObject());
        });

        server.onLoggedIn("GET", "api/v1.0/msgpush/logoff_device", request -> {
            String deviceId = request.param("device_id");
            Iterator<JsonElement> it = server.list("devices").iterator();
            while (it.hasNext()) {
                if (it.next().getAsJsonObject().get("device_id").getAsString().equals(deviceId)) {
                    it.remove();
                }
            }
            return Reply.ok(new JsonObject());
        });

        server.onLoggedIn("POST", "api/v1.0/zhibo/lesson/video-view/sync", request -> {
            JsonObject body = request.json();
            if (body == null || !body.has("lesson_view_record_list")) {
                return Reply.error(400, 400, "lesson_view_record_list missing");
            }
            for (JsonElement record : body.getAsJsonArray("lesson_view_record_list")) {
                JsonObject kept = record.getAsJsonObject().deepCopy();
                kept.addProperty("user_id", server.user(request).get("user_id").getAsString());
                server.list("play_records").add(kept);
            }
            return Reply.ok(new JsonObject());
        });
    }
}
