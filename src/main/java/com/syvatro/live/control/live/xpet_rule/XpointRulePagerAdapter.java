/*
 * Feeds a ViewPager one XpointRulePagerFragment per URL in the list, passing the index so each
 * page can choose its background.
 */
package com.syvatro.live.control.live.xpet_rule;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class XpointRulePagerAdapter extends FragmentPagerAdapter {
    private List<String> pageUrls;
    public XpointRulePagerAdapter(FragmentManager fm, List<String> pageUrls) {
        super(fm);
        this.pageUrls = pageUrls;
    }

    @Override
    public int getCount() {
        return pageUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called by FragmentPagerAdapter only when no fragment exists yet for this position.
        return XpointRulePagerFragment.newInstance(pageUrls.get(position), position);
    }

}
