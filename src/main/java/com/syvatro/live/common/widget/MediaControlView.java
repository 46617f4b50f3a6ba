/*
 * Turns touches on a player surface into media gestures: taps and double taps, a long press,
 * horizontal drags that report seek steps, and vertical drags that set the music stream volume on
 * roughly the right half or the window brightness on the left half. On ACTION_DOWN,
 * handleTouchEvent records in gestureTypes which gestures the touch point allows and posts a
 * delayed long press. The first MOVE past the touch slop fixes gestureMode, and later MOVEs and
 * the UP or CANCEL act on that mode. The Handler delivers delayed single taps and long presses,
 * and each result goes to the single GestureCallback when one is set. The view must live in an
 * Activity context, since brightness is read and written through its window.
 */
package com.syvatro.live.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.evdeto.wx.R;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.lang.reflect.Field;

public class MediaControlView extends View {
    private float[] tapRegion = new float[4];
    private float[] longPressRegion = new float[4];
    /**
     * Each region holds pixel insets as left, top, right and bottom from the view's edges, tested
     * against the DOWN point. brightnessRegion differs: its index 2 is an absolute right edge at
     * half the screen width.
     */
    private float[] volumeRegion = new float[4];
    private float[] brightnessRegion = new float[4];
    private float[] seekRegion = new float[4];
    /**
     * Gesture codes allowed by the current DOWN, in the order they are found: 1 volume, 2
     * brightness, 5 seek, 4 long press. At most three are filled because volume and brightness
     * exclude each other. gestureMode uses the same codes, plus 0 before any gesture and -1 for a
     * drag that matched none.
     */
    int[] gestureTypes = new int[6];
    int gestureCount = 0;
    private int gestureMode;//当前手势状态

    private int screenWidth;
    private int screenHeight;
    /**
     * A value of 300 or more selects the rate-based step in seekBy; lower values use steps of one
     * sixtieth of the seek area.
     */
    private int seekSensitivity = 300;
    private boolean seekEnabled = true;
    private boolean longPressEnabled = true;
    private boolean doubleTapEnabled = true;
    private boolean volumeEnabled = true;
    private boolean brightnessEnabled = true;

    /**
     * Message 3 is a tap not followed by a second tap within tapTimeout, and it becomes a single
     * tap. Message 4 fires after longPressDelay and switches gestureMode to 4, so the UP reports a
     * cancel instead of a tap. The boolean returned by onLongPress is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 3:
                    if (listener != null) listener.onSingleTap();
                    break;
                case 4:
                    gestureMode = 4;
                    if (listener != null) listener.onLongPress();
                    break;
            }
            return true;
        }
    });

    private AudioManager audioManager;

    private boolean seeking;
    private int touchSlop;

    private int doubleTapSlop;
    private float downX;
    private float lastX;
    private float lastY;
    private float downY;
    private float lastTapX;
    private float lastTapY;
    /**
     * One dp in pixels: the smallest horizontal move handleSeekMove reports, and the unit of the
     * default seek value.
     */
    private float minSwipeDistance;
    private boolean longPressScheduled;
    private float maxBrightnessLevel; //检测系统屏幕的最大亮度
    /**
     * Volume and brightness captured at DOWN; vertical drags add to these using the distance from
     * downY, not from the previous event.
     */
    private int initialVolume;
    private int maxVolume;
    private float initialBrightness;
    /**
     * Milliseconds, used as Handler delays.
     */
    private final long longPressDelay;
    private final long tapTimeout;

    /**
     * onSeek receives a signed step count per reported move, positive for rightward drags, on a
     * scale set by seekSensitivity; onBrightnessChange always reports out of 100.
     */
    public interface GestureCallback {
        void onSeekStart();

        void onSeek(int value);

        void onSeekEnd();

        void onSingleTap();

        void onDoubleTap();

        boolean onLongPress();

        void onLongPressCancel();

        void onVolumeChange(int volume, int maxVolume);

        void onBrightnessChange(int brightness, int maxBrightness);

    }


    public MediaControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration config = ViewConfiguration.get(context);
        // Both slops come from the platform configuration in pixels: touchSlop separates a drag
        // from a tap, and doubleTapSlop bounds the distance between the two taps of a double tap.
        touchSlop = config.getScaledTouchSlop();
        doubleTapSlop = config.getScaledDoubleTapSlop();

