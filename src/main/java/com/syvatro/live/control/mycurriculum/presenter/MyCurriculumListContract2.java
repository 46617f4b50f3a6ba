/*
 * Pairs a list screen with its presenter. The view supplies context and the curriculum id,
 * registers requests, and is told through onSuccess or onFail when a load ends. The presenter
 * supplies the adapter and fills it.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.content.Context;

import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumBaseAdapter;

import java.util.List;

/**
 * 我的课程列表   契约类
 */


public interface MyCurriculumListContract2 {
    interface CurriculumListView {
        String getCurriculumId();
        Context getContext();

        /**
         * 添加请求任务
         *
         * @param callback 任务
         */
        void addRetrofitTask(RequestCallback callback);

        void onFail();

        void onSuccess();
    }


    /**
     * T is the adapter's item type: LessonQuestionBean in CurriculumExercisePresenter2 and
     * HomeWorkQuestionBean.ListBean in CurriculumHomeworkPresenter2.
     */
    interface CurriculumListPresenter<T>{
        void injectView(CurriculumListView view);

        CurriculumBaseAdapter<T> getAdapter();

        /**
         * In both shown presenters, pullToRefresh true adds a toast once the load completes.
         */
        void fetchLocalData(boolean pullToRefresh, List<T> lessonQuestionBeans);

        void fetchData(boolean pullToRefresh, String courseId);

        void itemOnClick(T listBean);
    }

}
