/*
 * Shows the logged-in student's profile (avatar, name, gender, location and grade) and lets the
 * user change each field. onCreate binds the views, reads the cached login user and fetches the
 * student from the server; bindStudentInfo then renders studentInfo into the rows. Row taps open
 * editor screens, and onActivityResult handles what comes back. For gender and grade it copies
 * studentInfo into pendingStudentInfo, changes one field and calls submitStudentInfo, which sends
 * only that field. A new avatar is picked, cropped, size-checked, uploaded with OssUploader and
 * then submitted the same way. A successful submit replaces studentInfo, stores it on the login
 * user through AccountManager and posts it on RxBus.
 */
package com.syvatro.live.control.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.userinfo.location.ModifyProvinceActivity;
import com.syvatro.live.control.userinfo.modify.ModifyGenderActivity;
import com.syvatro.live.control.userinfo.modify.ModifyGradeActivity;
import com.syvatro.live.control.userinfo.modify.ModifyMaterailActivity;
import com.syvatro.live.control.userinfo.modify.ModifyNameActivity;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.common.Image;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Gender;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.domain.user.Location;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.params.auth.StudentProfileParams;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.ImagePickDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two student objects: studentInfo holds the values last returned by the server, and
 * pendingStudentInfo is the edited copy that is being submitted.
 */
public class MyInfoActivity extends BaseTitleBarActivity {
    //--性别--孩子所在省份--孩子年级--姓名--

    public static final String Grade = "Grade";//key 年级
    public  static final String Location = "Location";//key 地区
    /**
     * Name and Grade also serve as type tags for submitStudentInfo, while gender and avatar use
     * the literals "Gender" and "Avatar". Inside this class, Grade in expression position means
     * this string and in a declaration means the domain type, so submitStudentInfo(..., Grade)
     * passes the string.
     */
    public static final String Name = "Name";//key 名称


    private ImageView avatarImage;//头像
    private View avatarLayout;
    private View nameLayout;
    private TextView nameText;
    private View genderLayout;
    private TextView genderText;
    private View locationLayout;
    private TextView locationText;
    private View gradeLayout;
    private TextView gradeText;
    private View materialLayout;
    /**
     * Stays null if no user was logged in when loadLoginUser ran. The submit success path and
     * uploadAvatar both dereference it.
     */
    private WxUserInfo loginUser; //登录信息
    private StudentInfo studentInfo; //学生信息

    /**
     * 更新的资料
     */
    private StudentInfo pendingStudentInfo = new StudentInfo();

    // 加载框相关
    private FrameLayout loadingLayout;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;

    /**
     * Held so that releaseResources can cancel an upload that is still running.
     */
    private OssUploader uploadTask;
    /**
     * Both colours are assigned in bindStudentInfo, so they are 0 until the first successful bind.
     */
    private int textColorHint;
    private int textColorNormal;

    public static void start(Context context, String studentID,boolean isNeedToRefresh){
        Intent intent = new Intent(context,MyInfoActivity.class);
        intent.putExtra("studentID",studentID);
        intent.putExtra("isNeedToRefresh",isNeedToRefresh);
        context.startActivity(intent);
    }

