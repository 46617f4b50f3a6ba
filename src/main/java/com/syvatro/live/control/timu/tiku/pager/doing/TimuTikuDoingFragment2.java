/*
 * Shows one exam question on a pager page and records the user's answer while the question is
 * being done. onActivityCreated wires the four choice views, then onTimuReady fetches this
 * position's answer entity from the host activity, renders the question HTML with the saved
 * answer, and rebuilds the scrolling content. That content is a type label, then either a web view
 * with the HTML or a variant picture with native choice buttons, then an editable "my answer" box
 * for fill-in-blank questions. Choice clicks, web view selections and blank input all change the
 * shared answerEntity in place, then ask the host activity to persist the answer for this
 * position.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.imageview.LoadingImageLayout;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.TimuTikuAndImageActivity;
import com.syvatro.live.control.timu.tiku.pager.BlankAnswerInputListener;
import com.syvatro.live.control.timu.tiku.pager.ExamPagerHost;
import com.syvatro.live.control.timu.tiku.pager.PortraitExamPagerActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment2;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.KeyboardWatcher;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;

public class TimuTikuDoingFragment2 extends TimuTikuBaseFragment2 {
    /**
     * 当前题目的作答详情
     */
    private TimuAnswerEntity answerEntity;

    /**
     * Views are bound before the host check, so the view fields exist even when this returns early
     * because the activity is detached or its data has not loaded yet.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();

        ExamPagerHost activity = (ExamPagerHost) getActivity();
        if (activity == null || !activity.isDataLoaded()) {
            return;
        }

        choiceAView.setOnClickListener(choiceClickListener);
        choiceBView.setOnClickListener(choiceClickListener);
        choiceCView.setOnClickListener(choiceClickListener);
        choiceDView.setOnClickListener(choiceClickListener);

        // A choice view is shown only while getChoiceNum() exceeds its index: with 3, A, B and C
        // are visible and D is INVISIBLE. INVISIBLE keeps its space, so the other buttons do not
        // shift.
        if (timuStatus != null) {
            choiceAView.setVisibility(timuStatus.getChoiceNum() > 0 ? View.VISIBLE : View.INVISIBLE);
            choiceBView.setVisibility(timuStatus.getChoiceNum() > 1 ? View.VISIBLE : View.INVISIBLE);
            choiceCView.setVisibility(timuStatus.getChoiceNum() > 2 ? View.VISIBLE : View.INVISIBLE);
            choiceDView.setVisibility(timuStatus.getChoiceNum() > 3 ? View.VISIBLE : View.INVISIBLE);
        }

        // 获取 html 显示的内容
        if (timuInfo == null) {
            // With no question info yet, a loading state is shown and the question is requested.
            // Otherwise the question already held is rendered straight away.
            showLoading();
            requestQuestion();
        } else {
            onTimuReady();
        }
    }

    /**
     * Hosts other than PortraitExamPagerActivity are cast to TimuTikuAndImageActivity, so this
     * fragment only works inside one of those two activities. Every listener below dereferences
     * answerEntity, so they rely on this method having run first.
     */
    @Override
    protected void onTimuReady() {
        // 获取当前题目的作答详情
        if (getActivity() instanceof PortraitExamPagerActivity) {
            answerEntity = ((PortraitExamPagerActivity) getActivity()).getTimuAnswerEntity(position);
        } else {
            answerEntity = ((TimuTikuAndImageActivity) getActivity()).getTimuAnswerEntity(position);
        }

        // The saved answer content is passed in so the rendered HTML reflects what the user
        // already answered. An empty result shows the failure state and returns before any old
        // content is removed.
        extraLabel = TimuTemplateRenderer.renderQuestion(getContext(), true,
                timuStatus, timuInfo, answerEntity.getAnswerContent());

        if (TextUtils.isEmpty(extraLabel)) {
            showLoadFailed(true);
            return;
        }

        // The VdsAgent call mirrors the visibility change to the analytics instrumentation; it is
        // repeated wherever a view is hidden or shown this way.
        stateLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
        // Clearing the container and resetting lastState lets this method run again without
        // stacking duplicate views.
        scrollContentLayout.removeAllViews();
        lastState = -1;

        // Any previous web view is released before addQuestionContent inflates a new one.
        releaseWebView();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The order matters: the question goes first, so the blank answer box sits below it.
        addQuestionContent(context, inflater);
        addBlankMyAnswerView(context,inflater);
        scrollContentLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }

    private void addQuestionContent(Context context, LayoutInflater inflater) {
        TextView questionTypeView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, scrollContentLayout, false);
        scrollContentLayout.addView(questionTypeView);
        ((LinearLayout.LayoutParams) questionTypeView.getLayoutParams()).setMargins(contentPadding, DensityUtils.dpToPx(context, 6f), contentPadding, DensityUtils.dpToPx(context, 3f));
        // lastState records the kind of item added last; 5 marks the type label and is read when
        // the web view's top margin is set.
        lastState = 5;
        questionTypeView.setVisibility(View.VISIBLE);
        // Types 9 and 37 are labelled single-choice, 12 fill-in-blank and 13 multiple-choice. Any
        // other type leaves the label INVISIBLE, so it still takes its space.
        switch (timuStatus.getQuestionType()) {
            case 9:
            case 37:
                questionTypeView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                questionTypeView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                questionTypeView.setText("单选题");
                break;
            case 12:
                questionTypeView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
                questionTypeView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                questionTypeView.setText("填空题");
                break;
            case 13:
                questionTypeView.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
                questionTypeView.setTextColor(getResources().getColor(R.color.color_00C55D));
                questionTypeView.setText("多选题");
                break;
            default:
                questionTypeView.setVisibility(View.INVISIBLE);
                break;
        }

        // The web view is always inflated and assigned, even when the picture branch does not add
        // it, so releaseWebView2 has an instance to release.
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        // 变式题 and 图片题 显示逻辑
        boolean isVariationOrPicture = showPicture && timuStatus.getChangeImgBean() != null;
        if (isVariationOrPicture) {
            tipsView.hide();
            // With an image URL present, the native choice row is shown for every type except 12,
            // where answers are typed instead.
            if (!TextUtils.isEmpty(timuStatus.getChangeImgBean().getUrl())) {
                if (timuStatus.getQuestionType() != 12){
                    choiceLayout.setVisibility(View.VISIBLE);
                }else {
                    choiceLayout.setVisibility(View.GONE);
                }
                LoadingImageLayout imageLayout = (LoadingImageLayout) inflater.inflate(R.layout.live_timu_item_image, scrollContentLayout, false);
                scrollContentLayout.addView(imageLayout);
                ((LinearLayout.LayoutParams) imageLayout.getLayoutParams()).setMargins(contentPadding, 0, contentPadding, dimen68);
                // The height ratio comes from the bean's width-to-height value, and the image is
                // loaded at the full screen width.
                imageLayout.getImageView().setHeightRatio(timuStatus.getChangeImgBean().widthDividerHeightOnLandscape());
                imageLayout.loadImage(ImageLoader.with(this), timuStatus.getChangeImgBean().getUrl(), DensityUtils.getScreenWidth(context));
                // Tapping the image opens the previewer on a one-item list at index 0.
                imageLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ArrayList<String> previewList = new ArrayList<>();
                        previewList.add(timuStatus.getChangeImgBean().getUrl());
                        TimuImagesPreviewActivity.start(getActivity(), previewList, 0);
                    }
                });
                // In this branch choices are native views, so their selected states are synced
                // from the saved answer right away.
                updateChoiceSelection();
            }else {
                // An empty URL shows the failure layout and hides the whole scroll content instead
                // of an image.
                failLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(failLayout, View.VISIBLE);
                scrollContentLayout.setVisibility(View.GONE);
            }
        } else {
            // In the HTML path the native choice row is hidden. For choice questions, selection
            // happens inside the page and comes back through webViewListener.
            choiceLayout.setVisibility(View.GONE);
            scrollContentLayout.addView(webView);
            ((LinearLayout.LayoutParams) webView.getLayoutParams()).setMargins(0, 5==lastState?0:DensityUtils.dpToPx(context, 20f), 0, 0);
            lastState = 4;
            webView.loadContent(extraLabel);
            if (timuStatus.isChoice()) {
                webView.setWebImageListener(webViewListener);
            }
        }
    }

    private void addBlankMyAnswerView(Context context, LayoutInflater inflater) {
        // Only questions reporting isChoiceFillSpace get the "my answer" block; for all others
        // nothing is added.
        if (!timuStatus.isChoiceFillSpace()) {
            // 说明不是填空题，都隐藏此答案
            return;
        }

        View flagTipsView = inflater.inflate(R.layout.timu_item_flag_tips, scrollContentLayout, false);
        scrollContentLayout.addView(flagTipsView);
        LinearLayout.LayoutParams flagTipsLayoutParam = (LinearLayout.LayoutParams) flagTipsView.getLayoutParams();
        // The label sits 36dp below the question and the answer box 16dp below the label.
        flagTipsLayoutParam.setMargins(contentPadding, DensityUtils.dpToPx(context, 36), contentPadding, 0);
        lastState = 1;
        ((TextView) flagTipsView.findViewById(R.id.flag_text)).setText("我的答案：");

        View myAnswerView = inflater.inflate(R.layout.timu_item_type_blank_my_answer, scrollContentLayout, false);
        scrollContentLayout.addView(myAnswerView);
        LinearLayout.LayoutParams myAnswerlayoutParams = (LinearLayout.LayoutParams) myAnswerView.getLayoutParams();
        myAnswerlayoutParams.setMargins(contentPadding, DensityUtils.dpToPx(context, 16), contentPadding, 0);

        final ImageView emptyImage = myAnswerView.findViewById(R.id.empty_image);
        final TextView myAnswerText = myAnswerView.findViewById(R.id.my_answer_textview);

        // Only the first blank answer, at index 0, is shown. An empty answer gets the empty
        // background and a visible placeholder image.
        if (answerEntity.isBlankEmpty()) {
            myAnswerView.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);

            emptyImage.setVisibility(View.VISIBLE);
            myAnswerText.setText(null);
        } else {
            // 答案不为空，将答案设置到myAnswerText控件上
            myAnswerView.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
            emptyImage.setVisibility(View.GONE);
            myAnswerText.setText(answerEntity.getBlankAnswers().get(0));
            myAnswerText.setSelected(false);
        }

        // The same shared listener serves the box; it finds its child views through the clicked
        // view.
        myAnswerView.setOnClickListener(blankAnswerClickListener);
    }

    /**
     * After the base release, this fragment's own web view is released too, if one was inflated.
     */
    @Override
    public void releaseWebView2() {
        super.releaseWebView2();
        if (webView != null) {
            webView.release();
        }
    }

    /**
     * onImagesLoaded carries the choices selected inside the web page. They are ignored once the
     * fragment is inactive; otherwise they replace the saved choices and are persisted for this
     * position.
     */
    private BaseWebView.WebImageListener webViewListener = new BaseWebView.WebImageListener() {
        @Override
        public void onImagesLoaded(ArrayList<String> selectedList) {
            if (!isFragmentActive()) {
                return;
            }
            answerEntity.setChoices(selectedList);
            if (getActivity() instanceof PortraitExamPagerActivity) {
                ((PortraitExamPagerActivity) getActivity()).updateChoiceAnswerPreferences(position);
            } else {
                ((TimuTikuAndImageActivity) getActivity()).updateChoiceAnswerPreferences(position);
            }
        }

        @Override
        public void onLoadStart() {
            // do nothing
        }

        @Override
        public void onLoadEnd() {
            // do nothing
        }
    };

    private SingleClickListener blankAnswerClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(final View v) {
            // v is the answer box. Its text is marked selected and the box is disabled, so a
            // second tap cannot open another input while this one is pending. The input is
            // prefilled with the first blank answer, or with "" when empty.
            final ExamPagerHost activity = (ExamPagerHost) getActivity();
            if (activity == null) {
                return;
            }
            final ImageView emptyImage = v.findViewById(R.id.empty_image);
            final TextView myAnswerText = v.findViewById(R.id.my_answer_textview);
            myAnswerText.setSelected(true);
            v.setEnabled(false);
            activity.showInputLayout(answerEntity.isBlankEmpty() ? "" : answerEntity.getBlankAnswers().get(0), new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Scrolling to the bottom on every edit keeps the answer box in view above the
                    // input layout.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, new BlankAnswerInputListener() {
                @Override
                public void onBlankAnswerInput(String input) {
                    // The input always goes into slot 0. An empty list gets it appended, otherwise
                    // it replaces the entry: [] with "x" becomes [x], and [a] with "b" becomes
                    // [b].
                    if (answerEntity.getBlankAnswers().isEmpty()) {
                        answerEntity.getBlankAnswers().add(input);
                    } else {
                        answerEntity.getBlankAnswers().set(0, input);
                    }
                    // Typed text can be empty, so the empty look is restored by fading the
                    // placeholder image back in.
                    if (TextUtils.isEmpty(input)) {
                        // 显示空状态
                        v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_empty);
                        ViewAnimUtil.fadeIn(getContext(), emptyImage);
                    } else {
                        // 显示非空状态
                        v.setBackgroundResource(R.drawable.bg_timu_pager_blank_my_answer_not_empty);
                        ViewAnimUtil.fadeOut(getContext(), emptyImage);
                    }
                    // The box is re-enabled and unselected, shows the new text, and the host
                    // persists the blank answer for this position.
                    myAnswerText.setSelected(false);
                    v.setEnabled(true);
                    myAnswerText.setText(input);
                    if (getActivity() instanceof PortraitExamPagerActivity) {
                        ((PortraitExamPagerActivity) getActivity()).updateBlankAnswerPreferences(position);
                    } else {
                        ((TimuTikuAndImageActivity) getActivity()).updateBlankAnswerPreferences(position);
                    }
                }
            }, new KeyboardWatcher.KeyboardHeightListener() {
                @Override
                public void onKeyboardShow(int popHeight, int spaceHeight, int keyboardHeight) {
                    LogUtils.logInfo("TimuTikuDoingFragment","onShow key");
                    // The scroll is posted so it runs after layout reflects the keyboard. Activity
                    // is rechecked inside because the runnable may run after the fragment is
                    // detached.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFragmentActive()) {
                                return;
                            }
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }

                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    LogUtils.logInfo("TimuTikuDoingFragment","onHide key");
                }
            });
        }
    };

    /**
     * 选择或去除选项
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is reported to the instrumentation agent before any handling.
            VdsAgent.onClick(this, v);
            // 填空题不处理选项点击
            if (timuStatus.getQuestionType() == 12) {
                return;
            }
            // The saved answer string is rebuilt into a list of its letters only, so "A,C" becomes
            // [A, C]. A null or empty string gives an empty list.
            ArrayList<String> choices = new ArrayList<>();
            String savedChoices = answerEntity.getChoiceAnswer();
            if (!TextUtils.isEmpty(savedChoices)) {
                for (char c : savedChoices.toCharArray()) {
                    if (Character.isLetter(c)) {
                        choices.add(String.valueOf(c));
                    }
                }
            }
            // For type 13 each tap toggles one letter, judged by whether the saved string contains
            // it: with "AC" saved, tapping C gives [A] and tapping B gives [A, B, C] after
            // sorting. A view that is not A, B or C counts as D.
            if (timuStatus.getQuestionType() == 13) {
                if (v == choiceAView) {
                    if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("A")) {
                        choices.remove("A");
                    } else {
                        choices.add("A");
                    }
                } else if (v == choiceBView) {
                    if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("B")) {
                        choices.remove("B");
                    } else {
                        choices.add("B");
                    }
                } else if (v == choiceCView) {
                    if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("C")) {
                        choices.remove("C");
                    } else {
                        choices.add("C");
                    }
                } else {
                    if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("D")) {
                        choices.remove("D");
                    } else {
                        choices.add("D");
                    }
                }
            } else if (timuStatus.getQuestionType() == 9 || timuStatus.getQuestionType() == 37) {
                // Single-choice keeps at most one letter: tapping the letter already saved clears
                // it, and any other letter replaces it. With "B" saved, tapping B gives [] and
                // tapping A gives [A]. For any other question type the list is saved back
                // unchanged.
                String choiceName;
                if (v == choiceAView) {
                    choiceName = "A";
                } else if (v == choiceBView) {
                    choiceName = "B";
                } else if (v == choiceCView) {
                    choiceName = "C";
                } else {
                    choiceName = "D";
                }
                if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().equals(choiceName)) {
                    // 取消已经选择的选项
                    choices.remove(choiceName);
                } else {
                    choices.clear();
                    choices.add(choiceName);
                }
            }
            // 将选中的选项排序
            Collections.sort(choices);
            // 更新答案详情
            answerEntity.setChoices(choices);
            // 更新选项选中状态
            updateChoiceSelection();
            // After the sorted list is stored and the buttons are refreshed, the host persists the
            // choice answer for this position.
            if (getActivity() instanceof PortraitExamPagerActivity) {
                ((PortraitExamPagerActivity) getActivity()).updateChoiceAnswerPreferences(position);
            } else {
                ((TimuTikuAndImageActivity) getActivity()).updateChoiceAnswerPreferences(position);
            }
        }
    };

    /**
     * 更新选项选中状态
     */
    private void updateChoiceSelection() {
        // Each button is selected when the saved string contains its letter. A null or empty
        // answer clears all four.
        String choices = answerEntity.getChoiceAnswer();
        if (TextUtils.isEmpty(choices)) {
            choiceAView.setSelected(false);
            choiceBView.setSelected(false);
            choiceCView.setSelected(false);
            choiceDView.setSelected(false);
        } else {
            choiceAView.setSelected(choices.contains("A"));
            choiceBView.setSelected(choices.contains("B"));
            choiceCView.setSelected(choices.contains("C"));
            choiceDView.setSelected(choices.contains("D"));
        }
    }

}
