/*
 * Collects a feedback report and posts it to the backend: a question type, a text description, and
 * pictures from an upload presenter whose maximum count is set to 5. Tapping the type field opens
 * FeedbackCategoryListAty under request code 1034, and onActivityResult stores the returned type
 * bean and shows its name. Two text watchers, one on that label and one on the description, enable
 * or disable the submit button. Submitting checks the description length and shows a progress
 * dialog. It then builds the request from the successful upload URLs, the text and the chosen type
 * number, and closes the page shortly after success.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.UploadPicPresenter;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.request.FeedbackSubmitReq;
import com.syvatro.live.domain.response.FeedbackCategroyResp;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseTitleBarActivity {
    private TextView counterTextView;
    private EditText contentEditText;
    private TextView questionTypeTextView;
    private TextView submitTextView;
    private UploadPicPresenter uploadPicPresenter;
    /**
     * Set only from the picker's result. Its type number is sent with the feedback and is also
     * passed back to the picker to preselect the matching entry.
     */
    private FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean selectedQuestionType;


    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == questionTypeTextView) {//点击问题分类选择
                // With nothing chosen, -1 is passed, so the picker skips its search and expands no
                // group.
                if(selectedQuestionType==null) {
                    FeedbackCategoryListAty.startForResult(FeedbackActivity.this, -1);
                }else {
                    FeedbackCategoryListAty.startForResult(FeedbackActivity.this, selectedQuestionType.getType_num());
                }

            } else if (v == submitTextView) {//提交反馈内容到后台
                validateAndSubmit();
            }
        }
    };

    private void submitFeedback() {
        // Only pictures the presenter reports as successfully uploaded are sent, each contributing
        // its url; with none, an empty link list is sent.
        List<UploadRecord> list = uploadPicPresenter.getSuccessUrls();
        List<String> links = new ArrayList<>();
        for (UploadRecord item : list) {
            links.add(item.url);
        }
        FeedbackSubmitReq feedbackSubmitReq = new FeedbackSubmitReq();
        feedbackSubmitReq.setContent_link(links);
        feedbackSubmitReq.setFeedback_content(contentEditText.getText().toString());
        feedbackSubmitReq.setQuestion_type(selectedQuestionType.getType_num());
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getFeedbackSubmitApi().submitFeedback(feedbackSubmitReq), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int code, String message, boolean handle) {
                dismissProgressDialog();
                // When the subscriber reports the error as already handled, no second toast is
                // shown. The dialog is dismissed either way so the page is not left blocked behind
                // it.
                if (!handle) {
                    ToastUtils.showToastById(R.string.feedback_pic_commit_failed, null, Toast.LENGTH_SHORT, 1);
                }
            }

            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                ToastUtils.showToastById(R.string.feedback_pic_commit_success, null, Toast.LENGTH_SHORT, 1);
                dismissProgressDialog();
                //提交成功后，关闭当前编辑辑页面
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        }));
    }

    private void validateAndSubmit() {
        // Checks the trimmed text, while the button enables on any untrimmed character. For
        // example, "  ab " enables submit, but its trimmed length is 2, which is below 5, so only
        // the toast appears and nothing is sent.
        if (contentEditText.getText().toString().trim().length() < 5) {
            ToastUtils.showToastWithIcon("问题描述不可少于5个字哦~", null, Toast.LENGTH_SHORT, 1);
        } else {
            // The dialog opened here is dismissed in both callbacks of submitFeedback.
            showProgressDialog();
            submitFeedback();
        }
    }

    private void updateSubmitEnabled() {
        // Enabled only when a type name is shown and the description has at least one character.
        // Both text watchers call this, so a change in either field re-evaluates it.
        submitTextView.setEnabled(questionTypeTextView.length() > 0 && contentEditText.getText().length() >= 1);
    }

    private void initView() {
        counterTextView = findViewById(R.id.feedback_content_counter_tv);
        contentEditText = findViewById(R.id.feedback_content_et);
        questionTypeTextView = findViewById(R.id.fedback_question_type_content_tv);
        submitTextView = findViewById(R.id.feedback_pic_submit_tv);
        RecyclerView picUploadRv = findViewById(R.id.feedback_pic_upload_rv);


        getTitleBar().setTitleById(R.string.feedback);
        //初始化Grid列表
        picUploadRv.setLayoutManager(new GridLayoutManager(this, 3));
        //按钮不可用
        submitTextView.setEnabled(false);
        //事件处理
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After twelve characters the counter reads 12/200. This only displays the count
                // and does not cut the text.
                counterTextView.setText(s.length() + "/200");
                updateSubmitEnabled(); //有输入变化时，需要及时更新提交按钮的可用状态
            }
        });

        questionTypeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitEnabled(); //有输入变化时，需要及时更新提交按钮的可用状态
            }
        });

        //设置点击事件只在提交按钮以及分类点击时有效
        submitTextView.setOnClickListener(clickListener);
        questionTypeTextView.setOnClickListener(clickListener);

        //支持直接将路径传输过来，直接显示
        String filePath = getIntent().getStringExtra("picPath");

        uploadPicPresenter = new UploadPicPresenter(this, 11);
        uploadPicPresenter.bindRecyclerView(picUploadRv);
        uploadPicPresenter.setMaxCount(5);
        if (!TextUtils.isEmpty(filePath)) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(filePath);
            uploadPicPresenter.addImageItems(paths);

        }


    }

    public static void start(Activity activity) {
        FeedbackActivity.start(activity, "");
    }

    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("picPath", path);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1034 matches the request code used by FeedbackCategoryListAty.startForResult. A
        // cancelled picker returns a non-OK result and leaves the current selection and label
        // unchanged.
        if (requestCode == 1034 && resultCode == RESULT_OK) {
            FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean typeBean = data.getParcelableExtra("typeBean");
            selectedQuestionType = typeBean;
            if (selectedQuestionType != null) {
                questionTypeTextView.setText(selectedQuestionType.getType_name());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initView must run after setContentView because it looks up every view by id.
        initView();
    }


}
