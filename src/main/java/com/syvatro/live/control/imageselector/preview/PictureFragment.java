/*
 * Shows one image in a TouchImageView, with a loading overlay and a failure overlay laid over it.
 * newInstance stores the path and two flags in the arguments. onCreate reads them and builds the
 * load options and a listener that switches the overlays and the loadFailed flag.
 * onActivityCreated then finds the views, picks the overlay drawables by fromTimu, forwards taps
 * to the host activity and starts loadImage. The listener uses views bound in onActivityCreated,
 * so no load may start before those views are found.
 */
package com.syvatro.live.control.imageselector.preview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.imageview.TouchImageView;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class PictureFragment extends BaseFragment{

    private String path;
    private boolean isLocal;
    private boolean fromTimu;
    /**
     * Set by the load listener, and passed to the host activity on each tap so it knows whether
     * the last load failed.
     */
    private boolean loadFailed;
    private TouchImageView imageView;
    private View loadingView;
    private View loadFailedView;
    private ImageOptions requestOptions;
    private ImageLoadListener loadListener;
    private ImageView failImageView;
    private ImageView loadImageView;

    /**
     * Resets both overlays before every load, so a load that fails earlier does not leave the
     * failure view showing during the next attempt.
     */
    private void loadImage(){
        loadFailedView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadFailedView, View.GONE);
        loadFailed = false;
        loadingView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingView, View.VISIBLE);
        // Local files are loaded as they are; remote images are requested resized to the screen
        // width, which saves memory on large downloads.
        if (isLocal){
            ImageLoader.withFragment(this)
                    .displayUrlWithCallback(path,imageView,requestOptions,loadListener);
        }else {
            ImageLoader.withFragment(this)
                    .displayUrlResizedWithCallback(path,DisplayUtils.getScreenWidth(getContext()),imageView,requestOptions,loadListener);
        }

    }

    /**
     * The argument keys written here must match those read back in onCreate.
     */
    public static PictureFragment newInstance(String path,boolean fromTimu,boolean isLocal){
        PictureFragment fragment=new PictureFragment();
        Bundle args=new Bundle();
        args.putString("path", path);
        args.putBoolean("from_timu",fromTimu);
        args.putBoolean("is_local",isLocal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host activity; a tap on the image is reported only if the activity
     * implements it.
     */
    public interface ImageClickListener{
        void onImageClick(boolean loadFailed);
    }

    @Override
    public void onHide() {
        // imageView is null until onActivityCreated, so a hide before then does nothing.
        if (imageView!=null){
            imageView.reset();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view=getView();
        imageView=view.findViewById(R.id.imageview);
        loadingView = view.findViewById(R.id.loading_view);
        loadFailedView = view.findViewById(R.id.load_failed_view);
        failImageView=view.findViewById(R.id.image_load_fail_view);
        loadImageView=view.findViewById(R.id.load_image_view);
        // fromTimu picks the "_w" loading and failure drawables; otherwise the "_b" ones are used.
        if (fromTimu){
            failImageView.setBackgroundResource(R.drawable.image_load_fail_w);
            loadImageView.setBackgroundResource(R.drawable.image_w_loading);
        }else {
            failImageView.setBackgroundResource(R.drawable.image_load_fail_b);
            loadImageView.setBackgroundResource(R.drawable.image_b_loading);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (getActivity()!=null&&getActivity() instanceof ImageClickListener){
                    ((ImageClickListener)(getActivity())).onImageClick(loadFailed);
                }
            }
        });
        // Runs last, after every view the listener touches has been found.
        loadImage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, which holds when the fragment was built by
        // newInstance.
        path=getArguments().getString("path");
        fromTimu=getArguments().getBoolean("from_timu");
        isLocal=getArguments().getBoolean("is_local");
        // All placeholder, fallback and error images are transparent, so only the overlays show
        // the loading and failed states. Local files skip the disk cache; remote images cache the
        // decoded resource.
        requestOptions=new ImageOptions()
                .setPlaceholderResId(R.drawable.transparent)
                .setFallbackResId(R.drawable.transparent)
                .setErrorResId(R.drawable.transparent)
                .setDiskCacheStrategy(isLocal?DiskCacheStrategy.NONE:DiskCacheStrategy.RESOURCE);
        loadListener=new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String url) {
                // On failure the failure overlay replaces the loading overlay and loadFailed
                // becomes true.
                loadFailedView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(loadFailedView, View.VISIBLE);
                loadFailed=true;
                loadingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String url) {
                // On success both overlays are hidden and loadFailed is cleared.
                loadingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingView, View.GONE);
                loadFailedView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadFailedView, View.GONE);
                loadFailed=false;
                return false;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_preview_picture,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView!=null){
            // Drops the drawable when the view is torn down, so the image is not held after the
            // view is gone.
            imageView.setImageDrawable(null);
        }
    }
}
