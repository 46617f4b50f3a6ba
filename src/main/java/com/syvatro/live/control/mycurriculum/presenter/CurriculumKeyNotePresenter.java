/*
 * Requests a curriculum's in-class exercise list with the login token and reports only the outcome
 * to an IKeyNoteView. fetchData registers the subscriber with the view. A failure calls
 * onFail(true) and a success calls onSuccess, and no list is passed to the view. injectView must
 * be called before fetchData.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import com.syvatro.live.domain.response.ExerciseListResp;
import com.syvatro.live.domain.response.KeyNotesListBean;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;

public class CurriculumKeyNotePresenter implements MyCurriculumKeyNoteContract.CurriculumListPresenter<KeyNotesListBean> {

    private MyCurriculumKeyNoteContract.IKeyNoteView mView;

    @Override
    public void injectView(MyCurriculumKeyNoteContract.IKeyNoteView view) {
        mView = view;
    }

    @Override
    public void fetchData(String curriculumId) {
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getInClassExerciseList(AccountManager.getInstance().getLoginToken(), curriculumId), new BaseSubscriber<ExerciseListResp>() {
            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // Always passes true, so every failure asks the view to show its tip.
                mView.onFail(true);
            }

            @Override
            public void onSuccess(ExerciseListResp exerciseListResp) {
                mView.onSuccess();
                exerciseListResp.getLessons();
            }
        });
        mView.addRetrofitTask(subscriber);
    }
}
