/*
 * One lesson's notes: id, title, number, a count and image URLs. lesson_id and title have setters;
 * lesson_num, count and image_url_list do not, so they stay 0 or null unless written directly.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * One lesson's key notes: its title and note images.
 */
public class KeyNotesListBean {
    private String lesson_id;
    private String title;
    private int lesson_num;
    /**
     * Stored apart from image_url_list and not checked against its size, so check the list itself
     * before indexing.
     */
    private int count;
    private List<String> image_url_list;

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLesson_num() {
        return lesson_num;
    }

    public int getCount() {
        return count;
    }

    public List<String> getImage_url_list() {
        return image_url_list;
    }
}
