/*
 * Fetches and displays the answer result of a spoken question in a web view, with a loading
 * animation, a retry tip, a back button and a rule dialog. loadOralResult requests the answer
 * record. On success, loadResultDetail downloads the first item record's result JSON, attaches it
 * to that record, renders HTML through TimuTemplateRenderer and shows it. A failure at either step
 * calls showLoadFailed, whose button repeats loadOralResult with the same ids. Both requests are
 * stored as subscriptions and unsubscribed when the view is detached from the window.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultDetailBean;
import com.syvatro.live.util.CommonRuleDiglog;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuSpokenResultView extends FrameLayout {

    private GifTipsView gifTipsView;

    private CommonTipsView tipsView;

    private TextView titleView;

    private ImageView backImage;

    private BaseWebView resultWebView;

    private CommonRuleDiglog ruleDialog;

    /**
     * Replaced on each loadOralResult call, so only the latest record request is held.
     */
    private BaseSubscriber resultSubscription;

    /**
     * Likewise holds only the latest result JSON download started by loadResultDetail.
     */
    private BaseSubscriber resultJsonSubscription;

    public TimuSpokenResultView(@NonNull Context context) {
        super(context);
        // initView can use listener fields declared further down because all field initializers
        // run before any constructor body.
        initView(context);
    }

    public TimuSpokenResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimuSpokenResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private OnBackClickListener listener;

    /**
     * Given to the web view in initView; a tap on its analysis entry opens the rule dialog.
     */
    private BaseWebView.AnswerListener webViewListener = new BaseWebView.AnswerListener() {
        @Override
        public void onAnalyzeClicked() {
            showRuleDialog();
        }

        @Override
        public void onOptionsClicked(ArrayList<String> options) {

        }
    };

    /**
     * 加载口语题详情
     * @param questionId 问题id
     * @param recordId 记录id
     */
    public void loadOralResult(final String questionId, final String recordId){
        // Does nothing while the web view is missing. Showing the loading animation first also
        // hides any earlier retry tip. The API takes recordId before questionId.
        if(resultWebView != null) {
            hideLoadFailed();
            resultSubscription = HttpManager.subscribeWith(HttpManager.getInstance()
                    .getMainService()
                    .getTimuApi()
                    .getAfterClassSpokenQuestionRecord(recordId,questionId), new BaseSubscriber<OralResultBean>() {
                @Override
                public void onSuccess(OralResultBean oralResultBean) {
                    loadResultDetail(oralResultBean,questionId,recordId);
                }
                @Override
                public void onFailed(int returnCode, String message, boolean isNetError) {
                    showLoadFailed(questionId, recordId);
                }
            });
        }
    }

    /**
     * 获取口语题答题详情
     */
    private void loadResultDetail(final OralResultBean oralResultBean,final String questionId, final String recordId) {
        // 获取口语题详情
        if(oralResultBean != null && oralResultBean.getQuestion_item_record_list() != null &&
                oralResultBean.getQuestion_item_record_list().size() > 0) {
            // Only the first item record is used. When the bean is null or its list is null or
            // empty, no download is made and the retry view is shown.
            final String resultJsonUrl = oralResultBean.getQuestion_item_record_list().get(0).getResult_json_url();
            // The URL comes from the first item record. The downloaded object is written back onto
            // that record before rendering, so the template receives it as part of oralResultBean.
            resultJsonSubscription = HttpManager.subscribeWith(HttpManager.getInstance()
                    .getMainService()
                    .getOssService()
                    .getFromUrl(resultJsonUrl), new BaseSubscriber<Object>() {
                @Override
                public void onSuccess(Object json) {
                    // The record list is checked again inside the asynchronous callback before it
                    // is used.
                    if (oralResultBean != null && oralResultBean.getQuestion_item_record_list() != null &&
                            oralResultBean.getQuestion_item_record_list().size() > 0) {
                        oralResultBean.getQuestion_item_record_list().get(0).setResult_json(json);
                        resultWebView.loadHtml(TimuTemplateRenderer.renderOralQuestionDetails(getContext(), oralResultBean));
                        showResult();
                    }
                }
                @Override
                public void onFailed(int returnCode, String message, boolean isNetError) {
                    showLoadFailed(questionId, recordId);
                }
            });
        } else {
            showLoadFailed(questionId, recordId);
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_timu_spoken_result, this, true);
        backImage = findViewById(R.id.title_left_image);
        titleView = findViewById(R.id.tv_spoken_title);
        resultWebView = findViewById(R.id.spoen_web_result);
        gifTipsView = findViewById(R.id.gifTipsView);
        tipsView = findViewById(R.id.common_tips_view);
        resultWebView.setAnswerListener(webViewListener);
        bindEvents();
    }

    private void bindEvents(){
        backImage.setOnClickListener(backClickListener);
    }

    private void showLoadFailed(final String questionId,final String recordId) {
        // INVISIBLE rather than GONE keeps the web view's layout space while the tip is shown.
        resultWebView.setVisibility(INVISIBLE);
        gifTipsView.hide();
        tipsView.setVisibility(VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net,
                getContext().getString(R.string.load_failed_and_click_refresh),
                getContext().getString(R.string.tips_onClick_refresh));
        // A new click listener is set on every failure, so the retry uses the ids of the request
        // that failed.
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideLoadFailed();
                loadOralResult(questionId,recordId);
            }
        });
    }

    private void hideLoadFailed() {
        // Shows the loading animation and hides the tip. loadOralResult calls this too, so a retry
        // from the button runs it twice.
        gifTipsView.showLoadingNow(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(GONE);
    }

    private void showRuleDialog() {
        // A second request while the dialog is open does nothing; otherwise a new dialog is
        // created each time.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            return;
        }
        ruleDialog = new CommonRuleDiglog(getContext());
        ruleDialog.show();
    }

    private void showResult() {
        // Null-checks each view before switching to the result state: web view visible, loading
        // animation and tip hidden.
        if(resultWebView != null) {
            resultWebView.setVisibility(VISIBLE);
        }
        if(gifTipsView != null) {
            gifTipsView.hide();
        }
        if(tipsView != null) {
            tipsView.setVisibility(GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title){
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置返回按钮监听
     */
    public void setOnBackClickListener(OnBackClickListener listener){
        this.listener = listener;
    }

    private DebouncedClickListener backClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // Only a click on the back image, with a listener set, is passed on.
            if(v == backImage && listener != null){
                listener.onBackClick();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribes both stored requests after detaching, then switches the views to the result
        // state.
        if(resultSubscription != null){
            resultSubscription.unsubscribe();
        }
        if(resultJsonSubscription != null) {
            resultJsonSubscription.unsubscribe();
        }
        showResult();
    }

    /**
     * 返回按钮点击接口
     */
    public interface OnBackClickListener{
        void onBackClick();
    }
}
