/*
 * Bottom control bar of the live room, holding a time label, a chat input label and a row of five
 * badge-capable icon buttons. initButtons builds the buttons in iconResIds order, and that child
 * index links each button to its ChatWidgetHost action in clickListener, to the getters, and to
 * its badge slot in setBadgeCount. updateInfo hides the time label and the buttons when room info
 * is missing, and hides the teacher chat button when the class has no tutor id. showBar and
 * hideBar toggle the whole bar, with or without an animation.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class LiveBottomLayout extends ConstraintLayout {

    private TextView timeTv;
    private TextView chatInputTv;
    private LinearLayout buttonContainer;
    /**
     * The order fixes each button's child index: 0 key points, 1 entering test, 2 exercise, 3
     * homework, 4 chat to teacher. Reordering it means updating clickListener, the getters and
     * setBadgeCount to match.
     */
    private int[] iconResIds = new int[] {
            R.drawable.selector_liveroom_keypoint,
            R.drawable.selector_demand_entering_test_icon,
            R.drawable.selector_liveroom_exercise,
            R.drawable.selector_liveroom_homework,
            R.drawable.selector_liveroom_chat_to_teacher,
    };

    private ChatWidgetHost actionListener;

    /**
     * Matches the tapped view by child index, with a 400 ms debounce. actionListener is not
     * null-checked, so setActionListener must be called before the first tap.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener(400) {
        @Override
        public void onDebouncedClick(View view) {
            if (view == buttonContainer.getChildAt(0)) {
                actionListener.showKeyPointList();
            } else if (view == buttonContainer.getChildAt(1)) {
                actionListener.showEntering();
            } else if (view == buttonContainer.getChildAt(2)) {
                actionListener.showExercise();
            } else if (view == buttonContainer.getChildAt(3)) {
                actionListener.showHomework();
            } else if (view == buttonContainer.getChildAt(4)) {
                actionListener.showChatToTeacher();
            }
        }
    };
    public LiveBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_bottom, this);
        timeTv = findViewById(R.id.live_bottom_time_tv);
        chatInputTv = findViewById(R.id.live_bootom_chat_input_tv);
        buttonContainer = findViewById(R.id.live_bootom_btn_container);
        initButtons(context);
    }


    private void initButtons(Context context) {
        for (int res : iconResIds) {
            RedDotMsgImageView button = new RedDotMsgImageView(context);
            buttonContainer.addView(button);
            button.setIconResource(res);
            // The key point button's count text is restyled as a plain amber "+1" label with no
            // background. setBadgeCount has no case for this button, so nothing there overwrites
            // it.
            if(res == R.drawable.selector_liveroom_keypoint){
                button.getMsgCountText().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_13));
                button.getMsgCountText().setBackground(null);
                button.getMsgCountText().setTextColor(getResources().getColor(R.color.color_FFB946));
                button.getMsgCountText().setText("+1");
            }
            button.setOnClickListener(clickListener);
        }
    }

    public RedDotMsgImageView getTeacherChatView() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(4);
    }

    public TextView getTimeView() {
        return timeTv;
    }

    public RedDotMsgImageView getHomeworkView() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(3);
    }

    public TextView getChatInputView() {
        return chatInputTv;
    }

    public RedDotMsgImageView getKeyPointView() {
        return (RedDotMsgImageView) buttonContainer.getChildAt(0);
    }

    /**
     * Fixed at false regardless of visibility.
     */
    public boolean isTopBarShown() {
        return false;
    }

    public void hideBar(boolean animation) {
        if (animation) {
            // The animated path delegates to ViewAnimUtil; the direct path sets GONE and reports
            // it to VdsAgent.
            ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
        } else {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
        }
    }

    public void updateInfo(LiveRoomInfoResp infoResp) {
        int viewVisibility = View.VISIBLE;
        if (infoResp != null) {
            // The teacher chat button is hidden only when class info exists with an empty tutor
            // id. Null class info leaves the button as it is, and no branch here shows it again.
            if (infoResp.getClass_info() != null && TextUtils.isEmpty(infoResp.getClass_info().getTutor_id())) {
                RedDotMsgImageView teacherChatView = getTeacherChatView();
                teacherChatView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(teacherChatView, GONE);
            }
        }else{
            // Null info hides the time label and the button row; any non-null info makes both
            // visible.
            viewVisibility = View.GONE;
        }
        timeTv.setVisibility(viewVisibility);
        VdsAgent.onSetViewVisibility(timeTv, viewVisibility);
        buttonContainer.setVisibility(viewVisibility);
        VdsAgent.onSetViewVisibility(buttonContainer, viewVisibility);
    }

    public void setActionListener(ChatWidgetHost actionListener) {
        this.actionListener = actionListener;
    }

    public void showBar(boolean animation) {
        if (animation) {
            ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
        } else {
            setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(this, VISIBLE);
        }
    }

    public void setBadgeCount(LiveDynamicType liveDynamicType, int badgeCount) {
        RedDotMsgImageView target = null;
        // Counts above 99 display as "99+": 150 gives "99+", while 42 gives "42".
        String countStr = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
        switch (liveDynamicType) {
            case TEACHER:
                target = (RedDotMsgImageView) buttonContainer.getChildAt(4);
                break;
            case HOMEWORK:
                target = (RedDotMsgImageView) buttonContainer.getChildAt(3);
                break;
            case EXERCISE:
                target = (RedDotMsgImageView) buttonContainer.getChildAt(2);
                break;
            case ENTERING:
                target = (RedDotMsgImageView) buttonContainer.getChildAt(1);
                break;
            // Any other type leaves target null, so no badge changes.
            default:
                break;
        }
        if (target != null) {
            target.getMsgCountText().setText(countStr);
            TextView countText = target.getMsgCountText();
            // Zero or negative counts hide the badge, although its text is still set.
            int countVisibility = badgeCount > 0 ? VISIBLE : GONE;
            countText.setVisibility(countVisibility);
            VdsAgent.onSetViewVisibility(countText, countVisibility);
        }
    }
}
