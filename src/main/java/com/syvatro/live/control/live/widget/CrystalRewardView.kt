/*
 * Overlay that plays an animation through LiveAnimationPlayer for a fixed three seconds and then
 * tells its FinishListener. It has two modes: showCombo, with a delayed combo counter, and
 * showWithButtons, with detail and close buttons whose taps go to ClickListener. Both modes share
 * one countDownTimer, and each call cancels the previous timer first, so a new show restarts the
 * three-second window and the old timer's onFinish never fires. Detaching cancels the timer, so no
 * finish callback comes from a removed view.
 */
package com.syvatro.live.control.live.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.opensource.svgaplayer.SVGAImageView
import com.evdeto.wx.R
import com.syvatro.live.control.live.animation.LiveAnimationPlayer

class CrystalRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Owned by whichever show call ran last; null until the first one.
     */
    private var countDownTimer: CountDownTimer? = null
    private val svgaImage: SVGAImageView
    private val answerDetailButton: ImageView
    private val closeButton: ImageView
    private val comboView: ExerciseComboView
    interface FinishListener {
        fun onFinish()
    }

    interface ClickListener {
        fun onDetailClick()
        fun onCloseClick()
    }

    private var clickListener: ClickListener? = null
    private var finishListener: FinishListener? = null

    init {
        background = ColorDrawable(Color.parseColor("#73000000"))
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_crystal_reward, this)
        svgaImage = rootView.findViewById(R.id.live_svga)
        answerDetailButton = rootView.findViewById(R.id.live_show_answer_detail)
        closeButton =  rootView.findViewById(R.id.live_close)
        comboView =  rootView.findViewById(R.id.live_combo)
    }

    /**
     * 连击动画
     */
    fun showCombo(shock: Int, pause: Int, comboRes: Int, combo: Int, noCombo: Boolean) {
        // comboView is touched only when combo > 1 or noCombo is set: it is hidden now and shown,
        // with its count, on the third tick. Otherwise it keeps whatever visibility it had.
        if (combo > 1 || noCombo) {
            comboView.visibility = View.INVISIBLE
        }
        countDownTimer?.cancel()

        countDownTimer = object: CountDownTimer(3000, 500) {
            // Counts ticks of this timer instance only, so a restarted timer starts again from
            // zero.
            private var count = 0
            override fun onTick(millisUntilFinished: Long) {
                count++
                when(count) {
                    3 -> if (combo > 1 || noCombo) {
                        comboView.visibility = View.VISIBLE
                        comboView.updateCombo(combo, noCombo)
                    }
                }
            }

            override fun onFinish() {
                svgaImage.f()
                finishListener?.onFinish()
            }
        }.apply { start() }

        LiveAnimationPlayer.playComboAnimation(context, svgaImage, shock, pause, comboRes)
    }

    /**
     * 带查看详情和关闭按钮的动画
     */
    fun showWithButtons(endScore: Int, limitScore: Int, reward: Int) {
        // The buttons stay visible for the three seconds and are hidden when the timer ends; taps
        // before a ClickListener is set are ignored.
        answerDetailButton.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE
        answerDetailButton.setOnClickListener(object: OnClickListener {
            override fun onClick(p0: View?) {
                clickListener?.onDetailClick()
            }
        })
        closeButton.setOnClickListener(object: OnClickListener {
            override fun onClick(p0: View?) {
                clickListener?.onCloseClick()
            }
        })
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(3000, 1000) {
            // Nothing happens per tick; only the end of the three seconds matters.
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                answerDetailButton.visibility = View.GONE
                closeButton.visibility = View.GONE
                svgaImage.f()
                finishListener?.onFinish()
            }
        }.apply { start() }

        LiveAnimationPlayer.playButtonsAnimation(context, svgaImage, endScore, reward, limitScore)
    }

    override fun onDetachedFromWindow() {
        svgaImage.clearAnimation()
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Listeners are plain fields; setting one replaces the previous one.
     */
    fun setOnFinishListener(onFinishListener: FinishListener) {
        finishListener = onFinishListener
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }
}
