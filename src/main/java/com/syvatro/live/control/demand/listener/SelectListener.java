/*
 * Reports a key point's new selected state.
 */
package com.syvatro.live.control.demand.listener;

import com.syvatro.live.domain.live.keypoint.KeyPoint;

public interface SelectListener {
    void onSelectChanged(boolean isSelect, KeyPoint keyPoint);
}
