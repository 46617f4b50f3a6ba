// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.model.LogGroup (not on Maven Central): entries sent together under
// one topic and source.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    protected List<Log> mContent = new ArrayList<>();

    public LogGroup(String topic, String source) {
    }

    public void PutLog(Log log) {
        mContent.add(log);
    }

    public List<Log> getLogs() {
        return mContent;
    }
}
