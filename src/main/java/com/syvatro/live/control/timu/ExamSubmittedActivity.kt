/*
 * Shows a waiting screen after an exam is submitted, picking one of two modes once from the exam's
 * end time. If the end time is still ahead, a live countdown runs and, when it reaches zero, opens
 * the result screen with type 11 and closes this one. If the end time has passed, a five-second
 * timer shows its seconds on a "view result" button and then opens the same screen. At most one of
 * the two timers is started per launch, and releaseResources cancels both.
 */
package com.syvatro.live.control.timu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evdeto.wx.R
import com.syvatro.live.common.activity.BaseActivity
import com.syvatro.live.common.widget.SingleClickListener
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity
import java.util.Locale

class ExamSubmittedActivity: BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, examId: String, lessonId: String, endTime: Long) {
            val intent = Intent(context, ExamSubmittedActivity::class.java)
            intent.putExtra("examId", examId)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("endTime", endTime)
            context.startActivity(intent)
        }
    }

    private val examId by lazy { intent.getStringExtra("examId") }
    private val lessonId by lazy { intent.getStringExtra("lessonId") }
    /**
     * A missing extra gives 0, so the remaining time is negative and initViews takes the ended
     * branch.
     */
    private val endTime by lazy { intent.getLongExtra("endTime", 0L) }

    private lateinit var backIcon: AppCompatImageView
    private lateinit var countdownText: AppCompatTextView
    private lateinit var backText1: AppCompatTextView
    private lateinit var backText2: AppCompatTextView
    private lateinit var resultText: AppCompatTextView

    private var countdownTimer: CountDownTimer? = null
    private var autoJumpTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_submitted)
        initViews()
    }

    private fun initViews() {
        backIcon = findViewById(R.id.exam_submitted_back)
        countdownText = findViewById(R.id.exam_submitted_countdown)
        backText1 = findViewById(R.id.exam_submitted_back1)
        backText2 = findViewById(R.id.exam_submitted_back2)
        resultText = findViewById(R.id.exam_submitted_result)
        backIcon.setOnClickListener(clickListener)
        backText1.setOnClickListener(clickListener)
        backText2.setOnClickListener(clickListener)
        resultText.setOnClickListener(clickListener)

        // Remaining time is compared once, so the mode is fixed for the life of the screen even if
        // the clock passes endTime later.
        if (endTime - System.currentTimeMillis() > 0) {
            backText1.visibility = View.VISIBLE
            backText2.visibility = View.GONE
            resultText.visibility = View.GONE
            startCountdown()
        } else {
            backText1.visibility = View.GONE
            backText2.visibility = View.VISIBLE
            resultText.visibility = View.VISIBLE
            startAutoJump()
        }
    }

    /**
     * Being a property initializer, this object exists before onCreate runs, so initViews can
     * attach it.
     */
    private val clickListener = object : SingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v == backIcon || v == backText1 || v == backText2) {
                finish()
            } else if (v == resultText) {
                // Finishing after the start call keeps Back from returning to this screen.
                TimuTikuAnswerResultActivity.start(this@ExamSubmittedActivity, 11, examId, lessonId)
                finish()
            }
        }
    }

    /**
     * hourTime is not reduced modulo 24, which is fine only because it is shown just when day is
     * 0. For example, 29349 s gives "08:09:09", and 90061 s gives day 1, so "1天".
     */
    private fun formatCountdown(second: Long): String {
        val hourTime = second / 3600
        val minuteTime = second / 60 % 60
        val secondTime = second % 60
        val day = second / (24 * 3600)
        return if (day > 0) {//大于一天，显示天 eg:1天
            String.format(Locale.CHINA, "%d天", day)
        } else {//小于一天，显示时分秒 eg:08:09:09
            String.format(Locale.CHINA, "%02d:%02d:%02d", hourTime, minuteTime, secondTime)
        }
    }

    private fun startCountdown() {
        cancelCountdown()
        val color = ContextCompat.getColor(this, R.color.color_00C55D)
        // The duration is recomputed here, a little after the check in initViews, and ticks arrive
        // about once a second.
        countdownTimer = object : CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops partial seconds, so 3599999 ms shows "00:59:59".
                val countdownStr = formatCountdown(millisUntilFinished / 1000)
                val content = "考试结束后可查看结果和考试报告\n距结束还有$countdownStr"
                val span = SpannableString(content)
                // 21 is the length of the fixed prefix before the countdown: 15 characters, the
                // newline and 5 more. Editing that prefix text means changing 21 here.
                span.setSpan(ForegroundColorSpan(color), 21, countdownStr.length+21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                countdownText.text = span
            }

            override fun onFinish() {
                // Reaching zero acts like a click on the result button.
                TimuTikuAnswerResultActivity.start(this@ExamSubmittedActivity, 11, examId, lessonId)
                finish()
            }

        }
        countdownTimer?.start()
    }

    /**
     * Safe to call when no timer exists, and clearing the field lets a later call see there is
     * nothing to cancel.
     */
    private fun cancelCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
    }

    private fun startAutoJump() {
        cancelAutoJump()
        autoJumpTimer = object : CountDownTimer(5 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding one makes the label count down from 5 rather than 4, since the ticks
                // report slightly under whole seconds. For example, 4999 ms gives 4+1=5.
                val s = (millisUntilFinished / 1000).toInt() + 1
                countdownText.text = String.format(Locale.CHINA, "%d秒后将自动跳转到结果页面", s)
                resultText.text = String.format(Locale.CHINA, "查看结果(%d)", s)
            }

            override fun onFinish() {
                TimuTikuAnswerResultActivity.start(this@ExamSubmittedActivity, 11, examId, lessonId)
                finish()
            }

        }
        autoJumpTimer?.start()
    }

    private fun cancelAutoJump() {
        autoJumpTimer?.cancel()
        autoJumpTimer = null
    }

    /**
     * Cancelling both timers stops a pending onFinish from opening the result screen after this
     * activity has released its resources.
     */
    override fun releaseResources() {
        super.releaseResources()
        cancelCountdown()
        cancelAutoJump()
    }
}
