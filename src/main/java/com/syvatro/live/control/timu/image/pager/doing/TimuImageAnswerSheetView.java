/*
 * Shows a five-column answer sheet of AnswerSheetItem entries, with a tips bar and a submit button
 * whose state tracks how many entries are still unanswered. The adapter is created during
 * construction and owns the item list, which this view reads back to count unanswered entries.
 * Callers load items with setQuestions, call refreshItem after an answer changes, and call
 * updateTipsState for review mode or a failed submit. Close, submit and item clicks are all
 * forwarded to one AnswerSheetListener.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuImageAnswerSheetView extends FrameLayout {

    private ImageView closeImage;
    private RecyclerView recyclerView;
    private View tipsLayout;
    private TextView tipsText;
    private TextView submitText;
    private ImageView tipsImage;

    private TimuImageAnswerSheetAdapter adapter;

    private AnswerSheetListener listener;

    /**
     * Debounced so rapid repeat taps fire once. Submit asks the adapter whether every item is
     * answered, rather than relying on the button's enabled state.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == closeImage) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            } else if (v == submitText) {
                if (adapter.isAllAnswered()) {//全部都有答案，提交
                    if (listener != null) {
                        listener.onSubmitClick();
                    }
                } else {// 没有全部答完，显示tips
                    // When items remain unanswered, the tips bar fades in instead of submitting.
                    ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                }
            }
        }
    };

    public TimuImageAnswerSheetView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TimuImageAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimuImageAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come before the findViewById calls, and initRecyclerView creates the adapter
     * that setListener, setQuestions and refreshItem all use, so every constructor runs this.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_timu_answer_sheet, this, true);
        closeImage = (ImageView) findViewById(R.id.title_left_image);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        tipsImage = (ImageView) findViewById(R.id.tips_image);
        submitText = (TextView) findViewById(R.id.submit_textview);
        bindClickListeners();// 绑定点击事件监听器
        initRecyclerView();
    }

    private void bindClickListeners() {
        closeImage.setOnClickListener(clickListener);
        tipsLayout.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
    }

    private void updateTipsAndSubmit() {
        // With no item list yet, the tips and submit state are left as they are.
        if (adapter.getItems()==null){
            return;
        }
        // 统计未答题的数量
        int count = 0;
        // An item counts as unanswered if its answer string is null or empty, or if it reports
        // isAnswerEmpty. For example, 10 items with 3 blanks give count 3.
        for (AnswerSheetItem item : adapter.getItems()) {
            if (TextUtils.isEmpty(item.getAnswer())|| item.isAnswerEmpty()) {
                count++;
            }
        }
        if (count > 0) {
            // 有未答的题，显示tips，更新tips文本，设置提交按钮样式
            tipsLayout.setVisibility(VISIBLE);
            // Each visibility change is also passed to VdsAgent with the same value.
            VdsAgent.onSetViewVisibility(tipsLayout, VISIBLE);
            // With count 3, the tips text shows 3 and submit stays disabled until count reaches 0.
            tipsText.setText("还有 " + count + "题 没有做完哦!");// 更新tips文本
            submitText.setText("提 交");// 设置提交文本样式
            // 禁用提交按钮，等待全部答题完成
            submitText.setEnabled(false);
        } else {// 没有未答题，隐藏tips，设置提交按钮样式
            tipsLayout.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(tipsLayout, INVISIBLE);
            tipsText.setText("好棒！全部答完啦!");
            submitText.setText("提 交");// 设置提交文本样式
            submitText.setEnabled(true);
        }
    }

    private void initRecyclerView() {
        // The same span count goes to the grid manager and the adapter so item sizing matches the
        // column count.
        int spanCount = 5;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 禁用item变更动画
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new TimuImageAnswerSheetAdapter(getContext(), spanCount);
        // 设置RecyclerView的顶部边距
        ((LayoutParams) recyclerView.getLayoutParams()).topMargin = (adapter.getItemMargin());
        recyclerView.setAdapter(adapter);
        // The tips bar starts hidden until questions are loaded.
        tipsLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tipsLayout, GONE);
    }

    public void hideTips(){
        tipsLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tipsLayout, GONE);
    }

    public void updateTipsState(boolean readAnswer, boolean hasSubmitError, boolean allAnswered, boolean isAllOp) {
        // readAnswer takes priority over hasSubmitError. With isAllOp the whole bar hides;
        // otherwise only the text hides, and only if the bar is showing.
        if (readAnswer){
            if (isAllOp){
                tipsLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(tipsLayout, GONE);
            }else {
                // tips可见时只隐藏文字部分
                if (tipsLayout.getVisibility() == VISIBLE){
                    tipsText.setVisibility(GONE);
                    VdsAgent.onSetViewVisibility(tipsText, GONE);
                }
            }
        }else if (hasSubmitError){
            tipsText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(tipsText, VISIBLE);
            // On a failed submit, the text is restored, a toast is shown, the button is relabelled
            // and the bar is hidden.
            ToastUtils.show("出了点小问题，提交失败", null, Toast.LENGTH_SHORT, 1);
            submitText.setText("重 新 提 交");
            hideTips();
        }
    }

    public void setListener(AnswerSheetListener listener) {
        this.listener = listener;
        // The same listener receives item clicks through the adapter.
        adapter.setOnSheetItemClickListener(listener);
    }

    public void setQuestions(ArrayList<AnswerSheetItem> list) {
        // Replaces the whole list and redraws every item before recounting.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
        updateTipsAndSubmit();
        // Runs after updateTipsAndSubmit, so the bar ends up visible even when the count was 0.
        showTips();
    }

    public void showTips(){
        tipsLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipsLayout, VISIBLE);
    }

    /**
     * 局部刷新RecyclerView中指定位置的item,并更新Tips和提交状态
     * @param position 需要刷新的item的位置
     */
    public void refreshItem(int position) {
        // Redraws one item, then recounts the whole list for the tips and submit state.
        adapter.notifyItemChanged(position);
        updateTipsAndSubmit();
    }

    public interface AnswerSheetListener {
        /**
         * Receives the position of the tapped sheet item from the adapter.
         */
        void onItemClick(int p);

        void onCloseClick();

        void onSubmitClick();
    }
}
