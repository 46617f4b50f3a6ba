/*
 * Adds no fields; an instance carries only the event code and sign inherited from BaseSysMsg.
 */
package com.syvatro.live.domain.common.sysmsg;

public class LiveGameInClassSysMsg extends BaseSysMsg {

}
