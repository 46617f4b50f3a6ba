/*
 * Shows a form for creating or editing one delivery address and sends it to the server as a single
 * upsert. onCreate first binds the four input views and the default switch in initViews, then
 * fills them in populateFields from the "consignee" extra, or from a new bean holding empty
 * strings. One debounced click listener handles three things: the region picker, save in the title
 * bar, and back. Save runs validateInputs, which marks each field with a tip and toasts only the
 * first failure. It then runs saveConsignee, which copies the form into the shared consignee bean,
 * calls upsertConsignee, and finishes with RESULT_OK on success. Back asks whether to save only
 * when hasChanges finds the text differs from the bean.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.input.EndTipEditView;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.control.userinfo.location.ChooseLocationDialog;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.user.ConsigneeBean;
import com.syvatro.live.domain.user.Location;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 编辑或新增收货地址
 */

public class ConsigneeEditAty extends BaseTitleBarActivity {

    /**
     * Form inputs in the order validateInputs checks them; inputViews holds the same four views so
     * the loop can visit them in that order.
     */
    private EndTipEditView contactView, phoneView, regionView, addressView;
    private EndTipEditView[] inputViews = new EndTipEditView[4];
    private SwitchButton defaultSwitch;
    /**
     * Holds the bean being edited. It is the baseline for hasChanges and the object saveConsignee
     * fills and uploads, so it must be set by populateFields before any click is handled.
     */
    private ConsigneeBean consignee;
    /**
     * Null until the user picks a region in this session; saveConsignee overwrites province, city
     * and district only when it is set.
     */
    private Location location;

    private TextView addressCountView;

    /**
     * Attached to all four inputs, but only the detailed-address field updates the counter,
     * passing its current length and the cap 100.
     */
    private EndTipEditView.TextChangeListener inputWatcher = new EndTipEditView.TextChangeListener() {

        @Override
        public void afterTextChanged(EndTipEditView endTipEditView, Editable s) {
            if (endTipEditView.getId() == R.id.consignee_edit_addr_input_view) {
                addressCountView.setText(getString(R.string.count, s.length(), 100));
            }
        }
    };

