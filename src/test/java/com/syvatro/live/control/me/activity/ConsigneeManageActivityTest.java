/*
 * Each test logs in through AccountTestSupport, which hands back the server whose stored data and
 * requests are checked afterward. editFirstAddress opens the management screen, waits for the
 * single address from the server and opens the edit screen with that ConsigneeBean as the
 * consignee extra. The tests then change one field, press the title bar's right text to save, and
 * read back the server's data, its last request or the latest toast.
 */
package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.EndTipEditView;
import com.syvatro.live.domain.user.ConsigneeBean;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.ui.adapter.ConsigneeAddressAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Delivery addresses: the list comes from the server and an edited address is saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsigneeManageActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
    }

    /**
     * Asserts exactly one address arrives, with its full address joined by spaces, before opening
     * the editor, so every test edits a known record.
     */
    private ConsigneeEditAty editFirstAddress() {
        ConsigneeManageActivity manage = AccountTestSupport.open(ConsigneeManageActivity.class);
        final ConsigneeAddressAdapter adapter =
                (ConsigneeAddressAdapter) ((RecyclerView) manage.findViewById(R.id.consignee_manage_rv)).getAdapter();
        AccountTestSupport.await(() -> adapter.getDataCount() > 0);
        assertEquals(1, adapter.getDataCount());
        ConsigneeBean first = adapter.getItems().get(0);
        assertEquals("北京市 北京市 东城区 东直门大街1号", first.getEntireAddrByDivider(" "));

        return AccountTestSupport.open(ConsigneeEditAty.class,
                AccountTestSupport.intent(ConsigneeEditAty.class).putExtra("consignee", first));
    }

    @Test
    public void editedAddressIsSavedOnTheServer() {
        final ConsigneeEditAty edit = editFirstAddress();
        ((EndTipEditView) edit.findViewById(R.id.consignee_edit_addr_input_view)).getInputEditText().setText("东直门大街2号院");
        // The title bar's right text acts as the save button.
        edit.getTitleBar().getRightText().performClick();
        // The edit screen finishing is the sign that the save went through.
        AccountTestSupport.await(edit::isFinishing);

        // The server keeps addresses under account.consignees; the first entry now holds the new
        // street text.
        assertEquals("东直门大街2号院", server.data().getAsJsonObject("account").getAsJsonArray("consignees")
                .get(0).getAsJsonObject().get("address").getAsString());
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnythingIsSent() {
        ConsigneeEditAty edit = editFirstAddress();
        ((EndTipEditView) edit.findViewById(R.id.consignee_edit_phone_input_view)).getInputEditText().setText("12345");
        edit.getTitleBar().getRightText().performClick();
        // Idles once so the toast is shown; nothing else is awaited because no request is
        // expected.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals("手机号格式错误", AccountTestSupport.latestToastText());
        // No upsert request reached the server, and the edit screen is still open.
        assertNull(server.last("consignee/upsert"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void regionListThatFailsToLoadSaysSoAndLoadsOnATap() {
        ConsigneeEditAty edit = editFirstAddress();
        // Offline: nothing listens on port 1.
        System.setProperty(ApiUrls.SERVER_PROPERTY, "http://127.0.0.1:1/");
        ApiUrls.init(edit);
        edit.findViewById(R.id.consignee_edit_region_input_view).performClick();
        // Both views belong to the latest dialog, the region picker that the tap opened.
        final View failed = ShadowDialog.getLatestDialog().findViewById(R.id.load_failed_layout);
        final RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        AccountTestSupport.await(failed::isShown);
        // Restores the real server address before the retry, so the reload can succeed.
        System.setProperty(ApiUrls.SERVER_PROPERTY, server.url());
        ApiUrls.init(edit);

        // Tapping the failure layout loads the region list again.
        failed.performClick();
        AccountTestSupport.await(() -> regions.getAdapter().getItemCount() > 0);
        assertTrue(regions.getAdapter().getItemCount() > 0);
    }
}
