// Stand-in for the app's player module tv.danmaku.ijk.media.widget.MediaDataUpdater (not on Maven Central): told the playing
// position, so it can be kept.
package tv.danmaku.ijk.media.widget;

public interface MediaDataUpdater {
    void saveCurrentPositon(long position);
}
