package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A lesson's own key notes: listed from the server, deleted there on confirm. */
@RunWith(RobolectricTestRunner.class)
public class KeyNotesDetailActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    private KeyNotesDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyNotesDetailActivity.class);
        intent.putExtra("lessonID", "l1");
        intent.putExtra("curriculum_id", "c1");
        KeyNotesDetailActivity activity = Robolectric.buildActivity(KeyNotesDetailActivity.class, intent).setup().visible().get();
        CoursesTestSupport.awaitRequest(server, "api/v1.1/lesson/focus/list");
        return activity;
    }

    private int notesOnServer() {
        int count = 0;
        for (JsonElement e : server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")) {
            if ("s1".equals(e.getAsJsonObject().has("student_id") ? e.getAsJsonObject().get("student_id").getAsString() : "")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsTheNotesAndDeletesTheSelectedOne() {
        KeyNotesDetailActivity activity = open();
        assertEquals(2, activity.adapter.getDataCount());

        activity.adapter.getItem(0).setSelect(true);
        activity.selectedIds.clear();
        activity.selectedIds.addAll(activity.adapter.getSelectedFocusIds());
        new DeleteConfirmListener(activity, true, 0).onClick(new Dialog(activity));
        CoursesTestSupport.awaitRequest(server, "api/v1.1/lesson/focus/batchremove");

        assertEquals(1, notesOnServer());
        assertEquals(1, activity.adapter.getDataCount());
        assertEquals("f2", activity.adapter.getItem(0).getFocusId());
    }

    @Test
    public void deleteWithNothingSelectedSendsNothing() {
        KeyNotesDetailActivity activity = open();
        activity.findViewById(R.id.bottom_right_cl).performClick();
        CoursesTestSupport.idle(100);

        assertNull(server.last("api/v1.1/lesson/focus/batchremove"));
        assertEquals(2, notesOnServer());
    }

    @Test
    public void renamingANoteSavesTheNewTitle() {
        KeyNotesDetailActivity activity = open();
        activity.editTitle("f1", "负数加法", 0);
        CoursesTestSupport.idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("负数相加");
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        CoursesTestSupport.awaitRequest(server, "api/v1.0/zhibo/lesson/live/focus/modify");

        assertEquals("负数相加", server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")
                .get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("负数相加", activity.adapter.getItem(0).getFocusTitle());
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
