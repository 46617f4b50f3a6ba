/*
 * Adapter that wraps another PagerAdapter and repeats its items across a large virtual range,
 * reducing every virtual position modulo the wrapped count before delegating to it. It keeps the
 * pager it serves so that a data change can recentre that pager after each refresh.
 */
package com.syvatro.live.common.widget.viewpager.loopviewPager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapter extends PagerAdapter
{
    private InfiniteViewPager viewPager;
    private PagerAdapter wrappedAdapter;

    public LoopPagerAdapter(InfiniteViewPager viewPager, PagerAdapter wrappedAdapter)
    {
        this.viewPager = viewPager;
        this.wrappedAdapter = wrappedAdapter;
    }

    public PagerAdapter getWrappedAdapter()
    {
        return wrappedAdapter;
    }

    public int getRealCount()
    {
        return wrappedAdapter.getCount();
    }

    /**
     * Zero items map to position 0, so the modulo never divides by zero.
     */
    public int toRealPosition(int position)
    {
        if(getRealCount() == 0){
            return 0;
        }
        return position % getRealCount();
    }

    @Override
    public int getCount()
    {
        final int realCount = getRealCount();
        if (realCount == 0)
        {
            return 0;
        }

        // With more than one item, 100000 virtual pages leave room on both sides of the pager's
        // base offset; a single item gets one page, so it never loops.
        return realCount > 1 ? 100000 : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container)
    {
        wrappedAdapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if (getRealCount() > 0)
        {
            final int virtualPosition = position % getRealCount();
            return wrappedAdapter.instantiateItem(container, virtualPosition);
        }
        // Reached only when there are no wrapped items, when getCount already returns 0.
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        int virtualPosition = 0;
        if (getRealCount() > 0)
        {
            virtualPosition = position % getRealCount();
        }
        wrappedAdapter.destroyItem(container, virtualPosition, object);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        wrappedAdapter.finishUpdate(container);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Runs after the superclass notification so the pager recentres on the current real item
        // using the new count.
        viewPager.refreshCurrentItem();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        wrappedAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState()
    {
        return wrappedAdapter.saveState();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting every page as gone makes ViewPager destroy and rebuild all attached pages on
        // each data change.
        return POSITION_NONE;
    }


}
