/*
 * Pages through key points in a ViewPager with a "current / total" counter and a close button.
 * onCreateView inflates the layout and initViews configures the pager, empty-tip image and
 * listeners. setData picks the teacher or normal adapter by its flag, sets it on the pager, jumps
 * to the stored index and refreshes the counter. Page selections keep currentIndex and the counter
 * in sync, and close hides the fragment with an exit animation.
 */
package com.syvatro.live.control.demand.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.control.demand.adapter.KeyPointPagerAdapter;
import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.live.keypoint.DepthPageTransformer;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.evdeto.wx.R;

import java.util.List;

/**
 * Pages through key points. Separate adapters for teacher and normal data are created once and reused
 * by later setData calls.
 */
public class VodKeyPointFragment extends BaseFragment {
    private View keyPointParent;
    private ViewPager keyPointPager;
    private View pageNumLayout;
    /**
     * Last selected page; setData falls back to it when given a negative index.
     */
    private int currentIndex;
    private TextView currentNumText;
    private TextView totalNumText;
    private KeyPointPagerAdapter normalAdapter;
    private KeyPointPagerAdapter teacherAdapter;
    /**
     * Selects which adapter's count updatePageNum uses, and is kept in step with the adapter last
     * set on the pager.
     */
    private boolean fromTeacher;
    private CommEmptyTipView2 tipView;
    private ImageView closeButton;

    private void initViews(View view) {


        keyPointParent = view.findViewById(R.id.key_point_viewpager_parent);
        keyPointPager = (ViewPager) view.findViewById(R.id.key_point_vp);
        pageNumLayout = view.findViewById(R.id.page_num_layout);
        tipView = (CommEmptyTipView2) view.findViewById(R.id.key_point_tip_view);
        // The empty tip uses its own image, resized below to a 120dp square.
        tipView.getEmptyConfig().imageResId = R.drawable.public_empty_img5;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tipView.getImageView().getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_120);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dp_120);


        keyPointPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_20));
        keyPointPager.setPageTransformer(true, new DepthPageTransformer());
        currentNumText = (TextView) view.findViewById(R.id.page_current_num_textview);
        totalNumText = (TextView) view.findViewById(R.id.page_total_num_textview);
        closeButton = (ImageView) view.findViewById(R.id.key_point_close_iv);
        keyPointPager.setOffscreenPageLimit(2);
        // Touches on the parent are forwarded to the pager, so swipes outside the pager's own
        // bounds still turn pages.
        keyPointParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return keyPointPager.onTouchEvent(event);
            }
        });
        keyPointPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updatePageNum(position, fromTeacher);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(0, R.anim.live_exercise_out);
                transaction.hide(VodKeyPointFragment.this);
                transaction.commitAllowingStateLoss();
            }
        });
        // Makes the root consume clicks so they do not reach views beneath this fragment.
        view.setClickable(true);
    }

    public static VodKeyPointFragment newInstance() {
        return new VodKeyPointFragment();
    }

    private void showContainer() {

        keyPointParent.setVisibility(View.VISIBLE);
        pageNumLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A missing adapter counts as 0. Position 2 of 5 shows "3" and "5"; an empty adapter or an
     * out-of-range position hides the counter.
     */
    private void updatePageNum(int position, boolean fromTeacher) {
        int count;
        if (fromTeacher) {
            count = teacherAdapter != null ? teacherAdapter.getCount() : 0;
        } else {
            count = normalAdapter != null ? normalAdapter.getCount() : 0;
        }
        if (count > 0 && position < count) {
            pageNumLayout.setVisibility(View.VISIBLE);
            currentNumText.setText(String.valueOf(position + 1));
            totalNumText.setText(String.valueOf(count));
        } else {
            pageNumLayout.setVisibility(View.GONE);
        }
    }

    public void setData(List<KeyPoint> data, int currentIndex, String lessonId, boolean fromTeacher, KeyPointCallback callback) {

        // A negative index keeps the previous position; for example, -1 after viewing page 3
        // returns to page 3.
        if (currentIndex >= 0) {
            this.currentIndex = currentIndex;
        }
        this.fromTeacher = fromTeacher;
        if (fromTeacher) {
            if (teacherAdapter == null) {
                teacherAdapter = new KeyPointPagerAdapter(getChildFragmentManager(), lessonId, data, fromTeacher, callback);
            } else {
                teacherAdapter.update(lessonId, data, fromTeacher);
            }
            keyPointPager.setAdapter(teacherAdapter);
        } else {
            if (normalAdapter == null) {
                normalAdapter = new KeyPointPagerAdapter(getChildFragmentManager(), lessonId, data, fromTeacher, callback);
            } else {
                normalAdapter.update(lessonId, data, fromTeacher);
            }
            keyPointPager.setAdapter(normalAdapter);
        }
        // Runs after setAdapter so the jump applies to the new data; ViewPager clamps an index
        // past the end, hence the counter reads getCurrentItem back.
        keyPointPager.setCurrentItem(this.currentIndex, false);
        showContainer();
        updatePageNum(keyPointPager.getCurrentItem(), fromTeacher);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If setData has not run yet, both adapters are null, so the count is 0 and the counter
        // stays hidden.
        showContainer();
        updatePageNum(keyPointPager.getCurrentItem(), fromTeacher);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached to the container here, since the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_live_key_point, container, false);
        initViews(view);
        return view;
    }


}
