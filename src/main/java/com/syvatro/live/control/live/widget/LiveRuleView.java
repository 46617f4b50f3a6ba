/*
 * Slide-in panel that shows the live-room rules as a bundled image and closes when the root view
 * or the back button is tapped. show() offsets scrollX by the background's width and animates it
 * to 0 over 250 ms. hide() animates it back out and sets the panel GONE when that animation ends.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.control.live.wrapper.SlidePanel;

import java.util.ArrayList;
import java.util.List;

public class LiveRuleView extends FrameLayout implements SlidePanel {
    private View ruleBackground;
    private ImageView backButton;

    public LiveRuleView(@NonNull Context context) {
        this(context,null);
    }

    public LiveRuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_live_rule, this);

        ruleBackground = findViewById(R.id.live_rule_bg);
        backButton = findViewById(R.id.iv_rule_back);

        List<String> urls = new ArrayList<>();
        long now = System.currentTimeMillis();
        // The time parameter is the current epoch millis rounded down to a whole UTC day, so it
        // changes once per day. For example, now = 172,805,000 gives 172,800,000.
        String ruleUrl = CommonUrlManager.getInstance().getUrl("xpoint_rule") + "?time=" + (now - now % (1000 * 60 * 60 * 24));
        urls.add(ruleUrl);
        ImageView ruleImage = findViewById(R.id.rule_iv);
        ruleImage.setImageResource(R.drawable.liveroom_rule);
        // A tap anywhere on the root view closes the panel, the same as the back button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // The background needs an explicit pixel width in its layout params for the offset to
        // match its size.
        setScrollX(-ruleBackground.getLayoutParams().width);
        setVisibility(VISIBLE);
        ObjectAnimator showAnimator = ObjectAnimator.ofInt(this, "ScrollX", new int[]{0});
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        showAnimator.setDuration(250).start();
    }

    @Override
    public void hide() {
        // isShowing() stays true until the 250 ms animation ends and the view is set GONE.
        ObjectAnimator hideAnimator = ObjectAnimator.ofInt(this, "ScrollX", new int[]{0, -ruleBackground.getLayoutParams().width});
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        hideAnimator.setDuration(250).start();
    }
}
