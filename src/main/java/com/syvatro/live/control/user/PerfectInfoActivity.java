/*
 * Collects a student's profile on two screens, the name screen and the grade screen, and returns
 * RESULT_OK to the caller once the server accepts it. The step field decides which screen is
 * visible, what back does and what submit checks. editParams gathers name, gender, grade, location
 * and photo from the views, the grade grid, the location dialog and the avatar upload. Each submit
 * posts it with the user's token. On the name screen a successful post switches to the grade
 * screen. On the grade screen a successful post leads to a second post, whose returned student is
 * stored, logged in and handed back by finishing.
 */
package com.syvatro.live.control.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.userinfo.CropActivity;
import com.syvatro.live.control.userinfo.location.ChooseLocationDialog;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.upload.OssUploader;
import com.syvatro.live.domain.common.Image;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.domain.user.Location;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.live.params.auth.StudentProfileParams;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.ImagePickDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.StringUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 完善学员资料：第一步填写姓名，第二步选择年级、地区等
 */
public class PerfectInfoActivity extends BaseTitleBarActivity {
    /**
     * Extra key for the WxUserInfo; readUserFromIntent reads it, and that user's token signs every
     * request this screen sends.
     */
    public static final String KEY_USER = "user";
    public static final String KEY_GRADE_INFO_LIST = "grade_info_list";
    /**
     * May be null when the extra is missing, but submit and upload call getToken on it, so a user
     * must be supplied.
     */
    private WxUserInfo userInfo;
    private GradeInfoList gradeInfoList;
    /**
     * Current grade, prefilled from the student info; it drives the grid highlight and whether
     * submit is enabled.
     */
    private Grade selectedGrade;
    /**
     * One request body, mutated field by field and sent as a whole by both submitFirstStep and
     * completeProfile.
     */
    private StudentProfileParams editParams = new StudentProfileParams();
    private ArrayList<LinearLayout> gradeItems = new ArrayList<>();
    /**
     * Values held in step: REGISTER (1) shows the name screen, PASSWORD (2) shows the grade screen
     * when the student already has a name, and CAN_TYPE_BACK (5) shows the grade screen reached
     * from the name screen, from which back returns.
     */
    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_MESSAGE = 0;
    public static final int LOGIN_TYPE_REGISTER = 1;
    public static final int LOGIN_TYPE_PASSWORD = 2;
    public static final int CAN_TYPE_BACK = 5;

    /**
     * Starts on the name screen; readUserFromIntent overrides it before findViews reads it.
     */
    private int step = LOGIN_TYPE_REGISTER;
    //姓名填写页
    private View firstLayout;
    //年级选择页
    private View secondLayout;
    private TextView nextText;
    private View nextLayout;
    private TextView boyText;
    private TextView girlText;
    private ImageView avatarImage;
    private boolean customAvatar;
    private View rootView;
    private View inputPhoneContentLayout;
    private EditText nameEdit;
    private TextView locationText;
    private View submitLayout;
    private View progressView;
    private View dividerLine;
    private LinearLayout gradeContainer;

    /**
     * Kept so releaseResources can cancel an upload still running when the screen is torn down.
     */
    private OssUploader uploadTask;

    /**
     * Uses request code 1020; the caller only ever receives RESULT_OK, set by finishWithResult
     * after the profile is saved.
     */
    public static void startForResult(Activity activity, WxUserInfo userInfo) {
        Intent intent = new Intent(activity, PerfectInfoActivity.class);
        intent.putExtra(KEY_USER, userInfo);
        activity.startActivityForResult(intent, 1020);
    }

