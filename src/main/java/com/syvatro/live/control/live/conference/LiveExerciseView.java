/*
 * Callbacks through which LiveExercisePresenter delivers the question list, the
 * TimuTikuSubmittedEntity from a submission and their errors, and receives each request's
 * subscriber in addSubscriber.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;

public interface LiveExerciseView {

    void showCurriculumTimu(CurriculumTimuBean resp);

    void showCurriculumError(int errCode, String msg, boolean handled);

    void onSubmitSuccess(TimuTikuSubmittedEntity Entity);

    void showSubmitError(int errCode, String msg, boolean handled);

    void addSubscriber(BaseSubscriber subscriber);

}
