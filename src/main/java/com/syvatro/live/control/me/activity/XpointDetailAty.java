/*
 * Pages records from getXpointDetail into an XpointDetailAdapter, 20 at a time. onCreate wires
 * pull-to-refresh, load-more and the empty view's retry to loadXpointPage, then starts the first
 * load with the adapter in its loading state. loadXpointPage takes a start offset: a start of 0
 * replaces the content and resets loadedCount, while any other start appends. Each response
 * advances loadedCount and turns load-more on or off by comparing it with the server's count.
 */
package com.syvatro.live.control.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.domain.response.XpointDetailResp;
import com.syvatro.live.ui.adapter.XpointDetailAdapter;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的灵晶
 */

public class XpointDetailAty extends BaseTitleBarActivity{

    private XpointDetailAdapter xpointAdapter;
    private NetSchoolRefreshLayout refreshLayout;

    /**
     * Number of records received since the last start-0 load; it is the offset requested by the
     * next load-more.
     */
    private int loadedCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, XpointDetailAty.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xpoint_detail);

        hideToolbarShadow();
        getTitleBar().setTitle("我的灵晶");

        RecyclerView rv = (RecyclerView) findViewById(R.id.xpoint_detail_rv);
        refreshLayout = (NetSchoolRefreshLayout) findViewById(R.id.xpoint_detail_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more continues from loadedCount, while refresh and the empty view's retry
                // both restart at offset 0. Only refresh passes isRefresh, which controls the
                // toasts.
                loadXpointPage(false, loadedCount);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadXpointPage(true, 0);
            }
        });
        xpointAdapter = new XpointDetailAdapter(this);
        xpointAdapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                xpointAdapter.showLoadingState();
                loadXpointPage(false, 0);
            }
        });
        rv.setAdapter(xpointAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        xpointAdapter.showLoadingState();
        loadXpointPage(false, 0);
    }

    private void loadXpointPage(final boolean isRefresh, final int start){
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        // Page size is fixed at 20 records.
        params.put("length", 20);
        // baseErrorToast receives the opposite of isRefresh, because refresh failures show their
        // own toast in onFailed instead.
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getXpointDetail(params),
                new BaseSubscriber<XpointDetailResp>() {
                    @Override
                    public void onSuccess(XpointDetailResp data) {
                        // Both finish calls run whatever triggered the load, ending whichever
                        // indicator is active.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if(start == 0) {
                            loadedCount = 0;
                            // An empty first page shows view_xpoint_empty instead of changing the
                            // items.
                            if (data.getList().size() > 0) {
                                xpointAdapter.clearItems();
                                xpointAdapter.addItems(data.getList());
                            }else {
                                View rootView = LayoutInflater.from(XpointDetailAty.this).inflate(R.layout.view_xpoint_empty, null);
                                xpointAdapter.showCustomEmptyView(rootView);
                            }
                            if(isRefresh){
                                ToastUtils.showToastById(R.string.refresh_success, null, Toast.LENGTH_SHORT, 1);
                            }
                        }else {
                            xpointAdapter.addItems(data.getList());
                        }
                        // totalCount comes from getTotal, while the paging checks below compare
                        // against getCount.
                        xpointAdapter.totalCount = data.getTotal();
                        // With a count of 45, the first page gives loadedCount 20, so load-more
                        // stays on and the next request starts at 20. The next page gives 40. A
                        // final page of 5 gives 45, so load-more is disabled and showFooter
                        // becomes true.
                        loadedCount += data.getList().size();
                        refreshLayout.setEnableLoadMore(data.getCount() > loadedCount);
                        xpointAdapter.showFooter =  !(data.getCount() > loadedCount);
                    }

                    @Override
                    public void onFailed(int code, String message, boolean isToastShown) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // After a failure, load-more stays off until a later success re-enables
                        // it. The error state is shown only when the adapter holds no data, so a
                        // failed page keeps the rows already shown.
                        refreshLayout.setEnableLoadMore(false);
                        if(xpointAdapter.getDataCount() == 0){
                            xpointAdapter.showErrorState();
                        }
                        if(isRefresh){
                            ToastUtils.showToastWithIcon("刷新失败，请稍后重试", null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                }).baseErrorToast(!isRefresh);
    }
}
