package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.user.LoginByPasswordAtyTest;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.ui.adapter.XpointDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Crystal history (J29): the student's crystal records, newest total first.
 */
@RunWith(RobolectricTestRunner.class)
public class XpointDetailAtyTest {

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
        LoginByPasswordAtyTest.logIn("13800000001", "secret1");
    }

    @Test
    public void listsTheLoggedInStudentsRecordsWithTheirTotal() {
        XpointDetailAty activity = Robolectric.buildActivity(XpointDetailAty.class).setup().get();
        final XpointDetailAdapter adapter =
                (XpointDetailAdapter) ((RecyclerView) activity.findViewById(R.id.xpoint_detail_rv)).getAdapter();
        LoginByPasswordAtyTest.await(() -> adapter.getDataCount() > 0);

        assertEquals(2, adapter.getDataCount());
        assertEquals("课堂答题正确", adapter.getItems().get(0).getDesc());
        assertEquals(15, adapter.totalCount);
    }
}
