/*
 * A panel that slides in from the right and shows two PraiseListFragment pages, lesson rank and
 * curriculum rank, in a ViewPager with an underline indicator. initView inflates the layout and
 * hides the first child. setup must run before the pager has content: on its first call it reveals
 * that child and attaches the adapter. show and hide animate translationX between the dp_325
 * offset and 0 over 250 ms, and the shown flag makes repeated calls do nothing. Each show reloads
 * whichever fragments already exist, and touching the left area hides the panel.
 */
package com.syvatro.live.control.live.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.indicator.UnderlinePageIndicator;
import com.evdeto.wx.R;

public class PraiseView extends FrameLayout {
    private ImageView ruleImageView;
    private UnderlinePageIndicator pageIndicator;
    private ViewPager viewPager;
    private PraiseFragmentAdapter pagerAdapter;
    /**
     * Tracks the requested state rather than the animation's progress, so it flips as soon as show
     * or hide begins.
     */
    private boolean shown;
    private View rightContentLayout;
    private View leftTouchView;
    private PraiseListFragment lessonFragment;
    /**
     * Created lazily by the pager adapter and kept here, so refreshFragments can reach them. They
     * stay null until the pager asks for that page.
     */
    private PraiseListFragment curriculumFragment;

    private String lessonId;
    private String curriculumId;
    private String classId;

    private class PraiseFragmentAdapter extends FragmentPagerAdapter {
        public PraiseFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the lesson ranking, created with true, and every other position returns
            // the curriculum ranking.
            if(position == 0) {
                if(lessonFragment==null) {
                    // The ids are read only when a fragment is first created. Ids passed to a
                    // later setup call are not handed to a fragment that already exists.
                    lessonFragment = PraiseListFragment.newInstance(true,curriculumId,lessonId,classId);
                }
                return lessonFragment;
            }
            if(curriculumFragment==null) {
                curriculumFragment = PraiseListFragment.newInstance(false,curriculumId,lessonId,classId);
            }
            return curriculumFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position==0?getResources().getString(R.string.praise_lesson_rank):getResources().getString(R.string.praise_curriculum_rank);
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    public PraiseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageView getRuleImageView() {
        return ruleImageView;
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.view_praise, this, true);
        leftTouchView = contentView.findViewById(R.id.praise_left_touch_view);
        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides on the first touch-down and returns true for every event, so touches here
                // never reach views underneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    hide();
                }
                return true;
            }
        });
        ruleImageView = (ImageView) contentView.findViewById(R.id.praise_rule_iv);
        rightContentLayout = contentView.findViewById(R.id.praise_right_content_layout);
        // Setting any click listener, even null, makes the view clickable, so taps on the content
        // are consumed instead of falling through to the hide area.
        rightContentLayout.setOnClickListener(null);
        pageIndicator = (UnderlinePageIndicator)contentView.findViewById(R.id.praise_indicator);

        viewPager = (ViewPager) contentView.findViewById(R.id.praise_viewpager);

        // The first child added by the inflate above stays hidden until setup attaches the pager.
        View placeHolderView = getChildAt(0);
        placeHolderView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(placeHolderView, GONE);
    }

    public void refreshFragments() {
        // Only fragments the pager has already created are reloaded; pages never built are
        // skipped.
        if (lessonFragment!=null) {
            lessonFragment.reload();
        }
        if (curriculumFragment!=null) {
            curriculumFragment.reload();
        }
    }


    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        // Cancels a show that is still running, so the slide-out starts from the current position.
        animate().cancel();
        animate().setDuration(250).setInterpolator(new LinearInterpolator()).translationX(getResources().getDimensionPixelSize(R.dimen.dp_325)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is set to GONE only when the slide-out finishes, so it stays visible
                // while moving.
                setVisibility(GONE);
                VdsAgent.onSetViewVisibility(PraiseView.this, GONE);
            }
        }).start();
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        // Each show starts from the off-screen offset, even if a hide was interrupted partway.
        setTranslationX(getResources().getDimensionPixelSize(R.dimen.dp_325));
        // Clearing the listener drops a pending hide callback, so a hide that is still running
        // cannot set the view to GONE after this show.
        animate().setDuration(250).setInterpolator(new LinearInterpolator()).translationX(0).setListener(null).start();
        // The lists are reloaded on every show, so the rankings are fresh each time the panel
        // opens.
        refreshFragments();
    }

    public boolean isShowing() {
        return shown;
    }

    public PraiseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setup(BaseActivity activity, String curriculumId,String lessonId, String classId) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.classId = classId;
        // The adapter is built only once. Later calls just overwrite the stored ids.
        if(pagerAdapter==null) {
            View placeHolderView = getChildAt(0);
            placeHolderView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(placeHolderView, VISIBLE);

            pagerAdapter = new PraiseFragmentAdapter(activity.getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            pageIndicator.setCurrentItem(0);
        }
    }

}
