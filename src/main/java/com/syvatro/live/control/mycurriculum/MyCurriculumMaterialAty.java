/*
 * Shows a curriculum's study materials as a paged list filtered by tabs. On create it requests the
 * material groups and, at the same time, marks the curriculum's materials as read. When the groups
 * arrive it puts a synthetic 「全部」 group with id "0" in front, builds one tab per group, and loads
 * page 0 of the first group. Each materials response updates the shared lastId field and three
 * per-group caches: items, last id and the no-more flag. Switching back to a tab restores its rows
 * and paging position from these caches without a request. Pull-to-refresh and the empty view's
 * retry reload the groups if none are loaded yet, otherwise page 0 of the selected group.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshFooter;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.mycurriculum.adapter.CurriculumMaterialListAdapter;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.response.MaterialGroupResp;
import com.syvatro.live.domain.response.MaterialListResp;
import com.syvatro.live.holder.ViewMarker;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyCurriculumMaterialAty extends BaseTitleBarActivity {

    private SmartRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    /**
     * Holds the list rows and the empty, error and loading states. It is created in initView,
     * which runs before any request is started, so every callback finds it set.
     */
    private CurriculumMaterialListAdapter materialAdapter;

    //每次触发上拉加载时， 请求资料的 ID
    private int lastId;

    //当前选中的 tab
    private String selectedGroupId;

    //资料目录
    private List<MaterialGroupResp.ListBean> materialGroups;

    //资料列表的缓存， 以便切换tab时减少网络请求次数
    private Map<String, List<MaterialListResp.ListBean>> materialCache = new HashMap<>();

    //每个分组上拉加载所用的 ID 及是否还有更多
    private Map<String, Integer> lastIdCache = new HashMap<>();
    /**
     * Keyed by group id like the other two caches; a stored true turns load-more off when that tab
     * is selected again. It is only written when a page returns items, so a group whose pages were
     * all empty has no entry and keeps the current load-more setting.
     */
    private Map<String, Boolean> noMoreDataCache = new HashMap<>();

    //课程id
    private String curriculumId;

    /**
     * Taken from the launching intent, default 0, and passed to the adapter's constructor; nothing
     * else in this class reads it.
     */
    private int serviceStatus;

    /**
     * 初始化tab标签
     */
    private void setupGroupTabs(List<MaterialGroupResp.ListBean> groups){


        // Synthetic group whose id "0" is sent to getMaterialList like any real group id.
        MaterialGroupResp.ListBean allGroup = new MaterialGroupResp.ListBean();

        allGroup.setName("全部");
        allGroup.setId("0");

        // This inserts into the caller's list, which is the materialGroups field, so tab position
        // i and materialGroups.get(i) name the same group; onTabSelected depends on that
        // alignment.
        groups.add(0, allGroup);

        for (MaterialGroupResp.ListBean group : groups){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.tab_curriculum_material_group);
            if (tab.getCustomView() != null) {
                TextView tv = tab.getCustomView().findViewById(R.id.tab_textview);
                tv.setText(group.getName());
            }
            tabLayout.addTab(tab);
        }
        tabLayout.setVisibility(View.VISIBLE);
        // A null indicator drawable removes the underline, and scrollable mode lets a long row of
        // groups scroll horizontally.
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The listener is registered after all tabs are added, so TabLayout's automatic selection
        // of the first added tab does not reach it; loadGroups loads the first page itself.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The empty text is formatted with the selected group's name through the
                // material_not_upload string.
                materialAdapter.getEmptyTipView().emptyText =
                        getString(R.string.material_not_upload, materialGroups.get(tab.getPosition()).getName());
                selectedGroupId = materialGroups.get(tab.getPosition()).getId();
                List<MaterialListResp.ListBean> materialInThisGroup = materialCache.get(selectedGroupId);

                // A group with cached items is redrawn from memory and its saved cursor and
                // load-more flag are restored, so the next load-more continues where that group
                // stopped. A group without cached items is fetched from page 0.
                if (materialInThisGroup != null && materialInThisGroup.size() > 0){
                    materialAdapter.clearItems();
                    materialAdapter.addItems(materialInThisGroup);
                    Integer cachedLastId = lastIdCache.get(selectedGroupId);
                    if (cachedLastId != null) {
                        lastId = cachedLastId;
                    }
                    Boolean cachedNoMore = noMoreDataCache.get(selectedGroupId);
                    if (cachedNoMore != null) {
                        refreshLayout.setEnableLoadMore(!cachedNoMore);
                    }
                } else {
                    materialAdapter.showEmptyState();
                    loadMaterials(selectedGroupId, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 资料目录
     */
    private void loadGroups(){

        // Requests the group titles for curriculumId. The base error toast is turned off because a
        // failure is shown through the adapter's error state instead.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getMaterialGroupTitles(curriculumId),
                new BaseSubscriber<MaterialGroupResp>() {

            @Override
            public void onSuccess(MaterialGroupResp response) {
                // The list object is kept here and is then changed in place by setupGroupTabs,
                // which prepends the synthetic group.
                materialGroups = response.getList();

                // With no groups the tab bar stays hidden, as initView left it, and only the empty
                // view is shown.
                if (materialGroups == null || materialGroups.isEmpty()){
                    materialAdapter.showEmptyState();
                } else {
                    // This runs before setupGroupTabs prepends the synthetic group, so the text
                    // names the first group the server returned.
                    materialAdapter.getEmptyTipView().emptyText =
                            getString(R.string.material_not_upload, materialGroups.get(0).getName());
                    setupGroupTabs(materialGroups);
                    selectedGroupId = response.getList().get(0).getId();
                    // A lastId of 0 asks for the first page; loadMaterials treats it as a replace
                    // rather than an append.
                    loadMaterials(selectedGroupId, 0);
                }
            }

            @Override
            public void onFailed(int errorCode, String message, boolean isNetException) {
                // Both finish calls stop the pull indicator, whichever gesture started this
                // request.
                materialAdapter.showErrorState();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();

            }
        }).baseErrorToast(false));
    }

    /**
     *  请求详细资料列表
     * @param materialType 资料类型
     * @param lastId  上一页最后一份资料的id   第一页传 0
     */
    private void loadMaterials(String materialType, int lastId){
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getMaterialList(
                materialType, curriculumId, lastId),
                new BaseSubscriber<MaterialListResp>() {
                    @Override
                    public void onSuccess(MaterialListResp response) {
                        List<MaterialListResp.ListBean> materialInThisGroup = response.getList();
                        // The server's last_id becomes the cursor for the next load-more, both for
                        // the current tab and, through lastIdCache, for when this group is
                        // selected again. Example: a request for group "3" with lastId 0 that
                        // returns last_id 57 makes the next load-more call loadMaterials("3", 57).
                        MyCurriculumMaterialAty.this.lastId = response.getLast_id();
                        lastIdCache.put(materialType, response.getLast_id());

                        if (materialInThisGroup == null || materialInThisGroup.isEmpty()){
                            // An empty first page means the group has nothing to show; an empty
                            // later page puts the adapter into its loading state.
                            if (lastId == 0) {
                                materialAdapter.showEmptyState();
                            } else {
                                materialAdapter.showLoadingState();
                            }
                        } else {

                            // A first page replaces the visible rows, and the response list itself
                            // becomes the cache entry, so later pages extend it in place. A later
                            // page with no cache entry starts a new cached copy.
                            if (lastId == 0) {
                                materialAdapter.clearItems();
                                materialCache.put(materialType, materialInThisGroup);
                            } else {
                                List<MaterialListResp.ListBean> itemsInCache = materialCache.get(materialType);
                                if (itemsInCache == null) {
                                    materialCache.put(materialType, new ArrayList<>(materialInThisGroup));
                                } else {
                                    itemsInCache.addAll(materialInThisGroup);
                                }
                            }
                            // A no_more_data response turns load-more off and is remembered for
                            // this group, so the same setting comes back on a tab switch.
                            refreshLayout.setEnableLoadMore(!response.isNo_more_data());
                            noMoreDataCache.put(materialType, response.isNo_more_data());
                            materialAdapter.addItems(materialInThisGroup);
                        }

                        // Both indicators are finished after every successful response, whether
                        // the page was empty or not.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFailed(int errorCode, String message, boolean isNetException) {
                        // The request's own cursor is passed so that showLoadError can tell a
                        // failed refresh (0) from a failed load-more.
                        showLoadError(lastId);
                    }
                }).baseErrorToast(false));
    }

    /**
     * Sends {"curriculum_id": <id>} as a JSON body to setCurriculumMaterial. On success it posts a
     * ViewMarker on RxBus so other subscribers can react; the failure callback does nothing.
     */
    private void markCurriculumRead(){

        Map<String, String> queryMap = new HashMap<>(1);
        queryMap.put("curriculum_id", curriculumId);
        String queryInfo = new Gson().toJson(queryMap);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryInfo);

        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().setCurriculumMaterial(body),
                new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity response) {
                RxBus.getInstance().post(new ViewMarker());
            }

            @Override
            public void onFailed(int errorCode, String message, boolean isNetException) {

            }
        }));
    }

    /**
     * 显示网络错误提示
     */
    private void showLoadError(long lastID){
        // When rows are already shown, a toast is used so they stay visible; its wording depends
        // on whether this was a refresh (lastID 0) or a load-more. With no rows the adapter's
        // error view replaces the list.
        if (materialAdapter.getDataCount() > 0) {
            if (lastID == 0) {
                ToastUtils.showToastWithIcon("刷新失败，请稍后重试",null, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtils.showToastWithIcon("加载更多失败，请稍后重试",null, Toast.LENGTH_SHORT,1);
            }
        } else {
            materialAdapter.showErrorState();
        }
        // Both indicators are finished, since the failed call may have come from either gesture.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    /**
     * 初始化 UI
     */
    private void initView(){
        hideToolbarShadow();
        getTitleBar().setTitleById(R.string.lesson_detail_class_kczl);

        refreshLayout = findViewById(R.id.curriculum_material_refresh_layout);
        tabLayout = findViewById(R.id.curriculum_material_tab_layout);
        // The tab bar stays hidden until setupGroupTabs has groups to show.
        tabLayout.setVisibility(View.GONE);
        RecyclerView rv = findViewById(R.id.curriculum_materials_rv);

        rv.setLayoutManager(new LinearLayoutManager(this));

        // This needs serviceStatus, which onCreate reads from the intent before it calls initView.
        materialAdapter = new CurriculumMaterialListAdapter(this, serviceStatus);

        // Retry from the empty or error view. Without loaded groups the group request is repeated;
        // otherwise page 0 of the selected group is reloaded.
        materialAdapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                if (materialGroups != null){
                    loadMaterials(selectedGroupId, 0);
                } else {
                    loadGroups();
                }
            }
        });

        // Generic text for the time before any group is known; it is replaced per group later.
        materialAdapter.getEmptyTipView().emptyText = getString(R.string.material_not_upload, "资料");
        materialAdapter.getEmptyTipView().emptyIconRes = R.drawable.public_empty_img2;

        rv.setAdapter(materialAdapter);

        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        refreshLayout.setRefreshFooter(new NetSchoolRefreshFooter(this));

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the field set from the most recent materials response, or restored from
                // the selected group's cache on tab switch.
                loadMaterials(selectedGroupId, lastId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The same choice as the empty-view retry: groups first if they never loaded,
                // otherwise the selected group's first page.
                if (materialGroups != null){
                    loadMaterials(selectedGroupId, 0);
                } else {
                    loadGroups();
                }

            }
        });
    }

    /**
     * The extra keys must match the ones onCreate reads: "curriculumID" and "service_status".
     */
    public static void start(String curriculumID, Activity activity, int serviceStatus) {
        Intent intent = new Intent(activity, MyCurriculumMaterialAty.class);
            intent.putExtra("curriculumID", curriculumID);
        intent.putExtra("service_status", serviceStatus);

        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return null;
    }


    /**
     * Both requests are started together; marking the materials as read does not wait for the
     * groups.
     */
    public void fetchData() {
        loadGroups();

        markCurriculumRead();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_material);

        // Both extras must be read before initView and fetchData, because the adapter takes
        // serviceStatus and every request uses curriculumId.
        curriculumId = getIntent().getStringExtra("curriculumID");
        serviceStatus = getIntent().getIntExtra("service_status", 0);

        initView();

        // The empty state is shown while the first requests are in flight.
        materialAdapter.showEmptyState();
        fetchData();

    }

}
