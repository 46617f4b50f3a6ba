/*
 * Plain holder for an award count, a text content and a flag that says whether content is present.
 * It has no SerializedName annotations, so Gson matches JSON keys to these snake_case field names
 * exactly.
 */
package com.syvatro.live.domain.user;

public class TutorCustomPointBean {
    private int award_num;
    private String content;
    private boolean has_content;

    public int getAward_num() {
        return award_num;
    }

    public String getContent() {
        return content;
    }

    public boolean isHas_content() {
        return has_content;
    }

    public void setAward_num(int award_num) {
        this.award_num = award_num;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHas_content(boolean has_content) {
        this.has_content = has_content;
    }
}
