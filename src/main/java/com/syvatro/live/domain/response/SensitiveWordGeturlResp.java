/*
 * Holds a response listing sensitive-word files, each pairing an OSS URL string with a word type
 * string; the outer class only wraps the list, and each nested bean holds one pair.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class SensitiveWordGeturlResp {

    /**
     * Not defaulted, so the getter returns null when nothing was set, unlike the list getters in
     * SubjectiveResp.
     */
    private List<OssUrlListBean> oss_url_list;

    public List<OssUrlListBean> getOss_url_list() {
        return oss_url_list;
    }

    public void setOss_url_list(List<OssUrlListBean> oss_url_list) {
        this.oss_url_list = oss_url_list;
    }

    public static class OssUrlListBean {
        private String oss_url;
        private String word_type;

        public String getOss_url() {
            return oss_url;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setOss_url(String oss_url) {
            this.oss_url = oss_url;
        }

        public void setWord_type(String word_type) {
            this.word_type = word_type;
        }
    }
}
