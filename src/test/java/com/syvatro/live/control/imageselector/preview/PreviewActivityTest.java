package com.syvatro.live.control.imageselector.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album's full-screen preview, brought back after the system killed the app behind it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Test
    public void aPreviewRestoredAfterTheProcessDiedHandsThePickBack() {
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/Camera/b.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putStringArrayListExtra(PreviewActivity.KEY_SELECTED_LIST, picked).putExtra("init_pos", 1);
        // The state the preview saved on its second page; the paths it showed died with the process.
        Bundle saved = new Bundle();
        saved.putStringArrayList(PreviewActivity.KEY_SELECTED_LIST, picked);
        saved.putInt("init_pos", 1);

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).create(saved).get();

        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        assertEquals(picked, shadowOf(preview).getResultIntent().getStringArrayListExtra(PreviewActivity.KEY_SELECTED_LIST));
    }
}
