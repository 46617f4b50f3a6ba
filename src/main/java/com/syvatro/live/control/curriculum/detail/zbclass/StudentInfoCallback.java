/*
 * Second step after FirstShowInfoCallback when the tutor entry was not shown. It checks the
 * student's WeChat official-account state. The activity, curriculum and skip flag come from the
 * parent callback, and resp supplies the first-entry flag. It either sets up the official-account
 * entry or hides the add-entry area, and a failed request also hides it.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import android.view.View;
import android.view.ViewGroup;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.response.FirstShowInfoResp;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.stat.EventTracker;
import com.evdeto.wx.R;

class StudentInfoCallback extends BaseSubscriber<UserToStudent> {
    final FirstShowInfoCallback parent;
    final FirstShowInfoResp resp;

    StudentInfoCallback(FirstShowInfoCallback parent, FirstShowInfoResp resp){
        this.parent = parent;
        this.resp = resp;
    }

    @Override
    public void onSuccess(UserToStudent result) {
        // The entry is shown when a student exists and is either not bound to the mini program or
        // not following the account. A null student hides the entry.
        if(result.getStudent() != null
                && (!result.getStudent().isIs_bind_wx_mp() || !result.getStudent().isIs_follow_wechat_account())){
            parent.activity.addEntryView.setVisibility(View.VISIBLE);
            parent.activity.addWechatEntry.setVisibility(View.VISIBLE);
            parent.activity.addWechatEntry.setImageResource(R.drawable.selector_add_official_accounts);
            parent.activity.addWechatEntry.setTag("official_account");

            parent.activity.teacherArrows.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.activity.teacherArrows.getLayoutParams();
            // These offsets are larger than in the tutor branch (dp_98 against dp_60, dp_184
            // against dp_143). The padding is again applied only for two or more lecturers.
            layoutParams.setMarginEnd(parent.activity.getResources().getDimensionPixelOffset(R.dimen.dp_98));
            parent.activity.teacherArrows.setLayoutParams(layoutParams);

            if(parent.curriculum.getLecturer() != null && parent.curriculum.getLecturer().size() > 1){
                parent.activity.teacherScrollView.setPadding(0,0,parent.activity.getResources().getDimensionPixelOffset(R.dimen.dp_184),0);
            }
            // Unlike the tutor dialog, this one depends only on the first-entry flag.
            if(resp.isIs_first_entry()){
                parent.activity.showFollowOfficialAccountDialog();
            }

            // guide_type is set here only when the tutor check was not skipped.
            if(!parent.skipTutorCheck) {
                EventTracker.setPageVariable(parent.activity, "guide_type",
                        "上课提醒");
            }
        }else{
            parent.activity.addEntryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(int errCode, String error, boolean isApiFailed) {
        parent.activity.addEntryView.setVisibility(View.GONE);
    }
}
