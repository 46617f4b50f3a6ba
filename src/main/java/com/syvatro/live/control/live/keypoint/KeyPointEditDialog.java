/*
 * Shows a full-screen dialog for renaming one key point, prefilled with its screenshot and current
 * title. onCreate sets up the window, wires the views, binds the key point and focuses the name
 * field. Save sends the trimmed title to the server only if it differs from the stored one; a
 * success writes it back into the shared KeyPoint and marks titleChanged. Every path that closes
 * the dialog goes through dismiss(). That method reports titleChanged and the key point to the
 * optional listener, hides the keyboard and cancels any pending request.
 */
package com.syvatro.live.control.live.keypoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.focus.FocusInfoParams;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

// 重点标注编辑对话框
public class KeyPointEditDialog extends Dialog {
    private String lessonId;
    private KeyPoint keyPoint;
    /**
     * Becomes true only after the server accepts a new title; dismiss() passes it to the listener,
     * so a failed or skipped save reports false.
     */
    private boolean titleChanged = false;
    /**
     * Handle of the in-flight rename request; dismiss() unsubscribes it so a late response cannot
     * act on a closed dialog.
     */
    private BaseSubscriber requestHandle;
    private int screenWidth;

    // 关闭
    private View closeView;
    // 保存按钮
    private TextView saveTextView;
    // 主面板布局
    private View mainContentLayout;
    // 重点截图
    private ImageView keyPointImageView;
    // 重点名称
    private EditText nameEditText;
    // 字数
    private TextView numTextView;
    private View dialogRootLayout;


    /**
     * Without a listener, dismissal notifies no one; the caller can still read the result through
     * getKeyPointId and getKeyPointTitle.
     */
    public KeyPointEditDialog(Context context, String lessonId, KeyPoint keyPoint) {
        super(context, R.style.dialog_key_point_edit);
        this.lessonId = lessonId;
        this.keyPoint = keyPoint;
        this.screenWidth = AppPrefs.getLandscapeKeyboardHeight(context);
    }

    private SelectListener editListener;

    public KeyPointEditDialog(Context context, String lessonId, KeyPoint keyPoint,SelectListener editListener) {
        super(context, R.style.dialog_key_point_edit);
        this.lessonId = lessonId;
        this.keyPoint = keyPoint;
        this.editListener = editListener;
        this.screenWidth = AppPrefs.getLandscapeKeyboardHeight(context);
    }


    private void initView() {
        dialogRootLayout = findViewById(R.id.dialog_root_layout);
        closeView = findViewById(R.id.keypoint_edit_close_iv);
        saveTextView = (TextView) findViewById(R.id.save_textview);
        mainContentLayout = findViewById(R.id.main_content_layout);
        keyPointImageView = (ImageView) findViewById(R.id.keypoint_imageview);
        nameEditText = (EditText) findViewById(R.id.name_edittext);
        numTextView = (TextView) findViewById(R.id.num_textview);

        // All three views share one debounced listener, which routes by comparing the clicked
        // view. A tap that reaches the full-screen root layout closes the dialog.
        dialogRootLayout.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        saveTextView.setOnClickListener(clickListener);
        // Keeps the character counter in step with every edit, including the programmatic setText
        // in bindKeyPoint.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });

        // Shows the save label in white when the field has text and in the dimmer colour when it
        // is empty; the button stays clickable either way.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0) {
                    saveTextView.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.white));
                }else {
                    saveTextView.setTextColor(BaseApplication.getApplication().getResources().getColor(R.color.color_40White));
                }
            }
        });
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == closeView) {
                onCloseClick();
            }else if (v == saveTextView) {
                saveTitle();
            }else if (v == dialogRootLayout) {
                dismiss();
            }
        }
    };

    private void onCloseClick() {
        dismiss();
    }

    // 保存名称
    private void saveTitle() {

        // The comparison uses the trimmed text. With a stored title of "Intro", typing "Intro  "
        // counts as unchanged and closes without a request.
        final String title = nameEditText.getText().toString().trim();
        if (title.equals(keyPoint.getFocusTitle())) {
            dismissAfterSave();
        }else {

            // Locks the button and the field while the request runs, so the title cannot be
            // submitted twice or edited mid-save.
            saveTextView.setEnabled(false);
            saveTextView.setText("保存中…");
            nameEditText.setEnabled(false);

            FocusInfoParams params = new FocusInfoParams(keyPoint.getFocusId(), lessonId, title);
            requestHandle = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getKeyPointApi().modifyLiveFocus(params), new BaseSubscriber<EmptyEntity>() {
                @Override public void onSuccess(EmptyEntity response) {
                    // If the dialog was already dismissed, the response is ignored.
                    if (!isShowing()) {
                        return;
                    }
                    // Updates the KeyPoint instance passed into the constructor, so callers that
                    // hold the same object see the new title.
                    keyPoint.setFocusTitle(title);
                    titleChanged = true;
                    dismissAfterSave();
                }

                @Override public void onFailed(int failType, String message, boolean tokenEmptyError) {
                    if (!isShowing()) {
                        return;
                    }
                    // Closes with titleChanged still false, so the listener learns that nothing
                    // was saved, then shows the network error toast.
                    dismiss();
                    // 提示错误
                    ToastUtils.showTextToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                }
            });
        }
    }

    private void dismissAfterSave() {
        dismiss();
    }

    private void bindKeyPoint() {
        ImageLoader.withContext(getContext()).displayUrl(keyPoint.getFocusImageUrl(), keyPointImageView, null);
        nameEditText.setText(keyPoint.getFocusTitle());
        // Puts the cursor after the prefilled title so typing appends to it.
        nameEditText.setSelection(nameEditText.getText().toString().length());
        updateCount();
    }

    /**
     * Counts raw characters, including spaces. A title "abc" shows "3/15".
     */
    private void updateCount() {
        int length = nameEditText.getText().toString().length();
        numTextView.setText(length + "/15");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keypoint_edit);

        Activity ownerActivity = getOwnerActivity();
        if(ownerActivity != null) {
            StatusBarUtils.setImmersiveFullScreen(ownerActivity);
        }

        // Outside touches do not cancel the dialog. The window fills the screen, so closing by tap
        // happens through the root layout's click instead.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // An empty ColorDrawable gives the window a transparent background, so only the layout's
        // own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setAttributes(lp);

        // 设置模式：压缩显示区域并弹出软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // initView must run first: the watchers it adds fire on bindKeyPoint's setText and set the
        // initial count and save colour.
        initView();
        bindKeyPoint();
        nameEditText.requestFocus();
    }

    /**
     * Every close path ends here. The listener is notified before the window goes away, and the
     * pending request is cancelled last.
     */
    @Override
    public void dismiss() {
        if (editListener!=null) {
            editListener.onSelectChanged(titleChanged,keyPoint);
        }
        KeyboardUtils.hideSoftInputFromView(getContext(), nameEditText);
        super.dismiss();
        HttpManager.unsubscribe(requestHandle);
    }

    public String getKeyPointId() {
        return keyPoint.getFocusId();
    }

    public String getKeyPointTitle() {
        return keyPoint.getFocusTitle();
    }
}
