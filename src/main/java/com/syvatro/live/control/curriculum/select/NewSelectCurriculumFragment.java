/*
 * Hosts the course-selection web page in a fragment, around it native grade and city filters, a
 * shopping-cart badge and pull-to-refresh. When a user is logged in the page loads through
 * loadAuthUrl, so AuthCodeCallback appends a newly fetched auth code and switches between the web
 * view and the error tips view; otherwise it loads with an empty code. The chosen city and grade
 * are kept as tags on the two label views and sent to the page through a javascript: URL, while
 * page scripts call back through the JsBridge object registered as "Callback". A file chooser
 * opened by the page is answered by launching image capture and delivering its result in
 * onActivityResult. A login started from the page reloads the saved URL with a new auth code once
 * the login activity returns.
 */
package com.syvatro.live.control.curriculum.select;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.activity.WebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.common.widget.ScrollWebView;
import com.syvatro.live.common.widget.imageview.cropper.CropImage;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.tipslayout.MainCommonTipsView;
import com.syvatro.live.control.curriculum.detail.zbclass.CurriculumDetailActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.userinfo.location.LocationManager;
import com.syvatro.live.control.userinfo.location.RegionItem;
import com.syvatro.live.holder.IndexHolder;
import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.domain.user.ShoppingCartBean;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.live.util.NavigationBarUtils;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import rx.functions.Action1;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnGradeSelectListener so the grade popup's adapter reports each pick straight back to
 * onGradeSelected.
 */
public class NewSelectCurriculumFragment extends BaseFragment implements GradeAdapter.OnGradeSelectListener {

    /**
     * Pending single-file callback from the openFileChooser path, kept until onFileChooserResult
     * answers and clears it.
     */
    private ValueCallback<Uri> singleUploadCallback;
    /**
     * Pending multi-file callback from onShowFileChooser; deliverFileResult prefers it over
     * singleUploadCallback when both are set.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Where the capture intent writes its image; used as the upload result whenever the returned
     * intent yields no usable URI.
     */
    private Uri cropOutputUri;
    protected ProgressWebView webView;
    /**
     * Set by onReceivedError and cleared before each user-triggered reload; while true,
     * onPageFinished leaves the error view in place instead of switching back to the web view.
     */
    protected boolean loadFailed = false;
    /**
     * URL passed with a "Login" redirect from the page; onActivityResult reloads it with an auth
     * code after the login screen returns.
     */
    private String loginRedirectUrl;
    /**
     * Written by the page client on each page start and finish and read by getToken; volatile
     * because bridge calls can arrive on a thread other than the UI thread.
     */
    private volatile String currentPageUrl;
    private JsBridge jsBridge = new JsBridge();

