/*
 * Shows two rule pages, in-class and after-class, in a ViewPager that scales down and dims the
 * pages beside the current one. onActivityCreated wires touch forwarding, page spacing, the page
 * transformer and the close button. It then calls loadRulePages, which builds the two page URLs
 * and installs an XpointRulePagerAdapter over them. The close button asks the host activity to
 * hide this fragment.
 */
package com.syvatro.live.control.live.xpet_rule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class GetXpetRuleFragment extends BaseFragment {
    private List<String> pageUrls = new ArrayList<>(2);
    private ViewPager viewPager;
    private View closeView;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        viewPager = view.findViewById(R.id.get_xpet_rule_view_pager);
        FrameLayout parentFl = view.findViewById(R.id.get_xpet_rule_parent_fl);
        // Touches that reach the surrounding frame are passed to the pager, so swipes there also
        // turn pages. The pager's return value decides whether the touch is consumed.
        parentFl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.onTouchEvent(event);
            }
        });
        closeView = view.findViewById(R.id.get_xpet_rule_close_view);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_46));
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only DemandActivity and LiveActivity hosts can hide this fragment; under any
                // other activity the click does nothing.
                if (getActivity() instanceof DemandActivity){
                    ((DemandActivity) getActivity()).hideXpetFragment(true);
                } else if (getActivity() instanceof LiveActivity) {
                    ((LiveActivity) getActivity()).hideXpetFragment(true);
                }
            }
        });
        loadRulePages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_get_xpet_rule, container, false);
    }

    private class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            // Scale falls by 0.15 per page of distance and is clamped at 0.9. Position 0 gives
            // 1.0, position 0.4 gives 0.94, and position 1 gives 0.9 rather than 0.85.
            float scaleFactor = Math.max(1 - Math.abs(position) * 0.15F, 0.9F);
            page.setScaleY(scaleFactor);
            page.setScaleX(scaleFactor);
            // The page tag is the mask view stored by XpointRulePagerFragment.onCreateView. Its
            // alpha is (1 - scale) * 10: 0 for the centred page, 0.6 at scale 0.94 and 1.0 at the
            // 0.9 floor.
            if (page.getTag() instanceof View){
                View mask = (View) page.getTag();
                mask.setAlpha((1 - scaleFactor) * 10);
            }

        }
    }

    private void loadRulePages(){
        viewPager.setVisibility(View.VISIBLE);
        long time = System.currentTimeMillis();
        // Milliseconds in a day. time - time % day rounds down to a whole number of days since the
        // epoch, so 90,000,000 gives 86,400,000 and the query value changes only once a day.
        long  day = 24 * 60 * 60 * 1000;
        // the time parameter is truncated to the start of the current day
        String inClassXpointRuleUrl = CommonUrlManager.getInstance().getUrl("in_class_xpoint_rule");
        inClassXpointRuleUrl = inClassXpointRuleUrl + "?time=" + (time - time % day);
        String inAfterClassRuleUrl = CommonUrlManager.getInstance().getUrl("after_class_xpoint_rule");
        inAfterClassRuleUrl = inAfterClassRuleUrl + "?time=" + (time - time % day);
        pageUrls.add(inClassXpointRuleUrl);
        pageUrls.add(inAfterClassRuleUrl);
        inClassXpointRuleUrl = CommonUrlManager.getInstance().getUrl("in_class_xpoint_rule");
        inAfterClassRuleUrl = CommonUrlManager.getInstance().getUrl("after_class_xpoint_rule");

        // The adapter keeps a reference to pageUrls itself, with the in-class page at index 0 and
        // the after-class page at index 1.
        XpointRulePagerAdapter adapter = new XpointRulePagerAdapter(getChildFragmentManager(), pageUrls);
        viewPager.setAdapter(adapter);
    }

    public static GetXpetRuleFragment newInstance(){
        GetXpetRuleFragment fragment = new GetXpetRuleFragment();
        return fragment;
    }
}
