/*
 * Shows one live quiz question and records the student's answer through the parent fragment, which
 * must implement LiveTimuParentCallback. onActivityCreated wires the A–D buttons and prepares the
 * fill-blank icon, then either loads the question or calls renderQuestion. renderQuestion fetches
 * this position's QuestionAnswer2 from the parent and builds the scroll content. That content is
 * either a question image with native A–D buttons or an HTML web view, plus, for fill-blank
 * questions, a tappable "my answer" line. Each input path changes answerData in place and then
 * hands the answers back to the parent with setTikuAnswers or setImageAnswers.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.LoadingImageLayout;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 *
 * 直播做题 -选择填空
 */

public class NewLiveTimuTikuDoingFragment extends NewLiveTimuTikuBaseFragment {

    /**
     * Owned by the parent and fetched again on each renderQuestion; every listener below edits
     * this object and then reports its answers to the parent.
     */
    private QuestionAnswer2 answerData;
    /**
     * Given explicit bounds in onActivityCreated, because setCompoundDrawables draws a drawable
     * using its own bounds.
     */
    private Drawable fillBlankDrawable;

    private BaseWebView.AnswerListener webViewListener = new BaseWebView.AnswerListener() {
        @Override
        public void onAnalyzeClicked() {
        }

        @Override
        public void onOptionsClicked(ArrayList<String> options) {
            // Ignores web view callbacks that arrive while the fragment is not active.
            if (!isActive()) return;
            answerData.setAnswers(options);
            ((LiveTimuParentCallback)getParentFragment()).setTikuAnswers(position,answerData.getAnswers());
        }
    };

