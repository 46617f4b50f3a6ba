/*
 * Handles the first-show-info response for the curriculum detail screen and decides which
 * add-entry button to show. When the tutor check applies, it sets up the entry for adding the
 * tutor on WeChat. Otherwise it chains a student-info request, and StudentInfoCallback, which
 * holds this object, may show the official-account entry instead. All changes are written straight
 * into the activity's fields.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.response.CurriculumResp;
import com.syvatro.live.domain.response.FirstShowInfoResp;
import com.syvatro.live.stat.EventTracker;
import com.evdeto.wx.R;

class FirstShowInfoCallback extends BaseSubscriber<FirstShowInfoResp> {

    final CurriculumDetailActivity activity;
    final boolean skipTutorCheck;
    final CurriculumResp curriculum;

    FirstShowInfoCallback(CurriculumDetailActivity activity,
                          boolean skipTutorCheck, CurriculumResp curriculum){
        this.activity = activity;
        this.skipTutorCheck = skipTutorCheck;
        this.curriculum = curriculum;
    }

    @Override
    public void onSuccess(FirstShowInfoResp resp) {

        // An empty account name leaves whatever value the activity already holds.
        if(!TextUtils.isEmpty(resp.getWechat_account_name())){
            activity.officialAccountName = resp.getWechat_account_name();
        }
        // The tutor entry needs four things: the check must not be skipped, a tutor must exist,
        // its teacher id must be non-empty, and the curriculum must not allow turning off the
        // tutor reminder.
        if(!skipTutorCheck && curriculum.getTutorInfo() != null
                && !TextUtils.isEmpty(curriculum.getTutorInfo().getTeacher_id()) && !curriculum.isAllowNotRemindTutor()){
            activity.addEntryView.setVisibility(View.VISIBLE);
            activity.addWechatEntry.setVisibility(View.VISIBLE);
            activity.addWechatEntry.setImageResource(R.drawable.selector_add_teacher_wechat_list);
            // The tag records which kind of entry is showing: "add_wechat" here,
            // "official_account" in StudentInfoCallback.
            activity.addWechatEntry.setTag("add_wechat");

            activity.teacherArrows.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.teacherArrows.getLayoutParams();
            layoutParams.setMarginEnd(activity.getResources().getDimensionPixelOffset(R.dimen.dp_60));
            activity.teacherArrows.setLayoutParams(layoutParams);

            // Extra right padding is added only when there are two or more lecturers. With one
            // lecturer or none, the scroll view's padding is left as it was.
            if(curriculum.getLecturer() != null && curriculum.getLecturer().size() > 1){
                activity.teacherScrollView.setPadding(0,0,activity.getResources().getDimensionPixelOffset(R.dimen.dp_143),0);
            }

            // The dialog opens only on the first entry and only when the tutor's WeChat has not
            // been added yet.
            if(resp.isIs_first_entry() && !resp.isIs_add_tutor_wechat()){
                activity.showAddTeacherWechatDialog();
            }
            EventTracker.setPageVariable(activity, "guide_type", "学习奖励");
        }else {
            // Otherwise check whether the student follows the official account
            BaseSubscriber subscriber = HttpManager
                    .subscribeWith(HttpManager.getInstance().getApiClient().getMainApiService().getStudentInfo(), new StudentInfoCallback(this,resp))
                    .baseErrorToast(false);
            activity.addRetrofitSubscriber(subscriber);
        }
    }

    /**
     * A failure changes nothing, so the entry views keep whatever visibility they already had.
     */
    @Override
    public void onFailed(int errCode, String error, boolean isApiFailed) {
    }
}
