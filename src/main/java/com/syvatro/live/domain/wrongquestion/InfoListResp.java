/*
 * Groups two lists of title entries, image titles and tiku titles, with a total. It is a plain
 * holder with no logic, and either list stays null until its setter is called.
 */
package com.syvatro.live.domain.wrongquestion;

import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;

import java.util.List;

public class InfoListResp {
    /**
     * Kept as a String, so callers that need a number must parse it and cope with null or
     * non-numeric text themselves.
     */
    private String total;
    private List<CurriculumImgListBean> img_title_list;
    private List<CurriculumTikuListBean> tiku_title_list;

    public List<CurriculumImgListBean> getImg_title_list() {
        return img_title_list;
    }

    public List<CurriculumTikuListBean> getTiku_title_list() {
        return tiku_title_list;
    }

    public String getTotal() {
        return total;
    }

    public void setImg_title_list(List<CurriculumImgListBean> img_title_list) {
        this.img_title_list = img_title_list;
    }

    public void setTiku_title_list(List<CurriculumTikuListBean> tiku_title_list) {
        this.tiku_title_list = tiku_title_list;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
