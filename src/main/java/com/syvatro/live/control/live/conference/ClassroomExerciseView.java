/*
 * Callbacks through which ClassroomExercisePresenter delivers question lists, manual and automatic
 * submission results, and their errors. addSubscriber receives each request's subscriber so the
 * implementer can hold it.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;

public interface ClassroomExerciseView {
    void showCurriculumTimu(CurriculumTimuBean resp);

    void showCurriculumError(int errCode, String msg, boolean handled);

    void onSubmitSuccess(SubmitResultResp resp);

    void onAutoSubmitSuccess(SubmitResultResp resp);

    void showAutoSubmitError(int errCode, String msg, boolean handled);

    void showSubmitError(int errCode, String msg, boolean handled);

    void addSubscriber(BaseSubscriber subscriber);

}
