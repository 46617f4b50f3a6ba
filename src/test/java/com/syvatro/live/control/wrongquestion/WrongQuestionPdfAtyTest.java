package com.syvatro.live.control.wrongquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Exporting the wrong questions of a course to PDF for the first time (no export task kept yet):
 * the screen opens and asks the server to start the export.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionPdfAtyTest {

    @Test
    public void firstExportOpensAndStartsTheExport() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuTestSupport.open(WrongQuestionPdfAty.class, host -> WrongQuestionPdfAty.start(host, "Algebra basics", "c1", 2, 1));
        TimuTestSupport.waitFor(() -> server.last("wrong_question/convert_pdf") != null);
        assertNotNull(server.last("wrong_question/convert_pdf"));
        assertEquals("c1", server.last("wrong_question/convert_pdf").json().get("curriculum_id").getAsString());
    }
}
