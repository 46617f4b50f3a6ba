/*
 * Abstract base for fragments that show one image-based question in a landscape layout. The two
 * static factories pack pageType, position, timu and lessonId into the arguments Bundle, and
 * onCreate reads them back into fields under the same keys. onCreateView inflates the shared
 * layout, caches the horizontal margin and binds the scroll and choice views that subclasses fill
 * in. After adding their content, subclasses call initScrollShadow to show a "more below" arrow.
 * onDestroyView clears that content and the arrow image.
 */
package com.syvatro.live.control.live.timu.common.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageDoingFragment;
import com.syvatro.live.control.live.timu.common.image.done.LiveTimuImageDoneFragment;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;

public abstract class LiveTimuImageBaseFragment extends BaseFragment {
    protected int pageType;
    protected int position;
    protected ImageTimuEntity timu;
    protected String lessonId;

    protected int horizontalMargin;
    /**
     * Starts at -1. The doing subclass resets it to -1 before rebuilding its content and sets it
     * to 2 when it starts loading the question image.
     */
    protected int imageState = -1;

    protected NestedScrollView scrollView;
    protected LinearLayout scrollContentLayout;
    protected View scrollerShadow;
    protected ImageView scrollerShadowImage;

    protected LinearLayout choiceLayout;
    protected TextView choiceATextView;
    protected TextView choiceBTextView;
    protected TextView choiceCTextView;
    protected TextView choiceDTextView;

    /**
     * The Bundle keys written here must match the ones onCreate reads; renaming one side alone
     * leaves that field at its default (0 or null).
     */
    public static LiveTimuImageDoingFragment newDoingFragment(int pageType, int position, ImageTimuEntity timu,
        String lessonId) {
        LiveTimuImageDoingFragment frag = new LiveTimuImageDoingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", timu);
        bundle.putString("lessonId", lessonId);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Same arguments and keys as newDoingFragment; only the concrete fragment class that is
     * created differs.
     */
    public static LiveTimuImageDoneFragment newDoneFragment(int pageType, int position, ImageTimuEntity timu,
        String lessonId) {
        LiveTimuImageDoneFragment frag = new LiveTimuImageDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", timu);
        bundle.putString("lessonId", lessonId);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Needs bindViews to have run and the subclass content to be in scrollContentLayout already,
     * because the delayed check measures that content. Scrolling down only ever hides the arrow;
     * nothing here shows it again after the single delayed check.
     */
    protected void initScrollShadow() {

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive difference means the content moved up, i.e. the user scrolled down,
                // so the hint has done its job.
                if (scrollY - oldScrollY > 0) {
                    if (scrollerShadow.getVisibility() == View.VISIBLE) {
                        scrollerShadow.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                        scrollerShadowImage.setImageDrawable(null);
                    }
                }
            }
        });

        // Hidden up front so the arrow never flashes before the height check has run.
        scrollerShadow.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
        // Heights are only known after layout, so the comparison waits 800 ms instead of running
        // immediately.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the runnable fires; bailing out avoids
                // loading an image for a fragment with no activity.
                if(getActivity() == null){
                    return;
                }
                // Allows 20 px of slack. Example: with a viewport of 970 px and content of 1000
                // px, 1000 > 990, so the arrow shows. With a viewport of 985 px, 1000 > 1005 is
                // false, so it stays hidden.
                if (scrollContentLayout.getHeight() > scrollView.getHeight() + 20) {
                    scrollerShadow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.VISIBLE);
                    ImageLoader.withFragment(LiveTimuImageBaseFragment.this)
                        .displayResource(R.drawable.exercise_arrow, scrollerShadowImage, ImageLoader.gifOptions);
                } else {
                    scrollerShadow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(scrollerShadow, View.GONE);
                    scrollerShadowImage.setImageDrawable(null);
                }
            }
        }, 800);

    }

    /**
     * Every id looked up here must exist in the layout inflated in onCreateView; an id that is
     * absent leaves its field null.
     */
    protected void bindViews(View root) {
        scrollView = root.findViewById(com.evdeto.wx.R.id.scrollView);
        scrollContentLayout = root.findViewById(R.id.scroll_content_layout);
        scrollerShadow = root.findViewById(R.id.scroller_shadow);
        scrollerShadowImage = root.findViewById(R.id.scroller_shadow_image);

        choiceLayout = root.findViewById(R.id.choice_layout);
        choiceATextView = root.findViewById(R.id.choice_a_textview);
        choiceBTextView = root.findViewById(R.id.choice_b_textview);
        choiceCTextView = root.findViewById(R.id.choice_c_textview);
        choiceDTextView = root.findViewById(R.id.choice_d_textview);
    }

    /**
     * Relies on the arguments Bundle set by newDoingFragment or newDoneFragment.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleArgs = getArguments();
        pageType = bundleArgs.getInt("pageType");
        position = bundleArgs.getInt("position");
        timu = bundleArgs.getParcelable("timu");
        lessonId = bundleArgs.getString("lessonId");
        LogUtils.logVerbose(getTagName(), "onCreate " + position);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);

        // This single layout supplies every view id that bindViews and the subclasses use.
        View root = inflater.inflate(R.layout.fragment_live_timu_image_base_landscape, container, false);
        // Used by subclasses as the left and right margin of each view they add to
        // scrollContentLayout.
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp_32);
        bindViews(root);

        return root;
    }

    @Override public void onDestroy() {
        LogUtils.logVerbose(getTagName(), "onDestroy " + position);
        super.onDestroy();
    }

    /**
     * Drops the dynamically added question views and the arrow image along with the view
     * hierarchy. The null checks cover a view that was never bound.
     */
    @Override public void onDestroyView() {
        LogUtils.logVerbose(getTagName(), "onDestroyView " + position);
        super.onDestroyView();
        if (scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }
        if (scrollerShadowImage != null) {
            scrollerShadowImage.setImageDrawable(null);
        }
    }

}
