/*
 * Shows a post-lesson rating panel inside LiveActivity, loads the lesson's settlement data, and
 * submits a 1–5 star rating with an optional remark. The factory stores the arguments.
 * onActivityCreated then sets full-screen flags and calls initViews, which binds views and
 * listeners, starts keyboard tracking and calls loadData to fetch the settlement. The settlement
 * reply stamps startTime and may reveal the unfinished-homework tip. The star listener keeps
 * starLevel, and submitEvaluate reads it. After a successful submit, unfinished homework swaps the
 * card for a reward view whose countdown is measured from startTime; otherwise the fragment hides
 * itself.
 */
package com.syvatro.live.control.live.after_class_evaluate;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.widget.EvaluateView;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.SubmitEvaluate;
import com.syvatro.live.domain.live.settlement.SettlementResp;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightListener;
import com.syvatro.xhwx.comm.keyboard.KeyboardHeightProvider;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.Locale;

/**
 * @Description: 下课后评价组件 改版
 */

public class AfterClassEvaluateFragment2 extends BaseFragment implements KeyboardHeightListener {

    private FrameLayout rootLayout;
    private CardView contentCard; // 评价卡片

    private View closeButton; // 关闭按钮
    private EvaluateView rateView; // 评价星星
    private TextView rateText; // 评级文本
    private TextView remarkText; // 评论文本框
    private TextView submitButton; // 提交按钮

    /**
     * Cancelled in onDestroyView so a running countdown stops ticking once the view is gone.
     */
    private CountDownTextView countdownText; // 倒计时
    private LinearLayout tipLayout; // 未完成作业提示
    private LinearLayout rewardCountdownLayout; // 奖励倒计时入口
    private Group contentGroup;
    private GifTipsView gifTipsView;
    private ConstraintLayout rewardView; // 领奖励ui
    private TextView rewardNumText; // 可领奖励文本

    private LinearLayout inputLayout; // 输入框布局
    private TextView editText;  // 输入文本框
    private TextView confirmButton; // 输入确定按钮

    private KeyboardHeightProvider keyboardHelper;  // 键盘高度监听器
    /**
     * Both request handles are cancelled before being reissued and again in onDestroyView, so at
     * most one settlement request and one submit request are live at a time.
     */
    private RequestCallback settlementCall; // 获取课后评价数据回调
    private RequestCallback submitCall; // 提交评价回调

    /**
     * 0 means no stars chosen, and submitEvaluate refuses to send while it is 0; values 1–5 come
     * only from the rate methods.
     */
    private int starLevel = 0;  // 星星评级
    private boolean isLiveEnd;
    private String lessonId; // 当前课id
    private String curriculumId; // 当前课表id
    /**
     * Stays null until the settlement request succeeds; the tip check, the submit-success branch
     * and updateRewardCountdown all read it.
     */
    private SettlementResp settlement;  // 下课后评级数据
    private String templateUrl; // 模板oss地址
    /**
     * Epoch seconds captured when settlement data arrives; updateRewardCountdown subtracts it from
     * the current time to get the elapsed seconds.
     */
    private int startTime;  // 计時起始时间戳

