/*
 * Response listing name-to-url pairs; a caller finds a url by scanning url_list for the wanted
 * name.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Named urls the app reads from the server (e.g. "logo").
 */
public class CommonUrlResp {
    private List<UrlListBean> url_list;

    public List<UrlListBean> getUrl_list() {
        // Returns the list as parsed, which Gson leaves null if the response has none.
        return url_list;
    }

    public static class UrlListBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
