/*
 * Groups three OralVoiceDetailBean entries, for the start, end and wait voices, into one
 * Parcelable. Each entry is written with writeParcelable and read back with readParcelable using
 * OralVoiceDetailBean's class loader. Both methods handle the entries in the order start, end,
 * wait.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

public class OralDefaultVoiceBean implements Parcelable {
    private OralVoiceDetailBean start_voice;
    private OralVoiceDetailBean end_voice;
    private OralVoiceDetailBean wait_voice;

    /**
     * The class loader lets Parcel find OralVoiceDetailBean when it rebuilds each nested object.
     * The read order must stay start, end, wait to match writeToParcel.
     */
    protected OralDefaultVoiceBean(Parcel in) {
        start_voice = in.readParcelable(OralVoiceDetailBean.class.getClassLoader());
        end_voice = in.readParcelable(OralVoiceDetailBean.class.getClassLoader());
        wait_voice = in.readParcelable(OralVoiceDetailBean.class.getClassLoader());
    }

    public OralVoiceDetailBean getEnd_voice() {
        return end_voice;
    }

    public OralVoiceDetailBean getStart_voice() {
        return start_voice;
    }

    public OralVoiceDetailBean getWait_voice() {
        return wait_voice;
    }

    public void setEnd_voice(OralVoiceDetailBean end_voice) {
        this.end_voice = end_voice;
    }

    public void setStart_voice(OralVoiceDetailBean start_voice) {
        this.start_voice = start_voice;
    }

    public void setWait_voice(OralVoiceDetailBean wait_voice) {
        this.wait_voice = wait_voice;
    }

    public static final Creator<OralDefaultVoiceBean> CREATOR = new Creator<OralDefaultVoiceBean>() {
        @Override
        public OralDefaultVoiceBean createFromParcel(Parcel in) {
            return new OralDefaultVoiceBean(in);
        }

        @Override
        public OralDefaultVoiceBean[] newArray(int size) {
            return new OralDefaultVoiceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and writes a marker, so readParcelable returns null for
        // that slot; flags are passed unchanged to each nested object.
        dest.writeParcelable(start_voice, flags);
        dest.writeParcelable(end_voice, flags);
        dest.writeParcelable(wait_voice, flags);
    }
}