    /**
     * Packs the four values under the bundle keys that initViews reads back; is_live_end is read
     * with a default of false.
     */
    public static AfterClassEvaluateFragment2 newInstance(String lessonId, String curriculumId, boolean isLiveEnd, String templateOssUrl){
        AfterClassEvaluateFragment2 fragment = new AfterClassEvaluateFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("lesson_id", lessonId);
        bundle.putString("curriculum_id", curriculumId);
        bundle.putBoolean("is_live_end", isLiveEnd);
        bundle.putString("template_oss_url", templateOssUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A value set here before the view is built is replaced by the argument that initViews reads.
     */
    public void setLiveEnd(boolean liveEnd) {
        isLiveEnd = liveEnd;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_after_class_evaluate2, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super so the window pans instead of resizing when the keyboard opens; the
        // input bar is then lifted by hand in onKeyboardHeightChanged.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = getView();
        // IMMERSIVE_STICKY and the related layout flags need API 19, so older devices keep the
        // default system bars.
        if(Build.VERSION.SDK_INT >= 19){
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        initViews(contentView);
    }

    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.after_class_evaluate_root);
        contentCard = rootView.findViewById(R.id.after_class_evaluate_view);
        closeButton = rootView.findViewById(R.id.after_class_evaluate_close);
        rateView = rootView.findViewById(R.id.after_class_evaluate_rate);
        rateText = rootView.findViewById(R.id.after_class_evaluate_text);
        remarkText = rootView.findViewById(R.id.after_class_evaluate_remark_tv);
        submitButton = rootView.findViewById(R.id.after_class_evaluate_submit);
        tipLayout = rootView.findViewById(R.id.after_class_evaluate_tip);
        contentGroup = rootView.findViewById(R.id.after_class_evaluate_content);
        gifTipsView = rootView.findViewById(R.id.gifTipsView);
        rewardView = rootView.findViewById(R.id.khzy_reward_view);
        rewardNumText = rootView.findViewById(R.id.demand_reward_num);
        rewardCountdownLayout = rootView.findViewById(R.id.ll_reward_countdown);
        countdownText = rootView.findViewById(R.id.time_reward_countdown);
        inputLayout = rootView.findViewById(R.id.after_class_evaluate_input);
        editText = rootView.findViewById(R.id.after_class_evaluate_edit_text);
        confirmButton = rootView.findViewById(R.id.after_class_evaluate_confirm);
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideFragment();
            }
        });
        // A tap on the backdrop first closes an open input bar. It closes the fragment only when
        // the rating card is hidden, which is the reward-view state after a submit.
        rootLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 无效点击，收起输入框
                if(inputLayout.getVisibility() == View.VISIBLE){
                    hideInput();
                }else if(contentCard.getVisibility() != View.VISIBLE){  // 无效点击，关闭页面
                    hideFragment();
                }
            }
        });
        remarkText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showInput();
            }
        });
        submitButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The label decides the action. Only the exact text "重新评价" resets the stars, and
                // any other label, including "重新提交" after a failure, submits again.
                if(submitButton.getText().toString().equals("重新评价")){
                    resetRating();
                }else{
                    submitEvaluate();
                }
            }
        });
        tipLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hideFragment();

                // 跳转到对应的提分作业界面
                if(settlement.getHomework_source() == 0) {
                    TimuImagePagerActivity.start(getActivity(), 5, curriculumId , lessonId, 0, false,false);
                } else {//题库作业
                    TimuTikuPagerActivity.start(getActivity(), 5, "" , lessonId, 0, false,false);
                }
                // The host is cast to LiveActivity and finished after the pager starts, so the
                // live screen does not remain under the homework screen.
                LiveActivity activity = (LiveActivity) AfterClassEvaluateFragment2.this.requireActivity();
                activity.finish();
            }
        });
        rewardCountdownLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the host's homework fragment first, then hides this panel through the same
                // path the close button uses.
                LiveActivity activity = (LiveActivity) AfterClassEvaluateFragment2.this.requireActivity();
                activity.showHomeworkFragment();
                hideFragment();
            }
        });
        confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the trimmed, confirmed text reaches remarkText, which is what
                // submitEvaluate sends; unconfirmed typing in editText is never submitted.
                remarkText.setText(editText.getText().toString().trim());
                hideInput();
            }
        });
        // Positions 1–5 map to the five rate methods; any other position is ignored and leaves
        // starLevel unchanged.
        rateView.setOnChangeListener(position -> {  // 评分星星选择
            switch (position){
                case 1:
                    rateUnsatisfied();
                    break;
                case 2:
                    rateNormal();
                    break;
                case 3:
                    rateOk();
                    break;
                case 4:
                    rateSatisfied();
                    break;
                case 5:
                    rateExcellent();
                    break;
                default:
                    break;
            }
        });
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // 监听键盘收放
        keyboardHelper = new KeyboardHeightProvider((Activity) getContext());
        keyboardHelper.setKeyboardHeightListener(this);
        // The keyboard provider is started 200 ms later through inputLayout's handler rather than
        // during setup.
        inputLayout.postDelayed(() -> startKeyboardListener(), 200);
        lessonId = getArguments().getString("lesson_id");
        curriculumId = getArguments().getString("curriculum_id");
        isLiveEnd = getArguments().getBoolean("is_live_end", false);
        templateUrl = getArguments().getString("template_oss_url");
        loadData(templateUrl);
    }

    private void startKeyboardListener() {
        keyboardHelper.start();
    }

    /**
     * The templateUrl parameter is not read here; the method shows the loading gif and starts the
     * settlement request.
     */
    public void loadData(String templateUrl) {
        showTipsLoading();
        // 请求数据
        requestSettlement();
    }

    // 请求下课后评价数据
    private void requestSettlement() {
        // Cancelling the previous handle first means a repeated loadData replaces, rather than
        // duplicates, an in-flight request.
        KRetrofit.cancel(settlementCall);
        settlementCall = KRetrofit.subscribe(KRetrofit.getInstance().getApiService().getLiveApi().getSettlement(lessonId), new RequestCallback<SettlementResp>() {
            @Override
            public void onSuccess(SettlementResp data) {
                handleSettlement(data);
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean isFromServer) {
                // The reply can arrive after the fragment has left its activity, so no views are
                // touched then; hideTipsLoading still runs on failure so the card is shown without
                // settlement data.
                if (getActivity() == null) {
                    return;
                }
                hideTipsLoading();
            }

            private void handleSettlement(SettlementResp data) {
                if (getActivity() == null) {
                    return;
                }
                startTime = (int) (System.currentTimeMillis() / 1000);
                hideTipsLoading();
                settlement = data;
                // The homework tip appears only when exercises exist and homework is unfinished; a
                // null reply leaves it hidden.
                if(settlement != null && settlement.isExercise_status() && !settlement.isIs_finish_homework()){// 如果有点评且未完成点评，则显示作业提示
                    tipLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        addRequestCallback(settlementCall);
    }

    /**
     * Passes a height of 1, not 0, so onKeyboardHeightChanged takes its positive branch and fades
     * the input bar in with a 1 px bottom margin.
     */
    private void onKeyboardHidden(){
        onKeyboardHeightChanged(1, 0);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A real height report cancels the pending 500 ms fallback from showInput, so the fallback
        // cannot override the measured position.
        inputLayout.removeCallbacks(hideInputRunnable);
        // For example, a reported height of 800 fades the bar from alpha 0 to 1 over 100 ms and
        // sets an 800 px bottom margin so it sits on the keyboard. A height of 0 hides the bar and
        // resets the margin. The orientation argument is not used.
        if (height > 0) {
            inputLayout.animate().alpha(1.0f).setDuration(100).start();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputLayout.getLayoutParams();
            params.setMargins(0, 0, 0, height);
            inputLayout.setLayoutParams(params);
        } else {
            inputLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            inputLayout.setLayoutParams(params);
        }
    }

    // 键盘高度未回调时，按高度1显示输入框
    Runnable hideInputRunnable = new Runnable() {
        @Override
        public void run() {
            onKeyboardHidden();
        }
    };

    /**
     * The bar starts fully transparent, and it becomes visible only when a keyboard height arrives
     * or the fallback runs.
     */
    private void showInput(){
        inputLayout.setAlpha(0.0f);
        inputLayout.setVisibility(View.VISIBLE);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtils.showKeyboard(getContext(), editText);
        inputLayout.postDelayed(hideInputRunnable, 500);
    }

    /**
     * The bar is hidden at once. A later zero-height report from the provider also resets its
     * bottom margin.
     */
    private void hideInput(){
        KeyboardUtils.hideKeyboard(getContext(), editText);
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * The elapsed seconds are compared with each countdown point in list order, and the first
     * entry whose countdown is not yet exceeded wins. For example, with points (60 s, 20) and (300
     * s, 10) and 100 s elapsed, the first entry fails, the second gives point 10 and 200 s
     * remaining. With no match, or a matching point of 0, the fallback branch shows the text with
     * a fixed 10.
     */
    private void updateRewardCountdown() {
        long time = (System.currentTimeMillis() / 1000) - startTime;
        int point = 0;
        long countdown = 0;
        // 计算奖励点
        for (int i = 0; i < settlement.getCountdown_point_list().size(); i++) {
            SettlementResp.CountdownPointListBean item = settlement.getCountdown_point_list().get(i);
            if (time <= item.getCountdown()) {
                point = item.getPoint();
                countdown = item.getCountdown() - time;
                break;
            }
        }

        // In this branch rewardView's visibility is not set here; handleSubmitSuccess makes it
        // visible before calling this method.
        if (point > 0) {// 时间内，看点作业计时
            startCountdown(countdown);
            rewardNumText.setText(String.format("你还有出堂诊断未做，答题\n最高可获得%d颗灵晶哦~", point));
        } else {//不在奖励时间内，仅弹过时框
            countdownText.setVisibility(View.GONE);
            countdownText.setText("");
            rewardNumText.setText(String.format("你还有出堂诊断未做，答题\n最高可获得%d颗灵晶哦~", 10));
            rewardView.setVisibility(View.VISIBLE);
        }
    }

    // 计时
    private void startCountdown(long countdown) {
        // The remaining seconds are converted to milliseconds and ticked once per second. Each
        // tick renders the whole seconds left, and the view hides itself when the countdown ends.
        countdownText.setVisibility(View.VISIBLE);
        countdownText.start(countdown * 1000, 1000, new CountDownTextView.CountDownCallback() {
            @Override
            public void onTick(CountDownTextView countDownTv, long millis) {
                countDownTv.setText(formatCountdown((int) (millis / 1000)));
            }

            @Override
            public void onFinish(CountDownTextView countDownTv) {
                countDownTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, and drops leading zero units. For
     * example, 90061 gives "倒计时1天 01:01:01", 3725 gives "倒计时 01:02:05" and 65 gives "倒计时 01:05".
     * Locale.US keeps the digits ASCII.
     */
    private String formatCountdown(int second) {
        int s = second % 60;
        int m = second % 3600 / 60;
        int h = second % 86400 / 3600;
        int d = second / 86400;
        if (d > 0) {
            return String.format(Locale.US, "倒计时%d天 %02d:%02d:%02d", d, h, m, s);
        }
        if (h > 0) {
            return String.format(Locale.US, "倒计时 %02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "倒计时 %02d:%02d", m, s);
    }


    /**
     * Hides the rating content behind the loading gif; each VdsAgent call reports the same
     * visibility change to the GrowingIO SDK.
     */
    private void showTipsLoading() {
        gifTipsView.setVisibility(View.VISIBLE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
        contentGroup.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentGroup, View.GONE);
    }

    private void hideTipsLoading() {
        gifTipsView.hideGif();
        contentGroup.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentGroup, View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stops keyboard tracking, the countdown and both requests before the views are released,
        // so no callback writes to discarded views.
        keyboardHelper.close();
        countdownText.cancel();
        KRetrofit.cancel(settlementCall);
        KRetrofit.cancel(submitCall);
        super.onDestroyView();
    }

    /**
     * The fragment is hidden, not removed, so its fields and view state survive for a later show.
     * commitNow applies the hide synchronously with the exit animation before the host is told
     * through hideAfterClassEvaluateFragment(true).
     */
    private void hideFragment(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.live_exercise_out);
        transaction.hide(this);
        transaction.commitNow();
        ((LiveActivity) getActivity()).hideAfterClassEvaluateFragment(true);
    }

    /**
     * Returns starLevel to 0 so submitEvaluate rejects the next submit until a star is chosen
     * again, and restores the grey prompt.
     */
    private void resetRating() {
        rateView.setRating(0);
        starLevel = 0;
        rateText.setText("给个五星好评吧～");
        rateText.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
    }

    /**
     * Each of the five rate methods follows this pattern. It does nothing when its level is
     * already selected; otherwise it sets the stars, starLevel, the label and the orange colour.
     */
    private void rateUnsatisfied(){
        if(starLevel != 1) {
            rateView.setRating(1);
            starLevel = 1;
            rateText.setText("不满意");
            rateText.setTextColor(getContext().getResources().getColor(R.color.color_FF9D2B));
        }
    }

    private void rateNormal(){
        if(starLevel != 2) {
            rateView.setRating(2);
            starLevel = 2;
            rateText.setText("一般般");
            rateText.setTextColor(getContext().getResources().getColor(R.color.color_FF9D2B));
        }
    }

    private void rateOk(){
        if(starLevel != 3) {
            rateView.setRating(3);
            starLevel = 3;
            rateText.setText("还不错");
            rateText.setTextColor(getContext().getResources().getColor(R.color.color_FF9D2B));
        }
    }

    private void rateSatisfied(){
        if(starLevel != 4) {
            rateView.setRating(4);
            starLevel = 4;
            rateText.setText("很满意");
            rateText.setTextColor(getContext().getResources().getColor(R.color.color_FF9D2B));
        }
    }

    private void rateExcellent(){
        if(starLevel != 5) {
            rateView.setRating(5);
            starLevel = 5;
            rateText.setText("超级赞，无可挑剔");
            rateText.setTextColor(getContext().getResources().getColor(R.color.color_FF9D2B));
        }
    }

    /**
     * Validates, locks the button, and sends the lesson id, remark and doubled star count. An
     * empty remark is allowed, because only the sensitive-word check can block the text.
     */
    private void submitEvaluate(){
        // 校验评分和评论内容
        if(starLevel == 0){
            ToastUtils.show((CharSequence) "请完善评价内容", (Integer) null, 0, 1);
            return;
        }
        // The remark comes from remarkText, so only text confirmed through the input bar is
        // checked and sent.
        final String remark = remarkText.getText().toString();
        if(SensitiveWordManager.getInstance().containsSensitiveWord(remark, "comment")){
            ToastUtils.show((CharSequence) "评论包含违规内容，请修改", (Integer) null, 0, 2);
            return;
        }
        // The button stays unclickable while the request is in flight; both callbacks restore
        // clickability.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.after_classevaluate_submiting_bg);
        submitButton.setText("提交中");
        final SubmitEvaluate params = new SubmitEvaluate();
        params.setLesson_id(lessonId);
        params.setConclusion(remark);
        // The star count is sent doubled, so 5 stars become 10 and 1 star becomes 2.
        params.setStar(starLevel * 2);
        KRetrofit.cancel(submitCall);
        submitCall = KRetrofit.subscribe(KRetrofit.getInstance().getApiService().getLiveApi().submitEvaluate(params), new RequestCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity data) {
                handleSubmitSuccess(data);
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean isFromServer) {
                // A failure re-enables the button with the "重新提交" label, so the next tap submits
                // again; the toast appears only for errors that did not come from the server.
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.bg_green_corner_20dp);
                submitButton.setText("重新提交");
                if(!isFromServer){
                    ToastUtils.show((CharSequence) "提交失败", (Integer) null, 0, 1);
                }
            }

            // Restores the button to its normal state first, because hideFragment only hides this
            // instance and its views are reused if it is shown again.
            private void handleSubmitSuccess(EmptyEntity data) {
                ToastUtils.show((CharSequence) "提交成功", (Integer) null, 0, 0);
                if (submitButton != null) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.bg_green_corner_20dp);
                }
                if (submitButton != null) {
                    submitButton.setText("提 交");
                }
                // Uses the same condition as the homework tip. When it holds, the rating card
                // gives way to the reward view and the countdown; otherwise the panel closes.
                if (settlement != null && settlement.isExercise_status() && !settlement.isIs_finish_homework()) {// 判断是否有本节课作业：点评或题库
                    contentCard.setVisibility(View.GONE); // 展示获得奖励页面
                    rewardView.setVisibility(View.VISIBLE);
                    updateRewardCountdown();
                } else {
                    hideFragment();
                }
            }
        });
        addRequestCallback(submitCall);
    }
}
