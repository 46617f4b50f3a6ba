/*
 * Tests subjective homework for lesson l1. open() starts the screen and waits for its content
 * request. With nothing handed in, the screen shows two content views and the take-picture button.
 * With two photos already in the server state, it lists them and offers a re-upload. The last test
 * goes from take-picture to the upload screen, picks two photos from the album, and submits them.
 * Both photos must be uploaded to storage and handed in, GetCodeWebActivity must start, and the
 * subjective screen must finish.
 */
package com.syvatro.live.control.timu.image.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import server.StandInServer;

/**
 * Subjective homework: the lesson's task pictures, then either the take-picture button (nothing
 * handed in yet) or the photos the student already handed in, with the button to upload again;
 * photos picked there are uploaded to storage and handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSubjectiveActivityTest {

    /**
     * Each test sets this before calling open(), since open() waits on it.
     */
    private StandInServer server;

    private TimuSubjectiveActivity open() {
        TimuSubjectiveActivity activity = TimuTestSupport.open(TimuSubjectiveActivity.class,
                host -> TimuSubjectiveActivity.start(host, "l1"));
        // This only waits until the content request was made; views still fill afterwards, so the
        // tests wait again on what they check.
        TimuTestSupport.waitFor(() -> server.last("after-class-subjective/content") != null);
        return activity;
    }

    @Test
    public void newTaskShowsItsPictureAndTheTakePictureButton() {
        server = TimuTestSupport.loggedIn();
        TimuSubjectiveActivity activity = open();
        final LinearLayout content = activity.findViewById(R.id.scroll_content_layout);
        // Wait for at least two children, then expect exactly two, so a view added late would
        // still fail the test.
        TimuTestSupport.waitFor(() -> content.getChildCount() >= 2);
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_subjective_takepic).getVisibility());
    }

    @Test
    public void handedInPhotosAreListedWithReupload() {
        server = TimuTestSupport.loggedIn();
        // Handed-in answers go into the server state before the screen opens, so its content reply
        // already includes them.
        JsonArray answers = new JsonArray();
        for (String id : new String[]{"p1", "p2"}) {
            JsonObject a = new JsonObject();
            a.addProperty("storage_id", id);
            // Photo URLs point at the server, so loading the images does not reach out of the
            // test.
            a.addProperty("url", server.url() + "oss/files/" + id + ".jpg");
            answers.add(a);
        }
        // Stored under the subjective/l1 key in s1's state, as TimuTestSupport.state builds it.
        TimuTestSupport.state(server, "subjective/l1").add("answers", answers);

        TimuSubjectiveActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.rv_answer);
        // One adapter row per handed-in photo.
        TimuTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_subjective_my_answer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_subjective_reupload).getVisibility());
    }

    @Test
    public void pickedPhotosAreUploadedAndHandedIn() throws Exception {
        server = TimuTestSupport.loggedIn();
        // Storage permission is granted up front so the take-picture flow does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TimuSubjectiveActivity subjective = open();
        final LinearLayout content = subjective.findViewById(R.id.scroll_content_layout);
        TimuTestSupport.waitFor(() -> content.getChildCount() >= 2);
        // Take-picture opens the upload screen, which is then built from the intent it started.
        subjective.findViewById(R.id.iv_subjective_takepic).performClick();
        TimuSubjectUploadAty upload = Robolectric.buildActivity(TimuSubjectUploadAty.class,
                TimuTestSupport.started(TimuSubjectUploadAty.class)).setup().visible().get();

        // The add button, then the album in the picker, which hands back two photos.
        RecyclerView pictures = upload.findViewById(R.id.timu_subject_upload_rv);
        // The first child of the picture list is the add button, which opens the picker dialog.
        pictures.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The picker's album option starts the album for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.galley_textview).performClick();
        ShadowLooper.idleMainLooper();
        // The album's intent is kept so the result can be delivered as the reply to that same
        // request.
        Intent album = shadowOf(upload).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo("s1.jpg"));
        photos.add(photo("s2.jpg"));
        // Two JPEG paths handed back under selected_paths, as the album would return them.
        shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_paths", photos));
        View submit = upload.getTitleBar().getRightText();
        // Submit only becomes enabled once the picked photos are in place.
        TimuTestSupport.waitFor(submit::isEnabled);

        submit.performClick();
        // The upload screen finishes after the hand-in.
        TimuTestSupport.waitFor(upload::isFinishing);
        // answer_img_list has one entry per uploaded photo.
        JsonArray handedIn = server.last("after-class-subjective/submit").json().getAsJsonArray("answer_img_list");
        assertEquals(2, handedIn.size());
        // The second entry must match an upload request under /oss/upload/9/, so what is handed in
        // refers to a file that was actually uploaded.
        assertNotNull(server.last("/oss/upload/9/" + handedIn.get(1).getAsString()));
        // After the hand-in GetCodeWebActivity opens and the subjective screen closes as well.
        TimuTestSupport.started(GetCodeWebActivity.class);
        TimuTestSupport.waitFor(subjective::isFinishing);
    }

    private static String photo(String name) throws Exception {
        // Written to the cache dir, which the app can read without further permissions.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 JPEG, so any decoding of the picked file works.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
