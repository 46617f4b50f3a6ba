/*
 * Shows one remote image full-screen under a dark title bar, with a right-hand icon for delete or
 * share chosen by the "model" intent extra. onCreate reads the URL and mode from the intent,
 * styles the title bar, finds the views, then either shows the failure view (no network) or loads
 * the image through ImageLoader at screen width. The loading, failure and image views are switched
 * by the load callbacks. Delete hands the URL and the caller's position back through setResult.
 * Share looks the downloaded file up in Glide's disk cache by rebuilding its cache key. The launch
 * helpers and finish() pair the big_picture_in and big_picture_out animations.
 */
package com.syvatro.live.control.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.DataCacheKey;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.io.File;

public class BigPictureWithRemakActivity extends BaseTitleBarActivity {
    /**
     * Taken from the "mImageUrl" extra; it is the load source, the value returned on delete and
     * the basis of the Glide cache key used for sharing.
     */
    private String imageUrl;
    private View loadingView;
    //加载失败的View
    private View loadFailedView;
    //用来显示的ImageView
    private TouchImageView imageView;
    private boolean hasLoaded=false;
    //判断是浏览模式还是编辑模式
    private int model=MODEL_NONE;
    /**
     * Values of the "model" extra; with any other value initTitleBar sets no click action on the
     * right icon.
     */
    public static final int MODEL_NONE=0;
    public static final int MODEL_DELETE=1;
    public static final int MODEL_SHARE=2;
    /**
     * The same drawable is used for placeholder, fallback and error, so an unfinished, null or
     * failed load looks the same on screen.
     */
    private ImageOptions glideOptions= new ImageOptions()
            //未成功加载的本地图片
            .setPlaceholderResId(R.drawable.loading_picture_black)
            //null的URL
            .setFallbackResId(R.drawable.loading_picture_black)
            //加载失败占位图
            .setErrorResId(R.drawable.loading_picture_black);
    //检测网络状况并加载
    private void checkNetworkAndLoad() {
        //无网络
        if (NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1) {
            // Network type -1 means no connection: no request is made, only the failure view is
            // shown, and tapping it closes the screen.
            loadingView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
            loadFailedView.setOnClickListener( new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finish();
                }
            });
        } else {
            loadImage();
        }
    }

    private void loadImage() {
        // Resets the views so each load starts with the spinner shown over the image and the
        // failure view hidden.
        imageView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        // The target width is the screen width, so the image is sized for the display; the
        // listener below updates the views when the request ends.
        ImageLoader.withFragmentActivity(this).displayUrlResizedWithCallback(imageUrl, DisplayUtils.getScreenWidth(this), imageView, glideOptions, new ImageLoadListener() {

            @Override
            public boolean onLoadFailed(Exception e, String model) {
                // On failure the image view is left visible and the failure view is shown over it;
                // tapping the failure view closes the screen.
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
                loadFailedView.setOnClickListener( new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        finish();
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                loadingView.setVisibility(View.GONE);
                // The right icon is only revealed here, so delete or share is offered once an
                // image is actually shown.
                getTitleBar().getRightImage().setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    private void bindListeners() {
        // A single tap on the picture closes the viewer.
        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops every ancestor from intercepting this gesture, so a scrolling parent
                // cannot take over pans and zooms; returning false leaves the view's own touch
                // handling in place.
                imageView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void initTitleBar(){
        hideToolbarShadow();
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.color_040917));
        getTitleBar().getLeftImage().setImageResource(R.drawable.selector_title_back_white);
        getTitleBar().setTitle(getIntent().getStringExtra("title"));
        getTitleBar().getTitleView().setTextColor(Color.WHITE);
        // This depends on model already being read from the intent; onCreate does that before
        // initView, otherwise this would always see MODEL_NONE.
        if (model==MODEL_DELETE){
            ImageView deleteImageView=getTitleBar().getRightImage();
            deleteImageView.setImageResource(R.drawable.public_delete);
            deleteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommonDialog.Builder(BigPictureWithRemakActivity.this)
                            .setTitle("是否删除")
                            .setMessage("是否删除此张图片？")
                            .setSureButton(R.string.sure, new CommonDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                    // Nothing is deleted here: the caller gets the URL and its own
                                    // position extra (-1 if it was absent) and must remove the
                                    // entry itself.
                                    Intent intent= new Intent();
                                    intent.putExtra("url",imageUrl);
                                    intent.putExtra("position",getIntent().getIntExtra("position",-1));
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setCancelButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }else if (model==MODEL_SHARE){
            getTitleBar().getRightImage().setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    //拼装Glide的缓存Key值
                    DataCacheKey dataCacheKey= new DataCacheKey(new GlideUrl(imageUrl), EmptySignature.obtain());
                    //获取Glide缓存
                    File file=DiskLruCacheWrapper.get(new File(CachePaths.getImageCacheDir(BigPictureWithRemakActivity.this)),314572800L).get(dataCacheKey);
                    ShareRequest.ShareRequestBuilder builder = new ShareRequest.ShareRequestBuilder(BigPictureWithRemakActivity.this);
                    // On a cache miss (null) the tap does nothing; otherwise the cached file's
                    // path is shared to the four listed channels with share type 2.
                    if (file!=null){
                        builder
                                .imagePath(file.getAbsolutePath())
                                .channels(ShareChannel.WECHAT_TIMELINE,
                                ShareChannel.WECHAT_SESSION,
                                ShareChannel.QQ_SESSION, ShareChannel.QQ_ZONE)
                        .shareType(2).show();
                    }
                }
            });
        }
    }

    private void initView(){
        // Runs before the view lookups below because it touches only the title bar.
        initTitleBar();
        loadingView=findViewById(R.id.loading_view);
        imageView = (TouchImageView) findViewById(R.id.imageview);
        loadFailedView=findViewById(R.id.load_failed_view);
    }

    public void open() {

    }
    public void close() {

    }
    /**
     * Plain viewing launch: no model extra is set, so the screen opens in MODEL_NONE and returns
     * no result.
     */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BigPictureWithRemakActivity.class);
        intent.putExtra("mImageUrl", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);
    }

    /**
     * Starts with request code 1051; model picks delete or share, and position comes back
     * unchanged in the delete result.
     */
    public static void startForResult(Activity activity, String url, String title, int model, int position) {
        Intent intent = new Intent(activity, BigPictureWithRemakActivity.class);
        intent.putExtra("mImageUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("model", model);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent,1051);
        activity.overridePendingTransition(R.anim.big_picture_in, 0);

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so this exit animation is used for closing the screen.
        overridePendingTransition(0, R.anim.big_picture_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigtestimage);
        // Both extras are read before initView because initTitleBar branches on model.
        imageUrl=getIntent().getStringExtra("mImageUrl");
        model=getIntent().getIntExtra("model",MODEL_NONE);
        StatusBarUtils.setSystemBarColor(this,getResources().getColor(R.color.color_040917));
        initView();
        checkNetworkAndLoad();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.setLightStatusBar(this,false);
        // Re-applied on each resume so the navigation bar is hidden again when the user comes back
        // to this screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
