/*
 * Binds stage report rows. Each row hides the index, shows the title, and shows a relative send
 * time. A "new" icon sits on the right only while the read status is 2. The constructor prepares
 * that icon with bounds and clears the inherited lockIcon.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.domain.response.StageReportListResp;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

public class StageReportListAdapter extends CurriculumAdapter<StageReportListResp.ReportListBean> {


    public StageReportListAdapter(Context context){
        super(context);
        //显示未读icon信息
        undoIcon = getContext().getResources().getDrawable(R.drawable.detail_report_new);
        undoIcon.setBounds(0, 0, undoIcon.getMinimumWidth(), undoIcon.getMinimumHeight());
        // lockIcon from the base class is cleared, so these rows carry no lock icon.
        lockIcon = null;
    }

    @Override
    protected void bindItem(int position, CommonViewHolder holder) {
        StageReportListResp.ReportListBean reportListBean = getItem(position);
        holder.indexView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.indexView, View.GONE);
        holder.titleView.setText(reportListBean.getTitle());
        // The send time is in seconds and is multiplied by 1000L to get milliseconds. The long
        // literal matters because any value above about 2,147,483 would overflow int arithmetic.
        holder.subtitleView.setText(DateUtil.formatChatTimeRelative(getContext(), reportListBean.getSend_time_unix() * 1000L));
        drawStatue(reportListBean, holder.multiSubtitleView);
    }

    /**
     * 绘制未读状态：2：未读，其他不显示
     */
    private void drawStatue(StageReportListResp.ReportListBean reportListBean, TextView statusTv) {
        Drawable[] drawables = statusTv.getCompoundDrawables();
        Drawable right = null;

        if(reportListBean.getRead_status() == 2){
            right = undoIcon;
        }
        // The right drawable is reset only when it differs from the one already shown, so a
        // recycled row loses a stale icon without redundant updates.
        if (drawables[2] != right) {
            statusTv.setCompoundDrawables(null, null, right, null);
        }
    }

}
