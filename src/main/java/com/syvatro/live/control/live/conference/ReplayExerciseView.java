/*
 * Callbacks through which ReplayExercisePresenter delivers the question list, the
 * TimuTikuSubmittedEntity from a submission and their errors, and receives each request's
 * subscriber in addSubscriber.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;

public interface ReplayExerciseView {

    void showCurriculumTimu(CurriculumTimuBean resp);

    void showCurriculumError(int errCode, String msg, boolean handled);

    void onSubmitSuccess(TimuTikuSubmittedEntity resp);

    void showSubmitError(int errCode, String msg, boolean handled);

    void addSubscriber(BaseSubscriber subscriber);

}
