/*
 * A MagicIndicator tab title that wraps one TextView, inflated from tab_wrong_question, in a
 * FrameLayout. Only selection changes have an effect: they toggle the TextView's selected state,
 * so any selected-state styling on it applies. The swipe progress callbacks are left empty.
 */
package com.syvatro.live.control.wrongquestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.wx.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class WrongQuestionGroupView extends FrameLayout implements IPagerTitleView {
    private final TextView titleView;

    public WrongQuestionGroupView(Context context) {
        super(context);
        // Inflating with this as parent but without attaching turns the XML root's layout
        // attributes into FrameLayout params, which addView then keeps.
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.tab_wrong_question, this, false);
        addView(titleView);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Left empty, so the title does not change while a swipe is in progress; only onSelected and
     * onDeselected change it.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        titleView.setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        titleView.setSelected(false);
    }
}
