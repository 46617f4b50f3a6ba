/*
 * Bottom answer sheet: a five-column grid of TimuAnswerEntity items, a tip banner, a submit button
 * and an optional countdown. setAnswerSheetType should come before setItems, because setItems uses
 * the type to show the countdown and to pick the tip and submit rules. For type 11, submitting
 * needs at least one answered item; for other types, every item must be answered. Debounced clicks
 * on the back and submit views go to the AnswerSheetListener, and the same listener is handed to
 * the adapter.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuTikuAnswerSheetView extends FrameLayout {

    private ImageView titleLeftImage;
    private View cutDownTimeLayout;
    private View tipsLayout;
    private RecyclerView recyclerView;
    private TextView submitTextView;
    private TextView tipsText;
    private ImageView cutDownTimeImage;
    private TextView cutDownTimeText;
    private ImageView tipsImage;

    private AnswerSheetAdapter answerAdapter;
    /**
     * Defaults to 0, so until setAnswerSheetType is called the non-11 rules apply.
     */
    private int answerSheetType;
    /**
     * May be null; the click handler checks it before each call.
     */
    private AnswerSheetListener listener;

    public TimuTikuAnswerSheetView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TimuTikuAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimuTikuAnswerSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attached to this FrameLayout, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_timu_answer_sheet, this, true);

        titleLeftImage = findViewById(R.id.title_left_image);
        cutDownTimeLayout = findViewById(R.id.cut_down_time_layout);
        cutDownTimeImage = findViewById(R.id.cut_down_time_image);
        cutDownTimeText = findViewById(R.id.cut_down_time_text);
        recyclerView = findViewById(R.id.recyclerView);
        tipsLayout = findViewById(R.id.tips_layout);
        tipsText = findViewById(R.id.tips_text);
        tipsImage = findViewById(R.id.tips_image);
        submitTextView = findViewById(R.id.submit_textview);

        // Hidden until setItems runs with type 11.
        cutDownTimeLayout.setVisibility(View.GONE);
        bindClickListeners();
        initRecyclerView();
    }

    private void bindClickListeners() {
        titleLeftImage.setOnClickListener(clickListener);
        tipsLayout.setOnClickListener(clickListener);
        submitTextView.setOnClickListener(clickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews calls bindClickListeners.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if(v == titleLeftImage){
                if(listener != null){
                    listener.onBackClick();
                }
            }else if(v == submitTextView){
                // 提 交
                if(11 == answerSheetType){
                    // For type 11, a sheet with nothing answered fades the tip in instead of
                    // submitting.
                    if(answerAdapter.isAllEmpty()){
                        //全部都未做
                        ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                    }else {
                        //做了至少一道
                        if(listener != null){
                            listener.onSubmitClick();
                        }
                    }
                }else {
                    // 全部答完 才能提交
                    if(answerAdapter.isAllAnswered()){
                        // 全部答完
                        if(listener != null){
                            // For other types, submit fires only when the adapter reports every
                            // item answered; otherwise the tip fades in.
                            listener.onSubmitClick();
                        }
                    }else {
                        //有未做的
                        ViewAnimUtil.fadeIn(v.getContext(), tipsLayout);
                    }
                }
            }
        }
    };

    private void initRecyclerView() {
        // Five grid columns, matching the 5 passed to the adapter.
        GridLayoutManager  gridLayoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A change duration of 0 makes refreshItem's notifyItemChanged redraw without the change
        // animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        answerAdapter = new AnswerSheetAdapter(getContext(), 5);
        recyclerView.setAdapter(answerAdapter);
        tipsLayout.setVisibility(GONE);
    }

    /**
     * 点击事件监听
     */
    public void setListener(AnswerSheetListener listener) {
        this.listener = listener;
        // The adapter receives the same listener object, for item clicks.
        answerAdapter.setItemClickListener(listener);
    }

    /**
     * 刷新题目Item
     */
    public void refreshItem(int position){
        // Refreshes one cell, but the tips and submit state are recounted over the whole list.
        answerAdapter.notifyItemChanged(position);
        updateTipsAndSubmit();
    }

    /**
     * 设置Items
     */
    public void setItems(ArrayList<TimuAnswerEntity> itemsList){
        answerAdapter.setAnswerList(itemsList);
        answerAdapter.notifyDataSetChanged();
        // updateTipsAndSubmit may set the tip layout INVISIBLE, but showTips then makes it
        // VISIBLE, so the tip always shows after setItems with the text chosen here.
        updateTipsAndSubmit();
        //显示提示布局
        showTips();
        if(11 == answerSheetType){
            cutDownTimeLayout.setVisibility(VISIBLE);
        }else {
            cutDownTimeLayout.setVisibility(GONE);
        }
    }

    /**
     * 答题卡类型
     */
    public void setAnswerSheetType(int answerSheetType) {
        this.answerSheetType = answerSheetType;
    }

    /**
     * 更新提交状态
     */
    public void updateSubmitState(boolean isAllAnswered, boolean isSubmitFail, boolean isAllUpload, boolean isAutoSubmit) {
        // When all items are answered, auto-submit hides the whole tip layout; otherwise only the
        // text is hidden, and only if the layout is visible. When not all are answered and the
        // submit has not failed, nothing changes.
        if(isAllAnswered){
            //全部做完
            if(isAutoSubmit){
                tipsLayout.setVisibility(GONE);
            }else {
                if(tipsLayout.getVisibility() == VISIBLE){
                    tipsText.setVisibility(GONE);
                }
            }
        }else {
            //没做完
            if(isSubmitFail){
                // On failure the error text is set and the button reads as a retry; type 11 uses a
                // different label from the other types.
                tipsText.setVisibility(VISIBLE);
                tipsText.setText("出了点小问题，提交失败!");
                if(11 == answerSheetType){
                    submitTextView.setText("重 新 交 卷");
                }else {
                    submitTextView.setText("重 新 提 交");
                }
                hideTips();
            }
        }
    }

    /**
     * 更新提示信息和提交按钮 状态
     */
    private void updateTipsAndSubmit() {
        // With no list set, the tips and button keep their current state.
        if(answerAdapter.getAnswerList() == null){
            return;
        }
        int unAnswerCount = 0;
        int uploadFailCount = 0;
        int uploadingCount = 0;
        for (TimuAnswerEntity entity : answerAdapter.getAnswerList()){
            if(entity.isUnanswered()){
                //未做
                unAnswerCount++;
            }else {
                // Upload failures and uploads in progress are counted only for answered items that
                // are neither choice nor blank type.
                if(!entity.isChoiceType() && !entity.isBlankType()){
                    //不是选择和填空题
                    if (entity.hasFailed()) {
                        uploadFailCount++;
                    }
                    if (entity.hasUploading()) {
                        uploadingCount++;
                    }
                }
            }
        }
        int size = answerAdapter.getItemCount();
        // For type 11, size is the item count. For example, with 10 items and 3 unanswered the tip
        // reads "还有 3题 没有做完哦!" and submit stays enabled. With 10 of 10 unanswered it shows the
        // blank-paper tip instead and submit is disabled.
        if(11 == answerSheetType){
            if(unAnswerCount <= 0){
                //全部做完  显示"全部答完啦"
                tipsLayout.setVisibility(INVISIBLE);
                tipsText.setText("好棒！全部答完啦!");
                submitTextView.setText("交 卷");
                submitTextView.setEnabled(true);
            }else if(unAnswerCount < size){
                //未做完  显示未做完个数
                tipsLayout.setVisibility(VISIBLE);
                tipsText.setText("还有 " + unAnswerCount + "题 没有做完哦!");
                submitTextView.setText("交 卷");
                submitTextView.setEnabled(true);
            }else {
                //全空  显示老师说不能提交白卷
                tipsLayout.setVisibility(VISIBLE);
                tipsText.setText("老师说不能提交白卷哦!");
                submitTextView.setText("交 卷");
                submitTextView.setEnabled(false);
            }
        }else {
            // The checks run in order: unanswered, then failed uploads, then uploads in progress.
            // For example, 0 unanswered, 2 failed and 1 uploading shows "有 2题 答案上传失败…" with submit
            // enabled. Only unanswered items disable submit.
            if(unAnswerCount > 0){
                //未做完  显示未做完个数
                tipsLayout.setVisibility(VISIBLE);
                tipsText.setText("还有 " + unAnswerCount + "题 没有做完哦!");
                submitTextView.setText("提 交");
                submitTextView.setEnabled(false);
            }else {
                if (uploadFailCount > 0) {
                    tipsLayout.setVisibility(VISIBLE);
                    tipsText.setText("有 " + uploadFailCount + "题 答案上传失败，\n再检查一下哦~");
                    submitTextView.setText("提 交");
                    submitTextView.setEnabled(true);
                }else {
                    if(uploadingCount > 0){
                        tipsLayout.setVisibility(VISIBLE);
                        tipsText.setText("答案正在上传，请稍候…");
                        submitTextView.setText("提 交");
                        submitTextView.setEnabled(true);
                    }else {
                        // INVISIBLE rather than GONE keeps the tip's space in the layout.
                        tipsLayout.setVisibility(INVISIBLE);
                        tipsText.setText("好棒！全部答完啦!");
                        submitTextView.setText("提 交");
                        submitTextView.setEnabled(true);
                    }
                }
            }
        }
    }

    public void hideTips() {
        tipsLayout.setVisibility(GONE);
    }

    public void showTips() {
        tipsLayout.setVisibility(VISIBLE);
    }

    /**
     * 剩余不超过300秒时设为黄色
     * @param cutDownTime  剩余多少秒
     */
    public void setCutDownTime(int cutDownTime, String cutDownStr) {
        // The text is shown as the caller formats it; only the colours depend on the seconds, so
        // 300 gives yellow and 301 gives gray.
        cutDownTimeText.setText(cutDownStr);
        if(cutDownTime <= 300){
            cutDownTimeLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_yellow);
            cutDownTimeImage.setImageResource(R.drawable.topic_task_yellow_time);
            cutDownTimeText.setTextColor(getResources().getColor(R.color.COLOR_FF9D2B));
        }else {
            cutDownTimeLayout.setBackgroundResource(R.drawable.timu_pager_bg_cut_down_gray);
            cutDownTimeImage.setImageResource(R.drawable.topic_task_black_time);
            cutDownTimeText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
        }
    }

    /**
     * The click handler in this view calls onBackClick and onSubmitClick; onQuestionClick is not
     * called in this file.
     */
    public interface AnswerSheetListener {
        void onBackClick();
        void onSubmitClick();
        void onQuestionClick(int position);
    }
}
