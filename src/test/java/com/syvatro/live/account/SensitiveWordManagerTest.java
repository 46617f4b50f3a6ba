/*
 * Checks that SensitiveWordManager loads one word list per type from the server, ignores spaces
 * when matching, and matches nothing for a type the server did not send. init is called here
 * directly, then the test polls until the chat and comment lists have both arrived.
 */
package com.syvatro.live.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordManagerTest {

    @Test
    public void wordListsFromTheServerFilterChatAndComments() throws Exception {
        CoursesTestSupport.startServer();
        SensitiveWordManager manager = SensitiveWordManager.getInstance();
        manager.init();
        StartupTasksTest.waitFor(() -> manager.containsSensitiveWord("cheat", "chat")
                && manager.containsSensitiveWord("badword", "comment"));

        // Spaces are ignored; each type has its own list; unknown types match nothing.
        assertTrue(manager.containsSensitiveWord("you b a d word", "chat"));
        assertFalse(manager.containsSensitiveWord("cheat", "comment"));
        assertFalse(manager.containsSensitiveWord("hello teacher", "chat"));
        assertFalse(manager.containsSensitiveWord("badword", "danmaku"));
    }
}
