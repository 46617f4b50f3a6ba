/*
 * Draws a row of five rating slots and lets the user pick a rating from 1 to 5 by touching a slot.
 * The first rating slots show one bitmap chosen by the rating, and the rest show the unrated
 * bitmap. setRating and touches both keep rating and currentBitmap in step. Touches notify the
 * listener only when the rating actually changes.
 */
package com.syvatro.live.control.live.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.evdeto.wx.R

class EvaluateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val notBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_not)
    private val badBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_bad)
    private val normalBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_normal)
    private val goodBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_good)
    private val satisfyingBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_satisfying)
    private val amazingBitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.evaluate_amazing)
    private val paint = Paint()
    /**
     * All slots are laid out by the unrated bitmap's width, and each slot starts at i * (starWidth
     * + spacing).
     */
    private val starWidth = notBitmap.width.toFloat()
    private val spacing = context.resources.getDimension(R.dimen.dp_16)
    private var currentBitmap: Bitmap = notBitmap
    private var rating: Int = 0

    interface OnRatingChangeListener {
        fun onChange(rating: Int)
    }

    private var changeListener: OnRatingChangeListener? = null

    init {
        paint.isAntiAlias = true
    }

    fun setOnChangeListener(listener: OnRatingChangeListener) {
        changeListener = listener
    }

    /**
     * Values outside 1..5 map to the unrated bitmap. Only state changes here: there is no
     * invalidate and no listener call.
     */
    fun setRating(r: Int) {
        rating = r
        currentBitmap = when(rating) {
            1 -> badBitmap
            2 -> normalBitmap
            3 -> goodBitmap
            4 -> satisfyingBitmap
            5 -> amazingBitmap
            else -> notBitmap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The size ignores the incoming specs: five bitmaps plus four gaps wide. With a 60 px
        // bitmap and 48 px spacing that is 300 + 192 = 492 px.
        setMeasuredDimension((notBitmap.width * 5 + spacing * 4).toInt(), notBitmap.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With rating 3, slots 0 to 2 use currentBitmap (goodBitmap) and slots 3 and 4 use
        // notBitmap.
        var i = 0
        while (i < rating) {
            canvas.drawBitmap(currentBitmap, i * (starWidth + spacing), 0f, paint)
            i++
        }
        while (i < 5) {
            canvas.drawBitmap(notBitmap, i * (starWidth + spacing), 0f, paint)
            i++
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                val oldRating = rating
                // Each branch tests whether x lies inside a slot's bitmap. With starWidth 60 and
                // spacing 48, x = 120 falls in [108, 168] and gives rating 2; x = 80 lies in the
                // gap, matches no branch and leaves the rating unchanged.
                val startX = event.x
                when {
                    startX in 0f..starWidth -> {
                        rating = 1
                        currentBitmap = badBitmap
                    }
                    startX in (1 * (starWidth + spacing))..(1 * (spacing + starWidth) + starWidth) -> {
                        rating = 2
                        currentBitmap = normalBitmap
                    }
                    startX in (2 * (starWidth + spacing))..(2 * (spacing + starWidth) + starWidth) -> {
                        rating = 3
                        currentBitmap = goodBitmap
                    }
                    startX in (3 * (starWidth + spacing))..(3 * (spacing + starWidth) + starWidth) -> {
                        rating = 4
                        currentBitmap = satisfyingBitmap
                    }
                    startX in (4 * (starWidth + spacing))..(4 * (spacing + starWidth) + starWidth) -> {
                        rating = 5
                        currentBitmap = amazingBitmap
                    }
                }
                // Redraw and notify only on a real change, so tapping the current slot again does
                // nothing.
                if (rating != oldRating) {
                    invalidate()
                    changeListener?.onChange(rating)
                }
            }
            else -> {}
        }
        return super.onTouchEvent(event)
    }
}
