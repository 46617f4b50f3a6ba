/*
 * Holds a game's URL and running flag, filled from JSON through the Gson field names and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the two fields in the same order.
 */
package com.syvatro.live.control.live.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameInClass implements Parcelable {
    @SerializedName("game_url")
    private String gameUrl;
    @SerializedName("is_running")
    private boolean running;

    /**
     * Reads the flag byte first and then the URL, mirroring writeToParcel; any byte other than 0
     * counts as running.
     */
    protected GameInClass(Parcel in) {
        running = in.readByte() != 0;
        gameUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (running ? 1 : 0));
        dest.writeString(gameUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<GameInClass> CREATOR = new Creator<GameInClass>() {
        @Override
        public GameInClass createFromParcel(Parcel in) {
            return new GameInClass(in);
        }

        @Override
        public GameInClass[] newArray(int size) {
            return new GameInClass[size];
        }
    };
}
