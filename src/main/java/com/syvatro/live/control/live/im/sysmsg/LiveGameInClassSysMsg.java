package com.syvatro.live.control.live.im.sysmsg;

/**
 * 课中课
 */

public class LiveGameInClassSysMsg extends BaseSysMsg {
}
