/*
 * A play/pause button built from two stacked icons that swap with a short animation. The play icon
 * shows at rest and the suspend icon starts transparent and turned -90 degrees. animateToSuspend
 * and animateToPlay switch between the two states; the playing flag makes each one run only from
 * the opposite state.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class PlayButton extends FrameLayout {

    private ImageView playIcon;
    private ImageView suspendIcon;

    /**
     * True after animateToSuspend and false after animateToPlay; it changes when an animation
     * starts, not when it ends.
     */
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public PlayButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        playIcon = new ImageView(context);
        suspendIcon = new ImageView(context);

        playIcon.setAdjustViewBounds(true);
        suspendIcon.setAdjustViewBounds(true);

        playIcon.setImageResource(R.drawable.liveroom_return_play);
        suspendIcon.setImageResource(R.drawable.liveroom_return_suspend);

        // With MATCH_PARENT both icons fill the button and overlap. The suspend icon is added
        // last and draws on top.
        addView(playIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(suspendIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The suspend icon starts invisible and pre-rotated by -90 degrees, so it lines up with
        // the way the whole button turns during animateToSuspend.
        suspendIcon.setAlpha(0f);
        suspendIcon.setRotation(-90);

    }

    /**
     * Returns at once if already playing, so repeated calls do not restart the animation. In 200
     * ms the whole button turns from 0 to -90 degrees while the play icon fades out and the
     * suspend icon fades in.
     */
    public void animateToSuspend() {
        if (isPlaying()) {
            return;
        }
        playing = true;
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(this, "Rotation", 0, -90).setDuration(200),
                ObjectAnimator.ofFloat(playIcon, "Alpha", 1, 0).setDuration(200),
                ObjectAnimator.ofFloat(suspendIcon, "Alpha", 0, 1).setDuration(200)
        );
        as.start();

    }

    /**
     * The reverse of animateToSuspend, and a no-op unless playing. The button turns from -90 back
     * to 0 while the icons cross-fade back to the play icon.
     */
    public void animateToPlay() {
        if (!playing) {
            return;
        }
        playing = false;
        AnimatorSet as = new AnimatorSet();
        as.playTogether(
                ObjectAnimator.ofFloat(this, "Rotation", -90, 0).setDuration(200),
                ObjectAnimator.ofFloat(playIcon, "Alpha", 0, 1).setDuration(200),
                ObjectAnimator.ofFloat(suspendIcon, "Alpha", 1, 0).setDuration(200)
        );
        as.start();
    }

}
