package com.syvatro.live.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Photo answers go to storage through OssUploader: an upload key from the server, then the put
 * of each file; the callback hands back the stored file's URL, or the paths that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    private StandInServer server;
    private final List<ArrayList<OssUploader.UploadedFile>> uploaded = new ArrayList<>();
    private final List<ArrayList<String>> failed = new ArrayList<>();

    private final OssUploader.UploadCallback callback = new OssUploader.UploadCallback() {
        @Override
        public void onUploadFinished(ArrayList<OssUploader.UploadedFile> success, ArrayList<String> failure) {
            uploaded.add(success);
            failed.add(failure);
        }

        @Override
        public void onFileUploaded(OssUploader.UploadedFile file) {
        }
    };

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
    }

    private void login() {
        JsonObject user = server.login("13800000001", "secret1");
        WxUserInfo info = new Gson().fromJson(user, WxUserInfo.class);
        Application app = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoginUserInfo(app, info);
        AccountManager.offlineLogin(app);
    }

    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00, 0x10, 0x20, 0x30});
        }
        return file.getAbsolutePath();
    }

    private void waitForCallback() throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (uploaded.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void batchPutsEveryPhotoAndReturnsItsUrl() throws Exception {
        login();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("answer1.jpg"));
        paths.add(photo("answer2.jpg"));
        new OssUploader(paths, false, callback).startBatch();
        waitForCallback();

        assertEquals(1, uploaded.size());
        assertNull(failed.get(0));
        assertEquals(2, uploaded.get(0).size());
        OssUploader.UploadedFile first = uploaded.get(0).get(0);
        assertEquals(paths.get(0), first.getLocalPath());
        assertTrue(first.getUrl().startsWith(server.url() + "oss/files/" + first.getStorageId()));
        assertNotNull(server.last("/oss/" + first.getStorageId() + ".jpg"));
    }

    @Test
    public void refusedKeyReportsEveryPathAsNotUploaded() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("answer3.jpg"));
        new OssUploader(paths, false, callback).startBatch();
        waitForCallback();

        assertEquals(1, uploaded.size());
        assertNull(uploaded.get(0));
        assertEquals(paths, failed.get(0));
    }
}
