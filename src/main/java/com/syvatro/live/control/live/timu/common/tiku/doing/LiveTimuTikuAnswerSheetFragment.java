/*
 * Shows an answer sheet grid for a set of questions and lets the user jump to a question or
 * submit. Answers come from the parent LiveTimuParentCallback, which also receives page jumps and
 * submit requests. pageType, read from the arguments in onCreate, selects the rules for enabling
 * submit, showing the unanswered tip and reacting to submit progress. onActivityCreated binds
 * views, builds the adapter and then loads answers. After that, AnswerChangeEvent redraws one cell
 * and recounts blanks, and AnswerSubmitEvent drives the loading, failure and success display, each
 * only while active and for a matching page type.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.timu.common.AnswerSheetItemListener;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class LiveTimuTikuAnswerSheetFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private View tipsLayout;
    private TextView tipsText;
    private ImageView tipsImage;
    private TextView submitView;

    private AnswerSheetAdapter adapter;

    private int pageType;

    /**
     * The page type travels in the arguments so that onCreate can read it back. A fragment made
     * without this factory has no arguments and would fail there.
     */
    public static LiveTimuTikuAnswerSheetFragment newInstance(int pageType){
        LiveTimuTikuAnswerSheetFragment fragment = new LiveTimuTikuAnswerSheetFragment();
        Bundle extras = new Bundle();
        extras.putInt("pageType", pageType);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    private void setListeners() {
        tipsLayout.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll fades the tip out. A purely horizontal scroll, with dy of
                // zero, leaves it in place.
                if (dy != 0) {
                    ViewAnimUtil.fadeOut(getContext(), tipsLayout);
                }
            }
        });
    }

    /**
     * Counts blank answers and picks one of three states. If every item is blank, the blank-paper
     * tip shows. If some are blank, the tip shows that count. If none are blank, the tip is
     * hidden. Submit stays disabled while any answer is blank, except on type 4, where only a
     * blank paper disables it. Example: 5 items with 2 blank show
     * the tip with 2, and submit is disabled. Page types outside the cases leave the tip and
     * submit untouched.
     */
    private void updateTips() {
        // With no list loaded, the tip and submit keep their earlier state.
        if(adapter.getQuestions() == null) return;
        int unAnswer = 0;
        for (QuestionAnswer2 qa: adapter.getQuestions()){
            if (qa.isAnswerEmpty()){
                unAnswer++;
            }
        }
        // The total comes from the adapter's item count while the blanks come from its question
        // list, so the blank-paper case needs the two to agree.
        int totalSize = adapter.getItemCount();
        switch (pageType){
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
                if(totalSize == unAnswer){
                    tipsText.setText(getString(R.string.exercises_blank_paper));
                    submitView.setEnabled(false);
                    showTips();
                }else if(unAnswer > 0){
                    tipsText.setText(getString(R.string.exercises_unfinish_number_tip, unAnswer));
                    submitView.setEnabled(false);
                    showTips();
                }else{
                    tipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
                    submitView.setEnabled(true);
                }
                break;
            case 4:
                if(totalSize == unAnswer){
                    tipsText.setText(getString(R.string.exercises_blank_paper));
                    submitView.setEnabled(false);
                    showTips();
                }else if(unAnswer > 0){
                    tipsText.setText(getString(R.string.exercises_unfinish_number_tip, unAnswer));
                    showTips();
                    submitView.setEnabled(true);
                }else{
                    tipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
                    submitView.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    private void setupRecycler() {
        //1280为设置了GridLayoutManager网格的列数
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1280);
        // Each row is 1280 spans wide. Edge cells take 144 spans and the rest take 124, so two
        // edge cells and eight middle ones fill 144*2 + 124*8 = 1280 spans exactly. The adapter
        // decides which cells count as edges.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if(adapter.isFirstColumn(i) || adapter.isLastColumn(i)){
                    return 144;
                }
                return 124;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The change duration is set to zero so that refreshItem's notifyItemChanged redraws a
        // cell at once instead of cross-fading it.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // The adapter is created here and used by loadAnswers and updateTips, so setupRecycler
        // must run before either of them.
        adapter = new AnswerSheetAdapter(getContext(), 9);
        adapter.setListener(indexListener);
        recyclerView.setAdapter(adapter);
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Submit rules depend on page type. Types 1, 2, 6 and 8 submit straight away and rely
            // on updateTips having disabled the button while answers are blank. Types 3 and 4
            // check the adapter again on click. Any other page type does nothing.
            if (v == submitView) {
                switch (pageType){
                    case 1:
                    case 2:
                    case 6:
                    case 8:{
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof LiveTimuParentCallback) {
                            ((LiveTimuParentCallback)fragment).submitAnswers();
                        }
                        break;
                    }
                    case 3: {
                        // Page 3 submits only when every question is answered. Otherwise the tip
                        // fades back in and nothing is sent.
                        if(!adapter.isAllAnswered()){
                            ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                            return;
                        }
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof LiveTimuParentCallback) {
                            ((LiveTimuParentCallback)fragment).submitAnswers();
                        }
                        break;
                    }
                    case 4:{
                        // Page 4 refuses only a fully blank sheet, so a partly answered sheet can
                        // be submitted.
                        if (adapter.isAllUnanswered()) {
                            ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                            return;
                        }
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof LiveTimuParentCallback) {
                            ((LiveTimuParentCallback) fragment).submitAnswers();
                        }
                    }
                    default:
                        break;
                }
            } else if (v == tipsLayout) {
                // Tapping the tip itself dismisses it.
                ViewAnimUtil.fadeOut(getContext(), tipsLayout);
            }
        }
    };

    private AnswerSheetItemListener indexListener = new AnswerSheetItemListener() {
        @Override
        public void onAnswerSheetItemClick(int index) {
            Fragment fragment = getParentFragment();
            // A tap on a cell goes to that question through the parent. With no suitable parent
            // the tap does nothing.
            if(fragment != null && fragment instanceof LiveTimuParentCallback){
                ((LiveTimuParentCallback) fragment).goToPage(index);
            }
        }
    };

    private void showTips() {
        tipsLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without being attached to the container, because the fragment
        // framework attaches the returned view.
        return inflater.inflate(R.layout.live_timu_fragment_answer_sheet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so getView() already returns the
        // inflated layout.
        View contentView = getView();
        recyclerView = contentView.findViewById(R.id.recyclerView);
        tipsLayout = contentView.findViewById(R.id.tips_layout);
        tipsText = contentView.findViewById(R.id.tips_text);
        tipsImage = contentView.findViewById(R.id.tips_image);
        submitView = contentView.findViewById(R.id.submit_textview);

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The grid is forced to the screen width from DisplayUtils, overriding the layout's own
        // width. The 1280 spans per row divide this width.
        layoutParams.width = DisplayUtils.getRealScreenWidth(getContext());
        recyclerView.setLayoutParams(layoutParams);
        setListeners();
        setupRecycler();
        // Order matters: listeners and the adapter must exist before answers are loaded and
        // counted.
        loadAnswers();
    }

    private void loadAnswers() {
        Fragment fragment = getParentFragment();
        // If the parent is not a LiveTimuParentCallback, the sheet stays empty and the tips are
        // never updated.
        if (fragment instanceof LiveTimuParentCallback) {
            ArrayList<QuestionAnswer2> items = ((LiveTimuParentCallback)fragment).getAllTikuAnswers();
            adapter.setQuestions(items);
            adapter.notifyDataSetChanged();
            updateTips();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(AnswerChangeEvent.class, new rx.functions.Action1<AnswerChangeEvent>() {
            @Override
            public void call(AnswerChangeEvent event) {
                if (!isActive()) return;
                // Changes for another page type are ignored, so only a sheet with the matching
                // type redraws.
                if (event.getPageType() != pageType) {
                    return;
                }
                refreshItem(event.getPosition());
            }
        });

        subscribeEvent(AnswerSubmitEvent.class, new rx.functions.Action1<AnswerSubmitEvent>() {
            @Override
            public void call(AnswerSubmitEvent event) {
                if (!isActive()) return;
                if(event.getPageType() != pageType) return;
                // Pages 1, 2, 4 and 8 tell a final submit apart while loading. A final submit
                // hides the whole tip, while a non-final load hides only the tip text when the tip
                // is showing. When loading ends, a failure shows the failed message, relabels
                // submit as recommit and shows the tip. A success hands control back through
                // event.onSucceeded.
                switch (pageType) {
                    case 1:
                    case 2:
                    case 4:
                    case 8: {
                        if (event.isLoading()){
                            if(event.isFinalSubmit()){
                                tipsLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
                            } else {
                                if (tipsLayout.getVisibility() == View.VISIBLE) {
                                    tipsText.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(tipsText, View.GONE);
                                }
                            }
                        } else {
                            if (event.isFailed()) {
                                tipsText.setText(R.string.exercises_commit_failed);
                                submitView.setText(R.string.recommit);
                                showTips();
                            } else {
                                event.onSucceeded();
                            }
                        }
                        break;
                    }
                    // Page 3 has no final-submit case. While loading it only hides the tip text if
                    // the tip is showing, and it handles the end of loading as the other pages do.
                    case 3: {
                        if (event.isLoading()){
                            if (tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsText.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(tipsText, View.GONE);
                            }
                        } else {
                            if (event.isFailed()) {
                                tipsText.setText(R.string.exercises_commit_failed);
                                submitView.setText(R.string.recommit);
                                showTips();
                            } else {
                                event.onSucceeded();
                            }
                        }
                        break;
                    }
                    // Page 6 follows the same steps as page 3.
                    case 6:{
                        if (event.isLoading()){
                            if (tipsLayout.getVisibility() == View.VISIBLE) {
                                tipsText.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(tipsText, View.GONE);
                            }
                        } else {
                            if (event.isFailed()) {
                                tipsText.setText(R.string.exercises_commit_failed);
                                submitView.setText(R.string.recommit);
                                showTips();
                            } else {
                                event.onSucceeded();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only one cell is redrawn, but blanks are recounted over the whole list. One change can move
     * the sheet between the blank-paper, partly blank and complete states.
     */
    private void refreshItem(int position) {
        adapter.notifyItemChanged(position);
        updateTips();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every event handler and submit rule compares against this value. It needs the arguments
        // that newInstance sets.
        pageType = getArguments().getInt("pageType");
    }
}
