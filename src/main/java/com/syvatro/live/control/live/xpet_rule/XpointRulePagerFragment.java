/*
 * Shows one rule page. It loads an image from the URL in its arguments into a scroll view, picks
 * one of two backgrounds by page index, and hides a "more" hint when the view is scrolled to the
 * bottom. onCreateView inflates and caches the views, and onActivityCreated fills them, so the
 * later callback depends on the earlier one. The root view carries its mask view as its tag, and
 * the page transformer in GetXpetRuleFragment reads that tag to dim side pages.
 */
package com.syvatro.live.control.live.xpet_rule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.scroll.SimpleListenerScrollView;
import com.evdeto.wx.R;

public class XpointRulePagerFragment extends BaseFragment {
    private ImageView ruleImageView;
    private ImageView moreImageView;
    private View rootView;
    private SimpleListenerScrollView scrollView;
    /**
     * URL and index go into the arguments Bundle under imgUrl and position, so they survive the
     * fragment being recreated by the system.
     */
    public static XpointRulePagerFragment newInstance(String url, int position){
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", url);
        bundle.putInt("position", position);
        XpointRulePagerFragment item = new XpointRulePagerFragment();
        item.setArguments(bundle);
        return item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            String url = bundle.getString("imgUrl");
            ImageLoader.withContext(getContext()).displayUrl(url, ruleImageView, ImageLoader.loadingOptions);
            int position = bundle.getInt("position");
            // Index 0 gets the first background and every other index gets the second.
            if (position == 0) {
                rootView.setBackgroundResource(R.drawable.liveroom_rule_bg1);
            } else {
                rootView.setBackgroundResource(R.drawable.liveroom_rule_bg2);
            }
        }
        scrollView.setScrollListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // hide the "more" hint once scrolled to the bottom
                View view = v.getChildAt(0);
                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's height, e.g. 2000 - 1200 = 800. Nothing here shows the hint again
                // after that.
                if (scrollY == view.getMeasuredHeight() - v.getMeasuredHeight()) {
                    moreImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_xpoint_rule, container, false);
        scrollView = rootView.findViewById(R.id.xpoint_rule_sv);
        ruleImageView = rootView.findViewById(R.id.xpoint_rule_iv);
        moreImageView = rootView.findViewById(R.id.xpoint_rule_more_iv);
        View maskView = rootView.findViewById(R.id.xpoint_mask_view);
        // Read as the page tag by ScalePageTransformer, which sets the mask's alpha as the page
        // moves.
        rootView.setTag(maskView);
        return rootView;
    }

}
