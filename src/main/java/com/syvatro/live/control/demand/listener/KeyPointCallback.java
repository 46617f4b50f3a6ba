/*
 * Actions that a key point page reports: seeking to a time, deleting points, or editing one point.
 */
package com.syvatro.live.control.demand.listener;

import com.syvatro.live.domain.live.keypoint.KeyPoint;

import java.util.List;

public interface KeyPointCallback {
    void seekTo(int time);

    void onDeleteRequested(List<KeyPoint> keyPoints);

    void onEditRequested(KeyPoint keyPoint, SelectListener selectListener);
}
