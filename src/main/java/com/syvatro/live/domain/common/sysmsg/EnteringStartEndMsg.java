/*
 * Message for the start or end of an English test: Gson fills a lesson id and a countdown from the
 * JSON keys shown, and the event code from the base class tells start from end.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class EnteringStartEndMsg extends BaseSysMsg {

    /**
     * 育选团课堂id
     */
    @SerializedName("lesson_id")
    private String mLessonId;

    /**
     * 倒计时时间
     */
   @SerializedName("countdown_in_secs")
   private double countDownSecs;

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String mLessonId) {
        this.mLessonId = mLessonId;
    }

    /**
     * Seconds are kept as a double, so the value can have a fraction, such as 2.5.
     */
    public double getCountDownSecs() {
        return countDownSecs;
    }

    public void setCountDownSecs(double countDownSecs) {
        this.countDownSecs = countDownSecs;
    }


}
