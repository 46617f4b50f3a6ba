/*
 * Hosts an X5 WebView page whose start URL a subclass supplies, and connects the page to native
 * screens, sharing, payment apps, uploads and image saving. Page scripts call the object
 * registered as "Callback"; its two methods hand a type and an argument array to dispatchJsCall on
 * the UI thread. PageClient and ChromeClient share the loadError flag to swap between the page and
 * the error tips, and load progress drives the title and the share button. Camera and picker
 * results return through onActivityResult to the stored upload callbacks, and login or
 * student-switch results reload pendingUrl with a fresh auth code.
 */
package com.syvatro.live.common.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syvatro.live.MainActivity;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.common.widget.imageview.cropper.CropImage;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.curriculum.detail.zbclass.CurriculumDetailActivity;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.introdceaward.SharePosterEarnTuitionAty;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.me.activity.StudentManageActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.account.WeChatBinder;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.share.ShareInfo;
import com.syvatro.live.domain.share.SharePosterInfo;
import com.syvatro.live.domain.share.ShareWallInfo;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.holder.IndexHolder;
import com.syvatro.live.holder.ResultMarker;
import com.syvatro.live.j.network.HttpDnsHelper;
import com.syvatro.live.j.network.RequestInterceptor;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.ValueHolder;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.evdeto.wx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**webView容器基类*/
public abstract class BaseWebViewActivity extends BaseTitleBarActivity{
    /**
     * Name under which JsBridge is exposed to page scripts, so pages call Callback.getSlideData or
     * Callback.redirect.
     */
    public static final String JS_CALLBACK_POSTFIX = "Callback";

    /**
     * Request codes that onActivityResult uses to tell camera, file-picker, purchase and
     * student-switch results apart; REQUEST_CAMERA_PERMISSION_CODE goes to PermissionUtils
     * instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 4130;
    private static final int REQUEST_FILE_CHOOSER = 4131;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 4132;
    private static final int REQUEST_DIRECT_BUY_COURSE = 1023;
    private static final int REQUEST_SWITCH_CHILD = 1017;
    /**
     * Substrings looked for in the first accept type of a file-chooser request to choose between
     * the gallery chooser and the camera.
     */
    private static final String TO_VIEW_TYPE_VIDEO = "video";
    private static final String TO_VIEW_TYPE_IMAGE = "image";
    /**
     * liveType values the page sends with a CurriculumDetailNative call.
     */
    private static final String JS_TYPE_ZB = "zhibo";
    private static final String JS_TYPE_ZBONEONONE = "zbOneOnOne";
    private static final String JS_TYPE_XHONEONONE = "xhOneOnOne";

    /**
     * Wrapper around the X5 WebView; the raw WebView is reached through getWebView() for the URL,
     * settings and hit tests.
     */
    protected ProgressWebView webView;
    protected CommonTipsView tipsView;
    protected GifTipsView loadingView;
    protected ShareInfo shareInfo;
    private IWXAPI wxApi;
    /**
     * Set by PageClient.onReceivedError and cleared only by the retry buttons; while it is true, a
     * finished page leaves the tips view showing and progress 100 skips share setup and
     * onPageLoaded.
     */
    protected boolean loadError = false;
    private SmartRefreshLayout refreshLayout;
    /**
     * The fullscreen video view handed over by onShowCustomView, held so onHideCustomView can
     * remove it from videoContainer.
     */
    private FrameLayout customView;
    private ViewGroup videoContainer;
    private boolean isFullscreen;

    /**
     * Output location of the last capture or chooser launch, used as the upload result when the
     * returning intent carries no data.
     */
    private Uri cameraUri;
    /**
     * Upload callbacks stored when the page opens a file chooser: the single-Uri form comes from
     * openFileChooser2 and the array form from onShowFileChooser2, and sendFileChooserResult
     * prefers the array form when both are set.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    private ChromeClient chromeClient;
    private JsBridge jsBridge = new JsBridge();
    /**
     * Set once the page reports FinishBuyCurriculum; from then on back leaves the activity instead
     * of walking web history.
     */
    private boolean isBuyCurriculum = false;
    /**
     * URL to reload with an auth code after the login or student-switch screen returns; set by the
     * Login and switchStudent calls.
     */
    private String pendingUrl;

    /**
     * Called from initViews during onCreate, so a subclass must be able to answer before any of
     * its own onCreate code that runs after the super call.
     */
    protected abstract String getLoadUrl();

