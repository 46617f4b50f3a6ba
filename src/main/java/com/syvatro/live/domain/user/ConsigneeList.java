/*
 * Wraps the consignee_list array as a list of ConsigneeBean entries, with a plain getter and
 * setter.
 */
package com.syvatro.live.domain.user;

import java.util.List;

public class ConsigneeList {

    private List<ConsigneeBean> consignee_list;

    public List<ConsigneeBean> getConsignee_list() {
        return consignee_list;
    }

    public void setConsignee_list(List<ConsigneeBean> consignee_list) {
        this.consignee_list = consignee_list;
    }
}
