/*
 * Shows one wrong question by handing the loading to a presenter chosen by the "type" argument.
 * The presenter is attached with this fragment as its PoolView and calls back showView or
 * showViews. These switch between a frame holding a single view and a scroll view holding a column
 * of views. An EmptyTipController drives the tip view, and its refresh listener runs
 * presenter.load again. onCreateView runs before onActivityCreated, so the views exist before the
 * first load.
 */
package com.syvatro.live.control.wrongquestion;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.control.wrongquestion.pool.ImgPoolPresenter;
import com.syvatro.live.control.wrongquestion.pool.PoolPresenter;
import com.syvatro.live.control.wrongquestion.pool.PoolView;
import com.syvatro.live.control.wrongquestion.pool.TikuPoolPresenter;
import com.evdeto.wx.R;

/**
 * 错题题目
 */

public class WrongItemPoolQuestionFrag extends BaseFragment implements PoolView{

    private ImageView typeImageView;
    private NestedScrollView detailScrollView;
    private LinearLayout detailContentLayout;
    private FrameLayout detailFrameLayout;
    private CommEmptyTipView tipView;
    private EmptyTipController stateManager;

    private PoolPresenter presenter;


    /**
     * Both values go into the arguments bundle; getArguments2 exposes that whole bundle through
     * the PoolView interface.
     */
    public static WrongItemPoolQuestionFrag newInstance(Parcelable wrongItemInfo, int type){
        Bundle bundle = new Bundle();
        WrongItemPoolQuestionFrag frag = new WrongItemPoolQuestionFrag();
        bundle.putParcelable("wrongItemInfo", wrongItemInfo);
        bundle.putInt("type",type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Bundle getArguments2() {
        return getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getInt returns 0 for a missing key, so an absent "type" selects TikuPoolPresenter; any
        // non-zero value selects ImgPoolPresenter.
        int type = getArguments2().getInt("type");

        if(type == 0){
            //题库
            presenter = new TikuPoolPresenter();
        }else{
            presenter = new ImgPoolPresenter();
        }

        presenter.attach(WrongItemPoolQuestionFrag.this, getActivity());

        // The controller is bound to the tip view and set to state 3 before the first load; both
        // show methods later move it to state 8.
        stateManager = new EmptyTipController(getContext());
        stateManager.bindTipView(tipView);
        stateManager.setStateAndRefresh(3);
        stateManager.setRefreshListener(new EmptyTipController.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.load();
            }
        });

        presenter.load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itempool_wquesttion,container,false);
        typeImageView = view.findViewById(R.id.wrong_question_type_iv);
        detailScrollView = view.findViewById(R.id.wrong_questtion_detail_nsv);
        detailContentLayout = view.findViewById(R.id.wrong_questtion_detail_content);
        tipView = view.findViewById(R.id.wrong_question_tip_view);
        detailFrameLayout = view.findViewById(R.id.wrong_questtion_detail_fl);
        return view;
    }

    @Override
    public String getTagName() {
        return null;
    }


    /**
     * For a single view the frame is shown and the scroll view hidden. The frame is cleared before
     * adding, so only the latest view remains.
     */
    @Override
    public void showView(View view) {
        stateManager.setStateAndRefresh(8);
        detailFrameLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(detailFrameLayout, View.VISIBLE);
        detailScrollView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(detailScrollView, View.GONE);
        detailFrameLayout.removeAllViews();
        detailFrameLayout.addView(view);
    }

    /**
     * For several views the scroll view is shown and the frame hidden. The content layout is
     * cleared first and the views are added in argument order; an empty call leaves the content
     * empty but visible.
     */
    @Override
    public void showViews(View... view) {

        detailContentLayout.removeAllViews();

        stateManager.setStateAndRefresh(8);
        detailFrameLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(detailFrameLayout, View.GONE);
        detailScrollView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(detailScrollView, View.VISIBLE);

        for(View v:view){
            detailContentLayout.addView(v);
        }

    }


}
