/*
 * Hosts the discovery screen: it inflates a layout with a refreshable list, a card image, a
 * banner, a floating image and a recommendation view, and hands data loading to a
 * DiscoveryPresenterImpl that calls back through the DiscoveryView methods. The presenter is
 * created and attached in onActivityCreated, so the listeners, loadOnFirstShow and the reload
 * hooks all depend on that having run first. A fresh activity page first re-renders the header
 * sections from the presenter's cached detail and then replaces the adapter's list, while
 * load-more pages are appended to it. Adapter rows can open the dialer behind a permission check,
 * or open a bottom dialog that launches one of two map apps by deep link, or that app's market
 * page when it is not installed.
 */
package com.syvatro.live.control.discovery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.control.discovery.adapter.DiscoveryAdapter;
import com.syvatro.live.control.discovery.presenter.DiscoveryContract;
import com.syvatro.live.control.discovery.presenter.DiscoveryPresenterImpl;
import com.syvatro.live.control.discovery.widget.BannerView;
import com.syvatro.live.control.discovery.widget.DiscoveryRecommendView;
import com.syvatro.live.domain.response.DiscoveryActivityResp;
import com.syvatro.live.domain.response.DiscoveryDetailResp;
import com.syvatro.live.domain.response.SameCityStoreResp;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现主界面
 */
public class DiscoveryFragment extends BaseFragment implements DiscoveryContract.DiscoveryView{

