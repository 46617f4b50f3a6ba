package com.syvatro.live.control.others;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.userinfo.MyInfoActivity;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.params.auth.NeedConfirmParams;
import com.syvatro.live.util.StatusBarDarkModeUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

/**
 * 年级升级Dialog
 */
public class GradeUpgradeDialog extends AbsEyeProtectionDialog implements View.OnClickListener {

    private String gradeText;

    private ImageView bgImageView;
    private LinearLayout textLayout;
    private ImageView line1TextImageView;
    private LinearLayout line2Layout;
    private ImageView line2LeftImageView;
    private ImageView line2RightImageView;
    private TextView line2GradeTextView;
    private TextView changeGradeTextView;
    private TextView iKnowTextView;

    public GradeUpgradeDialog(Context context, String gradeText) {
        super(context, R.style.comm_dialog);
        this.gradeText = gradeText;
    }

    /**
     * Sends confirmStudentGrade with NeedConfirmParams(false); both callbacks are empty, so the
     * outcome does not change what the user sees.
     */
    private void markGradeNoticeRead(){
        NeedConfirmParams params = new NeedConfirmParams(false);
        BaseSubscriber<EmptyEntity> subscriber = new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onFailed(int errorCode, String msg, boolean isConnectError) {
            }

            @Override
            public void onSuccess(EmptyEntity entity) {
                // no impl:成功时无特有逻辑
            }
        };
        HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().confirmStudentGrade(params), subscriber);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the stored views; clicks from any other view do nothing.
        if(v == changeGradeTextView){
            dismiss();
            if(AccountManager.getInstance().hasUserLogined()){
                MyInfoActivity.start(getContext(),AccountManager.getInstance().getLoginStudentId(),true);
            }else{
                LoginByPasswordAty.start(getContext());
            }
        }else if(v == iKnowTextView){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grade_upgrade);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        StatusBarDarkModeUtils.setStatusBarDarkIcon(window,true);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A ColorDrawable built with no color is fully transparent (color 0), so the dialog's
        // default background is not drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_anim_grade_upgrade);
        bgImageView = (ImageView) findViewById(R.id.bg_imageview);
        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        line1TextImageView = (ImageView) findViewById(R.id.line1_text_imageview);
        line2Layout = (LinearLayout) findViewById(R.id.line2_layout);
        line2LeftImageView = (ImageView) findViewById(R.id.line2_left_imageview);
        line2RightImageView = (ImageView) findViewById(R.id.line2_right_imageview);
        line2GradeTextView = (TextView) findViewById(R.id.line2_grade_textview);
        changeGradeTextView = (TextView) findViewById(R.id.change_grade_textview);
        iKnowTextView = (TextView) findViewById(R.id.i_know_textview);
        changeGradeTextView.setOnClickListener(this);
        iKnowTextView.setOnClickListener(this);

        // 以720宽的设计图为基准，按屏幕宽度缩放
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Float division; for example, a 1080-pixel screen gives a rate of 1.5.
        float rate = screenWidth / (float)720;

        // 第二行信息及左右图片按比例缩放
        int line2Height = (int) (60 * rate);
        // Each size is a design pixel count times rate, truncated by the int cast: at rate 1.5,
        // 125 becomes 187.
        int line2LeftWidth = (int) (125 * rate);
        int line2LeftHeight = (int) (36 * rate);
        int line2RightWidth = (int) (53 * rate);
        int line2RightHeight = (int) (36 * rate);

        // Keeps the design's 720 by 842 aspect ratio, e.g. 1263 pixels high at rate 1.5.
        int bgImageHeight = (int) (842 * rate);
        // The params objects are changed in place without setLayoutParams; the new sizes are used
        // because this runs in onCreate, before the first layout pass.
        FrameLayout.LayoutParams bgImageLP = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
        bgImageLP.height = bgImageHeight;

        int textLayoutWidth = (int) (609 * rate);
        int textLayoutHeight = (int) (161 * rate);
        // Places the text block 294 design pixels down inside the FrameLayout over the background,
        // i.e. 441 pixels at rate 1.5.
        int textLayoutTopMargin = (int) (294 * rate);
        FrameLayout.LayoutParams textLayoutFLP = (FrameLayout.LayoutParams) textLayout.getLayoutParams();
        textLayoutFLP.width = textLayoutWidth;
        textLayoutFLP.height = textLayoutHeight;
        textLayoutFLP.setMargins(0, textLayoutTopMargin, 0, 0);

        int line1Width = (int) (505 * rate);
        int line1Height = (int) (24f * rate);
        LinearLayout.LayoutParams line1LLP = (LinearLayout.LayoutParams) line1TextImageView.getLayoutParams();
        line1LLP.width = line1Width;
        line1LLP.height = line1Height;

        LinearLayout.LayoutParams line2LP = (LinearLayout.LayoutParams) line2Layout.getLayoutParams();
        // Line two wraps its width to its content; only its height is scaled.
        line2LP.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        line2LP.height = line2Height;

        LinearLayout.LayoutParams line2LeftLP = (LinearLayout.LayoutParams) line2LeftImageView.getLayoutParams();
        line2LeftLP.width = line2LeftWidth;
        line2LeftLP.height = line2LeftHeight;

        LinearLayout.LayoutParams line2RightLP = (LinearLayout.LayoutParams) line2RightImageView.getLayoutParams();
        line2RightLP.width = line2RightWidth;
        line2RightLP.height = line2RightHeight;
        // The size is given in raw pixels equal to the right image's height, so the grade text
        // matches that image's height.
        line2GradeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2RightHeight);

        line2GradeTextView.setText(gradeText == null ? "" : gradeText);

        // Reported as soon as the dialog is created, not when a button is tapped.
        markGradeNoticeRead();
    }
}
