/*
 * Shows the mic-link panel in an unfolded and a folded layout, both kept in step from one packed
 * state int. The low three bits hold the connection status and bits 0x18 the speaker state;
 * updateConnectState and updateSpeakerState each rewrite only their own bits and refresh views
 * only when those bits changed. Taps on either request button move an idle or applying status to
 * processing and call the presenter, which reports back through the RemoteConferenceUi methods.
 * Two CountDownTimers drive the on-mic clock and the cooldown before a new request.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.control.live.SlideAnimationHelper;
import com.syvatro.live.control.live.conference.RemoteConferencePresenter;
import com.syvatro.live.control.live.conference.RemoteConferenceUi;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

/**
 * 连麦界面View
 */

public class RemoteConferenceView extends ConstraintLayout implements RemoteConferenceUi {

    //展开的状态
    private TextView userNameTv;
    private TextView waitingNumTv;
    private ImageView stuAvatarIv;
    private ImageView pAvatarIv;
    private TextView illustrationTv;
    private ImageView illustrationIv;
    private TextView countTimeLabelTv;
    private RemoteConferenceTimerView countTimeTv;
    private View techAvatarFl;
    private ImageView techAvatarIv;
    private ImageView arrowIv;
    private LoadingTextView requestConnectionTv;
    private TextView foldTv;
    private View meVolumeIv;
    private View techVolumeIv;
    private View unfoldLayout;

    //收起的状态
    private TextView userNameTv1;
    private TextView userNumTv1;
    private TextView countTimeTv1;
    private LoadingTextView requestConnectionTv1;
    private TextView unfoldTv;
    private View foldedLayout;

    //交集的状态
    //        0空闲，1申请中，2处理中，3冷却中，4连麦中

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_APPLING = 1;
    private static final int STATUS_PROCESSING = 2;
    private static final int STATUS_COOLING = 3;
    private static final int STATUS_CALLING = 4;

    /**
     * Packed view state: bits 0x07 hold one of the STATUS_ values and bits 0x18 the speaker state
     * handled by updateSpeakerState.
     */
    private int state;

    private SlideAnimationHelper conferenceHelper;
    private ImageLoader imageLoader;

    private Drawable speakerIcon;
    private Drawable silenceIcon;

    private RemoteConferencePresenter presenter;

    private CountDownTimer elapsedTimer;
    /**
     * Seconds shown on the on-mic clock, seeded from the meeting info and incremented each tick.
     */
    private long elapsedSeconds;
    private CountDownTimer restTimer;
    /**
     * Teacher avatar loaded when the status becomes calling, so it must be set before that change.
     */
    private String techAvatarUrl;
    private FoldListener foldListener;

    /**
     * Mirrors the last setFolded call; updateVolume changes the folded name icon only while this
     * is true.
     */
    private boolean folded;

    public RemoteConferenceView(Context context) {
        this(context, null);
    }

    /**
     * True when the logged-in student is the student in the presenter's meeting info; needs the
     * presenter to be set.
     */
    private boolean isCurrentStudent() {
        return AccountManager.getInstance()
                .getLoginStudentId()
                .equals(presenter.getMeetingInfo()
                        .getStudent()
                        .getStudent_id());
    }

    public RemoteConferenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteConferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
                .inflate(R.layout.view_remote_conference, this);
        unfoldLayout = findViewById(R.id.remote_conference_unfold_cl);
        userNameTv = findViewById(R.id.remote_conference_user_name_tv);
        waitingNumTv = findViewById(R.id.remote_conference_waiting_num_tv);
        stuAvatarIv = findViewById(R.id.remote_conference_stu_avatar_iv);
        pAvatarIv = findViewById(R.id.remote_conference_p_avatar_iv);
        illustrationTv = findViewById(R.id.remote_conference_illustration_tv);
        illustrationIv = findViewById(R.id.remote_conference_illustration_iv);
        countTimeLabelTv = findViewById(R.id.remote_conference_count_time_label_tv);
        countTimeTv = findViewById(R.id.remote_conference_count_time_tv);
        techAvatarFl = findViewById(R.id.remote_conference_tech_avatar_fl);
        techAvatarIv = findViewById(R.id.remote_conference_tech_avatar_iv);
        arrowIv = findViewById(R.id.remote_conference_arrow_iv);
        requestConnectionTv = findViewById(R.id.remote_conference_request_connection_tv);
        foldTv = findViewById(R.id.remote_conference_fold_tv);
        meVolumeIv = findViewById(R.id.remote_conference_me_volume_iv);
        techVolumeIv = findViewById(R.id.remote_conference_tech_volume_iv);
        foldedLayout = findViewById(R.id.remote_conference_folded_cl);
        userNameTv1 = findViewById(R.id.remote_conference_user_name_tv1);
        userNumTv1 = findViewById(R.id.remote_conference_user_num_tv1);
        countTimeTv1 = findViewById(R.id.remote_conference_count_time_tv1);
        requestConnectionTv1 = findViewById(R.id.remote_conference_request_connection_tv1);
        unfoldTv = findViewById(R.id.remote_conference_unfold_tv);
        conferenceHelper = new SlideAnimationHelper();
        imageLoader = ImageLoader.withContext(getContext());


