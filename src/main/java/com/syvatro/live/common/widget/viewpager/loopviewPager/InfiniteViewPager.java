/*
 * Makes a pager loop by pairing it with LoopPagerAdapter, which reports a very large page count:
 * public positions are real item indices, while the superclass works in internal indices near a
 * base offset. setCurrentItem maps real positions to internal ones, and getCurrentItem and page
 * callbacks map internal positions back to real ones by modulo, while getAdapter hands back the
 * wrapped adapter. Caller page listeners are kept in a private list and reached only through one
 * internal listener registered in the constructor, so they never see internal positions.
 */
package com.syvatro.live.common.widget.viewpager.loopviewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager which supports infinite scrolling.
 *
 */
public class InfiniteViewPager extends ViewPager
{
    /**
     * Listeners added by callers; the list is created lazily and may hold null entries, which are
     * skipped on dispatch.
     */
    private List<OnPageChangeListener> pageChangeListeners;

    /**
     * Set only when setAdapter receives a LoopPagerAdapter; while it is null, all position mapping
     * is the identity.
     */
    private LoopPagerAdapter loopAdapter;

    private OnPageChangeListener internalPageListener = new OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int position)
        {
            if (pageChangeListeners != null)
            {
                position = toRealPosition(position);
                int len = pageChangeListeners.size();
                for (int i = 0; i < len; i++)
                {
                    OnPageChangeListener l = pageChangeListeners.get(i);
                    if (l != null)
                    {
                        l.onPageSelected(position);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (pageChangeListeners != null)
            {
                // The offset and pixel values pass through unchanged; only the page index is
                // mapped.
                position = toRealPosition(position);
                int len = pageChangeListeners.size();
                for (int i = 0; i < len; i++)
                {
                    OnPageChangeListener l = pageChangeListeners.get(i);
                    if (l != null)
                    {
                        l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            if (pageChangeListeners != null)
            {
                int len = pageChangeListeners.size();
                for (int i = 0; i < len; i++)
                {
                    OnPageChangeListener l = pageChangeListeners.get(i);
                    if (l != null)
                    {
                        l.onPageScrollStateChanged(state);
                    }
                }
            }
        }
    };

    public InfiniteViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        registerInternalListener();
    }

    private int getBaseOffset()
    {
        if (loopAdapter != null)
        {
            return findBaseOffset();
        }
        return 0;
    }

    private int findBaseOffset()
    {
        if (loopAdapter == null)
        {
            return 0;
        }
        if (loopAdapter.getRealCount() == 0)
        {
            return 0;
        }

        // Finds the smallest multiple of the real count from 10000 upward, so the base internal
        // index maps to real index 0; with 3 items the loop returns 10002. If no multiple falls
        // below 20000, the real count itself is used.
        for (int i = 10000; i < 20000; i++)
        {
            if (i % loopAdapter.getRealCount() == 0)
            {
                return i;
            }
        }

        return loopAdapter.getRealCount();
    }

    /**
     * Converts position from the internal pager adapter to real position
     */
    private int toRealPosition(int position)
    {
        if (loopAdapter != null)
        {
            return loopAdapter.toRealPosition(position);
        }
        return position;
    }

    /**
     * Converts position from real position to the internal pager adapter
     * position.
     */
    private int toInternalPosition(int position)
    {
        if (loopAdapter != null && loopAdapter.getCount() > 0)
        {
            // offset + currentposition
            final int baseOffset = getBaseOffset();
            // Example with 3 items: real position 4 becomes 10002 + 1 = 10003, and
            // toRealPosition(10003) gives 1 again.
            return baseOffset + (position % loopAdapter.getRealCount());
        }
        return position;
    }

    private void registerInternalListener()
    {
        // Registered on the superclass directly, because the overridden addOnPageChangeListener
        // would only put it in the private list.
        super.addOnPageChangeListener(internalPageListener);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener)
    {
        if (pageChangeListeners == null)
        {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    @Override
    public PagerAdapter getAdapter()
    {
        if (loopAdapter != null)
        {
            // Callers get the wrapped adapter, not the looping one that was set on the superclass.
            return loopAdapter.getWrappedAdapter();
        }
        return super.getAdapter();
    }

    @Override
    public int getCurrentItem()
    {
        int concretePosition = super.getCurrentItem();
        if (loopAdapter != null)
        {
            concretePosition = loopAdapter.toRealPosition(concretePosition);
        }
        return concretePosition;
    }

    public void refreshCurrentItem(){
        // Jumps without animation back to the base-offset region while keeping the same real item.
        setCurrentItem(getCurrentItem(), false);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener)
    {
        if (pageChangeListeners != null)
        {
            // Only the private list changes; the internal listener stays registered.
            pageChangeListeners.remove(listener);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);

        if (adapter instanceof LoopPagerAdapter)
        {
            loopAdapter = (LoopPagerAdapter) adapter;
        }

        // Moves the pager from internal page 0 to the base offset so there is room to scroll
        // backwards; with a single item the count is 1 and ViewPager clamps the target to 0.
        refreshCurrentItem();
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll)
    {
        super.setCurrentItem(toInternalPosition(position), smoothScroll);
    }

    @Override
    public void setCurrentItem(int position)
    {
        super.setCurrentItem(toInternalPosition(position));
    }
}
