/*
 * Overlay panel that inflates view_invite_unlock into itself and keeps references to its child
 * views. On every layout pass it pins the bottom container a fixed distance above its own bottom
 * edge. Callers get the container and the share button through the getters to attach their own
 * behaviour. They drive the countdown text through startCountdown.
 */
package com.syvatro.live.control.curriculum.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class InviteUnlockView extends LinearLayout {
    private TextView logTextView;
    private TextView ruleTextView;
    private ViewPager viewPager;

    private View container;
    private View closeView;
    private View shareView;
    private CountDownTextView countdownView;
    private boolean useContainerHeight = false;

    public InviteUnlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View getContainer() {
        return container;
    }

    public View getShareButton() {
        return shareView;
    }

    public InviteUnlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_invite_unlock, this, true);
        container = findViewById(R.id.invite_unlock_container);
        // Consume clicks so they don't reach views underneath
        container.setOnClickListener(v -> {

        });
        closeView = findViewById(R.id.invite_unlock_close_iv);
        // INVISIBLE hides the close button but keeps its space in the layout. Because it is also
        // disabled, it takes no clicks until something makes it visible and enabled again.
        closeView.setVisibility(View.INVISIBLE);
        closeView.setEnabled(false);
        shareView = findViewById(R.id.invite_unlock_share_iv);
        countdownView = findViewById(R.id.invite_unlock_countdown_tv);

        logTextView = findViewById(R.id.invite_unlock_log_tv);
        ruleTextView = findViewById(R.id.invite_unlock_rule_tv);

        viewPager = findViewById(R.id.invite_unlock_vp);
    }

    /**
     * The argument is in seconds: 90 becomes 90,000 ms, ticking once per second.
     * On finish the text is cleared.
     */
    public void startCountdown(long seconds){
        // Each tick formats the remaining milliseconds with DateUtil.formatElapsed and puts the
        // result into the invite_unlock_countdown string, so the text changes once per second.
        countdownView.startCountDown(seconds*1000, 1000, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView textView, long millisUntilFinished) {
                String time = DateUtil.formatElapsed(millisUntilFinished);
                textView.setText(getResources().getString(R.string.invite_unlock_countdown, time));
            }

            @Override
            public void onFinish2(CountDownTextView textView) {
                textView.setText("");
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height;
        // The container's top is set to the view height minus either the container's own height,
        // which makes it sit flush with the bottom, or the dp_115 dimension. For example, if the
        // view is 1000 px tall and that dimension resolves to 300 px, y becomes 700.
        if (useContainerHeight) {
            height = getHeight() - container.getHeight();
        } else {
            height = getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.dp_115);
        }
        // The offset is recomputed from the current height on each layout pass, so it follows any
        // change in the view's size.
        container.setY(height);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("kie", "onMeasure: ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