    private View.OnClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            // The region input is not focusable, so a tap on either the wrapper or its inner
            // EditText lands here instead of opening the keyboard.
            if (v == regionView || v == regionView.getInputEditText()) {
                // 打开区域选择
                new ChooseLocationDialog(ConsigneeEditAty.this, 3, false, new ChooseLocationDialog.OnLocationChosenListener() {

                    @Override
                    public void onLocationChosen(Location location) {
                        ConsigneeEditAty.this.location = location;
                        // Writing the chosen location into the field makes the region non-empty
                        // for validation and makes hasChanges see a difference.
                        regionView.getInputEditText().setText(ConsigneeEditAty.this.location.getLocationString());
                    }
                }).show();
            } else
            // 保存
            if (v == getTitleBar().getRightText()) {
                trySave();
                // 返回
            }else if (v == getTitleBar().getLeftImage()) {
                // Hides the keyboard first so it does not stay over the unsaved-changes dialog or
                // the previous screen.
                KeyboardUtils.hideSoftInput(ConsigneeEditAty.this);
                if (hasChanges()) {
                    showUnsavedDialog();
                } else {
                    finish();
                }
            }
        }
    };

    /**
     * Runs two passes. The loop checks every field and sets or clears its inline tip, recording
     * each format failure as a bit in flag: 0x02 name, 0x04 phone, 0x08 address. The checks below
     * then read emptiness and those bits in the order name, phone, region, address, and toast and
     * return false at the first failure. This way all fields show their tips, but the user sees
     * only one toast.
     */
    private boolean validateInputs() {
        int flag = 0;
        for (EndTipEditView inputView : inputViews) {
            String text = inputView.getText().toString().trim();
            // Input is trimmed first, so a field holding only spaces counts as empty.
            if (text.length() == 0) {
                flag |= 0x01;
                switch (inputView.getId()) {
                    case R.id.consignee_edit_contact_input_view:
                    case R.id.consignee_edit_phone_input_view:
                    case R.id.consignee_edit_addr_input_view:
                        inputView.setTipText(R.string.imput_none);
                        break;
                    // The region is chosen from a picker rather than typed, so its empty tip uses
                    // a different message from the typed fields.
                    case R.id.consignee_edit_region_input_view:
                        inputView.setTipText(R.string.pick_none);
                        break;
                    default:
                        break;
                }
            } else {
                switch (inputView.getId()) {
                    // 姓名
                    case R.id.consignee_edit_contact_input_view:
                        // Accepts 2 to 10 characters made of CJK ideographs, spaces, Latin letters
                        // and digits. For example, "Li 3" passes, while "A" (too short) or "Li!"
                        // (punctuation) sets 0x02.
                        if (!text.toString().matches("^[\\u4e00-\\u9fa5 a-zA-Z0-9]{2,10}$")) {
                            flag |= 0x02;
                            inputView.setTipText(R.string.formate_error);
                        } else {
                            inputView.clearTip();
                        }
                        break;

                    // 电话
                    case R.id.consignee_edit_phone_input_view:
                        // 可选的0开头，接着是1，然后是10位数字
                        if (!text.toString().matches("0?(1)[0-9]{10}")) {
                            flag |= 0x04;
                            inputView.setTipText(R.string.formate_error);
                        } else {
                            inputView.clearTip();
                        }
                        break;
                    // 详细地址
                    case R.id.consignee_edit_addr_input_view:
                        // After trimming, "Room" (4 characters) sets 0x08 and "Room 5" passes.
                        if (text.toString().length() < 5) {
                            flag |= 0x08;
                            inputView.setTipText(R.string.formate_error);
                        } else {
                            inputView.clearTip();
                        }
                        break;
                    // The region has no format rule, so any non-empty value clears its tip.
                    default:
                        inputView.clearTip();
                        break;
                }
            }
        }

        // 姓名
        if (TextUtils.isEmpty(contactView.getText().toString().trim())) {
            ToastUtils.showToastById(R.string.info_name_uncompleted, null, Toast.LENGTH_SHORT, 1);
            return false;
        } else if (0x02 == (flag & 0x02)) {
            ToastUtils.showToastById(R.string.name_format_error, null, Toast.LENGTH_SHORT, 1);
            return false;
        }

        // 电话
        if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
            ToastUtils.showToastById(R.string.info_phone_uncompleted, null, Toast.LENGTH_SHORT, 1);
            return false;
        } else if (0x04 == (flag & 0x04)) {
            ToastUtils.showToastById(R.string.info_phone_format_error, null, Toast.LENGTH_SHORT, 1);
            return false;
        }

        // 地区
        if (TextUtils.isEmpty(regionView.getText().toString().trim())) {
            ToastUtils.showToastById(R.string.info_area_uncompleted, null, Toast.LENGTH_SHORT, 1);
            return false;
        }

        // 详细地址
        if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
            ToastUtils.showToastById(R.string.info_address_uncompleted, null, Toast.LENGTH_SHORT, 1);
            return false;
        } else if (0x08 == (flag & 0x08)) {
            ToastUtils.showToastById(R.string.info_address_limit_five, null, Toast.LENGTH_SHORT, 1);
            return false;
        }

        return true;
    }

    /**
     * Must run after initViews, because it writes into those views. Each setText fires
     * inputWatcher, so the address counter shows the loaded length.
     */
    private void populateFields() {
        consignee = getIntent().getParcelableExtra("consignee");
        if (consignee != null) {
            contactView.getInputEditText().setText(consignee.getName());
            phoneView.getInputEditText().setText(consignee.getPhone());
            regionView.getInputEditText().setText(consignee.getRegion("-"));
            addressView.getInputEditText().setText(consignee.getAddress());
            defaultSwitch.setChecked(consignee.isIs_default());
        } else {
            // Empty strings in place of nulls make an untouched new form compare equal on name,
            // phone and address in hasChanges, because String.equals(null) would report a change.
            consignee = new ConsigneeBean();
            consignee.setPhone("");
            consignee.setName("");
            consignee.setAddress("");
        }
    }

    private void initViews() {
        contactView = findViewById(R.id.consignee_edit_contact_input_view);
        phoneView = findViewById(R.id.consignee_edit_phone_input_view);
        regionView = findViewById(R.id.consignee_edit_region_input_view);
        addressView = findViewById(R.id.consignee_edit_addr_input_view);
        defaultSwitch = findViewById(R.id.consignee_edit_setdefault_sb);
        addressCountView = findViewById(R.id.consignee_edit_addr_count_tv);

        addressCountView.setText(getString(R.string.count, 0, 100));

        hideToolbarShadow();
        getTitleBar().setStyle(1);
        getTitleBar().setRightTextById(R.string.save);

        regionView.getInputEditText().setFocusable(false);

        regionView.getInputEditText().setOnClickListener(clickListener);
        regionView.setOnClickListener(clickListener);
        getTitleBar().getRightText().setOnClickListener(clickListener);

        contactView.setTextChangeListener(inputWatcher);
        phoneView.setTextChangeListener(inputWatcher);
        regionView.setTextChangeListener(inputWatcher);
        addressView.setTextChangeListener(inputWatcher);

        inputViews[0] = contactView;
        inputViews[1] = phoneView;
        inputViews[2] = regionView;
        inputViews[3] = addressView;
    }

    /**
     * 是否有更改
     */
    private boolean hasChanges() {
        // Compares the raw field text with the bean field by field. The region is compared with
        // the same "-"-joined string that populateFields wrote, so an unchanged edit returns
        // false.
        return !contactView.getText().toString().equals(consignee.getName())
                || !phoneView.getText().toString().equals(consignee.getPhone())
                || !regionView.getText().toString().equals(consignee.getRegion("-").toString())
                || !addressView.getText().toString().equals(consignee.getAddress());
    }

    /**
     * 尝试保存
     */
    private void trySave() {
        // Nothing is sent unless every check passes. When a check fails, the tips and the toast
        // set by validateInputs stay visible.
        if (validateInputs()) {
            saveConsignee();
        }
    }

    /**
     * 弹出未保存对话框
     */
    private void showUnsavedDialog() {
        KeyboardUtils.hideSoftInput(this);
        new CommonDialog.Builder(this)
                .setTitle(R.string.save_or_not)
                .setMessage(R.string.save_or_not_this_edit_info)
                .setNegativeButton(R.string.me_not_save, new CommonDialog.DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Leaves without saving, so the caller gets no RESULT_OK and does not
                        // reload.
                        finish();
                    }
                })
                .setPositiveButton(R.string.me_save, new CommonDialog.DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Validation can still fail here; the dialog is already dismissed, so the
                        // user stays on the form with the field tips shown.
                        trySave();
                    }
                })
                .show();
    }

    /**
     * 保存地址
     */
    private void saveConsignee() {
        // Mutates the shared consignee bean in place, so after a failed request the bean holds the
        // edited values and hasChanges compares against them.
        showProgressDialog();

        if (location != null) {
            consignee.setProvince(location.getProvince());
            consignee.setDistrict(location.getDistrict());
            consignee.setCity(location.getCity());
        }
        consignee.setAddress(addressView.getText().toString().trim());
        consignee.setName(contactView.getText().toString().trim());
        consignee.setPhone(phoneView.getText().toString());
        consignee.setIs_default(defaultSwitch.isChecked());
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getApi().upsertConsignee(consignee), new BaseSubscriber<ConsigneeBean>() {
            @Override
            public void onSuccess(ConsigneeBean data) {
                dismissProgressDialog();
                // An empty id on the local bean means a new address, so the add message is shown;
                // otherwise the modify message is shown. The returned data is not read.
                if (TextUtils.isEmpty(consignee.getId())) {
                    ToastUtils.showToastById(R.string.add_success, null, Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtils.showToastById(R.string.modify_success, null, Toast.LENGTH_SHORT, 1);
                }
                // RESULT_OK is what makes the caller reload its list for request code 1016.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                // On failure the activity stays open with the form intact so the user can retry.
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Pass null to create a new address. Request code 1016 must match the check in the caller's
     * onActivityResult.
     */
    public static void startForResult(Activity activity, ConsigneeBean consignee) {
        Intent intent = new Intent(activity, ConsigneeEditAty.class);
        intent.putExtra("consignee", consignee);
        activity.startActivityForResult(intent, 1016);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignee_edit);
        initViews();
        populateFields();

        // Set after initViews so that back also goes through the unsaved-changes check.
        getTitleBar().getLeftImage().setOnClickListener(clickListener);
    }
}
