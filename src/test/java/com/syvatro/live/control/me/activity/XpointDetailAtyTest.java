/*
 * Opens the crystal history for a logged-in student and waits until its adapter holds data, then
 * checks the two served records, the first one's description and the adapter's total of 15.
 */
package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.ui.adapter.XpointDetailAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Crystal history: the student's crystal records, newest total first.
 */
@RunWith(RobolectricTestRunner.class)
public class XpointDetailAtyTest {

    @Test
    public void listsTheLoggedInStudentsRecordsWithTheirTotal() {
        AccountTestSupport.loggedIn();
        XpointDetailAty activity = AccountTestSupport.open(XpointDetailAty.class);
        final XpointDetailAdapter adapter =
                (XpointDetailAdapter) ((RecyclerView) activity.findViewById(R.id.xpoint_detail_rv)).getAdapter();
        // Records load asynchronously; counting before they arrive would see zero.
        AccountTestSupport.await(() -> adapter.getDataCount() > 0);

        assertEquals(2, adapter.getDataCount());
        assertEquals("课堂答题正确", adapter.getItems().get(0).getDesc());
        assertEquals(15, adapter.totalCount);
    }
}
