/*
 * Methods a live room screen exposes to the code that drives it. They cover room state changes
 * such as start, end, bans, kick checks and network errors, exercise and exam data to display, and
 * addSubscriber for keeping request subscribers.
 */
package com.syvatro.live.control.live.conference;

import android.content.Context;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.common.sysmsg.CRQuestionSysMsg;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.live.box.UnGotBoxEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;

public interface LiveRoomView {

    Context getContext();

    void dealUnGotBoxInfo(UnGotBoxEntity resp);

    void isBaned(boolean isbaned);

    void isChatRoomBaned(boolean isbaned);

    void startLive();

    void showTipsWhenLiveNotBegin();

    void showLiveEnd();

    void showNetError();

    void joinLiveRoomSuccess();

    /**
     * Receives a heartbeat error code, from which the implementer decides whether the user was
     * kicked.
     */
    void judgeIfKicked(int heartErrorCode);

    void showLoading();


    void updateLiveStatus();

    void resetfintion();

    void setKttFragmentData(CurriculumTimuBean curriculumTimuBean);

    void updateEnteringTestStatus(CurriculumTimuBean timuBean);

    void updateHomeWorkStatus(CurriculumTimuBean timuBean);

    void showClassroomQuestion(CRQuestionSysMsg msg);

    void getMaxComboResult(boolean success, int maxComboCount, boolean isNumOne);

    void showKttFragment(boolean show);

    void setKttType(int i);

    void showKttSoundFragment(boolean show);

    /**
     * Takes the whole LiveExamStatusInfo, the same type LiveExamPresenter passes to
     * showExamStatus.
     */
    void startExamStartTimer(LiveExamStatusInfo statusInfo);

    void updateChatRoomMvp();

    void updateViewsStatus();

    void showPointTutorCustomMsg(String content, int numXpoint);


    void keyPointUpload(boolean success);

    /**
     * Receives a request's subscriber so the screen can hold it alongside its own lifecycle.
     */
    void addSubscriber(BaseSubscriber subscription);



}