    /**
     * Tracks load errors and routes payment-app URL schemes out of the web view.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            if (!HttpDnsHelper.getInstance().isEnabled()){
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            WebResourceResponse response = RequestInterceptor.intercept(webView, webResourceRequest);
            if (response == null){
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            return response;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            loadError = true;
            showTipsView();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (!loadError) {
                loadError = false;
                showWebView();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://")) {
                // Without WeChat installed only a toast appears; the URL is still consumed.
                if (wxApi.isWXAppInstalled()) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToastWithIcon("未安装微信", null, Toast.LENGTH_SHORT, 1);
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                //支付宝支付
                try {
                    // When no app can handle the alipay URL, startActivity throws and the catch
                    // offers a dialog whose positive button opens the download page in a browser.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(BaseWebViewActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                }
                            }).setNegativeButton("取消", null)
                            .show();
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // tel: links are consumed here without opening anything, so the current page stays
                // in place.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Receives X5 chrome events forwarded by ProgressWebView: upload requests, title and progress
     * changes, and entering or leaving fullscreen video.
     */
    protected class ChromeClient implements ProgressWebView.WebChromeListener {

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            startImageCapture();
        }

        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            filePathCallbacks = filePathCallback;
            if (ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> list = new ArrayList<>();
                list.add(Manifest.permission.CAMERA);
                PermissionUtils.requestPermissions(list, REQUEST_CAMERA_PERMISSION_CODE, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess(@NonNull List<String> permissions) {
                        if (fileChooserParams.getAcceptTypes()[0].contains(TO_VIEW_TYPE_VIDEO)) {
                            startFileChooser();
                        } else if (fileChooserParams.getAcceptTypes()[0].contains(TO_VIEW_TYPE_IMAGE)) {
                            startImageCapture();
                        }
                    }
                    @Override
                    public void onDenied(@NonNull List<String> permissions, @NonNull List<String> permissionsPermanentDenied) {
                        // A denied camera permission answers the page with null so its pending
                        // upload request ends.
                        sendFileChooserResult(null);
                    }
                });
            } else {
                if (fileChooserParams.getAcceptTypes()[0].contains(TO_VIEW_TYPE_VIDEO)) {
                    return startFileChooser();
                } else if (fileChooserParams.getAcceptTypes()[0].contains(TO_VIEW_TYPE_IMAGE)) {
                    return startImageCapture();
                }
                return false;
            }
            // While the permission request is outstanding the method reports the chooser as shown,
            // because the callback is answered later from the permission result.
            return true;
        }

        @Override
        public void onReceivedTitle2(WebView webView, String title) {
            updateTitle(title);
        }

        @Override
        public void onProgressChanged2(WebView webView, int newProgress) {
            if (newProgress == 100) {
                updateTitle(webView.getTitle());
                if (!loadError) {
                    updateShareInfo();
                    onPageLoaded();
                }
            }
            if (newProgress <= 10) {
                hideShareButton();
            }
        }

        /**
         * X5's callback for the current fullscreen view, invoked and dropped when fullscreen ends.
         */
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            if (null == videoContainer) {
                return;
            }
            if (view instanceof FrameLayout) {
                customView = (FrameLayout) view;
                isFullscreen = true;
                this.customViewCallback = customViewCallback;
                webView.setVisibility(View.INVISIBLE);
                videoContainer.addView(customView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                videoContainer.setVisibility(View.VISIBLE);
                Window window = getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
                window.setAttributes(attrs);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // 全屏时去掉标题栏父布局的顶部留白并隐藏标题栏
                ViewGroup parent = (ViewGroup)getTitleBar().getParent();
                parent.setPadding(parent.getPaddingLeft(), 0, parent.getPaddingRight(), parent.getPaddingBottom());
                getTitleBar().setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideCustomView() {
            if (null == videoContainer) {
                return;
            }
            if (isFullscreen) {
                webView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.INVISIBLE);
                videoContainer.removeView(customView);
                isFullscreen = false;
                customView = null;
                if (customViewCallback != null) {
                    // The callback is invoked once and then nulled so a later call cannot repeat
                    // it.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 恢复标题栏父布局顶部的状态栏留白
                ViewGroup parent = (ViewGroup)getTitleBar().getParent();
                int topHeight = BarUtils.getStatusBarHeight(BaseWebViewActivity.this);
                parent.setPadding(parent.getPaddingLeft(), topHeight, parent.getPaddingRight(), parent.getPaddingBottom());
                getTitleBar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refresh is finished at once rather than when the page loads; pull-to-refresh is disabled in
     * onCreate, so this runs only if a subclass enables it.
     */
    protected void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        webView.reload();
    }

    /**分发js消息*/
    private void dispatchJsCall(String type, String args[]) {
        switch (type) {
            case "webLoginOut":
                RxBus.getInstance().post(new ValueHolder(-1));
                break;
            case "UserCenter":
                MainActivity.start(this, 2);
                break;
            case "MyCurriculumList":
                MainActivity.start(this, 1);
                break;
            case "Live":
                LiveActivity.start(this, args[0]);
                break;
            case "NewWeb":
                WebActivity.start(this, args[0]);
                break;
            case "Login":
                // The login screen starts first and pendingUrl is stored right after in the same
                // UI-thread call, so the URL is in place before any result can arrive.
                LoginByPasswordAty.startForResult(this, LoginPrefs.getLoginPhoneNum());
                pendingUrl = args[0];
                break;
            case "ShareTrajectory":
                // With no argument the current page URL is shared with fixed text; otherwise
                // args[0] is a JSON object whose title, desc, imgUrl and shareUrl fill the sheet,
                // an empty desc falling back to the fixed summary and an empty shareUrl to the
                // current page URL.
                if(args == null || args[0] == null){
                    new ShareRequest.ShareRequestBuilder(this)
                            .title("学习轨迹")
                            .shareType(5)
                            .summary("晨光学堂-你身边的清北名师直播课堂")
                            .imageUrl(CommonUrlManager.getInstance().getUrl("logo"))
                            .targetUrl(webView.getWebView().getUrl())
                            .show();
                }else {
                    Map<String, Object> shareJSObject = JSON.parseObject(args[0]);
                    new ShareRequest.ShareRequestBuilder(this)
                            .title((String) shareJSObject.get("title"))
                            .shareType(5)
                            .summary(!TextUtils.isEmpty((String) shareJSObject.get("desc")) ? (String) shareJSObject.get("desc") : "晨光学堂-你身边的清北名师直播课堂")
                            .imageUrl((String) shareJSObject.get("imgUrl"))
                            .targetUrl(TextUtils.isEmpty((String) shareJSObject.get("shareUrl")) ? webView.getWebView().getUrl() : (String) shareJSObject.get("shareUrl"))
                            .show();
                }
                break;
            case "SeePlayBack":
                // Needs the course id then the class id; VodActivity takes them in the opposite
                // order, class id first.
                if (args == null || args.length < 2 || args[0] == null || args[1] == null) {
                    return;
                }
                String courseId = args[0];
                String classId = args[1];
                if (!TextUtils.isEmpty(courseId) && !TextUtils.isEmpty(classId)) {
                    VodActivity.start(this, classId, courseId);
                }
                break;
            case "ContinueBuyCurriculum":
                MainActivity.start(this, 0);
                break;
            case "CurriculumDetail":
                WebActivity.start(this, args[0]);
                break;
            case "ShareCollage":
                if (args == null || args.length < 1 || TextUtils.isEmpty(args[0])) {
                    return;
                }

                // ShareCollage and toShareGallery both parse args[0] as ShareInfo JSON and share
                // its fields as they are, with no fallbacks.
                ShareInfo mShareInfo = new Gson().fromJson(args[0], ShareInfo.class);
                new ShareRequest.ShareRequestBuilder(this)
                        .title(mShareInfo.getTitle())
                        .shareType(5)
                        .summary(mShareInfo.getDesc())
                        .imageUrl(mShareInfo.getImgUrl())
                        .targetUrl(mShareInfo.getShareUrl())
                        .show();
                break;
            case "toShareGallery":
                if (args == null || args.length < 1 || TextUtils.isEmpty(args[0])) {
                    return;
                }
                ShareInfo mShareInfo2 = new Gson().fromJson(args[0], ShareInfo.class);
                new ShareRequest.ShareRequestBuilder(this)
                        .title(mShareInfo2.getTitle())
                        .shareType(5)
                        .summary(mShareInfo2.getDesc())
                        .imageUrl(mShareInfo2.getImgUrl())
                        .targetUrl(mShareInfo2.getShareUrl())
                        .show();
                break;
            case "sharePicture":
                // The WeChat check comes before the argument check, so a missing app gives
                // feedback even when arguments are absent; args[0] is SharePosterInfo JSON whose
                // url is the image to send.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                if (args == null || args.length < 1) {
                    return;
                }
                SharePosterInfo mSharePosterInfo = new Gson().fromJson(args[0], SharePosterInfo.class);
                shareToWechatImage(mSharePosterInfo.getUrl());
                break;
            case "CurriculumDetailNative":
                if (args.length >= 2){
                    // id
                    String id = args[0];
                    // 类型
                    String liveType = args[1];
                    // An empty liveType or the literal text "null" opens the plain course detail
                    // screen with args[0] as the id.
                    if (TextUtils.isEmpty(liveType) || "null".equalsIgnoreCase(liveType)) {
                        CurriculumDetailActivity.start(this, id);
                    } else {
                        if (JS_TYPE_ZB.equals(liveType)) {
                            // zhibo messages need six entries: course id at index 2, room id at 4
                            // and lecture id at 5; a non-numeric lecture id only prints its stack
                            // trace.
                            if (args.length < 6){
                                return;
                            }
                            String courseId3 = args[2];
                            String roomId = args[4];
                            String lectureId = args[5];
                            if (TextUtils.isEmpty(lectureId)){
                                return;
                            }
                            try {
                                int classType = Integer.valueOf(lectureId);
                            }catch (ClassCastException ce){
                                ce.printStackTrace();
                            }catch (NumberFormatException ne){
                                ne.printStackTrace();
                            }

                        } else if (JS_TYPE_XHONEONONE.equals(liveType)){
                        } else if (JS_TYPE_ZBONEONONE.equals(liveType)){
                            // zbOneOnOne messages need a seventh entry, a numeric subject id at
                            // index 6.
                            if (args.length < 7){
                                return;
                            }
                            String subject = args[6];
                            if (TextUtils.isEmpty(subject)){
                                return;
                            }
                            try {
                                int subjectId = Integer.valueOf(subject);
                            }catch (ClassCastException ce){
                                ce.printStackTrace();
                            }catch (NumberFormatException ne){
                                ne.printStackTrace();
                            }

                        }
                    }
                }
                break;
            case "SeeTeacherVideo":
                if (args == null || args.length < 1) {
                    return;
                }
                String videoUrl = args[0];
                NormalVideoActivity.startTeacherVideo(this, videoUrl);
                break;
            case "isShowShoppingCart":
                // Only the exact string "true" shows the cart; missing args or any other value
                // hide it. The badge comes from the stored cart count and is set only for a
                // logged-in user.
                if (args == null || args.length <= 0 || !"true".equals(args[0])) {
                    hideShoppingView();
                } else {
                    showShoppingView();
                    if (AccountManager.getInstance().hasUserLogined()){
                        setShoppingDot(AppPrefs.getShoppingNum());
                    }
                }
                break;
            case "updateShoppingCartCount":
                /** 购物车数量 */
                if (args == null || args.length <= 0 || TextUtils.isEmpty(args[0])) {
                    break;
                }
                String cartNum = args[0];
                try {
                    int count = Integer.valueOf(cartNum);
                    RxBus.getInstance().post(new IndexHolder(count));
                    setShoppingDot(count);
                    AppPrefs.setShoppingNum(count);
                } catch (Exception e) {
                }
                break;
            case "FinishBuyCurriculum":
                // Marks the purchase as done so back finishes the activity, and posts ResultMarker
                // on RxBus for its subscribers.
                isBuyCurriculum = true;
                RxBus.getInstance().post(new ResultMarker());
                break;
            case "JUMP_TO_CUSTOMER_SERVICE":
                // Expects three arguments, passed in order to CustomerServiceHelper.
                CustomerServiceHelper.openServiceWithGroup(getBaseContext(), args[0], args[1], args[2]);
                break;
            case "weChatAuthorized": {
                // The binding result is reported to the page by running its onMessageFromXhwxApp
                // function with 'wechatAuthorized' and '1' on success or '0' on error.
                WeChatBinder.getInstance().startBind(true, new WeChatBinder.BindCallback() {
                    @Override
                    public void onSuccess() {
                        // 绑定成功
                        webView.loadUrl("javascript:onMessageFromXhwxApp('wechatAuthorized','1')");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        webView.loadUrl("javascript:onMessageFromXhwxApp('wechatAuthorized', '0')");
                    }

                });
                break;
            }
            case "Toast": {
                ToastUtils.showToastWithIcon(args[0], null, Toast.LENGTH_SHORT, 1);
                break;
            }
            case "appUpgrade":
                // Asks Bugly's Beta module to check for an app upgrade.
                Beta.checkUpgrade();
                break;
            case "getGalleryShareImage":
                if (args == null || args.length < 1) {
                    return;
                }
                // args[0] is ShareWallInfo JSON carrying a base64 image; the decoded bytes are
                // shared as an image to the four listed channels, with tip type 1 when isMyself()
                // is true and 2 otherwise.
                ShareWallInfo mShareWallInfo = new Gson().fromJson(args[0], ShareWallInfo.class);
                new ShareRequest.ShareRequestBuilder(this)
                        .title("")
                        .shareType(2)
                        .channels(ShareChannel.WECHAT_TIMELINE,//微信朋友圈,微信好友,QQ好友,QQ空间
                                ShareChannel.WECHAT_SESSION,
                                ShareChannel.QQ_SESSION,
                                ShareChannel.QQ_ZONE)
                        .imageBytes(mShareWallInfo.base64ToBitmap(mShareWallInfo.getImgData()))
                        .summary("")
                        .tipType(mShareWallInfo.isMyself() ? 1 : 2)
                        .imageUrl(CommonUrlManager.getInstance().getUrl("logo"))
                        .targetUrl(webView.getWebView().getUrl())
                        .show();
                break;
            case "getShareImage":
                if (args == null || args.length < 1) {
                    return;
                }
                // Same image share as getGalleryShareImage, but built from SharePosterInfo with
                // its own title and description.
                SharePosterInfo mSharePosterInfo2 = new Gson().fromJson(args[0], SharePosterInfo.class);
                new ShareRequest.ShareRequestBuilder(this)
                        .title(mSharePosterInfo2.getTitle())
                        .shareType(2)
                        .channels(ShareChannel.WECHAT_TIMELINE,//微信朋友圈,微信好友,QQ好友,QQ空间
                                ShareChannel.WECHAT_SESSION,
                                ShareChannel.QQ_SESSION,
                                ShareChannel.QQ_ZONE)
                        .imageBytes(mSharePosterInfo2.base64ToBitmap(mSharePosterInfo2.getImageData()))
                        .summary(mSharePosterInfo2.getDesc())
                        .imageUrl(CommonUrlManager.getInstance().getUrl("logo"))
                        .targetUrl(webView.getWebView().getUrl())
                        .show();
                break;
            case "redirectToSystemWebView":
                //打开系统自带的浏览器
                Intent intent = new Intent();
                // Opens args[0] through ACTION_VIEW, so the system hands it to an outside browser
                // rather than this web view.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(args[0]);
                intent.setData(content_url);
                startActivity(intent);
                break;

            case "redirectWechatNative":
                // 打开微信
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
                }else {
                    // Opens the WeChat app itself; nothing is shared.
                    wxApi.openWXApp();
                }
                break;
            case "callPhone":
                // ACTION_DIAL only fills the dialer with the number from args[0]; the user still
                // places the call.
                Intent phoneIntent =  new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + args[0]);
                phoneIntent.setData(data);
                startActivity(phoneIntent);

                break;
            case "getActivityInfo":
                // The poster is decoded from base64 into a static bitmap on
                // SharePosterEarnTuitionAty, and the base64 text is cleared from psi before psi is
                // passed to start, so the image reaches the next screen only through that static
                // field.
                SharePosterInfo psi = new Gson().fromJson(args[0], SharePosterInfo.class);
                byte[] input = psi.base64ToBitmap(psi.getImageData());
                SharePosterEarnTuitionAty.bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
                psi.setImageData(null);
                SharePosterEarnTuitionAty.start(this, psi);
                break;
            case "picturesPreview":
                if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0])) {
                    String[] imageUrls = null;
                    int position = 0;
                    try {
                        // args[0] is a JSON object such as
                        // {"urls":["a.jpg","b.jpg"],"position":1}, which opens the preview at
                        // b.jpg. If "urls" is missing nothing opens; if only "position" is
                        // missing, the JSON error leaves position at 0 and the preview opens at
                        // the first image.
                        JSONObject jsonObject = new JSONObject(args[0]);
                        JSONArray jsonArray = jsonObject.getJSONArray("urls");
                        int size = jsonArray.length();
                        imageUrls = new String[size];
                        for (int i = 0; i < size; i++) {
                            imageUrls[i] = jsonArray.getString(i);
                        }
                        position = jsonObject.getInt("position");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (imageUrls != null && imageUrls.length > 0){
                        ArrayList<String> list = new ArrayList<>();
                        for (String string:imageUrls){
                            list.add(string);
                        }
                        TimuImagesPreviewActivity.start(this, list, position);
                    }
                }
                break;
            case "shareToGetTickets":
                // Uses the shareInfo already stored by getShareInfo or updateShareInfo, and does
                // nothing unless it has both a title and an image URL.
                if (shareInfo != null && shareInfo.getTitle() != null && shareInfo.getImgUrl() != null){
                    new ShareRequest.ShareRequestBuilder(this)
                            .title("轨迹分享")
                            .shareType(5)
                            .summary(!TextUtils.isEmpty(shareInfo.getDesc()) ? shareInfo.getDesc() : "晨光学堂-你身边的清北名师直播课堂")
                            .imageUrl(shareInfo.getImgUrl())
                            .targetUrl(TextUtils.isEmpty(shareInfo.getShareUrl()) ? webView.getWebView().getUrl() : shareInfo.getShareUrl())
                            .show();
                }
                break;
            case "getShareInfo":
                // An empty or "null" argument keeps the current shareInfo; otherwise it is
                // replaced by the parsed object, and the share button shows only when that object
                // has a title.
                if (TextUtils.isEmpty(args[0]) || args[0].equals("null")) {
                    return;
                } else {
                    shareInfo = null;
                }
                shareInfo = new Gson().fromJson(args[0], ShareInfo.class);
                if (webView != null && webView.getWebView() != null && shareInfo != null && shareInfo.getTitle() != null) {
                    getTitleBar().getRightImage().setVisibility(View.VISIBLE);
                } else {
                    getTitleBar().getRightImage().setVisibility(View.GONE);
                }
                break;
            case "switchStudent":
                // pendingUrl is reloaded with a fresh auth code when the student screen returns
                // RESULT_OK for REQUEST_SWITCH_CHILD.
                pendingUrl = args[0];
                StudentManageActivity.startForResult(this, REQUEST_SWITCH_CHILD);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        hideToolbarShadow();
        refreshLayout = findViewById(R.id.web_refresh_layout);
        videoContainer = findViewById(R.id.videoview);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                BaseWebViewActivity.this.onRefresh(refreshLayout);
            }
        });

        // The title bar's right image is the share button; its click handler is set in initViews
        // and its visibility follows shareInfo.
        getTitleBar().getRightImage().setImageResource(R.drawable.selector_public_share);
        // Registers with the WeChat SDK; the API object is used to check for the app, open it and
        // send image shares.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Wires the title bar's left image to handleBackPress.
        bindShareButton();
        initViews();
    }

    /**
     * Finds the views, installs the clients, bridge and settings, then loads getLoadUrl(); the
     * load comes last so every handler is in place before the first page callback.
     */
    private void initViews() {
        shareInfo = null;
        loadingView = findViewById(R.id.loading_view);
        webView = findViewById(R.id.base_webview);
        tipsView = findViewById(R.id.common_tips_view);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        showWebView();
        chromeClient = new ChromeClient();
        webView.setWebChromeListener(chromeClient);
        webView.setWebViewClient(new PageClient());
        // Retry clears loadError before reloading so the next onPageFinished can show the page
        // again.
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                loadError = false;
                webView.reload();
            }
        });
        getTitleBar().getRightImage().setOnClickListener(new DebouncedClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onDebouncedClick(View v) {
                // Shares only when shareInfo has a title; an empty description or share URL falls
                // back to the fixed summary or the current page URL.
                if (shareInfo != null && shareInfo.getTitle() != null) {
                    new ShareRequest.ShareRequestBuilder(BaseWebViewActivity.this)
                            .title(shareInfo.getTitle())
                            .shareType(5)
                            .summary(TextUtils.isEmpty(shareInfo.getDesc()) ? "晨光学堂-你身边的清北名师直播课堂" : shareInfo.getDesc())
                            .imageUrl(shareInfo.getImgUrl())
                            .targetUrl(TextUtils.isEmpty(shareInfo.getShareUrl()) ? webView.getWebView().getUrl() : shareInfo.getShareUrl())
                            .show();
                }
            }
        });

        // Page scripts reach JsBridge through the global object named by JS_CALLBACK_POSTFIX.
        webView.addJavascriptInterface(jsBridge, JS_CALLBACK_POSTFIX);
        webView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getWebView().getHitTestResult();
                // Hit test types 5 and 7 lead to the save-image dialog and consume the long press;
                // other types fall through to default handling.
                if (result.getType() == 5
                        || result.getType() == 7) {
                    showSaveImageDialog();
                    return true;
                }
                return false;
            }
        });

        WebSettings settings = webView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);

        // 启用HTML5 DOM Storage,允许html5使用LocalStorage和SessionStorage
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);// 不支持缩放
        settings.setBuiltInZoomControls(false);// 关闭内置的缩放控件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);

        // android 5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP content,
            // which the platform blocks by default there.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 兼容模式，不允许加载不安全的脚本
        }

        webView.getWebView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getWebView().setHorizontalScrollbarOverlay(true);
        webView.getWebView().setHorizontalScrollBarEnabled(true); // 滚动条
        // Appends "xiaoAndroidWebview,version=" plus the app's version name to the default user
        // agent, so pages can tell they run inside the app.
        settings.setUserAgentString(settings.getUserAgentString() + " " + getUserAgentString(BaseWebViewActivity.this));
        webView.loadUrl(getLoadUrl());
        webView.getWebView().requestFocus();
    }

    /**
     * Saves the long-pressed image at once if storage permission is held, otherwise after a
     * granted request; a denial only shows a toast.
     */
    public void performSaveImage() {
        if (hasStoragePermission()) {
            saveImage();
        } else {
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionUtils.requestPermissions(permissionList,
                    101, new PermissionUtils.PermissionCallback() {
                @Override
                public void onSuccess(@NonNull List<String> permissions) {
                    saveImage();
                }

                @Override
                public void onDenied(@NonNull List<String> permissions, @NonNull List<String> permissionsPermanentDenied) {
                    ToastUtils.showToastWithIcon("权限获取失败，无法保存", null, Toast.LENGTH_SHORT, 1);
                }
            });
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void saveImage() {
        // The image URL is read again from the current hit test, that is the last long-pressed
        // element. The last path segment becomes the file name: an image at ".../img/a.png" is
        // saved in the pictures directory as "a.png".
        String url = webView.getWebView().getHitTestResult().getExtra();
        String[] names = url.split("/");
        if (names.length <= 0) {
            return;
        }
        String name = names[names.length - 1];
        final String path = CachePaths.getPicturesDir() + name;
        FileDownloader.getImpl().create(url)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        ToastUtils.showToastWithIcon("图片保存成功，可在相册中查看", null, Toast.LENGTH_SHORT, 1);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(path)));
                        // The media scanner broadcast makes the new file show up in the gallery.
                        sendBroadcast(intent);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ToastUtils.showToastWithIcon("图片保存失败", null, Toast.LENGTH_SHORT, 1);
                    }
                }).setPath(path, false).start();
    }

    /**
     * cameraUri is recorded before launch because a camera result may come back without a data
     * intent, and handleFileChooserResult then answers with this URI. Returns false when the
     * activity cannot be started, which onShowFileChooser2 passes back to the web view.
     */
    private boolean startImageCapture() {
        Intent intent = CropImage.getCaptureIntent(getApplicationContext());
        cameraUri = CropImage.getCaptureOutputUri(getApplicationContext());
        try {
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the gallery picker chooser and records its own output URI in cameraUri for results
     * that come back without data.
     */
    private boolean startFileChooser() {
        Intent intent = CropImage.getPickChooserIntent(getApplicationContext(), getString(
                R.string.pick_image_intent_chooser_title), false, true);
        cameraUri = CropImage.getChooserOutputUri(getApplicationContext());
        try {
            startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both show methods do nothing before initViews has set webView.
     */
    private void showWebView() {
        if (null == webView) {
            return;
        }
        tipsView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * The share button is hidden along with the page, so the error view offers nothing to share.
     */
    private void showTipsView() {
        if (null == webView) {
            return;
        }
        getTitleBar().getRightImage().setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * Marker appended to the WebView user agent in initViews, built from the app's version name.
     */
    public static String getUserAgentString(Context context) {
        return "xiaoAndroidWebview,version=" + AppInfoUtils.getVersionName(context);
    }

    /**
     * Answers whichever upload callback is pending. Cancel or failure sends null. With RESULT_OK
     * and no intent, as when the camera writes to cameraUri, that URI is the result. With an
     * intent, the array callback gets parseResult on API 21 and later (null below that) and the
     * single callback gets the intent's data URI. Both callbacks are then cleared so a later
     * result finds nothing pending.
     */
    private void handleFileChooserResult(int resultCode, Intent data) {
        if (filePathCallback == null && filePathCallbacks == null) {
            return;
        }

        if (resultCode != RESULT_OK) {
            sendFileChooserResult(null);
            return;
        }

        if (data == null) {
            sendFileChooserResult(cameraUri == null ? null : new Uri[]{cameraUri});
        } else {
            Uri[] results = null;
            if (filePathCallbacks != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
            } else {
                Uri contentUri = data.getData();
                if (contentUri != null) {
                    results = new Uri[]{contentUri};
                }
            }

            sendFileChooserResult(results);
        }

        filePathCallback = null;
        filePathCallbacks = null;
    }

    /**
     * One callback must be set. The array form wins; the single form gets only the first URI, so
     * [uriA, uriB] delivers uriA, and null stays null.
     */
    private void sendFileChooserResult(Uri[] results) {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(results);
        } else {
            filePathCallback.onReceiveValue(results == null ? null : results[0]);
        }
    }

    private void showSaveImageDialog() {
        new CommonDialog.Builder(this)
                .setMessage("是否存储图像")
                .setPositiveButton(R.string.ensure, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        performSaveImage();
                    }
                })
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void bindShareButton() {
        getTitleBar().getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
    }

    /**
     * Returns early when shareInfo is already set, so info from the page's getShareInfo call wins
     * over these presets. Otherwise the URL is matched by substring in the listed order and the
     * first hit builds preset share info and shows the button; for example a URL containing "/hof"
     * gets the /hof preset. The "/activity" case also needs a non-empty title and uses it as the
     * share title. No match leaves the button as it is.
     */
    protected void updateShareInfo() {
        // 根据url选择分享按钮的显示隐藏
        if (webView == null || webView.getWebView() == null) {
            return;
        }

        if (shareInfo != null) {
            return;
        }

        String url = webView.getWebView().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.contains("/parents-praise")) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle("晨光学堂为什么受学生欢迎？");
            shareInfo.setDesc("百万家长的选择告诉你真相");
            shareInfo.setShareUrl(url);
            shareInfo.setShareGetTicket(false);
            getTitleBar().getRightImage().setVisibility(View.VISIBLE);
        } else if (url.contains("/hof")) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle("晨光学堂名人堂");
            shareInfo.setDesc("学霸都在晨光学堂，一起学习收获多");
            shareInfo.setShareUrl(url);
            shareInfo.setShareGetTicket(false);
            getTitleBar().getRightImage().setVisibility(View.VISIBLE);
        } else if (url.contains("/teacher/gallery")) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle("晨光学堂名师馆");
            shareInfo.setDesc("清北名师直播授课，辅导老师一对一追踪教学");
            shareInfo.setShareUrl(url);
            shareInfo.setShareGetTicket(false);
            getTitleBar().getRightImage().setVisibility(View.VISIBLE);
        } else if (url.contains("/activity") && !TextUtils.isEmpty(getTitleBar().getTitleString())) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle(getTitleBar().getTitleString().toString());
            shareInfo.setDesc("点击详情，更多课程福利~");
            shareInfo.setShareUrl(url);
            shareInfo.setShareGetTicket(false);
            getTitleBar().getRightImage().setVisibility(View.VISIBLE);
        } else if (url.equals(WebUrls.getMainUrl())) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle("晨光学堂");
            shareInfo.setDesc("晨光学堂，你身边的清北名师课堂");
            shareInfo.setShareUrl(url);
            shareInfo.setShareGetTicket(false);
            getTitleBar().getRightImage().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears shareInfo only when the button was showing, so info that getShareInfo stored without
     * a title, which keeps the button hidden, survives this call.
     */
    protected void hideShareButton() {
        if (webView == null || webView.getWebView() == null) {
            return;
        }

        if (getTitleBar().getRightImage().getVisibility() == View.VISIBLE) {
            getTitleBar().getRightImage().setVisibility(View.GONE);
            shareInfo = null;
        }

    }

    /**
     * Hook for subclasses, called from ChromeClient at progress 100 when loadError is false.
     */
    protected void onPageLoaded() {
        // 通知子类页面加载完成
    }

    /**
     * Returns true on every path, so onBackPressed reaches its super call only if a subclass
     * override returns false. After a purchase the activity closes at once; otherwise web history
     * is walked back first, hiding the share button of the page being left.
     */
    protected boolean handleBackPress() {
        if (isBuyCurriculum){
            finish();
            return true;
        }
        if (webView.canGoBack()) {
            hideShareButton();
            webView.goBack();
            return true;
        }
        finish();
        return true;
    }

    protected void updateTitle(String title) {
        // Titles that are bare URLs are cleared, and long titles are cut to 16 characters plus an
        // ellipsis: a 20-character title shows its first 16 characters followed by "…".
        if (title != null && title.startsWith("http")) {
            title = null;
        }
        if (title != null && title.length() > 16) {
            title = title.substring(0, 16) + "…";
        }
        getTitleBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen video and consumes the press.
        if (isFullscreen && (chromeClient != null)) {
            chromeClient.onHideCustomView();
            return;
        }
        if (handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released when the activity is destroyed, and paused and resumed along
        // with it below.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseWebView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeWebView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DIRECT_BUY_COURSE){
            if (AccountManager.getInstance().hasUserLogined()){
                // 调用免登接口
                getCodeAndLoadurl();
            }
        }else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            handleFileChooserResult(resultCode, data);
        } else if (requestCode == REQUEST_FILE_CHOOSER) {
            handleFileChooserResult(resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_SWITCH_CHILD){
            // 调用免登接口
            getCodeAndLoadurl();
        }
    }

    /**
     * Fetches an auth code and loads pendingUrl with it; pendingUrl must already be set, since
     * isTrustedHost parses it. The code is appended only for the app's own hosts: a trusted URL
     * ending "/x?id=3" becomes ".../x?id=3&authCode=CODE", one ending "/x" gets "?authCode=CODE",
     * and a URL on any other host loads unchanged.
     */
    public void getCodeAndLoadurl() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getUserApi().getAuthCode(),
                new BaseSubscriber<AuthCodeResp>() {
                    @Override
                    public void onSuccess(AuthCodeResp result) {
                        // The retry button goes back to a plain reload, replacing the re-fetch
                        // handler that a failed attempt installs.
                        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View view) {
                                loadError = false;
                                webView.reload();
                            }
                        });

                        showWebView();
                        if (!isTrustedHost(pendingUrl)){
                            webView.loadUrl(pendingUrl);
                        } else if (pendingUrl.contains("?")){
                            webView.loadUrl(pendingUrl+"&authCode=" + result.getAuth_code());
                        }else {
                            webView.loadUrl(pendingUrl+"?authCode=" + result.getAuth_code());
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean complete) {
                        // On failure the tips view's retry fetches a new code instead of reloading
                        // the page.
                        showTipsView();
                        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View view) {
                                loadError = false;
                                getCodeAndLoadurl();
                            }
                        });
                    }
                }
        ));

    }

    /** The url without its authCode parameter, for links that are shared. */
    protected static String removeAuthCode(String pageUrl) {
        // Rebuilds the query without authCode, keeping every other parameter and repeated value:
        // ".../p?a=1&authCode=x&b=2&b=3" becomes ".../p?a=1&b=2&b=3". Opaque URIs and URLs without
        // authCode come back unchanged. Uri.Builder re-encodes the values, so escaping in the
        // result can differ from the input.
        Uri uri = Uri.parse(pageUrl);
        if (!uri.isHierarchical() || uri.getQueryParameter("authCode") == null) {
            return pageUrl;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"authCode".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * True only when the URL's host equals, ignoring case, the host of WebUrls.getMainUrl() or
     * WebUrls.getPatriarchH5Url(); a URL with no host, such as a relative path, gives false.
     */
    static boolean isTrustedHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(WebUrls.getMainUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(WebUrls.getPatriarchH5Url()).getHost()));
    }

    /**
     * Page scripts call these methods off the UI thread, so each posts its work to the UI thread,
     * where dispatchJsCall touches views and starts activities. Both methods behave the same, and
     * an empty type is dropped before dispatch.
     */
    public class JsBridge {

        @JavascriptInterface
        public void getSlideData(final String args, final String arr[]) {
            Log.e("kie", "getSlideData: "+args );
            if (TextUtils.isEmpty(args)){
                return;
            }
            BaseWebViewActivity.this.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    dispatchJsCall(args, arr);
                }
            });
        }


        @JavascriptInterface
        public void redirect(final String args, final String arr[]) {
            Log.e("kie", "redirect: "+args );
            if (TextUtils.isEmpty(args)){
                return;
            }
            BaseWebViewActivity.this.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    dispatchJsCall(args, arr);
                }

            });
        }
    }
    /**
     * Loads the image with Glide, writes it as "parents.jpg" in CachePaths.getPetDir, so each
     * share replaces the previous file, and sends it to a WeChat chat as an image, tagging the
     * request with the current time. A failed load sends nothing and shows no message.
     */
    private void shareToWechatImage(String url){
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        String imagePath = FileUtil.saveBitmap(resource, CachePaths.getPetDir(BaseWebViewActivity.this), "parents.jpg");
                        WXImageObject imageObject = new WXImageObject();
                        imageObject.setImagePath(imagePath);
                        WXMediaMessage wxMediaMessage = new WXMediaMessage();
                        wxMediaMessage.mediaObject = imageObject;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = wxMediaMessage;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }
                });
    }
}
