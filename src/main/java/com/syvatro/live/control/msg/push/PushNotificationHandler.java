/*
 * Turns push payloads and download results into on-screen actions, opening screens on top of
 * whatever activity ActivityStack reports as topmost. Apart from the download click, which sends
 * signed-out users to login, the handlers do nothing unless a user is signed in, and a payload's
 * notice_type string chooses the destination. Incoming notifications can raise a live-lesson
 * reminder dialog through showLessonReminder. Opened notifications are parsed and dispatched by
 * handleNotificationPayload, and download results are posted as system notifications carrying a
 * DownloadEntity.
 */
package com.syvatro.live.control.msg.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.download.activity.DownloadedCurriculumAty;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.msg.push.entity.DownloadEntity;
import com.syvatro.live.control.msg.push.entity.PushEntity;
import com.syvatro.live.control.msg.push.notification.PushNotificationHelper;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.reexam.ReExamIntroduceActivity;
import com.syvatro.live.control.timu.tiku.pager.PortraitExamPagerActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.webreport.TrajectoryWebActivity;
import com.syvatro.live.control.webreport.ZBReportWebActivity;
import com.syvatro.live.control.webreport.stage.ZBBKStageReportWebActivity;
import com.syvatro.live.holder.FlagHolder;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.util.Map;

public class PushNotificationHandler {
    // 检查登录状态
    private static boolean isLoggedIn() {
        return AccountManager.getInstance().hasUserLogined();
    }

    // 打开题目页面
    private static void startTimuPager(String assignmentFrom, int workType, String assignmentUid, String curriculumUid, String lessonUid) {
        // An assignmentFrom of "0" opens the image-based pager with curriculumUid. Any other
        // value, including null, opens the question-bank pager with an empty string in that slot.
        // Both pagers start at position 0 with both flags false.
        if ("0".equals(assignmentFrom)) {
            TimuImagePagerActivity.start(ActivityStack.getInstance().getTopActivity(), workType, curriculumUid, lessonUid, 0, false, false);
        } else {
            TimuTikuPagerActivity.start(ActivityStack.getInstance().getTopActivity(), workType, "", lessonUid, 0, false, false);
        }
    }

    // 显示下载通知
    public static void showDownloadNotification(Context context, String status, String title, String url, int index) {
        // Returning early on an empty status also keeps DownloadEntity.getDescription from
        // switching on a null string.
        if (context == null || TextUtils.isEmpty(status)) {
            return;
        }
        if(!isLoggedIn()){
            return;
        }
        // 构建下载来源并处理推送
         DownloadEntity entity = new DownloadEntity();
        entity.setStatus(status);
        entity.setTitle(title);
        entity.setUrl(url);
        entity.setIndex(index);
        // The id is the hash of the current time in milliseconds as text, so separate downloads
        // get separate notifications instead of replacing one another. Two calls in the same
        // millisecond would share an id. The title is the app name and the body is the
        // status-specific description.
        PushNotificationHelper.show(context, (System.currentTimeMillis() + "").hashCode(), entity.getStatus(), AppInfoUtils.getAppName(context), entity.getDescription(context), entity, false);
    }

    //下载回调点击
    public static void handleDownloadAction(Context context, DownloadEntity downloadEntity) {
        // The top activity is the Context used to start DownloadedCurriculumAty, so a click is
        // dropped if that activity is missing or finishing.
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (context == null || downloadEntity == null || topActivity == null || topActivity.isFinishing()) {
            return;
        }
        // Both known statuses lead to the same place: login when signed out, otherwise the
        // downloaded-courses screen. Any other status does nothing.
        switch (downloadEntity.getStatus()) {
            case "DLERR":
                if (!isLoggedIn()) {
                    LoginByPasswordAty.start(context);
                    break;
                }
                DownloadedCurriculumAty.start(topActivity);
                break;
            case "DLOK":
                if (!isLoggedIn()) {
                    LoginByPasswordAty.start(context);
                } else {
                    DownloadedCurriculumAty.start(topActivity);
                }
                break;
        }
    }