    private DebouncedClickListener fillBlankClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(final View v) {
            LiveTimuParentCallback parentCallback = (LiveTimuParentCallback)getParentFragment();
            if(parentCallback == null)return;
            // The view is disabled until the input callback answers, so repeated taps cannot open
            // a second input while one is open.
            v.setEnabled(false);
            final TextView textView = (TextView) v;
            // Passes the current text, or "" when answerData counts as empty, as the input's
            // starting value.
            parentCallback.showInputAnswer(answerData.isAnswerEmpty()?"":answerData.getAnswers().get(0), new TextCallback() {
                @Override
                public void onResult(String result) {
                    // The fill-blank answer always lives at index 0: it is added to an empty list,
                    // otherwise it replaces the first entry.
                    if (answerData.getAnswers().isEmpty()) {
                        answerData.getAnswers().add(result);
                    } else {
                        answerData.getAnswers().set(0,result);
                    }
                    // The pencil icon only shows while the answer is blank, matching how
                    // addFillBlankMyAnswer first draws this view.
                    if (TextUtils.isEmpty(result)) {
                        textView.setCompoundDrawables(fillBlankDrawable, null,null,null);
                    } else {
                        textView.setCompoundDrawables(null, null,null,null);
                    }
                    textView.setText(result);
                    textView.setSelected(false);
                    v.setEnabled(true);
                    // Scrolls to the bottom so the answer line stays in view after its text
                    // changes.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    ((LiveTimuParentCallback)getParentFragment()).setImageAnswers(position,answerData.getAnswers());
                }
            });
        }
    };

    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Type 12 is labelled as fill-blank in addQuestionContent, so the letter buttons do
            // nothing for it.
            if (timuStatus.getQuestionType()==12) {
                return;
            }
            // Works on a copy so answerData only changes when setAnswers replaces its list below.
            ArrayList<String> options = new ArrayList<>();
            options.addAll(answerData.getAnswers());
            // For type 13 (multiple choice) each tap toggles one letter. Example: answers [A], tap
            // C; "A" does not contain "C", so C is added and the list becomes [A, C]. Tapping A
            // next removes it, leaving [C].
            if(timuStatus.getQuestionType()==13){
                if (v == choiceATextView) {
                    if(!TextUtils.isEmpty(answerData.getAnswerString())&&answerData.getAnswerString().contains("A")){
                        options.remove("A");
                    }else{
                        options.add("A");
                    }
                } else if (v == choiceBTextView) {
                    if(!TextUtils.isEmpty(answerData.getAnswerString())&&answerData.getAnswerString().contains("B")){
                        options.remove("B");
                    }else{
                        options.add("B");
                    }
                } else if(v == choiceCTextView){
                    if(!TextUtils.isEmpty(answerData.getAnswerString())&&answerData.getAnswerString().contains("C")){
                        options.remove("C");
                    }else{
                        options.add("C");
                    }
                } else{
                    if(!TextUtils.isEmpty(answerData.getAnswerString())&&answerData.getAnswerString().contains("D")){
                        options.remove("D");
                    }else{
                        options.add("D");
                    }
                }
            }else if(timuStatus.getQuestionType()==9||timuStatus.getQuestionType()==37){
                String option = "C";
                if (v == choiceATextView) {
                    option = "A";
                } else if (v == choiceBTextView) {
                    option = "B";
                }else if(v == choiceCTextView){
                    option = "C";
                }else{
                    option = "D";
                }
                if(!TextUtils.isEmpty(answerData.getAnswerString())&&answerData.getAnswerString().equals(option)){
                    options.remove(option);
                }else{
                    options.clear();
                    options.add(option);
                }

            }
            // Sorting keeps letters in order whatever the tap order, so taps C then A give [A, C]
            // and answer string "A,C". For other question types the list is saved back unchanged.
            Collections.sort(options);
            answerData.setAnswers(options);
            updateChoiceSelection();
            ((LiveTimuParentCallback)getParentFragment()).setTikuAnswers(position,answerData.getAnswers());
        }
    };

    @Override
    protected void renderQuestion() {
        // The answer object comes from the parent, so changes made here are seen by the parent's
        // copy as well.
        answerData = ((LiveTimuParentCallback)getParentFragment()).getTikuAnswer(position);
        // Integer.valueOf throws NumberFormatException if the type id is not numeric.
        timuStatus.setQuestionType(Integer.valueOf(timuInfo.getTypeId()));
        // Copying the type into answerData lets isFillBlankQuestion and isAnswerEmpty treat type
        // 12 as fill-blank.
        answerData.setQuestionType(timuStatus.getQuestionType());
        // Only choice questions pass the saved letters to the renderer, as index strings such as
        // "0" for A.
        questionHtml = TimuTemplateRenderer.renderQuestion(getContext(), true, timuStatus,timuInfo, timuStatus.isTypeChoice()?answerData.getAnswerIndexes():null);
        // Stops before releasing or clearing the old views, so a failed render leaves the previous
        // content in place behind the load-failed state.
        if (TextUtils.isEmpty(questionHtml)) {
            showLoadFailed();
            return;
        }
        // The old web view is released before its container is cleared and addQuestionContent
        // creates a new one.
        releaseWebView();
        scrollContentLayout.removeAllViews();
        choiceIndex = -1;
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addQuestionContent(context,inflater);
        // Order matters: the fill-blank answer line must come after the question content in the
        // layout.
        addFillBlankMyAnswer(context,inflater);
        setupScrollShadow();
    }
    private void addQuestionContent(Context context,LayoutInflater inflater){
        TextView type = (TextView)inflater.inflate(R.layout.timu_item_type_tips,scrollContentLayout,false);
        scrollContentLayout.addView(type);
        ((LinearLayout.LayoutParams) type.getLayoutParams()).setMargins(dp32Size, DisplayUtils.dp2px(context,10.0F), dp32Size, DisplayUtils.dp2px(context,10.0F));
        // Set to 3 here; the web view branch below reads it for the top margin and then sets it to
        // 2.
        choiceIndex = 3;
        type.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(type, View.VISIBLE);
        // Types 9 and 37 share the single-choice label, 12 is fill-blank, and 13 is multiple
        // choice; any other type keeps the label's space but hides it.
        switch (timuStatus.getQuestionType()) {
            case 9:
            case 37:
                type.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                type.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                type.setText("单选题");
                break;
            case 12:
                type.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                type.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                type.setText("填空题");
                break;
            case 13:
                type.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
                type.setTextColor(getResources().getColor(R.color.color_00C55D));
                type.setText("多选题");
                break;
            default:
                type.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(type, View.INVISIBLE);
                break;
        }
        // Created on the application context in both branches, so onShow can reload it even when
        // the image path is shown.
        webView = new BaseWebView(getContext().getApplicationContext());
        // The image path needs showPic plus a non-empty image URL; otherwise the question is shown
        // as HTML.
        if(showPic&&timuStatus.getChangeImgBean()!=null&&!TextUtils.isEmpty(timuStatus.getChangeImgBean().getUrl())){
            LogUtils.logRemote("题目转图片","成功");
            tipsView.hide();
            // A fill-blank question has no letters to pick, so the A–D row is only shown for other
            // types.
            if(timuStatus.getQuestionType()!=12){
                choiceLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(choiceLayout, View.VISIBLE);
            }else{
                choiceLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(choiceLayout, View.GONE);
            }
            LoadingImageLayout imageContainer = (LoadingImageLayout) inflater.inflate(R.layout.live_timu_item_image, scrollContentLayout, false);
            scrollContentLayout.addView(imageContainer);
            ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).setMargins(dp32Size, 0, dp32Size, dp68Size);
            // The image view's height ratio is taken from the image bean, so its height follows
            // the landscape width-to-height ratio.
            imageContainer.getImageView().setHeightRatio(timuStatus.getChangeImgBean().widthDividerHeightOnLandscape());
            imageContainer.loadImage(ImageLoader.withFragment(this),timuStatus.getChangeImgBean().getUrl(), DisplayUtils.getScreenWidth(context));
            // Marks buttons for letters already in the saved answer, e.g. "A,C" selects A and C.
            updateChoiceSelection();
        }else{
            // In the HTML path the native buttons are hidden, and choices go through
            // webViewListener instead.
            choiceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(choiceLayout, View.GONE);
            scrollContentLayout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // choiceIndex is still 3 from earlier in this method, so the top margin is 0 here.
            int topMargin=choiceIndex == 3 ? 0 : DisplayUtils.dp2px(context,12.0F);
            ((LinearLayout.LayoutParams) webView.getLayoutParams()).setMargins(getResources().getDimensionPixelSize(R.dimen.dp_12),topMargin, getResources().getDimensionPixelSize(R.dimen.dp_12), 0);
            choiceIndex = 2;
            webView.loadHtml(questionHtml);
            // Only choice questions get an answer listener; a fill-blank question is answered
            // through the line added by addFillBlankMyAnswer.
            if (timuStatus.isTypeChoice()) {
                webView.setAnswerListener(webViewListener);
            }
        }
    }

    private void addFillBlankMyAnswer(Context context,LayoutInflater inflater) {
        // Only fill-blank questions get the "my answer" label and line.
        if (!timuStatus.isTypeFillBlank()) return;
        TextView type = new TextView(getActivity());
        type.setTextColor(getResources().getColor(R.color.color_5a5a5a));
        type.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_17));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp32Size, getResources().getDimensionPixelSize(R.dimen.dp_32), dp32Size, 0);
        type.setLayoutParams(layoutParams);
        type.setText("我的答案：");
        scrollContentLayout.addView(type);
        TextView fillBlankMyAnswerTextView = (TextView) inflater.inflate(R.layout.live_timu_item_type_blank_my_answer, scrollContentLayout, false);
        scrollContentLayout.addView(fillBlankMyAnswerTextView);
        choiceIndex = 4;
        // An empty answer shows only the pencil icon; otherwise the first answer entry is shown as
        // text with no icon.
        if (answerData.isAnswerEmpty()) {
            fillBlankMyAnswerTextView.setCompoundDrawables(fillBlankDrawable, null,null,null);
        } else {
            fillBlankMyAnswerTextView.setCompoundDrawables(null, null,null,null);
            fillBlankMyAnswerTextView.setText(answerData.getAnswers().get(0));
        }
        fillBlankMyAnswerTextView.setOnClickListener(fillBlankClickListener);
    }


    /**
     * Checks letters against the comma-joined answer string, so "A,C" selects A and C and clears B
     * and D.
     */
    private void updateChoiceSelection() {
        String answer = answerData.getAnswerString();
        if (TextUtils.isEmpty(answer)) {
            choiceATextView.setSelected(false);
            choiceBTextView.setSelected(false);
            choiceCTextView.setSelected(false);
            choiceDTextView.setSelected(false);
        } else {
            choiceATextView.setSelected(answer.contains("A"));
            choiceBTextView.setSelected(answer.contains("B"));
            choiceCTextView.setSelected(answer.contains("C"));
            choiceDTextView.setSelected(answer.contains("D"));
        }
    }
    @Override
    public void onShow() {
        super.onShow();
        // The web view is null until a question has been rendered.
        if(webView!=null){
            webView.reload();
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must be found before anything else in this method touches them, including
        // before the early returns below.
        findViews();
        LiveTimuParentCallback parentPagersCallback = (LiveTimuParentCallback)getParentFragment();
        if(getActivity()==null||parentPagersCallback==null)return;

        // Stops before wiring listeners or rendering when the parent has no data yet.
        if(!(parentPagersCallback.isDataLoaded())){
            return;
        }
        choiceATextView.setOnClickListener(choiceClickListener);
        choiceBTextView.setOnClickListener(choiceClickListener);
        choiceCTextView.setOnClickListener(choiceClickListener);
        choiceDTextView.setOnClickListener(choiceClickListener);
        if (timuStatus != null) {
            // 按选项个数显示选项
            choiceATextView.setVisibility(timuStatus.getChoiceNum()>0?View.VISIBLE:View.INVISIBLE);
            VdsAgent.onSetViewVisibility(choiceATextView, timuStatus.getChoiceNum()>0?View.VISIBLE:View.INVISIBLE);
            // Each button is visible only if the question has at least that many choices. With a
            // count of 3, A–C are visible and D is INVISIBLE, which keeps its space in the layout.
            choiceBTextView.setVisibility(timuStatus.getChoiceNum()>1?View.VISIBLE:View.INVISIBLE);
            VdsAgent.onSetViewVisibility(choiceBTextView, timuStatus.getChoiceNum()>1?View.VISIBLE:View.INVISIBLE);
            choiceCTextView.setVisibility(timuStatus.getChoiceNum()>2?View.VISIBLE:View.INVISIBLE);
            VdsAgent.onSetViewVisibility(choiceCTextView, timuStatus.getChoiceNum()>2?View.VISIBLE:View.INVISIBLE);
            choiceDTextView.setVisibility(timuStatus.getChoiceNum()>3?View.VISIBLE:View.INVISIBLE);
            VdsAgent.onSetViewVisibility(choiceDTextView, timuStatus.getChoiceNum()>3?View.VISIBLE:View.INVISIBLE);
        }

        // 初始化填空题相关
        fillBlankDrawable = getResources().getDrawable(R.drawable.exercise_fill);
        // Prepared before the render below, because addFillBlankMyAnswer and the input callback
        // use it.
        fillBlankDrawable.setBounds(0, 0,fillBlankDrawable.getMinimumWidth(),fillBlankDrawable.getMinimumHeight());

        // Without question info the question is loaded first; otherwise it is drawn from the info
        // already held.
        if (timuInfo== null) {
            showLoading();
            loadQuestion();
        } else {
            renderQuestion();
        }
        scrollContentLayout.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.dp_20));
    }
}