    /**
     * Back never leaves the screen directly; handleBack either refuses with a toast or returns to
     * the name screen.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish never runs; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        setLayoutInCutout(true);
        hideToolbarShadow();
        // Must run before findViews, which reads step and userInfo to choose the visible screen
        // and prefill the location.
        readUserFromIntent();
        findViews();
        bindListeners();
        // Asynchronous; the grade grid stays empty until the response arrives and buildGradeViews
        // runs.
        loadGrades();
        if (userInfo != null && userInfo.getStudentInfo() != null
                && !TextUtils.isEmpty(userInfo.getStudentInfo().getName())) {
            String name = userInfo.getStudentInfo().getName();
            // Keeps at most five characters, matching the LengthFilter(5) on the field; a
            // seven-character name shows only its first five.
            if (name.length() > 5) {
                nameEdit.setText(name.substring(0, 5));
            } else {
                nameEdit.setText(name);
            }
            nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            // getUserUrl is dereferenced here, so a custom-avatar student must carry a non-null
            // URL.
            if (customAvatar && !userInfo.getStudentInfo().getUserUrl().isEmpty()) {
                ImageLoader.withActivity(this).displayUrlResized(userInfo.getStudentInfo().getUserUrl(),
                        getResources().getDimensionPixelSize(R.dimen.dp_112), avatarImage,
                        ImageLoader.avatarOptions);
            }
        }
        refreshNextButton();
        // Initial state checks only the characters and the grade, not the length bounds the name
        // watcher adds.
        setSubmitEnabled(StringUtils.isAlphanumericOrChinese(nameEdit.getText().toString()) && selectedGrade != null);
    }

    /**
     * An empty name puts the user on the name screen (REGISTER); an existing name skips straight
     * to the grade screen (PASSWORD).
     */
    private void readUserFromIntent() {
        userInfo = getIntent().getParcelableExtra(KEY_USER);
        if (userInfo != null && userInfo.getStudentInfo() != null) {
            customAvatar = userInfo.getStudentInfo().isCustomAvatar();
            step = TextUtils.isEmpty(userInfo.getStudentInfo().getName()) ? LOGIN_TYPE_REGISTER : LOGIN_TYPE_PASSWORD;
            selectedGrade = userInfo.getStudentInfo().getGrade();
            if (selectedGrade != null)
                editParams.setGrade(selectedGrade.getId());
        }
        // Defaults to "1", the boy value, to agree with boyText being selected in findViews.
        editParams.setGender("1");
    }

