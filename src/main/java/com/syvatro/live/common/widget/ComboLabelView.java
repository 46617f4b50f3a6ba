/*
 * Shows a combo label built from three parts: a level badge, an optional "first" icon, and a
 * two-digit count drawn from digit images. setCombo is the only entry point. It hides the whole
 * view for combos below 2. From 20 upward it switches to the wider king-style badge sizes and
 * margins. Above 99 it hides the digits and uses a separate badge.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class ComboLabelView extends FrameLayout {
    private ImageView levelIcon;
    private ImageView tensIcon;
    private ImageView unitsIcon;
    private ImageView firstIcon;
    private View numberTip;

    /**
     * Index i holds the drawable for digit i, so combo / 10 and combo % 10 pick images directly.
     * This is only done for combos of 2 to 99, which keeps both indexes between 0 and 9.
     */
    private int[] numberDrawables = new int[]{R.drawable.correct_label_number0, R.drawable.correct_label_number1, R.drawable.correct_label_number2, R.drawable.correct_label_number3, R.drawable.correct_label_number4, R.drawable.correct_label_number5, R.drawable.correct_label_number6, R.drawable.correct_label_number7, R.drawable.correct_label_number8, R.drawable.correct_label_number9};


    public ComboLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_combo_label, this);
        levelIcon = findViewById(R.id.combo_iv_label);
        firstIcon = findViewById(R.id.combo_iv_label_first);
        numberTip = findViewById(R.id.combo_label_number_tip);
        tensIcon = findViewById(R.id.combo_label_iv_number_tens);
        unitsIcon = findViewById(R.id.combo_label_iv_number_units);

        // The styled attributes are obtained and recycled without any value being read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.ComboLabelView);
        a.recycle();
    }

    /**
     * The visibility of the "first" icon follows isFirst alone; the combo value changes only its
     * image and spacing.
     */
    public void setCombo(int combo, boolean isFirst) {
        if (combo < 2) {
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(this, GONE);
            return;
        }
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);

        if (isFirst) {
            firstIcon.setVisibility(VISIBLE);
        } else {
            firstIcon.setVisibility(GONE);
        }

        // These casts require the inflated layout's parent to supply MarginLayoutParams. The
        // widths and margins below are changed on these objects in place.
        MarginLayoutParams levelLP = (MarginLayoutParams) levelIcon.getLayoutParams();
        MarginLayoutParams firstLP = (MarginLayoutParams) firstIcon.getLayoutParams();
        MarginLayoutParams numberTipLP = (MarginLayoutParams) numberTip.getLayoutParams();

        // 设置是否是王者标签
        if (combo > 19) {
            firstIcon.setImageResource(R.drawable.correct_label_firstfor_king);
            levelLP.width = getResources().getDimensionPixelOffset(R.dimen.dp_50);
            firstLP.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_16));
            firstLP.width = getResources().getDimensionPixelOffset(R.dimen.dp_41);
            numberTipLP.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_7));
        } else {
            firstIcon.setImageResource(R.drawable.correct_label_first);
            levelLP.width = getResources().getDimensionPixelOffset(R.dimen.dp_30);
            firstLP.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_10));
            firstLP.width = getResources().getDimensionPixelOffset(R.dimen.dp_28);
            numberTipLP.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.dp_3));
        }

        // The digit images cover at most two places, so from 100 upward the number is hidden
        // entirely.
        if (combo > 99) {
            // 隐藏连击数字
            numberTip.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(numberTip, GONE);
        } else {
            numberTip.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(numberTip, VISIBLE);

            // 设置连击数字
            if (combo > 9) {
                tensIcon.setVisibility(VISIBLE);
                tensIcon.setImageResource(numberDrawables[combo / 10]);
                unitsIcon.setImageResource(numberDrawables[combo % 10]);
            } else {
                tensIcon.setVisibility(GONE);
                unitsIcon.setImageResource(numberDrawables[combo % 10]);
            }
        }

        // 设置不同段位的标签
        if (combo >= 2 && combo < 4) {
            levelIcon.setImageResource(R.drawable.correct_label_level2_3);
        } else if (combo >= 4 && combo < 7) {
            levelIcon.setImageResource(R.drawable.correct_label_level4_6);
        } else if (combo >= 7 && combo < 10) {
            levelIcon.setImageResource(R.drawable.correct_label_level7_9);
        } else if (combo >= 10 && combo < 15) {
            levelIcon.setImageResource(R.drawable.correct_label_level10_14);
        } else if (combo >= 15 && combo < 20) {
            levelIcon.setImageResource(R.drawable.correct_label_level15_19);
        } else if (combo > 99) {
            levelIcon.setImageResource(R.drawable.correct_label_level_king_100);
        } else {
            levelIcon.setImageResource(R.drawable.correct_label_level_king);
        }
    }
}