        // Screen size, not view size, fixes the split between the brightness and volume halves.
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());
        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        minSwipeDistance = getResources().getDimension(R.dimen.dp_1);
        // dp_20 in pixels is the inset every region keeps from the view edges; the top inset of
        // the volume and brightness regions is twice that.
        float regionhight = getResources().getDimension(R.dimen.dp_20);

        brightnessRegion[0] = regionhight;
        brightnessRegion[1] = regionhight * 2;
        brightnessRegion[3] = regionhight;
        brightnessRegion[2] = screenWidth / 2;

        volumeRegion[0] = screenWidth / 2;
        volumeRegion[1] = regionhight * 2;
        volumeRegion[3] = regionhight;
        volumeRegion[2] = regionhight;

        seekRegion[0] = regionhight;
        seekRegion[1] = regionhight;
        seekRegion[3] = regionhight;
        seekRegion[2] = regionhight;

        longPressRegion[0] = regionhight;
        longPressRegion[1] = regionhight;
        longPressRegion[3] = regionhight;
        longPressRegion[2] = regionhight;

        longPressDelay = 700;
        tapTimeout = 300;

        // A failed reflective read leaves -1 here, and DOWN then falls back to fixed scales.
        maxBrightnessLevel = getPowerBrightnessOn(context, -1);

    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    public void setVolumeEnabled(boolean volumeEnabled) {
        this.volumeEnabled = volumeEnabled;
    }

    public void setBrightnessEnabled(boolean brightnessEnabled) {
        this.brightnessEnabled = brightnessEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view returns false, so the touch passes on and no gesture state changes.
        if (isEnabled()) {
            return handleTouchEvent(ev);
        }else {
            return false;
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        Log.e("Media", "handleTouchEvent: " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Per-touch state is reset here, which also lets this DOWN post one new long
                // press.
                longPressScheduled = false;
                changeValueTotal = 0;
                changeRateTotal = 0;
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The cast requires an Activity context. A negative window brightness means the
                // window follows the system setting, so the system value is read and scaled to
                // 0..1. It is divided by the reflected maximum when that was found, otherwise by
                // 4095 if above 255, else by 255; a setting of 128 thus gives about 0.50.
                initialBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                if (initialBrightness < 0) {
                    int screenBrightness = getScreenBrightness(getContext());
                    if (maxBrightnessLevel > 0) {
                        initialBrightness = screenBrightness / maxBrightnessLevel;
                    } else if (screenBrightness > 255) {
                        initialBrightness = screenBrightness / 4095f;
                    } else {
                        initialBrightness = screenBrightness / 255f;
                    }
                }

                seeking = false;
                // Raw screen coordinates; all later distances are measured from this point.
                downX = event.getRawX();
                downY = event.getRawY();
                gestureMode = 0;
                gestureCount = 0;
                // The do-while(false) lets break skip the brightness test once volume matched, so
                // at the shared half-width edge volume wins.
                do {
                    if (volumeEnabled && //声音调节手势
                            (downX - volumeRegion[0] >= 0) && (downX - (getWidth() - volumeRegion[2]) <= 0) &&
                            (downY - volumeRegion[1] >= 0) && (downY - (getHeight() - volumeRegion[3]) <= 0)) {
                        gestureTypes[gestureCount] = 1;
                        gestureCount++;
                        break;
                    }
                    if (brightnessEnabled &&//屏幕亮度手势
                            (downX - brightnessRegion[0] >= 0) && (downX - brightnessRegion[2] <= 0) &&
                            (downY - brightnessRegion[1] >= 0) && (downY - (getHeight() - brightnessRegion[3]) <= 0)) {
                        gestureTypes[gestureCount] = 2;
                        gestureCount++;
                    }
                } while (false);

                // Seek and long press are tested independently, so one DOWN can allow a seek, one
                // vertical gesture and a long press together.
                if (seekEnabled && //滑动快进手势
                        (downX - seekRegion[0] >= 0) && (downX - (getWidth() - seekRegion[2]) <= 0) &&
                        (downY - seekRegion[1] >= 0) && (downY - (getHeight() - seekRegion[3]) <= 0)) {
                    gestureTypes[gestureCount] = 5;
                    gestureCount++;
                }

                if (longPressEnabled && //长按
                        (downX - longPressRegion[0] >= 0) && (downX - (getWidth() - longPressRegion[2]) <= 0) &&
                        (downY - longPressRegion[1] >= 0) && (downY - (getHeight() - longPressRegion[3]) <= 0)) {
                    gestureTypes[gestureCount] = 4;
                    gestureCount++;
                    scheduleLongPress();
                }

                lastX = downX;
                lastY = downY;
                // Only DOWN is forwarded to View's own handling.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // The pending long press is dropped first, so an UP before the 700 ms delay cannot
                // later switch the mode.
                handler.removeMessages(4);
                Log.e("Media", "up: changeValueTotal :" + changeValueTotal + " , changeRateTotal:" + changeRateTotal);
                // Modes -1, 1 and 2 end without a callback; only a touch that never left mode 0
                // counts as a tap.
                if (gestureMode == 0) { //无触发手势
                    handleTap();
                    Log.e("Media", "tap");
                } else if (gestureMode == 4) {
                    if (listener != null) listener.onLongPressCancel();
                    Log.e("Media", "LongPress cancel");
                } else if (gestureMode == 5) {
                    if (listener != null) listener.onSeekEnd();
                }

                seeking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike UP, cancel also drops a pending single tap.
                handler.removeMessages(3);
                handler.removeMessages(4);
                if (gestureMode == 4) {
                    if (listener != null) listener.onLongPressCancel();
                } else if (gestureMode == 5) {
                    if (listener != null) listener.onSeekEnd();
                }
                seeking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();
                float currentY = event.getRawY();
                // Modes 4 and -1 ignore movement. Modes 1 and 2 recompute from downY on each
                // event, while 5 works from the last reported point.
                switch (gestureMode) {
                    case 0:
                        if (gestureCount > 0) {
                            float xChanged = currentX - downX;
                            float yChanged = currentY - downY;
                            // Horizontal movement past the slop is checked first, so a diagonal
                            // drag starts a seek if one was recorded. Either direction cancels the
                            // pending long press even when no gesture starts; such a drag takes mode
                            // -1, so its release is not reported as a tap. Once gestureMode is set
                            // it holds until the next DOWN.
                            if (Math.abs(xChanged) > touchSlop) {
                                handler.removeMessages(4);
                                gestureMode = -1;
                                for (int i = 0; i < gestureCount; i++) {
                                    if (gestureTypes[i] == 5) {
                                        gestureMode = gestureTypes[i];
                                        lastX = currentX;
                                        lastY = currentY;
                                        //触发滑动快进手势
                                        if (listener != null) listener.onSeekStart();
                                        // The first seek step uses the whole distance from DOWN,
                                        // which already exceeds touchSlop.
                                        seekBy(xChanged);
                                        break;
                                    }
                                }

                            } else if (Math.abs(yChanged) > touchSlop) {
                                handler.removeMessages(4);
                                gestureMode = -1;
                                // At most one of codes 1 and 2 is recorded, so this picks
                                // whichever one the DOWN point allowed.
                                for (int j = 0; j < gestureCount; j++) {
                                    if (gestureTypes[j] == 1) {
                                        gestureMode = gestureTypes[j];
                                        adjustVolume(event);
                                        break;
                                    } else if (gestureTypes[j] == 2) {
                                        gestureMode = gestureTypes[j];
                                        adjustBrightness(event);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        adjustVolume(event);
                        break;
                    case 2:
                        adjustBrightness(event);
                        break;
                    case 5:
                        //触发滑动快进手势
                        handleSeekMove(event);
                        break;
                }
                return gestureCount > 0;
        }
        // Returning false for a DOWN that matched no region means the view does not receive the
        // rest of that touch stream.
        return gestureCount > 0;
    }

    private void handleTap() {
        // With double tap off no message 3 is ever posted, so onSingleTap is not called either.
        if (!doubleTapEnabled) return;
        // A pending message 3 means this UP is the second tap. If it lands within doubleTapSlop of
        // the first on both axes, the single tap is withdrawn and a double tap reported. Otherwise
        // the first tap's single tap still fires, and this tap is not recorded.
        if (handler.hasMessages(3)) {
            float stepX = downX - lastTapX;
            float stepY = downY - lastTapY;
            if (Math.abs(stepX) < doubleTapSlop && Math.abs(stepY) < doubleTapSlop) {
                handler.removeMessages(3);
                if (listener != null) listener.onDoubleTap();
            }
        } else {
            // First tap: remember its DOWN point and report it as a single tap after tapTimeout
            // unless a second tap arrives.
            lastTapX = downX;
            lastTapY = downY;
            handler.sendEmptyMessageDelayed(3, tapTimeout);
        }
    }

    private void scheduleLongPress() {
        // The flag is cleared on DOWN, which limits each touch to one posted long press.
        if (!longPressScheduled) {
            longPressScheduled = true;
            handler.sendEmptyMessageDelayed(4, longPressDelay);
        }
    }

    private GestureCallback listener;

    public void setSeekSensitivity(int seekSensitivity){
        this.seekSensitivity = seekSensitivity;
    }

    int changeValueTotal = 0;
    float changeRateTotal = 0f;

    public void adjustVolume(MotionEvent ev) {
        // Upward drags give a positive yChanged. stepVolume is pixels per volume step, by integer
        // division: height 600 and max 15 give 40, so a 100 px upward drag adds 2. The sum is
        // clamped to 0..maxVolume and set with no flags.
        float yChanged = downY - ev.getRawY();
        int stepVolume = getHeight() / maxVolume;
        int newVolume = Math.min(Math.max(initialVolume + (int) (yChanged / stepVolume), 0), maxVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        //触发手势声音调节监听
        Log.e("Media", "doVolumeTouch: " + newVolume);
        if (listener != null) listener.onVolumeChange(newVolume, maxVolume);
    }

    private void adjustBrightness(MotionEvent ev) {
        float yChanged = downY - ev.getRawY();
        // A full-height drag changes brightness by 0.70: with height 700, stepBright is 10 and 100
        // px up adds 0.1. The floor of 0.01 keeps the value positive, since a negative value would
        // return the window to the system brightness.
        float stepBright = this.getHeight() / 70f;
        float newBright = Math.min(Math.max(initialBrightness + yChanged / stepBright / 100, 0.01f), 1f);
        WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
        params.screenBrightness = newBright;
        ((Activity) getContext()).getWindow().setAttributes(params);
        Log.e("Media", "doVolumeTouch:mInitBright " + newBright);
        //触发手势亮度调节监听,亮度值0~100
        if (listener != null) listener.onBrightnessChange((int) (newBright * 100), 100);
    }

    private void handleSeekMove(MotionEvent ev) {
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        float xChanged = currentX - lastX;
        float yChanged = currentY - lastY;
        // Moves shorter than one dp, or mostly vertical, are skipped without updating lastX, so
        // they add up until a later move passes the test.
        if (Math.abs(xChanged) > Math.abs(yChanged) && Math.abs(xChanged) >= minSwipeDistance) { //跳进/快退
            seekBy(xChanged);
            lastX = currentX;
            lastY = currentY;
        }
    }

    private void seekBy(float xChanged) {
        seeking = true;
        float newValAbs = Math.abs(xChanged);
        float newValSign = Math.signum(xChanged);
        // The default is one step per dp dragged; newRate is the drag as a fraction of the seek
        // area's width between its insets.
        int changeValue = (int) (xChanged / minSwipeDistance);//默认1:1的快进步长
        float newRate = xChanged / (getWidth() - seekRegion[0] - seekRegion[2]);//默认刚好划过屏幕快进
        boolean a = false;
        // In rate mode a drag past touchSlop gives rate / 2 * seekSensitivity, so sweeping the
        // whole area yields half the sensitivity. For example, an 880 px area, a 44 px drag and
        // sensitivity 300 give 0.05 / 2 * 300 = 7. A drag of at most 2 dp gives one step in its
        // direction, and anything in between keeps the per-dp default.
        if (seekSensitivity >= 300) {//灵敏度不低于300时才自动调节滑动速率
            if (newValAbs > touchSlop) {//变速
                a = true;
                changeValue = (int) (newRate / 2f * seekSensitivity); //划过整个区域的变化量为seekSensitivity的一半
            } else if (newValAbs <= minSwipeDistance * 2) {
                changeValue = (int) (newValSign * 1);
            }
        } else {//灵敏度低于300时，划过一屏对应60个单位
            // Below 300 a full sweep maps to 60 steps: a 600 px area gives 10 px per step, so a 35
            // px drag yields 3.
            float defaultStep = (getWidth() - seekRegion[0] - seekRegion[2]) / 60;
            if (newValAbs > defaultStep) {
                changeValue = (int) (xChanged / defaultStep);
            } else if (newValAbs <= minSwipeDistance * 2) {
                changeValue = (int) (newValSign * 1);
            }
        }
        Log.e("Media", "mTouchSlop:" + touchSlop + " ,xChanged:" + xChanged + ",doTrackTouch: changeValue " + changeValue + " , changeRate" + newRate + ", a : " + a);
        // The totals are reset on DOWN and read by the UP log line.
        changeValueTotal += changeValue;
        changeRateTotal += newRate;
        //触发手势进度改变监听
        if (listener != null) listener.onSeek(changeValue);
    }
    //通过反射读取PowerManager的BRIGHTNESS_ON作为最大亮度
    public int getPowerBrightnessOn(Context c, int defValue) {
        // Reads the public BRIGHTNESS_ON field by reflection; a missing service or any failure
        // returns defValue.
        PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            try {
                Field PowerBright = pm.getClass().getField("BRIGHTNESS_ON");
                PowerBright.setAccessible(true);
                return (Integer) PowerBright.get(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    private int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        try {
            // A missing setting leaves 0, which DOWN turns into an initial brightness of 0.
            nowBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    /**
     * Holds one listener at a time; null is allowed because every callback is null-checked.
     */
    public void setGestureListener(GestureCallback gestureListener) {
        listener = gestureListener;
    }
}
