/*
 * A RecyclerView that can be dragged down and dismissed once its content is scrolled to the top.
 * Moves scroll the list normally while it can still scroll up; after that, downward drags shift
 * translationY instead. On release, a downward fling or a drag past half the view's height slides
 * it off by its own height, and anything shorter springs it back to 0. lastTouchY, set on each
 * ACTION_DOWN and while scrolling, is the reference for every drag offset. The registered
 * OnHideListener is called once a hide animation has finished.
 */
package com.syvatro.live.common.widget

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.syvatro.live.common.widget.circle.AnimatorEndAdapter

class ScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * On ACTION_UP this detector's result is what marks a downward fling in onTouchEvent.
     */
    private val gestureDetector = GestureDetector(context, GestureListener())

    private var onScrollListener: OnHideListener? = null
    private var lastTouchY: Float = 0F
    /**
     * Copied from measuredHeight on each size change; both the slide-out distance and the half-way
     * threshold use it.
     */
    private var viewHeight = 0

    fun setOnScrollListener(onScrollListener: OnHideListener) {
        this.onScrollListener = onScrollListener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = measuredHeight
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Handled here so the down point is recorded even when a child consumes the event and
        // onTouchEvent never receives it.
        if (event.action == MotionEvent.ACTION_DOWN){
            lastTouchY = event.y
            gestureDetector.onTouchEvent(event)
        }
        return super.dispatchTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val flag = gestureDetector.onTouchEvent(event)
        return when {
            event.action == MotionEvent.ACTION_MOVE -> {
                when {
                    // While content remains above, lastTouchY follows the finger, so a later drag
                    // is measured from where scrolling stopped.
                    canScrollVertically(-1) -> {
                        lastTouchY = event.y
                        super.onTouchEvent(event)
                    }
                    (event.y > lastTouchY || translationY != 0F)-> {
                        // The drag offset is clamped so the list never moves above its resting
                        // place; e.g. lastTouchY 100, event.y 130 and translationY 0 give 30.
                        translationY = Math.max(event.y + translationY - lastTouchY, 0F)
                        true
                    }
                    else -> {
                        super.onTouchEvent(event)
                    }
                }
            }
            event.action == MotionEvent.ACTION_UP -> {
                when {
                    // flag is true here for a downward fling, because GestureListener.onFling
                    // returns true for positive velocityY.
                    flag && !canScrollVertically(-1) -> {
                        animateHide(150)
                        true
                    }
                    (translationY != 0F) && (translationY != viewHeight.toFloat())-> {
                        // This projects the release position against half the height, using
                        // integer division; e.g. viewHeight 800, translationY 300 and a finger 150
                        // below lastTouchY give 450 > 400, so the list hides, while 350 would
                        // spring back.
                        if (event.y - lastTouchY + translationY > viewHeight / 2) {
                            animateHide(250)
                        } else {
                            animateShow()
                        }
                        true
                    }
                    else -> {
                        super.onTouchEvent(event)
                    }
                }
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    class GestureListener: GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent): Boolean {
            // Returning true from onDown keeps the detector tracking the gesture, so it can still
            // report a fling on ACTION_UP.
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return if (velocityY > 0){
                true
            } else {
                super.onFling(e1, e2, velocityX, velocityY)
            }
        }
    }

    private fun animateShow() {
        animate()
            .translationY(0.0f)
            .setDuration(250)
            .setListener(null)
            .start()
    }

    private fun animateHide(time: Long) {
        animate()
            .translationY(viewHeight.toFloat())
            .setDuration(time)
            .setListener(object : AnimatorEndAdapter(){
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // This runs only after the slide-out has finished, so listeners see the list
                    // already off its resting place.
                    onScrollListener?.onHide()
                }
            }).start()
    }

    interface OnHideListener{
        fun onHide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearAnimation()
    }
}
