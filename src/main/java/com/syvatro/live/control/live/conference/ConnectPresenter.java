/*
 * Runs a student's side of a voice link in a live room: asking to join the mic queue, cancelling,
 * and joining an RTC session when chosen. start() must be called first because it sets the
 * activity, view and roomId, registers a listener for IM system messages and loads the meeting
 * status over HTTP. Both paths write the shared meetingInfo and the int state, then push codes to
 * the view. When a session should begin, notifyConnected runs an eligibility request, then
 * startRtcSession, whose callbacks set state 3 or end the link through endSession.
 */
package com.syvatro.live.control.live.conference;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.control.live.im.ConferenceConfig;
import com.syvatro.live.control.live.im.LiveImListenerAdapter;
import com.syvatro.live.control.live.widget.RemoteConferenceView;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.RtcAuth;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.RemoteMeetingSysMsg;
import com.syvatro.live.domain.response.MeetingInfoBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Assumes view is also a RemoteConferenceView and a View, since both casts are made when it is
 * passed to the callback.
 */
public class ConnectPresenter implements RemoteConferencePresenter {

    private Activity activity;
    private RemoteConferenceUi view;
    private RtcSession rtcSession;
    private MeetingInfoBean meetingInfo;
    private String roomId;
    /**
     * Start of the current 10-second cancel window, in milliseconds; 0 forces the next cancel to
     * open a new window.
     */
    private long lastRetryTime = 0;
    /**
     * Cancels counted inside the current window; reaching 3 moves state to 2.
     */
    private int retryCount = 0;
    private RemoteConferenceCallback callback;
    /**
     * Field state and view.updateConnectState use different numbers. State 0 and 1 match view 0 and 1, state
     * 2 shows view 3, and state 3 shows view 4.
     */
    private static final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
    // 0 未连麦，1 排队中，2 频繁取消要麦，3 连麦中
    private int state = 0;
    /**
     * Requests unsubscribed in release(); entries are only added, never removed.
     */
    private List<BaseSubscriber> subscriptions = new ArrayList<>();

    private void addSubscription(BaseSubscriber subscriber) {
        this.subscriptions.add(subscriber);
    }

