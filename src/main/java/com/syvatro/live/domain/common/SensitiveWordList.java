/*
 * Groups word entries under one type string. Each nested WordListBean holds a word, a long add
 * time and an adding-user string. There are only plain getters and setters, so no matching or
 * filtering of words happens here. word_list is null unless it is assigned.
 */
package com.syvatro.live.domain.common;

import java.util.List;

public class SensitiveWordList {

    private String word_type;

    private List<WordListBean> word_list;

    public List<WordListBean> getWord_list() {
        return word_list;
    }

    public void setWord_list(List<WordListBean> word_list) {
        this.word_list = word_list;
    }

    public String getWord_type() {
        return word_type;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }

    public static class WordListBean{
        private long add_time;

        private String sensitive_word;

        private String add_user;

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public String getAdd_user() {
            return add_user;
        }

        public void setAdd_user(String add_user) {
            this.add_user = add_user;
        }

        public String getSensitive_word() {
            return sensitive_word;
        }

        public void setSensitive_word(String sensitive_word) {
            this.sensitive_word = sensitive_word;
        }

    }
}
