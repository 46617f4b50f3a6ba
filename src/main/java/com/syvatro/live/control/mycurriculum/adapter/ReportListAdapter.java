/*
 * Binds lesson report rows and overrides updateStatusView to choose a tip string and icons from
 * the lesson type and report type. The subtitle row is collapsed. The title is dark when the
 * report type is 1 or 2. A "new" icon created in the constructor marks reports in mode 2, and the
 * base class's lockIcon is kept for lesson types 1 to 4.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.domain.response.ReportListResp;
import com.evdeto.wx.R;

public class ReportListAdapter extends CurriculumAdapter<ReportListResp.LessonsBean>{

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set once
     * here from the icon's minimum size.
     */
    public ReportListAdapter(Context context) {
        super(context);
        //显示未读icon信息
        undoIcon = getContext().getResources().getDrawable(R.drawable.detail_report_new);
        undoIcon.setBounds(0, 0, undoIcon.getMinimumWidth(), undoIcon.getMinimumHeight());
    }

    /**
     * bindItem passes the lesson type as showType and the report type as mode. Types 1 to 4 keep
     * lockIcon and drop the new icon. Otherwise, mode 3 shows "no report" and mode 4 shows "not
     * published", both with no icons. Mode 2 shows only the new icon, and any other mode shows no
     * icons.
     */
    @Override
    protected void updateStatusView(int showType, int mode, TextView statusView) {
        Drawable left = lockIcon;
        Drawable right = undoIcon;
        int tipRes;
        switch (showType){
            case 1: {
                tipRes = R.string.mycurriculum_type_change;
                right = null;
                break;
            }
            case 2: {
                tipRes = R.string.mycurriculum_type_drop;
                right = null;
                break;
            }
            case 3: {
                tipRes = R.string.mycurriculum_type_emptystr;
                right = null;
                break;
            }
            case 4: {
                tipRes = R.string.mycurriculum_type_unlocking;
                right = null;
                break;
            }
            default: {
                if(mode == 3){
                    tipRes = R.string.mycurriculum_no_report;
                    left = right = null;
                } else if(mode == 4){
                    tipRes = R.string.mycurriculum_report_not_publish;
                    left = right = null;
                } else {
                    if (mode == 2) {
                        left = null;
                    } else {
                        left = right = null;
                    }
                    tipRes = R.string.mycurriculum_type_emptystr;
                }
                break;
            }
        }

        Drawable[] drawables = statusView.getCompoundDrawables();
        // The drawable held in left is placed in the top slot (index 1), and right goes in index
        // 2. Both are compared first, so the view is only updated when an icon actually changes.
        if (drawables[1] != left || drawables[2] != right) {
            statusView.setCompoundDrawables(null, left, right, null);
        }
        // The text is replaced only when it differs from the chosen string, which avoids resetting
        // identical text on every bind.
        if (!statusView.getText().equals(statusView.getResources().getString(tipRes))) {
            statusView.setText(tipRes);
        }
    }

    @Override
    protected void bindItem(int position, CommonViewHolder holder) {
        ReportListResp.LessonsBean lessonBean = getItem(position);
        holder.indexView.setText(String.valueOf(lessonBean.getLesson_num()));
        // The subtitle is shrunk to a 1 px height and made invisible, so it takes almost no room
        // in report rows.
        holder.subtitleView.getLayoutParams().height = 1;
        holder.subtitleView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(holder.subtitleView, View.INVISIBLE);
        // Report types 1 and 2 get the dark title color, and every other type gets the grey one.
        holder.titleView.setTextColor(lessonBean.getReport_type() == 1 || lessonBean.getReport_type() == 2
                ? getContext().getResources().getColor(R.color.color_464646)
                : getContext().getResources().getColor(R.color.color_B3B3B3));
        holder.titleView.setText(lessonBean.getLesson_title());
        holder.experienceIcon.setVisibility(lessonBean.getService_status() == 1 ? View.VISIBLE : View.GONE);
        updateStatusView(lessonBean.getLesson_type(),lessonBean.getReport_type(), holder.multiSubtitleView);
    }

}
