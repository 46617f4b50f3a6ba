/*
 * Shows a make-up exam's intro page, or forwards straight to the answering or result page,
 * depending on the resit status from the server. The status info either arrives in the launching
 * intent or is fetched on open, with a loading animation shown meanwhile. In both cases
 * showByResitStatus decides what happens next. Tapping start asks the server to begin the resit,
 * posts an ExamFinishedEvent on RxBus, opens the answering page and closes this one.
 * startReExamIntroduceDialog fetches the status first, so the activity it launches can render
 * without a second request.
 */
package com.syvatro.live.control.timu.reexam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatro.live.holder.ExamFinishedEvent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.math.BigDecimal;

/**
 * 补考  开考前说明页面
 */
public class ReExamIntroduceActivity extends BaseActivity {
    private View rootView;
    private View titleBar;
    private View loadingLayout;
    private GifTipsView gifTipsView;
    private View successLayout;
    private ImageView bgImage;

    private TextView examTitleTextView;//试卷名字
    private TextView fullScoreTextView;//试卷总分
    private TextView timuCountTextView;//题目数量
    private TextView examTimeTextView;//考试时间
    private TextView examTipsTimeTextView;//具体考试时间
    private TextView introduceTip3TextView;//入学测试免试的提示
    private TextView startTextView;//开始考试
    private ImageView titleBarLeftImageView;

    private String curriculumId;
    private String lessonId;
    private String examId;
    private LiveExamStatusInfo examStatusInfo;
    private BaseSubscriber loadDataCall, startCall;

