/*
 * Holds a number under "count" and a School list under "item_list". The count is stored
 * separately, and nothing ties it to the list's size.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SchoolList {
    @SerializedName("count")
    private int count;
    @SerializedName("item_list")
    private ArrayList<School> itemList;

    public int getCount() {
        return count;
    }

    public ArrayList<School> getItemList() {
        return itemList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItemList(ArrayList<School> itemList) {
        this.itemList = itemList;
    }
}
