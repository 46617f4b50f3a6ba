/*
 * SysMsgParser.parseSysMsg reads an envelope whose sysType picks the message class and whose
 * content is a JSON string holding the body. Without content, any type yields a bare message
 * carrying that type. With content of an unknown type, or with input that is not JSON, it returns
 * null. parseSeiMsg takes its type from "action" and returns null for null input.
 */
package com.syvatro.live.control.live.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.ComboNumOneMsg;
import com.syvatro.live.domain.common.sysmsg.OneTouchPraiseSysMsg;
import com.syvatro.live.domain.common.sysmsg.RemoteMeetingSysMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the room's system messages are parsed by. */
@RunWith(RobolectricTestRunner.class)
public class SysMsgParserTest {

    @Test
    public void theTypeComesFromTheEnvelopeAndTheBodyFromItsContent() {
        // The body is JSON encoded as a string inside the envelope, which is why its quotes are
        // escaped twice.
        BaseSysMsg msg = SysMsgParser.parseSysMsg(
                "{\"sysType\":103,\"content\":\"{\\\"lesson_id\\\":\\\"l1\\\",\\\"class_id\\\":\\\"k1\\\",\\\"student_id_list\\\":[\\\"s1\\\"]}\"}");
        assertEquals(103, msg.getSysType());
        assertEquals("s1", ((ComboNumOneMsg) msg).getStudent_id_list().get(0));

        RemoteMeetingSysMsg meeting = (RemoteMeetingSysMsg) SysMsgParser.parseSysMsg(
                "{\"sysType\":28,\"content\":\"{\\\"student_id\\\":\\\"s2\\\",\\\"seconds_after_start\\\":12}\"}");
        assertEquals("s2", meeting.getStudent_id());
        assertEquals(12, meeting.getSeconds_after_start());
    }

    @Test
    public void withoutContentAnyTypeGivesABareMessageButAnUnknownBodyGivesNone() {
        // With no content, even the unknown type 999 gives a message that keeps the type.
        BaseSysMsg bare = SysMsgParser.parseSysMsg("{\"sysType\":999}");
        assertEquals(999, bare.getSysType());
        assertNull(SysMsgParser.parseSysMsg("{\"sysType\":999,\"content\":\"{}\"}"));
        assertNull(SysMsgParser.parseSysMsg("not json"));
    }

    @Test
    public void aPraiseKeepsItsParametersWithTheTypeCopied() {
        OneTouchPraiseSysMsg praise = (OneTouchPraiseSysMsg) SysMsgParser.parseSysMsg(
                "{\"sysType\":2000,\"content\":\"{\\\"praise_type\\\":92,\\\"lesson_id\\\":\\\"l1\\\"}\"}");
        assertEquals(92, praise.getPraise_type());
        // The kept parameters carry a "type" key equal to the praise type, 92 here.
        assertTrue(praise.getParameters().contains("\"type\":92"));
    }

    @Test
    public void streamDataUsesTheActionAsType() {
        // The payload is JSON held in a string, like content in the envelope.
        BaseSysMsg msg = SysMsgParser.parseSeiMsg("{\"action\":6,\"payload\":\"{\\\"video_status\\\":\\\"Published\\\"}\"}");
        assertEquals(6, msg.getSysType());
        assertNull(SysMsgParser.parseSeiMsg(null));
    }
}
