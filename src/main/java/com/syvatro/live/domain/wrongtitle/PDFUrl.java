package com.syvatro.live.domain.wrongtitle;

/**
 * Url of an exported pdf.
 */
public class PDFUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
