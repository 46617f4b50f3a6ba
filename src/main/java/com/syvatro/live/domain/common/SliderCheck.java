/*
 * Holds whether an afs check is needed, together with its scene, sig, token and session id.
 * setCheckResult keeps these copies in line with a SliderCheckResult, while the individual setters
 * change each value on its own.
 */
package com.syvatro.live.domain.common;

public class SliderCheck {

    private boolean afs_need;
    private SliderCheckResult checkResult;
    private String afs_scene;
    private String afs_sig;
    private String afs_token;
    private String afs_session_id;

    public String getAfs_scene() {
        return afs_scene;
    }

    public String getAfs_session_id() {
        return afs_session_id;
    }

    public String getAfs_sig() {
        return afs_sig;
    }

    public String getAfs_token() {
        return afs_token;
    }

    public void setAfs_need(boolean afs_need) {
        this.afs_need = afs_need;
    }

    public void setAfs_scene(String afs_scene) {
        this.afs_scene = afs_scene;
    }

    public void setAfs_session_id(String afs_session_id) {
        this.afs_session_id = afs_session_id;
    }

    public void setAfs_sig(String afs_sig) {
        this.afs_sig = afs_sig;
    }

    public void setAfs_token(String afs_token) {
        this.afs_token = afs_token;
    }

    public boolean isAfs_need() {
        return afs_need;
    }

    public SliderCheckResult getCheckResult() {
        return checkResult;
    }

    /**
     * A non-null result sets afs_need to true and copies its four values. Null sets afs_need to
     * false and clears all four to null. Setters called afterwards can make the fields differ from
     * checkResult, which they do not update.
     */
    public void setCheckResult(SliderCheckResult checkResult) {
        this.checkResult = checkResult;
        if (checkResult != null) {
            afs_need = true;
            afs_sig = checkResult.getAfs_sig();
            afs_scene = checkResult.getAfs_scene();
            afs_session_id = checkResult.getAfs_session_id();
            afs_token = checkResult.getAfs_token();
        }else {
            afs_need = false;
            afs_sig = null;
            afs_scene = null;
            afs_session_id = null;
            afs_token = null;
        }
    }
}
