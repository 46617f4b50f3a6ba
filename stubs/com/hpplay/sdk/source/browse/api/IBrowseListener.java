// Stand-in for the LeBo cast SDK com.hpplay.sdk.source.browse.api.IBrowseListener (not on Maven Central): results of a search
// for screens (1: the screens found so far, 2: search stopped).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
