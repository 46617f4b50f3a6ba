/*
 * Inflates view_keypoint_tips into this frame and binds its two images and its text. Both
 * constructors run the same init. Its nested DismissCallback is the dismissal hook used by
 * ScreenShotTipView.
 */
package com.syvatro.live.control.live.keypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class KeyPointTipsLayout extends FrameLayout {
    private ImageView textImage;
    private ImageView topImage;
    private TextView tipsTextView;



    public KeyPointTipsLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    /**
     * Inflates with this frame as the root, so the layout's views become its children.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.view_keypoint_tips, this);
        textImage=findViewById(R.id.take_key_point_tips_text_image);
        tipsTextView=findViewById(R.id.take_key_point_tips_textview);
        topImage=findViewById(R.id.take_key_point_top_iv);
    }

    public KeyPointTipsLayout(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);

    }



    /**
     * Called by ScreenShotTipView once its tip has auto-hidden.
     */
    public interface DismissCallback{
        void onDismiss();
    }
}
