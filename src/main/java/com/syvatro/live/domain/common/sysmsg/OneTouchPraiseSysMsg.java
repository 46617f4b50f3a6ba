package com.syvatro.live.domain.common.sysmsg;

/**
 * 一键表扬 (type 2000): the praise type and the raw content passed on as parameters.
 */
public class OneTouchPraiseSysMsg extends BaseSysMsg {
    private int praise_type;
    private String parameters;

    public int getPraise_type() {
        return praise_type;
    }

    public void setPraise_type(int praise_type) {
        this.praise_type = praise_type;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
