/*
 * Answer-sheet panel shown as a 9-column grid of per-question items, which are supplied by the
 * parent fragment through LiveTimuParentCallback. It counts the unanswered items to choose a tip
 * text and to enable or disable the submit button. Tapping a cell asks the parent to jump to that
 * page, and tapping submit asks the parent to submit. AnswerChangeEvent and AnswerSubmitEvent are
 * ignored while inactive or when they carry a different pageType. Set-up runs in order: onCreate
 * reads pageType, onCreateView inflates, and onActivityCreated binds views, then listeners, then
 * the adapter, then data.
 */
package com.syvatro.live.control.live.timu.common.image.doing;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.timu.common.AnswerSheetItemListener;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

import java.util.ArrayList;

import rx.functions.Action1;

public class LiveTimuImageAnswerSheetFragment extends BaseFragment {

    private View tipsLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    private TextView submitTextView;

    private RecyclerView recyclerView;
    private AnswerSheetAdapter sheetAdapter;

    private int pageType;

    /**
     * One listener serves both the submit button and the tips overlay, telling them apart by view
     * identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == submitTextView) {
                // Page types 1, 2 and 8 submit straight away. Type 3 first requires every item to
                // be answered and fades the tip in instead if not. For any other page type,
                // tapping submit does nothing.
                if (pageType == 1 || pageType == 2 || pageType == 8) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof LiveTimuParentCallback) {
                        ((LiveTimuParentCallback) parentFragment).submitAnswers();
                    }
                } else if (pageType == 3) {
                    if (!sheetAdapter.isAllAnswered()) {
                        ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                    } else {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof LiveTimuParentCallback) {
                            ((LiveTimuParentCallback) parentFragment).submitAnswers();
                        }
                    }
                }
            } else if (v == tipsLayout) {
                // Tapping the tip dismisses it.
                ViewAnimUtil.fadeOut(getContext(), tipsLayout);
            }
        }
    };

    public LiveTimuImageAnswerSheetFragment() {
    }

    /**
     * The key must match the one read in onCreate.
     */
    public static LiveTimuImageAnswerSheetFragment newInstance(int pageType) {
        LiveTimuImageAnswerSheetFragment fragment = new LiveTimuImageAnswerSheetFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onHide() {
        super.onHide();
    }

    @Override public void onShow() {
        super.onShow();
    }

    @Override protected void registerEventListeners() {
        super.registerEventListeners();

        // Re-evaluates one grid cell and the tip when an answer changes on a page of the same
        // type.
        subscribeEvent(AnswerChangeEvent.class, new Action1<AnswerChangeEvent>() {
            @Override public void call(AnswerChangeEvent data) {
                if (!isActive()) {
                    return;
                }
                if (data.getPageType() != pageType) {
                    return;
                }
                LiveTimuImageAnswerSheetFragment.this.refreshItem(data.getPosition());
            }
        });

        subscribeEvent(AnswerSubmitEvent.class, new Action1<AnswerSubmitEvent>() {
            @Override public void call(AnswerSubmitEvent data) {
                if (!isActive()) {
                    return;
                }
                if (data.getPageType() != pageType) {
                    return;
                }
                // Submitting hides only the tip text while the overlay is visible. Failure shows
                // the failure text, relabels the button to recommit and shows the overlay. Any
                // other state is treated as success and handed back through onSubmitSuccess.
                if (pageType == 1 || pageType == 2 || pageType == 3 || pageType == 8) {
                    if (data.isSubmitting()) {
                        if (tipsLayout.getVisibility() == View.VISIBLE) {
                            tipsText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tipsText, View.GONE);
                        }
                    } else if (data.isFailed()) {
                        tipsText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tipsText, View.VISIBLE);
                        tipsText.setText(R.string.exercises_commit_failed);
                        submitTextView.setText(R.string.recommit);
                        showTips();

                    } else {
                        data.onSubmitSuccess();
                    }
                }
            }
        });
    }

    /**
     * Views must be found before bindListeners, and the adapter must exist before loadSheetData,
     * because updateTips reads both.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        recyclerView = root.findViewById(R.id.recyclerView);
        tipsLayout = root.findViewById(R.id.tips_layout);
        tipsText = root.findViewById(R.id.tips_text);
        tipsImage = root.findViewById(R.id.tips_image);
        submitTextView = root.findViewById(R.id.submit_textview);
        bindListeners();
        setupRecyclerView();
        loadSheetData();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        pageType = args.getInt("pageType");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.live_timu_fragment_answer_sheet, container, false);
        return root;
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(clickListener);
        submitTextView.setOnClickListener(clickListener);
        // Any vertical scroll of the grid fades the tip out so it does not cover the cells.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    ViewAnimUtil.fadeOut(getContext(), tipsLayout);
                }
            }
        });
    }

    /**
     * An item counts as open when its answer text is empty or the item reports an empty answer.
     * Example with 10 cells: 10 open gives the blank-paper text; 3 open gives the unfinished text
     * with 3; 0 open hides the tip. Submit is disabled in the first two cases and enabled in the
     * last. An empty list gives 0 == 0, which is treated as blank paper.
     */
    private void updateTips() {
        if (sheetAdapter.getItems() == null) {
            return;
        }
        int openNumber = 0;
        for (AnswerSheetItem item : sheetAdapter.getItems()) {
            if (TextUtils.isEmpty(item.getAnswer()) || item.isAnswerEmpty()) {
                openNumber++;
            }
        }
        int itemNumber = sheetAdapter.getItemCount();
        // For page types outside these four, the tip and the submit state are left untouched.
        if (pageType == 1 || pageType == 2 || pageType == 3 || pageType == 8) {
            if (itemNumber == openNumber) {
                tipsText.setText(getString(R.string.exercises_blank_paper));
                submitTextView.setEnabled(false);
                showTips();
            } else if (openNumber > 0) {
                tipsText.setText(getString(R.string.exercises_unfinish_number_tip, openNumber));
                submitTextView.setEnabled(false);
                showTips();
            } else {
                tipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
                submitTextView.setEnabled(true);
            }
        }
    }

    private void setupRecyclerView() {
        // The grid and the adapter are both given 9 columns, so the two values should change
        // together.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 9);
        recyclerView.setLayoutManager(layoutManager);
        // A zero change duration makes notifyItemChanged in refreshItem redraw a cell at once,
        // with no cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        sheetAdapter = new AnswerSheetAdapter(getContext(), 9);
        sheetAdapter.setListener(itemClickListener);
        recyclerView.setAdapter(sheetAdapter);
    }

    /**
     * Passes the tapped cell position straight through as the parent's page index.
     */
    private AnswerSheetItemListener itemClickListener = new AnswerSheetItemListener() {
        @Override public void onAnswerSheetItemClick(int position) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof LiveTimuParentCallback) {
                ((LiveTimuParentCallback) parentFragment).goToPage(position);
            }
        }
    };

    private void showTips() {
        tipsLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
    }

    /**
     * When the parent does not implement the callback, no items are set and the tip is never
     * evaluated.
     */
    private void loadSheetData() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof LiveTimuParentCallback) {
            ArrayList<AnswerSheetItem> items = ((LiveTimuParentCallback) parentFragment).getAllImageAnswers();
            sheetAdapter.setItems(items);
            sheetAdapter.notifyDataSetChanged();
            updateTips();
        }
    }

    /**
     * Redraws only the changed cell but recounts every item, since one answer can flip the tip and
     * the submit state.
     */
    private void refreshItem(int position) {
        sheetAdapter.notifyItemChanged(position);
        updateTips();
    }

}
