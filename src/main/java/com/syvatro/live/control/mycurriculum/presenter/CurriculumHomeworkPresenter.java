/*
 * Loads a curriculum's after-class homework list for the logged-in user into a lazily built
 * HomeworkAdapter and routes each tapped item to an answer page, result page, spoken guide, dialog
 * or web page. injectView has to come first, and getAdapter must run before any response arrives,
 * since the callbacks use both mView and mAdapter. fetchData registers its subscriber with the
 * view, and the adapter's empty-tip refresh button re-runs fetchData with pullToRefresh false.
 * Unlike the other list presenters here, a pull-to-refresh toasts on success as well as on
 * failure.
 */
package com.syvatro.live.control.mycurriculum.presenter;

import android.app.Dialog;
import android.widget.Toast;

import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumAdapter;
import com.syvatro.live.control.mycurriculum.adapter.HomeworkAdapter;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.image.pager.TimuSubjectiveActivity;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuSpokenGuideActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.response.HomeworkListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 作业presenter
 */

public class CurriculumHomeworkPresenter implements MyCurriculumListContract.CurriculumListPresenter<HomeworkListResp.LessonsBean> {

    private MyCurriculumListContract.CurriculumListView mView;
    private CurriculumAdapter<HomeworkListResp.LessonsBean> mAdapter;

    @Override
    public void injectView(MyCurriculumListContract.CurriculumListView view) {
        mView = view;
    }

    @Override
    public void fetchData(final boolean pullToRefresh, String curriculumId) {
        // Requests the after-class exercise list with the login token; the callbacks run later,
        // when it answers.
        BaseSubscriber subscriber = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getAfterClassExerciseList(AccountManager.getInstance().getLoginToken(), curriculumId), new BaseSubscriber<HomeworkListResp>() {
            @Override
            public void onFailed(int statusCode, String msg, boolean isNetWorkError) {
                // Homework already on screen stays after a failed request; the error state appears
                // only when the list is empty.
                if (mAdapter.getDataCount() == 0) {
                    mAdapter.showErrorState();
                }
                if (pullToRefresh) {
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
                mView.onFail();
            }

            @Override
            public void onSuccess(HomeworkListResp homeworkListResp) {
                mView.onSuccess();
                List<HomeworkListResp.LessonsBean> homeworkList = homeworkListResp.getLessons();
                // A null or empty lesson list shows the empty state; otherwise the old items are
                // cleared first, so a refresh replaces them rather than appending duplicates.
                if (homeworkList == null || homeworkList.isEmpty()) {
                    mAdapter.showEmptyState();
                } else {
                    mAdapter.clearItems();
                    mAdapter.addItems(homeworkList);
                }
                // The success toast follows either branch, so a pull-to-refresh that returns no
                // homework still reports success.
                if (pullToRefresh) {
                    ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                }
            }
        });
        mView.addRetrofitTask(subscriber);
    }

    @Override
    public CurriculumAdapter<HomeworkListResp.LessonsBean> getAdapter() {
        // Created once; the refresh listener reads the curriculum id from the view when clicked.
        if (mAdapter == null) {
            mAdapter = new HomeworkAdapter(mView.getContext());
            mAdapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
                @Override
                public void onRefreshOnClick() {
                    fetchData(false, mView.getCurriculumId());
                }
            });
        }
        return mAdapter;
    }

    @Override
    public void itemOnClick(HomeworkListResp.LessonsBean bean) {
        // Taps act only on lessons of type 5, and the checks run subjective first, then spoken,
        // then everything else, so a bean flagged as both subjective and spoken takes the
        // subjective branch.
        if (bean.getLesson_type() == 5) {
            if (bean.isSubjectvieTimu()) { // 主观题
                // Status 1 opens the subjective page unless the item is overtime; an overtime item
                // gets a dialog whose single button just dismisses it, and nothing is opened.
                if (bean.getHomework_status() == 1) {
                    if (bean.isOverTime()) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(mView.getContext());
                        builder.setMessage(R.string.subjective_over_time_tip);
                        builder.setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        TimuSubjectiveActivity.start(mView.getContext(), bean.getId());
                    }
                } else if (bean.getHomework_status() == 2 || bean.getHomework_status() == 3 || bean.getHomework_status() == 4) {
                    GetCodeWebActivity.start(mView.getContext(), WebUrls.getMainUrl()+"subjective/"+bean.getId());
                }
            } else if (bean.isSpokenTimu()) { //口语试题

                // Both branches open the spoken guide with 18, the id, the title and the count;
                // the last flag is false only for status 1 and true for every other status.
                if (bean.getHomework_status() == 1) {
                    TimuSpokenGuideActivity.start(mView.getContext(), 18, bean.getId(), bean.getTitle(), bean.getNum(), false);
                } else {
                    TimuSpokenGuideActivity.start(mView.getContext(), 18, bean.getId(), bean.getTitle(), bean.getNum(), true);
                }

            } else {
                // For the remaining types, source 0 uses the image pages with the curriculum id
                // and source 2 uses the question-bank pages with an empty string; any other source
                // opens nothing.
                if (bean.getHomework_status() == 1) { // 未作答
                    if (bean.getSource() == 0) {
                        TimuImagePagerActivity.start(mView.getContext(), 5, mView.getCurriculumId(), bean.getId(), 0,false,false);
                    } else if (2 == bean.getSource()) { //题库
                        TimuTikuPagerActivity.start(mView.getContext(), 5, "", bean.getId(), 0,false,false);
                    }
                } else if (bean.getHomework_status() == 2) {
                    if (bean.getSource() == 0) {
                        TimuImageAnswerResultActivity.start(mView.getContext(), 5, mView.getCurriculumId(), bean.getId());
                    } else if (2 == bean.getSource()) { //题库
                        TimuTikuAnswerResultActivity.start(mView.getContext(), 5, "", bean.getId());
                    }
                }
            }
        }

    }

}
