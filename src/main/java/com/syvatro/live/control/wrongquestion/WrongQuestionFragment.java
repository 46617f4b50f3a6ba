/*
 * Lists, for one subject, the courses that have wrong questions. subjectCode comes from the
 * fragment arguments. onActivityCreated wires the RecyclerView, adapter and pull-to-refresh
 * header, then starts a load with isRefresh false. Pull-to-refresh and the empty-tip retry both
 * reload with isRefresh true. Each successful response replaces the whole list.
 */
package com.syvatro.live.control.wrongquestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.domain.wrongquestion.CurriculumListResp;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 错题本，按科目加载课程列表
 */
public class WrongQuestionFragment extends BaseFragment{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CurriculumListAdapter adapter;
    private String subjectCode;

    /**
     * isRefresh selects the feedback. When true, success and failure each show a toast and
     * baseErrorToast(!isRefresh) turns off the base error toast. When false, the base toast stays
     * on and a failure puts the adapter into its error state. Both outcomes finish refresh and
     * load-more so the header stops.
     */
    private void loadCurriculumList(final boolean isRefresh) {
        addRequest(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getWrongQuestionService().getWrongQuestionCurriculumList(subjectCode),
                new BaseSubscriber<CurriculumListResp>() {
                    @Override
                    public void onSuccess(CurriculumListResp data) {
                        if (isRefresh) {
                            ToastUtils.showToastById(R.string.ysf_ptr_refresh_succeed, null, Toast.LENGTH_SHORT, 1);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Clearing before adding replaces the list instead of appending, and
                        // notifyDataSetChanged redraws every row.
                        adapter.clearItems();
                        adapter.addItems(data.getCurriculum_list());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean errorToast) {
                        if (isRefresh) {
                            ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                        } else {
                            adapter.showErrorState();
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                    }).baseErrorToast(!isRefresh));
    }

    public static WrongQuestionFragment newInstance(String subjectCode) {
        WrongQuestionFragment fragment = new WrongQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectCode", subjectCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments subjectCode stays null and the request is sent with null.
        if(getArguments()!=null){
            subjectCode = getArguments().getString("subjectCode");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CurriculumListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The empty text and retry listener are set on the adapter's empty tip before
        // showEmptyState displays it.
        adapter.getEmptyTipView().emptyText = getString(R.string.wrong_questions_empty);
        adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                loadCurriculumList(true);
            }
        });
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCurriculumList(true);
            }
        });
        // The list starts in its empty state and stays there until a response replaces the items
        // or a failure shows the error state.
        adapter.showEmptyState();
        loadCurriculumList(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of simple_refresh_recyclerview to be a SmartRefreshLayout,
        // which is also returned as the fragment's view.
        refreshLayout = (SmartRefreshLayout) inflater.inflate(R.layout.simple_refresh_recyclerview, container, false);
        recyclerView = refreshLayout.findViewById(R.id.wrong_questions_rv);
        return refreshLayout;
    }

    @Override
    public String getTagName() {
        return null;
    }
}
