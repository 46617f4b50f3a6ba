/*
 * Loads the lesson's homework questions from the curriculum API, using the lesson id given at
 * construction, and fills a CurriculumHomeworkAdapter with them. fetchLocalData builds the request
 * callback and hands it to the view through addRetrofitTask. The outcome is reported back through
 * onSuccess or onFail. getAdapter creates the adapter lazily from the view's context, so
 * injectView must run first. fetchLocalData must follow getAdapter, because both callbacks use
 * mAdapter.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.EmptyTipViewConfig.OnRefreshClickListener;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumBaseAdapter;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumHomeworkAdapter;
import com.syvatro.live.domain.common.HomeWorkQuestionBean;
import com.syvatro.live.domain.common.LessonQuestionBean;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.List;

/**
 * 课后作业
 */

public class CurriculumHomeworkPresenter2 implements MyCurriculumListContract2.CurriculumListPresenter<HomeWorkQuestionBean.ListBean> {

    private MyCurriculumListContract2.CurriculumListView mView;
    private String mLessonId;

    private CurriculumBaseAdapter<HomeWorkQuestionBean.ListBean> mAdapter;
    private List<LessonQuestionBean> mLessons;

    public CurriculumHomeworkPresenter2(String lessonId) {
        mLessonId = lessonId;
    }


    @Override
    public void injectView(MyCurriculumListContract2.CurriculumListView v) {
        mView = v;
    }

    @Override
    public CurriculumBaseAdapter<HomeWorkQuestionBean.ListBean> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CurriculumHomeworkAdapter(mView.getContext());
            mAdapter.getStatusView().setOnRefreshClickListener(new OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    // The retry button reloads without the pull-down toast.
                    fetchLocalData(false, null);
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void fetchLocalData(final boolean pullToRefresh, final List<HomeWorkQuestionBean.ListBean> lessonQuestionBeans) {

        RequestCallback callback = KRetrofit.request(KRetrofit.getInstance().getApiProvider().getCurriculumApi().getHomeworkQuestions(mLessonId), new RequestCallback<HomeWorkQuestionBean>() {
            @Override
            public void onSuccess(HomeWorkQuestionBean homeWorkQuestionBean) {
                mView.onSuccess();
                List<HomeWorkQuestionBean.ListBean> questionBeans = homeWorkQuestionBean.getList();
                ((CurriculumHomeworkAdapter) mAdapter).setHomeworkInfo(homeWorkQuestionBean.getNum(), homeWorkQuestionBean.getTitle(), mLessonId);
                if (questionBeans != null && !questionBeans.isEmpty()) {
                    mAdapter.showContent();
                    mAdapter.setData(questionBeans);
                } else {
                    mAdapter.showEmpty();
                }
                if (pullToRefresh) {
                    ToastUtils.show(R.string.refresh_success, null, 0, 1);
                }
            }

            @Override
            public void onFailed(int errCode, String errInfo,boolean isNetError) {
                // Existing rows stay on screen after a failed reload; only an empty adapter
                // switches to the error view, whose retry button calls fetchLocalData again.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showError();
                }
                if (pullToRefresh) {
                    ToastUtils.show(R.string.refresh_error, null, 0, 1);
                }
                // Reported to the view on every failure, whether or not it came from a pull-down.
                mView.onFail();
            }
        });
        mView.addRetrofitTask(callback);

    }




    @Override
    public void fetchData(boolean pullToRefresh, String courseId) {

    }

    @Override
    public void itemOnClick(HomeWorkQuestionBean.ListBean listBean) {

    }

}
