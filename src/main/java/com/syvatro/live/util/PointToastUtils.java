/*
 * Shows point-award toasts one at a time in the top activity. pendingToasts is a queue whose head
 * is the toast on screen. enqueueToast starts display only when the queue was empty. Each toast,
 * when its animations end, removes itself and calls showNextToast. Every delayed step first checks
 * that its message is still queued, so cancelAllToasts, which clears the queue, stops any running
 * toast and its sound.
 */
package com.syvatro.live.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.LinkedList;

public class PointToastUtils {

    private static LinkedList<PointToastMessage> pendingToasts = new LinkedList<>();
    private static View currentToastView;

    private static class PointToastMessage{
        String text;

        int points;


        public int getPoints() {
            return points;
        }

        public String getText() {
            return text;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    static void onToastFinished(){
        showNextToast();
    }

    /**
     * A non-empty queue means a toast is already running and will pull the next one when it
     * finishes, so the new message just waits at the tail.
     */
    public static synchronized void enqueueToast(Context context,String text, int score) {
        PointToastMessage message = new PointToastMessage();
        message.setText(text);
        message.setPoints(score);
        if (pendingToasts.isEmpty()) {
            pendingToasts.add(message);
            showNextToast();
        } else {
            pendingToasts.add(message);
        }
    }

    public static synchronized void cancelAllToasts() {
        pendingToasts.clear();
        if(currentToastView!=null){
            currentToastView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(currentToastView, View.INVISIBLE);
            currentToastView = null;
        }
    }

    private static synchronized void showToast(final PointToastMessage message) {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // With no usable activity, the whole queue is dropped.
        if(activity==null||activity.isFinishing()){
            cancelAllToasts();
            return ;
        }
        // A top LiveActivity that is not resumed drops this message and moves on. The next message
        // meets the same check, so the whole queue drains without showing anything.
        if(activity instanceof LiveActivity){
            if(!activity.isResume()){
                pendingToasts.remove(message);
                showNextToast();
                return ;
            }
        }

        //" 亲，你的口算小数加法正确率很高哦!+5分"
        final View toast = LayoutInflater.from(activity).inflate(R.layout.view_xpoint_toast, null);
        currentToastView = toast;
        TextView tvTip2 = (TextView) toast.findViewById(R.id.tv_tip_2);
        TextView tvTip1 = (TextView) toast.findViewById(R.id.tv_tip_1);
        tvTip2.setText(message.getText());
        tvTip1.setText("+" + message.getPoints());

        int screenH = DisplayUtils.getScreenHeight(activity);
        int screenW = DisplayUtils.getScreenWidth(activity);
        int realH = DisplayUtils.getRealScreenHeight(activity);
        int realW = DisplayUtils.getRealScreenWidth(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(activity, 50));
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Adds the gap between the real and the usable screen size, such as a navigation bar, so
        // the toast clears it. Example: realH 2340 and screenH 2210 add 130 px to the 48 dp
        // margin.
        layoutParams.bottomMargin = DisplayUtils.dp2px(activity, 48) + Math.max(0, realH - screenH);
        layoutParams.rightMargin = Math.max(0, realW - screenW);

        activity.addContentView(toast, layoutParams);
        // The view starts invisible so it can be laid out and measured before it is shown.
        toast.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(toast, View.INVISIBLE);
        // After 100 ms the width is known, so the toast is shifted right until only 52 dp of it
        // shows, then slides fully in over 500 ms. Example: a 600 px width with 52 dp = 156 px
        // gives an offset of 444.
        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!pendingToasts.contains(message)){
                    return ;
                }
                int offset = toast.getWidth() - DisplayUtils.dp2px(toast.getContext(), 52);
                toast.setTranslationX(offset);
                toast.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(toast, View.VISIBLE);
                if(!pendingToasts.contains(message)){
                    return ;
                }
                toast.animate().translationX(0)
                        .setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(!pendingToasts.contains(message)){
                            return ;
                        }
                        ObjectAnimator translationY = ObjectAnimator
                                .ofFloat(toast, "translationY", 0, -DisplayUtils.dp2px(toast.getContext(), 10))
                                .setDuration(500);
                        ObjectAnimator alpha = ObjectAnimator
                                .ofFloat(toast, "alpha", 1, 0)
                                .setDuration(500);
                        // After sliding in, the toast waits 2.5 s, then rises 10 dp while fading
                        // out over 500 ms. Only then is it removed and the next one started, about
                        // 3.6 s after it was shown.
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translationY, alpha);
                        animatorSet.setDuration(500);
                        animatorSet.setStartDelay(2500);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if(!pendingToasts.contains(message)){
                                    return ;
                                }
                                if (toast.getParent() != null) {
                                    ((ViewGroup) toast.getParent()).removeView(toast);
                                }
                                currentToastView = null;
                                pendingToasts.remove(message);
                                onToastFinished();
                            }
                        });
                        animatorSet.start();
                    }
                }).start();
            }
        }, 100);

        // The praise sound is scheduled separately, 1 s after inflation, and is skipped if the
        // queue no longer holds the message.
        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!pendingToasts.contains(message)){
                    return ;
                }
                playPraiseSound();
            }
        }, 1000);

    }

    /**
     * Created on the first playPraiseSound call and kept for later ones, along with the id of the
     * loaded sound.
     */
    private static SoundPool soundPool;
    private static int praiseSoundId;
    public static void playPraiseSound() {
        Application context = BaseApplication.getApplication();
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(1);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                // SoundPool(int maxStreams, int streamType, int
                // srcQuality)
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }

            praiseSoundId = soundPool.load(context, R.raw.praise, 1);
        }

        if(soundPool == null){
            return ;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Playback volume is the music stream's current level as a fraction of its maximum; for
        // example, 5 of 15 gives 0.33 on both channels.
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        soundPool.play(praiseSoundId, volumnRatio, volumnRatio, 1, 0, 1.0f);
    }
    /**
     * Shows the queue head without removing it. The message stays queued until its animation ends,
     * which keeps the contains checks true while it runs.
     */
    private static synchronized void  showNextToast() {
        if(pendingToasts.isEmpty()){
            return;
        }
        PointToastMessage message = pendingToasts.get(0);
        showToast(message);
    }
}