    MainCommonTipsView mainTipsView;
    CommonTipsView commonTipsView;
    SmartRefreshLayout refreshLayout;
    View shoppingLayout;
    ImageView shoppingIcon;
    TextView shoppingBadge;
    TextView notLoginBadge;
    private View topTitleLayout;
    private PopupWindow gradePopup;
    private PopupWindow cityPopup;
    private TextView gradeLabelTv;
    private TextView cityLabelTv;
    private GifTipsView loadingView;
    private LocationAdapter cityAdapter;
    /**
     * Grade list taken from prefs or the network by loadGrades; the grade label fetches it only
     * while this is null.
     */
    private GradeInfoList gradeInfo;
    /**
     * Created once by showGradePopup and reused by later popups, so the selected grade survives
     * between openings.
     */
    private GradeAdapter gradeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a host activity the base class's view is returned and initViews is skipped.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_new_select_curriculum, container, false);
        // Top padding of the status-bar height keeps the content below the status bar on Lollipop
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mainTipsView = rootView.findViewById(R.id.main_common_tips_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        webView = rootView.findViewById(R.id.base_webview);
        refreshLayout = rootView.findViewById(R.id.select_curriculum_refreshlayout);
        // Pull-to-refresh is only enabled while the page is scrolled to the top
        webView.setScrollListener(new ScrollWebView.ScrollListener() {
            @Override
            public void onScrollTop(int l, int t, int oldl, int oldt) {
                refreshLayout.setEnableRefresh(true);
            }

            @Override
            public void onScrollBottom(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Any other scroll turns refresh off again, so a downward drag in mid-page scrolls
                // the page instead of refreshing.
                refreshLayout.setEnableRefresh(false);
            }
        });
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // A pull refreshes the cart badge, sends the current filters, then reloads the
                // page; finishRefresh runs at once rather than waiting for the load to end.
                refreshShoppingCart();
                notifyWebFilterChanged();
                webView.reload();
                refreshLayout.finishRefresh();
            }
        });
        webView.getProgressBar().setVisibility(View.GONE);
        commonTipsView = rootView.findViewById(R.id.common_tips_view);
        // This tips view is the network-error view shown by showErrorView; AuthCodeCallback later
        // rebinds its button.
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));

        shoppingLayout = rootView.findViewById(R.id.fl_shopping);
        shoppingLayout.setVisibility(View.VISIBLE);
        shoppingIcon = (ImageView) rootView.findViewById(R.id.iv_shopping);
        shoppingIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "shopping-cart");
            }
        });
        shoppingBadge = (TextView) rootView.findViewById(R.id.tv_dot_shopping);
        notLoginBadge = rootView.findViewById(R.id.tv_dot_not_login_shopping);

        initFilterViews(rootView);

        // Starts with the web view visible and both tips views hidden before anything loads.
        showWebView();

        webView.setWebChromeListener(new FileChooserClient());
        webView.setWebViewClient(new PageWebViewClient());
        // Default retry for the error view: the failure flag is cleared first so the next
        // onPageFinished shows the web view again, then the page reloads.
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                loadFailed = false;
                webView.reload();
            }
        });

        // Page scripts reach the JsBridge methods under the name "Callback".
        webView.addJavascriptInterface(jsBridge, "Callback");

        WebSettings webSettings = webView.getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getWebView().setHorizontalScrollbarOverlay(true);
        webView.getWebView().setHorizontalScrollBarEnabled(true);
        // Appends the marker and version string from getUserAgentSuffix to the default user agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getUserAgentSuffix(getContext()));
        webView.getWebView().requestFocus();
    }

    /**
     * Hides the loading and tips views, shows the web view, then loads the course page: through
     * loadAuthUrl when logged in, so a code is fetched and appended after "authCode=", or directly
     * with the parameter left empty otherwise. Called from onActivityCreated and onEventReceived.
     */
    private void loadCurriculumPage() {
        loadingView.hide();
        commonTipsView.setVisibility(View.GONE);
        mainTipsView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (AccountManager.getInstance().hasUserLogined()) {
            loadAuthUrl(WebUrls.getMainUrl() + "choose-course?authCode=");
        } else {
            webView.loadUrl(WebUrls.getMainUrl() + "choose-course?authCode=");
        }
    }

    /**
     * Only the two file-chooser hooks do work: each stores the page's callback and launches image
     * capture, and the answer arrives later through onActivityResult.
     */
    protected class FileChooserClient implements ProgressWebView.WebChromeListener {
        @Override
        public void onReceivedTitle2(WebView webView, String title) {
        }

        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadCallbacks = filePathCallback;
            // Returning false when capture cannot start tells the web view this chooser request
            // was not taken on.
            return launchCropImage();
        }

        @Override
        public void onProgressChanged2(WebView webView, int i) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            singleUploadCallback = uploadMsg;
            launchCropImage();
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Recorded for getToken, which only returns the token while this URL is on the main
            // site.
            currentPageUrl = s;
            if (!loadFailed) {
                loadFailed = false;
                showWebView();
                // Clearing history after each successful load stops back navigation from stepping
                // through earlier pages in this web view.
                NewSelectCurriculumFragment.this.webView.clearHistory();
            }
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            currentPageUrl = s;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Marking the failure keeps onPageFinished, which can still fire after an error, from
            // switching back to the web view.
            loadFailed = true;
            showErrorView();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }
    }

    /**
     * True only when the URL's host and scheme equal those of WebUrls.getMainUrl(), ignoring case;
     * path, port and query are not compared, so a main-site URL with another path passes, while
     * one on a subdomain or using http instead of https fails. Null or empty input gives false.
     */
    private static boolean isMainSiteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri main = Uri.parse(WebUrls.getMainUrl());
        return main.getHost() != null && main.getHost().equalsIgnoreCase(target.getHost())
                && main.getScheme() != null && main.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Builds the fixed marker "xiaoAndroidWebview" followed by ",version=" and the app's version
     * name, with no separators beyond those.
     */
    public static String getUserAgentSuffix(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("xiaoAndroidWebview");
        sb.append(",version=");
        sb.append(AppInfoUtils.getVersionName(context));
        return sb.toString();
    }

    /**
     * Starts capture with request code 4130, which onActivityResult routes to onFileChooserResult;
     * cropOutputUri is saved first so the result handler can fall back to it. Returns false if the
     * activity cannot be started.
     */
    private boolean launchCropImage() {
        Intent captureIntent = CropImage.getCaptureIntent(getContext().getApplicationContext());
        cropOutputUri = CropImage.getCaptureOutputUri(getContext().getApplicationContext());
        try {
            startActivityForResult(captureIntent, 4130);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onFileChooserResult(int i, Intent intent) {
        // Nothing to answer when neither chooser callback is pending.
        if (singleUploadCallback == null && uploadCallbacks == null) {
            return;
        }
        // A cancelled or failed capture answers with null so the page's chooser request is
        // released.
        if (i != Activity.RESULT_OK) {
            deliverFileResult(null);
            return;
        }
        Uri[] uriArr = null;
        // No returned intent: the capture output file is the result, if a URI was obtained for it.
        if (intent == null) {
            if (cropOutputUri != null) {
                uriArr = new Uri[]{cropOutputUri};
            }
        } else {
            // The multi-file callback uses the platform parser on Lollipop and later; the single
            // callback uses the intent's data URI.
            if (uploadCallbacks != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    uriArr = WebChromeClient.FileChooserParams.parseResult(i, intent);
                }
            } else {
                Uri data = intent.getData();
                if (data != null) {
                    uriArr = new Uri[]{data};
                }
            }
        }
        // Any path that produced no URI falls back to the capture output, so a camera app that
        // returns an empty intent still yields one file.
        if (uriArr == null && cropOutputUri != null) {
            uriArr = new Uri[]{cropOutputUri};
        }
        deliverFileResult(uriArr);
        // Both callbacks are cleared after answering, so a later result with no pending callback
        // returns at the first check.
        singleUploadCallback = null;
        uploadCallbacks = null;
    }

    /**
     * Expects one callback to be set, which onFileChooserResult checks first; the single callback
     * gets only the first URI, or null when there is none.
     */
    private void deliverFileResult(Uri[] uriArr) {
        if (uploadCallbacks != null) {
            uploadCallbacks.onReceiveValue(uriArr);
        } else {
            singleUploadCallback.onReceiveValue(uriArr == null ? null : uriArr[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1023: when the user is now logged in and the saved redirect URL is on the
        // main site, an authCode parameter is added to suit the URL's shape. Ending in "?" adds
        // "authCode=", containing "?" adds "&authCode=", otherwise "?authCode=" is added; for
        // example "x?a=1" becomes "x?a=1&authCode=" and the fetched code then goes at the end.
        if (requestCode == 1023) {
            if (AccountManager.getInstance().hasUserLogined() && isMainSiteUrl(loginRedirectUrl)) {
                if (loginRedirectUrl.endsWith("?")){
                    loadAuthUrl(loginRedirectUrl + "authCode=");
                } else {
                    loadAuthUrl(loginRedirectUrl + (loginRedirectUrl.contains("?") ? "&authCode=" : "?authCode="));
                }
            }
        } else if (requestCode == 4130) {
            onFileChooserResult(resultCode, intent);
        }
    }


    /**
     * Fetches an auth code and hands url to AuthCodeCallback, which appends the code directly to
     * url and loads it, so url must already end with "authCode=". The request is registered
     * through addSubscription.
     */
    public void loadAuthUrl(String url) {
        addSubscription(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getUserApi().getAuthCode(),
                new AuthCodeCallback(this, url)));
    }


    /**
     * Returns early once onDestroy has set webView to null, for network or page callbacks that
     * arrive after teardown.
     */
    final void showWebView() {
        if (webView == null) {
            return;
        }
        mainTipsView.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Same null guard as showWebView; shows only the network-error tips view.
     */
    final void showErrorView() {
        if (webView == null) {
            return;
        }
        mainTipsView.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and set to null, which makes showWebView and showErrorView
        // skip later calls.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Reloads the page and refreshes the cart, city and grade labels; the grade label is refreshed
     * first, so the adapter is given the current user's grade id as its selection.
     */
    @Override
    protected void onEventReceived() {
        super.onEventReceived();
        loadCurriculumPage();
        Log.e("kie", "onLogin: " );
        refreshShoppingCart();
        refreshCityLabel();
        refreshGradeLabel();
        if (gradeAdapter != null){
            gradeAdapter.setSelectedId(gradeLabelTv.getTag().toString());
        }
    }

    /**
     * Alongside the base cookie clearing, puts the cart in its logged-out look and resets the
     * stored cart count to zero.
     */
    @Override
    protected void clearWebCookies() {
        super.clearWebCookies();
        shoppingBadge.setText("");
        shoppingBadge.setVisibility(View.GONE);
        shoppingIcon.setImageResource(R.drawable.selector_shopping_cart_has_goods);
        notLoginBadge.setVisibility(View.VISIBLE);
        AppPrefs.setShoppingNum(0);
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // Refresh the filter labels when the user's location or grade changes elsewhere
        subscribeEvent(OpenIdUser.class, new Action1<OpenIdUser>() {
            @Override
            public void call(OpenIdUser event) {
                // Only "Location" and "Grade" events touch the labels; both refresh city and grade
                // together and resend the filters to the page.
                if ("Location".equals(event.getType()) || "Grade".equals(event.getType())) {
                    cityLabelTv.setTag(event.getUser().getStudentInfo().getStudentLocation().getId());
                    cityLabelTv.setText(event.getUser().getStudentInfo().getStudentLocation().getCity());
                    gradeLabelTv.setTag(event.getUser().getStudentInfo().getGrade().getId());
                    gradeLabelTv.setText(event.getUser().getStudentInfo().getGrade().getName());
                    if (gradeAdapter != null) {
                        gradeAdapter.setSelectedId(event.getUser().getStudentInfo().getGrade().getId());
                    }
                    notifyWebFilterChanged();
                }
            }
        });
        subscribeEvent(IndexHolder.class, new Action1<IndexHolder>() {
            @Override
            public void call(IndexHolder event) {
                // Cart counts posted as IndexHolder events go through the same badge logic as a
                // fetched count.
                updateShoppingBadge(event.count);
            }
        });
    }


    /**
     * Methods callable from page scripts; each one reaches back into the fragment through
     * getActivity or its fields.
     */
    public class JsBridge {
        @JavascriptInterface
        public void copy2Clipboard(String str) {
            // Before Honeycomb the old text clipboard API is used; later versions store a
            // plain-text ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager)
                        getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(str);
            } else {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager)
                        getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("SelectCurriculumFragment", str);
                cmb.setPrimaryClip(clipData);
            }
        }


        @JavascriptInterface
        public String getToken() {
            // Returns null instead of the login token unless the last recorded page URL matches
            // the main site's host and scheme.
            if (!isMainSiteUrl(currentPageUrl)) {
                return null;
            }
            return AccountManager.getInstance().getLoginToken();
        }

        @JavascriptInterface
        public void toast(final String msg) {
            // The toast is posted to the UI thread because bridge methods can be called off it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastWithIcon(msg, null, Toast.LENGTH_SHORT, 1);
                }
            });
        }

        /**
         * Dispatches page navigation by action name; names not listed do nothing. "Login" also
         * saves params[0] so the page can be reloaded with an auth code when the login screen
         * returns.
         */
        @JavascriptInterface
        public void redirect(String action, String[] params) {
            switch (action) {
                case "NewWeb":
                    WebActivity.start(getActivity(), params[0]);
                    break;
                case "Login":
                    LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
                    loginRedirectUrl = params[0];
                    break;
                case "CurriculumDetail":
                    WebActivity.start(getActivity(), params[0]);
                    break;
                case "CurriculumDetailNative":
                    String curriculumId = params[0];
                    String classId = params[1];
                    CurriculumDetailActivity.start(getActivity(), curriculumId);
                    break;
                case "JUMP_TO_CUSTOMER_SERVICE":
                    // Three params open service with a group, two open it without; any other count
                    // does nothing.
                    if (params.length == 3) {
                        CustomerServiceHelper.openServiceWithGroup(getContext(), params[0], params[1], params[2]);
                    } else if (params.length == 2) {
                        CustomerServiceHelper.openService(getContext(), params[0], params[1]);
                    }
                    break;
                case "Live":
                    LiveActivity.start(getActivity(), params[0]);
                    break;
            }
        }

        @JavascriptInterface
        public void redirectCurriculumDetail(final String url) {
            WebActivity.start(getActivity(), url);
        }


    }

    /**
     * When logged in, fetches the cart count, updates the badge and stores the count; a failed
     * fetch leaves the badge unchanged. When logged out, shows the not-logged-in marker instead of
     * a count.
     */
    private void refreshShoppingCart() {
        if (AccountManager.getInstance().hasUserLogined()) {
            addSubscription(HttpManager.subscribeWith(
                    HttpManager.getInstance().getMainService().getMainApiService().getShoppingCartHint(),
                    new BaseSubscriber<ShoppingCartBean>() {
                        @Override
                        public void onFailed(int code, String error, boolean isNetError) {

                        }

                        @Override
                        public void onSuccess(ShoppingCartBean shoppingCartBean) {
                            updateShoppingBadge(shoppingCartBean.getCount());
                            AppPrefs.setShoppingNum(shoppingCartBean.getCount());
                        }
                    }));
        } else {
            shoppingBadge.setVisibility(View.GONE);
            shoppingIcon.setImageResource(R.drawable.selector_shopping_cart_has_goods);
            notLoginBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the badge view exists or while logged out. Counts above 999 show "999+",
     * 1 to 999 show the number, and zero or less switch to the plain cart icon and hide both
     * badges; for example 1000 gives "999+" and 12 gives "12".
     */
    private void updateShoppingBadge(final int num) {
        if (shoppingBadge != null) {
            if (AccountManager.getInstance().hasUserLogined()) {
                boolean more = num > 999;

                shoppingBadge.setVisibility(View.VISIBLE);
                shoppingIcon.setImageResource(R.drawable.selector_shopping_cart_has_goods);
                notLoginBadge.setVisibility(View.GONE);

                if (more) {
                    shoppingBadge.setVisibility(View.VISIBLE);
                    shoppingBadge.setText("999+");
                } else {
                    if (num > 0) {
                        shoppingBadge.setVisibility(View.VISIBLE);
                        shoppingBadge.setText(num+"");
                    } else {
                        shoppingIcon.setImageResource(R.drawable.selector_shopping_cart);
                        shoppingBadge.setVisibility(View.GONE);
                        notLoginBadge.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Picks are applied only while the grade popup is showing; the label keeps the grade id as its
     * tag for notifyWebFilterChanged.
     */
    @Override
    public void onGradeSelected(Grade grade) {
        if (gradePopup!=null&& gradePopup.isShowing()){
            gradeLabelTv.setText(grade.getName());
            gradeLabelTv.setTag(grade.getId());
            gradePopup.dismiss();
            notifyWebFilterChanged();
        }
    }

    /**
     * Each label toggles its own popup and closes the other. The grade popup needs gradeInfo,
     * loaded on first use; the city popup needs province data from LocationManager, fetched by
     * locateCity when absent.
     */
    private void initFilterViews(View rootView){
        topTitleLayout = rootView.findViewById(R.id.top_title_layout);
        gradeLabelTv = rootView.findViewById(R.id.select_curriculum_grade_tv);
        gradeLabelTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (gradePopup!=null&& gradePopup.isShowing()) {
                    gradePopup.dismiss();
                } else {
                    if (gradeInfo != null) {
                        showGradePopup();
                    } else {
                        loadGrades();
                    }
                    if (cityPopup != null && cityPopup.isShowing()) {
                        cityPopup.dismiss();
                    }
                }
            }
        });

        cityLabelTv = rootView.findViewById(R.id.city_label_tv);
        cityLabelTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (cityPopup!=null && cityPopup.isShowing()){
                    cityPopup.dismiss();
                } else {
                    if (LocationManager.getInstance().hasProvinces()) {
                        showCityPopup(LocationManager.getInstance().getProvinces());
                    } else {
                        locateCity();
                    }
                    if (gradePopup!=null&& gradePopup.isShowing()){
                        gradePopup.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCurriculumPage();
        refreshShoppingCart();
        refreshGradeLabel();
        refreshCityLabel();
    }

    /**
     * Tag holds the user's region id; ids of six or more characters keep their first four and end
     * in "00", so "123456" becomes "123400", and shorter ids are kept as they are. The text is the
     * province when its name ends with "市", otherwise the city. Logged-out users get a fixed
     * default tag and text.
     */
    private void refreshCityLabel(){
        if (AccountManager.getInstance().hasUserLogined()){
            String id = AccountManager.getInstance().getLoginUser().getStudentInfo().getStudentLocation().getId();
            // Reduce the region code to its city-level form
            if (!TextUtils.isEmpty(id) && id.length()>=6){
                cityLabelTv.setTag(id.substring(0,4)+"00");
            } else {
                cityLabelTv.setTag(id);
            }
            if (AccountManager.getInstance().getLoginUser().getStudentInfo().getStudentLocation().getProvince().endsWith("市")){
                cityLabelTv.setText(AccountManager.getInstance().getLoginUser().getStudentInfo().getStudentLocation().getProvince());
            } else {
                cityLabelTv.setText(AccountManager.getInstance().getLoginUser().getStudentInfo().getStudentLocation().getCity());
            }

        } else {
            cityLabelTv.setTag("440100");
            cityLabelTv.setText("广州市");
        }
    }

    /**
     * Tag holds the grade id sent to the page; logged-out users get a fixed default id and name.
     */
    private void refreshGradeLabel(){
        if (AccountManager.getInstance().hasUserLogined()){
            gradeLabelTv.setTag(AccountManager.getInstance().getLoginUser().getStudentInfo().getGrade().getId());
            gradeLabelTv.setText(AccountManager.getInstance().getLoginUser().getStudentInfo().getGrade().getName());
        } else {
            gradeLabelTv.setTag("9");
            gradeLabelTv.setText("初三");
        }
    }

    /**
     * Uses the grade list cached in prefs if present; otherwise shows the loading view and fetches
     * it, caching and opening the popup on success and only hiding the loading view on failure.
     */
    private void loadGrades() {
        gradeInfo = AppPrefs.getGradeInfoList(getContext());
        if (gradeInfo == null) {
            loadingView.showLoading(R.drawable.tips_timu_gif, null);
            addSubscription(HttpManager.subscribeWith(
                    HttpManager.getInstance().getMainService().getMainApiService().getGradeInfo(),
                    new BaseSubscriber<GradeInfoList>() {
                        @Override
                        public void onFailed(int code, String error, boolean isNetError) {
                            loadingView.hide();
                        }

                        @Override
                        public void onSuccess(GradeInfoList gradeInfoList) {
                            loadingView.hide();
                            AppPrefs.setGradeInfoList(null, gradeInfoList);
                            gradeInfo = gradeInfoList;
                            showGradePopup();
                        }
                    }));
        } else {
            showGradePopup();
        }
    }

    /**
     * Popup height runs from the title bar's bottom down to the visible navigation bar: a
     * 2340-pixel screen, a title bottom of 300 and a 130-pixel bar give 1910. A new PopupWindow is
     * built each time, but the adapter is made only once with the label's current tag as its
     * selection.
     */
    private void showGradePopup(){
        gradeLabelTv.setSelected(true);
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_curriculum_grade,null);
        int realScreenHeight = DisplayUtils.getRealScreenHeight(getContext());
        int height = realScreenHeight-topTitleLayout.getBottom()- NavigationBarUtils.getVisibleNavigationBarHeight(getContext());
        if (gradeAdapter == null){
            gradeAdapter = new GradeAdapter();
            gradeAdapter.setGrades(gradeLabelTv.getTag().toString(), gradeInfo.getGradeList());
            gradeAdapter.setOnGradeSelectListener(this);
        }
        RecyclerView gradeRv = popView.findViewById(R.id.select_curriculum_grade_rv);
        gradeRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        gradeRv.setAdapter(gradeAdapter);
        gradePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,height);
        gradePopup.setOutsideTouchable(false);
        gradePopup.setAnimationStyle(R.style.pop_animation);
        gradePopup.showAsDropDown(topTitleLayout,0,0,Gravity.BOTTOM);
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gradeLabelTv.setSelected(false);
            }
        });
        // Clicks on the popup's root view, outside the grid items, close it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradePopup.dismiss();
            }
        });
    }

    /**
     * Two-step picker: the list starts with provinces, a municipality or a final city ends the
     * pick, and any other province swaps the list for its children.
     */
    private void showCityPopup(ArrayList<RegionItem> provinces) {
        cityLabelTv.setSelected(true);
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_curriculum_city, null);
        // Back dismisses the popup and clears the field.
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cityPopup.dismiss();
                    cityPopup = null;
                }
                return false;
            }
        });
        if (cityAdapter == null) {
            cityAdapter = new LocationAdapter();
        }
        cityAdapter.clearLocations();
        // The adapter is emptied and refilled with provinces on every opening, so an earlier
        // city-level list is not shown again.
        cityAdapter.addLocations(provinces, false);
        RecyclerView cityRv = popView.findViewById(R.id.select_curriculum_city_rv);
        cityRv.setLayoutManager(new LinearLayoutManager(getContext()));
        cityRv.setAdapter(cityAdapter);
        final TextView provinceLabelTv = (TextView) popView.findViewById(R.id.province_label_tv);
        // This local shadows the cityLabelTv field; the fragment's label is reached through
        // NewSelectCurriculumFragment.this.
        final TextView cityLabelTv = (TextView) popView.findViewById(R.id.city_label_tv);
        int realScreenHeight = DisplayUtils.getRealScreenHeight(getContext());
        int height = realScreenHeight - topTitleLayout.getBottom() - NavigationBarUtils.getVisibleNavigationBarHeight(getContext());
        cityAdapter.setOnLocationSelectListener(new LocationAdapter.OnLocationSelectListener() {
            @Override
            public void onLocationSelected(RegionItem item) {
                // Once the adapter reports isFinished the pick is final: the label shows the
                // stored province name if it ends with "市", otherwise the picked item's name; the
                // tag becomes the item code, the popup closes and the filters are sent.
                if (cityAdapter.isFinished()) {
                    if (!NewSelectCurriculumFragment.this.cityLabelTv.getTag(R.id.select_curriculum_province).toString().endsWith("市")) {
                        NewSelectCurriculumFragment.this.cityLabelTv.setText(item.getName());
                    } else {
                        NewSelectCurriculumFragment.this.cityLabelTv.setText(NewSelectCurriculumFragment.this.cityLabelTv.getTag(R.id.select_curriculum_province).toString());
                    }
                    NewSelectCurriculumFragment.this.cityLabelTv.setTag(item.getCode());
                    cityPopup.dismiss();
                    notifyWebFilterChanged();
                } else {
                    // A municipality at the province level completes the pick at once.
                    if (item.isMunicipality()) {
                        NewSelectCurriculumFragment.this.cityLabelTv.setText(item.getName());
                        NewSelectCurriculumFragment.this.cityLabelTv.setTag(item.getCode());
                        cityPopup.dismiss();
                        notifyWebFilterChanged();
                    } else {
                        provinceLabelTv.setText(item.getName());
                        provinceLabelTv.setSelected(true);
                        cityLabelTv.setVisibility(View.VISIBLE);
                        // The province name is stored on the label under a separate tag key, read
                        // back when the city pick completes.
                        NewSelectCurriculumFragment.this.cityLabelTv.setTag(R.id.select_curriculum_province, item.getName());
                        cityAdapter.clearLocations();
                        // Swaps the list for the province's children from LocationManager, passing
                        // true to the adapter, and scrolls back to the top.
                        cityAdapter.addLocations(LocationManager.getInstance().parseChildren(item.getCode()), true);
                        cityAdapter.notifyDataSetChanged();
                        cityRv.scrollToPosition(0);
                    }
                }
            }
        });
        cityPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        cityPopup.setOutsideTouchable(false);
        cityPopup.setAnimationStyle(R.style.pop_animation);
        cityPopup.showAsDropDown(topTitleLayout);
        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                NewSelectCurriculumFragment.this.cityLabelTv.setSelected(false);
            }
        });
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPopup.dismiss();
            }
        });
    }

    /**
     * Shows the loading view and requests the full region data. The response body is handed to
     * LocationManager before the detach check, and the popup opens on the UI thread; both
     * callbacks return early when the fragment has no activity.
     */
    private void locateCity() {
        loadingView.showLoading(R.drawable.tips_timu_gif, null);
        LocationManager.getInstance().requestAll(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        ToastUtils.showToastWithIcon("获取地址列表失败", null, Toast.LENGTH_SHORT, 1);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    LocationManager.getInstance().setJson(response.body().string());
                }
                if (getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hide();
                        showCityPopup(LocationManager.getInstance().getProvinces());
                    }
                });
            }
        });
    }

    /**
     * Runs the page's onMessageFromXhwxApp function with 'choose' and the city and grade tags
     * joined by a comma; tags "123400" and "7" give onMessageFromXhwxApp('choose', '123400,7').
     */
    private void notifyWebFilterChanged() {
        String locationGrade = "javascript:onMessageFromXhwxApp('choose', '"+cityLabelTv.getTag()+","+gradeLabelTv.getTag()+"')";
        Log.e("tag", locationGrade);
        webView.loadUrl(locationGrade);
    }

}
