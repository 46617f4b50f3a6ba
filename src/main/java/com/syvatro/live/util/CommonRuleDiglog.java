/*
 * Shows a themed dialog with a title, a scrollable text area and confirm and cancel buttons. In
 * compact mode the dialog is narrow with a fixed-height scroll area; otherwise it is wide.
 * onCreate inflates the layout and sizes the window. Both buttons share one debounced listener
 * that calls the ConfirmListener, if set, and then dismisses the dialog.
 */
package com.syvatro.live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.evdeto.wx.R;

public class CommonRuleDiglog extends Dialog {
    //取消和确定监听
    private ConfirmListener confirmListener;
       //子view定义
    private TextView titleView;
    private TextView lineView;
    private ScrollView scrollView;
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;
    /**
     * Read only in initView during onCreate; only the two-argument constructor sets it.
     */
    private boolean compact;

    public CommonRuleDiglog(Context context) {
        super(context,R.style.comm_dialog);
    }

    //点击事件监听
    private DebouncedClickListener clickListener = new DebouncedClickListener(){

        @Override
        public void onDebouncedClick(View v) {
            // Views are matched by identity against the two buttons found in initView, and the
            // listener runs before dismiss.
            if(v == sureView){
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
                CommonRuleDiglog.this.dismiss();
            }else if(v == cancelView){
                if(confirmListener != null){
                    confirmListener.onCancel();
                }
                CommonRuleDiglog.this.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_rule);
        initView();

    }
    //view初始化
    private void initView() {
        titleView = findViewById(R.id.tv_title);
        scrollView = findViewById(R.id.sv_content);

        lineView = findViewById(R.id.tv_line);
        contentView = findViewById(R.id.tv_content);
        sureView = findViewById(R.id.tv_sure);
        sureView.setOnClickListener(clickListener);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (compact) {
            // Widths are fractions of the screen width: on a 1080-pixel screen compact gives
            // 1080*49/108 = 490 px and normal gives 1080*87/108 = 870 px. Multiplying before
            // dividing keeps integer math from truncating the fraction to zero.
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) * 49 / 108;
            scrollView.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_108);
        } else {
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) * 87 / 108;
        }
        window.setAttributes(layoutParams);
    }


    @Override
    public void setTitle(int id){
        // titleView is set only once onCreate has run, so an earlier call does nothing; each
        // visibility change is also reported to VdsAgent.
        if(titleView != null){
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
            titleView.setText(id);
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            }
        }
    }


    public CommonRuleDiglog(Context context, boolean compact) {
        super(context, R.style.comm_dialog);
        this.compact = compact;
    }

    /**
     * 监听回调接口
     */
    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }


}