    /**
     * Inflated layout root; initViews looks up the retry tip view through it, so onCreateView must
     * have set it before onActivityCreated runs.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private NetSchoolRefreshLayout refreshLayout;
    private DiscoveryAdapter adapter;
    /**
     * Guards loadOnFirstShow so the initial first-page load is requested once per fragment
     * instance; later loads come from refresh, load more, retry or the reload hooks.
     */
    private boolean firstLoad = true;
    private DiscoveryContract.DiscoveryPresenter presenter;
    private View firstLoadingView;
    /**
     * Drives the empty/failed tip view; hideFirstLoading sets it to state 2 and showDetail to
     * state 8.
     */
    private EmptyTipController stateController;
    private ImageView cardImage;
    private BannerView bannerView;
    private ImageView floatImage;
    private DiscoveryRecommendView recommendView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is returned unattached and the fragment framework
        // attaches it.
        rootView = inflater.inflate(R.layout.fragment_discovery, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.discovery_recyclerview);
        refreshLayout = (NetSchoolRefreshLayout) rootView.findViewById(R.id.discovery_refresh_layout);
        firstLoadingView = rootView.findViewById(R.id.discovery_first_loading);
        cardImage = (ImageView) rootView.findViewById(R.id.discovery_card);
        bannerView = (BannerView) rootView.findViewById(R.id.discovery_banner);
        floatImage = (ImageView) rootView.findViewById(R.id.float_view);
        recommendView = (DiscoveryRecommendView) rootView.findViewById(R.id.discovery_recommend);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and listeners are set up before the presenter exists; this works because the
        // listeners reach presenter only when they fire later.
        initViews();
        presenter = new DiscoveryPresenterImpl();
        // Registers this fragment as the view that receives the presenter's callbacks.
        presenter.attachView(this);
        // Records which map apps are installed at start-up; the map dialog does not read these
        // fields and runs its own package check each time it opens.
        detectMapApps(getActivity());
    }

    @Override
    public void loadOnFirstShow() {
        if(firstLoad){
            // false requests a fresh first page rather than an appended one; the flag is cleared
            // right after, so showing the fragment again does not reload.
            presenter.loadActivities(false);
            firstLoad = false;
        }
    }

    private void initViews() {
        ((ViewGroup.MarginLayoutParams)refreshLayout.getLayoutParams()).topMargin = DisplayUtils.getStatusBarHeight(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new DiscoveryAdapter(getContext());
        adapter.setActionListener(new DiscoveryAdapter.AdapterActionListener() {

            @Override
            public void onCallPhone(String phone) {
                callPhone(phone);
            }

            @Override
            public void onMapClick(String address) {
                // A new full-width dialog anchored at the bottom is built on every tap, and the
                // final reference lets the click handlers below dismiss it.
                CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(getActivity(), R.style.share_dialog_style);
                View contentView = getLayoutInflater().inflate(R.layout.view_map_list,null);
                final Dialog dialog = builder.setView(contentView)
                        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setGravity(Gravity.BOTTOM)
                        .show();
                TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                TextView tvBaidu = (TextView) contentView.findViewById(R.id.tv_baidu);
                TextView tvGaode = (TextView) contentView.findViewById(R.id.tv_gaode);
                TextView tvBaiduUnInstall = (TextView) contentView.findViewById(R.id.tv_baidu_uninstall);
                TextView tvGaodeUnInstall = (TextView) contentView.findViewById(R.id.tv_gaode_uninstall);

                // Each "not installed" label is shown or hidden from a fresh package scan, so
                // installing or removing an app between taps is reflected.
                if(!isPackageInstalled(getActivity(),"com.baidu.BaiduMap")){
                    tvBaiduUnInstall.setVisibility(View.VISIBLE);
                }else{
                    tvBaiduUnInstall.setVisibility(View.GONE);
                }

                if(!isPackageInstalled(getActivity(),"com.autonavi.minimap")){
                    tvGaodeUnInstall.setVisibility(View.VISIBLE);
                }else{
                    tvGaodeUnInstall.setVisibility(View.GONE);
                }

                tvBaidu.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The launcher runs before the dialog is dismissed; it handles a missing
                        // app itself by opening the market page.
                        navigateByBaidu(address);
                        dialog.dismiss();
                    }
                });
                tvGaode.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        navigateByGaode(address);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });

            }

        });
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh goes through presenter.refresh, while load more passes true, unlike the
        // first load, retry and reload hooks, which pass false.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                presenter.loadActivities(true);
            }
        });
        CommEmptyTipView commEmptyTipView = (CommEmptyTipView) rootView.findViewById(R.id.disvocery_load_failed);
        stateController = new EmptyTipController(getContext());
        stateController.setRetryListener(new EmptyTipController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry from the failed tip view restarts from the first page.
                presenter.loadActivities(false);
            }
        });
        stateController.setTipView(commEmptyTipView);

        floatImage.setOnClickListener(clickListener);
        cardImage.setOnClickListener(clickListener);
    }

    /**
     * 拨打电话（打开拨号界面）
     *
     * @param phoneNum 电话号码
     */
    protected void callPhone(final String phoneNum) {
        // Only CALL_PHONE is requested, with 2004 as the request code handed to the base
        // fragment's permission helper.
        final List<String> requestPermission = new ArrayList<>();
        requestPermission.add(Manifest.permission.CALL_PHONE);
        checkPermissions(requestPermission, 2004, new BaseFragment.PermissionCallback() {
            @Override
            @SuppressLint("MissingPermission")
            public void onPermissionsGranted(List<String> perms) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; for example phone 12345 becomes the URI tel:12345.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" +phoneNum);
                intent.setData(data);
                getActivity().startActivity(intent);
            }

            @Override
            public void onPermissionsDenied(List<String> deniedPerms, List<String> grantedPerms) {
                // When no rationale may be shown after a denial, the system will not ask again, so
                // a dialog offers to open the app settings; otherwise only a toast explains the
                // missing permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                    CommonDiglog.CommonDialogBuilder builder = new CommonDiglog.CommonDialogBuilder(getActivity());
                    builder.setMessage(R.string.call_phone_permissions_tip);
                    builder.setPositiveButton(R.string.go_to_setting, new CommonDiglog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            IntentUtil.openAppSettings(getActivity());
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    ToastUtils.show("没有拨打电话的权限，请在权限管理中开启", null, 0, 1);
                }
            }
        });
    }

    /**
     * One listener serves both images, with 750 passed to SingleClickListener; it tells them apart
     * by identity and reads links from the presenter's detail at tap time, so targets follow the
     * most recently loaded detail.
     */
    private SingleClickListener clickListener = new SingleClickListener(750) {
        @Override
        public void onSingleClick(View view) {
            if(view == floatImage){
                GetCodeWebActivity.start(getActivity(),presenter.getDetail().getFloat_window().getLink_url());
            }else if(view == cardImage){
                // Card link type 1 opens DonateMaterialAty; any other value opens the card's link
                // URL in GetCodeWebActivity.
                if(presenter.getDetail().getCard_info().getCard_link_type() == 1){
                    DonateMaterialAty.start(getContext());
                }else{
                    GetCodeWebActivity.start(getActivity(),presenter.getDetail().getCard_info().getLink_url());
                }
            }
        }
    };

    /**
     * 检测高德和百度地图
     */
    private String gaodeMapName;    // 检测到的高德地图应用名称
    private String baiduMapName;    // 检测到的百度地图应用名称

    /**
     * Walks every installed package and sets a display name for each map package found; a name
     * stays null if its package is absent and is never cleared by a later call.
     */
    private void detectMapApps(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if ("com.baidu.BaiduMap".equals(packageInfo.packageName)) {
                baiduMapName = "百度地图";
            } else if ("com.autonavi.minimap".equals(packageInfo.packageName)) {
                gaodeMapName = "高德地图";
            }
        }
    }

    /**
     * 百度地图导航,目的地定位位置
     */
    private void navigateByBaidu(String dAddress) {

        // A missing app is sent to its store page through a market: URI, and the method returns
        // without trying the deep link.
        if (!isPackageInstalled(getActivity(),"com.baidu.BaiduMap")) {
            ToastUtils.show("您尚未安装百度地图", null, 0, 1);
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
            return;
        }
        // Builds a geocoder deep link by appending the raw address to the query, for example
        // address X gives a URI ending in &address=X.
        String uri = "baidumap://map/geocoder?src=openApiDemo"
                + "&address=" + dAddress;
        // A launch failure, such as no activity handling the scheme, is caught and logged instead
        // of crashing the fragment.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 高德地图导航,目的地根据关键字定位
     */
    private void navigateByGaode(String dAddress) {
        String uri;
        // Same fallback as navigateByBaidu: toast, open the market page, then return.
        if (!isPackageInstalled(getActivity(),"com.autonavi.minimap")) {
            ToastUtils.show("您尚未安装高德地图", null, 0, 1);
            Uri uri2 = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
            getActivity().startActivity(intent);
            return;
        }
        // The address is passed as the keyword parameter, followed by a style parameter, in a
        // keyword navigation deep link.
        uri = "androidamap://keywordNavi?sourceApplication=softname"
                + "&keyword=" + dAddress
                + " &style=2";
        try{
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            getActivity().startActivity(intent);
        }catch (Exception e){
            Log.e("intent", e.getMessage());
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        // Linear scan with flags 0 that returns true on the first exact, case-sensitive
        // package-name match and false when nothing matches, including an empty list.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            if (!packageName.equals(packageInfos.get(i).packageName)) {
                continue;
            }
            return true;
        }
        return false;
    }

    @Override
    public void hideFirstLoading() {
        // Called by the presenter when the first load ends without data to show; the spinner is
        // hidden and the tip view switches to state 2, which makes the retry path reachable.
        firstLoadingView.setVisibility(View.GONE);
        // Notifies VdsAgent of the same visibility change right after it is made.
        VdsAgent.onSetViewVisibility(firstLoadingView, View.GONE);
        stateController.setState(2);
    }

    @Override
    public void showLoadMoreError() {
        ToastUtils.show("加载更多失败，请稍后重试", null, 0, 1);
    }

    @Override
    public void showRefreshError() {
        ToastUtils.show("刷新失败，请稍后重试", null, 0, 1);
    }

    @Override
    public void finishRefreshing() {
        // Stops both the refresh and the load-more indicators, whichever one is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Each header section is shown only when its data is present and non-empty and hidden
     * otherwise, so applying a newer detail also hides sections that have disappeared.
     */
    public void showDetail(DiscoveryDetailResp resp) {
        firstLoadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(firstLoadingView, View.GONE);
        stateController.setState(8);
        if(resp.getCard_info() != null && resp.getCard_info().getImg() != null &&
                !TextUtils.isEmpty(resp.getCard_info().getImg().getUrl())){
            // The same placeholder drawable fills all three ImageOptions slots.
            ImageLoader.withContext(getContext()).displayUrl(resp.getCard_info().getImg().getUrl(),cardImage,
                    new ImageOptions(
                            R.drawable.discovery_placehold_activitycard,
                            R.drawable.discovery_placehold_activitycard,
                            R.drawable.discovery_placehold_activitycard));
            cardImage.setVisibility(View.VISIBLE);
        }else{
            cardImage.setVisibility(View.GONE);
        }

        if(resp.getBanner_list() != null && resp.getBanner_list().size() > 0){
            bannerView.setVisibility(View.VISIBLE);
            // The banner receives the activity's fragment manager together with the non-empty
            // list.
            bannerView.setBanners(getActivity().getSupportFragmentManager(),resp.getBanner_list());
        }else{
            bannerView.setVisibility(View.GONE);
        }

        if(resp.getFloat_window() != null && resp.getFloat_window().getImg() != null && !TextUtils.isEmpty(resp.getFloat_window().getImg().getUrl())){
            // The floating image keeps its previous visibility until loading finishes, then is
            // shown on success or hidden on failure; both callbacks return false.
            ImageLoader.withContext(getContext()).displayUrlWithCallback(resp.getFloat_window().getImg().getUrl(),floatImage, new ImageOptions(),new ImageLoadListener() {
                @Override
                public boolean onResourceReady(Drawable resource, String model) {
                    floatImage.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(Exception e, String model) {
                    floatImage.setVisibility(View.GONE);
                    return false;
                }
            });
        }else{
            floatImage.setVisibility(View.GONE);
        }

        // Only a null recommend card hides the recommendation view; any non-null card is bound and
        // shown.
        if(resp.getRecommend_card() != null){
            recommendView.bind(resp.getRecommend_card());
            recommendView.setVisibility(View.VISIBLE);
        }else{
            recommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showActivities(DiscoveryActivityResp data) {
        // Re-renders the header from the presenter's cached detail before the list is replaced, so
        // the presenter must have stored that detail before calling this.
        showDetail(presenter.getDetail());
        adapter.setNoMoreData(data.isNo_more_data());
        // A fresh result replaces the list: old activities are cleared before the new page is set.
        adapter.clearActivities();
        adapter.setActivities(data);
        // The store header is added and the list redrawn only while more pages remain.
        if(!data.isNo_more_data()){
            adapter.showStoreHeader();
            adapter.notifyDataSetChanged();
        }
        // Load more is enabled only while the response says more data exists; for example
        // no_more_data true disables it.
        refreshLayout.setEnableLoadMore(!data.isNo_more_data());
    }

    @Override
    public void showSameCityStores(SameCityStoreResp store) {
        // Stores are shown under a store header that is enabled before the data is set, and then
        // the whole list is redrawn.
        adapter.showStoreHeader();
        adapter.setStores(store);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendActivities(DiscoveryActivityResp data) {
        // Unlike showActivities, the existing list is kept and the new page is added after it.
        adapter.setNoMoreData(data.isNo_more_data());
        adapter.setActivities(data);
        if(!data.isNo_more_data()){
            adapter.notifyDataSetChanged();
        }
        refreshLayout.setEnableLoadMore(!data.isNo_more_data());
    }

    @Override
    protected void onRefreshRequested() {
        // After the base behaviour runs, the list restarts from the first page with append set to
        // false.
        super.onRefreshRequested();
        presenter.loadActivities(false);
    }

    @Override
    protected void onReloadRequested() {
        // Handled the same way as onRefreshRequested: base behaviour first, then a first-page
        // load.
        super.onReloadRequested();
        presenter.loadActivities(false);
    }

    @Override
    public String getTitle() {
        // The screen supplies no title and returns null.
        return null;
    }
}
