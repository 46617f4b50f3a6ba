/*
 * Banner pager built on the looping pager: it sizes its height from its width using a ratio read
 * from layout attributes, turns single taps into item-click callbacks carrying the real item
 * index, and decides per gesture whether to stop the parent from intercepting touches. Each touch
 * event goes first to a gesture detector for tap detection, then through direction tracking, then
 * to the looping pager's own handling. Plain click listeners are refused, so taps are reported
 * only through the item-click listener.
 */
package com.syvatro.live.common.widget.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.viewpager.loopviewPager.InfiniteViewPager;

public class BannerViewPager extends InfiniteViewPager implements
        GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;
    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Screen position of the last point at which the drag was judged horizontal; each move's
     * deltas are measured from it.
     */
    private float mLastMotionX = 0f;
    private float mLastMotionY = 0f;
    /**
     * Absolute distances summed since the last down event, used to compare horizontal travel
     * against vertical travel.
     */
    private float sumDeltaX = 0f;
    private float sumDeltaY = 0f;
    private boolean mHorizontalIntent = true;

    private boolean mDispatchEnabled = true;
    private OnItemClickListener itemClickListener;
    /**
     * Width-to-height ratio from the bvp_heightRatio attribute; -1 when the layout gives none.
     */
    private float heightRatio = -1;
    public BannerViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        gestureDetector = new GestureDetector(context,this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager, 0, 0);
            // The typed array is recycled right after this read because only this one value is
            // needed.
            heightRatio = typedArray.getFloat(R.styleable.BannerViewPager_bvp_heightRatio, -1);
            typedArray.recycle();
        }
    }


    private int computeHeightMeasureSpec(int widthMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = (int) (widthSize/heightRatio);
        return View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded: with a width of 1080 and a ratio of 2.0, the
        // height becomes exactly 540 pixels.
        heightMeasureSpec = computeHeightMeasureSpec(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Reports the pager's real item index from getCurrentItem, not the internal looped index.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(itemClickListener != null){
            itemClickListener.onClick(getCurrentItem());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event, before any early return, so taps are recognised even when
        // direction tracking is off.
        getGestureDetector().onTouchEvent(ev);
        if(!mDispatchEnabled){
            return super.onTouchEvent(ev);
        }
        // Raw screen coordinates are used, so deltas do not depend on where the view sits.
        float x = ev.getRawX();
        float y = ev.getRawY();


        int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // On down the sums reset and the reference point moves here; the fall-through then
            // gives zero deltas, takes the equal-sums branch and claims the gesture from the
            // parent at once.
            case MotionEvent.ACTION_DOWN:
                sumDeltaX = sumDeltaY = 0;
                mLastMotionX = x;
                mLastMotionY = y;
                // falls through
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(x - mLastMotionX);
                float deltaY = Math.abs(y - mLastMotionY);
                sumDeltaX += deltaX;
                sumDeltaY += deltaY;
                // Mostly horizontal (or multi-touch) drags keep the parent from intercepting
                if (sumDeltaX > sumDeltaY || Math.abs(sumDeltaX - sumDeltaY) < 0.00001f || ev.getPointerCount() >= 2) {
                    mHorizontalIntent = true;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // Example: a move of 5 px across and 12 px down gives 5 against 12, so
                    // interception goes back to the parent, which can then scroll vertically; 12
                    // across and 5 down keeps the parent blocked.
                    mHorizontalIntent = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The block on the parent is released only if this gesture had claimed it.
                if (mHorizontalIntent){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
        }

        return super.onTouchEvent(ev);
    }

    public void setViewPagerOnClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Any plain click listener is refused with an exception, so clicks must go through
        // setViewPagerOnClickListener.
        throw new IllegalArgumentException(" please use setViewPagerOnClickListener");
    }


}
