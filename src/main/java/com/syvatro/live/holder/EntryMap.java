/*
 * Wraps a map from string keys to DownloadStateEvent values. The map is stored by reference and
 * returned as is.
 */
package com.syvatro.live.holder;

import java.util.Map;

public class EntryMap {
    Map<String, DownloadStateEvent> entries;

    public EntryMap(Map<String, DownloadStateEvent> entries) {
        this.entries = entries;
    }

    public Map<String, DownloadStateEvent> getEntries() {
        return entries;
    }
}