    /**
     * Every click goes through the single debounced clickListener, which dispatches on view
     * identity.
     */
    private void bindListeners() {
        locationText.setOnClickListener(clickListener);
        submitLayout.setOnClickListener(clickListener);
        boyText.setOnClickListener(clickListener);
        girlText.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        getTitleBar().getRightText().setOnClickListener(clickListener);
        nextLayout.setOnClickListener(clickListener);
        // Tapping outside hides the keyboard and clears focus, which turns the divider grey;
        // returning false lets the touch continue.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(PerfectInfoActivity.this);
                nameEdit.getText().toString().trim();
                nameEdit.clearFocus();
                return false;
            }
        });
        // A second watcher alongside nameWatcher; both run on each edit. This one enables submit
        // only for a trimmed name that passes the character check, has a grade chosen and lies
        // within the min and max length resources.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = s.toString().trim();
                setSubmitEnabled(StringUtils.isAlphanumericOrChinese(name) && selectedGrade != null
                        && name.length() <= getResources().getInteger(R.integer.username_max_length)
                        && name.length() >= getResources().getInteger(R.integer.username_min_length)
                );
            }
        });
    }

    /**
     * Besides binding views, this sets the initial gender selection, location text, visible screen
     * and input filters.
     */
    private void findViews() {
        rootView = findViewById(R.id.activity_root_view);
        inputPhoneContentLayout = findViewById(R.id.input_phone_content_layout);
        nameEdit = findViewById(R.id.create_edit_name);
        locationText = findViewById(R.id.create_edit_location);
        submitLayout = findViewById(R.id.login_btn_layout);
        progressView = findViewById(R.id.login_btn_progress);
        boyText = findViewById(R.id.tv_boy);
        girlText = findViewById(R.id.tv_girl);
        avatarImage = findViewById(R.id.iv_pic);

        boyText.setSelected(true);
        girlText.setSelected(false);
        gradeContainer = findViewById(R.id.ll_grade_content);
        firstLayout = findViewById(R.id.ll_first);
        secondLayout = findViewById(R.id.ll_second);
        nextText = findViewById(R.id.tv_next);
        nextLayout = findViewById(R.id.tv_next_layout);
        dividerLine = findViewById(R.id.view_line);
        // Prefills both the request and the label from the stored location, so submit on the grade
        // screen passes the location check.
        if (userInfo != null && userInfo.getStudentInfo() != null && userInfo.getStudentInfo().getStudentLocation() != null) {
            editParams.setLocationId(userInfo.getStudentInfo().getStudentLocation().getId());
            locationText.setText(userInfo.getStudentInfo().getStudentLocation().getZh());
        }

        // 1 is the REGISTER value, meaning the name screen.
        if (step == 1) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            getTitleBar().setTitle("");
        } else {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            getTitleBar().setTitle("完善个人资料");
        }
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        //过滤特殊字符 长度限制
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5),
                new InputFilter() {
                    // Drops the whole inserted chunk when it fails
                    // StringUtils.isAlphanumericOrChinese; returning "" discards it and null keeps
                    // it. Pasting "ab!" inserts nothing. It runs after the LengthFilter(5) in the
                    // same array.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        //过滤特殊字符
                        if (!StringUtils.isAlphanumericOrChinese(source.toString())) return "";
                        return null;
                    }
                }
        });
        // nameWatcher resizes the text and refreshes the next button, separately from the submit
        // watcher in bindListeners.
        nameEdit.addTextChangedListener(nameWatcher);
        // The divider is green while the name field has focus and grey otherwise.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dividerLine.setBackgroundColor(getResources().getColor(R.color.theme_green));
                } else
                    dividerLine.setBackgroundColor(getResources().getColor(R.color.color_CCCCCC));
            }
        });
    }

    private void handleBack() {
        // On the first screen shown (name or grade) back only shows a toast, so the student cannot
        // leave without completing the profile.
        if (step == LOGIN_TYPE_PASSWORD || step == LOGIN_TYPE_REGISTER) {
            ToastUtils.showToastWithIcon("请完善学员个人资料", null, Toast.LENGTH_SHORT, 1);
        } else if (step == CAN_TYPE_BACK) {
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
            getTitleBar().setTitle("");
            step = 1;
        }
    }

    /**
     * Requires userInfo and its student info to be non-null; it stores phone and student id before
     * logging in and finishing.
     */
    private void saveLoginAndFinish(WxUserInfo userInfo) {
        LoginPrefs.setLoginPhoneNum(this, userInfo.getPhone());
        LoginPrefs.setLoginStudentId(this, userInfo.getStudentInfo().getId());
        AccountManager.userLogin(userInfo);
        finishWithResult();
    }

    /**
     * Rebuilds the whole grade grid from gradeInfoList on each call: three items per row, with a
     * section header before items 0, 6 and 9. With 12 grades the container gets: header, 0–2, 3–5,
     * header, 6–8, header, 9–11. Headers inflated at indexes 3 and 9's neighbours that are not 0,
     * 6 or 9 are discarded.
     */
    private void buildGradeViews() {
        LinearLayout line = null;
        // Clearing first keeps the rebuild after each selection from stacking duplicate rows.
        gradeContainer.removeAllViews();
        // A missing response or list gives size 0, so the loop is skipped and the container stays
        // empty.
        int size = gradeInfoList != null && gradeInfoList.getGradeList() != null ?
                gradeInfoList.getGradeList().size() : 0;
        for (int i = 0; i < size; i++) {
            if (i % 3 == 0) {//每三个一行，在各学段开头添加标题
                RelativeLayout relativeLayout;
                relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_select_grade_divide, null);
                if (i == 0) {
                    ((TextView) relativeLayout.findViewById(R.id.grade_divide_text)).setText("小学");
                    gradeContainer.addView(relativeLayout);
                }
                if (i == 6) {
                    ((TextView) relativeLayout.findViewById(R.id.grade_divide_text)).setText("初中");
                    gradeContainer.addView(relativeLayout);
                }
                if (i == 9) {
                    ((TextView) relativeLayout.findViewById(R.id.grade_divide_text)).setText("高中");
                    gradeContainer.addView(relativeLayout);
                }
                // A new row starts at every third index; index 0 always enters this block, so line
                // is set before the first item is added.
                line = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                line.setLayoutParams(layoutParams);
                line.setOrientation(LinearLayout.HORIZONTAL);
                gradeContainer.addView(line);
            }
            final int position = i;
            final LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_select_grade, null);
            ((TextView) itemLayout.findViewById(R.id.grade_text)).setText(gradeInfoList.getGradeList().get(i).getName());
            // Width splits the screen among three items after the side paddings. If dp_12 is 36px
            // and dp_32 is 96px on a 1080px screen, each item gets (1080 - 72 - 192) / 3 = 272px.
            int gridItemWidth = (getWindowManager().getDefaultDisplay().getWidth()
                    - (int) getResources().getDimension(R.dimen.dp_12) * 2
                    - (int) getResources().getDimension(R.dimen.dp_32) * 2) / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridItemWidth, (int) getResources().getDimension(R.dimen.dp_40));
            params.setMargins((int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_6),
                    (int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_6));
            itemLayout.getChildAt(0).setLayoutParams(params);
            line.addView(itemLayout);
            gradeItems.add(itemLayout);
            // The highlight is matched by grade id, not by object identity, so a grade prefilled
            // from the intent still marks its item.
            if (gradeInfoList != null && gradeInfoList.getGradeList() != null && selectedGrade != null && gradeInfoList.getGradeList().get(i).getId().equals(selectedGrade.getId())) {
                itemLayout.getChildAt(0).setSelected(true);
                ((TextView) ((RelativeLayout) itemLayout.getChildAt(0)).getChildAt(0)).setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                itemLayout.getChildAt(0).setSelected(false);
                ((TextView) ((RelativeLayout) itemLayout.getChildAt(0)).getChildAt(0)).setTextColor(Color.parseColor("#464646"));
            }
            // Only an unselected item reacts: it stores the grade, writes its id to editParams,
            // rebuilds the grid to move the highlight, and re-runs the same submit check as the
            // name watcher. position is captured per item for this lookup.
            itemLayout.getChildAt(0).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (gradeInfoList != null && gradeInfoList.getGradeList() != null) {
                        if (!itemLayout.getChildAt(0).isSelected()) {
                            selectedGrade = gradeInfoList.getGradeList().get(position);
                            editParams.setGrade(selectedGrade.getId());
                            buildGradeViews();
                            setSubmitEnabled(StringUtils.isAlphanumericOrChinese(nameEdit.getText().toString().trim()) && selectedGrade != null
                                    && nameEdit.getText().toString().trim().length() <= getResources().getInteger(R.integer.username_max_length)
                                    && nameEdit.getText().toString().trim().length() >= getResources().getInteger(R.integer.username_min_length)
                            );
                        }
                    }
                }
            });
        }
    }

    private void loadGrades() {
        // The subscription is registered with the activity; on success the list is kept for later
        // rebuilds triggered by clicks.
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getAuthApi().getGradeInfo(),
                new BaseSubscriber<GradeInfoList>() {
                    @Override
                    public void onSuccess(GradeInfoList data) {
                        gradeInfoList = data;
                        buildGradeViews();
                    }

                    @Override
                    public void onFailed(int code, String message, boolean networkError) {
                        // A toast appears only for non-network failures; a network failure leaves
                        // the grid empty with no message here.
                        if (!networkError) {
                            ToastUtils.showToastWithIcon("获取年级失败", null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                }));
    }

    private void setSubmitEnabled(boolean enabled) {
        submitLayout.setEnabled(enabled);
    }

    /**
     * Sends an empty intent; the caller learns of the saved profile only through RESULT_OK, and
     * the exit is shown with no animation.
     */
    private void finishWithResult() {
        KeyboardUtils.hideSoftInput(this);
        Intent result = new Intent();
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showLoading() {
        setSubmitEnabled(false);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables submit whatever the current name and grade are, until the next edit or grade
     * click recomputes it.
     */
    private void hideLoading() {
        setSubmitEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    /**
     * 750ms debounce, so rapid repeated taps on submit or next trigger only one request.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(750L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == getTitleBar().getLeftImage()) {
                KeyboardUtils.hideSoftInput(PerfectInfoActivity.this);
                handleBack();
            } else if (v == submitLayout) {
                submit();
            } else if (v == locationText) {
                // The chosen location writes its id to editParams, which the grade-screen submit
                // requires, and its display name to the label.
                ChooseLocationDialog dialog = new ChooseLocationDialog(PerfectInfoActivity.this,
                        3,
                        false, new ChooseLocationDialog.OnLocationChosenListener() {
                    @Override
                    public void onLocationChosen(Location location) {
                        editParams.setLocationId(location.getId());
                        locationText.setText(location.getLocationStringName());
                    }
                });
                dialog.show();
            } else if (v == boyText) {
                // The gender placeholder is shown only when the student has no custom avatar.
                // Gender "1" is boy and "0" is girl.
                if (!customAvatar)
                    avatarImage.setImageResource(R.drawable.me_gender_male_sel);
                boyText.setSelected(true);
                girlText.setSelected(false);
                editParams.setGender("1");
            } else if (v == girlText) {
                if (!customAvatar)
                    avatarImage.setImageResource(R.drawable.me_gender_female_sel);
                boyText.setSelected(false);
                girlText.setSelected(true);
                editParams.setGender("0");
            } else if (v == nextLayout) {
                KeyboardUtils.hideSoftInput(PerfectInfoActivity.this);
                submit();
            } else if (v == avatarImage) {
                // Asks for one image; whether it is picked or taken, the first path goes to
                // cropping.
                new ImagePickDialog().show(1, null,
                        null, new ImagePickDialog.ImagePickListener() {
                            @Override
                            public void onImagesSelected(List<String> imagePathList) {
                                startCrop(imagePathList.get(0));
                            }

                            @Override
                            public void onImageTaken(String filePath) {
                                startCrop(filePath);
                            }
                        });
            }
        }
    };

    /**
     * Validation depends on the step. The name screen needs a non-empty name of at least the
     * minimum length with allowed characters. Any other step needs a grade and a location. Either
     * way the name is written into editParams and posted.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        if (step == LOGIN_TYPE_REGISTER) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastWithIcon("请填写真实的姓名", null, Toast.LENGTH_SHORT, 1);
                return;
            }
            if (TextUtils.isEmpty(name) || name.length() < getResources().getInteger(R.integer.username_min_length)
                    || !StringUtils.isAlphanumericOrChinese(name)) {
                ToastUtils.showToastWithIcon("2～5个字，不支持特殊字符", null, Toast.LENGTH_SHORT, 1);
                return;
            }
        } else {
            if (selectedGrade == null) {
                ToastUtils.showToastWithIcon("请选择年级", null, Toast.LENGTH_SHORT, 1);
                return;
            }
            if (TextUtils.isEmpty(editParams.getLocationId())) {
                ToastUtils.showToastWithIcon("请选择地区", null, Toast.LENGTH_SHORT, 1);
                return;
            }
        }
        // Set on both screens, so the grade-screen post carries the name again along with the
        // grade and location.
        editParams.setName(name);
        submitFirstStep();
    }

    /**
     * Large 22dip text while the field is focused and non-empty, 13dip otherwise, so the hint
     * shows small.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0 && nameEdit.isFocused()) {
                nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            refreshNextButton();
        }
    };

    /**
     * Counts untrimmed characters against username_min_length; if that resource is 2, a single
     * character keeps next disabled.
     */
    private void refreshNextButton() {
        if (nameEdit.getText().toString().length() >= getResources().getInteger(R.integer.username_min_length))
            nextLayout.setEnabled(true);
        else
            nextLayout.setEnabled(false);
    }

    /**
     * Posts editParams with the user's token. On the name screen, success swaps to the grade
     * screen and sets CAN_TYPE_BACK. On other steps, success hands over to completeProfile, which
     * posts the same params again; loading stays visible until that second call ends.
     */
    private void submitFirstStep() {
        showLoading();
        addRetrofitSubscriber(
                HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getAuthApi().postStudentInfo(userInfo.getToken(), editParams),
                        new BaseSubscriber<UserToStudent>() {
                            @Override
                            public void onSuccess(UserToStudent data) {
                                if (step == LOGIN_TYPE_REGISTER) {
                                    hideLoading();
                                    firstLayout.setVisibility(View.GONE);
                                    secondLayout.setVisibility(View.VISIBLE);
                                    getTitleBar().setTitle("完善个人资料");
                                    step = CAN_TYPE_BACK;
                                } else {
                                    completeProfile();
                                }
                            }

                            @Override
                            public void onFailed(int code, String message, boolean networkError) {
                                // On failure only the loading state is cleared; no message is
                                // shown from this screen.
                                hideLoading();
                            }
                        }
                )
        );
    }

    /**
     * Posts the profile, replaces the stored student with the one returned, then saves the login
     * and finishes. saveLoginAndFinish needs that returned student to be non-null.
     */
    private void completeProfile() {
        addRetrofitSubscriber(
                HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getAuthApi().postStudentInfo(userInfo.getToken(), editParams),
                        new BaseSubscriber<UserToStudent>() {
                            @Override
                            public void onSuccess(UserToStudent data) {
                                hideLoading();
                                if (userInfo != null) {
                                    userInfo.setStudentInfo(data.getStudent());
                                }
                                saveLoginAndFinish(userInfo);
                            }

                            @Override
                            public void onFailed(int code, String message, boolean networkError) {
                                hideLoading();
                            }
                        }
                )
        );
    }

    private void startCrop(String filePath) {
        // Checks the picked or captured path before cropping; the crop writes cacheAvatar.png into
        // the avatar cache directory.
        if (!new File(filePath).exists()) {
            ToastUtils.showToastById(R.string.pick_image_error, null, Toast.LENGTH_LONG, 1);
        } else {
            CropActivity.startForResult(this, filePath, CachePaths.getAvatarCacheDir(this),
                    "cacheAvatar.png");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1012 carries a chosen Location in the "location" extra; 1003 carries the cropped file
        // path in "return_path".
        if (1012 == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                // Assumes the extra is present when the result is OK and data is non-null.
                Location location = data.getParcelableExtra("location");
                editParams.setLocationId(location.getId());
                locationText.setText(location.getLocationToCityName());
            }
        } else if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data == null) return;
                String outputPath = data.getStringExtra("return_path");
                File file = new File(outputPath);
                if (!file.exists()) {
                    ToastUtils.showToastById(R.string.file_not_exist, null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                // Limit is 10 * 1024 * 1024 = 10,485,760 bytes; larger crops are refused before
                // any upload starts.
                if (file.length() > 10 * 1024 * 1024) {
                    ToastUtils.showToastById(R.string.file_too_large, null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                list.add(outputPath);
                uploadAvatar(list);
            }
        }
    }

    /**
     * Uploads the cropped file as an image with a .jpg suffix, signed with the user's token,
     * behind a progress dialog.
     */
    private void uploadAvatar(ArrayList<String> list) {
        showProgressDialog(R.string.modifying);
        uploadTask = new OssUploader(list, true, userInfo.getToken(),
                "image", ".jpg", new OssUploader.UploadCallback() {
            @Override
            public void onUploadFinished(final ArrayList<OssUploader.UploadedFile> uploadedFiles, ArrayList<String> failedList) {
                // The callback may arrive after the activity is gone, so it bails out then and
                // switches to the UI thread for view work.
                if (isDestroyed()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Only the first uploaded file is used; its storage id and URL go into
                        // editParams so the next submit sends the new photo.
                        if (uploadedFiles != null && uploadedFiles.size() > 0 && uploadedFiles.get(0) != null) {
                            Image image = new Image();
                            image.setId(uploadedFiles.get(0).getStorageId());
                            image.setUrl(uploadedFiles.get(0).getUrl());
                            editParams.setProfilePhotoId(uploadedFiles.get(0).getStorageId());
                            editParams.setProfilePhotoUrl(uploadedFiles.get(0).getUrl());
                            ImageLoader.withActivity(PerfectInfoActivity.this).displayUrlResized(image.getUrl(),
                                    getResources().getDimensionPixelSize(R.dimen.dp_112), avatarImage,
                                    ImageLoader.avatarOptions);
                        } else {
                            ToastUtils.showToastById(R.string.modify_failed, null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                });
            }

            @Override
            public void onFileUploaded(OssUploader.UploadedFile file) {
            }
        });
        // Starts the upload; the callback above dismisses the dialog whether the upload succeeds
        // or fails.
        uploadTask.startBatch();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Cancels any upload in flight and drops the reference, so its callback does not act on
        // this screen after release.
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }
}