        // One debounced listener serves all four buttons; a request button's selected flag is
        // flipped before the click is handled, and updateConnectState later sets it from the
        // status for idle and applying.
        DebouncedClickListener clickListener = new DebouncedClickListener(400L) {
            @Override
            public void onDebouncedClick(View v) {
                if (v == requestConnectionTv1) {
                    requestConnectionTv1.setSelected(!requestConnectionTv1.isSelected());
                    handleConnectionClick(requestConnectionTv1);

                } else if (v == requestConnectionTv) {
                    requestConnectionTv.setSelected(!requestConnectionTv.isSelected());
                    handleConnectionClick(requestConnectionTv);
                } else if (v == foldTv) {
                    setFolded(true);
                } else if (v == unfoldTv) {
                    setFolded(false);
                }
            }
        };
        requestConnectionTv.setOnClickListener(clickListener);
        requestConnectionTv1.setOnClickListener(clickListener);
        foldTv.setOnClickListener(clickListener);
        unfoldTv.setOnClickListener(clickListener);

        // Runs before the speaker and silence icons exist, which works because the idle and 0x00
        // paths use neither the icons nor the presenter.
        init();

        speakerIcon = getResources().getDrawable(R.drawable.microphone_loudspeaker_icon);
        silenceIcon = getResources().getDrawable(R.drawable.microphone_silence_icon);
        // setCompoundDrawables draws with the drawable's bounds, so both icons get a fixed square
        // size here.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_12);
        speakerIcon.setBounds(0, 0, width, width);
        silenceIcon.setBounds(0, 0, width, width);
    }

    /**
     * 按mask更新状态位，状态未变化时返回true
     */
    private boolean updateStateBits(int newFlag, int mask) {
        int oldState = state;
        // Example: state 0x11 with newFlag 2 and mask 0x07 gives 0x10 | 0x02 = 0x12, and 0x12 ^
        // 0x11 is nonzero, so false is returned and the caller goes on to refresh.
        return ((state = (state & ~mask) | (newFlag & mask)) ^ oldState) == 0;
    }

    private void handleConnectionClick(LoadingTextView textView) {
        // Statuses other than idle or applying ignore the tap; both handled cases go to processing
        // first, which disables the buttons until the presenter reports the next status.
        int currentStatus = state & 0x07;


        switch (currentStatus) {
            case STATUS_IDLE:
                updateConnectState(STATUS_PROCESSING);
                textView.setLoadingText("连接中");
                presenter.startConference();
                break;
            case STATUS_APPLING:
                updateConnectState(STATUS_PROCESSING);
                textView.setLoadingText("取消中");
                presenter.stopConference();
                break;
        }
    }

    private void startElapsedTimer(long seconds_after_start) {
        elapsedSeconds = seconds_after_start;
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
        }
        // Long.MAX_VALUE makes the timer an open-ended one-second ticker; any older one is
        // cancelled above so only one clock runs.
        elapsedTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                elapsedSeconds++;
                countTimeTv1.setText("连麦时间  " + DateUtil.formatMinutesSeconds((int) elapsedSeconds));
                countTimeTv.setElapsedSeconds(elapsedSeconds);
            }
        };
        elapsedTimer.start();
    }

    private void startRestCountdown() {
        if (restTimer != null) {
            restTimer.cancel();
        }
        requestConnectionTv.setText("休息一下(5)");
        requestConnectionTv1.setText("休息一下(5)");
        // Six seconds with one-second ticks; the text shows the remaining whole seconds while the
        // cooling status keeps the buttons disabled.
        restTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onFinish() {
                requestConnectionTv.setEnabled(true);
                requestConnectionTv1.setEnabled(true);
                requestConnectionTv.setText("");
                requestConnectionTv1.setText("");
                // Ends the cooldown by returning to idle, which re-enables and restores the
                // request buttons.
                updateConnectState(STATUS_IDLE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String text = "休息一下(" + (millisUntilFinished / 1000) + ")";
                requestConnectionTv.setText(text);
                requestConnectionTv1.setText(text);
            }
        };
        restTimer.start();
    }

    private void cancelElapsedTimer() {
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
        }
    }

    /**
     * Sets the connection status bits and updates both layouts; does nothing if the status is
     * unchanged.
     */
    @Override
    public void updateConnectState(int newFlag) {
        if (updateStateBits(newFlag, 0x07)) {
            return;
        }
        int currentStatus = state & 0x07;
        requestConnectionTv.setHovered(currentStatus == STATUS_PROCESSING);
        // Request buttons are hidden while calling, disabled while cooling or processing, and
        // hovered while processing.
        requestConnectionTv.setVisibility((currentStatus == STATUS_CALLING) ? View.GONE : View.VISIBLE);
        requestConnectionTv.setEnabled(!(currentStatus == STATUS_COOLING || currentStatus == STATUS_PROCESSING));
        // Selected marks applying versus idle; in other statuses the flag keeps its last value.
        if (currentStatus == STATUS_APPLING || currentStatus == STATUS_IDLE) {
            requestConnectionTv.setSelected((currentStatus == STATUS_APPLING) ? true : false);
        }

        techAvatarFl.setVisibility((currentStatus == STATUS_CALLING) ? View.VISIBLE : View.GONE);
        countTimeLabelTv.setVisibility((currentStatus == STATUS_CALLING) ? View.VISIBLE : View.GONE);
        countTimeTv.setVisibility((currentStatus == STATUS_CALLING) ? View.VISIBLE : View.GONE);
        techVolumeIv.setVisibility((currentStatus == STATUS_CALLING) ? View.VISIBLE : View.GONE);

        requestConnectionTv1.setHovered(currentStatus == STATUS_PROCESSING);
        requestConnectionTv1.setVisibility((currentStatus == STATUS_CALLING) ? View.GONE : View.VISIBLE);
        requestConnectionTv1.setEnabled(!(currentStatus == STATUS_COOLING || currentStatus == STATUS_PROCESSING));
        if (currentStatus == STATUS_APPLING || currentStatus == STATUS_IDLE) {
            requestConnectionTv1.setSelected((currentStatus == STATUS_APPLING) ? true : false);
        }
        countTimeTv1.setVisibility((currentStatus == STATUS_CALLING) ? View.VISIBLE : View.GONE);

        // Entering calling animates in the teacher avatar and loads techAvatarUrl.
        if (currentStatus == STATUS_CALLING) {

            conferenceHelper.startEntranceAnimation(techAvatarFl);
            imageLoader.displayUrl(techAvatarUrl, techAvatarIv, ImageLoader.avatarOptions);
        }
        // Entering cooling starts the rest countdown, which moves back to idle when it finishes.
        if (currentStatus == STATUS_COOLING) {
            startRestCountdown();
        }

        // Clears the loading text set by handleConnectionClick after any status change.
        requestConnectionTv.stopLoading();
        requestConnectionTv1.stopLoading();


    }

    @Override
    public void setFolded(boolean isFolded) {
        this.folded = isFolded;
        foldedLayout.setVisibility(isFolded ? View.VISIBLE : View.GONE);
        unfoldLayout.setVisibility(folded ? View.GONE : View.VISIBLE);
        if (foldListener != null) {
            foldListener.foldStausChange(folded);
        }
    }


    /**
     * Volume icons change only while calling; when folded, the name icon shows the speaker if
     * either side is talking, otherwise silence.
     */
    @Override
    public void updateVolume(boolean techVolume, boolean meVolume) {
        if ((state & 0x07) == STATUS_CALLING) {
            meVolumeIv.setVisibility(meVolume ? View.VISIBLE : View.GONE);
            techVolumeIv.setVisibility(techVolume ? View.VISIBLE : View.GONE);
        }

        if (folded) {
            userNameTv1.setCompoundDrawables(
                    (techVolume || meVolume) ? speakerIcon : silenceIcon, null, null, null);
        }


    }

    /**
     * Sets the speaker bits and swaps the views, returning early when unchanged; values other than
     * 0x00 read the presenter's meeting info, so the presenter must be set first.
     */
    @Override
    public void updateSpeakerState(int newFlag) {

        if (updateStateBits(newFlag, 0x18)) {
            return;
        }
        int currentStatus = (state & 0x18);
        // 0x00 shows the illustration and sliding arrow with no names; 0x10 shows the student's
        // avatar and name; any other value shows the placeholder avatar and the queue count.
        illustrationIv.setVisibility(currentStatus == 0x00 ? View.VISIBLE : View.GONE);
        illustrationTv.setVisibility(currentStatus == 0x00 ? View.VISIBLE : View.GONE);
        arrowIv.setVisibility(currentStatus == 0x00 ? View.VISIBLE : View.GONE);
        userNameTv.setVisibility(currentStatus == 0x00 ? View.GONE : View.VISIBLE);
        waitingNumTv.setVisibility(currentStatus == 0x00 ? View.GONE : View.VISIBLE);
        stuAvatarIv.setVisibility(currentStatus == 0x10 ? View.VISIBLE : View.GONE);
        pAvatarIv.setVisibility(currentStatus == 0x00 ? View.GONE : View.VISIBLE);
        userNameTv1.setVisibility(currentStatus == 0x10 ? View.VISIBLE : View.GONE);
        userNumTv1.setVisibility(currentStatus == 0x10 ? View.GONE : View.VISIBLE);
        meVolumeIv.setVisibility(currentStatus == 0x10 ? View.VISIBLE : View.GONE);


        if (currentStatus == 0x00) {

            conferenceHelper.startRepeatSlide(arrowIv);
            userNumTv1.setText("暂无人排麦，快来参与连麦互动吧~");
        } else {
            conferenceHelper.cancelSlide();
            if (currentStatus == 0x10) {


                // The label takes the student's name plus either a fixed word for the logged-in
                // student or the student's class name.
                String str = getResources().getString(R.string.remote_conference_label, presenter.getMeetingInfo()
                        .getStudent()
                        .getStudent_name(), isCurrentStudent() ? "我" : presenter.getMeetingInfo()
                        .getStudent()
                        .getClass_name());

                userNameTv.setText(str);
                userNameTv1.setText(str);
                userNameTv1.setCompoundDrawables(speakerIcon, null, null, null);
                imageLoader.displayUrl(presenter.getMeetingInfo()
                        .getStudent()
                        .getPortrait(), stuAvatarIv, ImageLoader.avatarOptions);
                pAvatarIv.setImageResource(R.drawable.microphone_stu_p_avatar);
                // Starts the on-mic clock from the seconds already elapsed according to the
                // meeting info.
                startElapsedTimer(presenter.getMeetingInfo()
                        .getSeconds_after_start());


            } else {
                userNameTv.setText("暂无人连麦");
                userNumTv1.setText(presenter.getMeetingInfo()
                        .getApply_count() + "人排麦中");
                pAvatarIv.setImageResource(R.drawable.microphone_nonestu_avatar);
            }
            waitingNumTv.setText(presenter.getMeetingInfo()
                    .getApply_count() + "人排麦中");

        }

    }

    @Override
    public void updateApplyCount(int count) {
        waitingNumTv.setText(count + "人排麦中");
        userNumTv1.setText(count + "人排麦中");
    }

    @Override
    public void init() {
        // 0x09 puts status 1 and speaker bits 0x08 in place, so both calls below see a change and
        // run their full refresh instead of returning early.
        state = 0x09;
        updateConnectState(STATUS_IDLE);
        updateSpeakerState(0x00);
    }


    /**
     * Must be set before any click or any speaker state other than 0x00, since those read from the
     * presenter.
     */
    public void setPresenter(RemoteConferencePresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Cancels the on-mic clock.
     */
    public void release() {
        cancelElapsedTimer();
    }

    public void setFoldListener(FoldListener foldListener) {
        this.foldListener = foldListener;
    }

    /**
     * Stored until the status next becomes calling.
     */
    public void setTechAvatarUrl(String p_portrait) {
        this.techAvatarUrl = p_portrait;
    }

    /**
     * Receives the new fold state each time setFolded runs.
     */
    public interface FoldListener {
        void foldStausChange(boolean folded);
    }

}
