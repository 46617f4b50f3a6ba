/*
 * Supplies one KeyPointPageFragment per key point to a pager. Each page gets its index, its point,
 * the lesson id and the teacher flag, and all pages share one callback.
 */
package com.syvatro.live.control.demand.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.live.keypoint.KeyPointPageFragment;
import com.syvatro.live.domain.live.keypoint.KeyPoint;

import java.util.List;

public class KeyPointPagerAdapter extends FragmentStatePagerAdapter {

    private String lessonId;
    private List<KeyPoint> points;
    private boolean fromTeacher;
    private KeyPointCallback callback;

    public KeyPointPagerAdapter(@NonNull FragmentManager fm, String lessonId, List<KeyPoint> points, boolean fromTeacher, KeyPointCallback callback) {
        super(fm);
        this.lessonId = lessonId;
        this.points = points;
        this.fromTeacher = fromTeacher;
        this.callback = callback;
    }

    /**
     * Only replaces the fields. The pager sees the new list after the caller signals a data
     * change, and getCount then reports the new size.
     */
    public void update(String lessonId, List<KeyPoint> points, boolean fromTeacher) {
        this.lessonId = lessonId;
        this.points = points;
        this.fromTeacher = fromTeacher;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks for a page.
        KeyPointPageFragment fragment = KeyPointPageFragment.newInstance(position, points.get(position), lessonId, true, fromTeacher);
        fragment.setCallback(callback);
        return fragment;
    }
}
