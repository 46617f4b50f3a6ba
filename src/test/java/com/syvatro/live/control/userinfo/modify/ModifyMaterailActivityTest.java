/*
 * Runs the textbook-version flow on the server. The test awaits the subject list, renders the
 * first row through the adapter and clicks it, then drives the dialog that opens the same way. It
 * reads the chosen versions back both from the server's account data and from the row rendered
 * again.
 */
package com.syvatro.live.control.userinfo.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.account.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Choose textbook versions: the subjects come from the server; picking a volume in the
 * dialog saves it there and shows it on the subject's row.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyMaterailActivityTest {

    @Test
    public void pickedVolumeIsSavedAndShownOnTheSubjectRow() {
        StandInServer server = AccountTestSupport.loggedIn();
        ModifyMaterailActivity activity = AccountTestSupport.open(ModifyMaterailActivity.class);
        final ListView subjects = activity.findViewById(R.id.listview);
        AccountTestSupport.await(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0);
        // getView renders row 0 straight from the adapter, so no layout pass of the ListView is
        // needed before clicking it.
        View row = subjects.getAdapter().getView(0, null, subjects);
        assertEquals("未设置", ((android.widget.TextView) row.findViewById(R.id.right_textview)).getText().toString());
        row.performClick();

        // The row click shows a ModifyMaterailDialog; getLatestDialog returns the newest dialog
        // shown.
        ModifyMaterailDialog dialog = (ModifyMaterailDialog) ShadowDialog.getLatestDialog();
        ListView books = dialog.findViewById(R.id.right_listview);
        ListAdapter bookAdapter = books.getAdapter();
        // Index 1 of the right-hand list is the volume whose publish and book IDs are asserted
        // below.
        bookAdapter.getView(1, null, books).performClick();
        // Waiting until the dialog is gone puts the server checks below after the pick has been
        // handled.
        AccountTestSupport.await(() -> !dialog.isShowing());

        // Saved choices sit under chosen_versions, keyed by student and subject joined by a slash,
        // here s1/math.
        JsonObject chosen = server.data().getAsJsonObject("account").getAsJsonObject("chosen_versions").getAsJsonObject("s1/math");
        assertEquals("pep", chosen.get("publishVersionID").getAsString());
        assertEquals("pep7b", chosen.get("bookVersionID").getAsString());
        // A fresh getView is needed so the row reflects the adapter's data after the save.
        View updated = subjects.getAdapter().getView(0, null, subjects);
        assertTrue(((android.widget.TextView) updated.findViewById(R.id.right_textview)).getText().toString().contains("七年级下册"));
    }
}
