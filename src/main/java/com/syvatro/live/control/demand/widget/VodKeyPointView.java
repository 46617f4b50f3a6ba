/*
 * Slide-in panel that lists key points on a ViewPager, lets the user enter a manage mode to select
 * and delete entries of the editable list, and reports seeks, title edits and deletions to a
 * KeyPointCallback. The constructor wires two KeyPointAdapter instances to one shared adapter
 * listener and routes every click through a single debounced listener that tells the sources apart
 * by identity. refreshState is the common reset: it runs on construction, on page changes, after
 * new data and on an outside tap, and each time it turns off the adapter's select mode and clears
 * the selection. show and hide slide the content by animating ScrollX over the width of bgView,
 * with the visible flag guarding against overlapping animations.
 */
package com.syvatro.live.control.demand.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.adapter.KeyPointAdapter;
import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class VodKeyPointView extends ConstraintLayout {

    /**
     * Its layout width is the slide distance for show and hide. Making it clickable lets it take
     * taps on the panel itself, so they do not reach the root view's click listener, which closes
     * the panel.
     */
    private View bgView;
    /**
     * Mirrors the pager's selected position; refreshState treats 1 as the second tab and any other
     * value as the first.
     */
    private int currentPage = 0;

    private TextView techTab;
    private TextView meTab;
    private TextView manageTab;
    private ViewPager pager;
    private TextView deleteView;
    private TextView selectAllView;
    private KeyPointAdapter meAdapter;
    private BaseListAdapter<KeyPoint> techAdapter;
    private Group editGroup;

    /**
     * May stay null; every call through it is guarded, and a seek still closes the panel without
     * it.
     */
    private KeyPointCallback keyPointListener;

    /**
     * Set by show and cleared by hide. hide returns early when it is already false, and the
     * slide-out end handler reads it again, so a show made during the animation keeps the view on
     * screen.
     */
    private boolean visible;

    public VodKeyPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodKeyPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context,R.layout.view_vod_keypoint_list,this);

        bgView = findViewById(R.id.vod_key_point_bg);
        bgView.setClickable(true);
        meTab = findViewById(R.id.vod_key_point_class_me_tv);
        techTab = findViewById(R.id.vod_key_point_class_tech_tv);
        techTab.setVisibility(GONE);
        manageTab = findViewById(R.id.vod_key_point_manage_tv);
        pager = findViewById(R.id.vod_key_point_vp);
        editGroup = findViewById(R.id.vod_key_point_edit_group);
        selectAllView = findViewById(R.id.vod_key_point_select_tv);
        deleteView = findViewById(R.id.vod_key_point_delete_tv);

        List<View> views = new ArrayList<>();

        RecyclerView rvMe = new RecyclerView(context);
        RecyclerView rvTech = new RecyclerView(context);

        // One listener serves both adapters, and each callback acts on meAdapter and the edit
        // controls no matter which list raised it.
        KeyPointAdapter.Listener adapterListener = new KeyPointAdapter.Listener() {
            @Override
            public void onSelectionChanged(boolean hasSelection) {
                deleteView.setEnabled(hasSelection);
                // After any selection toggle the select-all control mirrors whether every item is
                // now selected, while delete is enabled as soon as one item is.
                selectAllView.setSelected(meAdapter.isAllSelected());
            }

            @Override
            public void onTitleClick(KeyPoint t) {
                if(keyPointListener!=null){
                    // The edit itself happens in the callback. The SelectListener handed to it
                    // writes the new title into meAdapter only when it reports select as true; a
                    // false result changes nothing.
                    keyPointListener.onEditRequested(t, new SelectListener() {
                        @Override
                        public void onSelectChanged(boolean select, KeyPoint t) {
                            if(select){
                                meAdapter.updateTitle(t);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSeek(int time) {
                if(keyPointListener!=null){
                    keyPointListener.seekTo(time);
                }
                // A seek always closes the panel with the slide-out animation, whether or not a
                // callback is set.
                hide(true);
            }
        };

        meAdapter = new KeyPointAdapter(context,adapterListener);
        techAdapter = new KeyPointAdapter(context,adapterListener);
        // Only the first list allows title editing; the second adapter keeps its default.
        meAdapter.setTitleEditable(true);


        rvMe.setLayoutManager(new LinearLayoutManager(context));
        rvTech.setLayoutManager(new LinearLayoutManager(context));

        rvMe.setAdapter(meAdapter);
        rvTech.setAdapter(techAdapter);

        views.add(rvMe);


        // Pages are the prebuilt views in the list above, so a pager position is the same as the
        // list index.
        pager.setAdapter(new ViewListPagerAdapter(views));
        // Every page switch resets the selection state through refreshState, so a selection never
        // survives a tab change.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                refreshState();
            }
        });

        meTab.setOnClickListener(clickListener);
        techTab.setOnClickListener(clickListener);
        manageTab.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        selectAllView.setOnClickListener(clickListener);
        // A tap on the root view outside the clickable bgView reaches the same listener and closes
        // the panel.
        VodKeyPointView.this.setOnClickListener(clickListener);

        // Puts the tab text sizes, manage button and edit controls in their resting state before
        // any data arrives.
        refreshState();
    }


    /**
     * Pager adapter over a fixed list of already-built views. instantiateItem attaches the view at
     * a position to the container and returns that same view as the page key, which is why
     * isViewFromObject is a plain identity check and destroyItem only detaches it. A view can have
     * just one parent, so the same view must not appear twice in the list.
     */
    public static class ViewListPagerAdapter extends PagerAdapter {

        private List<? extends View> views;

        public ViewListPagerAdapter(List<? extends View> views){
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }


    /**
     * Single handler for every clickable part of the panel. Clicks pass through the debounce,
     * built with an interval argument of 400, before reaching the branch chosen by comparing v
     * with each field.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(400) {

        @Override
        public void onDebouncedClick(View v) {
            if(v==meTab){
                if(pager.getCurrentItem()!=0){
                    pager.setCurrentItem(0,true);
                }
            }else if(v==techTab){
                if(pager.getCurrentItem()!=1){
                    pager.setCurrentItem(1,true);
                }
            }else if(v==manageTab){
                // manageTab's selected state is the manage-mode flag and is flipped only at the
                // end of this branch, so every check here reads the old value: selected means the
                // user is leaving manage mode, unselected means entering it.
                meAdapter.setSelectMode(!manageTab.isSelected());
                if(manageTab.isSelected()){
                    manageTab.setText(R.string.manage);
                    meAdapter.deselectAll();
                    editGroup.setVisibility(GONE);
                }else {
                    manageTab.setText(R.string.done);
                    deleteView.setEnabled(false);
                    editGroup.setVisibility(VISIBLE);
                    meAdapter.notifyDataSetChanged();
                }
                // Flipping last keeps the flag in step with the select mode set at the top of the
                // branch.
                manageTab.setSelected(!manageTab.isSelected());
            }else if(v==deleteView){
                if(keyPointListener!=null){
                    keyPointListener.onDeleteRequested(meAdapter.getSelectedPoints());
                }
            }else if(v==selectAllView){
                // Select all toggles: when every item is already selected it clears them,
                // otherwise it selects all.
                if(meAdapter.isAllSelected()){
                    meAdapter.deselectAll();
                    selectAllView.setText(R.string.select_all);
                    deleteView.setEnabled(false);
                }else {
                    meAdapter.selectAll();
                    selectAllView.setText(R.string.select_all_cancel);
                }
                selectAllView.setSelected(meAdapter.isAllSelected());
                // Delete ends up enabled only when everything is selected after this click;
                // partial selections enable it through onSelectionChanged instead.
                deleteView.setEnabled(meAdapter.isAllSelected());
            }else if(v==VodKeyPointView.this){
                refreshState();
                meAdapter.setSelectMode(false);
                meAdapter.deselectAll();
                hide(true);
            }
        }
    };

    private void refreshState(){
        // Page 1 makes the second tab's text larger than the first and hides the manage button,
        // since manage acts only on meAdapter.
        if(currentPage==1){
            techTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_size_18));
            meTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_size_14));
            manageTab.setVisibility(GONE);
        }else {
            techTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.font_size_14));
            // The manage button shows only when the first list has data, and its label goes back
            // to the not-editing text.
            manageTab.setVisibility(meAdapter.getDataCount()>0?VISIBLE:GONE);
            manageTab.setText(R.string.manage);
        }
        selectAllView.setText(R.string.select_all);
        selectAllView.setSelected(false);
        deleteView.setEnabled(false);
        editGroup.setVisibility(GONE);
        meAdapter.setSelectMode(false);
        meAdapter.deselectAll();

        // Full rebind so each row redraws without selection marks.
        meAdapter.notifyDataSetChanged();
    }

    /**
     * With animate true, the content slides out by animating ScrollX from 0 to minus the width of
     * bgView over 250 and is set GONE at the end; with false it is hidden at once. bgView must
     * carry a fixed pixel width in its layout params, since that value is used as the distance.
     */
    public void hide(boolean animate){
        if(!visible){
            return;
        }
        visible = false;
        if(animate){
            ObjectAnimator animator = ObjectAnimator.ofInt(this,"ScrollX",0,-bgView.getLayoutParams().width);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // show may have run during the slide-out, so the view is hidden only if
                    // visible is still false.
                    if(!visible){
                        setVisibility(GONE);
                    }
                }
            });
            animator.setDuration(250).start();
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * A null list leaves everything unchanged. An empty list clears the adapter and shows the
     * inflated empty view; any other list replaces the items. refreshState then updates the manage
     * button's visibility from the new data and drops any selection.
     */
    public void setMeKeyPoints(List<KeyPoint> keyPoints){
        if(keyPoints!=null){
            meAdapter.clearItems();
            if (keyPoints.size() == 0){
                // Inflated without a parent so the adapter can place it itself.
                View emptyView = inflate(getContext(), R.layout.view_empty_vod_keypoint_me, null);
                meAdapter.showCustomEmptyView(emptyView);
            }else {
                meAdapter.addItems(keyPoints);
            }
            refreshState();
        }
    }

    /**
     * Same flow as setMeKeyPoints for the second adapter, with its own empty layout; its
     * refreshState call also resets the first list's selection.
     */
    public void setTechKeyPoints(List<KeyPoint> keyPoints){
        if(keyPoints!=null){
            techAdapter.clearItems();
            if(keyPoints.size()==0){
                View emptyView = inflate(getContext(), R.layout.view_empty_vod_keypoint_tech, null);
                techAdapter.showCustomEmptyView(emptyView);
            }else {
                techAdapter.addItems(keyPoints);
            }

            refreshState();
        }
    }

    public void setKeyPointListener(KeyPointCallback keyPointListener) {
        this.keyPointListener = keyPointListener;
    }

    /**
     * visible is set before anything else, so a slide-out still running will not hide the view at
     * its end. The content jumps to the offscreen offset, becomes visible, then ScrollX animates
     * back to 0 over 250.
     */
    public void show() {
        visible = true;
        this.setScrollX(-bgView.getLayoutParams().width);
        setVisibility(VISIBLE);
        // With a single target value the animator starts from the current ScrollX, which was just
        // set to the offscreen offset.
        ObjectAnimator animator =ObjectAnimator.ofInt(this,"ScrollX",0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animator.setDuration(250).start();
    }
}
