package com.syvatro.live.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatro.live.MainActivity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.EmptyEntity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Set-up shared by the account, login, Me-tab and profile tests: the stand-in server with the first
 * student logged in, screens, waits, toasts, captchas, and a stand-in for the phone's image store.
 */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The stand-in server, logged out (CoursesTestSupport.startServer), then the first student logged in. */
    public static StandInServer loggedIn() {
        StandInServer server = CoursesTestSupport.startServer();
        logIn();
        return server;
    }

    public static void logIn() {
        CoursesTestSupport.login("13800000001", "secret1");
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity on the Me tab (tab 2). */
    public static MainActivity openMeTab() {
        return open(MainActivity.class, intent(MainActivity.class).putExtra("tab", 2));
    }

    /** Runs the main looper until done (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            CoursesTestSupport.idle(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the screens' debounced click listeners (1 s at most) accept the next tap. */
    public static void afterDebounce() {
        final long end = System.currentTimeMillis() + 1100;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Asks the server for a captcha for phone, as the screens before the captcha screens do. */
    public static void sendCaptcha(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        CoursesTestSupport.await(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getGeneralService().getCaptcha(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                    }
                }));
    }

    /** The captcha the stand-in server last sent to phone, or null. */
    public static String sentCaptcha(StandInServer server, String phone) {
        com.google.gson.JsonObject captchas = server.data().getAsJsonObject("account").getAsJsonObject("captchas");
        return captchas == null || !captchas.has(phone) ? null : captchas.get(phone).getAsString();
    }

    /** The text of the last toast, whose view is the app's own toast layout. */
    public static String latestToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The view under view showing exactly text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing text in the latest dialog; fails when there is none. */
    public static void tapInDialog(String text) {
        View view = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        Assert.assertNotNull(text, view);
        view.performClick();
    }

    /** The phone's image store: one image row per path, newest first, with the columns asked for. */
    public static class Images extends ContentProvider {
        public static String[] paths = new String[0];

        /** Serves paths as the image store of this test's application. */
        public static void serve(String... paths) {
            Images.paths = paths;
            Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < row.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Images.Media.DATA:
                            row[c] = paths[i];
                            break;
                        case MediaStore.Images.Media.DISPLAY_NAME:
                            row[c] = new File(paths[i]).getName();
                            break;
                        case MediaStore.Images.Media.DATE_ADDED:
                            row[c] = 1000 - i;
                            break;
                        case MediaStore.Images.Media.MIME_TYPE:
                            row[c] = "image/jpeg";
                            break;
                        case MediaStore.Images.Media.SIZE:
                            row[c] = 1024;
                            break;
                        default:
                            row[c] = i;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
