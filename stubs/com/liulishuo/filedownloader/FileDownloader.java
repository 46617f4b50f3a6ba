// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run): FileDownloader,
// which makes download tasks. A task fetches its URL over HTTP on a worker thread into a ".temp" file
// beside its path, resuming a partial one with a Range request unless forced to start over, renames it
// to the path when complete, retries failed connections as many times as set, and reports pending,
// started, connected, progress (at most the set number of times, no closer than the set interval),
// completed, paused, error and warn on the main thread; after pause or cancel a task reports nothing
// more but paused. A file already at the path counts as done unless the task is forced to download again.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out tasks that share three worker threads and post their events through one main-looper
 * Handler. A key made of the url and the target file goes into a shared set while a task runs, so
 * starting the same download again gives warn instead of a second transfer.
 */
public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** The real library needs the app's context; this one needs nothing. */
    public static void setup(Context context) {
    }

    public BaseDownloadTask create(String url) {
        return new Task(url);
    }

    private final class Task implements BaseDownloadTask {
        private final String url;
        /**
         * Ids come from a counter, one for each task created, so recreating the same download gets
         * a new id. FileDownloader itself derives the id from the url and path, so it stays the
         * same.
         */
        private final int id = ids.incrementAndGet();
        private String path;
        private boolean pathAsDirectory;
        private FileDownloadListener listener;
        private int minInterval = 10;
        private int progressTimes = 100;
        private int autoRetryTimes;
        private boolean forceReDownload;
        private volatile boolean running;
        private volatile boolean stopped;
        private volatile boolean stoppedWithCallback;
        private volatile int soFar;
        private volatile int total;

        Task(String url) {
            this.url = url;
        }

        @Override
        public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
            this.path = path;
            this.pathAsDirectory = pathAsDirectory;
            return this;
        }

        @Override
        public BaseDownloadTask setListener(FileDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public BaseDownloadTask setCallbackProgressMinInterval(int minIntervalMillis) {
            minInterval = minIntervalMillis;
            return this;
        }

        @Override
        public BaseDownloadTask setCallbackProgressTimes(int times) {
            progressTimes = times;
            return this;
        }

        @Override
        public BaseDownloadTask setAutoRetryTimes(int times) {
            autoRetryTimes = times;
            return this;
        }

        @Override
        public BaseDownloadTask setForceReDownload(boolean force) {
            forceReDownload = force;
            return this;
        }

        @Override
        public int getSmallFileTotalBytes() {
            return total;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        private File target() {
            if (path == null) {
                throw new IllegalStateException("the task has no path");
            }
            if (!pathAsDirectory) {
                return new File(path);
            }
            String name = Uri.parse(url).getLastPathSegment();
            return new File(path, name == null || name.isEmpty() ? String.valueOf(url.hashCode()) : name);
        }

        private void post(Runnable event) {
            main.post(() -> {
                if (listener != null && !listener.isInvalid() && !stopped) {
                    event.run();
                }
            });
        }

        @Override
        public int start() {
            if (running) {
                return id;
            }
            final File file = target();
            final String key = url + " -> " + file.getPath();
            if (!FileDownloader.this.running.add(key)) {
                post(() -> listener.warn(this));
                return id;
            }
            running = true;
            stopped = false;
            post(() -> listener.pending(this, soFar, total));
            executor.execute(() -> {
                try {
                    run(file);
                } finally {
                    running = false;
                    FileDownloader.this.running.remove(key);
                }
            });
            return id;
        }

        private void run(File file) {
            if (file.isFile() && !forceReDownload) {
                soFar = total = (int) file.length();
                finish();
                return;
            }
            post(() -> listener.started(this));
            File temp = new File(file.getPath() + ".temp");
            if (forceReDownload) {
                temp.delete();
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    download(file, temp);
                    if (stopped) {
                        if (stoppedWithCallback) {
                            main.post(() -> listener.paused(this, soFar, total));
                        }
                        return;
                    }
                    finish();
                    return;
                } catch (IOException e) {
                    if (stopped) {
                        return;
                    }
                    if (attempt < autoRetryTimes && !(e instanceof FileDownloadHttpException)
                            && !(e instanceof FileDownloadOutOfSpaceException)) {
                        final int times = attempt + 1;
                        post(() -> listener.retry(this, e, times, soFar));
                        continue;
                    }
                    post(() -> listener.error(this, e));
                    return;
                }
            }
        }

        private void finish() {
            try {
                if (listener != null) {
                    listener.blockComplete(this);
                }
            } catch (Throwable t) {
                post(() -> listener.error(this, t));
                return;
            }
            post(() -> listener.completed(this));
        }

        private void download(File file, File temp) throws IOException {
            long start = temp.isFile() ? temp.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                throw new FileDownloadHttpException(code, url);
            }
            boolean isContinue = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!isContinue) {
                start = 0;
            }
            long length = connection.getContentLengthLong();
            long whole = length < 0 ? -1 : start + length;
            File folder = temp.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            if (folder != null && length > folder.getUsableSpace()) {
                connection.disconnect();
                throw new FileDownloadOutOfSpaceException(folder.getUsableSpace(), length, start);
            }
            soFar = (int) start;
            total = (int) whole;
            final String etag = connection.getHeaderField("ETag");
            post(() -> listener.connected(this, etag, isContinue, soFar, total));
            long step = whole > 0 && progressTimes > 0 ? whole / progressTimes : 0;
            long lastBytes = start;
            long lastTime = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, isContinue)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = SystemClock.uptimeMillis();
                    if (soFar - lastBytes >= step && now - lastTime >= minInterval) {
                        lastBytes = soFar;
                        lastTime = now;
                        final int bytes = soFar;
                        post(() -> listener.progress(this, bytes, total));
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (stopped) {
                return;
            }
            if (whole > 0 && soFar < whole) {
                throw new IOException("connection closed at " + soFar + " of " + whole + " bytes");
            }
            total = soFar;
            if (file.exists() && !file.delete() || !temp.renameTo(file)) {
                throw new IOException("cannot move " + temp + " to " + file);
            }
        }

        @Override
        public boolean pause() {
            return stop(true);
        }

        /** Stops the download as pause does, without telling the listener. */
        @Override
        public boolean cancel() {
            // In FileDownloader itself, cancel is the same as pause and the paused event follows.
            // Here stop(false) leaves stoppedWithCallback false, so no paused event is ever
            // posted.
            return stop(false);
        }

        private boolean stop(boolean withCallback) {
            stoppedWithCallback = withCallback;
            stopped = true;
            return running;
        }
    }
}
