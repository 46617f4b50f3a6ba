/*
 * Wraps a list of UploadInfoBean; the getter stores and returns an empty list when none was set.
 */
package com.syvatro.live.domain.storage;

import java.util.ArrayList;
import java.util.List;

public class UuidListBean {

    private List<UploadInfoBean> info_list;

    public List<UploadInfoBean> getInfo_list() {
        if (info_list == null) {
            info_list = new ArrayList<>();
        }
        return info_list;
    }

    /**
     * Writes info_list, the same field that getInfo_list reads.
     */
    public void setUid_list(List<UploadInfoBean> info_list) {
        this.info_list = info_list;
    }
}
