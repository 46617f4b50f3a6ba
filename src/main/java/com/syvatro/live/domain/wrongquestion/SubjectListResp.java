/*
 * Carries a list of subjects, each a pair of strings zh_cn and code, with no logic of its own.
 */
package com.syvatro.live.domain.wrongquestion;

import java.util.List;

public class SubjectListResp {
    /**
     * There is no default; getSubject_list returns null if nothing was set, so callers must
     * null-check it.
     */
    private List<SubjectListBean> subject_list;

    public List<SubjectListBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<SubjectListBean> subject_list) {
        this.subject_list = subject_list;
    }

    public static class SubjectListBean {
        private String zh_cn;
        private String code;

        public String getZh_cn() {
            return zh_cn;
        }

        public void setZh_cn(String zh_cn) {
            this.zh_cn = zh_cn;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
