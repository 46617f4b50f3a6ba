/*
 * Callbacks by which LiveExamPresenter reports exam questions, answer and paper submission, and
 * exam status. Each success method is paired with an error method that carries the code, message
 * and handled flag.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;

public interface LiveExamView {

    void showExamTimu(LiveExamTimuInfo resp);

    void showExamTimuError(int errCode, String msg, boolean handled);

    void onExamAnswersSubmitted();

    void showExamSubmitError(int errCode, String msg, boolean handled);

    void showExamPaperSubmitError(int errCode, String msg, boolean handled);

    void onExamSubmitted();

    /**
     * LiveExamPresenter passes only true for isStartPolled.
     */
    void showExamStatus(boolean isStartPolled, LiveExamStatusInfo status);

    //考试状态加载失败
    void showExamStatusError(boolean isStartPolled, int errCode, String msg, boolean handled);

    void onExamStatusPolled(LiveExamStatusInfo status);

    void addSubscriber(BaseSubscriber subscriber);

}
