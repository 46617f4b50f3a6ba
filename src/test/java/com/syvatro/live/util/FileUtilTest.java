/*
 * Checks how FileUtil takes an extension from a URL, and how it sizes and deletes a folder tree
 * built in a temporary folder.
 */
package com.syvatro.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * The rule gives each test a fresh folder and removes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void extensionComesFromTheLastNameBeforeAnyQuery() {
        // The dots in the "a.b" segment and in the query "x=1.2" must not count; only the last
        // segment before '?' does.
        assertEquals("pdf", FileUtil.getExtension("https://h/a.b/doc.pdf?x=1.2"));
        // The last segment has no dot, so the result is empty even though an earlier segment has
        // one.
        assertEquals("", FileUtil.getExtension("https://h/a.b/doc"));
    }

    @Test
    public void folderSizeCountsAllFilesAndDeletingRemovesThem() throws Exception {
        File dir = temp.newFolder("lesson");
        File sub = new File(dir, "seg");
        assertTrue(sub.mkdirs());
        write(new File(dir, "index"), 10);
        write(new File(sub, "0.ts"), 30);

        // 10 + 30 bytes: the file inside the subfolder counts, so the size walks nested folders.
        assertEquals(40, FileUtil.getFileSize(dir));
        // The folder is not empty and has a subfolder, so deleting it must remove its contents
        // first.
        assertTrue(FileUtil.deletePath(dir.getPath()));
        assertFalse(dir.exists());
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }
}
