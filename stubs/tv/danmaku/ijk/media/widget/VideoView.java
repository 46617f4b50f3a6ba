// Stand-in for the app's player module tv.danmaku.ijk.media.widget.VideoView (not on Maven Central; the
// real one wraps a native video player). A plain player that decodes and draws nothing: given a path it
// prepares by reading the stream's playlist (a local file or an http(s) URL; an HLS playlist's segment
// lengths give the duration, a live stream has none), then plays by the clock at the set speed, moving
// its position, and reports status, loading, rendering start, completion and errors to its listeners,
// on the main thread, as a player would.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class VideoView extends FrameLayout implements IMediaPlayerControl, IAliMediaPlayer {

    /** Error codes handed to OnErrorListener. */
    public static final int ERROR_OPEN = 4001;
    public static final int ERROR_FORMAT = 4002;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;

    private OnInfoListener infoListener;
    private onSeiInfolistener seiInfoListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnStatusChangeListener statusChangeListener;
    private OnLoadinglistener loadingListener;
    private OnRenderingStartListener renderingStartListener;
    private MediaController mediaController;

    private String videoPath;
    private boolean live;
    private int videoLayout;
    private float speed = 1f;

    private int status = STATUS_IDLE;
    private int generation;
    private long duration;
    private long startPosition;
    private long basePosition;
    private long baseTime;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeiInfolistener(onSeiInfolistener listener) {
        seiInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnLoadingListener(OnLoadinglistener listener) {
        loadingListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
        requestLayout();
    }

    public int getVideoLayout() {
        return videoLayout;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    // Decoding, sound and cropping belong to the frames and sound this player doesn't make.

    public void setEnableHardwareDecode(boolean enable) {
    }

    public void setMediaPlayerMute(boolean mute) {
    }

    public void setCutOut(int left, int top, int right, int bottom) {
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String path) {
        setVideoPath(path, null);
    }

    /** Opens the path and starts playing once it is prepared; extra is handed back with errors. */
    public void setVideoPath(String path, String extra) {
        stopClock();
        videoPath = path;
        duration = 0;
        basePosition = startPosition;
        startPosition = 0;
        final int current = ++generation;
        setStatus(STATUS_PREPARING);
        if (loadingListener != null) {
            loadingListener.onLoadingBegin();
        }
        final boolean isLive = live;
        new Thread(() -> {
            long probed;
            String failure = null;
            try {
                probed = probe(path, isLive);
            } catch (IOException e) {
                probed = -1;
                failure = String.valueOf(e.getMessage());
            }
            final long found = probed;
            final String message = failure;
            main.post(() -> {
                if (current != generation) {
                    return;
                }
                if (found < 0) {
                    fail(message == null ? ERROR_FORMAT : ERROR_OPEN, message == null ? "unsupported stream" : message,
                            extra != null ? extra : String.valueOf(path));
                } else {
                    onPrepared(found);
                }
            });
        }, "VideoView-prepare").start();
    }

    /**
     * Reads the stream's head: 0 for a live stream or a stream whose length can't be read, the summed
     * segment lengths (ms) of a finished HLS playlist, or -1 for a path no player could open.
     */
    private static long probe(String path, boolean live) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no path");
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        InputStream in;
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? path : uri.getPath());
            if (!file.isFile()) {
                throw new IOException("file not found: " + file);
            }
            in = new FileInputStream(file);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            in = connection.getInputStream();
        } else {
            // rtmp and the like: nothing to read ahead; live streams play, anything else can't.
            return live ? 0 : -1;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String first = reader.readLine();
            if (first == null || !first.trim().startsWith("#EXTM3U")) {
                return 0;
            }
            double seconds = 0;
            boolean ended = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            return live || !ended ? 0 : Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void onPrepared(long length) {
        duration = length;
        setStatus(STATUS_PREPARED);
        if (loadingListener != null) {
            loadingListener.onLoadingEnd();
        }
        if (basePosition > 0 && duration > 0) {
            basePosition = Math.min(basePosition, duration);
        }
        play();
        if (renderingStartListener != null) {
            renderingStartListener.onRenderingStart();
        }
    }

    private void fail(int code, String message, String extra) {
        stopClock();
        setStatus(STATUS_ERROR);
        if (errorListener != null) {
            errorListener.onError(code, message, extra);
        }
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        if (statusChangeListener != null) {
            statusChangeListener.statusChange(newStatus);
        }
    }

    private void play() {
        baseTime = SystemClock.uptimeMillis();
        setStatus(STATUS_STARTED);
        main.removeCallbacks(tick);
        main.postDelayed(tick, 500);
    }

    private void stopClock() {
        if (status == STATUS_STARTED) {
            basePosition = getCurrentPosition();
        }
        main.removeCallbacks(tick);
    }

    private void onTick() {
        if (status != STATUS_STARTED) {
            return;
        }
        if (!live && duration > 0 && getCurrentPosition() >= duration) {
            basePosition = duration;
            setStatus(STATUS_COMPLETED);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
            return;
        }
        main.postDelayed(tick, 500);
    }

    @Override
    public void start() {
        if (status == STATUS_PREPARED || status == STATUS_PAUSED) {
            play();
        } else if (status == STATUS_COMPLETED) {
            basePosition = 0;
            play();
        }
    }

    @Override
    public void pause() {
        if (status == STATUS_STARTED) {
            stopClock();
            setStatus(STATUS_PAUSED);
        }
    }

    @Override
    public boolean isPlaying() {
        return status == STATUS_STARTED;
    }

    public boolean isCompeleted() {
        return status == STATUS_COMPLETED;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (status == STATUS_STARTED) {
            position += (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
        }
        return duration > 0 && !live ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** Nothing is fetched ahead of the clock, so all that is read is the stream up to here. */
    public long getBufferPosition() {
        return getCurrentPosition();
    }

    public void seekTo(long position) {
        long target = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        basePosition = target;
        baseTime = SystemClock.uptimeMillis();
        if (status == STATUS_COMPLETED && target < duration) {
            play();
        }
    }

    /** The position to start from: taken by the next path, or at once when one is playing. */
    public void setPlayPostion(long position) {
        if (status == STATUS_PREPARING || status == STATUS_IDLE) {
            startPosition = position;
            basePosition = position;
        } else {
            seekTo(position);
        }
    }

    public void setPlaybackSpeed(float newSpeed) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        speed = newSpeed;
    }

    /** The frame on screen: this player draws no frames, so it is blank, the size of the view. */
    public Bitmap getThumbnailAtCurrentTime(Object unused) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public void stopPlayback() {
        generation++;
        stopClock();
        setStatus(STATUS_STOPPED);
    }

    public void release(boolean clearPath) {
        stopPlayback();
        status = STATUS_IDLE;
        if (clearPath) {
            videoPath = null;
        }
    }

    public void releasePlayer() {
        release(true);
    }
}
