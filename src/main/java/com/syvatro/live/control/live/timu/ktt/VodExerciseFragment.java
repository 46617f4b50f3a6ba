/*
 * An abstract base for VOD exercise fragments. onTimuLoaded and onTimuSubmitted throw
 * AbstractMethodError unless a subclass overrides them.
 */
package com.syvatro.live.control.live.timu.ktt;

import com.syvatro.live.control.live.timu.common.BaseLiveTimuFragment;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;

public abstract class VodExerciseFragment extends BaseLiveTimuFragment implements LiveTimuParentCallback {

    protected void onTimuLoaded() {
        throw new AbstractMethodError();
    }

    protected void onTimuSubmitted() {
        throw new AbstractMethodError();
    }

}
