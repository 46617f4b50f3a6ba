/*
 * Binds pre-class exercise lessons into the shared CurriculumAdapter row: lesson number, title, an
 * experience icon when service status is 1, and a dark title only when show type is 3. The count
 * text and the status text come from the base class helpers.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.view.View;

import com.syvatro.live.domain.mycurriculum.PreExerciseResp;
import com.evdeto.wx.R;

public class PreExerciseListAdapter extends CurriculumAdapter<PreExerciseResp.LessonsBean> {

    public PreExerciseListAdapter(Context context) {
        super(context);
    }


    @Override
    protected void bindItem(int position, CommonViewHolder holder) {
        PreExerciseResp.LessonsBean lessonBean = getItem(position);
        holder.indexView.setText(String.valueOf(lessonBean.getNum()));
        holder.titleView.setText(lessonBean.getTitle());
        holder.experienceIcon.setVisibility(lessonBean.getService_status() == 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setTextColor(lessonBean.getShow_type() == 3 ? getContext().getResources().getColor(R.color.color_464646) : getContext().getResources().getColor(R.color.color_B3B3B3));
        bindCountText(lessonBean.getShow_type(), lessonBean.getLesson_type(), lessonBean.getTotal_title_num(), holder.subtitleView);
        // The status view is driven by the lesson's before-class exercise status, where the
        // preview list passes a fixed 2.
        updateStatusView(lessonBean.getLesson_type(),lessonBean.getBefore_class_exercise_status(), holder.multiSubtitleView);
    }
}
