/*
 * Binds preview lessons into the shared CurriculumAdapter row: number, title, an experience icon
 * when service status is 1, and a dark title when show type is 3. The count text comes from
 * bindCountText in the base class.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.view.View;

import com.syvatro.live.domain.response.PreviewListResp;
import com.evdeto.wx.R;

public class PreviewListAdapter extends CurriculumAdapter<PreviewListResp.LessonsBean> {

    public PreviewListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindItem(int position, CommonViewHolder holder) {
        PreviewListResp.LessonsBean lessonBean = getItem(position);
        holder.indexView.setText(String.valueOf(lessonBean.getNum()));
        holder.titleView.setText(lessonBean.getTitle());
        holder.experienceIcon.setVisibility(lessonBean.getService_status() == 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setTextColor(lessonBean.getShow_type() == 3 ? getContext().getResources().getColor(R.color.color_464646) : getContext().getResources().getColor(R.color.color_B3B3B3));
        bindCountText(lessonBean.getShow_type(), lessonBean.getLesson_type(), lessonBean.getTotal_title_num(), holder.subtitleView);

        // The mode argument is always 2 here, so the status depends only on the lesson type.
        updateStatusView(lessonBean.getLesson_type(),2, holder.multiSubtitleView);
    }
}
