/*
 * Declares the same callbacks as ClassroomExerciseView, with identical signatures, as a separate
 * type. ClassroomExercisePresenter accepts only ClassroomExerciseView, so implementing this
 * interface alone does not let a class receive its results.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;

public interface ClassroomSubmitView {
    void showCurriculumTimu(CurriculumTimuBean resp);

    void showCurriculumError(int errCode, String msg, boolean handled);

    void onSubmitSuccess(SubmitResultResp resp);

    void onAutoSubmitSuccess(SubmitResultResp resp);

    void showAutoSubmitError(int errCode, String msg, boolean handled);

    void showSubmitError(int errCode, String msg, boolean handled);

    void addSubscriber(BaseSubscriber subscriber);

}
