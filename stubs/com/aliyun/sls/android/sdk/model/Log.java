// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.model.Log (not on Maven Central): one log entry, as key/value pairs.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, Object> content = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, Object> GetContent() {
        return content;
    }
}
