/*
 * Wraps one scene's petList array and gives callers a non-null list even when the JSON omits the
 * key.
 */
package com.syvatro.live.domain.xpet.share;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SceneEntity {
    @SerializedName("petList")
    private ArrayList<XpetEntity> mPetList;

    /**
     * Creates and stores the empty list once, so items added through the returned reference stay
     * in this object.
     */
    public ArrayList<XpetEntity> getPetList() {
        if (mPetList == null) {
            mPetList = new ArrayList<>();
        }
        return mPetList;
    }

    public void setPetList(ArrayList<XpetEntity> petList) {
        mPetList = petList;
    }
}
