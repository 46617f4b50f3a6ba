/*
 * Top-level holder for the sceneList array; each SceneEntity in turn holds XpetEntity items,
 * nesting scene list, scene and pet.
 */
package com.syvatro.live.domain.xpet.share;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SceneList {
    @SerializedName("sceneList")
    private ArrayList<SceneEntity> mSceneList;

    /**
     * Same lazy empty-list rule as SceneEntity.getPetList; passing null to the setter brings a
     * fresh empty list on the next call.
     */
    public ArrayList<SceneEntity> getSceneList() {
        if (mSceneList == null) {
            mSceneList = new ArrayList<>();
        }
        return mSceneList;
    }

    public void setSceneList(ArrayList<SceneEntity> sceneList) {
        mSceneList = sceneList;
    }
}
