/*
 * Wraps one Glide request manager, picked by a static with… factory, and loads URLs or drawable
 * resources either into ImageViews or only into the cache. Each display call builds RequestOptions
 * from an ImageOptions, plus a listener that passes success and failure to an ImageLoadListener.
 * Resized variants try a width-limited URL first and use the original URL as Glide's error
 * request. The caller's listener therefore hears of failure only when both fail. Shared preset
 * ImageOptions cover common placeholders and cache strategies.
 */
package com.syvatro.live.common.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoader {

    /**
     * Presets are shared static objects and ImageOptions setters change them in place, so changing
     * one affects every later load that uses it.
     */
    public static final ImageOptions transparentOptions = new ImageOptions(R.drawable.transparent, R.drawable.transparent, R.drawable.transparent);
    /**
     * Animates GIFs with the default loop count and caches only the decoded resource, not the
     * source data.
     */
    public static final ImageOptions gifOptions = new ImageOptions().setAnimateGif(true).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
    public static final ImageOptions loadingOptions = new ImageOptions(R.drawable.image_loading, R.drawable.image_loading, R.drawable.image_loading);
    public static final ImageOptions avatarOptions = new ImageOptions(R.drawable.avatar_loading, R.drawable.avatar_loading, R.drawable.avatar_loading);
    public static final ImageOptions resourceCacheOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * NONE skips both reading from and writing to the disk cache.
     */
    public static final ImageOptions noCacheOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.NONE);
    public static final ImageOptions discoveryOptions = new ImageOptions(R.drawable.discovery_placehold_activity, R.drawable.discovery_placehold_activity, R.drawable.discovery_placehold_activity);
    public static final ImageOptions problemOptions = new ImageOptions(R.drawable.poblem_placeholder, R.drawable.poblem_placeholder, R.drawable.poblem_placeholder);

    private GlideRequests requestManager;


    private ImageLoader(GlideRequests glideRequests) {
        this.requestManager = glideRequests;
    }

    /**
     * Fetches into Glide's caches without a view, using only the given disk strategy. With an
     * errorUrl, failures of url are only logged and errorUrl is Glide's error fallback; listener
     * then hears the fallback's failure and the success of either request.
     */
    private void preloadWithFallback(final String url, String errorUrl, DiskCacheStrategy diskCacheStrategy, final ImageLoadListener listener) {
        if (requestManager == null) {
            return;
        }
        LogUtils.logVerbose("GlideLoader", "load url: " + url + "   err:" + errorUrl);
        RequestOptions options = new RequestOptions().diskCacheStrategy(diskCacheStrategy);
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.logVerbose("GlideLoader", "load fail " + model);
                if (listener != null) {
                    listener.onLoadFailed(e, model == null ? null : model.toString());
                }
                // Returning false leaves Glide to finish handling the result as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onResourceReady(resource, model == null ? null : model.toString());
                }
                return false;
            }
        };

        if (TextUtils.isEmpty(errorUrl)) {
            requestManager.load(url).apply(options).listener(requestListener).preload();

        } else {
            // Failures of the first url only get logged; the error request reports to the listener
            RequestListener<Drawable> errRequestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtils.logVerbose("GlideLoader", "load fail " + model);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onResourceReady(resource, model == null ? null : model.toString());
                    }
                    return false;
                }
            };

            requestManager.load(url).apply(options).listener(errRequestListener).error(requestManager.load(errorUrl).apply(options).listener(requestListener)).preload();
        }
    }

    private static String resourceUri(int resourceId) {
        return Uri.parse("android.resource://" + BaseApplication.getApplication().getPackageName() + "/" + resourceId).toString();
    }

    /**
     * Cancels any load into view and releases what it shows.
     */
    public void clearView(View view) {
        if (requestManager == null) {
            return;
        }
        requestManager.clear(view);
    }

    public void displayResource(int resourceId, ImageView view, ImageOptions options) {
        displayResourceWithCallback(resourceId, view, options, null);
    }

    public void displayResourceWithCallback(int resourceId, ImageView view, ImageOptions options, final ImageLoadListener listener) {
        loadWithOptions(resourceUri(resourceId), null, view, options, listener);
    }

    public void displayUrl(String url, ImageView view, ImageOptions options) {
        displayUrlWithCallback(url, view, options, null);
    }

    public void displayUrlWithCallback(final String url, final ImageView view, ImageOptions options, final ImageLoadListener listener) {
        loadWithOptions(url, null, view, options, listener);
    }

    public void displayUrlResized(String url, int width, ImageView view, ImageOptions options) {
        displayUrlResizedWithCallback(url, width, view, options, null);
    }

    public void displayUrlResizedWithCallback(String url, int width, ImageView view, ImageOptions options, final ImageLoadListener listener) {
        // Width is capped at 1920 before resizing: a request for 2400 asks for 1920, and one for
        // 800 stays 800. When ImageUrls returns an empty or unchanged URL there is nothing to fall
        // back to, so the plain load is used.
        String resizedUrl = ImageUrls.resizeUrlByWidth(url, Math.min(width, 1920));
        if (!TextUtils.isEmpty(resizedUrl) && !resizedUrl.equals(url)) {
            loadWithOptions(resizedUrl, url, view, options, listener);
        } else {
            loadWithOptions(url, null, view, options, listener);
        }
    }

    /**
     * Runs on a new thread because FutureTarget.get blocks until the download finishes. It uses
     * Glide.with(context) instead of this loader's request manager, loads at original size and
     * only prints failures.
     */
    public void downloadImage(String url, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<File> futureTarget = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    File file = futureTarget.get();
                    Log.e("GlideLoader", "downloadImage: " + file.getAbsolutePath());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void preloadUrl(String url, DiskCacheStrategy diskCacheStrategy, ImageLoadListener listener) {
        preloadWithFallback(url, null, diskCacheStrategy, listener);
    }

    public void preloadUrlResized(String url, int width, DiskCacheStrategy cacheStrategy, ImageLoadListener listener) {
        // Same 1920 cap and fallback rule as displayUrlResizedWithCallback.
        String resizedUrl = ImageUrls.resizeUrlByWidth(url, Math.min(width, 1920));
        if (!TextUtils.isEmpty(resizedUrl) && !resizedUrl.equals(url)) {
            preloadWithFallback(resizedUrl, url, cacheStrategy, listener);
        } else {
            preloadWithFallback(url, null, cacheStrategy, listener);
        }
    }

    /**
     * errHolder is a second URL, not a drawable: when non-empty it is loaded with the same options
     * as Glide's error request after url fails. Does nothing without a request manager or view,
     * and null options mean the ImageOptions defaults.
     */
    private void loadWithOptions(final String url, String errHolder, final ImageView view, ImageOptions options, final ImageLoadListener listener) {
        if (requestManager == null || view == null) {
            return;
        }
        if (options == null) {
            options = new ImageOptions();
        }

        RequestOptions requestOptions = new RequestOptions();

        // A drawable set on the options wins over the matching resource id, and the same rule
        // holds for fallback and error below. Glide shows the fallback when the model is null and
        // the error image when loading fails.
        if (options.getPlaceholderDrawable() == null) {
            requestOptions.placeholder(options.getPlaceholderResId());
        } else {
            requestOptions.placeholder(options.getPlaceholderDrawable());
        }
        if (options.getFallbackDrawable() == null) {
            requestOptions.fallback(options.getFallbackResId());
        } else {
            requestOptions.fallback(options.getFallbackDrawable());
        }
        if (options.getErrorDrawable() == null) {
            requestOptions.error(options.getErrorResId());
        } else {
            requestOptions.error(options.getErrorDrawable());
        }
        requestOptions.diskCacheStrategy(options.getDiskCacheStrategy());
        final ImageOptions captureOptions = options;
        final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogUtils.logVerbose("GlideLoader", "display fail  " + model);
                if (listener != null) {
                    listener.onLoadFailed(e, model == null ? null : model.toString());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A GIF gets its loop count and is started only when the options ask for
                // animation. The default -1 is GifDrawable's loop-forever value.
                if (captureOptions.isAnimateGif() && resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    gifDrawable.setLoopCount(captureOptions.getGifLoopCount());
                    gifDrawable.start();
                }
                if (listener != null) {
                    listener.onResourceReady(resource, model == null ? null : model.toString());
                }
                return false;
            }
        };
        if (TextUtils.isEmpty(errHolder)) {
            // SIZE_ORIGINAL decodes at the image's own size instead of the view's.
            if (options.isOriginalSize()) {
                requestManager.load(url).apply(requestOptions).override(Target.SIZE_ORIGINAL).listener(requestListener).into(view);
            } else {
                requestManager.load(url).apply(requestOptions).listener(requestListener).into(view);
            }
        } else {
            // Failures of the first url only get logged; the fallback request reports to the listener
            RequestListener<Drawable> errRequestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtils.logVerbose("GlideLoader", "display fail  " + model);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (captureOptions.isAnimateGif() && resource instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        gifDrawable.setLoopCount(captureOptions.getGifLoopCount());
                        gifDrawable.start();
                    }
                    if (listener != null) {
                        listener.onResourceReady(resource, model == null ? null : model.toString());
                    }
                    return false;
                }
            };
            if (options.isOriginalSize()) {
                requestManager.load(url).apply(requestOptions).override(Target.SIZE_ORIGINAL).listener(errRequestListener).error(requestManager.load(errHolder).apply(requestOptions).listener(requestListener)).into(view);
            } else {
                requestManager.load(url).apply(requestOptions).listener(errRequestListener).error(requestManager.load(errHolder).apply(requestOptions).listener(requestListener)).into(view);
            }
        }
    }

    /**
     * Glide requires clearDiskCache to be called off the main thread.
     */
    public static void clearDiskCache() {
        Glide.get(BaseApplication.getApplication()).clearDiskCache();
    }

    /**
     * Each factory wraps the request manager for the given scope, so loads follow that scope's
     * lifecycle.
     */
    public static ImageLoader withActivity(Activity activity) {
        return new ImageLoader(GlideRequestFactory.withActivity(activity));
    }

    public static ImageLoader withContext(Context context) {
        return new ImageLoader(GlideRequestFactory.withContext(context));
    }

    public static ImageLoader withView(View view) {
        return new ImageLoader(GlideRequestFactory.withView(view));
    }

    public static ImageLoader withFragment(Fragment fragment) {
        return new ImageLoader(GlideRequestFactory.withFragment(fragment));
    }

    public static ImageLoader withFragmentActivity(FragmentActivity fragmentActivity) {
        return new ImageLoader(GlideRequestFactory.withFragmentActivity(fragmentActivity));
    }
}
