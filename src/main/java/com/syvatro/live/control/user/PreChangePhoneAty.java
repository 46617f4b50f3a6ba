/*
 * Shows the currently bound phone number and starts VerifyUsedPhoneAty with it. When RESULT_OK
 * comes back under request code 1027, the "newPhone" extra replaces both the stored number and the
 * displayed text.
 */
package com.syvatro.live.control.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

/**
 * 更换绑定手机
 */
public class PreChangePhoneAty extends BaseTitleBarActivity {

    /**
     * Kept in step with the displayed text, so each new verification starts from the latest
     * number.
     */
    private String phoneNum;
    private TextView phoneNumText;

    public static void start(Context context, String phoneNum) {
        Intent intent = new Intent(context, PreChangePhoneAty.class);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1027 && resultCode == RESULT_OK) {
            // data must be non-null on this path, because the extra is read without a check.
            phoneNum = data.getStringExtra("newPhone");
            phoneNumText.setText(phoneNum);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_change_phone);
        hideToolbarShadow();
        getTitleBar().setTitleById(R.string.change_phone);
        phoneNum = getIntent().getStringExtra("phoneNum");
        phoneNumText = (TextView) findViewById(R.id.pre_change_phone_num_tv);
        phoneNumText.setText(phoneNum);
        findViewById(R.id.pre_change_next_tv).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VerifyUsedPhoneAty.startForResult(PreChangePhoneAty.this, phoneNum);
            }
        });
    }
}
