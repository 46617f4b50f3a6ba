/*
 * Shows a paged list of recommended curricula in a pull-to-refresh RecyclerView. newInstance
 * stores a curriculum id list and a subject code as arguments, and onActivityCreated reads them
 * before wiring refresh and load-more to requestCurriculumList. A request with id 0 fetches the
 * first page and replaces the adapter's items. Any other id appends the next page, and each
 * non-empty response advances the lastId cursor. Failures go to onLoadFailed, and both the success
 * and failure paths end the refresh and load-more animations.
 */
package com.syvatro.live.control.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshFooter;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.discovery.adapter.RecommendCurriculumAdapter;
import com.syvatro.live.domain.request.RecommendCurriculumListReq;
import com.syvatro.live.domain.response.RecommendCurriculumListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class RecommendCurriculumFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView      recyclerView;
    private RecommendCurriculumAdapter adapter;
    /**
     *  最后一条记录id,第一页传入0
     */
    private int lastId;
    /**
     * Read from the arguments and sent unchanged with every request, together with subjectCode.
     */
    private ArrayList<String> curriculumIds;
    private int subjectCode;

    public RecommendCurriculumFragment() {

    }

    /**
     * The keys "curriculumList" and "subjectCode" must match the ones read in onActivityCreated,
     * or the values are lost.
     */
    public static Fragment newInstance(ArrayList<String> list,int subjectCode){
        Fragment fragment =new RecommendCurriculumFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("curriculumList",list);
        bundle.putInt("subjectCode",subjectCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_comm_refresh_list,container,false);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recyclerView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // If there are no arguments, curriculumIds stays null and subjectCode stays 0, and
        // requests are sent with those values.
        if(null != bundle) {
            curriculumIds = bundle.getStringArrayList("curriculumList");
            subjectCode = bundle.getInt("subjectCode");
        }

        // The retry callback reloads from id 0, the same as a pull-down refresh.
        new EmptyTipController(getContext()).setRefreshListener(new EmptyTipController.RefreshListener() {
            @Override
            public void onRefresh() {
                requestCurriculumList(0);
            }
        });
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new NetSchoolRefreshFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
//                下拉刷新
                requestCurriculumList(0);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the cursor from the last page that loaded, so a failed load-more can be
                // retried without skipping data.
                requestCurriculumList(lastId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecommendCurriculumAdapter(getContext());
        recyclerView.setAdapter(adapter);
        requestCurriculumList(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is told true only in SCROLL_STATE_IDLE, and false while the list is
                // dragging or settling.
                adapter.setScrollIdle(newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });
        // The loading placeholder stays until the first response replaces it with items, the empty
        // state or the error state.
        adapter.showLoadingState();
    }

    /**
     * Chooses between a full-screen error and a toast. For example, a failed refresh while 10 rows
     * are shown keeps those rows and toasts "刷新失败"; a failure while the adapter reports 0 rows
     * shows the error state instead.
     */
    private void onLoadFailed(int lastId){
        if(adapter.getItemCount() == 0){
            adapter.showErrorState();
        }else{
            if(lastId == 0){
                ToastUtils.showToastWithIcon("刷新失败，请稍后重试",null,Toast.LENGTH_SHORT,
                        1);
            }else{
                ToastUtils.showToastWithIcon("加载更多失败，请稍后重试",
                        null,Toast.LENGTH_SHORT,1);
            }
        }
        // Both finish calls run whichever gesture started the request, so one handler serves
        // refresh and load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void requestCurriculumList(int lastId){
        RecommendCurriculumListReq req = new RecommendCurriculumListReq();
        // The city code is only sent for a logged-in user; otherwise the request leaves it unset.
        if(AccountManager.getInstance().hasUserLogined()) {
            req.setCity_code(AccountManager.getInstance().getLoginUser().getStudentInfo().getStudentLocation().getId());
        }
        req.setLast_id(lastId);
        req.setSubject_code(subjectCode);
        req.setCurriculum_id_list(curriculumIds);
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getRecommendCurriculumList(req), new BaseSubscriber<RecommendCurriculumListResp>() {
            @Override
            public void onSuccess(RecommendCurriculumListResp result) {
                // An empty page resets the list to the empty state only on the first page. An
                // empty later page changes nothing, and lastId does not advance.
                if(result.getCurriculum_list() == null || result.getCurriculum_list().isEmpty()){
                    //空布局
                    if(lastId == 0) {
                        adapter.showEmptyState();
                    }
                } else {
                    // Clearing first makes a refresh replace the old rows instead of appending
                    // duplicates.
                    if(lastId == 0){
                        adapter.clearItems();
                    }
                    // When the server reports no more data, load-more is turned off and the
                    // adapter is told so it can add its footer row.
                    refreshLayout.setEnableLoadMore(!result.isNo_more_data());
                    adapter.setNoMoreData(result.isNo_more_data());
                    adapter.addItems(result.getCurriculum_list());
                    adapter.notifyDataSetChanged();
                    // The qualified name is needed because the parameter lastId shadows the field.
                    RecommendCurriculumFragment.this.lastId = result.getLast_id();
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean isNetError) {
                // Passes the request's own id, so 0 marks a failed refresh and anything else a
                // failed load-more.
                onLoadFailed(lastId);
            }
        }).baseErrorToast(false));
    }

    @Override
    public String getTagName() {
        return null;
    }
}
