/*
 * Fills the shared curriculum row with exercise lessons. Each row shows one of two counts. If the
 * lesson's in-class exercise has a spoken count above zero, the row shows the spoken count, and
 * the index is hidden while keeping its space. Otherwise the row shows the objective done count.
 * The status line is then drawn through the base helper.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.domain.response.ExerciseListResp;
import com.evdeto.wx.R;

public class ExerciseAdapter extends CurriculumAdapter<ExerciseListResp.LessonsBean> {

    public ExerciseAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(int position, CommonViewHolder itemHolder) {
        ExerciseListResp.LessonsBean bean = getItem(position);
        itemHolder.indexView.setText(String.valueOf(bean.getLesson_num()));
        itemHolder.titleView.setText(bean.getLesson_title());
        // The icon shows only for service_status 1. The title is dark grey only for show_type 3
        // and light grey for every other value.
        itemHolder.experienceIcon.setVisibility(bean.getService_status() == 1 ? View.VISIBLE : View.GONE);
        itemHolder.titleView.setTextColor(bean.getShow_type() == 3 ? getContext().getResources().getColor(R.color.color_464646) : getContext().getResources().getColor(R.color.color_B3B3B3));
        // A null in-class exercise leaves both counts at 0 and sends the row down the objective
        // branch. Example: null exercise with show_type 3 shows the total text for 0.
        int objective_do_num = 0;
        if (bean.getIn_class_exercise() != null) {
            objective_do_num = bean.getIn_class_exercise().getDone_num();
        }
        int spoken_do_num = 0;
        int spoken_submit_num = 0;
        // INVISIBLE rather than GONE keeps the index column's width, so titles stay aligned with
        // rows that show a number.
        if (bean.getIn_class_exercise() != null && bean.getIn_class_exercise().getSpoken_num() > 0) {
            spoken_do_num = bean.getIn_class_exercise().getSpoken_num();
            spoken_submit_num = bean.getIn_class_exercise().getSpoken_submit_num();
            itemHolder.indexView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(itemHolder.indexView, View.INVISIBLE);
            bindSpokenCount(bean.getShow_type(), bean.getLesson_type(), spoken_do_num, spoken_submit_num, itemHolder.subtitleView, true);
        } else {
            itemHolder.indexView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(itemHolder.indexView, View.VISIBLE);
            bindTotalCount(bean.getShow_type(), bean.getLesson_type(), objective_do_num, itemHolder.subtitleView);
        }
        // Status is always 2 here, so for lesson type 5 this call sets the icons and text but
        // leaves the view gone.
        updateStatusView(bean.getLesson_type(), 2, itemHolder.multiSubtitleView);
    }

    /**
     * Same text and colour rules as bindCountText, except that showType 3 formats both the spoken
     * count and the submitted count. Example: 3 and 1 fill the spoken-count string with 3 and 1.
     */
    private void bindSpokenCount(int showType, int lessonType, int totalNum, int spoken_submit_num, TextView subtitleView, boolean isSpoken) {
        if(showType == 1){
            subtitleView.setText(R.string.mycurriculum_prelive);
        }else if(showType == 2) {
            subtitleView.setText(R.string.mycurriculum_not_assignment);
        }else{
            subtitleView.setText(getContext().getString(R.string.mycurriculum_spoken_count, totalNum, spoken_submit_num));
        }
        if(showType == 3 && lessonType == 5){
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
        }else{
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_CCCCCC));
        }
    }

    /**
     * Like bindCountText, but showType 2 uses the sound-specific not-assigned string and the total
     * uses the written-count format.
     */
    protected void bindTotalCount(int showType, int lessonType, int totalNum, TextView subtitleView) {
        if(showType == 1){
            subtitleView.setText(R.string.mycurriculum_prelive);
        }else if(showType == 2) {
            subtitleView.setText(R.string.mycurriculum_sound_not_assignment);
        }else{
            subtitleView.setText(getContext().getString(R.string.mycurriculum_total_count_write, totalNum));
        }
        if(showType == 3 && lessonType == 5){
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
        }else{
            subtitleView.setTextColor(getContext().getResources().getColor(R.color.color_CCCCCC));
        }
    }
}
