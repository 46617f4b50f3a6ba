/*
 * Holds an explanation video's title, URL, cover, length and size, formats the length and size for
 * display, and travels between components as a Parcelable.
 */
package com.syvatro.live.domain.timu.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvatro.live.util.FileSizeFormatter;

import java.util.Locale;

/**
 * A video explaining a question: title, play URL, cover, length in seconds and size in bytes.
 */
public class QuestionVideoInfo implements Parcelable {
    private String title;
    private String url;
    private String cover_url;
    private int duration;
    private long size;

    public QuestionVideoInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideoTimeLengthString() {
        // Minutes come first, then seconds, each padded to two digits. Duration 125 gives 125/60 =
        // 2 and 125%60 = 5, so "02:05". Minutes are not folded into hours, so 3725 gives "62:05".
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60);
    }

    public String getVideoSizeString(Context context) {
        // The byte count and Context are passed straight to FileSizeFormatter.formatSizeCompact,
        // which produces the text.
        return FileSizeFormatter.formatSizeCompact(context, size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(cover_url);
        // duration goes as an int and size as a long, and the Parcel constructor reads them back
        // with the matching readInt and readLong.
        dest.writeInt(duration);
        dest.writeLong(size);
    }

    protected QuestionVideoInfo(Parcel in) {
        title = in.readString();
        url = in.readString();
        cover_url = in.readString();
        duration = in.readInt();
        size = in.readLong();
    }

    public static final Creator<QuestionVideoInfo> CREATOR = new Creator<QuestionVideoInfo>() {
        @Override
        public QuestionVideoInfo createFromParcel(Parcel source) {
            return new QuestionVideoInfo(source);
        }

        @Override
        public QuestionVideoInfo[] newArray(int size) {
            return new QuestionVideoInfo[size];
        }
    };
}
