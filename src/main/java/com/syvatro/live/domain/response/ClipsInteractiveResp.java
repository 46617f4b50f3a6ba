/*
 * Holds class recap data: a start timestamp, an auto-pop flag, a clip type, a list of timed
 * classroom events and a list of manual clips. getEvent_flows never returns null, because it swaps
 * a missing list for a new ArrayList and keeps it. getManual_clips returns whatever was set, null
 * included. EventFlowsBean maps its numeric event type to a display title.
 */
package com.syvatro.live.domain.response;

import java.util.ArrayList;
import java.util.List;

public class ClipsInteractiveResp {

    private long start_timestamp;
    private boolean is_auto_pop;
    private int clip_type;// 课堂回忆类型 1 课堂回忆视频 2课堂回忆切片
    private List<EventFlowsBean> event_flows;
    private List<ManualClipsBean> manual_clips;

    public int getClip_type() {
        return clip_type;
    }

    public List<EventFlowsBean> getEvent_flows() {
        // The empty list is kept in the field, so callers can iterate without a null check and
        // items they add stay on this object.
        if (event_flows == null) {
            event_flows = new ArrayList<>();
        }
        return event_flows;
    }

    public List<ManualClipsBean> getManual_clips() {
        // Unlike getEvent_flows, this returns null when manual_clips was never set.
        return manual_clips;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public boolean isIs_auto_pop() {
        return is_auto_pop;
    }

    public void setClip_type(int clip_type) {
        this.clip_type = clip_type;
    }

    public void setEvent_flows(List<EventFlowsBean> event_flows) {
        this.event_flows = event_flows;
    }

    public void setIs_auto_pop(boolean is_auto_pop) {
        this.is_auto_pop = is_auto_pop;
    }

    public void setManual_clips(List<ManualClipsBean> manual_clips) {
        this.manual_clips = manual_clips;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public static class EventFlowsBean {

        private int event_type;// 1 入堂诊断 2 课堂练习 3 课堂练习（口语测评）4 出堂诊断 5 课堂提问
        private long event_time;

        public long getEvent_time() {
            return event_time;
        }

        public int getEvent_type() {
            return event_type;
        }

        public String getEventTitle() {
            // Types outside 1 to 5, including the default 0, fall through to an empty title rather
            // than null.
            String eventTiTle = "";

            if (event_type == 1) {
                eventTiTle = "入堂诊断";
            } else if (event_type == 2) {
                eventTiTle = "课堂练习";
            } else if (event_type == 3) {
                eventTiTle = "课堂练习（口语测评）";
            } else if (event_type == 4) {
                eventTiTle = "出堂诊断";
            } else if (event_type == 5) {
                eventTiTle = "课堂提问";
            }
            return eventTiTle;
        }

        public void setEvent_time(long event_time) {
            this.event_time = event_time;
        }

        public void setEvent_type(int event_type) {
            this.event_type = event_type;
        }
    }

    public static class ManualClipsBean {

        /**
         * timestamp is a string while start is a long; nothing in this class converts between
         * them.
         */
        private String timestamp;
        private long start;

        public long getStart() {
            return start;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
