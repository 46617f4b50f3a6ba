package com.syvatro.live.control.live.conference;

/**
 * The mic-connection panel as ConnectPresenter drives it. Connect states: 0 idle, 1 applying,
 * 2 processing, 3 cooling down, 4 on the mic; speaker states 0x00, 0x08, 0x10.
 */
public interface RemoteConferenceUi {

    void init();

    void updateConnectState(int state);

    void updateSpeakerState(int state);

    void updateApplyCount(int count);

    void updateVolume(boolean techVolume, boolean meVolume);

    void setFolded(boolean folded);
}
