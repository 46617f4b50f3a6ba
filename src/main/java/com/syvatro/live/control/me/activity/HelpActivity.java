/*
 * Shows a help screen with the signed-in phone number, a control to sign in with another account,
 * and a tip whose last words open the feedback web page. When a result for request code 1023 comes
 * back with RESULT_OK, this screen closes itself.
 */
package com.syvatro.live.control.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.textview.span.ColorClickableSpan;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;

public class HelpActivity extends BaseTitleBarActivity {

	public static void start(Context context){
		context.startActivity(new Intent(context, HelpActivity.class));
	}

	private TextView curPhoneTv;
	private TextView changeUserTv;
	private TextView tipTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		getTitleBar().setTitle(getString(R.string.curriculum_help_title));
		initViews();
	}

	private void initViews() {
		curPhoneTv = findViewById(R.id.help_cur_phone_tv);
		changeUserTv = findViewById(R.id.help_change_user_tv);
		tipTv = findViewById(R.id.help_tip_tv);

		// Prefers the current student's phone from AccountManager and falls back to the stored
		// login phone when that one is null or empty.
		String phone = AccountManager.getInstance().getLoginStudentPhone();
		if(TextUtils.isEmpty(phone)){
			phone = LoginPrefs.getLoginPhoneNum();
		}
		StringBuilder sb = new StringBuilder();
		// Only an 11-character phone is shown, split 3-4-4, so 12345678901 becomes "123 4567
		// 8901"; any other length leaves the text empty.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			sb.append(phone.substring(0, 3));
			sb.append(" ");
			sb.append(phone.substring(3, 7));
			sb.append(" ");
			sb.append(phone.substring(7));
		}
		curPhoneTv.setText(sb.toString());
		changeUserTv.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Prefills the sign-in screen with the stored login phone, not the AccountManager
				// phone shown above.
				LoginByPasswordAty.startForResult(HelpActivity.this, LoginPrefs.getLoginPhoneNum());
			}
		});

		String tip = "若账号正确仍找不到已报名的课程\n请联系学习规划师/辅导老师处理，或反馈意见";
		SpannableString ss = new SpannableString(tip);
		int color = getResources().getColor(R.color.color_00C55D);
		// pos is where the four-character feedback phrase starts, so the span from pos to pos+4
		// colours and links only those words.
		int pos = tip.indexOf("反馈意见");
		ss.setSpan(new ColorClickableSpan(color, color, 0, new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				GetCodeWebActivity.start(HelpActivity.this, WebUrls.getMainUrl()+"feed-back?tab=1");
			}
		}, false), pos, pos+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipTv.setText(ss);
		// LinkMovementMethod is needed for taps on the ClickableSpan to reach its listener;
		// without it the text does not respond to taps.
		tipTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1023 && resultCode == RESULT_OK){
			finish();
		}
	}

}
