/*
 * Plays lesson audio through one Android MediaPlayer shared by a lazily created singleton. A
 * caller's url goes through resolveLocalPath, which maps it to a per-student cache file. The
 * player plays that file when it exists and otherwise streams the url, while downloadSource
 * fetches the file into the same cache path. play and changeSource choose their action from
 * getPlayState, where 0 means the player was released and must be rebuilt. Player callbacks report
 * prepare, pause, resume and finish events to one PlaybackListener, and both completion and error
 * release the player.
 */
package com.syvatro.live.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CachePaths;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.io.File;

public class AudioPlayer {
    /**
     * Static, so it is shared by every AudioPlayer. release sets it back to null, and getPlayState
     * reports that as 0.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Last cache path computed by resolveLocalPath. downloadSource writes its download to this
     * path, so the path must be resolved before the download task is created.
     */
    private String localPath;
    /**
     * Single receiver of playback events. Every callback checks it for null, so playback also
     * works when no listener is set.
     */
    private PlaybackListener listener;

    /**
     * The holder class is loaded on the first call, so INSTANCE is built lazily by class
     * initialization without explicit locking.
     */
    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AudioPlayer INSTANCE = new AudioPlayer();
    }

    /**
     * Downloads the audio only when no cached local copy exists yet.
     */
    public void downloadSource(String url) {
        // This local variable shadows the field. When no cached file exists, resolveLocalPath
        // returns the url itself, and that is what triggers the download. For example, with the
        // cache missing it returns the url, the urls are equal and the download starts; with the
        // cache present it returns the path and nothing is downloaded.
        String localPath=resolveLocalPath(url);
        if (url.equals(localPath)) {
            // Passing false to setPath treats this.localPath as a file path rather than a
            // directory, so the file lands exactly where resolveLocalPath checks for it.
            loadTask = FileDownloader.getImpl().create(url)
                    .setPath(this.localPath, false);
            loadTask.start();
        }
    }

    /**
     * Kept so that cancelLoading can cancel the download. startPlayback's prepared callback calls
     * cancelLoading once playback starts.
     */
    private BaseDownloadTask loadTask;

    /**
     * Builds the player and its listeners only on first use. A reused player is only reset, which
     * returns it to the idle state that setDataSource requires.
     */
    private void preparePlayback(String localPath) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what,int extra) {
                        mediaPlayer.reset();
                        // The listener hears onFinished(true) before release, so mediaPlayer is
                        // still non-null during that callback.
                        if (listener!=null) {
                            listener.onFinished(true);
                        }
                        release();
                        return false;
                    }
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is stopped and released, so getPlayState reports 0 afterwards
                        // rather than 2.
                        mediaPlayer.stop();
                        release();
                        if (listener!=null) {
                            listener.onFinished(false);
                        }
                    }
                });
                // Playback starts only here, after the asynchronous prepare finishes, and the
                // listener is told after start has been called.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        if (listener!=null) {
                            listener.onPrepared();
                        }
                    }
                });
            }else {
                mediaPlayer.reset();
            }
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Exceptions from reset, setDataSource or prepareAsync end up here. They show a long
            // toast, and no listener callback is made.
            e.printStackTrace();
            ToastUtils.showToastWithIcon("播放失败", null, Toast.LENGTH_LONG, 0);
        }
    }

    private int state=0;

    /**
     * Unlike preparePlayback, this resolves the url to the cached file first. It also re-registers
     * the completion, prepared and error listeners on every call, including when the player is
     * reused.
     */
    private void startPlayback(String url){
        String source = resolveLocalPath(url);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what,int extra) {
                    mediaPlayer.reset();
                    if (listener!=null) {
                        listener.onFinished(true);
                    }
                    release();
                    return false;
                }
            });
        }else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    release();
                    if (listener!=null) {
                        listener.onFinished(false);
                    }
                }
            });
            mediaPlayer.setLooping(false);
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
            // Once prepared, this starts playback, notifies the listener and cancels any stored
            // download task.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (listener!=null) {
                        listener.onPrepared();
                    }
                    cancelLoading();
                }
            });
            // Replaces the error listener registered above. This one stops the player instead of
            // resetting it, then notifies the listener and releases the player.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what,int extra) {
                    mediaPlayer.stop();
                    if (listener!=null) {
                        listener.onFinished(true);
                    }
                    release();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithIcon("播放失败", null, Toast.LENGTH_LONG, 0);
        }
    }

    /**
     * Position in milliseconds from MediaPlayer, or 0 when the player was never created or has
     * been released.
     */
    public int getCurrentPosition(){
        if (mediaPlayer!=null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration(){
        if (mediaPlayer!=null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * @return 0 when there is no player, 1 while playing, 2 when not playing
     */
    public int getPlayState(){
        if (mediaPlayer==null) {
            return 0;
        }else if (mediaPlayer.isPlaying()) {
            return 1;
        }else if (!mediaPlayer.isPlaying()){
            return 2;
        }
        return -1;
    }

    /**
     * Returns the cached local path if the file exists, otherwise the given url.
     */
    public  String resolveLocalPath(String url){
         // The cache path depends on the logged-in student id and the url, so one url can map to a
         // different file for each student. The path is also stored in the field for
         // downloadSource.
         this.localPath=CachePaths.getLessonAudioPath(BaseApplication.getApplication(), AccountManager.getInstance().getLoginStudentId(),url);
        return new File(localPath).exists()?localPath:url;
    }

    public void pause(){
        // Only a player that is playing gets paused, and only then does the listener receive
        // onPause, so repeated calls do nothing.
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener!=null) {
                listener.onPause();
            }
        }
    }

    public void play(String url) {
        // State 1 (already playing) has no case, so play does nothing then. State 0 builds a fresh
        // player for the url, and state 2 resumes the existing player from its current position.
        switch (getPlayState()) {
            case 0:
                startPlayback(url);
                break;
            case 2:
                resume();
                break;
        }
    }

    /**
     * Here the url goes to the player as given; it does not pass through resolveLocalPath.
     */
    public void changeSource(String url){
        switch (getPlayState()){
            case 0:
                preparePlayback(url);
                break;
            default:
                // Reuses the existing player. reset clears the old source so setDataSource is
                // accepted, then the player prepares asynchronously. Errors are only logged.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Nulling the static field is what lets the next play or changeSource see state 0 and build a
     * new player. A second call does nothing because of the null check.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Cancels the stored download and forgets it. Does nothing when no task is stored.
     */
    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    public void resume() {
        // Skipped while the player is already playing, so onResume fires only when playback
        // actually restarts.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onResume();
            }
        }
    }

    /**
     * The value goes straight to MediaPlayer.seekTo, which takes milliseconds. The call is ignored
     * when no player exists.
     */
    public void seekTo(int progress) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * onFinished(false) follows normal completion, after the player has been released.
     * onFinished(true) follows a player error.
     */
    public interface PlaybackListener {
        void onFinished(boolean error);

        void onPause();

        void onPrepared();

        void onResume();
    }

    public  void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
