/*
 * Holds poster entries and plain sentence strings as two independent lists with setters. Each
 * poster has a cover URL and a type code.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Referral posters and sentences.
 */
public class PosterListResp {
    private List<PosterListBean> poster_list;
    private List<String> sentence_list;

    public List<PosterListBean> getPoster_list() {
        return poster_list;
    }

    public void setPoster_list(List<PosterListBean> poster_list) {
        this.poster_list = poster_list;
    }

    public List<String> getSentence_list() {
        return sentence_list;
    }

    public void setSentence_list(List<String> sentence_list) {
        this.sentence_list = sentence_list;
    }

    /**
     * Implements java.io.Serializable, so a poster can go where a Serializable is needed; the
     * outer class does not implement it.
     */
    public static class PosterListBean implements java.io.Serializable {
        private String cover_url;
        /**
         * 1 a template to customise, 2 a ready-made cover.
         */
        private int type;

        /**
         * type has no setter, so it stays 0 unless written directly, which is neither 1 nor 2 from
         * the comment above.
         */
        public int getType() {
            return type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }
    }
}
