/*
 * Holds two lists of TikuTitleListBean entries, imgtitle_list and tiku_title_list. Each entry
 * pairs an int title_id and an oss_url string with a NewTimuInfoEntity held in cacheData.
 */
package com.syvatro.live.domain.timu;

import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;

import java.util.List;

/**
 * 缓存类
 */
public class TimuCacheBean {

    private List<TikuTitleListBean> imgtitle_list;
    private List<TikuTitleListBean> tiku_title_list;

    public List<TikuTitleListBean> getImgtitle_list() {
        return imgtitle_list;
    }

    public void setImgtitle_list(List<TikuTitleListBean> imgtitle_list) {
        this.imgtitle_list = imgtitle_list;
    }

    public List<TikuTitleListBean> getTiku_title_list() {
        return tiku_title_list;
    }

    /**
     * The parameter is named tiku_title, but it sets tiku_title_list.
     */
    public void setTiku_title_list(List<TikuTitleListBean> tiku_title) {
        this.tiku_title_list = tiku_title;
    }

    public static class TikuTitleListBean {

        private int title_id;
        private String oss_url;
        /**
         * cacheData is set on its own; nothing here fills it from oss_url or keeps it consistent
         * with title_id.
         */
        private NewTimuInfoEntity cacheData;

        public int getTitle_id() {
            return title_id;
        }

        public void setTitle_id(int title_id) {
            this.title_id = title_id;
        }

        public String getOss_url() {
            return oss_url;
        }

        public void setOss_url(String oss_url) {
            this.oss_url = oss_url;
        }

        public NewTimuInfoEntity getCacheData() {
            return cacheData;
        }

        public void setCacheData(NewTimuInfoEntity cacheData) {
            this.cacheData = cacheData;
        }
    }


}
