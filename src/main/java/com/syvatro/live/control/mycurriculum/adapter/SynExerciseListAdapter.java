/*
 * Binds synchronized exercise lessons: number, title, and a title color set by broadcast status.
 * setSyncStatus fills the subtitle and the action button from the broadcast status and the
 * exercise status, and the button opens a web page for upload or review. Lesson type 5 keeps that
 * action button. Other lesson types hide it and use the status text instead, which shows change or
 * drop dialogs for types 1 and 2.
 */
package com.syvatro.live.control.mycurriculum.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.domain.response.SynExerciseResp;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

public class SynExerciseListAdapter extends CurriculumAdapter<SynExerciseResp.LessonsBean> {

    public SynExerciseListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItem(int position, final CommonViewHolder holder) {
        final SynExerciseResp.LessonsBean lesson = getItem(position);
        holder.indexView.setText(String.valueOf(lesson.getLesson_num()));
        holder.titleView.setText(lesson.getTitle());
        holder.experienceIcon.setVisibility(View.GONE);
        // The title is dark only once the broadcast status is 2. That same status also decides
        // whether setSyncStatus shows the action button at all.
        holder.titleView.setTextColor(lesson.getBroad_cast_status() == 2 ? getContext().getResources().getColor(R.color.color_464646) : getContext().getResources().getColor(R.color.color_B3B3B3));

        setSyncStatus(lesson.getBroad_cast_status(), lesson.getSync_exercise_status(),lesson, holder.subtitleView, holder.syncStatusView);

        // Type 5 hides the multi-subtitle and relies on the action button. Every other type hides
        // the action button, even after setSyncStatus may have shown it.
        if(lesson.getLesson_type() == 5){
            holder.multiSubtitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.multiSubtitleView, View.GONE);
        } else{
            holder.syncStatusView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.syncStatusView, View.GONE);
            // The size is applied in pixels because the dimension is already resolved to pixels.
            holder.multiSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.font_size_12));
            updateStatusView(lesson.getLesson_type(),lesson.getSync_exercise_status(), holder.multiSubtitleView);
            // The listener is replaced on each bind. Only lesson types 1 and 2 show a dialog, and
            // other types ignore the tap.
            holder.multiSubtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    switch (lesson.getLesson_type()){
                        case 1: {
                            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                            builder.setMessage(R.string.syn_exercise_change);
                            builder.setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            break;
                        }

                        case 2: {
                            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                            builder.setMessage(R.string.syn_exercise_drop);
                            builder.setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * The action button is only shown when broadcastStatus is 2. Status 1, and status 2 with no
     * images, offer upload. Status 2 with images shows the uploaded count. Status 3 is refused and
     * status 4 is corrected. Any other status clears the text and hides the button.
     */
    protected void setSyncStatus(int broadCastStatus, final int syncStatus, final SynExerciseResp.LessonsBean lesson, TextView statusView, TextView actionView){
        if(broadCastStatus == 2){
            actionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(actionView, View.VISIBLE);
            // The size and gravity are set on every bind, because a recycled view may carry
            // styling from another state.
            actionView.setWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_52));
            actionView.setHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_28));
            actionView.setGravity(Gravity.CENTER);
            if(syncStatus == 1){
                statusView.setText(R.string.mycurriculum_syn_not_upload);
                actionView.setBackgroundResource(R.drawable.me_content_green_bg_16);
                actionView.setTextColor(getContext().getResources().getColor(R.color.white));
                actionView.setText(R.string.mycurriculum_syn_upload_tip);

            } else if(syncStatus == 3){
                statusView.setText(R.string.mycurriculum_syn_has_refuse);
                actionView.setBackgroundResource(R.drawable.common_content_yellow_bg_16);
                actionView.setTextColor(getContext().getResources().getColor(R.color.white));
                actionView.setText(R.string.mycurriculum_syn_look_again);
            }else if(syncStatus == 4){
                statusView.setText(R.string.mycurriculum_syn_has_correct);
                actionView.setBackgroundResource(R.drawable.me_content_light_green_bg_24);
                actionView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
                actionView.setText(R.string.mycurriculum_syn_look_again);
            }else if (syncStatus == 2){
                //如果有上传图片数组大小
                if(lesson.getImage_list().isEmpty()){
                    statusView.setText(R.string.mycurriculum_syn_not_upload);
                    actionView.setBackgroundResource(R.drawable.me_content_green_bg_16);
                    actionView.setTextColor(getContext().getResources().getColor(R.color.white));
                    actionView.setText(R.string.mycurriculum_syn_upload_tip);
                }else {
                    // The image count fills the format argument, so three uploaded images format
                    // the string with 3.
                    statusView.setText(getContext().getString(R.string.mycurriculum_has_upload_count, lesson.getImage_list().size()));
                    actionView.setBackgroundResource(R.drawable.me_content_light_green_bg_24);
                    actionView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
                    actionView.setText(R.string.mycurriculum_syn_look_again);
                }
            }else{
                // An unknown status empties the text and hides the button, but the listener and
                // text color below are still applied.
                statusView.setText("");
                actionView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(actionView, View.GONE);
            }

            // The listener captures this bind's status and lesson. For lesson id 42, it opens the
            // main URL plus "sync-exercise/42" for review, or plus
            // "sync-exercise-answer-upload/42" for upload.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Statuses 3 and 4, and status 2 with uploaded images, open the review page,
                    // and everything else opens the upload page, matching the button label.
                    if(syncStatus == 4 || (syncStatus == 2 && !lesson.getImage_list().isEmpty()) || syncStatus == 3){
                        GetCodeWebActivity.start(getContext(), WebUrls.getMainUrl() + "sync-exercise/" + lesson.getLesson_id());
                    }else{
                        GetCodeWebActivity.start(getContext(), WebUrls.getMainUrl() + "sync-exercise-answer-upload/" + lesson.getLesson_id());
                    }
                }
            });

            // Status 4 is green, status 3 is orange, and every other status is grey.
            if(syncStatus == 4){
                statusView.setTextColor(getContext().getResources().getColor(R.color.color_00C55D));
            } else {
                statusView.setTextColor(syncStatus == 3 ? getContext().getResources().getColor(R.color.color_F28200) : getContext().getResources().getColor(R.color.color_8A8A8A));
            }

        } else {
            // Before broadcast, the row shows the pre-live text in light grey and hides the action
            // button.
            statusView.setText(R.string.mycurriculum_prelive);
            statusView.setTextColor(getContext().getResources().getColor(R.color.color_CCCCCC));
            actionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(actionView, View.GONE);
        }
    }
}
