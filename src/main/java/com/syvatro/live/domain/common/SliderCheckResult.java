/*
 * Holds four afs strings (token, sig, session id and scene) with getters and setters.
 * SliderCheck.setCheckResult copies all four from an instance.
 */
package com.syvatro.live.domain.common;

public class SliderCheckResult {
    private String afs_token;
    private String afs_sig;
    private String afs_session_id;
    private String afs_scene;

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

    @Override
    public String toString() {
        // Prints every value in single quotes, so a null field shows as 'null', and token and sig
        // appear in plain text.
        return "SliderCheckResult{" +
                "afs_token='" + afs_token + '\'' +
                ", afs_sig='" + afs_sig + '\'' +
                ", afs_session_id='" + afs_session_id + '\'' +
                ", afs_scene='" + afs_scene + '\'' +
                '}';
    }
}
