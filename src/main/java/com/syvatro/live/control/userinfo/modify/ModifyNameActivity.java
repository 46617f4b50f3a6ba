/*
 * Edits the student's nickname on a screen opened for result. It validates the name as it is typed
 * and again on save, then posts it to the server. On success it updates the locally stored login
 * user, broadcasts the change and returns RESULT_OK. Leaving with unsaved changes, by the back key
 * or the title-bar back image, asks whether to save. The entered text is kept across
 * instance-state saves.
 */
package com.syvatro.live.control.userinfo.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatro.live.holder.OpenIdUser;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.params.auth.StudentProfileParams;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.StringUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 调整昵称
 */

public class ModifyNameActivity extends BaseTitleBarActivity {
    /**
     * Name passed in the launching intent. It prefills the field and is the baseline for deciding
     * whether there are unsaved changes.
     */
    private String originalName;
    private EditText editText;
    private TextView errorText,countText;
    private View rootView,lineView;

    private DebouncedClickListener titleBarListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            // The left image leaves through the unsaved-changes check; the right text saves.
            if(v == getTitleBar().getLeftImage()){
                confirmExit();
            }else if (v== getTitleBar().getRightText()) {
                submitName();
            }
        }
    };

    private void confirmExit() {
        KeyboardUtils.hideSoftInput(this);
        // No prompt is shown when both the original and the trimmed input are empty, or when they
        // are equal. Example: original "Tom" with input "Tom " trims to equal and finishes at
        // once; original empty with input "A" shows the dialog.
        if(TextUtils.isEmpty(originalName) && TextUtils.isEmpty(editText.getText().toString().trim())){
            finish();
            return;
        }else if(!TextUtils.isEmpty(originalName) && originalName.equals(editText.getText().toString().trim())){
            finish();
            return;
        }

        // "Don't save" just closes. "Save" runs the same validation as the title-bar button, so
        // invalid input leaves the screen open with a toast.
        new CommonDialog.Builder(this)
                .setTitle(R.string.save_or_not)
                .setMessageRes(R.string.save_or_not_this_edit_info)
                .setNegativeButton(R.string.me_not_save, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(R.string.me_save, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        submitName();
                    }
                })
                .show();
    }

    private void submitName(){
        String name = editText.getText().toString().trim();
        // Trimmed input must be non-empty, within the min and max lengths from integer resources,
        // and pass the character check. Otherwise a toast is shown and nothing is sent.
        if(TextUtils.isEmpty(name) || name.length() < getResources().getInteger(R.integer.username_min_length)
                || name.length() > getResources().getInteger(R.integer.username_max_length)
                || !StringUtils.isAlphanumericOrChinese(name)){
            ToastUtils.showToastWithIcon("2～5个字，不支持特殊字符",null,Toast.LENGTH_SHORT,1);
        }else{
            requestModifyName(name);
        }
    }





    private void initViews(){
        rootView = findViewById(R.id.root_layout);
        editText = (EditText)findViewById(R.id.edittext);
        errorText = (TextView) findViewById(R.id.error_text);
        countText = (TextView)findViewById(R.id.tv_num_tip);
        lineView = findViewById(R.id.view_line);


        getTitleBar().getLeftImage().setOnClickListener(titleBarListener);
        getTitleBar().getRightText().setOnClickListener(titleBarListener);
        getTitleBar().setStyle(1);
        getTitleBar().setRightTextById(R.string.save);
        hideToolbarShadow();


        //限制最多5个字符并过滤特殊字符
        InputFilter[] filters = new InputFilter[2];
        // Input is capped at five characters, which also caps the counter text "n/5" used below.
        filters[0] = new InputFilter.LengthFilter(5);
        filters[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check runs on each inserted chunk. If it fails, the whole chunk is dropped,
                // not just the offending characters. Returning null accepts the input unchanged.
                if (!StringUtils.isAlphanumericOrChinese(source.toString()))
                    return "";

                return null;
            }
        };
        editText.setFilters(filters);
        editText.addTextChangedListener(textWatcher);
        // The underline switches color with focus to mark that the field is being edited.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    lineView.setBackgroundColor(getResources().getColor(R.color.theme_green));
                }else{
                    lineView.setBackgroundColor(getResources().getColor(R.color.timu_option_stroke_select));
                }
            }
        });

        // Touching the root hides the keyboard and clears focus. Returning false leaves the touch
        // unconsumed so other handling still runs.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(ModifyNameActivity.this);
                editText.clearFocus();
                return false;
            }
        });

        // Prefills a non-empty original name and enables save. The count is set here too, since
        // the watcher is already attached when setText runs.
        if(!TextUtils.isEmpty(originalName)){
            editText.setText(originalName);
            editText.requestFocus();
            countText.setText(originalName.length()+"/5");
            getTitleBar().getRightText().setEnabled(true);
        }

    }



    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the counter in step with the text and enables save only while the field is
            // non-empty.
            if(s.length() > 0){
                countText.setText(s.toString().length()+"/5");
                getTitleBar().getRightText().setEnabled(true);
            }else{
                countText.setText("0/5");
                getTitleBar().getRightText().setEnabled(false);
            }
        }
    };

    /**
     * Request code 1010 and the "name" extra must match what the caller checks in onActivityResult
     * and what onCreate reads.
     */
    public static void startForResult(Activity activity, String name){
        Intent intent = new Intent(activity, ModifyNameActivity.class);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent,1010);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes prompt instead of closing at once.
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // Read before initViews, which uses it to prefill the field.
        originalName = getIntent().getStringExtra("name");
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String text = savedInstanceState.getString("mEditText");
            if (!TextUtils.isEmpty(text)) {
                // A wider length limit is set only while the saved text is written back and the
                // cursor is placed at its end. The limit then returns to five.
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(20);
                editText.setFilters(filters);
                editText.setText(text);
                editText.requestFocus();
                editText.setSelection(text.length());
                filters[0] = new InputFilter.LengthFilter(5);
                editText.setFilters(filters);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trimmed text under the key that onRestoreInstanceState reads.
        outState.putString("mEditText", editText.getText().toString().trim());
    }

    private void requestModifyName(final String name){
        StudentProfileParams params =new StudentProfileParams();
        params.setName(name);
        // The progress dialog is dismissed in both the success and the failure callback.
        showProgressDialog(R.string.modifying);
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getServiceHolder().getMainService()
                        .postStudentInfo(AccountManager.getInstance().getLoginToken(),
                                params),
                new BaseSubscriber<UserToStudent>() {
                    @Override
                    public void onSuccess(UserToStudent result) {
                        StudentInfo studentInfo = result.getStudent();

                        dismissProgressDialog();

                        ToastUtils.showToastById(R.string.modify_success,null,Toast.LENGTH_SHORT,0);
                        // Replaces the student info on the cached login user and stores it. It
                        // then posts an OpenIdUser event tagged "Name" so subscribers can refresh.
                        WxUserInfo userInfo = AccountManager.getInstance().getLoginUser();
                        userInfo.setStudentInfo(studentInfo);
                        AccountManager.getInstance().update(userInfo);
                        RxBus.getInstance().post(new OpenIdUser(userInfo,"Name"));

                        Intent intent = new Intent();
                        // The result intent carries no data; the caller only learns that the
                        // change succeeded.
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, boolean forceUpdate) {
                        // On failure only the progress dialog is hidden. The screen stays open
                        // with the text kept, so the user can try again.
                        dismissProgressDialog();
                    }
                }));
    }
}
