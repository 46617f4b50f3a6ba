/*
 * Pairs a key-note presenter, which takes its view and fetches by curriculum id, with the view it
 * drives; the view keeps running requests and receives the outcome.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.content.Context;

import com.syvatro.live.api.network.BaseSubscriber;

public interface MyCurriculumKeyNoteContract {

    interface CurriculumListPresenter<T> {
        void injectView(IKeyNoteView view);
        void fetchData(String curriculumId);
    }

    interface IKeyNoteView {
        void addRetrofitTask(BaseSubscriber subscription);
        void onFail(boolean showTips);
        void onSuccess();
        Context getContext();
        String getCurriculumId();
    }
}
