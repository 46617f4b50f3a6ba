/*
 * Bottom control bar of the live room. It inflates its layout, exposes the child views through
 * getters for the caller to wire, and builds a row of four icon buttons from buttonIcons. The
 * button getters fetch children by position, so the order of the array decides which getter
 * returns which button. showBar and hideBar either animate with the player control in and out
 * animations or switch visibility at once.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdeto.wx.R;
import com.syvatro.live.util.ViewAnimUtil;

public class LiveBottomBar extends ConstraintLayout {

    /**
     * The order matters: indexes 0 to 3 are read back by getRefreshButton, getExerciseButton,
     * getBonusButton and getPrivateChatButton, so reordering this array changes what each getter
     * returns.
     */
    private int[] buttonIcons = {R.drawable.liveroom_refresh,
            R.drawable.liveroom_exercise,
            R.drawable.liveroom_bouns,
            R.drawable.liveroom_privatechat};

    private TextView timeTextView;
    private View chatInputLayout;
    private View onlyTeacherView;
    private View divider;
    private TextView chatInputTextView;
    private ImageView chatVisibleView;
    private LinearLayout buttonContainer;

    public LiveBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_bottom, this);
        timeTextView = (TextView) findViewById(R.id.live_bottom_time_tv);
        chatInputLayout = findViewById(R.id.live_bottom_chatinput_layout);
        onlyTeacherView = findViewById(R.id.live_bottom_only_teacher_iv);
        divider = findViewById(R.id.live_bottom_divider);
        chatInputTextView = (TextView) findViewById(R.id.live_bootom_chat_input_tv);
        chatVisibleView = (ImageView) findViewById(R.id.live_bootom_chat_visible_iv);
        buttonContainer = (LinearLayout) findViewById(R.id.live_bootom_btn_container);
        addButtons(context);
        // The chat-visibility icon starts in its selected state.
        chatVisibleView.setSelected(true);
    }

    private void addButtons(Context context) {
        // Each icon becomes a new RedDotMsgImageView, appended to the container in array order.
        for (int id : buttonIcons) {
            RedDotMsgImageView imageView = new RedDotMsgImageView(context);
            buttonContainer.addView(imageView);
            imageView.setIconResource(id);
        }
    }

    public RedDotMsgImageView getRefreshButton() {
        // Positional lookup assumes the container holds only the buttons added in addButtons; any
        // child that the layout itself puts in the container would shift every index.
        return (RedDotMsgImageView) buttonContainer.getChildAt(0);
    }

    public RedDotMsgImageView getExerciseButton() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(1);
    }

    public RedDotMsgImageView getBonusButton() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(2);
    }

    public RedDotMsgImageView getPrivateChatButton() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(3);
    }

    public View getButtonContainer() {
        return buttonContainer;
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public View getOnlyTeacherView() {
        return onlyTeacherView;
    }

    public View getDivider() {
        return divider;
    }

    public TextView getChatInputTextView() {
        return chatInputTextView;
    }

    public ImageView getChatVisibleView() {
        return chatVisibleView;
    }

    public View getChatInputLayout() {
        return chatInputLayout;
    }

    /**
     * With animate false, the bar appears at once with no animation.
     */
    public void showBar(boolean animate) {
        if (animate) {
            ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void hideBar(boolean animate) {
        if (animate) {
            ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
        } else {
            setVisibility(View.GONE);
        }
    }
}
