/*
 * Carries a class evaluation notice with a lesson id and a template URL. Gson fills both from
 * JSON, and they are parcelled after the base type and sign. Only getters are exposed, so after
 * parsing or unparcelling the values are read-only to callers.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 课堂评价
 */
public class EvaluateSysMsg extends BaseSysMsg implements Parcelable {

    //课节id
    @SerializedName(value = "lesson_id")
    private String lessonId;

    //url地址
    @SerializedName(value = "template_url")
    private String templateUrl;

    /**
     * Order here must mirror writeToParcel: base fields, then lessonId, then templateUrl.
     */
    protected EvaluateSysMsg(Parcel in) {
        super(in);
        lessonId = in.readString();
        templateUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(lessonId);
        dest.writeString(templateUrl);
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public static final Creator<EvaluateSysMsg> CREATOR = new Creator<EvaluateSysMsg>() {
        @Override
        public EvaluateSysMsg createFromParcel(Parcel in) {
            return new EvaluateSysMsg(in);
        }

        @Override
        public EvaluateSysMsg[] newArray(int size) {
            return new EvaluateSysMsg[size];
        }
    };
}
