/*
 * Lets a student pick between two gender options and hands the choice back to the caller as an
 * activity result. startForResult launches it with request code 1011 and the student parcel.
 * onCreate copies the current gender id into originalGender and selectedGender, loads the four
 * icons, then initViews wires the clicks and paints the initial highlight. Taps on the options
 * update selectedGender and restyle both views. The title bar's save text, or the save button in
 * the exit dialog, calls saveGender, which ends in returnResult putting the id under "gender" with
 * RESULT_OK. The icons must be loaded before initViews, because initViews and the click handler
 * both pass them to setCompoundDrawables.
 */
package com.syvatro.live.control.userinfo.modify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.user.Gender;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

public class ModifyGenderActivity extends BaseTitleBarActivity {

    private StudentInfo studentInfo;
    /**
     * Gender ids are strings: "1" goes with the boy option and "0" with the girl option.
     * originalGender is set only in onCreate, while selectedGender changes on each tap, so
     * comparing the two tells whether there is an unsaved edit.
     */
    private String originalGender, selectedGender;
    private TextView boyText, girlText;
    private Drawable femaleNormalDrawable, femaleSelectedDrawable, maleNormalDrawable, maleSelectedDrawable;

    /**
     * One listener is shared by the back image, the save text and both options, and it tells them
     * apart by view identity. Each option branch sets both views' colour and top icon, so only one
     * of them looks selected at a time.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(300L) {
        @Override
        public void onDebouncedClick(View view) {
            if (view == getTitleBar().getLeftImage()) {
                showSaveDialog();
            } else if (view == getTitleBar().getRightText()) {
                saveGender();
            } else if (view == boyText) {
                selectedGender = "1";
                boyText.setTextColor(getResources().getColor(R.color.color_00C55D));
                girlText.setTextColor(getResources().getColor(R.color.me_item_right_light_text_color));
                boyText.setCompoundDrawables(null, maleSelectedDrawable, null, null);
                girlText.setCompoundDrawables(null, femaleNormalDrawable, null, null);
            } else if (view == girlText) {
                selectedGender = "0";
                boyText.setTextColor(getResources().getColor(R.color.me_item_right_light_text_color));
                girlText.setTextColor(getResources().getColor(R.color.color_00C55D));
                boyText.setCompoundDrawables(null, maleNormalDrawable, null, null);
                girlText.setCompoundDrawables(null, femaleSelectedDrawable, null, null);
            }
        }
    };

    /**
     * The caller gets the result under request code 1011, with the chosen id as a string extra
     * "gender".
     */
    public static void startForResult(Activity activity, StudentInfo studentInfo) {
        Intent intent = new Intent(activity, ModifyGenderActivity.class);
        intent.putExtra("student", studentInfo);
        activity.startActivityForResult(intent, 1011);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_info_list);
        // When the student has no gender object, both genders stay null until the user picks one.
        studentInfo = getIntent().getParcelableExtra("student");
        Gender gender = studentInfo.getGenderObj();
        if (gender != null) {
            originalGender = gender.getId();
            selectedGender = gender.getId();
        }
        loadGenderDrawables();
        initViews();
    }

    /**
     * Handles the back image. TextUtils.equals treats two nulls as equal, so a student with no
     * gender who never tapped an option leaves without a prompt. Any change opens the
     * keep-or-discard dialog, and its save button goes through saveGender.
     */
    private void showSaveDialog() {
        if (TextUtils.equals(originalGender, selectedGender)) {
            finish();
        } else {
            new CommonDialog.Builder(this)
                    .setTitle(R.string.save_or_not)
                    .setMessage(R.string.save_or_not_this_edit_info)
                    .setNegativeButton(R.string.me_not_save, new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setPositiveButton(R.string.me_save, new CommonDialog.DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    saveGender();
                }
            }).show();
        }
    }

    /**
     * Anything other than "1", including null when nothing was ever picked, is saved as "0". This
     * matches initViews, which also paints the girl option as selected in that case.
     */
    private void saveGender(){
        if ("1".equals(selectedGender)) {
            selectedGender = "1";
            returnResult("1");
        } else {
            selectedGender = "0";
            returnResult("0");
        }
    }

    /**
     * setCompoundDrawables draws each drawable at its own bounds, so each icon gets bounds from
     * its minimum size here. If initViews ran before this, no icons would show.
     */
    private void loadGenderDrawables() {
        maleNormalDrawable = getResources().getDrawable(R.drawable.me_gender_male_nor);
        maleSelectedDrawable = getResources().getDrawable(R.drawable.me_gender_male_sel);
        femaleNormalDrawable = getResources().getDrawable(R.drawable.me_gender_female_nor);
        femaleSelectedDrawable = getResources().getDrawable(R.drawable.me_gender_female_sel);

        // 这一步必须要做,否则不会显示.
        maleNormalDrawable.setBounds(0, 0, maleNormalDrawable.getMinimumWidth(), maleNormalDrawable.getMinimumHeight());
        maleSelectedDrawable.setBounds(0, 0, maleSelectedDrawable.getMinimumWidth(), maleSelectedDrawable.getMinimumHeight());
        femaleNormalDrawable.setBounds(0, 0, femaleNormalDrawable.getMinimumWidth(), femaleNormalDrawable.getMinimumHeight());
        femaleSelectedDrawable.setBounds(0, 0, femaleSelectedDrawable.getMinimumWidth(), femaleSelectedDrawable.getMinimumHeight());
    }

    private void initViews() {
        boyText = (TextView) findViewById(R.id.tv_boy);
        girlText = (TextView) findViewById(R.id.tv_girl);
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
        getTitleBar().setRightTextById(R.string.save);
        getTitleBar().getRightText().setOnClickListener(clickListener);
        getTitleBar().setStyle(1);
        hideToolbarShadow();
        boyText.setOnClickListener(clickListener);
        girlText.setOnClickListener(clickListener);
        // Applies the same restyling as the click handler, chosen from the starting
        // selectedGender; the else branch also covers null.
        if ("1".equals(selectedGender)) {
            boyText.setTextColor(getResources().getColor(R.color.color_00C55D));
            girlText.setTextColor(getResources().getColor(R.color.me_item_right_light_text_color));
            boyText.setCompoundDrawables(null, maleSelectedDrawable, null, null);
            girlText.setCompoundDrawables(null, femaleNormalDrawable, null, null);
        } else {
            boyText.setTextColor(getResources().getColor(R.color.me_item_right_light_text_color));
            girlText.setTextColor(getResources().getColor(R.color.color_00C55D));
            boyText.setCompoundDrawables(null, maleNormalDrawable, null, null);
            girlText.setCompoundDrawables(null, femaleSelectedDrawable, null, null);
        }
    }

    private void returnResult(String id){
        Intent intent = new Intent();
        intent.putExtra("gender", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
