/*
 * Shared base for the question-image pager pages. The two factories put the page type, position,
 * parcelled question entity, curriculum id and lesson id into the arguments, and onCreate reads
 * them back into protected fields. onCreateView inflates a common layout holding a loading/failure
 * tips view and a success layout. onActivityCreated then switches between those two views
 * depending on whether the question has a non-empty title image URL. Subclasses bind the remaining
 * shared views through findViews once the view exists, and onDestroyView clears the scroll
 * content.
 */
package com.syvatro.live.control.timu.image.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.image.pager.doing.TimuImageDoingFragment;
import com.syvatro.live.control.timu.image.pager.done.TimuImageDoneFragment;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public abstract class TimuImageBaseFragment extends BaseFragment {
    protected int pageType;
    protected int position;
    protected ImageTimuEntity timuEntity;

    /**
     * Starts at -1, which is below any list index.
     */
    protected int selectedIndex = -1;
    /**
     * Set in onCreate to 20dp converted to pixels for the current screen.
     */
    protected int horizontalPadding;
    protected String curriculumId;
    protected String lessonId;
    /**
     * 作答结果相关布局
     */
    protected View stateLayout;// 作答结果布局
    protected ImageView stateAnswerImage;// 作答结果图片

    /**
     * 题干部分
     */
    // 滚动部分布局
    protected ScrollView scrollView;
    protected LinearLayout scrollContentLayout;

    //选择题布局
    protected View choiceLayout;//选择题根布局
    protected TextView choiceATextView;//A项
    protected TextView choiceBTextView;//B项
    protected TextView choiceCTextView;//C项
    protected TextView choiceDTextView;//D项
    protected View hintView;

    /**
     * loading
     */
    private GifTipsView gifTipsView;
    private View successLayout;

    /**
     * Both factories write the same five argument keys that onCreate reads; only the returned
     * subclass differs.
     */
    public static TimuImageDoingFragment newDoingFragment(int pageType, int position, ImageTimuEntity entity, String curriculumId, String lessonId) {
        TimuImageDoingFragment fragment = new TimuImageDoingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", entity);
        bundle.putString("curriculumId", curriculumId);
        bundle.putString("lessonId", lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TimuImageDoneFragment newDoneFragment(int pageType, int position, ImageTimuEntity entity, String curriculumId, String lessonId) {
        TimuImageDoneFragment fragment = new TimuImageDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", entity);
        bundle.putString("curriculumId", curriculumId);
        bundle.putString("lessonId", lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 检查主图片状态
     */
    private void updateTitleState() {
        // Shows the failure state when the entity, its title image or that image's URL is null or
        // empty, and shows content otherwise. It needs onCreateView to have run, because it uses
        // the tips and success views.
        if (timuEntity == null || timuEntity.getTitleImage() == null || TextUtils.isEmpty(timuEntity.getTitleImage().getUrl())) {
            showLoadError();
        } else {
            showContent();
        }
    }

    /**
     * Counterpart of showContent; the two toggle the same pair of views in opposite directions.
     */
    protected void showLoadError() {
        successLayout.setVisibility(View.GONE);
        gifTipsView.showFailed("题目加载失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    protected void showContent() {
        gifTipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 控件绑定
     */
    protected void findViews() {
        // getView is only non-null after onCreateView has returned, so this must be called from
        // onViewCreated or later; views absent from the inflated layout come back null.
        View view = getView();
        stateLayout = view.findViewById(R.id.state_layout);
        stateAnswerImage = view.findViewById(R.id.state_answer_image);

        scrollView = view.findViewById(R.id.scrollView);
        scrollContentLayout = view.findViewById(R.id.scroll_content_layout);

        choiceLayout = view.findViewById(R.id.choice_layout);
        choiceATextView = view.findViewById(R.id.choice_a_textview);
        choiceBTextView = view.findViewById(R.id.choice_b_textview);
        choiceCTextView = view.findViewById(R.id.choice_c_textview);
        choiceDTextView = view.findViewById(R.id.choice_d_textview);
        hintView = view.findViewById(R.id.hint_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so the tips and success views used by updateTitleState are
        // already bound.
        super.onActivityCreated(savedInstanceState);
        // 状态，是否显示主图片
        updateTitleState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by one of the factories. An absent int key reads as 0,
        // and an absent entity reads as null, which makes updateTitleState show the failure state.
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        position = bundle.getInt("position");
        timuEntity = bundle.getParcelable("timu");
        curriculumId = bundle.getString("curriculumId");
        lessonId = bundle.getString("lessonId");
        horizontalPadding = DisplayUtils.dp2px(getContext(), 20.0F);
        LogUtils.logVerbose(getTagName(), "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_timu_image_base, container, false);
        gifTipsView = view.findViewById(R.id.gifTipsView);
        successLayout = view.findViewById(R.id.success_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(), "onDestroy " + position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(), "onDestroyView " + position);
        super.onDestroyView();
        // The null check covers the case where findViews was never called; clearing the children
        // drops the views added for this page when its view is destroyed.
        if (scrollContentLayout != null) {
            scrollContentLayout.removeAllViews();
        }
    }
}