    /**
     * status=1，显示开考说明界面
     * status=2，直接进入做题页面
     * status=3，直接进入做题结果页面
     * 其他状态直接关闭页面
     */
    private void showByResitStatus() {
        // examStatusInfo must be non-null here: onCreate only calls this when the intent carried
        // it, and loadData only after storing a successful response.
        switch (examStatusInfo.getResitStatus()) {
            case 1:
                showContent();
                examTitleTextView.setText(examStatusInfo.getExamTitle());
                // stripTrailingZeros plus toPlainString drops a useless fraction without switching
                // to exponent form: 100.0 prints as 100 rather than 100.0 or 1E+2, while 95.5
                // stays 95.5.
                fullScoreTextView.setText(String.format("试卷总分:  %s分", new BigDecimal(String.valueOf(examStatusInfo.getTotalScore())).stripTrailingZeros().toPlainString()));
                timuCountTextView.setText(String.format("考试题数:  %d题", examStatusInfo.getTitleNum()));
                long l = ((examStatusInfo.getEndTime() - examStatusInfo.getStartTime()) / 60);
                examTimeTextView.setText(String.format("考试时间:  %d分钟", examStatusInfo.getDuration()));
                examTipsTimeTextView.setText(String.format("2、考试限时%d分钟，倒计时结束开始计时，点击【开始答题】按钮进入答题页面", examStatusInfo.getDuration()));
                //入学测试时显示免试提示
                if (examStatusInfo.isEntranceTest()) {
                    introduceTip3TextView.setVisibility(View.VISIBLE);
                    introduceTip3TextView.setText(String.format("3、当前测试分数达到%d分，可获得下季度同学科课程入学测试免试资格（补考除外），请认真作答。", examStatusInfo.getEntranceTestStarLowScore()));
                } else {
                    introduceTip3TextView.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Each forward calls finish, so pressing back from the next page skips this intro.
                TimuTikuPagerActivity.start(this, 11, examId, lessonId, 0, false, false);
                finish();
                break;
            case 3:
                TimuTikuAnswerResultActivity.start(this, 11, examId, lessonId);
                finish();
                break;
            case 0:
            default:
                finish();
                break;
        }
    }

    /**
     * 释放资源2
     */
    private void releaseResources2() {
        // Cancels whichever of the two requests is still in flight, so no callback later touches
        // views of a closing page.
        HttpManager.unsubscribe(loadDataCall);
        HttpManager.unsubscribe(startCall);
        if (gifTipsView != null) {
            gifTipsView.hide();
        }
        if (bgImage != null) {
            // Dropping the drawable releases this view's reference to the background image.
            bgImage.setImageDrawable(null);
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        titleBar = findViewById(R.id.title_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        gifTipsView = findViewById(R.id.gifTipsView);
        successLayout = findViewById(R.id.success_layout);
        bgImage = findViewById(R.id.bg_image);

        // The params are changed in place in onCreate, before the first layout pass, so the title
        // bar is pushed down by the status bar's height without calling setLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleBar.getLayoutParams();
        lp.topMargin = BarUtils.getStatusBarHeight(this);

        examTitleTextView = findViewById(R.id.exam_title_textview);
        fullScoreTextView = findViewById(R.id.full_score_textview);
        timuCountTextView = findViewById(R.id.timu_count_textview);
        examTimeTextView = findViewById(R.id.exam_time_textview);
        examTipsTimeTextView = findViewById(R.id.exam_tips_time_textview);
        introduceTip3TextView = findViewById(R.id.tv_introduce_tip3);
        startTextView = findViewById(R.id.start_textview);
        titleBarLeftImageView = findViewById(R.id.title_bar_left_iv);

        // The back icon only closes the page; any request still running is cancelled in
        // releaseResources.
        titleBarLeftImageView.setOnClickListener(v -> finish());
        startTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The server must accept startExamResit before the answering page opens, so
                // nothing changes locally if the call fails.
                startCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExamApi()
                                .startExamResit(examId),
                        new BaseSubscriber<EmptyEntity>() {
                            @Override
                            public void onFailed(int code, String msg, boolean canRetry) {
                                ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_LONG, 1);
                                // Re-enables the start button so the user can tap again after a
                                // failed start.
                                startTextView.setEnabled(true);
                            }

                            @Override
                            public void onSuccess(EmptyEntity data) {
                                // Subscribers on RxBus receive the curriculum and lesson ids of
                                // the exam that has just begun, before this page navigates away.
                                RxBus.getInstance().post(new ExamFinishedEvent(curriculumId, lessonId));
                                TimuTikuPagerActivity.start(ReExamIntroduceActivity.this, 11, examId, lessonId, 0, false, false);
                                finish();
                            }
                        });
                // The subscription is handed to BaseActivity as well as kept in startCall.
                addRetrofitSubscriber(startCall);
            }
        });
    }

    /**
     * Hides the loading layer and its gif, then animates the content layout in with the dialog
     * enter animation.
     */
    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        ViewAnimUtil.startAnim(this, successLayout, R.anim.system_dialog_enter);
    }

    private void loadData() {
        loadDataCall = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExamApi()
                        .getExamResitInfo(examId),
                new BaseSubscriber<LiveExamStatusInfo>() {
                    @Override
                    public void onSuccess(LiveExamStatusInfo liveExamInfo) {
                        examStatusInfo = liveExamInfo;
                        showByResitStatus();
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean canRetry) {
                        // Any failure closes the page, since there is no status to display. Code
                        // 6004 gets the make_up_examing_tip message and every other code the
                        // generic network error.
                        if (code == 6004) {
                            ToastUtils.showToastById(R.string.make_up_examing_tip, null, Toast.LENGTH_LONG, 1);
                        } else {
                            ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_LONG, 1);
                        }
                        finish();
                    }
                });
        addRetrofitSubscriber(loadDataCall);
    }

    /**
     * Counterpart of showContent: the content is hidden until loadData succeeds.
     */
    private void showLoading() {
        successLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
    }

    /**
     * The extra keys here must match those read in onCreate. Passing examStatusInfo lets the page
     * skip its own request.
     */
    public static void start(Context context, String curriculumId, String lessonId, String examId, LiveExamStatusInfo examStatusInfo) {
        Intent intent = new Intent(context, ReExamIntroduceActivity.class);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("examId", examId);
        intent.putExtra("exam_info", examStatusInfo);
        context.startActivity(intent);
    }

    /**
     * 查询补考状态：考试中直接进入做题页面，否则打开开考说明页面
     */
    public static void startReExamIntroduceDialog(Context context, final String curriculumId, final String lessonId, final String examId) {
        // The request is neither stored nor registered with an activity, so its callbacks use the
        // context given by the caller.
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getExamApi()
                        .getExamResitInfo(examId),
                new BaseSubscriber<LiveExamStatusInfo>() {
                    @Override
                    public void onSuccess(LiveExamStatusInfo examStatusInfo) {
                        // Only status 2 bypasses the intro, and it hands the fetched info to the
                        // pager. Every other status opens this activity, whose showByResitStatus
                        // then shows the intro, forwards to the result page or closes.
                        if (examStatusInfo.getResitStatus() == 2) {
                            TimuTikuPagerActivity.start(context, 11, examId, lessonId, 0, false, false, examStatusInfo);
                        } else {
                            start(context, curriculumId, lessonId, examId, examStatusInfo);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean canRetry) {
                        // On failure nothing is launched; the user only sees a toast chosen the
                        // same way as in loadData.
                        if (code == 6004) {
                            ToastUtils.showToastById(R.string.make_up_examing_tip, null, Toast.LENGTH_LONG, 1);
                        } else {
                            ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_LONG, 1);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reexam_dialog_introduce);
        StatusBarUtils.setStatusBarMode(this, true);
        curriculumId = getIntent().getStringExtra("curriculumId");
        lessonId = getIntent().getStringExtra("lessonId");
        examId = getIntent().getStringExtra("examId");
        // A non-null value here means the caller already fetched the status, typically via
        // startReExamIntroduceDialog.
        examStatusInfo = getIntent().getParcelableExtra("exam_info");
        initViews();
        // initViews must run first, because both branches write to the views it looks up.
        if (examStatusInfo != null) {
            showByResitStatus();
        } else {
            showLoading();
            loadData();
        }
    }

    @Override
    protected void releaseResources() {
        // Runs the base cleanup first, then this page's own request cancellation and view release.
        super.releaseResources();
        releaseResources2();
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
