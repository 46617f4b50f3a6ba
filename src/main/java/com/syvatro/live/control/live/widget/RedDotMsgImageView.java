/*
 * A FrameLayout that inflates view_reddot_msg into itself and keeps the count TextView and icon
 * ImageView found there; callers change the text through getMsgCountText and the image through
 * setIconResource or getIconImage.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class RedDotMsgImageView extends FrameLayout {
    private TextView msgCountText;
    private ImageView iconImage;

    public RedDotMsgImageView(@NonNull Context context) {
        this(context, null);
    }

    public RedDotMsgImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotMsgImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root adds the layout's children to this frame, so the
        // lookups below search them; an id absent from the layout leaves its field null.
        inflate(context, R.layout.view_reddot_msg, this);

        msgCountText = findViewById(R.id.msg_count_tv);
        iconImage = findViewById(R.id.btn_icon_iv);
    }

    public TextView getMsgCountText() {
        return msgCountText;
    }

    public ImageView getIconImage() {
        return iconImage;
    }
    public void setIconResource(@DrawableRes int resid) {
        iconImage.setImageResource(resid);
    }
}
