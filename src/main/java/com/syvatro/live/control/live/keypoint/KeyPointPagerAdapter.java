/*
 * Supplies a ViewPager with one KeyPointPageFragment per key point, creating each page lazily in
 * getItem and caching it in an array. The array is sized once from the list given to the
 * constructor, while getCount reads the list's size on each call. Pages are made with the factory
 * that omits fromTeacher, and no callback is set on them here.
 */
package com.syvatro.live.control.live.keypoint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.syvatro.live.domain.live.keypoint.KeyPointList;

public class KeyPointPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private KeyPointPageFragment[] fragments;
    private KeyPointList keyPoints;
    private String lessonId;
    private boolean playback;

    public KeyPointPagerAdapter(FragmentManager fm, String lessonId, KeyPointList keyPoints, boolean playback) {
        super(fm);
        fragmentManager=fm;
        this.lessonId=lessonId;
        this.keyPoints = keyPoints;
        // A null list gives an empty array and a count of 0.
        fragments=new KeyPointPageFragment[keyPoints==null?0:keyPoints.getKeyPoints().size()];
        this.playback=playback;
    }

    /**
     * Removes every cached page in one transaction and runs it at once with
     * executePendingTransactions. Slots are nulled so getItem recreates them.
     */
    public void clearFragments(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for(int i=0;i<fragments.length;i++){
            if(fragments[i]!=null){
                transaction.remove(fragments[i]);
                fragments[i]=null;
            }
        }
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public int getCount() {
        return keyPoints==null?0:keyPoints.getKeyPoints().size();
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses the cached page for a position, so a page is built only once until
        // clearFragments.
        if(fragments[position]==null){
            fragments[position]=KeyPointPageFragment.newInstance(position
                    ,keyPoints.getKeyPoints().get(position),lessonId,playback);
        }
        return fragments[position];
    }

    public Fragment[] getFragments(){
        return fragments;
    }
}
