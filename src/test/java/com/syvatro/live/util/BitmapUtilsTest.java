/*
 * Opens the crop screen on a picked file that holds text rather than image data. It checks that
 * the screen finishes itself and shows the decode-error toast. Native graphics mode makes decoding
 * these bytes fail as it would on a device.
 */
package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.userinfo.CropActivity;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void anUndecodableImageClosesTheCropScreenWithANotice() throws Exception {
        File picked = new File(BaseApplication.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("not an image".getBytes("UTF-8"));
        }

        // The picked file's path, the save folder and the save name go in as intent extras. The
        // failure must already have happened by the time open returns, since the checks follow at
        // once.
        CropActivity crop = AccountTestSupport.open(CropActivity.class, AccountTestSupport.intent(CropActivity.class)
                .putExtra("from_path", picked.getAbsolutePath())
                .putExtra("save_dir", BaseApplication.getApplication().getCacheDir().getAbsolutePath())
                .putExtra("save_name", "cacheAvatar.png"));

        // isFinishing is true once the activity has called finish on itself.
        assertTrue(crop.isFinishing());
        assertEquals(crop.getString(R.string.decode_image_error), AccountTestSupport.latestToastText());
    }
}
