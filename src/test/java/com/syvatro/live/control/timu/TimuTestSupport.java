package com.syvatro.live.control.timu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.prefs.LoginPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import server.StandInServer;

/**
 * Set-up of the exercise, exam and report tests: the stand-in server (CoursesTestSupport) with
 * student s1 logged in, the screen a job opens, and waiting for its result.
 */
public final class TimuTestSupport {

    private TimuTestSupport() {
    }

    /** The reset stand-in server, with 13800000001 logged in as the app restores a kept login. */
    public static StandInServer loggedIn() {
        StandInServer server = CoursesTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(server.login("13800000001", "secret1"), WxUserInfo.class));
        AccountManager.offlineLogin(app);
        return server;
    }

    /** The screen a job starts from (a plain activity: the callers pass their own). */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next activity the app started, which must be of this class. */
    public static Intent started(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs start from host() and builds the screen it opens. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        start.accept(host());
        return Robolectric.buildActivity(type, started(type)).setup().visible().get();
    }

    /** Runs the main looper until done holds (an exception counts as not yet), 30 s at most. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!holds(done) && System.currentTimeMillis() < end) {
            CoursesTestSupport.idle(10);
        }
        ShadowLooper.idleMainLooper();
        if (!holds(done)) {
            throw new AssertionError("timed out");
        }
    }

    private static boolean holds(Callable<Boolean> done) {
        try {
            return done.call();
        } catch (Exception notYet) {
            return false;
        }
    }

    /** What s1 did with one thing ("exam/e1", "after/l1", ...), as TimuArea keeps it: new and empty. */
    public static JsonObject state(StandInServer server, String key) {
        JsonObject state = new JsonObject();
        server.data().getAsJsonObject("timu_state").add("s1/" + key, state);
        return state;
    }

    /** s1 handed key in with these answers (title id, answer, title id, answer...). */
    public static JsonObject handedIn(StandInServer server, String key, String... answers) {
        JsonObject state = state(server, key);
        state.addProperty("submitted", true);
        JsonObject given = new JsonObject();
        for (int i = 0; i < answers.length; i += 2) {
            given.addProperty(answers[i], answers[i + 1]);
        }
        state.add("answers", given);
        return state;
    }

    /** How many of the answers it kept the stand-in marked right. */
    public static int markedRight(StandInServer server) {
        int right = 0;
        for (JsonElement e : server.list("answers")) {
            right += e.getAsJsonObject().get("right").getAsBoolean() ? 1 : 0;
        }
        return right;
    }
}
