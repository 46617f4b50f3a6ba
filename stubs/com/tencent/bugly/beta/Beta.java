// Stand-in for Tencent Bugly's upgrade module com.tencent.bugly.beta.Beta (com.tencent.bugly:crashreport_upgrade
// on Maven Central asks Tencent's upgrade server, which can't be had). A check asks the stand-in server (the
// system property "app.server") for the latest version, sending the installed version code; a newer one becomes
// the upgrade info, and the upgrade listener is told the outcome on the main thread (with null when there is no
// newer version or the check failed). The package is downloaded over HTTP on a worker thread into the app's
// external files; starting again while it downloads pauses it, and once complete starting installs it.
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Beta.init has to run first, because it stores the application context that checks, task files
 * and installs use. Checks run on a cached worker pool and report through the main-thread handler.
 * Each check replaces upgradeInfo, but the current Task is kept when the package URL is unchanged,
 * so a repeated check doesn't interrupt a download. A Task starts COMPLETE when its file already
 * exists. startDownload starts a Task from any other status except DOWNLOADING, which it pauses.
 * Each start raises runs, so an older worker loop sees the mismatch, stops and deletes its own
 * numbered part file.
 */
public class Beta {

    public static UpgradeListener upgradeListener;

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static volatile UpgradeInfo upgradeInfo;
    private static volatile Task task;
    private static volatile DownloadListener downloadListener;

    /** Called by Bugly.init: the automatic check. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        check(false);
    }

    /** A check the user asked for; nothing happens before Bugly.init. */
    public static void checkUpgrade() {
        if (context != null) {
            check(true);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static DownloadTask getStrategyTask() {
        return task;
    }

    public static synchronized DownloadTask startDownload() {
        Task current = task;
        if (current == null) {
            return null;
        }
        if (current.status == DownloadTask.DOWNLOADING) {
            current.status = DownloadTask.PAUSED;
        } else if (current.status == DownloadTask.COMPLETE) {
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(current.file), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            current.status = DownloadTask.DOWNLOADING;
            final int run = ++current.runs;
            WORKER.execute(() -> current.download(run));
        }
        return current;
    }

    public static synchronized void cancelDownload() {
        Task current = task;
        if (current != null && current.status == DownloadTask.DOWNLOADING) {
            current.status = DownloadTask.PAUSED;
        }
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }

    private static void check(final boolean manual) {
        WORKER.execute(() -> {
            UpgradeInfo found = null;
            int ret = 0;
            try {
                found = fetchLatest();
                setUpgradeInfo(found);
            } catch (IOException | RuntimeException e) {
                ret = -1;
            }
            final UpgradeInfo strategy = found;
            final int result = ret;
            MAIN.post(() -> {
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(result, strategy, manual, false);
                }
            });
        });
    }

    /** The newer version the server offers, or null. */
    private static UpgradeInfo fetchLatest() throws IOException {
        String server = System.getProperty("app.server");
        if (server == null) {
            throw new IOException("no upgrade server");
        }
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "api/v1.0/common/upgrade?version_code=" + installed).openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement latest = JsonParser.parseReader(in).getAsJsonObject().get("upgrade");
                if (latest == null || latest.isJsonNull()) {
                    return null;
                }
                JsonObject o = latest.getAsJsonObject();
                UpgradeInfo info = new UpgradeInfo();
                info.versionCode = o.get("version_code").getAsInt();
                info.versionName = o.get("version_name").getAsString();
                info.newFeature = o.get("new_feature").getAsString();
                info.apkUrl = o.get("apk_url").getAsString();
                return info;
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A new version gets a new download task; the same version keeps its task. */
    private static synchronized void setUpgradeInfo(UpgradeInfo found) {
        upgradeInfo = found;
        if (found == null) {
            task = null;
        } else if (task == null || !task.url.equals(found.apkUrl)) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            task = new Task(found.apkUrl, new File(dir, context.getPackageName() + "-" + found.versionName + ".apk"));
        }
    }

    private static void tell(final Task downloading, final int event, final String message) {
        MAIN.post(() -> {
            DownloadListener listener = downloadListener;
            if (listener == null) {
                return;
            }
            if (event == DownloadTask.COMPLETE) {
                listener.onCompleted(downloading);
            } else if (event == DownloadTask.FAILED) {
                listener.onFailed(downloading, -1, message);
            } else {
                listener.onReceive(downloading);
            }
        });
    }

    private static final class Task extends DownloadTask {
        final String url;
        final File file;
        volatile int status;
        /** Starts so far: a download that was paused and started again leaves the older run to stop. */
        volatile int runs;

        Task(String url, File file) {
            this.url = url;
            this.file = file;
            status = file.exists() ? COMPLETE : INIT;
        }

        @Override
        public int getStatus() {
            return status;
        }

        /** Fetches the whole package into a ".part" file, then renames it; a pause drops the part. */
        void download(int run) {
            File part = new File(file.getPath() + "." + run + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    part.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            if (status != DOWNLOADING || runs != run) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            tell(this, DOWNLOADING, null);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (status != DOWNLOADING || runs != run) {
                    part.delete();
                    return;
                }
                if (!part.renameTo(file)) {
                    throw new IOException("can't keep " + file);
                }
                status = COMPLETE;
                tell(this, COMPLETE, null);
            } catch (IOException e) {
                part.delete();
                if (runs == run) {
                    status = FAILED;
                    tell(this, FAILED, e.toString());
                }
            }
        }
    }
}
