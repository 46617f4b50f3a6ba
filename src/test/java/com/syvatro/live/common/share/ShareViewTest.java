/*
 * Checks ShareView on its own, without a dialog. Bound to a ShareInfo2 that has no channels set,
 * it lists every ShareChannel and reports a tap as an index into info.getChannels(). The test
 * resolves that index, then hands the chosen channel to CopyLinkShare through
 * ShareHandler.ShareData and expects the target url on the clipboard.
 */
package com.syvatro.live.common.share;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

    @Test
    public void withoutChannelsEveryChannelIsOfferedAndTheTappedOneIsCopied() {
        Context app = BaseApplication.getApplication();
        final ShareInfo2 info = new ShareInfo2();
        info.setTargetUrl("https://m.example/report/1");
        ShareView view = new ShareView(app);
        view.bindShareInfo(info);
        final List<ShareChannel> picked = new ArrayList<>();
        view.setItemClickListener(new ShareView.OnShareItemClickListener() {
            @Override
            public void onItemClick(int channelIndex) {
                // As ShareDialogs does: the index is resolved against the info's channels.
                picked.add(info.getChannels()[channelIndex]);
            }
        });

        LinearLayout items = view.findViewById(R.id.share_item_container);
        // Items follow the info's channel order, so the last child is the copy-link item.
        assertEquals(ShareChannel.values().length, items.getChildCount());
        TextView last = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("复制链接", last.getText().toString());
        last.performClick();
        // With n channels, the last item reports index n - 1, which info.getChannels() maps to
        // LINK.
        assertEquals(ShareChannel.LINK, picked.get(0));

        // The channel is set on the info before ShareData is built, so fromShareInfo carries LINK
        // along with the url.
        info.setChannel(picked.get(0));
        new CopyLinkShare(ShareHandler.ShareData.fromShareInfo(info)).performShare();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/report/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