    /**
     * A single listener serves every row; it picks the action by comparing the clicked view with
     * the stored row views by reference.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == avatarLayout) {
                pickAvatarImage();
            } else if (v == avatarImage) {
                previewAvatar();
            } else if (v == nameLayout) {
                modifyName();
            } else if (v == genderLayout) {
                modifyGender();
            } else if (v == locationLayout) {
                modifyLocation();
            } else if (v == gradeLayout) {
                modifyGrade();
            } else if (v == materialLayout) {
                modifyMaterial();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1010 == requestCode) {     //修改昵称

            // Takes the new name from AccountManager's login user rather than from the returned
            // intent, so the row shows whatever student info that login user now holds.
            if (Activity.RESULT_OK == resultCode && data != null && studentInfo != null) {
                loginUser = AccountManager.getInstance().getLoginUser();
                this.studentInfo = loginUser.getStudentInfo();
                bindStudentInfo();
            }

        } else if (1011 == requestCode) {     //修改性别

            if (Activity.RESULT_OK == resultCode && data != null && studentInfo != null) {
                // The returned string becomes the id of a fresh Gender set on a copy, so the
                // copy's other fields keep their loaded values; bindStudentInfo later maps "0" to
                // 女 and "1" to 男.
                final String gender = data.getStringExtra("gender");
                pendingStudentInfo = copyStudentInfo(studentInfo);
                Gender oldGender = new Gender();
                oldGender.setId(gender);
                pendingStudentInfo.setGenderObj(oldGender);
                submitStudentInfo(pendingStudentInfo,"Gender");
            }

        } else if (1012 ==requestCode){

            if (Activity.RESULT_OK == resultCode && data != null && studentInfo != null) {
                final Location location = data.getParcelableExtra("location");

            }

        }else if(1015 ==requestCode){     //修改年级

            if (Activity.RESULT_OK == resultCode && data != null && studentInfo != null) {
                // Same copy-and-submit pattern as gender, with only the grade replaced and the
                // Grade tag selecting it in the request.
                final Grade grade = data.getParcelableExtra("grade");
                pendingStudentInfo = copyStudentInfo(studentInfo);
                pendingStudentInfo.setGrade(grade);
                submitStudentInfo(pendingStudentInfo,Grade);
            }
        } else if (1003 == requestCode) { //选择头像或者拍摄头像照
            if (Activity.RESULT_OK == resultCode && data != null) {
                // The image file path arrives under "return_path"; it is checked for existence and
                // size before any upload starts.
                final String path = data.getStringExtra("return_path");
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtils.showToastById(R.string.file_not_exist, null, Toast.LENGTH_SHORT, 1);
                    return;
                }

                // 10485760 bytes is 10 × 1024 × 1024; a file of exactly that size passes, and one
                // byte more is rejected with a toast.
                if (file.length() > 10485760L) {
                    ToastUtils.showToastById(R.string.file_too_large, null, Toast.LENGTH_SHORT, 1);
                    return;
                }

                // Wrapped in a list because OssUploader takes a list of paths; uploadAvatar uses
                // only the first uploaded result.
                ArrayList<String> imagesList = new ArrayList<>();
                imagesList.add(path);
                uploadAvatar(imagesList);
            }
        } else if (1014 ==requestCode){
            if (Activity.RESULT_OK == resultCode && data != null) {
                gradeText.setTextColor(textColorNormal);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to run before loadData, because showLoading touches loadingLayout and the
        // tips views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        initViews();
        loadLoginUser();
        loadData();
    }

    /**
     * 获取学生信息
     */
    private void loadLoginUser() {
        // Leaves loginUser unchanged, null on a fresh screen, when nobody is logged in.
        if (AccountManager.getInstance().hasUserLogined()) {
            loginUser = AccountManager.getInstance().getLoginUser();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    private void initViews() {
        getTitleBar().setTitleById(R.string.my_info_center);

        avatarLayout = findViewById(R.id.my_info_avatar_layout);
        avatarImage = findViewById(R.id.my_info_avatar_imageview);

        nameLayout = findViewById(R.id.my_info_item_name_layout);
        nameText = findViewById(R.id.my_info_item_name_textview);

        genderLayout = findViewById(R.id.my_info_item_gender_layout);
        genderText = findViewById(R.id.my_info_item_gender_textview);

        locationLayout = findViewById(R.id.my_info_item_location_layout);
        locationText = findViewById(R.id.my_info_item_location_textview);

        gradeLayout = findViewById(R.id.my_info_item_grade_layout);
        gradeText = findViewById(R.id.my_info_item_grade_textview);

        materialLayout = findViewById(R.id.my_info_item_material_layout);

        loadingLayout = findViewById(R.id.fl_loading);
        tipsView = findViewById(R.id.common_tips_view);
        gifTipsView = findViewById(R.id.gifTipsView);

        avatarLayout.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        genderLayout.setOnClickListener(clickListener);
        locationLayout.setOnClickListener(clickListener);
        gradeLayout.setOnClickListener(clickListener);
        materialLayout.setOnClickListener(clickListener);
    }

    /**
     * Shows the overlay with the animated loading tip and hides the error tip. Each visibility
     * change is also reported to VdsAgent.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.loading));
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
    }

    /**
     * Turns the overlay into an error state whose button calls loadData again, which switches the
     * overlay back to loading.
     */
    private void showLoadError() {
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData();
            }
        });
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
    }

    /**
     * On success the overlay is hidden and the server's student replaces studentInfo before
     * binding. On failure the retry overlay is shown and studentInfo keeps its previous value.
     */
    private void loadData() {
        showLoading();
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().getStudentInfo(),
                new BaseSubscriber<UserToStudent>() {
                    @Override
                    public void onSuccess(UserToStudent userToStudent) {
                        hideLoading();
                        studentInfo = userToStudent.getStudent();
                        bindStudentInfo();
                    }

                    @Override
                    public void onFailed(int statusCode, String message, boolean isNetError) {
                        showLoadError();
                    }
                }).baseErrorToast(false));
    }

    /**
     * Checks that the picked file exists before starting the crop screen. The crop output is named
     * "cacheAvatar.png" inside the avatar cache directory.
     */
    private void cropAvatar(String filePath) {
        if (!new File(filePath).exists()) {
            ToastUtils.showToastById(R.string.pick_image_error, null, Toast.LENGTH_LONG, 1);
            return;
        }
        CropActivity.startForResult(MyInfoActivity.this, filePath, CachePaths.getAvatarCacheDir(MyInfoActivity.this), "cacheAvatar.png");
    }

    /**
     * 修改学生信息
     */
    private void submitStudentInfo(final StudentInfo info,final String type) {
        StudentProfileParams params = new StudentProfileParams();
        // type must not be null, because equals is called on it for every tag.
        params.setName(type.equals(Name) ? info.getName() : null);
        params.setGrade(type.equals(Grade) && info.getGrade() != null ? info.getGrade().getId() : null );
        params.setGender(type.equals("Gender") && info.getGenderObj() != null ? info.getGenderObj().getId() : null );
        // The avatar tag sends both the photo URL and its storage id; the photo fields are never
        // set for the other tags.
        if (type.equals("Avatar")) {
            params.setProfilePhotoUrl(info.getUserUrl());
            params.setProfilePhotoId(info.getUserUrlId());
        }
        showProgressDialog(R.string.modifying);
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().
                        getMainService().getApi().postStudentInfo(AccountManager.getInstance().getLoginToken(), params),
                new BaseSubscriber<UserToStudent>() {
                    @Override
                    public void onSuccess(UserToStudent userToStudent) {
                        // The server's reply, not the submitted copy, becomes studentInfo, so the
                        // rows show what the server stored.
                        studentInfo = userToStudent.getStudent();
                        dismissProgressDialog();
                        ToastUtils.showToastById(R.string.modify_success, null, Toast.LENGTH_SHORT, 0);
                        loginUser.setStudentInfo(userToStudent.getStudent());
                        // Stores the updated student on the cached login user and hands it to
                        // AccountManager.update. It is then posted on RxBus as an OpenIdUser
                        // carrying the type tag.
                        AccountManager.getInstance().update(loginUser);
                        RxBus.getInstance().post(new OpenIdUser(loginUser,type));
                        bindStudentInfo();
                        pendingStudentInfo = null;
                    }

                    @Override
                    public void onFailed(int statusCode, String message, boolean isNetError) {
                        pendingStudentInfo = null;
                        dismissProgressDialog();
                    }
                }
        ));
    }
    /**
     * 复制学生信息
     */
    private StudentInfo copyStudentInfo(StudentInfo info) {
        StudentInfo studentInfo = new StudentInfo(info.getId(), info.getGenderObj(), info.getGrade(), info.getStudentLocation(),
                info.getName(), info.getUserUrl(), info.getUserUrlId());
        return studentInfo;
    }
    /**
     * The progress dialog opened here stays up until submitStudentInfo finishes or the upload
     * reports no usable file. The upload is authorised with loginUser's token.
     */
    private void uploadAvatar(ArrayList<String> files) {
        showProgressDialog(R.string.modifying);
        uploadTask = new OssUploader(files, true, loginUser.getToken(), "image",
                ".jpg", new OssUploader.UploadCallback() {
            @Override
            public void onFileUploaded(OssUploader.UploadedFile uploadedFile) {
            }

            @Override
            public void onUploadFinished(ArrayList<OssUploader.UploadedFile> uploadedFiles, ArrayList<String> failedFiles) {
                // Once the activity is destroyed the result is dropped, so no dialog or view is
                // touched after teardown.
                if (isDestroyed()) {
                    return;
                }
                // runOnUiThread moves the work onto the main thread if the callback arrives on
                // another one, because the dialog and the views must be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // if has one file uploaded success
                        if (uploadedFiles != null && uploadedFiles.size() > 0 && uploadedFiles.get(0) != null) {
                            Image uploadedImage = new Image();
                            uploadedImage.setId(uploadedFiles.get(0).getStorageId());
                            uploadedImage.setUrl(uploadedFiles.get(0).getUrl());
                            // Copies the loaded student and sets the first uploaded file's URL and
                            // storage id on the copy. The "Avatar" tag then sends only those two
                            // values.
                            pendingStudentInfo = copyStudentInfo(studentInfo);
                            pendingStudentInfo.setUserUrl(uploadedFiles.get(0).getUrl());
                            pendingStudentInfo.setUserUrlId(uploadedFiles.get(0).getStorageId());
                            submitStudentInfo(pendingStudentInfo,"Avatar");
                        } else {
                            // Reached when the result list is null, empty or starts with null. The
                            // dialog is closed and a failure toast is shown.
                            dismissProgressDialog();
                            ToastUtils.showToastById(R.string.modify_failed, null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                });
            }
        });
        // The upload starts only after uploadTask has been assigned, so releaseResources can
        // always cancel it.
        uploadTask.restartUpload();
    }

    /**
     * Does nothing until a student is loaded. Each row shows either the stored value in the normal
     * colour or a placeholder in the hint colour.
     */
    private void bindStudentInfo() {
        if (studentInfo == null) {
            return;
        }
        textColorHint = Color.parseColor("#CCCCCC");
        textColorNormal = getResources().getColor(R.color.color_464646);
        // 头像
        ImageLoader.withFragmentActivity(this).displayUrlResized(studentInfo.getUserUrl(),
                getResources().getDimensionPixelSize(R.dimen.dp_100), avatarImage,
                studentInfo.getDisplayImageOptions());

        // 昵称
        if (!TextUtils.isEmpty(studentInfo.getName())) {
            nameText.setText(studentInfo.getName());
            nameText.setTextColor(textColorNormal);
        } else {
            nameText.setText("未填写");
            nameText.setTextColor(textColorHint);
        }

        // 性别
        if (studentInfo.getGenderObj()!=null && "0".equals(studentInfo.getGenderObj().getId())) {
            genderText.setText("女");
            genderText.setTextColor(textColorNormal);
        } else if (studentInfo.getGenderObj()!=null && "1".equals(studentInfo.getGenderObj().getId())) {
            genderText.setText("男");
            genderText.setTextColor(textColorNormal);
        } else {
            genderText.setText("未设置");
            genderText.setTextColor(textColorHint);
        }

        // 所在地区
        if (studentInfo.getStudentLocation()!=null) {
            // Only a null location falls back to the placeholder; a present location shows its
            // getZh text as it is.
            locationText.setText(studentInfo.getStudentLocation().getZh());
            locationText.setTextColor(textColorNormal);
        } else {
            locationText.setText("未设置");
            locationText.setTextColor(textColorHint);
        }

        // 当前年级
        if (studentInfo.getGrade()!=null&&!TextUtils.isEmpty(studentInfo.getGrade().getName())) {
            gradeText.setText(studentInfo.getGrade().getName());
            gradeText.setTextColor(textColorNormal);
        } else {
            gradeText.setText("未设置");
            gradeText.setTextColor(textColorHint);
        }
    }

    private void modifyName() {
        // Opens the name editor with the current name, read from studentInfo.
        ModifyNameActivity.startForResult(this,studentInfo.getName());
    }

    private void modifyGender() {
        ModifyGenderActivity.startForResult(this,studentInfo);
    }

    private void modifyLocation() {
        String text = locationText.getText().toString();
        // The province picker opens only when the location label is empty or shows the unset
        // placeholder. Otherwise an informational dialog is shown instead.
        if (TextUtils.isEmpty(text) || "未设置".equals(text)){
            // The picker gets the current location id, or null when none is stored. Whether it
            // opens at all is decided from the label that bindStudentInfo wrote.
            ModifyProvinceActivity.startForResult(this,studentInfo.getStudentLocation() == null ? null : studentInfo.getStudentLocation().getId());
        }else {
            // The dialog offers only a single acknowledge button, which just dismisses it.
            new CommonDialog.Builder(this).setMessage(R.string.if_you_want_update_adress).setPositiveButton(R.string.i_know, new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void modifyGrade() {
        ModifyGradeActivity.startForResult(this,studentInfo);
    }

    private void modifyMaterial() {
        ModifyMaterailActivity.start(this);
    }

    /**
     * Does nothing if nobody is logged in or the student has not loaded yet; otherwise it opens
     * the full-size view of the current avatar URL.
     */
    private void previewAvatar() {
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }

        if (studentInfo!=null)
           BigPictureWithRemakActivity.start(this, studentInfo.getUserUrl(),null);
    }

    private void pickAvatarImage() {
        // A logged-out user is sent to password login with the saved phone number instead of the
        // picker.
        if (!AccountManager.getInstance().hasUserLogined()) {
            LoginByPasswordAty.startForResult(this, LoginPrefs.getLoginPhoneNum());
            return;
        }

        new ImagePickDialog().show(1, null, null, new ImagePickDialog.ImagePickListener() {
            @Override
            public void onImagesSelected(List<String> filePaths) {
                // Only the first selected path is cropped. Both a picked image and a newly taken
                // photo go through cropAvatar, which checks the file before cropping.
                cropAvatar(filePaths.get(0));
            }

            @Override
            public void onImageTaken(String filePath) {
                cropAvatar(filePath);
            }
        });
    }

}
