/*
 * Vertical picker that draws the names of a CodeName list centered on the view, the current item
 * largest and opaque, and the others smaller and fainter the farther they sit from the center.
 * Drags change scrollOffset and step currentIndex whenever the offset passes half an item band. On
 * release, a Timer task every 10 ms posts to a Handler that moves the offset 2 px toward 0, then
 * reports the chosen code to OnSelectListener. Nothing is drawn until the view has been measured.
 */
package com.syvatro.live.control.learningtree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvatro.live.domain.common.CodeName;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上下滚动的选择器
 */
public class ScrollSwithView extends View {
    private float itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_4);
    private float maxAlpha = 255f;
    private float minAlpha = 0f;
    private float maxTextSize = getResources().getDimensionPixelSize(R.dimen.dp_18);
    private float minTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
    ;
    private int currentIndex;
    private List<CodeName> items;
    /**
     * The alpha byte is zero here, but each draw sets alpha right after setColor, so the text
     * still shows.
     */
    private int textColor = 0x5a5a5a;
    /**
     * Vertical pixel shift of the whole list; positive moves items down, toward earlier entries.
     */
    private float scrollOffset = 0f;
    private boolean isMeasured = false;

    private Timer timer;
    private ScrollTask scrollTask;
    private Paint textPaint;
    private int viewHeight;
    private int viewWidth;
    private float lastTouchY;

    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(String itemCode);
    }

    public ScrollSwithView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        // Raw screen y, so later deltas are not affected by the view's own position.
        lastTouchY = event.getRawY();
    }

    private void onTouchMove(MotionEvent event) {
        float oldScrollOffset = scrollOffset;

        //单次位移最多为 maxTextSize + minTextSize
        if (Math.abs(event.getRawY() - lastTouchY) > maxTextSize + minTextSize) {
            scrollOffset += Math.abs(event.getRawY() - lastTouchY) / (event.getRawY() - lastTouchY) * (maxTextSize + minTextSize);
        } else {
            scrollOffset += event.getRawY() - lastTouchY;
        }

        // Half-band threshold: with maxTextSize 54 and spacing 12 it is 57; an offset of 60 steps
        // back one item and becomes 60 - 85.5 = -25.5.
        if (scrollOffset > ((maxTextSize + itemSpacing * 5f) / 2f)
                ) {
            if (currentIndex > 0) {
                currentIndex--;
                scrollOffset = scrollOffset - (maxTextSize + itemSpacing * 5f) / 2f * 1.5f;
            } else {
                // At the first or last item the move is undone, so the list cannot be pulled past
                // either end.
                scrollOffset = oldScrollOffset;
            }
        } else if (scrollOffset < -(maxTextSize + itemSpacing * 5f) / 2f) {
            if (currentIndex < items.size() - 1) {
                currentIndex++;
                scrollOffset = scrollOffset + (maxTextSize + itemSpacing * 5f) / 2f * 1.5f;
            } else {
                scrollOffset = oldScrollOffset;
            }
        }

        lastTouchY = event.getRawY();
        invalidate();

    }

    private void onTouchUp(MotionEvent event) {
        // An offset that is already near zero just snaps to 0, with no settle task and no select
        // callback.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        scrollTask = new ScrollTask(handler);
        // Starts at once and repeats every 10 ms until the Handler stops it.
        timer.schedule(scrollTask, 0, 10);

    }

    private void drawItems(Canvas canvas) {
        textPaint.setColor(textColor);

        // Scale falls off linearly with the offset relative to half the height: 0 gives full size
        // and alpha, half the height gives the smallest size and alpha 0.
        float scale = computeScale(viewHeight / 2f, scrollOffset);

        textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));


        float x = (float) (viewWidth / 2.0);

        //因为滚动是所有条目，所以要加上这个偏移
        float y = (float) (viewHeight / 2.0 + scrollOffset);

        //计算中间项的baseline
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Shifts y by the middle of the font's top and bottom so the text is centered vertically
        // on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (items.size() > 0) {
            canvas.drawText(items.get(currentIndex).getName(), x, baseline, textPaint);

            //画上除了中间项剩余的条目
            for (int i = 1; currentIndex - i >= 0; i++) {
                drawNeighbor(canvas, i, -1);
            }
            for (int i = 1; currentIndex + i < items.size(); i++) {
                drawNeighbor(canvas, i, 1);
            }
        }
    }

    private void drawNeighbor(Canvas canvas, int number, int direction) {
        textPaint.setColor(textColor);

        // Distance of the nth neighbor from the center: with 54 and 12, n = 1 gives 114 and n = 2
        // gives 192.
        float itemHeight = maxTextSize * number + (number * 2 + 3) * itemSpacing;

        // Direction -1 is above, so a positive offset brings upper neighbors closer and pushes
        // lower ones away.
        float diff = itemHeight + scrollOffset * direction;
        float scale = computeScale(viewHeight / 2f, diff);

        textPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        textPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));

        float y = (float) (viewHeight / 2.0 + direction * (diff));

        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(currentIndex + direction * number).getName(), (float) (viewWidth / 2.0), baseline, textPaint);
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<CodeName>();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float computeScale(float center, float offset) {
        // Example: center 200 and offset 50 give a scale of 0.75.
        float distance = offset / center;
        float scale = 1.0f - Math.abs(distance);

        if (scale < 0) {
            scale = 0;
        }

        return scale;
    }


    /**
     * Runs on the Timer thread and only posts a message, so scrollOffset is changed on the
     * Handler's thread.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    /**
     * Built with no Looper, so it is bound to the thread that constructs the view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                // The null check makes a settle report its selection only once.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // 每次向0靠近2个像素
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    private void notifySelected() {
        if (onSelectListener != null) {
            if (items.size() > 0)
                onSelectListener.onSelect(items.get(currentIndex).getCode());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // viewHeight and viewWidth are zero until onMeasure has run.
        if (isMeasured)
            drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        isMeasured = true;

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getActionMasked();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }

        return true;
    }


}
