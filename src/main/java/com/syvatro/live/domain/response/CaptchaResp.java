/*
 * Models an error reply with err, msg and a data block naming which send limit was hit, and turns
 * such a reply's text into a retry tip for the user.
 */
package com.syvatro.live.domain.response;

import com.google.gson.Gson;

public class CaptchaResp {

    /**
     * err : 4
     * msg : oversend.x
     * data : {"limited_by":"min","remain_time_sec":60}
     */

    private int err;
    private String msg;
    private DataBean data;

    /**
     * 获取提示语句
     */
    public static String getLimitTip(String errorMsg){
        // Starts from the per-day tip, which null parsed output, a missing data block or an
        // unrecognised limited_by all end up with.
        String cacheTip = "发送过于频繁，请明天再试";
        // Gson returns null for null or empty text, while malformed JSON throws
        // JsonSyntaxException, which this method lets pass to the caller.
        CaptchaResp captchaResp = new Gson().fromJson(errorMsg, CaptchaResp.class);
        if (captchaResp == null || captchaResp.getData() == null) {
            return cacheTip;
        }
        // Example: data {"limited_by":"min","remain_time_sec":60} yields the try-again-soon tip
        // and "hour" yields the one-hour tip; remain_time_sec is never read here.
        if("min".equals(captchaResp.getData().limited_by)){
            cacheTip = "发送过于频繁，请稍后再试";
        }else if("hour".equals(captchaResp.getData().limited_by)){
            cacheTip = "发送过于频繁，请在1小时后重试";
        }
        return cacheTip;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public class DataBean {
        /**
         * limited_by : min
         * remain_time_sec : 60
         */

        private String limited_by;
        private long remain_time_sec;

        public String getLimited_by() {
            return limited_by;
        }

        public long getRemain_time_sec() {
            return remain_time_sec;
        }

        public void setLimited_by(String limited_by) {
            this.limited_by = limited_by;
        }

        public void setRemain_time_sec(long remain_time_sec) {
            this.remain_time_sec = remain_time_sec;
        }
    }
}
