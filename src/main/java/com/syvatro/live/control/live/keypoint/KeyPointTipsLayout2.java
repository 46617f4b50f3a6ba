/*
 * Shows a transient key point tip: setTip arranges its content by TipType, then showTip fades it
 * in and schedules a fade-out 3500 ms later. hideRunnable holds the pending hide. A new showTip
 * cancels the old one, so each tip gets its full time, and only the latest HideCallback is called.
 */
package com.syvatro.live.control.live.keypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class KeyPointTipsLayout2 extends FrameLayout {

    private ImageView textImage;
    private TextView textView;
    private ImageView topImage;

    private HideCallback hideCallback;
    private Runnable hideRunnable;

    public KeyPointTipsLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_keypoint_tips2, this);
        textImage = findViewById(R.id.take_key_point_tips_text_tv);
        textView = findViewById(R.id.take_key_point_tips_tv);
        topImage = findViewById(R.id.take_key_point_top_iv);
    }

    /**
     * Judged only by the visibility flag.
     */
    public boolean isShowing() {
        return getVisibility()==VISIBLE;
    }

    /**
     * FIRST shows the text with the top image. IMAGE shows only the text image, ignores tip, and
     * keeps the top image's space as INVISIBLE. NORMAL shows only the text, with the top image
     * INVISIBLE.
     */
    public void setTip(TipType type, String tip){
        if (type == TipType.FIRST) {
            textView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
            textView.setText(tip);
            textImage.setVisibility(View.GONE);
            topImage.setVisibility(View.VISIBLE);
        } else if (type == TipType.IMAGE) {
            textView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(textView, View.GONE);
            textImage.setVisibility(View.VISIBLE);
            topImage.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
            textView.setText(tip);
            textImage.setVisibility(View.GONE);
            topImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The callback is replaced before the pending hide is cancelled, so a superseded tip's
     * callback never runs.
     */
    public void showTip(TipType type, String tip, HideCallback callback) {
        hideCallback=callback;
        if(hideRunnable!=null) {
            removeCallbacks(hideRunnable);
            hideRunnable=null;
        }
        setTip(type, tip);
        ViewAnimUtil.fadeInWithAnim(getContext(),KeyPointTipsLayout2.this,R.anim.live_keypoint_tips_in);
        // The new Runnable is stored in hideRunnable as it is posted. The identity check inside
        // compares against this stored value.
        postDelayed(hideRunnable = new Runnable() {
            @Override
            public void run() {
                // a newer tip has replaced this one
                if(hideRunnable!=this)return;
                ViewAnimUtil.fadeOutWithAnim(getContext(),KeyPointTipsLayout2.this,R.anim.live_keypoint_tips_out);
                // Clearing the field marks that no hide is pending before the callback runs.
                hideRunnable=null;
                if(hideCallback!=null) {
                    hideCallback.onHide();
                }
            }
        }, 3500);
    }

    public KeyPointTipsLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public enum  TipType{
        FIRST, IMAGE, NORMAL
    }

    public interface HideCallback{
        void onHide();
    }

}
