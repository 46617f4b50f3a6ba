/*
 * A concrete fragment that acts as a live-question fragment, a parent callback and a classroom
 * exercise view; any call to its two hooks throws AbstractMethodError.
 */
package com.syvatro.live.control.live.timu.ktt;

import com.syvatro.live.control.live.LiveRoomAnimController;
import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;

public class VodEnteringExerciseFragment extends BaseLiveTimuFragment implements LiveTimuParentCallback, LiveRoomAnimController.ClassroomExerciseView {

    protected void onTimuLoaded() {
        throw new AbstractMethodError();
    }

    protected void onTimuSubmitted() {
        throw new AbstractMethodError();
    }
}
