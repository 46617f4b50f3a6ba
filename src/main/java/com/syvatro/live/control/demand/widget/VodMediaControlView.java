/*
 * Turns raw touches on the player area into volume, brightness, seek, tap, double-tap and
 * long-press events for a MediaControlListener. On ACTION_DOWN, handleTouchEvent snapshots the
 * current volume and brightness, fills gestureTypes with the gestures the touch point qualifies
 * for and arms the long-press timer. During ACTION_MOVE the undecided mode is settled once, after
 * which moves go straight to adjustVolume, adjustBrightness or handleHorizontalMove, and ACTION_UP
 * ends the gesture according to the mode. The long-press and tap timers are Handler messages 4 and
 * 3, and all per-touch state is reset on each ACTION_DOWN. Volume is written to the music stream
 * and brightness to the hosting activity's window.
 */
package com.syvatro.live.control.demand.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.lang.reflect.Field;

/**
 * Touch layer that turns gestures into volume, brightness, seek, tap and long-press events.
 * Gesture types: 1 volume, 2 brightness, 4 long press, 5 seek; mode -1 is a drag that started none.
 */
public class VodMediaControlView extends View {

    private AudioManager audioManager;
    private int maxVolume;
    private int touchSlop;
    private int doubleTapSlop;
    private float minMoveDistance;
    private int startVolume;
    private float startBrightness;
    /**
     * Each rect is four numbers tested against the touch point on ACTION_DOWN. Index 0 is the left
     * edge, and indexes 1 and 3 are top and bottom insets. Index 2 is a right inset subtracted
     * from getWidth(), except in brightnessRect, where it is compared as an absolute x. With a
     * 1080 px screen and a 60 px padding, volume covers x from 540 to the width minus 60, and
     * brightness covers x from 60 to 540.
     */
    private float[] leftRect = new float[4];
    private float[] rightRect = new float[4];
    private float[] volumeRect = new float[4];
    private float[] brightnessRect = new float[4];
    private float[] seekRect = new float[4];

    /**
     * At most three entries are written per touch, since volume and brightness exclude each other
     * and seek and long press add one each; their order decides which gesture a vertical drag
     * picks.
     */
    int[] gestureTypes = new int[6];
    int gestureCount = 0;

    /**
     * At 300 or more, seekBy scales large drags by the width of the seek area; below 300 it splits
     * that width into 60 steps.
     */
    private int seekStep = 300;

    private boolean progressEnabled,volumeEnabled,brightnessEnabled,seekEnabled;

    public interface MediaControlListener {
        boolean onLongPressStart();
        void onLongPressEnd();
        void onDoubleTap();
        void onSingleTap();
        void onVolumeChanged(int cur, int max);
        void onBrightnessChanged(int cur, int max);
        void onSeekChanged(int change);
        void onSeekEnd();
        void onSeekStart();
    }

    /**
     * Optional; every callback is null-checked.
     */
    VodMediaControlView.MediaControlListener listener;

    /**
     * 0 after ACTION_DOWN until a drag or the long-press timer decides it.
     */
    private int gestureMode;

    /**
     * Position of the last move that produced a seek step. It advances only when a step is sent,
     * so small moves add up until one passes minMoveDistance.
     */
    float lastX;

    /**
     * Read once at construction and used only to split the screen between the brightness and
     * volume halves.
     */
    private int screenWidth = DisplayUtils.getScreenWidth(getContext());

    private int screenHeight = DisplayUtils.getScreenHeight(getContext());
    /**
     * Both delays are in milliseconds, as passed to sendEmptyMessageDelayed: 700 before a held
     * touch counts as a long press, and 300 for a second tap to count as a double tap.
     */
    private final long longPressDelay;
    private final long tapDelay;
    /**
     * Full-scale system brightness read by reflection, or -1 when unavailable; it converts the
     * system setting to the 0 to 1 window scale.
     */
    private float maxBrightness;

    /**
     * Start point of the first tap of a possible double tap, kept while message 3 is pending.
     */
    private float tapDownX;
    private float tapDownY;

    /**
     * True from the first seek step until ACTION_UP or the next ACTION_DOWN; isChanging exposes
     * it.
     */
    private boolean changing;
    float lastY;
    /**
     * Keeps one touch from queuing a second long-press message; cleared on each ACTION_DOWN.
     */
    private boolean longPressScheduled;
    private float touchStartY;
    private float touchStartX;

