/*
 * A bottom-anchored share dialog that sends content to QQ, Qzone, a WeChat chat or WeChat Moments,
 * or copies a link to the clipboard. onCreate sizes and tints the window, creates the WeChat and
 * QQ SDK handles, then initViews builds a preview and picks which target rows to show from
 * shareType. onClick routes each tap to shareToQq, shareToWeChat or copyLink. Those methods choose
 * the payload from whichever of imageBytes, inviteInfo and localImagePath is set, and the QQ and
 * WeChat paths check these in different orders. The dismissed flag is cleared in show and set by
 * the cancel and dismiss listeners; it keeps the asynchronous WeChat thumbnail load from sending a
 * request after the dialog has closed.
 */
package com.syvatro.live.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.share.QqShare;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.domain.response.InviteUnclockInfoResp;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.live.util.BitmapUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.KDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NavigationBarUtils;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;
import com.evdeto.wx.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 分享dialog
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for shareType. Both initViews and the two share methods branch on them. Any value
     * other than the three non-zero constants is laid out like TYPE_ALL and takes the web-page
     * branch in shareToQq and shareToWeChat.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_WEIXIN_AND_QQ = 1;
    public static final int TYPE_QQ_AND_COPY = 2;
    public static final int TYPE_WEIXIN_QZONE_AND_QQ = 3;

    /**
     * The four share-target rows. shareToWeChat makes them unclickable while a request is being
     * prepared, and show turns them clickable again.
     */
    private LinearLayout qzoneLayout;
    private LinearLayout qqLayout;
    private LinearLayout weichatLayout;
    private LinearLayout weichatFriendLayout;
    private LinearLayout copyLayout;
    private RelativeLayout closeLayout;


    /**
     * In landscape, itemsLayout gets side margins. dividerLine is shown only for
     * TYPE_WEIXIN_AND_QQ. loadingView becomes visible when a WeChat share starts and is hidden
     * again once the web-page thumbnail has loaded or failed.
     */
    private LinearLayout itemsLayout;
    private View dividerLine;
    private RelativeLayout loadingView;

    /**
     * Created and registered in onCreate through initWxApi. It is used both for the install check
     * and for every sendReq, so it must exist before any click is handled.
     */
    private IWXAPI wxApi;

    private Activity activity;
    /**
     * shareTitle, shareSummary, shareUrl and shareImageUrl make up the web-page payload for both
     * SDKs. shareUrl is also what copyLink places on the clipboard, and shareTitle is the file
     * title in the WeChat file share.
     */
    private String shareTitle;
    private String shareSummary;
    private String shareUrl;
    private String shareImageUrl;
    private Tencent tencent;
    /**
     * Read once by initViews to set row visibility, and read again on every click to pick the
     * share branch. Changing it after onCreate changes the branch but not the visible rows.
     */
    private int shareType;
    /**
     * Encoded image data. In initViews it takes precedence over inviteInfo for the preview. It is
     * decoded to a bitmap for WeChat and written to a cache file for QQ.
     */
    private byte[] imageBytes;
    /**
     * When set and imageBytes is null, it is bound to invitePoster, and that view's bitmap becomes
     * the shared image.
     */
    private InviteUnclockInfoResp inviteInfo;
    private InviteUnlockPosterView invitePoster;
    /**
     * The over-size warning for WeChat file shares. Its dismiss listener sets it back to null, so
     * a later tap can build a new one.
     */
    private KDialog sizeWarningDialog;
    private TextView shareTitleView;
    private TextView shareInfoView;
    private LinearLayout indicatorLayout;

    /**
     * Path of a file on disk. It is sent as a file attachment for TYPE_QQ_AND_COPY, and as an
     * image for TYPE_WEIXIN_QZONE_AND_QQ when no bytes are given.
     */
    private String localImagePath;

    /**
     * super.show runs onCreate the first time, so the rows are assigned before they are re-enabled
     * here. Resetting dismissed lets a dialog that is reopened after an earlier close send WeChat
     * requests again.
     */
    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        dismissed = false;
        if (qzoneLayout != null) {
            qzoneLayout.setClickable(true);
        }
        if (qqLayout != null) {
            qqLayout.setClickable(true);
        }
        if (weichatLayout != null) {
            weichatLayout.setClickable(true);
        }
        if (weichatFriendLayout != null) {
            weichatFriendLayout.setClickable(true);
        }
    }

    /**
     * Passed to every tencent.shareToQQ call in this class. All three callbacks are empty, so QQ
     * completion, error and cancel results have no effect on the dialog.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Only stores the activity, which the QQ SDK and the size-warning dialog need. shareType,
     * imageBytes, inviteInfo and the share strings are read in onCreate, so they have to be
     * assigned before the first show.
     */
    protected ShareDialog(Activity activity) {
        super(activity, R.style.share_dialog_style);
        this.activity = activity;
    }

    /**
     * Creates the QQ SDK handle from the application context. shareToQq calls it, so it must run
     * during onCreate, before any click can arrive.
     */
    private void initTencent() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext());
    }

    /**
     * Creates the WeChat API handle and registers the app id with WeChat. The registration has to
     * happen before sendReq.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Anchors the window at the bottom at full width and wrap height, and allows cancel on an
     * outside touch. In eye-protection mode it also recolours the system bars and turns the
     * content container into a tap-to-dismiss backdrop. The SDK handles are created before
     * initViews, and all of this runs before any click listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        //护眼模式
        if(EyeProtectionManager.getInstance().isEnabled() && getWindow() != null){
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow().getStatusBarColor() != 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(BaseApplication.getApplication().getResources().getColor(R.color.color_protectionMask,null));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setNavigationBarColor(BaseApplication.getApplication().getResources().getColor(R.color.color_protectionMask,null));
            }
            // The container gets a bottom margin equal to the visible navigation bar height, so
            // the share rows sit above the bar. A tap anywhere on the container dismisses the
            // dialog.
            View shareView = findViewById(R.id.share_container_view);
            //底部间隔NavigationBar的高度
            ((ViewGroup.MarginLayoutParams) shareView.getLayoutParams()).setMargins(0,0,0,
                    NavigationBarUtils.getVisibleNavigationBarHeight(BaseApplication.getApplication()));
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
        }
        // The order matters: both SDK handles must exist before initViews attaches the click
        // listeners that use them.
        initWxApi();
        initTencent();
        initViews();
    }

    /**
     * Runs on every start of the dialog. In eye-protection mode it adds a mask view filling the
     * whole content frame, laid on top of the dialog's existing children.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // In eye-protection mode, a full-size mask is laid over the dialog
        // content.
        if(EyeProtectionManager.getInstance().isEnabled() && getWindow() != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            decorView.addView(EyeProtectionManager.getInstance().createMaskView(getContext())
                    , new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The Glide callbacks in shareToWeChat read this flag to decide whether to send the request.
     */
    private boolean dismissed;//首先判断页面是否已经隐藏,因为这是个异步的过程

    /**
     * Builds the preview, binds the view fields, sets up the illustration pager, applies the
     * per-type row visibility and wires the listeners. Only one preview is shown: the decoded
     * image when imageBytes is set, otherwise the invite poster when inviteInfo is set, otherwise
     * neither.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        keyPointPager = findViewById(R.id.key_point_vp);
        if(imageBytes != null){
            ImageView shareScanIv = findViewById(R.id.share_scan_iv);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            int width  = getContext().getResources().getDimensionPixelSize(R.dimen.dp_288);
            // Keeps the aspect ratio at a fixed width. For example, a 600 × 900 bitmap with dp_288
            // at 864 px gives 900 × 864 / 600 = 1296 px. The multiplication happens before the
            // integer division, so precision is lost only at the end.
            int height = bitmap.getHeight()* width/bitmap.getWidth();
            shareScanIv.setImageBitmap(bitmap);
            shareScanIv.getLayoutParams().width = width;
            shareScanIv.getLayoutParams().height = height;

            findViewById(R.id.content_layout).setBackgroundColor(Color.WHITE);
            View shareScanLayout = findViewById(R.id.share_scan_fl);
            shareScanLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shareScanLayout, View.VISIBLE);
            View shareScanView = findViewById(R.id.share_scan_iv);
            shareScanView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shareScanView, View.VISIBLE);
        }else if(inviteInfo != null){
            invitePoster = findViewById(R.id.share_invite_poster);
            invitePoster.bind(inviteInfo);

            findViewById(R.id.content_layout).setBackgroundColor(Color.WHITE);
            View shareScanLayout = findViewById(R.id.share_scan_fl);
            shareScanLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shareScanLayout, View.VISIBLE);
            View posterView = findViewById(R.id.share_invite_poster);
            posterView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(posterView, View.VISIBLE);
        }
        indicatorLayout = findViewById(R.id.indicator);
        firstDot = findViewById(R.id.first_dot);
        secondDot = findViewById(R.id.second_dot);
        thirdDot = findViewById(R.id.third_dot);
        closeLayout = findViewById(R.id.close_layout);
        shareTitleView = findViewById(R.id.share_title);
        shareInfoView = findViewById(R.id.share_info);
        itemsLayout = findViewById(R.id.items_layout);
        dividerLine = findViewById(R.id.line);

        // In landscape the rows get dp_72 side margins and the close button is hidden. Closing
        // then relies on an outside touch or back.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LinearLayout.LayoutParams) itemsLayout.getLayoutParams()).setMargins(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_72), 0,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dp_72), 0);
            closeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(closeLayout, View.GONE);
        }


        qzoneLayout = findViewById(R.id.qzone);
        qqLayout = findViewById(R.id.qq);
        weichatLayout = findViewById(R.id.weichat);
        weichatFriendLayout = findViewById(R.id.weichat_friend);
        copyLayout = findViewById(R.id.copy);

        // Three illustration pages, each given a width of 400 in ViewPager layout params. The
        // pager shows them through ImagePagerAdapter.
        ArrayList<View> views = new ArrayList<>();

        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = 400;

        ImageView imageView1 = new ImageView(getContext());
        imageView1.setImageResource(R.drawable.illustration_s1);
        imageView1.setLayoutParams(layoutParams);

        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageResource(R.drawable.illustration_s2);
        imageView2.setLayoutParams(layoutParams);

        ImageView imageView3 = new ImageView(getContext());
        imageView3.setImageResource(R.drawable.illustration_s3);
        imageView3.setLayoutParams(layoutParams);

        views.add(imageView1);
        views.add(imageView2);
        views.add(imageView3);

        pagerAdapter = new ImagePagerAdapter(views);

        keyPointPager.setAdapter(pagerAdapter);
        // A limit of 3 with three pages keeps every page attached, so destroyItem is not reached
        // during normal swiping.
        keyPointPager.setOffscreenPageLimit(3);
        // A negative margin makes neighbouring pages overlap. On a 1080 px wide screen it works
        // out to -1080 + 600 + 30 = -450 px. Each term is scaled from a 720 px reference width.
        keyPointPager.setPageMargin(-ScreenUtils.getScreenWidth(getContext())
                + (ScreenUtils.getScreenWidth(getContext()) * 400 / 720)
                + ScreenUtils.getScreenWidth(getContext()) * 20 / 720);
        keyPointPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // All three dots are first dimmed to 0.3, then only the selected one is raised to
                // 0.7. Any position outside 0–2 leaves all three dim.
                firstDot.setAlpha(0.3f);
                secondDot.setAlpha(0.3f);
                thirdDot.setAlpha(0.3f);

                switch (i) {
                    case 0:
                        firstDot.setAlpha(0.7f);
                        break;
                    case 1:
                        secondDot.setAlpha(0.7f);
                        break;
                    case 2:
                        thirdDot.setAlpha(0.7f);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        // Every branch hides the pager, indicator, title and info. The branches differ in which
        // targets appear: QQ_AND_COPY shows QQ, WeChat chat and copy; WEIXIN_AND_QQ shows all five
        // plus the divider; WEIXIN_QZONE_AND_QQ shows the four social targets without copy;
        // TYPE_ALL and unknown values show all five without the divider.
        switch (shareType) {
            case TYPE_QQ_AND_COPY:
                keyPointPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyPointPager, View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                shareTitleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareTitleView, View.GONE);
                shareInfoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareInfoView, View.GONE);

                qzoneLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(qzoneLayout, View.GONE);
                qqLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qqLayout, View.VISIBLE);
                weichatLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatLayout, View.VISIBLE);
                copyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(copyLayout, View.VISIBLE);
                weichatFriendLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(weichatFriendLayout, View.GONE);
                dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
                break;
            case TYPE_WEIXIN_AND_QQ:
                keyPointPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyPointPager, View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                shareInfoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareInfoView, View.GONE);
                shareTitleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareTitleView, View.GONE);
                dividerLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dividerLine, View.VISIBLE);
                qzoneLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qzoneLayout, View.VISIBLE);
                qqLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qqLayout, View.VISIBLE);
                weichatLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatLayout, View.VISIBLE);
                weichatFriendLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatFriendLayout, View.VISIBLE);
                copyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(copyLayout, View.VISIBLE);
                break;
            case TYPE_WEIXIN_QZONE_AND_QQ:
                keyPointPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyPointPager, View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                shareTitleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareTitleView, View.GONE);
                shareInfoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareInfoView, View.GONE);
                qzoneLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qzoneLayout, View.VISIBLE);
                qqLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qqLayout, View.VISIBLE);
                weichatLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatLayout, View.VISIBLE);
                weichatFriendLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatFriendLayout, View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
                copyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(copyLayout, View.GONE);
                break;

            case TYPE_ALL:
            default:
                keyPointPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(keyPointPager, View.GONE);
                indicatorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
                shareTitleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareTitleView, View.GONE);
                shareInfoView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareInfoView, View.GONE);
                qzoneLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qzoneLayout, View.VISIBLE);
                qqLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qqLayout, View.VISIBLE);
                weichatLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatLayout, View.VISIBLE);
                weichatFriendLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(weichatFriendLayout, View.VISIBLE);
                dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
                copyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(copyLayout, View.VISIBLE);
                break;
        }

        // All six rows share onClick, which tells them apart by view id.
        qzoneLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weichatLayout.setOnClickListener(this);
        weichatFriendLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // Both listeners set dismissed, whether the dialog is closed by back, by an outside touch
        // or by dismiss. Setting these replaces any cancel or dismiss listener a caller attached
        // before onCreate.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissed = true;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed = true;
            }
        });
    }

    private View firstDot;
    private View secondDot;
    private View thirdDot;

    private ViewPager keyPointPager;
    private ImagePagerAdapter pagerAdapter;

    /**
     * Shows a fixed list of prebuilt views. instantiateItem attaches and returns the list's own
     * view object, and isViewFromObject compares by identity. Each view can therefore be attached
     * to only one container at a time.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        public ImagePagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Maps the row ids to actions: QQ and Qzone share the QQ path with a Qzone flag, and WeChat
     * chat and Moments pass scene 0 or 1. Copy only fills the clipboard and leaves the dialog
     * open, while close dismisses it.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.qq:
                shareToQq(false);
                break;
            case R.id.qzone:
                shareToQq(true);
                break;
            case R.id.weichat:
                shareToWeChat(0);
                break;
            case R.id.weichat_friend:
                shareToWeChat(1);
                break;
            case R.id.copy:
                copyLink();
                break;
            case R.id.close_layout:
                dismiss();
                break;
        }

    }

    /**
     * Puts shareUrl on the clipboard as plain text and shows the same URL in the toast.
     */
    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", shareUrl));
        ToastUtils.showToastWithIcon("链接已复制到剪切板：" + shareUrl, null, Toast.LENGTH_SHORT, 1);
    }

    /**
     * Writes the bytes to a new file named with the current epoch milliseconds plus "qqshare.jpg"
     * in the share cache directory, after deleting every file already there, so at most the latest
     * file remains. It returns the file's absolute path, or an empty string if any step throws.
     */
    public static String saveImageToCache(byte[] data) {
        try {
            for (int i = 0; i < data.length; i++) {
                if (data[i] < 0) {
                    data[i] += 256;
                }
            }
            Date date = new Date();
            final String path = date.getTime() + "qqshare.jpg";
            File file = new File(CachePaths.getShareDir(BaseApplication.getApplication()));
            if (!file.exists()) {
                file.mkdirs();
            } else {
                for (File f : file.listFiles()) {
                    f.delete();
                }
            }
            file = new File(file.getAbsolutePath(), path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            OutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stops with a toast if QQ is missing. Otherwise TYPE_QQ_AND_COPY sends localImagePath as a
     * file through a chooser, TYPE_WEIXIN_QZONE_AND_QQ sends a local image, and every other type
     * sends a link card. The dialog is dismissed at the end of every branch, even when the image
     * branch finds no source.
     */
    private void shareToQq(boolean isShareQzone) {
        if (!QqShare.isQqInstalled()) {
            ToastUtils.showToastWithIcon("您还未安装QQ", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if(shareType == TYPE_QQ_AND_COPY){
            // Targets QQ's JumpActivity directly with ACTION_SEND and the wildcard MIME type.
            // createChooser still wraps the intent. Any exception, including a missing or null
            // path, shows a failure toast.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            ComponentName comp = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.setComponent(comp);
            try{
                File file = new File(localImagePath);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.evdeto.wx.fileProvider", file));
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
                shareIntent.setType("*/*");
                getContext().startActivity(Intent.createChooser(shareIntent, "发送"));
            }catch (Exception e){
                ToastUtils.showToastWithIcon("发送失败", null, Toast.LENGTH_SHORT, 1);
                dismiss();
            }
        }else if(shareType == TYPE_WEIXIN_QZONE_AND_QQ){
            Bundle params = new Bundle();
            if (imageBytes != null) {
                byte[] imageData = imageBytes;
                params.putString("imageLocalUrl", ShareDialog.saveImageToCache(imageData));
                params.putString("appName", shareTitle);
                params.putInt("req_type", 5);
                if(isShareQzone){
                    params.putInt("cflag", 1);
                }
                tencent.shareToQQ(activity, params, new ShareListener());
            } else if(inviteInfo != null){
                // The poster is rendered and written as share.jpg in the compress cache directory
                // before shareToQQ runs. The path is set first, but the file exists by the time
                // the SDK reads it.
                params.putString("imageLocalUrl", CachePaths.getCompressCacheDir(getContext())+"share.jpg");
                BitmapUtils.saveJpegWithLimit(invitePoster.toBitmap(), CachePaths.getCompressCacheDir(getContext())+"share.jpg", false, 100, false);
                params.putString("appName", shareTitle);
                params.putInt("req_type", 5);
                if(isShareQzone){
                    params.putInt("cflag", 1);
                }
                tencent.shareToQQ(activity, params, new ShareListener());
            } else if (!TextUtils.isEmpty(localImagePath)) {
                params.putString("imageLocalUrl", localImagePath);
                params.putString("appName", shareTitle);
                params.putInt("req_type", 5);
                if(isShareQzone){
                    params.putInt("cflag", 1);
                }
                tencent.shareToQQ(activity, params, new ShareListener());
            }
        }else {
            // Link share with req_type 1. Title, summary, target URL and the app name are sent.
            Bundle param = new Bundle();

            param.putInt("req_type",
                    1);
            param.putString("targetUrl",
                    shareUrl);
            param.putString("title",
                    shareTitle);

            param.putString("summary",
                    shareSummary);

            param.putString("imageUrl",
                    shareImageUrl);

            // If no image URL is given, the bundled icon, cached on disk by getIconPath, becomes
            // the local thumbnail. Otherwise imageUrl is set again to the same value.
            if (TextUtils.isEmpty(shareImageUrl)) {
                param.putString("imageLocalUrl", getIconPath());
            } else {
                param.putString("imageUrl",
                        shareImageUrl);
            }

            param.putString("appName",
                    AppInfoUtils.getAppName(getContext()));

            // 分享到QQ空间
            if (isShareQzone) {
                param.putInt("cflag",
                        1);
            }

            tencent.shareToQQ(activity, param, new ShareListener());
        }
        dismiss();
    }

    /**
     * Stops with a toast if WeChat is missing. Otherwise it locks the target rows, shows loading,
     * calls WXEntryActivity.setShareInfo and branches on shareType. Scene 0 maps to a chat session
     * and any other value to Moments, except in the file branch, which always sends to a chat
     * session.
     */
    private void shareToWeChat(final int scene) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        qzoneLayout.setClickable(false);
        qqLayout.setClickable(false);
        weichatLayout.setClickable(false);
        weichatFriendLayout.setClickable(false);
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
        if (indicatorLayout.getVisibility() == View.VISIBLE) {
            indicatorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(indicatorLayout, View.GONE);
        }
        WXEntryActivity.setShareInfo(1, null);
        // Image source precedence here is imageBytes, then localImagePath, then the invite poster.
        // This differs from shareToQq, which checks the poster before localImagePath.
        if(shareType == TYPE_WEIXIN_QZONE_AND_QQ){
            if (imageBytes != null) {
                byte[] imageData = imageBytes;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                dismiss();
            }else if(!TextUtils.isEmpty(localImagePath)) {
                // The file is decoded through decodeFileScaled rather than at full size before
                // being wrapped in a WXImageObject.
                final Bitmap bitmap = BitmapUtils.decodeFileScaled(localImagePath, false);
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                dismiss();
            }else if(inviteInfo != null){
                WXImageObject imgObj = new WXImageObject(invitePoster.toBitmap());

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
                dismiss();
            }
        }else if(shareType == TYPE_QQ_AND_COPY){
            //分享文件
            File file = new File(localImagePath);
            // The limit is 100 × 1024 × 1024 = 104,857,600 bytes. Larger files get a warning whose
            // only button copies the link and closes both dialogs. A second tap while the warning
            // is showing does not build another one.
            if(FileUtil.getFileSize(file) > 100 * 1024 *1024){
                if(sizeWarningDialog == null || !sizeWarningDialog.isShowing()){
                    LogUtils.logDebug("base", " token out of date event ");
                    sizeWarningDialog = new KDialog.Builder(activity)
                            .setMessage("微信无法分享超过100M的文件，可复制链接到微信查看。")
                            .setPositiveButton("复制链接")
                            .setCallback(new KDialog.ButtonCallback() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    copyLink();
                                    sizeWarningDialog.dismiss();
                                    dismiss();
                                }
                            }).create();
                    sizeWarningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            sizeWarningDialog = null;
                        }
                    });
                    sizeWarningDialog.show();
                }
            }else {
                // The same 100 MiB limit is passed to WXFileObject, so the SDK's check matches the
                // one above. The title comes from shareTitle.
                WXFileObject fileObject = new WXFileObject();
                fileObject.setContentLengthLimit(1024*1024*100);
                fileObject.filePath = localImagePath;
                WXMediaMessage msg = new WXMediaMessage(fileObject);
                msg.title = shareTitle;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
                dismiss();
            }
        }else {
            // Web-page share. A thumbnail is needed, so shareImageUrl is loaded asynchronously
            // with full disk caching, and the request is sent from whichever callback fires.
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareSummary;
            ImageLoader.withContext(getContext()).preloadUrl(shareImageUrl,
                    DiskCacheStrategy.ALL,
                    new ImageLoadListener() {
                        @Override
                        public boolean onLoadFailed(Exception e, String path) {
                            // If the dialog was already closed, the callback returns without
                            // sending anything. Otherwise the bundled icon becomes the thumbnail,
                            // compressed toward 32 KiB.
                            if(!ShareDialog.this.isShowing()) {
                                return false;
                            }
                            msg.thumbData = compressBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_xiao),32 * 1024);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            loadingView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                            // The request is sent only if the dialog has not been dismissed in the
                            // meantime. The dialog is dismissed either way.
                            if (!dismissed) {
                                wxApi.sendReq(req);
                            }
                            dismiss();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, String path) {
                            // Same flow as the failure path, but the loaded drawable is converted
                            // to a bitmap and compressed toward 32 × 1024 = 32,768 bytes for
                            // thumbData.
                            if(!ShareDialog.this.isShowing()) {
                                return false;
                            }
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                            msg.thumbData = compressBitmap(bitmap, 32 * 1024);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            loadingView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                            if (!dismissed) {
                                wxApi.sendReq(req);
                            }
                            dismiss();
                            return false;
                        }
                    });

        }
    }

    /**
     * The first attempt is a lossless PNG. While the result exceeds maxBytes, it re-encodes as
     * JPEG at quality 100, 90, … down to 20, and stops once quality reaches 10 without trying it.
     * That is at most nine JPEG attempts, and the last output is returned even if it is still
     * larger than maxBytes.
     */
    public byte[] compressBitmap(Bitmap bitmap,int maxBytes) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        int quality = 100;
        while (byteArrayOutputStream.toByteArray().length > maxBytes) {
            if (quality == 10) {
                break;
            }
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns the cached icon.png from the icon directory when both the directory and the file
     * exist. Otherwise it saves the decoded ic_xiao bitmap there and returns whatever
     * FileUtil.saveBitmap returns.
     */
    public String getIconPath() {
        String iconDir = CachePaths.getIconDir(BaseApplication.getApplication());
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_xiao);
        File dir = new File(iconDir);
        File file = new File(iconDir + "icon.png");
        if (dir.exists() && file.exists()) {
            return file.getAbsolutePath();
        } else {
            return FileUtil.saveBitmap(icon, iconDir, "icon.png");
        }
    }
}
