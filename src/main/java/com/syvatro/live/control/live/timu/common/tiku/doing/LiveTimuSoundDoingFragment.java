/*
 * Shows one spoken-answer question as HTML in a web view inside a scrolling layout, and forwards
 * options picked on that page to the parent fragment under this question's position.
 * onActivityCreated waits until the parent reports its data loaded, then either fetches the
 * subject or goes straight to onDataReady. onDataReady renders the subject into subtitle and
 * rebuilds the web view. A SubjectDetailHolder event for the same question id re-renders subtitle
 * from the detail and reloads the current web view, so subtitle holds the HTML that addWebView
 * loads next.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.syvatro.live.holder.SubjectDetailHolder;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.tiku.LiveTimuSoundBaseFragment;
import com.syvatro.live.control.live.timu.soundevaluation.LiveSoundFragment;
import com.syvatro.live.control.timu.TimuTemplateRenderer;

import java.util.ArrayList;

public class LiveTimuSoundDoingFragment extends LiveTimuSoundBaseFragment {

    private QuestionAnswer2 answerData;
    private BaseWebView.AnswerListener webViewCallback = new BaseWebView.AnswerListener() {
        @Override
        public void onOptionsClicked(ArrayList<String> answers) {
            // Clicks that arrive after the fragment stops being active are dropped. Otherwise the
            // answers are stored first, and the stored list, not the raw one, goes to the parent.
            if(!isActive()) return;
            answerData.setAnswers(answers);
            ((LiveTimuParentCallback)getParentFragment()).setImageAnswers(position, answerData.getAnswers());
        }

        @Override
        public void onAnalyzeClicked() {

        }
    };

    private void addWebView(Context context) {
        webView = new BaseWebView(getContext().getApplicationContext());
        scrollContentLayout.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // The params are read back after addView so that the left margin of safeInsetLeft lands on
        // the params the layout actually uses. The other margins stay zero.
        lp.setMargins(safeInsetLeft,0,0,0);

        currentIndex = 2;
        webView.loadHtml(subtitle);
        setupImageClick();
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(SubjectDetailHolder.class, new rx.functions.Action1<SubjectDetailHolder>() {
            @Override
            public void call(SubjectDetailHolder event) {
                // Only details whose question id matches this question's apply. A zero id
                // never matches. A null detail falls back to the plain subject rendering.
                if(subjectBean != null && event.questionId != 0 && event.questionId == subjectBean.getQuestion_id()){
                    if(event.detail != null){
                        subtitle = TimuTemplateRenderer.renderOralDetailAnswer(getContext(), event.detail);
                        if(webView != null){
                            webView.loadHtml(subtitle);
                        }
                    } else {
                        subtitle = TimuTemplateRenderer.renderOralSubjectAnswer(getContext(), subjectBean);
                        if(webView != null) {
                            webView.loadHtml(subtitle);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDataReady(){
        if(getParentFragment() instanceof LiveSoundFragment){
            ((LiveSoundFragment)getParentFragment()).addGroupVoices(subjectBean, isLast, position, loadFailed);
            // The flag is handed to the parent once and then cleared, so the next call passes
            // false unless it is set again.
            loadFailed = false;
        }
        // A subject with no items stops here, after the parent already has its voices, so no web
        // view is built.
        if(subjectBean.getQuestion_items().isEmpty()) return;
        subtitle = TimuTemplateRenderer.renderOralSubjectAnswer(getContext(), subjectBean);
        // The old web view is released and removed before a new one is added, so repeated data
        // loads never stack web views.
        releaseWebView();
        scrollContentLayout.removeAllViews();
        currentIndex = -1;
        addWebView(getContext());
        initScrollListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();

        LiveTimuParentCallback callback = (LiveTimuParentCallback) getParentFragment();

        // With no activity or with parent data not yet loaded, nothing is shown. A parent that is
        // not a LiveTimuParentCallback makes the cast above throw.
        if(getActivity() == null || callback == null || !callback.isDataLoaded()) {
            return;
        }

        if (subjectBean == null) {
            showLoading();
            loadSubjectData();
        } else {
            onDataReady();
        }
    }

}
