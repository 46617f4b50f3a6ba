/*
 * Lets the user pick up to nine answer images for a lesson's subjective question, upload them and
 * submit the uploaded URLs. Callers launch it through start or startForResult, passing the lesson
 * id, title, earlier answers and a deadline, and onCreate seeds the picker with those earlier
 * URLs. After each delete, completed upload or failed upload, the submit button is enabled only
 * when every image is uploaded and the set differs from the earlier answers; the same comparison
 * decides whether leaving asks for confirmation. Submitting checks the deadline, posts the URLs,
 * then opens a result web page and closes.
 */
package com.syvatro.live.control.timu.image.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.UploadPicAdapter;
import com.syvatro.live.common.widget.UploadPicPresenter;
import com.syvatro.live.domain.request.SubjectiveReq;
import com.syvatro.live.domain.response.SubjectiveResp;
import com.syvatro.live.domain.timu.TimuSubjectiveEntity;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.FooterMarker;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class TimuSubjectUploadAty extends BaseTitleBarActivity {
    private UploadPicPresenter uploadPresenter;
    private TextView submitButton;
    /**
     * URL list received through the "urls" extra; onCreate replaces a missing list with an empty
     * one, so later code reads it without a null check.
     */
    private ArrayList<SubjectiveResp.MyAnswerListBean> myAnswers;
    private String lessonId;
    /**
     * Deadline in seconds, since it is compared with the current time in milliseconds divided by
     * 1000.
     */
    private long deadline;

    public static void start(Context context, String lessonId, String title, ArrayList<SubjectiveResp.MyAnswerListBean> myAnswers, long deadline) {
        Intent intent = new Intent(context, TimuSubjectUploadAty.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("urls", myAnswers);
        intent.putExtra("title", title);
        intent.putExtra("deadline", deadline);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, String lessonId, String title, ArrayList<SubjectiveResp.MyAnswerListBean> myAnswers, long deadline) {
        Intent intent = new Intent(context, TimuSubjectUploadAty.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("urls", myAnswers);
        intent.putExtra("title", title);
        intent.putExtra("deadline", deadline);
        // Request code 1036 lets the calling activity recognise, in onActivityResult, that this
        // screen has returned.
        context.startActivityForResult(intent, 1036);
    }

    @Override
    public void onBackPressed() {
        // Pressing back with unsubmitted changes asks first instead of leaving; the title-bar back
        // icon below follows the same rule but calls finish directly.
        if (hasUnuploadedChanges()) {
            showUploadConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timu_subject_upload);
        hideToolbarShadow();
        RecyclerView recyclerView = findViewById(R.id.timu_subject_upload_rv);
        myAnswers = getIntent().getParcelableArrayListExtra("urls");
        setTitle(getIntent().getStringExtra("title"));
        lessonId = getIntent().getStringExtra("lessonId");
        // With no deadline extra this is 0, which is earlier than any current time, so tapping
        // submit would always show the over-time dialog.
        deadline = getIntent().getLongExtra("deadline", 0);

        uploadPresenter = new UploadPicPresenter(this, 9);
        uploadPresenter.bindRecyclerView(recyclerView);
        uploadPresenter.setMaxCount(9);
        // Earlier answers are loaded as image paths so the picker shows them as existing items;
        // their order matters because hasUnuploadedChanges compares them by index.
        if (myAnswers != null) {
            List<String> paths = new ArrayList<>();
            for (SubjectiveResp.MyAnswerListBean bean : myAnswers) {
                paths.add(bean.getUrl());
            }
            uploadPresenter.addImagePaths(paths);
        } else {
            myAnswers = new ArrayList<>();//空的
        }
        getTitleBar().getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnuploadedChanges()) {
                    showUploadConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        submitButton = getTitleBar().getRightText();
        getTitleBar().setStyle(1);
        getTitleBar().setRightText("提交");
        // Starts disabled; in this class only the upload state listener re-enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a deadline of 1000 and a current time of 1500 seconds, the
                // over-time notice is shown and nothing is sent; at 900 seconds the answers are
                // submitted.
                if (deadline < System.currentTimeMillis() / 1000L) {//当前超过截至时间
                    CommonDialog.Builder builder = new CommonDialog.Builder(TimuSubjectUploadAty.this);
                    builder.setMessageRes(R.string.subjective_over_time_tip);
                    builder.setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    submitAnswers();
                }
            }
        });
        uploadPresenter.setStateListener(new UploadPicAdapter.UploadStateListener() {
            @Override
            public void onItemDeleted(int position) {
                // Each upload event recomputes the same condition: all images uploaded and the set
                // differs from the earlier answers.
                submitButton.setEnabled(uploadPresenter.isAllUploaded() && hasUnuploadedChanges());
            }

            @Override
            public void onUploadCompleted(int success) {
                submitButton.setEnabled(uploadPresenter.isAllUploaded() && hasUnuploadedChanges());
            }

            @Override
            public void onFailed(int failedCount) {
                submitButton.setEnabled(uploadPresenter.isAllUploaded() && hasUnuploadedChanges());
            }
        });
    }

    private void showUploadConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        // The positive button only closes the dialog and keeps the user on this screen; the
        // negative one closes the dialog and the activity without submitting.
        builder.setTitle("是否上传？");
        builder.setMessage("当前图片还未上传哦，是否继续上传呢？");
        builder.setPositiveButton("继续上传", new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("暂不上传", new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                TimuSubjectUploadAty.this.finish();
            }
        });
        builder.show();
    }

    private boolean hasUnuploadedChanges() {
        // Returns false when there are no successful uploads at all. When the successful count
        // equals the number of earlier answers, each earlier URL is compared with the path at the
        // same index of all records, and any mismatch counts as a change; a different count is
        // always a change. Example: two earlier answers and three successful uploads give true,
        // while two and two with identical paths in the same order give false.
        List<UploadRecord> successUrls = uploadPresenter.getSuccessUrls();
        if (successUrls.size() == 0) return false;
        if (myAnswers.size() == successUrls.size()) {
            for (int i = 0; i < myAnswers.size(); i++) {
                if (!myAnswers.get(i).getUrl().equals(uploadPresenter.getAllUrls().get(i).path)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private void submitAnswers() {
        showProgressDialog();
        // Only records with a non-empty url go into the request.
        ArrayList<String> urls = new ArrayList<>();
        for (UploadRecord uploadRecord : uploadPresenter.getAllUrls()) {
            if (!TextUtils.isEmpty(uploadRecord.url)) {
                urls.add(uploadRecord.url);
            }
        }
        SubjectiveReq subjectiveReq = new SubjectiveReq();
        subjectiveReq.setLesson_id(lessonId);
        subjectiveReq.setAnswer_img_list(urls);
        // The subscription is handed to addRetrofitSubscriber on this activity, and the progress
        // dialog shown above is dismissed in both callbacks.
        addRetrofitSubscriber(HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getSubjectiveApi().submitAfterClassSubjective(subjectiveReq), new BaseSubscriber<TimuSubjectiveEntity>() {
                    @Override
                    public void onSuccess(TimuSubjectiveEntity timuSubjectiveEntity) {
                        ToastUtils.showToastById(R.string.feedback_pic_commit_success, null, Toast.LENGTH_SHORT, 1);
                        dismissProgressDialog();
                        // A null body still shows the success toast but leaves the activity open.
                        // Otherwise a FooterMarker is posted on RxBus, the result page opens and
                        // this screen finishes.
                        if (timuSubjectiveEntity != null) {
                            RxBus.getInstance().post(new FooterMarker());
                            // The reward query is added only for an on-time submission with a
                            // positive point count. For example, 5 points appends
                            // subjective/<lessonId>?reward_num=5&firstUpload=1 to the main URL.
                            if (timuSubjectiveEntity.isInTime() && timuSubjectiveEntity.getInTimePoint() > 0) {
                                GetCodeWebActivity.start(TimuSubjectUploadAty.this, WebUrls.getMainUrl() + "subjective/" + lessonId + "?reward_num=" + timuSubjectiveEntity.getInTimePoint() + "&firstUpload=1");
                            } else {
                                GetCodeWebActivity.start(TimuSubjectUploadAty.this, WebUrls.getMainUrl() + "subjective/" + lessonId);
                            }
                            TimuSubjectUploadAty.this.finish();
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg, boolean tag) {
                        dismissProgressDialog();
                        if (!tag) {
                            ToastUtils.showToastById(R.string.feedback_pic_commit_failed, null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                }
        ));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The presenter is created in onCreate, so the null check covers release being reached
        // before it exists.
        if (uploadPresenter != null) {
            uploadPresenter.release();
        }
    }
}
