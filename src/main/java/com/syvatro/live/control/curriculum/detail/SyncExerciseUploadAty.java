/*
 * Lets the user edit a lesson's exercise images and submit them, returning the result to the
 * starting activity under request code 1035. UploadPicPresenter owns the picture grid and the
 * per-image upload records. This activity seeds it with the incoming urls and watches its upload,
 * delete and failure callbacks to enable the submit button. On submit it sends the URL of every
 * uploaded record for the lesson; on success it returns the matching paths as uploadedUrls with
 * RESULT_OK and finishes. Leaving by the system back button or by the title bar's left image first
 * runs hasChanges and may ask for confirmation.
 */
package com.syvatro.live.control.curriculum.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.UploadPicAdapter;
import com.syvatro.live.common.widget.UploadPicPresenter;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.response.UploadSynExerciseReq;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class SyncExerciseUploadAty extends BaseTitleBarActivity {

    private UploadPicPresenter presenter;
    private ArrayList<String> urls;
    private TextView submitButton;
    private String lessonId;

    /**
     * The sure button only closes the dialog, so the user stays on the screen to submit. The
     * cancel button also finishes without calling setResult, so the caller gets RESULT_CANCELED
     * and keeps its old images.
     */
    private void showUploadConfirmDialog() {
        new CommonDialog.Builder(this)
                .setTitle("是否上传？")
                .setMessage("当前图片还未上传哦，是否继续上传呢？")
                .setSureButton("继续上传", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelButton("暂不上传", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Compares the incoming urls with the presenter's records. No successful uploads means no
     * change, and a size difference between urls and the successful records means a change. At
     * equal sizes, each url is checked in order against the path at the same index. For example,
     * urls [a, b] against records with paths [a, c] and two successes returns true at index 1.
     */
    private boolean hasChanges() {
        List<UploadRecord> list = presenter.getSuccessUrls();
        if (list.size() == 0) {
            return false;
        }
        if (urls.size() == list.size()) {
            for (int i = 0; i < urls.size(); i++) {
                if (!urls.get(i).equals(presenter.getAllUrls().get(i).path)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private void uploadImages() {
        showProgressDialog();
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // Records with an empty URL are left out. Each kept record adds its URL and its path at
        // the same index, so both lists stay in the same order.
        for (UploadRecord record : presenter.getAllUrls()) {
           if (!TextUtils.isEmpty(record.url)) {
               urls.add(record.url);
               paths.add(record.path);
           }
        }
        UploadSynExerciseReq req = new UploadSynExerciseReq();
        req.setLesson_id(lessonId);
        req.setImage_list(urls);
        // The progress dialog shown above is dismissed in both callbacks below.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getLessonApi().uploadSyncExercise(req),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onFailed(int code, String msg, boolean handled) {
                        dismissProgressDialog();
                        if (!handled) {
                            ToastUtils.showRes(R.string.feedback_pic_commit_failed, null, Toast.LENGTH_SHORT, 1);
                        }
                    }

                    @Override
                    public void onSuccess(EmptyEntity response) {
                        ToastUtils.showRes(R.string.feedback_pic_commit_success, null, Toast.LENGTH_SHORT, 1);
                        dismissProgressDialog();
                        Intent intent = new Intent();
                        // Returns paths, not the server URLs; SyncExerciseScanAty puts this list
                        // into its grid in place of the old one.
                        intent.putExtra("uploadedUrls", paths);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }));
    }

    /**
     * 1035 must match the request code that SyncExerciseScanAty checks in onActivityResult.
     */
    public static void startForResult(Activity activity, String lessonId, String title, ArrayList<String> urls) {
        Intent intent = new Intent(activity, SyncExerciseUploadAty.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("urls", urls);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, 1035);
    }

    @Override
    public void onBackPressed() {
        // Same check as the title bar's left image, so both ways out ask before dropping new
        // uploads.
        if (hasChanges()) {
            showUploadConfirmDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_exercise_upload);
        hideToolbarShadow();
        setTitle(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.sync_exercise_upload_rv);
        urls = getIntent().getStringArrayListExtra("urls");
        lessonId = getIntent().getStringExtra("lessonId");
        presenter = new UploadPicPresenter(this, 10);
        presenter.bindRecyclerView(recyclerView);
        presenter.setMaxCount(9);
        // A missing extra becomes an empty list so that hasChanges can call size on urls.
        if (urls != null) {
            presenter.addImagePaths(urls);
        } else {
            urls = new ArrayList<>();
        }
        getTitleBar().getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (hasChanges()) {
                    showUploadConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        submitButton = getTitleBar().getRightText();
        getTitleBar().setStyle(1);
        getTitleBar().setRightText("提交");
        // Stays disabled until a state callback finds every image uploaded and the set different
        // from the incoming urls.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                uploadImages();
            }
        });

        // All three callbacks recompute the same condition, because a delete, a finished upload or
        // a failure can each change whether submitting is allowed.
        presenter.setStateListener(new UploadPicAdapter.UploadStateListener() {
            @Override
            public void onItemDeleted(int position) {
                submitButton.setEnabled(presenter.isAllUploaded() && hasChanges());
            }

            @Override
            public void onUploadCompleted(int position) {
                submitButton.setEnabled(presenter.isAllUploaded() && hasChanges());
            }

            @Override
            public void onFailed(int position) {
                submitButton.setEnabled(presenter.isAllUploaded() && hasChanges());
            }
        });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (presenter != null) {
            presenter.release();
        }
    }
}
