/*
 * Writes text bytes into a .jpg in the cache folder, builds an upload group for that one path and
 * listens to its only task. The run must end in a single onFailure with code -999999 and task
 * state 4, not an exception. The listener is added before start so no early callback is lost, and
 * the test polls with TimuTestSupport.waitFor until a failure is recorded.
 */
package com.syvatro.live.upload;

import static org.junit.Assert.assertEquals;

import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picked photos go up as UploadPicPresenter sends them: one STS group from UploadManager, each
 * task reporting to its row. Native graphics, so a file that is no picture decodes to null as on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadManagerTest {

    @Test
    public void unreadablePhotoFailsItsRowInsteadOfCrashing() throws Exception {
        TimuTestSupport.loggedIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not a picture".getBytes());
        }
        // Only onFailure fills this list. The wait below polls it because the failure may arrive
        // after start returns.
        final List<Integer> failures = new ArrayList<>();
        UploadTaskGroup group = new UploadManager(UploadManager.UploadType.TYPE_STS)
                .createGroup(Collections.singletonList(photo.getAbsolutePath()), 9);
        UploadTask task = group.getTasks().get(0);
        // Success, start and progress reports are ignored, so only a failure ends the wait.
        task.addListener(new UploadListener() {
            @Override
            public void onSuccess(String taskId, UploadRecord result) {
            }

            @Override
            public void onFailure(String taskId, int errCode) {
                failures.add(errCode);
            }

            @Override
            public void onProgress(String taskId, long currentSize, long totalSize) {
            }

            @Override
            public void onStart(String taskId, long currentSize, long totalSize) {
            }
        });
        group.start();
        TimuTestSupport.waitFor(() -> !failures.isEmpty());

        // A singleton list also shows that onFailure ran exactly once by the time of the check.
        assertEquals(Collections.singletonList(-999999), failures);
        assertEquals(4, task.getState());
    }
}
