/*
 * Shows one question page in a pager and records the user's answer. After onActivityCreated wires
 * the four option views and shows only as many as getChoiceNum reports, onQuestionLoaded fetches
 * this position's TimuAnswerEntity from the host activity, renders the question HTML with the
 * current answer indexes, and rebuilds the scroll content: a type label, then either an image with
 * the native option row or a web view, then an answer box for fill-in questions. Every edit is
 * written into that shared entity and then reported to the host with its position. The host is
 * either PortraitExamPagerActivity or TimuTikuPagerActivity and must also implement
 * InputLayoutHost.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.LoadingImageLayout;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.control.timu.tiku.pager.PortraitExamPagerActivity;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.Collections;

public class TimuTikuDoingFragment extends TimuTikuBaseFragment {
    /**
     * Rendered question HTML, kept so addQuestionContent can load it into the web view it creates.
     */
    private String html;

    /**
     * Same object the host activity holds for this position, so edits here are seen by the host
     * without copying.
     */
    private TimuAnswerEntity answerEntity;
    /**
     * Receives option picks made inside the web page and stores the picked list as this question's
     * whole answer.
     */
    private BaseWebView.AnswerListener choiceListener = new BaseWebView.AnswerListener() {
        @Override
        public void onOptionsClicked(ArrayList<String> options) {
            // Callbacks can arrive after the page is no longer active; those are dropped so the
            // entity and host are not touched.
            if(!isActive()){
                return;
            }
            answerEntity.setAnswers(options);
            // The host is one of two pager activities; any other activity type would fail the cast
            // in the else branch.
            if(getActivity() instanceof PortraitExamPagerActivity){
                ((PortraitExamPagerActivity)getActivity()).updateChoiceAnswerPreferences(position);
            }else{
                ((TimuTikuPagerActivity)getActivity()).updateChoiceAnswerPreferences(position);
            }
        }

        @Override
        public void onAnalyzeClicked() {

        }
    };
    /**
     * Opens the host's text input for the fill-in answer box that was tapped; v is that box, so
     * its child views are looked up from it.
     */
    private DebouncedClickListener blankListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(final View v) {
            final InputLayoutHost inputLayoutHost = (InputLayoutHost) getActivity();
            if(inputLayoutHost == null){
                return;
            }
            final ImageView emptyImage = v.findViewById(R.id.empty_image);
            final TextView myAnswerTextView = v.findViewById(R.id.my_answer_textview);

            // The box is marked selected and disabled while input is open, so a second tap cannot
            // open input again; onResult undoes both.
            myAnswerTextView.setSelected(true);
            v.setEnabled(false);
            // Input starts with the current first answer, or empty text when the question counts
            // as unanswered.
            inputLayoutHost.showInputLayout(answerEntity.isUnanswered() ? "" : answerEntity.getAnswers().get(0), new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Scrolls to the bottom on each edit so the answer box stays in view while
                    // typing.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, new TextCallback() {
                @Override
                public void onResult(String text) {
                    // The fill-in answer always lives in slot 0: it is added when the list is
                    // empty and replaced otherwise.
                    if(answerEntity.getAnswers().isEmpty()){
                        answerEntity.getAnswers().add(text);
                    }else{
                        answerEntity.getAnswers().set(0, text);
                    }
                    // An empty result brings back the empty-state image and background, so
                    // clearing the text looks the same as never answering.
                    if(TextUtils.isEmpty(text)){
                        v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
                        ViewAnimUtil.fadeIn(getContext(), emptyImage);
                    }else{
                        v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
                        ViewAnimUtil.fadeOut(getContext(), emptyImage);
                    }
                    myAnswerTextView.setSelected(false);
                    v.setEnabled(true);
                    myAnswerTextView.setText(text);

                    // Report the change so the host can store the updated fill-in answer for this
                    // position.
                    if(getActivity() instanceof PortraitExamPagerActivity){
                        ((PortraitExamPagerActivity)getActivity()).updateBlankAnswerPreferences(position);
                    }else{
                        ((TimuTikuPagerActivity)getActivity()).updateBlankAnswerPreferences(position);
                    }
                }
            }, new KeyboardWatcher.KeyboardHeightListener() {
                @Override
                public void onKeyboardShow(int keyboardHeight, int softinputMode, int screenVisibleHeight) {
                    LogUtils.logVerbose("TimuTikuDoingFragment", "onShow key");

                    // Posted so the scroll runs after the layout has adjusted to the keyboard; the
                    // isActive check covers a page that closed before it ran.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isActive()){
                                return;
                            }
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }

                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    LogUtils.logVerbose("TimuTikuDoingFragment", "onHide key");
                }
            });
        }
    };

    /**
     * Handles taps on the native A to D option views. It builds a new sorted selection from the
     * current answers, saves it, refreshes highlights and reports to the host.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Type 12 is labelled as a fill-in question, so option taps do nothing for it.
            if(timuStatus.getQuestionType() == 12){
                return;
            }
            ArrayList<String> selectedResult = new ArrayList<>();
            selectedResult.addAll(answerEntity.getAnswers());
            // Type 13 toggles one letter: with "A,C" chosen, tapping C leaves [A] and tapping B
            // gives [A, B, C] after sorting. Any view that is not A, B or C is treated as D.
            if(timuStatus.getQuestionType() == 13){
                if(v == choiceATextView){
                    if(!TextUtils.isEmpty(answerEntity.getAnswerText()) && answerEntity.getAnswerText().contains("A")){
                        selectedResult.remove("A");
                    }else{
                        selectedResult.add("A");
                    }
                }else if(v == choiceBTextView){
                    if(!TextUtils.isEmpty(answerEntity.getAnswerText()) && answerEntity.getAnswerText().contains("B")){
                        selectedResult.remove("B");
                    }else{
                        selectedResult.add("B");
                    }
                }else if(v == choiceCTextView){
                    if(!TextUtils.isEmpty(answerEntity.getAnswerText()) && answerEntity.getAnswerText().contains("C")){
                        selectedResult.remove("C");
                    }else{
                        selectedResult.add("C");
                    }
                }else{
                    if(!TextUtils.isEmpty(answerEntity.getAnswerText()) && answerEntity.getAnswerText().contains("D")){
                        selectedResult.remove("D");
                    }else{
                        selectedResult.add("D");
                    }
                }
            }else if(timuStatus.getQuestionType() == 9 || timuStatus.getQuestionType() == 37){
                String selectedOption;
                if(v == choiceATextView){
                    selectedOption = "A";
                }else if(v == choiceBTextView){
                    selectedOption = "B";
                }else if(v == choiceCTextView){
                    selectedOption = "C";
                }else{
                    selectedOption = "D";
                }
                if(!TextUtils.isEmpty(answerEntity.getAnswerText()) && answerEntity.getAnswerText().equals(selectedOption)){
                    selectedResult.remove(selectedOption);
                }else{
                    selectedResult.clear();
                    selectedResult.add(selectedOption);
                }
            }
            // Sorting keeps letters in order whatever the tap order, so getAnswerText reads "A,C"
            // rather than "C,A"; other types reach here with their answers unchanged.
            Collections.sort(selectedResult);
            answerEntity.setAnswers(selectedResult);
            refreshChoiceSelection();
            if(getActivity() instanceof PortraitExamPagerActivity){
                ((PortraitExamPagerActivity)getActivity()).updateChoiceAnswerPreferences(position);
            }else{
                ((TimuTikuPagerActivity)getActivity()).updateChoiceAnswerPreferences(position);
            }
        }
    };

    /**
     * 增加我的答案(填空)
     * @param context
     * @param inflater
     */
    private void addBlankAnswerView(Context context, LayoutInflater inflater){
        // Only questions that report isChoiceFillSpace get the answer box.
        if(!timuStatus.isChoiceFillSpace()){
            return;
        }
        View flagLayout = inflater.inflate(R.layout.timu_item_flag_tips, scrollContentLayout,false);
        scrollContentLayout.addView(flagLayout);
        LinearLayout.LayoutParams flagLayoutParams = (LinearLayout.LayoutParams) flagLayout.getLayoutParams();
        // The label sits 36dp below the previous content, with the same side margins as the rest
        // of the page.
        flagLayoutParams.setMargins(dp20Px, DisplayUtils.dp2px(context,36),dp20Px,0);

        requestId = 1;
        TextView flagTextView = flagLayout.findViewById(R.id.flag_text);
        flagTextView.setText("我的答案：");

        View view = inflater.inflate(R.layout.timu_item_type_blank_my_answer, scrollContentLayout,false);
        scrollContentLayout.addView(view);
        LinearLayout.LayoutParams myAnswerLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        myAnswerLayoutParams.setMargins(dp20Px, DisplayUtils.dp2px(context,16),dp20Px,0);

        ImageView emptyImage = view.findViewById(R.id.empty_image);
        TextView myAnswerTextView = view.findViewById(R.id.my_answer_textview);

        // The initial look is taken from the entity, so a saved answer shows as soon as the page
        // is rebuilt.
        if (answerEntity.isUnanswered()) {
            view.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
            emptyImage.setVisibility(View.VISIBLE);
            myAnswerTextView.setText(null);
        } else {
            view.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
            emptyImage.setVisibility(View.GONE);
            myAnswerTextView.setText(answerEntity.getAnswers().get(0));
            myAnswerTextView.setSelected(false);
        }
        // Tapping the box goes through blankListener, which opens text input.
        view.setOnClickListener(blankListener);
    }

    /**
     * Adds the type label and then the question body; the body is either an image with the native
     * options or the HTML in a web view.
     */
    private void addQuestionContent(Context context, LayoutInflater inflater){
        TextView typeTextView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, scrollContentLayout,false);
        scrollContentLayout.addView(typeTextView);
        LinearLayout.LayoutParams typeTextViewLayoutParams = (LinearLayout.LayoutParams) typeTextView.getLayoutParams();
        typeTextViewLayoutParams.setMargins(dp20Px, DisplayUtils.dp2px(context,6),dp20Px,DisplayUtils.dp2px(context,3));

        requestId = 5;
        typeTextView.setVisibility(View.VISIBLE);

        // The label text comes from the type: 9 and 37 read as single choice, 12 as fill-in, 13 as
        // multiple choice in green; any other type hides the label but keeps its space.
        switch (timuStatus.getQuestionType()) {
            case 9:
                typeTextView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                typeTextView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                typeTextView.setText("单选题");
                break;
            case 12:
                typeTextView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                typeTextView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                typeTextView.setText("填空题");
                break;
            case 13:
                typeTextView.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
                typeTextView.setTextColor(getResources().getColor(R.color.color_00C55D));
                typeTextView.setText("多选题");
                break;
            case 37:
                typeTextView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                typeTextView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                typeTextView.setText("单选题");
                break;
            default:
                typeTextView.setVisibility(View.INVISIBLE);
                break;
        }

        // The web view is inflated in both branches but only added to the page in the else branch.
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout,false);

        // The image path is used only when pictures are enabled and the question has an image with
        // a non-empty URL.
        if (showPic && timuStatus.getChangeImgBean() != null && !TextUtils.isEmpty(timuStatus.getChangeImgBean().getUrl())) {

            tipsView.hide();
            // Type 12 keeps the native option row hidden, because it has no options to tap.
            if(timuStatus.getQuestionType() != 12){
                choiceLayout.setVisibility(View.VISIBLE);
            }else{
                choiceLayout.setVisibility(View.GONE);
            }

            LoadingImageLayout loadingImageLayout = (LoadingImageLayout) inflater.inflate(R.layout.live_timu_item_image, this.scrollContentLayout, false);
            scrollContentLayout.addView(loadingImageLayout);
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) loadingImageLayout.getLayoutParams();
            imageLayoutParams.setMargins(dp20Px, 0, dp20Px, bottomHeight);
            // Height follows the image's landscape width-to-height ratio, and it loads at full
            // screen width.
            loadingImageLayout.getImageView().setHeightRatio(timuStatus.getChangeImgBean().widthDividerHeightOnLandscape());
            loadingImageLayout.loadImage(ImageLoader.withFragment(TimuTikuDoingFragment.this), timuStatus.getChangeImgBean().getUrl(), DisplayUtils.getScreenWidth(context));
            loadingImageLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The preview opens with this single image, starting at index 0.
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(timuStatus.getChangeImgBean().getUrl());
                    TimuImagesPreviewActivity.start(getActivity(), imageList, 0);
                }
            });
            // Restores highlights for letters already chosen, since the option row is shown fresh.
            refreshChoiceSelection();
        }else{
            choiceLayout.setVisibility(View.GONE);

            scrollContentLayout.addView(webView);
            LinearLayout.LayoutParams webViewLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            // requestId is still 5 from the label step, so the web view's top margin comes out as
            // 0 here.
            webViewLayoutParams.setMargins(0,requestId == 5 ?0: DisplayUtils.dp2px(context,20),0,0);
            requestId = 4;
            webView.loadHtml(html);
            // Only choice questions listen to option clicks inside the page; others show the HTML
            // only.
            if(timuStatus.isChoice()){
                webView.setAnswerListener(choiceListener);
            }
        }
    }

    private void refreshChoiceSelection(){
        // Highlights come from the joined text, so "A,C" selects A and C and clears B and D; no
        // answer clears all four.
        String answerText = answerEntity.getAnswerText();
        if(TextUtils.isEmpty(answerText)){
            choiceATextView.setSelected(false);
            choiceBTextView.setSelected(false);
            choiceCTextView.setSelected(false);
            choiceDTextView.setSelected(false);
        }else{
            choiceATextView.setSelected(answerText.contains("A"));
            choiceBTextView.setSelected(answerText.contains("B"));
            choiceCTextView.setSelected(answerText.contains("C"));
            choiceDTextView.setSelected(answerText.contains("D"));
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Applies only once a web view has been created by addQuestionContent.
        if(webView != null){
            webView.fixX5Bug();
        }
    }

    @Override
    protected void onQuestionLoaded() {
        // Looks up this position's entity in whichever of the two pager activities hosts the page;
        // it is needed before rendering so the HTML can show current selections.
        if(getActivity() instanceof PortraitExamPagerActivity){
            answerEntity = ((PortraitExamPagerActivity)getActivity()).getTimuAnswerEntity(position);
        }else{
            answerEntity = ((TimuTikuPagerActivity)getActivity()).getTimuAnswerEntity(position);
        }
        html = TimuTemplateRenderer.renderQuestion(getContext(),true, timuStatus, timuInfo,answerEntity.getAnswerIndexes());
        // Empty HTML means rendering failed, so the failure state is shown and no content is
        // built.
        if(TextUtils.isEmpty(html)){
            showLoadFailed(true);
        }else{
            stateLayout.setVisibility(View.GONE);
            // Old content is cleared and the previous web view released first, so calling this
            // again rebuilds the page instead of stacking views.
            scrollContentLayout.removeAllViews();
            requestId = -1;

            releaseWebView();

            Context context = getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Question content is added before the answer box so the box appears below it.
            addQuestionContent(context, layoutInflater);
            addBlankAnswerView(context, layoutInflater);

            scrollContentLayout.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.dp_20));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();

        // Nothing is wired unless the activity is an InputLayoutHost that reports its data as
        // loaded.
        InputLayoutHost inputLayoutHost = (InputLayoutHost)getActivity();
        if(inputLayoutHost != null){
            if(inputLayoutHost.isDataLoaded()){
                choiceATextView.setOnClickListener(choiceClickListener);
                choiceBTextView.setOnClickListener(choiceClickListener);
                choiceCTextView.setOnClickListener(choiceClickListener);
                choiceDTextView.setOnClickListener(choiceClickListener);

                if(timuStatus != null){
                    // Options beyond getChoiceNum become INVISIBLE, not GONE, so the row keeps its
                    // layout: with 3 choices, A to C show and D keeps its space.
                    choiceATextView.setVisibility((timuStatus.getChoiceNum() > 0) ? View.VISIBLE : View.INVISIBLE);
                    choiceBTextView.setVisibility(timuStatus.getChoiceNum() > 1 ? View.VISIBLE : View.INVISIBLE);
                    choiceCTextView.setVisibility(timuStatus.getChoiceNum() > 2 ? View.VISIBLE : View.INVISIBLE);
                    choiceDTextView.setVisibility( timuStatus.getChoiceNum() > 3 ? View.VISIBLE : View.INVISIBLE);
                }
                // Without question info the page shows loading and starts a load; otherwise it
                // builds right away from what it already has.
                if(timuInfo == null){
                    showLoading();
                    loadQuestion();
                } else {
                    onQuestionLoaded();
                }
            }
        }
    }
}
