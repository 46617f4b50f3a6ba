package com.syvatro.live.control.demand.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.live.keypoint.KeyPointPageFragment;
import com.syvatro.live.domain.live.keypoint.KeyPoint;

import java.util.List;

/**
 * One page per key point. points must not be null, because getCount reads its size.
 */
public class KeyPointPagerAdapter extends FragmentStatePagerAdapter {

    private String title;
    private List<KeyPoint> points;
    private boolean editable;
    private KeyPointCallback callback;

    public KeyPointPagerAdapter(@NonNull FragmentManager fm, String title, List<KeyPoint> points, boolean editable, KeyPointCallback callback) {
        super(fm);
        this.title = title;
        this.points = points;
        this.editable = editable;
        this.callback = callback;
    }

    /**
     * Only stores the new values. The pager sees them after notifyDataSetChanged, and only in
     * pages built afterwards, since getItem runs only when a page is created.
     */
    public void update(String title, List<KeyPoint> points, boolean isEdit) {
        this.title = title;
        this.points = points;
        this.editable = isEdit;
    }

    @Override
    public int getCount() {
        return points.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        KeyPointPageFragment fragment = KeyPointPageFragment.newInstance(position, points.get(position), title, true, editable);
        fragment.setCallback(callback);
        return fragment;
    }
}
