/*
 * Drives OssUploader.startBatch against the server, using small files written into the app cache.
 * The callback records the success and failure lists of each onUploadFinished call, so a test
 * waits for the first call and then checks that exactly one was made. In the logged-in case, each
 * file comes back with its local path, a storage id and a URL, and the put request is recorded.
 * When the server is started without TimuTestSupport's login, the success list is null and the
 * failure list holds the given paths.
 */
package com.syvatro.live.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Photo answers go to storage through OssUploader: upload keys from the server, then the OSS put
 * of each file; the callback hands back the stored files' URLs, or the paths that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    /**
     * One entry per onUploadFinished call; an entry may be null.
     */
    private final List<ArrayList<OssUploader.UploadedFile>> uploaded = new ArrayList<>();
    private final List<ArrayList<String>> failed = new ArrayList<>();

    private final OssUploader.UploadCallback callback = new OssUploader.UploadCallback() {
        @Override
        public void onUploadFinished(ArrayList<OssUploader.UploadedFile> success, ArrayList<String> failure) {
            uploaded.add(success);
            failed.add(failure);
        }

        // Per-file progress is not checked by these tests.
        @Override
        public void onFileUploaded(OssUploader.UploadedFile file) {
        }
    };

    private static ArrayList<String> photos(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes the same seven bytes into each named file and closes it before the path
                // is collected.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00, 0x10, 0x20, 0x30});
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void batchPutsEveryPhotoAndReturnsItsUrl() throws Exception {
        StandInServer server = TimuTestSupport.loggedIn();
        ArrayList<String> paths = photos("answer1.jpg", "answer2.jpg");
        new OssUploader(paths, false, callback).startBatch();
        // The upload runs in the background, and the wait ends at the first finished callback.
        TimuTestSupport.waitFor(() -> !uploaded.isEmpty());

        assertEquals(1, uploaded.size());
        // A full success passes null, not an empty list, as the failure list.
        assertNull(failed.get(0));
        assertEquals(2, uploaded.get(0).size());
        // Results keep the input order: index 1 is the second path.
        OssUploader.UploadedFile second = uploaded.get(0).get(1);
        assertEquals(paths.get(1), second.getLocalPath());
        // The URL begins with the server's oss/files path followed by the storage id.
        assertTrue(second.getUrl().startsWith(server.url() + "oss/files/" + second.getStorageId()));
        // The put itself reached the server under /oss/ plus the id plus .jpg, matching the file's
        // extension.
        assertNotNull(server.last("/oss/" + second.getStorageId() + ".jpg"));
    }

    @Test
    public void refusedKeyReportsEveryPathAsNotUploaded() throws Exception {
        // No TimuTestSupport login here, so the request for upload keys is refused.
        CoursesTestSupport.startServer();
        ArrayList<String> paths = photos("answer3.jpg");
        new OssUploader(paths, false, callback).startBatch();
        TimuTestSupport.waitFor(() -> !uploaded.isEmpty());

        assertEquals(1, uploaded.size());
        // When the keys are refused, the success list is null.
        assertNull(uploaded.get(0));
        // Every given path comes back as failed, in the same order.
        assertEquals(paths, failed.get(0));
    }
}