    public static void showLessonReminder(final Context context, String message, final Map extraMap) {
        // Extras values are cast to String, so notice_type must be text. A missing key gives null
        // and skips the reminder.
        String notice_type = (String) extraMap.get("notice_type");
        final BaseActivity topActivity = ActivityStack.getInstance().getTopActivity();
        if (notice_type != null && AccountManager.getInstance().hasUserLogined() && topActivity != null) {
            // The dialog appears only for type "0", only while the app is in the foreground, and
            // not when the user is already in a live lesson.
            if ("0".equals(notice_type) && BaseApplication.getApplication().isAppForeground() && !(topActivity instanceof LiveActivity)){
                new CommonDialog.Builder(topActivity)
                        .setTitle("上课提醒")
                        .setMessage(message)
                        .setPositiveButton(R.string.lesson_detail_to_living, new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                LiveActivity.start(topActivity, (String) extraMap.get("lesson_id"));
                                // A VodActivity underneath is finished after the live screen
                                // starts, so backing out of the live lesson does not return to the
                                // recorded playback.
                                if(topActivity instanceof VodActivity){
                                    topActivity.finish();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    public static void handleNotificationOpened(final Context context, String text, String extraMap) {
        // fastjson returns a JSONObject, which is a Map, so the same dispatcher handles both
        // parsed strings and ready-made maps.
        Map map = JSON.parseObject(extraMap);
        handleNotificationPayload(context, text, map);
    }

    public static void handleNotificationPayload(final Context context, String text, final Map map) {
        String notice_type = (String) map.get("notice_type");
        final Activity topActivity = ActivityStack.getInstance().getTopActivity();
        // Nothing happens unless there is a live top activity, a notice_type and a signed-in user.
        // Unknown types fall to default and are ignored.
        if (topActivity != null && !topActivity.isFinishing() && notice_type != null && AccountManager.getInstance().hasUserLogined()) {
            switch (notice_type) {
                case "0":
                    // For type "0", the live screen is started first, and the current screen is
                    // finished if it is also a LiveActivity, so an ongoing lesson is replaced by
                    // the pushed lesson.
                    LiveActivity.start(topActivity, (String) map.get("lesson_id"));
                    if(topActivity instanceof LiveActivity){
                        topActivity.finish();
                    }
                    break;
                case "1":
                    // curriculum_name is passed for both of the last two parameters.
                    ZBBKStageReportWebActivity.start(topActivity, (String) map.get("url"), "", (String) map.get("assignment_id"), (String) map.get("curriculum_name"), (String) map.get("curriculum_name"));
                    break;
                case "2":
                    ZBReportWebActivity.start(topActivity, "", "", (String) map.get("lesson_id"), FileSizeFormatter.parseIntOrZero((String) map.get("lesson_num")), (String) map.get("url"));
                    break;
                case "3":
                    // Types "3" and "4" share the pager logic and differ only in the work type
                    // passed, 4 versus 5.
                    startTimuPager((String) map.get("assignment_from"), 4, (String) map.get("assignment_id"), (String) map.get("curriculum_id"), (String) map.get("lesson_id"));
                    break;
                case "4":
                    startTimuPager((String) map.get("assignment_from"), 5, (String) map.get("assignment_id"), (String) map.get("curriculum_id"), (String) map.get("lesson_id"));
                    break;
                case "5":
                    ReExamIntroduceActivity.startReExamIntroduceDialog(topActivity, (String) map.get("curriculum_id"), (String) map.get("lesson_id"), (String) map.get("exam_id"));
                    break;
                case "6":
                    // Result and order pages are built from the main web URL plus a path. For a
                    // result_id of "42", the page is the main URL followed by trace?result_id=42.
                    TrajectoryWebActivity.start(topActivity, WebUrls.getMainUrl()+"trace?result_id="+map.get("result_id"), "", "", "");
                    break;
                case "8":
                    PortraitExamPagerActivity.start(topActivity ,(String) map.get("curriculum_id"), (String) map.get("lesson_id"), (String) map.get("exam_id"));
                    break;
                case "9":   // 跳转到订单详情页
                    GetCodeWebActivity.start(topActivity, WebUrls.getMainUrl()+"order/"+map.get("order_num"));
                    break;
                case "10":
                    GetCodeWebActivity.start(topActivity, (String) map.get("url"));
                    break;
                case "11":
                // Types "11" through "15" all open the same logistics page.
                case "12":
                case "13":
                case "14":
                case "15":  // 订单商品物流信息
                    GetCodeWebActivity.start(topActivity, WebUrls.getMainUrl()+"my/logistics");
                    break;
                case "16":
                    // The FlagHolder event is posted before the feedback page opens. After the
                    // page starts, control falls into the empty default branch.
                    RxBus.getInstance().post(new FlagHolder(true));
                    GetCodeWebActivity.start(topActivity, WebUrls.getMainUrl()+"feed-back?tab=2");
                default:
                    break;
            }
        }
    }

    public static void handlePushEntity(final Context context, final PushEntity model) {
    }
}
