/*
 * Holds the array under the "data" JSON key as SelectCurriculumData items, with no parceling and
 * no logic beyond get and set.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.control.curriculum.select.SelectCurriculumData;

import java.util.ArrayList;

public class ModuleConfig {

    @SerializedName("data")
    private ArrayList<SelectCurriculumData> mData;

    public ModuleConfig() {
    }

    /**
     * Returns null when the key was absent and no list was set.
     */
    public ArrayList<SelectCurriculumData> getData() {
        return mData;
    }

    public void setData(ArrayList<SelectCurriculumData> mData) {
        this.mData = mData;
    }

    public ModuleConfig(ArrayList<SelectCurriculumData> mData) {
        this.mData = mData;
    }
}
