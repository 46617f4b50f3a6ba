/*
 * Holds sentence entries, each with one content string, plus an untyped poster list. Both outer
 * lists have getters only and stay null unless written directly.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Sentences for referral posters.
 */
public class ReferraSentenceResp {
    private List<SentenceListBean> sentence_list;
    /**
     * List<Object>, unlike the typed poster list in PosterListResp, so check each element before
     * casting.
     */
    private List<Object> poster_list;

    public List<SentenceListBean> getSentence_list() {
        return sentence_list;
    }

    public List<Object> getPoster_list() {
        return poster_list;
    }

    public static class SentenceListBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
