package com.syvatro.live.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.syvatro.live.domain.response.InviteUnclockInfoResp;

/**
 * The invite-to-unlock poster ShareDialog previews and shares as an image: it names the tutor's
 * WeChat account to add, and draws itself into a bitmap for sharing.
 */
public class InviteUnlockPosterView extends AppCompatTextView {

    public InviteUnlockPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.BLACK);
    }

    public void bind(InviteUnclockInfoResp info) {
        setText(info.getWechat_account_name());
    }

    /** The poster as laid out in the dialog. */
    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
