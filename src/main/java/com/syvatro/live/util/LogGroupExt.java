/*
 * Extends the SLS LogGroup so its logs can be cleared, counted and copied. Topic and source are
 * kept in this class's own fields so that copyGroup can build a new group with the same ones.
 */
package com.syvatro.live.util;

import com.aliyun.sls.android.sdk.model.LogGroup;

/**
 * 扩展LogGroup类，支持拷贝
 */

public class LogGroupExt extends LogGroup {

    private String groupTopic;

    private String groupSource;

    public LogGroupExt(String topic, String source) {
        super(topic, source);
        groupTopic = topic;
        groupSource = source;
    }

    public void clearContent() {
        this.mContent.clear();
    }

    public LogGroupExt copyGroup() {
        LogGroupExt copyGroup = new LogGroupExt(this.groupTopic, this.groupSource);
        copyGroup.mContent.addAll(this.mContent);
        return copyGroup;
    }

    public int getContentSize() {
        return this.mContent.size();
    }
}
