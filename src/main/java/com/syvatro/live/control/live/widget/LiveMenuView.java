/*
 * Slide-in classroom settings menu. show() and hide() animate the horizontal scroll by the
 * background's width and post a MenuVisibilityEvent on RxBus. The eye-protection,
 * hardware-acceleration, chat-visibility and chat-transparency controls update their own state,
 * persist through ClassroomPreferences or EyeProtectManager where they do, and report each change
 * to the optional MenuListener. The transparency slider maps progress 0–85 to 15–100 percent.
 * initState() loads the saved values before any listener is attached, so startup writes nothing
 * back and fires no callbacks.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evdeto.wx.R;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.SwitchButton2;
import com.syvatro.live.control.event.TimuEvents;
import com.syvatro.live.control.prefs.ClassroomPreferences;
import com.syvatro.live.control.eyeprotect.EyeProtectManager;
import com.syvatro.live.control.live.wrapper.SlidePanel;

public class LiveMenuView extends ConstraintLayout implements SlidePanel {
    private View background;
    private Group hideGroup;
    private TextView screenProjectionText;
    private TextView hardwareText;
    private TextView softLightText;
    private Group chatAlphaGroup;
    private TextView chatAlphaText;
    private View chatAlphaBg;
    private SwitchButton2 chatVisibleSwitch;
    private SeekBar alphaSeekBar;
    private boolean menuShown;
    private TextView emphasisText;
    /**
     * Optional receiver of menu actions; every call site checks it for null.
     */
    private MenuListener listener;

    public LiveMenuView(Context context) {
        this(context, null);
    }

    public LiveMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_live_menu, this);

        background = findViewById(R.id.live_menu_bg);
        screenProjectionText = findViewById(R.id.live_screen_projection_tv);
        hideGroup = findViewById(R.id.live_menu_hide_group);
        hardwareText = findViewById(R.id.live_menu_hardware_tv);
        softLightText = findViewById(R.id.live_menu_soft_light_tv);
        chatVisibleSwitch = findViewById(R.id.live_menu_chat_visible_sb);
        chatAlphaGroup = findViewById(R.id.live_menu_chat_alpha_group);
        alphaSeekBar = findViewById(R.id.live_menu_alpha_seekbar);
        chatAlphaText = findViewById(R.id.live_menu_chat_alpha_tv);
        chatAlphaBg = findViewById(R.id.live_menu_chat_alpha_bg);
        emphasisText = findViewById(R.id.live_emphasis_tv);

        // Making the background clickable lets it consume taps, so they do not reach the root
        // click listener that closes the menu.
        background.setClickable(true);
        initState();

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 15, so progress 35 shows "50%" and reports an alpha of
                // 0.5f.
                chatAlphaText.setText((progress + 15) + "%");
                if (listener != null) {
                    listener.onChatAlphaChanged((progress + 15) / 100F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the hide group is made invisible and the alpha backdrop is
                // shown; both are restored on release.
                hideGroup.setVisibility(INVISIBLE);
                chatAlphaBg.setVisibility(VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideGroup.setVisibility(VISIBLE);
                chatAlphaBg.setVisibility(GONE);
                // Only the released value is saved, once per drag, on the same 15–100 scale as the
                // label.
                ClassroomPreferences.setChatAlpha(seekBar.getProgress() + 15);
            }
        });

        chatVisibleSwitch.setOnToggleListener(new SwitchButton2.OnToggleListener() {
            @Override
            public void onToggle(boolean on) {
                if (listener != null) {
                    listener.onChatVisibleChanged(on);
                }
                // The transparency controls are shown only while chat is visible.
                chatAlphaGroup.setVisibility(on ? VISIBLE : GONE);
            }
        });

        screenProjectionText.setOnClickListener(clickListener);
        emphasisText.setOnClickListener(clickListener);
        hardwareText.setOnClickListener(clickListener);
        softLightText.setOnClickListener(clickListener);
        // clickListener is already assigned at this point, because field initializers run before
        // the constructor body.
        setOnClickListener(clickListener);
    }

    /**
     * Also sets the transparency group's visibility directly rather than relying on the switch's
     * toggle callback.
     */
    public void setChatVisible(boolean visible) {
        chatVisibleSwitch.setChecked(visible);
        chatAlphaGroup.setVisibility(visible ? VISIBLE : GONE);
    }

    private void initState() {
        hardwareText.setSelected(ClassroomPreferences.isHardwareAccelerated());
        softLightText.setSelected(EyeProtectManager.getInstance().isOpened());

        //todo 初始值
        chatVisibleSwitch.setChecked(true);

        // Clamps the saved value to 15–100, so 5 becomes 15 and 120 becomes 100, then stores it as
        // progress minus 15. Progress is set while the SeekBar's default max is still 100, which
        // covers every value up to 85, and the max is narrowed afterwards.
        int ta = ClassroomPreferences.getChatAlpha();
        ta = Math.min(100, Math.max(15, ta));
        alphaSeekBar.setProgress(ta - 15);
        alphaSeekBar.setMax(85);
        chatAlphaText.setText(ta + "%");
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        menuShown = true;
        // Starts offset by the background's width and animates scrollX back to 0 over 250 ms; with
        // a single target value, the animator starts from the current scroll. The background needs
        // an explicit pixel width in its layout params, because MATCH_PARENT and WRAP_CONTENT are
        // negative constants.
        setScrollX(-background.getLayoutParams().width);
        setVisibility(VISIBLE);
        ObjectAnimator showAnimator = ObjectAnimator.ofInt(this, "ScrollX", new int[]{0});
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        showAnimator.setDuration(250).start();


        // The event carries false when the menu opens and true when it closes.
        RxBus.getInstance().post(new TimuEvents.MenuVisibilityEvent(false));
    }

    @Override
    public void hide() {
        // Slides from 0 out to the offset and sets GONE only when the animation ends, so
        // isShowing() stays true for those 250 ms.
        ObjectAnimator hideAnimator = ObjectAnimator.ofInt(this, "ScrollX", new int[]{0, -background.getLayoutParams().width});
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        hideAnimator.setDuration(250).start();

        RxBus.getInstance().post(new TimuEvents.MenuVisibilityEvent(true));
    }

    /**
     * One listener serves the root and every option; a tap on the root hides the menu.
     */
    private OnClickListener clickListener = new SingleClickListener(500) {
        @Override
        public void onSingleClick(View v) {
            if (v == LiveMenuView.this) {
                hide();
            } else if (v == softLightText) {
                // After toggling, the selection and the value passed to the listener are read back
                // from EyeProtectManager rather than assumed.
                if (EyeProtectManager.getInstance().isOpened()) {
                    EyeProtectManager.getInstance().close(R.anim.softlight_mask_out);
                } else {
                    EyeProtectManager.getInstance().open(R.anim.softlight_mask_in);
                }
                softLightText.setSelected(EyeProtectManager.getInstance().isOpened());
                if (listener != null) {
                    listener.onEyeProtectChanged(EyeProtectManager.getInstance().isOpened());
                }
            } else if (v == hardwareText) {
                // Flips the selection, then persists and reports the new state.
                hardwareText.setSelected(!hardwareText.isSelected());
                ClassroomPreferences.setHardwareAccelerated(hardwareText.isSelected());
                if (listener != null) {
                    listener.onHardwareAccelerateChanged(hardwareText.isSelected());
                }
            } else if (v == screenProjectionText) {
                if (listener != null) {
                    listener.onScreenProjectionClick();
                }
            } else if (v == emphasisText) {
                // With no listener set, this tap does nothing, not even hide.
                if (listener != null) {
                    hide();
                    listener.onEmphasisClick();
                }
            }
        }
    };

    /**
     * Implemented by the host screen to act on menu choices.
     */
    public interface MenuListener {
        void onScreenProjectionClick();

        void onEmphasisClick();

        /**
         * 硬件加速变化的回调
         *
         * @param checked
         */
        void onHardwareAccelerateChanged(boolean checked);

        /**
         * 护眼变化的回调
         *
         * @param checked
         */
        void onEyeProtectChanged(boolean checked);

        /**
         * 聊天Tab透明度变化
         *
         * @param alpha
         */
        void onChatAlphaChanged(float alpha);

        /**
         * 聊天Tab显示隐藏
         *
         * @param visible
         */
        void onChatVisibleChanged(boolean visible);
    }
}