    /**
     * Runs on the looper of the thread that built the view. Message 4 fires once the long-press
     * delay passes without a drag or release, switching the mode to 4 so the release reports
     * onLongPressEnd. Message 3 fires when no second tap arrived within the tap delay.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 4:
                    gestureMode = 4;
                    if (listener != null) {
                        listener.onLongPressStart();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onSingleTap();
                    }
                    break;
            }
            return true;
        }
    });



    public VodMediaControlView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public VodMediaControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // touchSlop decides when a drag becomes a gesture and, in seekBy, when a step is scaled;
        // doubleTapSlop bounds the distance between the two taps of a double tap.
        touchSlop = configuration.getScaledTouchSlop();
        doubleTapSlop = configuration.getScaledDoubleTapSlop();
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // maxVolume is the number of steps adjustVolume spreads over the view height.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 1 dp: the smallest horizontal move handled and the unit of one seek step.
        minMoveDistance = getResources().getDimension(R.dimen.dp_1);
        float edgePadding = getResources().getDimension(R.dimen.dp_20);

        brightnessRect[0] = edgePadding;
        brightnessRect[1] = edgePadding;
        brightnessRect[3] = edgePadding;
        // Brightness ends at half the screen width, where the volume region begins.
        brightnessRect[2] = screenWidth/2;

        volumeRect[0] = screenWidth/2;
        volumeRect[1] = edgePadding;
        volumeRect[3] = edgePadding;
        volumeRect[2] = edgePadding;

        seekRect[0] = edgePadding;
        seekRect[1] = edgePadding;
        seekRect[3] = edgePadding;
        seekRect[2] = edgePadding;

        rightRect[0] = edgePadding;
        rightRect[1] = edgePadding;
        rightRect[3] = edgePadding;
        rightRect[2] = edgePadding;

        longPressDelay = 700;
        tapDelay = 300;

        // With the fallback of -1, ACTION_DOWN has to guess the scale of the system setting.
        maxBrightness = getBrightnessOnValue(context,-1);
    }

    private void scheduleLongPress() {
        if(!longPressScheduled){
            longPressScheduled = true;
            handler.sendEmptyMessageDelayed(4,longPressDelay);
        }
    }

    /**
     * Called on a release that was neither a drag nor a long press. If message 3 is still pending,
     * this tap is the second one: when it started within doubleTapSlop of the first, the single
     * tap is cancelled and onDoubleTap fires; when it is farther away, nothing is recorded and the
     * first tap's single tap still fires. Otherwise this tap is stored and message 3 is queued.
     */
    private void handleTap(){
        if(handler.hasMessages(3)){
            float dx = touchStartX - tapDownX;
            float dy = touchStartY - tapDownY;
            if(Math.abs(dx)<doubleTapSlop && Math.abs(dy)<doubleTapSlop){
                handler.removeMessages(3);
                if(listener!=null){
                    listener.onDoubleTap();
                }
            }
        }else {
            tapDownX = touchStartX;
            tapDownY = touchStartY;
            handler.sendEmptyMessageDelayed(3,tapDelay);
        }
    }

