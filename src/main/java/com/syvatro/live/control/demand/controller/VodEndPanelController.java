/*
 * Panel contract extended with end-of-playback and error tips.
 */
package com.syvatro.live.control.demand.controller;

public interface VodEndPanelController extends VodPanelController {
    void hideEndTip();
    void showEndTip(boolean hasNext);
    void showError(String errorMessage);
}
