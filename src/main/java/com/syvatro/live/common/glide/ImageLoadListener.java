package com.syvatro.live.common.glide;

import android.graphics.drawable.Drawable;

/**
 * Both callbacks also receive the url that was loaded, so one listener can tell several requests
 * apart.
 */
public interface ImageLoadListener {
    /**
     * 当资源准备好的时候
     *
     * @param resource
     *            数据
     * @return True如果已经处理了该资源, false否则.
     */
    boolean onResourceReady(Drawable resource, String url);

    /**
     * 当加载出现异常的时候
     *
     * @param e
     *            抛出的异常
     * @return True 如果处理器已经处理了该异常
     */
    boolean onLoadFailed(Exception e, String url);

}
