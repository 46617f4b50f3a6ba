/*
 * Overlay shown while playback loads. show sets the tip text, loads and starts the Lottie
 * animation from its asset and makes the view visible; hide stops the animation and fades the view
 * out with the player_control_out animation.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class VodLoadingView extends ConstraintLayout {

    private LottieAnimationView animView;
    private TextView tipView;

    public VodLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.vod_loading_view,this);

        animView = findViewById(R.id.vod_loading_anim_view);
        tipView = findViewById(R.id.vod_loading_tip_tv);
    }

    public void hide(){
        animView.cancelAnimation();
        // The animation is cancelled before the fade starts, so the overlay fades on a still
        // frame; hiding the view after the fade is left to ViewAnimUtil.
        ViewAnimUtil.fadeOutWithAnim(getContext(),this,R.anim.player_control_out);
    }


    public void show(String tip){
        tipView.setText(tip);
        animView.setAnimation("anim/public_loading.json");
        animView.playAnimation();
        setVisibility(VISIBLE);
    }
}
