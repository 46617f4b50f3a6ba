/*
 * Draws a two-state switch from three bitmaps: an on or off track painted at the origin, and a
 * thumb painted at a horizontal offset that runs from 0 to maxThumbX. The view is its own
 * OnTouchListener. A press with little motion counts as a tap and flips the state through
 * toggle(). Larger motion drags the thumb through moveThumb(), and on release the thumb snaps to
 * the nearer end. toggle() is the only path that reports changes to the SwitchListener;
 * setChecked() changes state without notifying it.
 */
package com.syvatro.live.control.learningtree.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class SwitchButton extends View implements View.OnTouchListener {

    /**
     * 开关开的图片
     */
    private Bitmap onBitmap;
    /**
     * 开关关的图片
     */
    private Bitmap offBitmap;
    /**
     * 开关滑块的图片
     */
    private Bitmap thumbBitmap;

    /**
     * 当前滑块的x坐标
     */
    private int thumbX = 0;
    /**
     * 滑块最大x坐标
     */
    private int maxThumbX;

    /**
     * 记录按下时的x坐标
     */
    float downX;

    /**
     * 记录当前的x坐标
     */
    float currentX;

    /**
     * 移动偏移量
     */
    float deltaX;

    /**
     * 是否处于选中状态，初始化为false
     */
    private boolean checked;

    /**
     * 是否正在滑动，初始化为false
     */
    private boolean dragging;

    /**
     * 是否正在等待点击事件即单击切换状态的事件
     */
    private boolean clickPending;

    /**
     * 上次切换的时间
     */
    long lastToggleTime;
    /**
     * 开关切换的监听器
     */
    private SwitchListener switchListener;
    /**
     * 画笔
     */
    private Paint paint;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors end here, loading the bitmaps and registering the touch listener that
        // onDraw and the drag limits rely on.
        initView();
    }

    /**
     * 初始化控件布局及相关配置
     */
    private void initView() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switchon);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switchoff);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switchbtn);
        paint = new Paint();
        // Thumb travel is the track width minus the thumb width; for example, a 100 px track and a
        // 40 px thumb give offsets from 0 to 60.
        maxThumbX = onBitmap.getWidth() - thumbBitmap.getWidth();
        paint.setAntiAlias(true);
        setOnTouchListener(this);
    }

    /**
     * 移动滑块
     */
    private void moveThumb() {
        // 滑块x坐标=滑块当前x坐标+偏移量
        thumbX += deltaX;
        // 判断滑块移动后的坐标是否过于偏左或者偏右
        if (thumbX > maxThumbX) {
            thumbX = maxThumbX;
        } else if (thumbX < 0) {
            thumbX = 0;
        }
        invalidate();
    }

    /**
     * 切换开关的状态，打开变为关闭，关闭变为打开
     */
    public void toggle() {
        long timeMillis = System.currentTimeMillis();
        // Calls within 300 ms of the last accepted toggle are ignored, so rapid taps change the
        // state at most once per 300 ms; a second call 120 ms later does nothing.
        if (System.currentTimeMillis() - lastToggleTime > 300) {
            lastToggleTime = timeMillis;
            // 状态取反
            checked = !checked;
            if (checked) {
                // The thumb jumps straight to the matching end, with no animation.
                thumbX = maxThumbX;
                if (switchListener != null) {
                    switchListener.onSwitchOn();
                }
            } else {
                thumbX = 0;
                if (switchListener != null) {
                    switchListener.onSwitchOff();
                }
            }
            invalidate();
        }
    }

    /**
     * 获取开关的状态
     *
     * @return 返回开关的状态，打开为true，关闭为false。
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置开关状态改变时的监听器
     *
     * @param switchListener 回调接口SwitchListener
     */
    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * 设置开关的状态。
     *
     * @param checked 开关状态。
     */
    public void setChecked(boolean checked) {
        // Unlike toggle(), this neither notifies the listener nor applies the 300 ms guard.
        this.checked = checked;
        if (checked) {
            thumbX = maxThumbX;
        } else {
            thumbX = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            canvas.drawBitmap(onBitmap, 0, 0, paint);
        } else {
            canvas.drawBitmap(offBitmap, 0, 0, paint);
        }
        // The thumb is drawn last so it sits on top of the track, thumbX from the left edge and
        // flush with the top.
        canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view always reports 44 by 24 dp, and the bitmaps are
        // drawn at their own pixel size inside that box.
        setMeasuredDimension(DisplayUtils.dp2px(getContext(), 44.0F), DisplayUtils.dp2px(getContext(), 24.0F));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // deltaX is measured from the last accepted position, not from the first press,
                // because downX moves forward after each accepted move.
                deltaX = currentX - downX;
                //防止事件冲突导致误操作
                if (Math.abs(deltaX) < 5) {
                    // Motion under 5 px keeps clickPending set, so a slightly shaky tap still
                    // toggles. For example, with a press at x=10, a move to 13 gives 3 and is
                    // ignored, while a move to 18 gives 8, starts a drag and shifts the thumb 8
                    // px.
                    break;
                }
                // 手指移动大于5认为是拖动而不是点击
                dragging = true;
                clickPending = false;
                // Resetting downX makes the next delta incremental, so the same distance is never
                // added to thumbX twice.
                downX = event.getX();
                moveThumb();
                break;
            case MotionEvent.ACTION_DOWN:
                // Each press starts as a possible tap; only a move of 5 px or more clears this.
                clickPending = true;
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                if (clickPending) {
                    // 判断为点击事件，切换开关状态
                    toggle();
                }
                if (dragging) {
                    // 判断为拖拽事件
                    // 如果抬起时滑块停留在开关偏向右边则默认为打开，否则为关闭
                    if (thumbX > maxThumbX / 2) {
                        // checked is set to the opposite of the wanted result so that toggle()
                        // below flips it into place, moves the thumb to that end and fires the
                        // listener. With maxThumbX 60, a release at thumbX 40 ends on and one at
                        // 25 ends off.
                        checked = false;
                    } else {
                        checked = true;
                    }
                    toggle();
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event, which keeps MOVE and UP arriving after DOWN.
        return true;
    }

    /**
     * Called only from toggle(), once for each accepted state change.
     */
    public interface SwitchListener {
        /**
         * 当开关打开时的回调函数。
         */
        void onSwitchOn();

        /**
         * 当开关关闭时的回调函数。
         */
        void onSwitchOff();
    }

}
