/*
 * Shows a count in one of two forms: for 20 to 99 a group of two digit images, otherwise a top
 * text whose placeholder characters are covered by image spans. The constructor inflates the
 * layout and looks up the five child views once. updateCombo then switches topText and group so
 * that only one of them is visible, and always sets bottomText to one of three fixed messages
 * chosen by isBreak and the count. getDrawableResId maps one digit to its drawable, and getDrawabe
 * loads that drawable.
 */
package com.syvatro.live.control.live.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.evdeto.wx.R
import com.syvatro.live.common.widget.textview.OffsetImageSpan
import com.syvatro.live.util.DensityUtil

/**
 * 连对概览
 */
class ExerciseComboView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * topText and group take turns being shown; the hidden one is set INVISIBLE rather than GONE,
     * so it keeps its layout space.
     */
    private val topText: TextView
    private val bottomText: TextView
    private val group: Group
    private val unitsView: ImageView
    private val tensView: ImageView

    init {
        // Inflating with this view as root attaches the layout's views directly under this
        // ConstraintLayout, which lets the findViewById lookups below resolve them.
        val mRoot = LayoutInflater.from(context).inflate(R.layout.view_exercise_combo, this)
        topText = mRoot.findViewById(R.id.exercise_combo_top)
        bottomText = mRoot.findViewById(R.id.exercise_combo_bottom)
        group = mRoot.findViewById(R.id.exercise_combo_group)
        unitsView = mRoot.findViewById(R.id.exercise_combo_combo_units)
        tensView = mRoot.findViewById(R.id.exercise_combo_combo_tens)
    }

    private fun getDrawabe(@DrawableRes drawRes: Int): Drawable {
        // The !! throws NullPointerException if the resource cannot be loaded as a drawable.
        return ContextCompat.getDrawable(context, drawRes)!!
    }

    @SuppressLint("SetTextI18n")
    fun updateCombo(continueCount: Int, isBreak: Boolean) {
        // When the run is broken, continueCount is ignored and only fixed texts are shown.
        if (isBreak) {
            topText.visibility = View.VISIBLE
            group.visibility = View.INVISIBLE
            topText.setText("\u8fde\u5bf9\u4e22\u5931\uff0c\u4e0b\u6b21\u7ee7\u7eed\u52aa\u529b\u5427!")
            bottomText.setText("\u672c\u8f6e\u7b54\u9898\u6b63\u786e\u7387<50%\uff0c\u8fde\u5bf9\u79f0\u53f7\u4e22\u5931")
        } else {
            bottomText.setText("\u672c\u8f6e\u7b54\u9898\u6b63\u786e\u7387\u226550%\uff0c\u83b7\u5f97\u8fde\u5bf9\u79f0\u53f7")
            // Example: 37 shows correct_7 in unitsView and correct_3 in tensView; in this range
            // the tens digit is always 2 to 9.
            if (continueCount in 20..99) {
                group.visibility = View.VISIBLE
                topText.visibility = View.INVISIBLE
                unitsView.setImageDrawable(getDrawabe(getDrawableResId(continueCount % 10)))
                tensView.setImageDrawable(getDrawabe(getDrawableResId(continueCount / 10)))
            } else {
                topText.visibility = View.VISIBLE
                group.visibility = View.INVISIBLE
                // Sizes come from DensityUtil for 4, 12, 16 and 18 dp: digit images get 12 by 16,
                // the correct_lian image 18 by 18, and 4 dp is passed as an offset to the spans.
                val dp4 = DensityUtil.dpToInt(context, 4f).toFloat();
                val unitSide = DensityUtil.dpToInt(context, 12f);
                val digitHeight = DensityUtil.dpToInt(context, 16f);
                val lianSide = DensityUtil.dpToInt(context, 18f);
                // Each template has one '%' placeholder per image, starting at offset 4, and each
                // span covers exactly one placeholder, so the span offsets must change whenever
                // the template text changes.
                val combo = when (continueCount) {
                    in 2..9 -> {
                        //%%
                        val combo = SpannableString("\u606d\u559c\u83b7\u5f97%%\u79f0\u53f7!")
                        // Example: 5 puts correct_5 over the placeholder at offset 4 and
                        // correct_lian over offset 5.
                        val unitsDrawable = getDrawabe(getDrawableResId(continueCount % 10))
                        unitsDrawable.setBounds(0, 0, unitSide, digitHeight)
                        combo.setSpan(OffsetImageSpan(unitsDrawable, dp4, 0f), 4, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)

                        val lianDrawable = ContextCompat.getDrawable(context, R.drawable.correct_lian)!!
                        lianDrawable.setBounds(0, 0, lianSide, lianSide)
                        combo.setSpan(OffsetImageSpan(lianDrawable, 0f, dp4), 5, 6, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        combo
                    }
                    in 10..19 -> {
                        //%%%连对
                        val combo = SpannableString("\u606d\u559c\u83b7\u5f97%%%\u79f0\u53f7!")
                        // Example: 14 puts correct_1 at offset 4, correct_4 at offset 5 and
                        // correct_lian at offset 6.
                        val tensDrawable = getDrawabe(getDrawableResId(continueCount / 10))
                        tensDrawable.setBounds(0, 0, unitSide, digitHeight)
                        combo.setSpan(OffsetImageSpan(tensDrawable, dp4, 0f), 4, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)

                        val unitsDrawable = getDrawabe(getDrawableResId(continueCount % 10))
                        unitsDrawable.setBounds(0, 0, unitSide, digitHeight)
                        combo.setSpan(OffsetImageSpan(unitsDrawable), 5, 6, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)

                        val lianDrawable = ContextCompat.getDrawable(context, R.drawable.correct_lian)!!
                        lianDrawable.setBounds(0, 0, lianSide, lianSide)
                        combo.setSpan(OffsetImageSpan(lianDrawable, 0f, dp4), 6, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        combo
                    }
                    else -> {
                        //%
                        val combo = SpannableString("\u606d\u559c\u83b7\u5f97%\u79f0\u53f7!")
                        // This branch handles 0, 1, negative counts and counts of 100 or more; one
                        // image, as wide as its own minimum width and 18 dp high, replaces the
                        // single placeholder.
                        val kind7Drawable = ContextCompat.getDrawable(context, R.drawable.correct_level6_100)!!
                        kind7Drawable.setBounds(0, 0, kind7Drawable.minimumWidth, lianSide)
                        combo.setSpan(OffsetImageSpan(kind7Drawable, dp4, dp4), 4, 5, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        combo
                    }
                }
                topText.setText(combo)
            }
        }
    }

    /**
     * Any value other than 0 to 8, negatives included, falls through to correct_9; the callers
     * above pass only digits 0 to 9, from % 10 or / 10.
     */
    private fun getDrawableResId(index: Int): Int {
        return when (index) {
            0 -> R.drawable.correct_0
            1 -> R.drawable.correct_1
            2 -> R.drawable.correct_2
            3 -> R.drawable.correct_3
            4 -> R.drawable.correct_4
            5 -> R.drawable.correct_5
            6 -> R.drawable.correct_6
            7 -> R.drawable.correct_7
            8 -> R.drawable.correct_8
            else -> R.drawable.correct_9
        }
    }
}
