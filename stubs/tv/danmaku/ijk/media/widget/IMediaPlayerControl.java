// Stand-in for the app's player module tv.danmaku.ijk.media.widget.IMediaPlayerControl (not on Maven Central): what a
// MediaController drives.
package tv.danmaku.ijk.media.widget;

public interface IMediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();
}
