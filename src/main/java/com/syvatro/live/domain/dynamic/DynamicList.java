/*
 * Wraps the feedList JSON array; getFeedList swaps a missing list for a stored empty one, so it
 * never returns null.
 */
package com.syvatro.live.domain.dynamic;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DynamicList {
    @SerializedName("feedList")
    private ArrayList<Dynamic> feedList;

    public ArrayList<Dynamic> getFeedList() {
        if (this.feedList == null) {
            this.feedList = new ArrayList<>();
        }
        return this.feedList;
    }
}
