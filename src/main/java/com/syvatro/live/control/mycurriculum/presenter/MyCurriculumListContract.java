/*
 * Defines the presenter and view pair shared by the curriculum list screens. A presenter gets its
 * view through injectView, supplies the adapter of T items, fetches by curriculum id and handles
 * taps, while the view keeps requests and gets the outcome.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.content.Context;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;

public interface MyCurriculumListContract {

    interface CurriculumListPresenter<T> {
        void injectView(CurriculumListView view);

        CurriculumAdapter<T> getAdapter();

        void fetchData(boolean pullToRefresh, String curriculumId);

        void itemOnClick(T bean);
    }

    interface CurriculumListView {
        void addRetrofitTask(BaseSubscriber subscription);
        void onFail();
        void onSuccess();
        Context getContext();
        String getCurriculumId();
    }
}
