/*
 * Builds share sheets with ShareRequest.ShareRequestBuilder on a host activity and drives them
 * through the dialog Robolectric records as the latest. One test leaves the channels unset and
 * expects one item per ShareChannel value. The other passes two channels and expects two items.
 * Both tap the copy-link item by its label and read the url back from the system clipboard.
 */
package com.syvatro.live.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdeto.wx.R;
import com.syvatro.live.account.ReloginManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareRequestTest {

    @Test
    public void copyLinkFromTheShareSheet() {
        // ReloginManagerTest.HostActivity serves only as a set-up activity for the sheet's dialog
        // to attach to.
        ReloginManagerTest.HostActivity host = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        new ShareRequest.ShareRequestBuilder(host)
                .title("Lesson report")
                .targetUrl("https://m.example/report/1")
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout items = dialog.findViewById(R.id.share_item_container);
        // No channels given: every channel is offered, in declaration order.
        assertEquals(ShareChannel.values().length, items.getChildCount());

        // clickText searches the dialog's view tree for the label and returns whether it clicked
        // it, hence the assertTrue.
        assertTrue(ReloginManagerTest.clickText(dialog.getWindow().getDecorView(), "复制链接"));
        // Any copy or dismissal work posted to the main looper runs here, before the clipboard and
        // isShowing are checked.
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/report/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Choosing a channel also closes the sheet.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyTheChosenChannelsAreOffered() {
        ReloginManagerTest.HostActivity host = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
        new ShareRequest.ShareRequestBuilder(host)
                .targetUrl("https://m.example/a")
                .channels(ShareChannel.QQ_SESSION, ShareChannel.LINK)
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // QQ_SESSION and LINK give two items, and LINK still copies. So each item is mapped to its
        // chosen channel, not to its position among all channels, where copy link comes last.
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.share_item_container)).getChildCount());
        assertTrue(ReloginManagerTest.clickText(dialog.getWindow().getDecorView(), "复制链接"));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
