/*
 * Horizontal picker that draws grade names along a ruler. The selected grade sits at the center,
 * and its neighbours are spaced five small text sizes apart. Size, opacity and tick height shrink
 * with distance from the center. Dragging shifts scrollOffset, and passing half a spacing moves
 * selectedIndex one step. On release, a Timer posts a message every 10 ms to scrollHandler, which
 * eases the offset back to zero by 2 px per message. It then reports the selected grade, or asks
 * for a refresh if only the placeholder is present.
 */
package com.syvatro.live.control.userinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvatro.live.domain.user.Grade;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GradeChoiceView extends View {
    //处于中心的字体大小
    private float textSizeMax = getResources().getDimensionPixelSize(R.dimen.dp_24);
    //处于两边的字体大小
    private float textSizeMin = getResources().getDimensionPixelSize(R.dimen.dp_16);
    //恰在中心的刻度高度
    private float tickLengthMax = getResources().getDimensionPixelSize(R.dimen.dp_12);
    //离文字最远的刻度高度
    private float tickLengthMin = getResources().getDimensionPixelSize(R.dimen.dp_10);

    //最大最小透明度
    private float alphaMax = 255;
    /**
     * Opacity is interpolated from 128 far from the center up to 255 at it.
     */
    private float alphaMin = 128;

    /**
     * One Paint serves every item; text size and alpha are set again before each item is drawn.
     */
    private Paint paint;
    //选中的年级
    private int selectedIndex;
    //包括默认的年级（占位）
    private ArrayList<Grade> grades;

    /**
     * The alpha byte of this color is zero, which is why each draw calls setAlpha before drawing.
     */
    private int normalColor = 0x5A5A5A;

    /**
     * Runs the settle task; the timer's thread only posts messages and changes no state.
     */
    private Timer timer;

    /**
     * Pixel shift of the selected item from the view's center; positive means dragged to the
     * right.
     */
    private float scrollOffset = 0;
    private float lastTouchX;

    /**
     * Drawing is skipped until onMeasure has set the width and height.
     */
    private boolean measured = false;
    private GradeSelectListener gradeListener;

    public void setGradeSelectListener(GradeSelectListener listener) {
        this.gradeListener = listener;
    }

    /**
     * Puts grades in place of the list (the placeholder at first) and selects the first one. An
     * empty list keeps the current one, so there is always an item to draw.
     */
    public void setGrades(List<Grade> grades) {
        if (grades == null || grades.isEmpty()) {
            return;
        }
        this.grades.clear();
        this.grades.addAll(grades);
        selectedIndex = 0;
        scrollOffset = 0;
        invalidate();
    }

    public interface GradeSelectListener{
        /**
         * 选中不同的年级
         * @param grade
         */
        void onGradeSelected(Grade grade);

        /**
         * 需要刷新当前年级数据
         */
        void onRefresh();
    }

    public GradeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A new touch cancels any running settle so the finger takes over from the current offset.
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchX = event.getX();
    }

    private void onTouchMove(MotionEvent event) {
        float lastOffset = scrollOffset;
        scrollOffset += (event.getX() - lastTouchX);
        // The threshold is half a spacing. For example, with textSizeMin 48 px the spacing is 240
        // and the threshold 120. An offset of 130 dragged right selects the previous grade and
        // becomes 130 - 240 = -110. At either end the move is undone, so the offset cannot pass
        // the first or last item.
        if(scrollOffset > textSizeMin * 5 / 2){
            if (selectedIndex > 0) {
                selectedIndex --;
                scrollOffset -= (textSizeMin * 5);
            } else {
                scrollOffset = lastOffset;
            }
        }else if(scrollOffset < -textSizeMin * 5 / 2) {
            if (selectedIndex < grades.size() - 1) {
                selectedIndex ++;
                scrollOffset += (textSizeMin * 5);
            } else {
                scrollOffset = lastOffset;
            }
        }
        lastTouchX = event.getX();
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        // A release with no offset needs no settle, so no selection callback follows.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Any earlier task is cancelled, and a new one is scheduled every 10 ms.
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10);
    }

    private void drawItems(Canvas canvas) {
        // Scale is 1 at the center and falls off quadratically, reaching 0 at a quarter of the
        // view width. For example, with f = 200 and offset 100 the scale is 1 - 0.25 = 0.75.
        float scale = computeScale(viewWidth / 4f, scrollOffset);
        //中心
        float textSize = textSizeMin + (textSizeMax - textSizeMin) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (alphaMin + (alphaMax - alphaMin) * scale));
        float x, y;
        x = (float) (viewWidth / 2.0 + scrollOffset);
        y = (float) (viewHeight / 2.0);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Moves the baseline by the average of the font's top and bottom so the text is vertically
        // centered on y.
        float baseline = (float) (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(grades.get(selectedIndex).getName(), x, baseline, paint);
        canvas.drawLine(0, viewHeight -1, viewWidth, viewHeight, paint);
        // The center tick always uses the full tick length.
        canvas.drawLine(x, viewHeight, x, viewHeight - tickLengthMax, paint);
        //左边
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawSideItem(canvas, i, -1);
        }
        //右边
        for (int i = 1; selectedIndex + i < grades.size(); i++) {
            drawSideItem(canvas, i, 1);
        }
    }

    /**
     * @param i 第几个
     * @param num 正负号数字，负数是左边，正数是右边
     */
    private void drawSideItem(Canvas canvas, int i, int num) {
        // Distance from the center is i spacings plus the offset times the side sign, so dragging
        // right brings left items closer. For example, i = 1 on the left, spacing 240 and offset
        // 100 give 140, so x = center - 140.
        float srcOffset = (textSizeMin * 5 * i) + scrollOffset * num;
        float scale = computeScale(viewWidth / 4f, srcOffset);
        float textSize = textSizeMin + (textSizeMax - textSizeMin) * scale;
        paint.setTextSize(textSize);
        paint.setAlpha((int) (alphaMin + (alphaMax - alphaMin) * scale));
        float x = (float) (viewWidth / 2.0 + srcOffset * num);
        float y = (float) (viewHeight / 2.0);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        float baseline = (float) (y - (fontMetrics.bottom / 2.0 + fontMetrics.top / 2.0));
        canvas.drawText(grades.get(selectedIndex + i * num).getName(), x, baseline, paint);
        // Tick height goes from tickLengthMin up to tickLengthMax as the scale rises.
        float tickLength = tickLengthMin + (tickLengthMax - tickLengthMin) * scale;
        canvas.drawLine(x, viewHeight, x, viewHeight - tickLength, paint);
    }

    /**
     * Runs on the Timer thread and only posts a message, so offset changes and redraws happen on
     * the handler's thread.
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

    private void init() {
        // The placeholder's id "GradeChoiceView" marks the state with no real data; hasValidGrades
        // checks for it.
        timer = new Timer();

        grades = new ArrayList<>();
        //GradeChoiceView作为占位
        grades.add(new Grade("GradeChoiceView", "滑动加载年级列表"));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(normalColor);
    }

    /**
     * The result is clamped at 0, so offsets beyond f count as fully shrunk instead of going
     * negative.
     */
    private float computeScale(float f, float offset) {
        float result = (float) (1 - Math.pow(offset / f, 2));
        return result < 0 ? 0 : result;
    }

    /**
     * 回调当前选中的年级
     */
    private void notifySelected() {
        if(gradeListener != null &&
           hasValidGrades()){
            gradeListener.onGradeSelected(grades.get(selectedIndex));
        }
    }

    /**
     * 刷新当前年级的数据
     */
    private void notifyRefresh(){
        if(gradeListener != null) {
            gradeListener.onRefresh();
        }
    }

    /**
     * 是否有正确的值
     */
    public boolean hasValidGrades(){
        // Data counts as real when there are several items, or a single item that is not the
        // placeholder.
        return grades != null &&
                (grades.size() > 1 ||
                (grades.size() == 1 && !"GradeChoiceView".equals(grades.get(0).getId())));
    }

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Within 2 px the offset snaps to 0. The notify step runs only while a task is still
            // set, so messages that were already queued cannot notify a second time.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;

                    // With only the placeholder present, settling asks the listener to refresh
                    // instead of reporting a selection.
                    if(hasValidGrades()){
                        notifySelected();
                    }else {
                        notifyRefresh();
                    }
                }
            } else {
                // Each message moves the offset 2 px toward zero. For example, an offset of 50
                // takes about 24 messages, roughly 240 ms, to settle.
                scrollOffset -= (scrollOffset / Math.abs(scrollOffset)) * 2;
            }
            invalidate();
        }
    };

    /**
     * Set in onMeasure and used for all layout math in drawing.
     */
    private int viewHeight;
    private int viewWidth;
    private ScrollTask scrollTask;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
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
        // Every touch event is consumed so the view receives the whole gesture.
        return true;
    }
}
