package com.syvatro.live.domain.request;

import java.util.List;

/**
 * Asks where the sensitive-word lists are.
 */
public class SensitiveWordGeturlReq {
    private List<String> type_list;

    public void setType_list(List<String> type_list) {
        this.type_list = type_list;
    }
}