    /**
     * Sends askConnect for the room. Success marks meetingInfo as queued and sets state 1. Failure
     * resets to 0 and shows a toast only when the subscriber layer reports the error as not yet
     * handled. meetingInfo must be non-null by then, which holds after loadMeetingInfo succeeds or
     * after the first system message.
     */
    private void joinQueue() {
        BaseSubscriber subscriber = new BaseSubscriber<EmptyEntity>(){
            @Override
            public void onSuccess(EmptyEntity entity) {
                meetingInfo.setIs_in_lianmai_list(true);
                view.updateConnectState(1);
                state = 1;
            }

            @Override
            public void onFailed(int code, String msg, boolean isHandled) {
                view.updateConnectState(0);
                state = 0;
                if (!isHandled) {
                    ToastUtils.showToastWithIcon("当前网络不佳，请检查网络并重新要麦~", null, Toast.LENGTH_LONG, 0);
                }
            }
        };
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getConferenceApi().askConnect(roomId), subscriber));
    }

    /**
     * Fetches an RTC token and stores it on meetingInfo before notifyConnected starts the session.
     * A failed request leaves state unchanged.
     */
    private void fetchRtcAuth(){
        BaseSubscriber<RtcAuth> subscriber = new BaseSubscriber<RtcAuth>(){

            @Override
            public void onSuccess(RtcAuth rtcAuth) {
                meetingInfo.setRtcAuth(rtcAuth);
                notifyConnected();
            }

            @Override
            public void onFailed(int code, String msg, boolean isHandled) {

            }
        };
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getConferenceApi().getRtcToken(roomId), subscriber));
    }

    /**
     * Does nothing while the link feature is closed. Speaker codes used: 16 while a link runs, 8
     * when applications wait with no link, otherwise 0.
     */
    private void refreshState(MeetingInfoBean meetingInfo) {
        if(meetingInfo.isIs_open_lianmai()){
            if(meetingInfo.isIs_lianmai_go_on()) {
                // Only the logged-in student who is the linked one goes on to RTC; everyone else
                // mirrors the queue flag from the bean.
                if(meetingInfo.getStudent().getStudent_id().equals(AccountManager.getInstance().getLoginStudentId())) {
                    // State 3 means a session already runs, so only the view is refreshed instead
                    // of starting a second one.
                    if(state == 3) {
                        view.updateConnectState(4);
                    } else {
                        fetchRtcAuth();
                    }
                } else {
                    if(meetingInfo.isIs_in_lianmai_list()) {
                        view.updateConnectState(1);
                        state = 1;
                    } else {
                        view.updateConnectState(0);
                        state = 0;
                    }
                }
                view.updateSpeakerState(16);
            } else {
                if(meetingInfo.isIs_in_lianmai_list()) {
                    view.updateConnectState(1);
                    state = 1;
                } else {
                    view.updateConnectState(0);
                    state = 0;
                }
                if(meetingInfo.getApply_count() > 0) {
                    view.updateSpeakerState(8);
                } else {
                    view.updateSpeakerState(0);
                }
            }
        }
    }

    @Override
    public void stopConference() {
        // Only a queued student (state 1) can cancel; other states return without a request.
        if(state != 1) return;
        //3次/10s
        long currentTime = System.currentTimeMillis();
        // Example: cancels at 0s, 4s and 8s give counts 1, 2 and 3, so the third success shows
        // view 3, sets state 2 and zeroes lastRetryTime. A cancel at 11s would instead open a new
        // window with count 1. The count rises before the request finishes.
        if(currentTime - lastRetryTime > 10000){
            lastRetryTime = currentTime;
            retryCount = 1;
        } else {
            retryCount++;
        }
        BaseSubscriber<EmptyEntity> subscriber = new BaseSubscriber<EmptyEntity>(){

            @Override
            public void onSuccess(EmptyEntity demoEntity) {
                // A finishing activity gets no view or state updates.
                if (activity.isFinishing()) return;
                meetingInfo.setIs_in_lianmai_list(false);
                if(retryCount >= 3) {
                    view.updateConnectState(3);
                    state = 2;
                    lastRetryTime = 0;
                } else {
                    view.updateConnectState(0);
                    state = 0;
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean isHandled) {
                if (activity.isFinishing()) return;
                //取消要麦失败
                view.updateConnectState(1);
                // On a failed cancel the student is still treated as queued.
                state = 1;
            }
        };
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getConferenceApi().cancelAskConnect(roomId), subscriber);
    }

    @Override
    public MeetingInfoBean getMeetingInfo() {
        return meetingInfo;
    }

    @Override
    public void startConference() {
        // Record-audio permission is requested with code 2; joining the queue only happens once it
        // is granted.
        PermissionUtils.requestPermissions(Arrays.asList(permissions), 2, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess(List<String> permissions) {
                joinQueue();
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> isNeverDeniedPermissions) {
                // On denial, state returns to not queued, and a dialog offers a button that opens
                // the app's settings page.
                view.updateConnectState(0);
                state = 0;
                //需要开启权限以加入连麦
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setMessage("拒绝获取麦克风权限将不能开始连麦哦～请点击“允许”")
                        .setPositiveButton("去设置", new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                IntentUtil.openAppSettings(activity);
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Replaces meetingInfo with the server copy. The view is attached through the callback only
     * when the link feature is open, and then refreshState derives state and view codes from it. A
     * failed request leaves meetingInfo as it was.
     */
    public void loadMeetingInfo(){
        BaseSubscriber<MeetingInfoBean> subscriber = new BaseSubscriber<MeetingInfoBean>(){

            @Override
            public void onSuccess(MeetingInfoBean meetingInfoBean) {
                meetingInfo = meetingInfoBean;
                if (meetingInfo.isIs_open_lianmai() && callback != null) {
                    callback.attachView((RemoteConferenceView) view);
                }
                refreshState(meetingInfoBean);
            }

            @Override
            public void onFailed(int code, String msg, boolean isHandled) {

            }
        };
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getConferenceApi().getMeetingStatus(roomId), subscriber));
    }

    /**
     * Also call setCallback before system messages arrive if the host should be told of attach,
     * detach and end events.
     */
    public void start(Activity activity, RemoteConferenceUi view, ConferenceConfig config, String roomId) {
        this.activity = activity;
        this.view = view;
        this.roomId = roomId;
        config.addListener(new LiveImListenerAdapter() {
            @Override
            public void onSysMsg(SessionTypeEnum sessionType, String sessionId, BaseSysMsg baseSysMsg) {
                // Recreates an empty bean if none exists, for example after a close message set it
                // to null, so the setters below don't hit null.
                if(meetingInfo == null) {
                    meetingInfo = new MeetingInfoBean();
                }
                switch(baseSysMsg.getSysType()) {
                    // The teacher opened the link feature: the view is initialised and attached.
                    case BaseSysMsg.TYPE_TECH_OPEN_CONNECTION: { // OPEN_CONNECTION
                        meetingInfo.setIs_open_lianmai(true);
                        view.init();
                        if (callback != null) {
                            callback.attachView((RemoteConferenceView) view);
                        }
                        LogUtils.logRemote("连麦", "imMessage，老师开启连麦功能OPEN_CONNECTION：25");
                    }
                    break;
                    case BaseSysMsg.TYPE_TECH_CLOSE_CONNECTION: { // CLOSE_CONNECTION
                        // Only a running session is ended. endSession then also checks that the
                        // linked student is the logged-in one. After detaching, meetingInfo is
                        // dropped, so the next message starts from an empty bean.
                        if (state == 3) {
                            endSession();
                        }
                        if (callback != null) {
                            callback.detachView((View) view);
                        }
                        meetingInfo = null;
                        LogUtils.logRemote("连麦", "imMessage，老师关闭连麦功能CLOSE_CONNECTION：26");
                    }
                    break;
                    // A student was chosen. The student and RTC auth come from the message, and
                    // notifyConnected is called without comparing the student id to the logged-in
                    // one. The session starts only if the eligibility request succeeds.
                    case BaseSysMsg.TYPE_STU_NOTIFY_CONNECTION: { // NOTIFY_CONNECTION
                        RemoteMeetingSysMsg msg = (RemoteMeetingSysMsg)baseSysMsg;
                        MeetingInfoBean.StudentBean student = new MeetingInfoBean.StudentBean();
                        student.setClass_id(msg.getClass_id());
                        student.setClass_name(msg.getClass_name());
                        student.setPortrait(msg.getPortrait());
                        student.setStudent_id(msg.getStudent_id());
                        student.setStudent_name(msg.getStudent_name());
                        meetingInfo.setLianmai_id(msg.getLianmai_id());
                        meetingInfo.setRtcAuth(msg.getRtc_auth());
                        meetingInfo.setStudent(student);
                        notifyConnected();
                        LogUtils.logRemote("连麦", "imMessage，学生连麦NOTIFY_CONNECTION：27");
                    }
                    break;
                    // A link has started for the student named in the message. The view is
                    // unfolded and shows speaker state 16, but no RTC session is started here.
                    case BaseSysMsg.TYPE_STU_CONNECTED: { // STU_CONNECTED
                        RemoteMeetingSysMsg msg = (RemoteMeetingSysMsg)baseSysMsg;
                        MeetingInfoBean.StudentBean student = new MeetingInfoBean.StudentBean();
                        student.setClass_id(msg.getClass_id());
                        student.setClass_name(msg.getClass_name());
                        student.setPortrait(msg.getPortrait());
                        student.setStudent_id(msg.getStudent_id());
                        student.setStudent_name(msg.getStudent_name());
                        meetingInfo.setStudent(student);
                        meetingInfo.setLianmai_id(msg.getLianmai_id());
                        meetingInfo.setStudent(student);
                        meetingInfo.setSeconds_after_start(msg.getSeconds_after_start());
                        meetingInfo.setIs_lianmai_go_on(true);
                        view.setFolded(false);
                        view.updateSpeakerState(16);
                        LogUtils.logRemote("连麦", "imMessage，连麦开始STU_CONNECTED：28");
                    }
                    break;
                    // Clears the running flag first. endSession acts only when the linked student
                    // is the local one.
                    case BaseSysMsg.TYPE_END_CONNECTION: { // END_CONNECTION
                        meetingInfo.setIs_lianmai_go_on(false);
                        endSession();
                        LogUtils.logRemote("连麦", "imMessage，连麦结束END_CONNECTION：51");
                    }
                    break;
                    // Example: a count of 2 with a link running gives 16, a count of 2 with no
                    // link gives 8, and a count of 0 gives 0 even while a link runs.
                    case BaseSysMsg.TYPE_NOTIFY_CONN_NUM: { // 要麦人数变化
                        RemoteMeetingSysMsg msg = (RemoteMeetingSysMsg) baseSysMsg;
                        meetingInfo.setApply_count(msg.getApply_count());
                        view.updateApplyCount(msg.getApply_count());
                        if(meetingInfo.getApply_count() > 0) {
                            if(meetingInfo.isIs_lianmai_go_on()) {
                                view.updateSpeakerState(16);
                            } else {
                                view.updateSpeakerState(8);
                            }
                        } else {
                            view.updateSpeakerState(0);
                        }
                    }
                    break;
                }
            }
        });
        //进入直播间获取学生连麦状态
        loadMeetingInfo();
    }

    /**
     * True only after onAccepted and before endSession.
     */
    public boolean isOnMic(){
        return state == 3;
    }

    /**
     * The session is created once and reused; listeners are attached only on creation. Each call
     * starts it with the current meetingInfo, including its rtcAuth.
     */
    public void startRtcSession() {
        if(rtcSession == null) {
            rtcSession = new AliRtcSession(activity);
            rtcSession.setListener(new RtcSession.SessionCallback() {
                @Override
                public void onFailure(int failureCode) {
                    // Only failure code 1 is handled; other codes are ignored.
                    if (failureCode == 1) {
                        endSession();
                        if (callback != null) {
                            callback.onStateChanged(failureCode);
                        }
                        // Example: an apply_count of 1 gives 0, so speaker state 0; an apply_count
                        // of 3 gives 2, so speaker state 8.
                        if(meetingInfo.getApply_count() - 1 <= 0) {
                            view.updateSpeakerState(0);
                        } else {
                            view.updateSpeakerState(8);
                        }
                        ToastUtils.showToastWithIcon("当前网络不佳，请检查网络并重新要麦~", null, Toast.LENGTH_SHORT, 1);
                    }
                }

                @Override
                public void onAccepted(RtcSession session) {
                    view.updateConnectState(4);
                    // The only place state becomes 3.
                    state = 3;
                }

                @Override
                public void onRemoteViewAvailable(RtcSession session, View renderView) {
                    if (callback != null) {
                        callback.onVideoToggled(true, renderView);
                    }
                }
            });
            rtcSession.setStreamsListener(new RtcSession.StreamStateCallback() {
                @Override
                public void onStreams(List<RtcSession.StreamState> streams) {
                    // Stream id "0" feeds the teacher flag and any other id feeds the student
                    // flag. With several non-"0" streams the last one wins, and a flag stays false
                    // if no stream of its kind is listed.
                    boolean teacherState = false;
                    boolean studentState = false;
                    for(RtcSession.StreamState streamState : streams) {
                        if("0".equals(streamState.streamId)) {
                            teacherState = streamState.level > 0;
                        } else {
                            studentState = streamState.level > 0;
                        }
                    }
                    view.updateVolume(teacherState, studentState);
                }
            });
        }
        rtcSession.start(meetingInfo);
    }

    /**
     * Returns early unless meetingInfo names a student whose id equals the logged-in one, so
     * messages about other students leave local state alone. The session is nulled so the next
     * startRtcSession builds a new one.
     */
    public void endSession(){
        if(meetingInfo == null || meetingInfo.getStudent() == null || !AccountManager.getInstance().getLoginStudentId().equals(meetingInfo.getStudent().getStudent_id())){
            return;
        }
        if(rtcSession != null){
            rtcSession.stop();
            rtcSession.releaseSession();
            rtcSession = null;
        }
        view.updateConnectState(0);
        state = 0;
        if(callback != null){
            callback.onEndConnection(true);
        }
    }

    /**
     * The session is released without stop() and is not nulled. Dropping callback makes later
     * async events skip host notifications.
     */
    public void release() {
        // The cancel request from stopConference is not added to this list.
        for(BaseSubscriber subscriber : subscriptions) {
            subscriber.unsubscribe();
        }
        if(rtcSession != null){
            rtcSession.releaseSession();
        }
        callback = null;
    }

    public void setCallback(RemoteConferenceCallback callback) {
        this.callback = callback;
    }

    /**
     * The eligibility request gates startRtcSession; a failure is silent and leaves state
     * unchanged.
     */
    public void notifyConnected() {
        BaseSubscriber<EmptyEntity> subscriber = new BaseSubscriber<EmptyEntity>(){

            @Override
            public void onSuccess(EmptyEntity demoEntity) {
                startRtcSession();
            }

            @Override
            public void onFailed(int code, String msg, boolean isHandled) {

            }
        };
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getConferenceApi().checkStudentEligible(roomId), subscriber));
    }
}
