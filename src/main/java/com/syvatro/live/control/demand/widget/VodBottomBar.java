/*
 * Holds the player's bottom control bar, built from a layout file. The bar gives out its child
 * views through getters: time labels, seek bar, play button, emphasis, exercise, speed and
 * definition controls. Callers attach behaviour to those children. Visibility can change at once
 * with hide and show, or through ViewAnimUtil with animateOut and animateIn.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class VodBottomBar extends ConstraintLayout {

    TextView currentTimeView;
    TextView totalTimeView;
    VodSeekBar seekBar;
    PlayButton playButton;

    ImageView emphasisView;

    ImageView interactiveExerciseView;

    TextView emphasisAddView;

    TextView speedView;
    TextView definitionView;

    public VodBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the bar's layout straight into this ConstraintLayout, so the lookups below
        // search its children.
        inflate(context, R.layout.view_vod_bottom, this);

        // Each lookup needs a matching id in view_vod_bottom; a missing id leaves the field, and
        // so its getter, null.
        currentTimeView = findViewById(R.id.vod_bottom_current_tv);
        totalTimeView = findViewById(R.id.vod_bottom_total_tv);
        // These casts need the ids to be a VodSeekBar and a PlayButton in the layout; a different
        // type fails at construction.
        seekBar = findViewById(R.id.vod_bottom_seekbar);
        playButton = findViewById(R.id.vod_bottom_play_control_btn);

        emphasisView = findViewById(R.id.vod_bottom_emphasis_iv);

        emphasisAddView = findViewById(R.id.vod_bottom_emphasis_add_iv);

        interactiveExerciseView = findViewById(R.id.vod_bottom_interactive_exercise_iv);

        speedView = findViewById(R.id.vod_bottom_speed_tv);

        definitionView = findViewById(R.id.vod_bottom_definition_tv);

    }

    public TextView getCurrentTimeView() {
        return currentTimeView;
    }

    public TextView getDefinitionView() {
        return definitionView;
    }

    public ImageView getInteractiveExerciseView() {
        return interactiveExerciseView;
    }

    public TextView getEmphasisAddView() {
        return emphasisAddView;
    }

    public ImageView getEmphasisView() {
        return emphasisView;
    }

    public PlayButton getPlayButton() {
        return playButton;
    }

    public TextView getSpeedView() {
        return speedView;
    }

    public TextView getTotalTimeView() {
        return totalTimeView;
    }

    public VodSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Switches to GONE at once with no animation; animateOut is the animated path.
     */
    public  void hide(){
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this,GONE);
    }

    /**
     * Runs the shared player_control_out animation through ViewAnimUtil, the same one LockLayout
     * uses, so the controls fade together.
     */
    public void animateOut() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }

    /**
     * Switches to VISIBLE at once; animateIn is the animated path.
     */
    public void show() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this,VISIBLE);
    }

    /**
     * Uses the player_control_in animation, the counterpart of animateOut.
     */
    public void animateIn() {
        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }
}
