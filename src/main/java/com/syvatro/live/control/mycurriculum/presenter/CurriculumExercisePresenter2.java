/*
 * Presents in-class exercise rows that the activity has already built, so no request is made.
 * fetchLocalData remembers the list, reports success to the view and shows either the rows or the
 * empty state. getAdapter creates CurriculumExerciseAdapter lazily from the view's context, so
 * injectView must come first. The adapter's retry button replays fetchLocalData with the last
 * remembered list.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.EmptyTipViewConfig.OnRefreshClickListener;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumBaseAdapter;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumExerciseAdapter;
import com.syvatro.live.domain.common.LessonQuestionBean;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.List;

/**
 * 课上练习列表
 */

public class CurriculumExercisePresenter2 implements MyCurriculumListContract2.CurriculumListPresenter<LessonQuestionBean> {

    private MyCurriculumListContract2.CurriculumListView mView;

    private CurriculumBaseAdapter<LessonQuestionBean> mAdapter;
    /**
     * Last list passed to fetchLocalData, which the retry button redisplays; before any fetch it
     * is null, and replaying that shows the empty state.
     */
    private List<LessonQuestionBean> mLessons;

    @Override
    public void injectView(MyCurriculumListContract2.CurriculumListView v) {
        mView = v;
    }

    @Override
    public void fetchLocalData(boolean pullToRefresh, List<LessonQuestionBean> lessonQuestionBeans) {
        mLessons = lessonQuestionBeans;
        // onSuccess is called on every call, even for an empty list, since nothing is fetched that
        // could fail.
        mView.onSuccess();
        if (lessonQuestionBeans!= null && !lessonQuestionBeans.isEmpty()) {
            mAdapter.showContent();
            mAdapter.setData(lessonQuestionBeans);
        } else {
            mAdapter.showEmpty();
        }
        // Only the activity's pull-down passes true, so resumes and retries stay silent.
        if(pullToRefresh){
            ToastUtils.show(R.string.refresh_success, null, 0, 1);
        }
    }


    @Override
    public void fetchData(boolean pullToRefresh, String courseId) {

    }

    @Override
    public void itemOnClick(LessonQuestionBean questionBean) {

    }

    @Override
    public CurriculumBaseAdapter<LessonQuestionBean> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CurriculumExerciseAdapter(mView.getContext());
            mAdapter.getStatusView().setOnRefreshClickListener(new OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    fetchLocalData(false, mLessons);
                }
            });
        }
        return mAdapter;
    }


}
