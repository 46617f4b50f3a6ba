/*
 * Shows material lists split into group tabs, with pull-to-refresh and cursor-based load-more. On
 * create it requests the group list, builds a scrollable tab strip with an extra leading "全部"
 * entry, then requests the first page of the first group's materials. Each accepted materials
 * response is cached per group id, in materialsCache for items and lastRespCache for cursor and
 * end flag, so switching back to a loaded tab redraws from memory without a request.
 * selectedGroupId and lastId are shared by every handler; responses for a group that is no longer
 * selected are dropped.
 */
package com.syvatro.live.control.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshFooter;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.common.widget.titlebar.TitleBarView;
import com.syvatro.live.control.discovery.adapter.DonateMaterialAdapter;
import com.syvatro.live.control.discovery.widget.ObservableTabLayout;
import com.syvatro.live.domain.response.MaterialGroupResp;
import com.syvatro.live.domain.response.MaterialListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.player.callback.ViewChangeListener;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DonateMaterialAty extends BaseActivity {

    /**
     * Hidden in initView and made visible only at the end of setupTabs, so the strip never appears
     * before the groups have loaded.
     */
    private ObservableTabLayout tabLayout;

    private SmartRefreshLayout refreshLayout;
    private DonateMaterialAdapter adapter;
    /**
     * Group id to the items shown for that group; a first-page load replaces the entry, and a
     * load-more appends to it.
     */
    private Map<String, List<MaterialListResp.ListBean>> materialsCache = new HashMap<>();
    /** Keyed by group id. The most recent material response of each group, for its cursor. */
    private Map<String, MaterialListResp> lastRespCache = new HashMap<>();

    /**
     * Stays null until a non-empty group list arrives, so the refresh and retry handlers use null
     * to decide between reloading groups and reloading materials.
     */
    private List<MaterialGroupResp.ListBean> groups;
    private View leftShadow;
    private View rightShadow;
    /**
     * Id of the tab in view; each materials response compares the group id it was requested for
     * against this and is ignored when they differ.
     */
    private String selectedGroupId;

    /**
     * Cursor for the next page, taken from the last accepted response's last_id, restored from
     * lastRespCache on a tab switch, and sent by load-more.
     */
    private int lastId;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the window and the content
        // view are created.
        setTheme(R.style.BaseTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials);
        StatusBarUtils.setLightStatusBar(this, false);
        initView();
        // The list shows its loading state while the group request is in flight; loadGroups
        // replaces it with content, empty or error.
        adapter.showLoadingState();
        loadGroups();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.material_refresh_layout);
        leftShadow = findViewById(R.id.material_more_tab_leftshadow);
        rightShadow = findViewById(R.id.material_more_tab_rightshadow);
        tabLayout = findViewById(R.id.material_tab_layout);
        tabLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tabLayout, View.GONE);
        RecyclerView recyclerView = findViewById(R.id.materials_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DonateMaterialAdapter(this);
        // The retry button of the empty/error view uses the same branching as pull-to-refresh:
        // groups first if they never loaded, otherwise the selected group's first page.
        adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                if (groups != null) {
                    loadMaterials(false, selectedGroupId, 0);
                } else {
                    loadGroups();
                }
            }
        });
        // Default empty text until a tab is selected, when onTabSelected swaps in that group's
        // name.
        adapter.getEmptyTipView().emptyText = getString(R.string.material_not_upload, "资料");
        recyclerView.setAdapter(adapter);
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.setTitle("福利资料");
        titleBarView.getTitleView().setTextColor(Color.WHITE);
        titleBarView.getLeftImage().setImageResource(R.drawable.selector_title_back_white);
        ((ViewGroup.MarginLayoutParams) titleBarView.getLayoutParams()).topMargin = ScreenUtils.getStatusBarHeight(this);
        titleBarView.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        refreshLayout.setRefreshFooter(new NetSchoolRefreshFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the cursor of the last accepted response for the selected group.
                loadMaterials(true, selectedGroupId, lastId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (groups != null) {
                    loadMaterials(false, selectedGroupId, 0);
                } else {
                    loadGroups();
                }
            }
        });
    }

    /**
     * Mutates the passed list by inserting the "全部" bean at index 0, so tab positions line up with
     * list indexes.
     */
    private void setupTabs(List<MaterialGroupResp.ListBean> tabs) {
        // Prepend an "all" group with id "0"
        MaterialGroupResp.ListBean allBean = new MaterialGroupResp.ListBean();
        allBean.setName("全部");
        allBean.setId("0");
        tabs.add(0, allBean);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();

            tab.setCustomView(R.layout.tab_donate_material_group);
            TextView title;
            if (tab.getCustomView() != null) {
                title = tab.getCustomView().findViewById(R.id.tab_textview);
                title.setText(tabs.get(i).getName());
                // The first tab is selected automatically when it is added, before the selection
                // listener below is attached, so its enlarged text size has to be set here by
                // hand.
                if (i == 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_16));
                }
            }

            tabLayout.addTab(tab);
        }

        tabLayout.setViewChangeListener(new ViewChangeListener() {
            @Override
            public void onOverScrolled(View view, int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // The left shadow is hidden only at the start of the strip, where scrollX is 0.
                leftShadow.setVisibility(scrollX == 0 ? View.GONE : View.VISIBLE);
                VdsAgent.onSetViewVisibility(leftShadow, scrollX == 0 ? View.GONE : View.VISIBLE);
                rightShadow.setVisibility(clampedX && scrollX != 0 ? View.GONE : View.VISIBLE);
                VdsAgent.onSetViewVisibility(rightShadow, clampedX && scrollX != 0 ? View.GONE : View.VISIBLE);
                // Measures the last tab in window coordinates to decide whether its right edge
                // lies past the visible width.
                View customView = tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView();
                if (customView != null) {
                    int[] position1 = new int[2];
                    customView.getLocationInWindow(position1);
                    Log.e("DonateMaterialAty", "onOverScroll: " + position1[0]);
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    // Show the right shadow while the last tab is not fully visible
                    if (position1[0] - 2 > view.getWidth() - customView.getWidth()) {
                        rightShadow.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(rightShadow, View.VISIBLE);
                    } else {
                        rightShadow.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rightShadow, View.GONE);
                    }
                }
            }
        });

        tabLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tabLayout, View.VISIBLE);
        // No indicator drawable, so selection is shown only by the 16 versus 14 text size.
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        View lastTabParent = (View) tabLayout.getTabAt(tabLayout.getTabCount() - 1).getCustomView().getParent();
        // Delayed so the check runs once the tabs have had time to be laid out, as widths and
        // positions read before layout are zero.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Right edge is x plus width: a tab at x 900 that is 250 px wide ends at 1150,
                // past a 1080 px strip, so the right shadow appears.
                if (lastTabParent.getWidth() + lastTabParent.getX() > tabLayout.getWidth()) {
                    rightShadow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rightShadow, View.VISIBLE);
                }
            }
        }, 300);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_textview);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_16));
                adapter.getEmptyTipView().emptyText = getString(R.string.material_not_upload, groups.get(tab.getPosition()).getName());
                selectedGroupId = groups.get(tab.getPosition()).getId();
                List<MaterialListResp.ListBean> cache = materialsCache.get(selectedGroupId);
                // A non-empty cache restores cursor, footer and load-more from the stored response
                // and redraws without a request; a missing or empty cache shows loading and
                // fetches page 0.
                if (cache != null && cache.size() > 0) {
                    MaterialListResp lastResp = lastRespCache.get(selectedGroupId);
                    if (lastResp != null) {
                        lastId = lastResp.getLast_id();
                        adapter.setHasFooter(lastResp.isNo_more_data());
                        refreshLayout.setEnableLoadMore(!lastResp.isNo_more_data());
                    }
                    adapter.clearItems();
                    adapter.addItems(cache);
                } else {
                    adapter.showLoadingState();
                    loadMaterials(false, selectedGroupId, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_textview);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_14));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * gradeId stays null for a logged-out user and is sent as null.
     */
    private void loadGroups() {
        String gradeId = null;
        if (AccountManager.getInstance().hasUserLogined()) {
            gradeId = AccountManager.getInstance().getLoginUser().getStudentInfo().getGrade().getId();
        }
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getMaterialApi().getMaterialGroupNames(gradeId), new BaseSubscriber<MaterialGroupResp>() {
            @Override
            public void onSuccess(MaterialGroupResp resp) {
                // On a null or empty list, groups stays null, so the next refresh or retry
                // requests groups again.
                if (resp.getList() != null && !resp.getList().isEmpty()) {
                    groups = resp.getList();
                    setupTabs(resp.getList());
                    // Reads index 0 after setupTabs, which holds the "全部" entry with id "0" when
                    // getList returns the list setupTabs changed.
                    selectedGroupId = resp.getList().get(0).getId();
                    loadMaterials(false, selectedGroupId, 0);
                } else {
                    adapter.showEmptyState();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailed(int code, String message, boolean baseToastShowed) {
                adapter.showErrorState();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    /**
     * loadMore true appends a page, false replaces the list; the lastId parameter shadows the
     * field, and 0 requests the first page.
     */
    private void loadMaterials(final boolean loadMore, final String groupId, final int lastId) {
        String gradeId = null;
        if (AccountManager.getInstance().hasUserLogined()) {
            gradeId = AccountManager.getInstance().getLoginUser().getStudentInfo().getGrade().getId();
        }
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getMaterialApi().getDonateMaterialList(groupId, gradeId, lastId), new BaseSubscriber<MaterialListResp>() {
            @Override
            public void onFailed(int code, String message, boolean baseToastShowed) {
                showLoadError(lastId);
            }

            @Override
            public void onSuccess(MaterialListResp resp) {
                // Stale response for a tab left before it arrived: only the refresh animations
                // stop and nothing is cached, so returning to that tab fetches again.
                if (!TextUtils.equals(groupId, selectedGroupId)) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Qualified to reach the field rather than the shadowing parameter.
                DonateMaterialAty.this.lastId = resp.getLast_id();
                lastRespCache.put(groupId, resp);
                refreshLayout.setEnableLoadMore(!resp.isNo_more_data());
                if (resp.getList() == null || resp.getList().isEmpty()) {
                    // An empty page during load-more keeps the items already shown; only an empty
                    // first page shows the empty state.
                    if (!loadMore) {
                        adapter.showEmptyState();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                adapter.setHasFooter(resp.isNo_more_data());
                refreshLayout.setEnableLoadMore(!resp.isNo_more_data());
                if (loadMore) {
                    // Appends to the list stored by this group's earlier first-page load, which is
                    // also the cached list, or starts that list when none was stored.
                    List<MaterialListResp.ListBean> cached = materialsCache.get(groupId);
                    if (cached == null) {
                        // Copied into a new ArrayList so later appends go into a list owned by
                        // this cache.
                        materialsCache.put(groupId, new ArrayList<>(resp.getList()));
                    } else {
                        cached.addAll(resp.getList());
                    }
                    adapter.addItems(resp.getList());
                    refreshLayout.finishLoadMore();
                } else {
                    adapter.clearItems();
                    adapter.addItems(resp.getList());
                    refreshLayout.finishRefresh();
                    // Stores the response's own list; later load-more calls append to it through
                    // the cache.
                    materialsCache.put(groupId, resp.getList());
                }
                adapter.notifyDataSetChanged();
            }
        }).baseErrorToast(false));
    }

    /**
     * With items on screen they stay and a toast tells which action failed, lastId 0 meaning
     * refresh and anything else load-more; with none, the error view replaces the list.
     */
    private void showLoadError(long lastId) {
        if (adapter.getDataCount() > 0) {
            if (lastId == 0) {
                ToastUtils.showToastWithIcon("刷新失败，请稍后重试", null, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtils.showToastWithIcon("加载更多失败，请稍后重试", null, Toast.LENGTH_SHORT, 1);
            }
        } else {
            adapter.showErrorState();
        }
        // Both animations are stopped because the same handler serves refresh and load-more
        // failures.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DonateMaterialAty.class);
        context.startActivity(intent);
    }

}