    /**
     * Raw system brightness setting, or 0 when the setting is missing; its scale varies, which
     * ACTION_DOWN handles.
     */
    private int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS);//获取系统原亮度
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    /**
     * Volume is absolute, not incremental: each move computes the offset from the touch start,
     * with one step per getHeight()/maxVolume pixels of upward drag. With height 1000 and
     * maxVolume 15 a step is 66 px, so dragging up 200 px from volume 7 gives 7 + 3 = 10. The
     * result is clamped to 0..maxVolume and set with no flags.
     */
    public void adjustVolume(MotionEvent e) {
        float yValue = touchStartY - e.getRawY();
        int div = getHeight()/maxVolume;
        int vv = (int) (yValue/div);
        int now = startVolume+vv;
        if(now<0)
            now = 0;
        else if(now>maxVolume)
            now = maxVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,now,0);
        Log.e("VodMedia", "doVolumeTouch: " + now);
        if(listener!=null){
            listener.onVolumeChanged(now, maxVolume);
        }
    }

    /**
     * Like volume, this is measured from the touch start, and a drag over the full view height
     * changes brightness by 0.7. With height 1000, a 500 px upward drag gives 500 / (1000/70) /
     * 100 = 0.35 added to the start value, which is then clamped to 0.01..1 and written to the
     * activity window only, so the context must be an Activity.
     */
    private void adjustBrightness(MotionEvent e) {

        float yValue = touchStartY - e.getRawY();
        float div = getHeight()/70f;
        float per = yValue/div/100;
        float brightness = startBrightness + per;
        if (brightness < 0.01f)
            brightness = 0.01f;
        else if (brightness > 1.0f)
            brightness = 1.0f;
        Activity activity = (Activity)getContext();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
        Log.e("VodMedia", "doVolumeTouch:mInitBright " + brightness);
        if (listener != null) {
            listener.onBrightnessChanged((int) (brightness * 100), 100);
        }
    }

    /**
     * Only moves that are more horizontal than vertical, measured from the last emitted point, and
     * at least minMoveDistance long produce a seek step; otherwise the reference point stays put.
     */
    private void handleHorizontalMove(MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();
        float xChanged = x - lastX;
        float yChanged = y - lastY;
        if(Math.abs(xChanged)>Math.abs(yChanged)){
            if(Math.abs(xChanged)< minMoveDistance)
                return;
            seekBy(xChanged);
            lastX = x;
            lastY = y;
        }

    }

    /**
     * Converts a horizontal distance into a signed step count for onSeekChanged, defaulting to one
     * step per minMoveDistance. With seekStep at 300 or more, a move beyond touchSlop becomes half
     * its share of the seek width times seekStep: 96 px over a 960 px area gives 0.1 / 2 * 300 =
     * 15. Below 300, a move longer than a sixtieth of that width counts one step per sixtieth. In
     * both cases, a move of at most two minMoveDistance that is not otherwise scaled gives exactly
     * plus or minus one.
     */
    private void seekBy(float xChanged) {
        changing = true;
        boolean a = true;
        float absX = Math.abs(xChanged);
        float sign = Math.signum(xChanged);
        int changeValue = (int) (xChanged/minMoveDistance);
        float changeRate = xChanged/(getWidth()-seekRect[0]-seekRect[2]);
        if(seekStep>=300){
            if(absX>touchSlop){
                changeValue = (int) ((changeRate/2)*seekStep);
            }else {
                if(absX <= minMoveDistance *2){
                    changeValue = (int) ((sign*1));
                }
                a = false;
            }
        }else {
            float div = (getWidth()-seekRect[0]-seekRect[2])/60f;
            if(absX>div){
                changeValue = (int) (xChanged/div);
            }else if(absX <= minMoveDistance *2){
                changeValue = (int) ((sign*1));
            }
            a = false;
        }

        Log.e("VodMedia", "mTouchSlop:" + touchSlop + " ,xChanged:" + xChanged + ",doTrackTouch: changeValue " + changeValue + " , changeRate" + changeRate + ", a : " + a);
        this.changeValueTotal+=changeValue;
        this.changeRateTotal+=changeRate;
        if(listener!=null){
            listener.onSeekChanged(changeValue);
        }
    }

    public int getBrightnessOnValue(Context context,int defValue) {
        int on = defValue;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            try {
                // Any failure, such as the field being absent or not an Integer, leaves defValue.
                Field field = pm.getClass().getField("BRIGHTNESS_ON");
                field.setAccessible(true);
                Object value = field.get(pm);
                on = (Integer) value;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return on;
    }

    int changeValueTotal = 0;
    float changeRateTotal = 0;
    /**
     * Returns whether the touch started inside any gesture region; a false result on ACTION_DOWN
     * means the view receives no further events of that touch.
     */
    public boolean handleTouchEvent(MotionEvent e) {
        Log.e("VodMedia", "handleTouchEvent: "+e.getAction());
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Per-touch reset, so counters and flags from the previous touch do not carry into
                // this one.
                longPressScheduled = false;
                changeValueTotal = 0;
                changeRateTotal = 0;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A negative window brightness means the window follows the system setting, so the
                // start value is derived from that setting on a 0 to 1 scale. It is divided by
                // maxBrightness when that is known, otherwise by 4095 for values above 255 and by
                // 255 for the rest, so 128 becomes about 0.5.
                startBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                if(startBrightness<0){
                    int sysBright = getScreenBrightness(getContext());
                    if(maxBrightness>0){
                        startBrightness = sysBright/maxBrightness;
                    }else if(sysBright>255){
                        startBrightness = sysBright/4095f;
                    }else {
                        startBrightness = sysBright/255f;
                    }
                }
                changing = false;
                touchStartX = e.getRawX();
                touchStartY = e.getRawY();
                gestureMode = 0;
                gestureCount = 0;

                // Volume is checked first and excludes brightness; seek and long press are tested
                // separately and can be added on top.
                if(volumeEnabled && touchStartX- volumeRect[0]>=0
                        &&touchStartX-(getWidth()-volumeRect[2])<=0
                        &&touchStartY- volumeRect[1]>=0
                        &&touchStartY-(getHeight()-volumeRect[3])<=0){
                    // volume
                    gestureTypes[gestureCount++] = 1;

                }else if(brightnessEnabled && touchStartX -brightnessRect[0]>=0
                        &&touchStartX -brightnessRect[2]<=0
                        &&touchStartY -brightnessRect[1]>=0
                        &&touchStartY -(getHeight()-brightnessRect[3])<=0){
                    // brightness
                    gestureTypes[gestureCount++] = 2;
                }
                if(progressEnabled && touchStartX - seekRect[0]>=0
                        &&touchStartX -(getWidth()-seekRect[2])<=0
                        &&touchStartY - seekRect[1]>=0
                        &&touchStartY -(getHeight()-seekRect[3])<=0){
                    // seek
                    gestureTypes[gestureCount++] = 5;
                }

                // The long-press region uses insets on all four sides, and a touch inside it arms
                // the timer right away.
                if(touchStartX - rightRect[0]>=0
                        &&touchStartX -(getWidth()-rightRect[2])<=0
                        &&touchStartY - rightRect[1]>=0
                        &&touchStartY -(getHeight()-rightRect[3])<=0){
                    // long press
                    gestureTypes[gestureCount++] = 4;
                    scheduleLongPress();
                }
                // Horizontal seek steps are measured from this point.
                lastX = touchStartX;
                lastY = touchStartY;

                // The parent handler sees only ACTION_DOWN.
                super.onTouchEvent(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getRawX();
                float y = e.getRawY();
                // Modes -1 and 4 ignore moves, so a drag that started nothing and an active long
                // press stay as they are.
                switch (gestureMode){
                    case 1:
                        adjustVolume(e);
                        break;
                    case 5:
                        handleHorizontalMove(e);
                        break;
                    case 2:
                        adjustBrightness(e);
                        break;
                    case 0:
                        // The first axis to pass touchSlop picks the mode, with horizontal checked
                        // first. Either way the pending long press is cancelled, and a drag that
                        // starts no gesture takes -1, so its release is not reported as a tap.
                        if(gestureCount>0){
                            float dx = x - touchStartX;
                            float dy  = y - touchStartY;
                            if(Math.abs(dx)>touchSlop){
                                handler.removeMessages(4);
                                gestureMode = -1;
                                for(int i =0;i <gestureCount; i++){
                                    if(gestureTypes[i]== 5){
                                        gestureMode = gestureTypes[i];
                                        // The reference point moves to the current position, and
                                        // the distance already covered since the touch start is
                                        // sent as the first step.
                                        lastX = x;
                                        lastY = y;
                                        if(listener!=null){
                                            listener.onSeekStart();
                                        }
                                        seekBy(dx);
                                        break;
                                    }
                                }
                            }else if(Math.abs(dy)>touchSlop){
                                handler.removeMessages(4);
                                gestureMode = -1;
                                // Whichever of volume or brightness the touch qualified for is the
                                // first entry, since ACTION_DOWN writes it before any other.
                                for(int i =0;i <gestureCount; i++){
                                    if(gestureTypes[i]==1){
                                        gestureMode = gestureTypes[i];
                                        adjustVolume(e);
                                        break;
                                    }else if(gestureTypes[i]==2){
                                        gestureMode = gestureTypes[i];
                                        adjustBrightness(e);
                                        break;
                                    }
                                }
                            }
                        }

                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release before the long-press delay cancels it; if it already fired, the mode
                // is 4.
                handler.removeMessages(4);
                Log.e("VodMedia", "up: changeValueTotal :"+changeValueTotal+ " , changeRateTotal:"+changeRateTotal );
                switch (gestureMode){
                    // A mode still at 0 means no drag passed touchSlop and no long press fired, so
                    // this was a tap.
                    case 0:
                        handleTap();
                        Log.e("VodMedia", "tap");
                        break;
                    case 4:
                        if(listener!=null){
                            listener.onLongPressEnd();
                        }
                        Log.e("VodMedia", "LongPress cancel");
                        break;
                    case 5:
                        if(listener!=null){
                            listener.onSeekEnd();
                        }
                        break;
                }
                // Modes 1, 2 and -1 get no end callback; only the changing flag is cleared.
                changing = false;
                break;
            // Cancel only drops the pending timers; the mode and the listener callbacks are left
            // as they are.
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(3);
                handler.removeMessages(4);
                break;
        }
        return gestureCount>0;
    }

    public boolean isChanging() {
        return changing;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    public void setVolumeEnabled(boolean volumeEnabled) {
        this.volumeEnabled = volumeEnabled;
    }

    public void setBrightnessEnabled(boolean brightnessEnabled) {
        this.brightnessEnabled = brightnessEnabled;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public void setSeekStep(int seekStep) {
        this.seekStep = seekStep;
    }

    public void setMediaControlListener(VodMediaControlView.MediaControlListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled view returns false, so touches go to whatever lies beneath it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()){
            return false;
        }
        return handleTouchEvent(event);
    }
}
