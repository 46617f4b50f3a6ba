/*
 * Base fragment for one question image page. The static factories pack page type, position, the
 * question entity and lessonId into the arguments Bundle, and onCreate reads them back into
 * protected fields along with a 20dp side margin in pixels. onCreateView inflates the shared frame
 * holding a tips view and a success layout. onActivityCreated then picks between them: content
 * when the question has a title image URL, the load-failed tip otherwise. contentLayout is not
 * assigned here; whatever subclass sets it has its rows cleared in onDestroyView.
 */
package com.syvatro.live.control.timu.image.pager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.image.pager.doing.TimuImageDoingFragment2;
import com.syvatro.live.control.timu.image.pager.done.TimuImageDoneFragment2;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DensityUtils;

/**
 * 题目图片显示，基类fragment
 */
public abstract class TimuImageBaseFragment2 extends BaseFragment {

    /**
     * 创建已做题目的fragment
     * @param pageType             页面类型
     * @param position             题目当前位置
     * @param timuEntity           题目
     * @param lessonId             lessonId
     */
    public static TimuImageDoneFragment2 newDoneFragment(int pageType, int position,
            ImageTimuEntity timuEntity, String lessonId) {
        // The keys written here must match the ones onCreate reads, and newDoingFragment writes
        // the same four.
        TimuImageDoneFragment2 fragment = new TimuImageDoneFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", timuEntity);
        bundle.putString("lessonId", lessonId);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the in-progress page with the same argument keys as newDoneFragment; only the
     * fragment class differs.
     */
    public static TimuImageDoingFragment2 newDoingFragment(int pageType, int position,
                                                         ImageTimuEntity timuEntity, String lessonId) {
        TimuImageDoingFragment2 fragment = new TimuImageDoingFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("position", position);
        bundle.putParcelable("timu", timuEntity);
        bundle.putString("lessonId", lessonId);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 页面类型
     */
    protected int pageType;
    protected int position;
    protected ImageTimuEntity timuEntity;
    protected String curriculumId;
    protected String lessonId;

    protected int sideMargin;

    protected LinearLayout contentLayout;

    private GifTipsView tipsView;
    private View successLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        pageType = bundle.getInt("pageType");
        position = bundle.getInt("position");
        timuEntity = bundle.getParcelable("timu");
        // Neither factory stores curriculumId, so on fragments they build this reads as null.
        curriculumId = bundle.getString("curriculumId");
        lessonId = bundle.getString("lessonId");

        // Converted to pixels once here so layout code can reuse the value as left and right
        // margins.
        sideMargin = DensityUtils.dp2px(getContext(), 20f);

        LogUtils.logInfo(getLogTag(), "onCreate " + position);
    }

    /**
     * A missing entity, a missing title image or an empty title URL all lead to the failed state,
     * so the title image is required for content to show.
     */
    private void refreshTitleState() {
        if(timuEntity == null || timuEntity.getTitleImage() == null
                || TextUtils.isEmpty(timuEntity.getTitleImage().getUrl())){
            showLoadFailed();
            return;
        }
        showContent();
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo(getLogTag(), "onDestroy " + position);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logInfo(getLogTag(), "onDestroyView " + position);
        super.onDestroyView();
        // Drops the rows added to contentLayout along with this view; the null check covers a
        // subclass that never assigned it.
        if (contentLayout != null)
            contentLayout.removeAllViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logInfo(getLogTag(), "onCreateView " + position);
        super.onCreateView(inflater, container, savedInstanceState);
        // tipsView and successLayout are captured here, so showContent and showLoadFailed only
        // work after this has run.
        View view = inflater.inflate(R.layout.fragment_timu_image_base, container, false);
        tipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);
        successLayout = view.findViewById(R.id.success_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so both views that refreshTitleState toggles are already set.
        refreshTitleState();
    }

    protected void showContent() {
        tipsView.hide();
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The two states are exclusive: the success layout is hidden while the failure tip shows, and
     * showContent reverses both.
     */
    protected void showLoadFailed(){
        successLayout.setVisibility(View.GONE);
        tipsView.showTips("题目加载失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
