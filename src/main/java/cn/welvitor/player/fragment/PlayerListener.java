package cn.welvitor.player.fragment;

/**
 * <p>
 * descript：播放器回调接口
 * </p>
 */
public interface PlayerListener {
    /**
     * 播放器播放完成回调
     */
    void onComplete();

    /**
     * 播放器信息回调
     */
    void onInfo(int what, long extra);

    /**
     * 播放器SEI数据回调
     */
    void onSeiInfo(int type, String text);

    /**
     * 开始加载视频时回调
     */
    void onLoadingBegin();

    /**
     * 加载完成时回调
     */
    void onLoadingEnd();

    /**
     * 真正视频开始渲染回调
     */
    void onRenderingStart();

    /**
     * 状态改变回调
     *
     * @param status 状态
     */
    void statusChanged(int status);

    /**
     * 播放出错回调
     */
    void onPlayerError(int what, String detail, String stacktrace);

    /**
     * 继续播放回调
     */
    void onResumeDemand();
}
