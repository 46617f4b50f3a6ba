/*
 * Shows the after-class evaluation panel inside the live activity. It has a five-face satisfaction
 * picker, a per-dimension level list drawn by AfterClassEvaluateAdapter, and a free-text
 * conclusion. Once the views are bound, it loads either the student's earlier evaluation (when the
 * live has ended) or the evaluation template, and switches among loading, error, not-open and
 * content states. The `evaluates` list is shared: the loaders fill it, the adapter renders it, and
 * submission checks and serializes it. The chosen face lives in selectedIndex and becomes the star
 * value on submit; a successful submit closes the panel through LiveActivity.
 */
package com.syvatro.live.control.live.after_class_evaluate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.scroll.SimpleListenerScrollView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.HistoryEvaluate;
import com.syvatro.live.domain.live.OpenEvaluate;
import com.syvatro.live.domain.live.SubmitEvaluate;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AfterClassEvaluateFragment extends BaseFragment {
    private View closeView;
    private View contentView;
    private SimpleListenerScrollView scrollView;
    private View evaluateContentView;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;
    private View notSatisfiedLayout;
    private ImageView notSatisfiedImage;
    private View soSoLayout;
    private ImageView soSoImage;
    private View notBadLayout;
    private ImageView notBadImage;
    private View verySatisfiedLayout;
    private ImageView verySatisfiedImage;
    private View superPraiseLayout;
    private ImageView superPraiseImage;
    private RecyclerView recyclerView;
    private AfterClassEvaluateAdapter adapter;
    private View submitLine;
    private EditText editText;
    private View submitLayout;
    private TextView submitText;
    private String lessonId;
    /**
     * -1 means no face is chosen; 0 to 4 map in order to not satisfied, so-so, not bad, very
     * satisfied and super praise. Submit sends (index + 1) * 2, so 0 becomes 2 and 4 becomes 10,
     * the same even values the history loader maps back to faces.
     */
    private int selectedIndex = -1;
    /**
     * Each handle is unsubscribed right before it is replaced, so a repeated load or submit does
     * not leave an earlier request's callbacks running next to the new one.
     */
    private BaseSubscriber openEvaluateCall, historyCall, submitCall;
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled, never
     * reassigned. An entry whose selectPosition is -1 has no level chosen yet.
     */
    private ArrayList<OpenEvaluate.Evaluate> evaluates = new ArrayList<>();
    private boolean isLiveEnd; //是否直播结束
    private String templateOssUrl;

    private Rect visibleRect = new Rect();
    private Rect tempRect = new Rect();

    /**
     * The Bundle keys written here must match the ones initViews reads back. Building the fragment
     * any other way leaves getArguments() null there.
     */
    public static AfterClassEvaluateFragment newInstance(String lessonId, boolean isLiveEnd, String templateOssUrl) {
        AfterClassEvaluateFragment evaluateFragment = new AfterClassEvaluateFragment();
        Bundle args = new Bundle();
        args.putString("lesson_id", lessonId);
        args.putBoolean("is_live_end", isLiveEnd);
        args.putString("template_oss_url", templateOssUrl);
        evaluateFragment.setArguments(args);
        return evaluateFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class result is ignored; the inflated layout becomes the fragment's root view.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_after_class_evaluate, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        // 软键盘弹出时平移窗口
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns this fragment's root view, which exists here because onCreateView has
        // already returned. The flags are set on that root rather than on the window.
        View decorView = getView();
        // Guarded to KitKat and later because the immersive sticky flag is only available from
        // that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键状态栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);//粘性的全屏幕模式
        }
        // Binding has to finish before initViews calls loadData, because the state switchers touch
        // gifTipsView, tipsView and evaluateContentView.
        initViews(decorView);
    }

    private void initViews(View view) {
        closeView = view.findViewById(R.id.evaluate_close_view);
        contentView = view.findViewById(R.id.content_view);
        scrollView = view.findViewById(R.id.evaluate_scroll_view);
        evaluateContentView = view.findViewById(R.id.evaluate_content_view);
        tipsView = view.findViewById(R.id.common_tips_view);
        gifTipsView = view.findViewById(R.id.gifTipsView);
        notSatisfiedLayout = view.findViewById(R.id.evaluate_not_satisfied_layout);
        notSatisfiedImage = view.findViewById(R.id.evaluate_not_satisfied_image);
        soSoLayout = view.findViewById(R.id.evaluate_so_so_layout);
        soSoImage = view.findViewById(R.id.evaluate_so_so_image);
        notBadLayout = view.findViewById(R.id.evaluate_not_bad_layout);
        notBadImage = view.findViewById(R.id.evaluate_not_bad_image);
        verySatisfiedLayout = view.findViewById(R.id.evaluate_very_satisfied_layout);
        verySatisfiedImage = view.findViewById(R.id.evaluate_very_satisfied_image);
        superPraiseLayout = view.findViewById(R.id.evaluate_super_praise_layout);
        superPraiseImage = view.findViewById(R.id.evaluate_super_praise_image);
        recyclerView = view.findViewById(R.id.after_class_evaluate_recycler_view);
        submitLine = view.findViewById(R.id.after_class_evaluate_submit_line);
        editText = view.findViewById(R.id.after_class_evaluate_edit_text);
        submitLayout = view.findViewById(R.id.after_class_evaluate_submit_layout);
        submitText = view.findViewById(R.id.after_class_evaluate_submit_text);

        // Every tappable view shares one debounced listener, which tells the taps apart by
        // comparing view identity.
        closeView.setOnClickListener(clickListener);
        notSatisfiedLayout.setOnClickListener(clickListener);
        soSoLayout.setOnClickListener(clickListener);
        notBadLayout.setOnClickListener(clickListener);
        verySatisfiedLayout.setOnClickListener(clickListener);
        superPraiseLayout.setOnClickListener(clickListener);
        submitLayout.setOnClickListener(clickListener);
        // 不使用全屏输入法
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // Controls the divider above the submit area. Any move of more than 1px shows it when the
        // text box has at least one line and hides it otherwise. At the very bottom it is hidden
        // again; for example, a 1500px child in a 1000px viewport hides it at scrollY 500. At
        // scrollY 0 the method returns before that check.
        scrollView.setScrollListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (Math.abs(scrollY - oldScrollY) > 1) {
                    if (editText.getLineCount() > 0) {
                        submitLine.setVisibility(View.VISIBLE);
                    } else {
                        submitLine.setVisibility(View.GONE);
                    }
                }
                if (scrollY == 0) return;
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    submitLine.setVisibility(View.GONE);
                }
            }
        });


        // Reads the values stored by newInstance; the remaining arguments fall back to false or
        // null when absent.
        lessonId = getArguments().getString("lesson_id");
        isLiveEnd = getArguments().getBoolean("is_live_end", false);
        templateOssUrl = getArguments().getString("template_oss_url");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The first load runs as soon as the views are bound.
        loadData(templateOssUrl);
    }

    /**
     * Public so the host can reload with a new template URL. showLoading runs first so the old
     * content or tips are hidden while the request is in flight.
     */
    public void loadData(String templateOssUrl) {
        showLoading();
        if (isLiveEnd) {
            loadHistoryEvaluate(templateOssUrl);
        } else {
            loadOpenEvaluate(templateOssUrl);
        }
    }

    /**
     * Only changes the flag. The next loadData call uses it to choose between the history and the
     * template requests.
     */
    public void setLiveEnd(boolean liveEnd) {
        isLiveEnd = liveEnd;
    }

    /**
     * Loads the student's earlier submission for this lesson. When it has dimensions, the face,
     * conclusion text, button label and per-dimension selections are restored from it.
     */
    private void loadHistoryEvaluate(final String templateOssUrl) {
        HttpManager.unsubscribe(historyCall);
        addSubscription(historyCall = HttpManager.subscribeWith(HttpManager.getInstance().getBackupService().getGeneralService().getMyEvaluate(lessonId), new BaseSubscriber<HistoryEvaluate>() {
            @Override
            public void onSuccess(HistoryEvaluate model) {
                // Content is shown before the empty check. When the list is empty, the template
                // request that follows then switches to not-open or error if needed.
                showContent();
                // A missing or empty dimension list is treated as "not evaluated yet", so the
                // template request is made with the same URL instead.
                if (model.getDimension_list() == null || model.getDimension_list().isEmpty()) {
                    loadOpenEvaluate(templateOssUrl);
                    return;
                }
                // Any star value other than 2, 4, 6, 8 or 10 selects no face, and selectedIndex
                // keeps its current value.
                switch (model.getStar()) {
                    case 2:
                        selectNotSatisfied();
                        break;
                    case 4:
                        selectSoSo();
                        break;
                    case 6:
                        selectNotBad();
                        break;
                    case 8:
                        selectVerySatisfied();
                        break;
                    case 10:
                        selectSuperPraise();
                        break;
                    default:
                        break;
                }
                editText.setText(model.getConclusion());
                submitText.setText("重新评价");

                // For each dimension, finds the index of the chosen level in its level list,
                // ignoring case, and stores that index as the selected position. For example,
                // levels [A, B, C] with a chosen level of "b" gives position 1. A dimension whose
                // chosen level matches no entry is not added at all.
                for (int i = 0; i < model.getDimension_list().size(); i++) {
                    HistoryEvaluate.SubmitEvaluateItem evaluateItem = model.getDimension_list().get(i);
                    for (int j = 0; j < evaluateItem.getLevel_list().size(); j++) {
                        if (evaluateItem.getLevel_list().get(j).equalsIgnoreCase(evaluateItem.getChoose_level())) {
                            OpenEvaluate.Evaluate evaluate = new OpenEvaluate.Evaluate(evaluateItem.getDimension(), evaluateItem.getLevel_list(), j);
                            evaluates.add(evaluate);
                            break;
                        }
                    }
                }

                refreshAdapter();
            }

            @Override
            public void onFailed(int status, String errorMsg, boolean isToast) {
                showLoadError();
            }
        }));
    }

    /**
     * Two template sources share the same success handling. An empty or null URL asks the backup
     * service for the template by lesson id; otherwise the template is fetched from the given URL
     * against the goat base URL.
     */
    private void loadOpenEvaluate(String templateOssUrl) {
        if (TextUtils.isEmpty(templateOssUrl)) {
            HttpManager.unsubscribe(openEvaluateCall);
            addSubscription(openEvaluateCall = HttpManager.subscribeWith(HttpManager.getInstance().getBackupService().getGeneralService().getEvaluateTemplate(lessonId), new BaseSubscriber<OpenEvaluate>() {
                @Override
                public void onSuccess(OpenEvaluate model) {
                    // When evaluation is closed, the not-open tip replaces the content and
                    // evaluates is left untouched.
                    if (model.isIs_open_evaluation()) {
                        showContent();
                        // The null check sits in the loop condition, so a null list skips the
                        // reset entirely. Resetting each position to -1 makes every dimension
                        // start unchosen.
                        for (int i = 0; model.getDimension_list() != null && i < model.getDimension_list().size(); i++) {
                            model.getDimension_list().get(i).setSelectPosition(-1);
                        }
                        // Clear-then-add keeps the adapter's list instance. With a null dimension
                        // list, evaluates ends up empty, and the per-dimension check in
                        // submitEvaluate has nothing to reject.
                        evaluates.clear();
                        if (model.getDimension_list() != null) {
                            evaluates.addAll(model.getDimension_list());
                        }
                        refreshAdapter();
                    } else {
                        showNotOpen();
                    }
                }

                @Override
                public void onFailed(int status, String errorMsg, boolean isToast) {
                    showLoadError();
                }
            }));
        } else {
            HttpManager.unsubscribe(openEvaluateCall);
            addSubscription(openEvaluateCall = HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService().createService(ApiUrls.getGoatBaseUrl()).fetchOpenEvaluate(templateOssUrl), new BaseSubscriber<OpenEvaluate>() {
                @Override
                public void onSuccess(OpenEvaluate model) {
                    if (model.isIs_open_evaluation()) {
                        showContent();
                        // Same reset as the lesson-id branch, for templates fetched by URL.
                        for (int i = 0; model.getDimension_list() != null && i < model.getDimension_list().size(); i++) {
                            model.getDimension_list().get(i).setSelectPosition(-1);
                        }
                        evaluates.clear();
                        if (model.getDimension_list() != null) {
                            evaluates.addAll(model.getDimension_list());
                        }
                        refreshAdapter();
                    } else {
                        showNotOpen();
                    }
                }

                @Override
                public void onFailed(int status, String errorMsg, boolean isToast) {
                    showLoadError();
                }
            }));
        }
    }

    /**
     * The adapter is created once, with the shared list; later refreshes pass that same list
     * through setEvaluates.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AfterClassEvaluateAdapter(getActivity(), evaluates);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setEvaluates(evaluates);
        }
    }

    private void showLoadError() {
        gifTipsView.hide();
        evaluateContentView.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        // The retry button calls loadData(null). When the live has not ended, a retry therefore
        // takes the lesson-id template path even if the first load used a URL.
        tipsView.setTips(R.drawable.tips_not_net, "加载失败，请刷新~", getString(R.string.tips_onClick_refresh));
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData(null);
            }
        });
    }

    /**
     * Hides both the tip and the content so only the loading animation is visible.
     */
    private void showLoading() {
        gifTipsView.setVisibility(View.VISIBLE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        evaluateContentView.setVisibility(View.GONE);
    }

    /**
     * Set without a button text, so this state offers no way to reload.
     */
    private void showNotOpen() {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net, "老师不开放评价~", null);
        gifTipsView.setVisibility(View.GONE);
        evaluateContentView.setVisibility(View.GONE);
    }

    private void showContent() {
        gifTipsView.hide();
        tipsView.setVisibility(View.GONE);
        evaluateContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Built when the fragment is constructed, before initViews assigns the views. The comparisons
     * below read the fields at click time, so they see the bound views.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == closeView) {
                closeFragment();
            } else if (v == notSatisfiedLayout) {
                selectNotSatisfied();
            } else if (v == soSoLayout) {
                selectSoSo();
            } else if (v == notBadLayout) {
                selectNotBad();
            } else if (v == verySatisfiedLayout) {
                selectVerySatisfied();
            } else if (v == superPraiseLayout) {
                selectSuperPraise();
            } else if (v == submitLayout) {
                submitEvaluate();
            }
        }
    };

    private void closeFragment() {
        ((LiveActivity) getActivity()).hideAfterClassEvaluateFragment(true);
    }

    private void selectNotSatisfied() {
        // Tapping the already-chosen face does nothing, so its animation is not restarted.
        // Otherwise Glide plays the animated selected image, using the static selected image as
        // placeholder and on error. The other four faces are reset to their unselected images.
        if (selectedIndex != 0) {

            Glide.with(getActivity()).load(R.drawable.evaluate_not_satisfied_selected_gif).apply(new RequestOptions().placeholder(R.drawable.evaluate_not_satisfied_selected).error(R.drawable.evaluate_not_satisfied_selected)).into(notSatisfiedImage);
            soSoImage.setImageResource(R.drawable.evaluate_so_so_no_selected);
            notBadImage.setImageResource(R.drawable.evaluate_not_bad_no_selected);
            verySatisfiedImage.setImageResource(R.drawable.evaluate_very_satisfied_no_selected);
            superPraiseImage.setImageResource(R.drawable.evaluate_super_praise_no_selected);

            selectedIndex = 0;
            // The two lowest faces get a hint asking what was unsatisfying; the three higher faces
            // use a general hint.
            editText.setHint("说出不满意的地方，老师很希望得到你的反馈\\(≧▽≦)/");
        }
    }

    private void selectSoSo() {
        if (selectedIndex != 1) {

            notSatisfiedImage.setImageResource(R.drawable.evaluate_not_satisfied_no_selected);
            Glide.with(getActivity()).load(R.drawable.evaluate_so_so_selected_gif).apply(new RequestOptions().placeholder(R.drawable.evaluate_so_so_selected).error(R.drawable.evaluate_so_so_selected)).into(soSoImage);
            notBadImage.setImageResource(R.drawable.evaluate_not_bad_no_selected);
            verySatisfiedImage.setImageResource(R.drawable.evaluate_very_satisfied_no_selected);
            superPraiseImage.setImageResource(R.drawable.evaluate_super_praise_no_selected);

            selectedIndex = 1;
            editText.setHint("说出不满意的地方，老师很希望得到你的反馈\\(≧▽≦)/");
        }
    }

    private void selectNotBad() {
        // Same pattern as the other faces, with index 2 and the general hint.
        if (selectedIndex != 2) {

            notSatisfiedImage.setImageResource(R.drawable.evaluate_not_satisfied_no_selected);
            soSoImage.setImageResource(R.drawable.evaluate_so_so_no_selected);
            Glide.with(getActivity()).load(R.drawable.evaluate_not_bad_selected_gif).apply(new RequestOptions().placeholder(R.drawable.evaluate_not_bad_selected).error(R.drawable.evaluate_not_bad_selected)).into(notBadImage);
            verySatisfiedImage.setImageResource(R.drawable.evaluate_very_satisfied_no_selected);
            superPraiseImage.setImageResource(R.drawable.evaluate_super_praise_no_selected);

            selectedIndex = 2;
            editText.setHint("有什么想对老师说的...");
        }

    }

    private void selectVerySatisfied() {
        if (selectedIndex != 3) {

            notSatisfiedImage.setImageResource(R.drawable.evaluate_not_satisfied_no_selected);
            soSoImage.setImageResource(R.drawable.evaluate_so_so_no_selected);
            notBadImage.setImageResource(R.drawable.evaluate_not_bad_no_selected);
            Glide.with(getActivity()).load(R.drawable.evaluate_very_satisfied_selected_gif).apply(new RequestOptions().placeholder(R.drawable.evaluate_very_satisfied_selected).error(R.drawable.evaluate_very_satisfied_selected)).into(verySatisfiedImage);
            superPraiseImage.setImageResource(R.drawable.evaluate_super_praise_no_selected);

            selectedIndex = 3;
            editText.setHint("有什么想对老师说的...");
        }
    }

    private void selectSuperPraise() {
        if (selectedIndex != 4) {
            notSatisfiedImage.setImageResource(R.drawable.evaluate_not_satisfied_no_selected);
            soSoImage.setImageResource(R.drawable.evaluate_so_so_no_selected);
            notBadImage.setImageResource(R.drawable.evaluate_not_bad_no_selected);
            verySatisfiedImage.setImageResource(R.drawable.evaluate_very_satisfied_no_selected);
            Glide.with(getActivity()).load(R.drawable.evaluate_super_praise_selected_gif).apply(new RequestOptions().placeholder(R.drawable.evaluate_super_praise_selected).error(R.drawable.evaluate_super_praise_selected)).into(superPraiseImage);

            selectedIndex = 4;
            editText.setHint("有什么想对老师说的...");
        }
    }

    /**
     * Checks run in order: a face is chosen, every dimension has a level, the text is non-empty,
     * it has at least 10 chars, and it contains no sensitive words in the "comment" category. Each
     * failure shows a toast and returns before the button is locked.
     */
    private void submitEvaluate() {
        if (selectedIndex == -1) {
            ToastUtils.showToastWithIcon("请完善评价内容", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        for (OpenEvaluate.Evaluate evaluate : evaluates) {
            if (evaluate.getSelectPosition() == -1) {
                ToastUtils.showToastWithIcon("请完善评价内容", null, Toast.LENGTH_SHORT, 1);
                return;
            }
        }
        String contentString = editText.getText().toString();
        if (contentString.isEmpty()) {
            ToastUtils.showToastWithIcon("请完善评价内容", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // length() counts UTF-16 chars, so a character outside the basic plane counts as two
        // toward the 10-character minimum.
        if (contentString.length() < 10) {
            ToastUtils.showToastWithIcon("评价不少于10字", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if (SensitiveWordManager.getInstance().containsSensitiveWord(contentString, "comment")) {
            ToastUtils.showToastWithIcon("评论包含违规内容，请修改", null, Toast.LENGTH_SHORT, 2);
            return;
        }

        // The button is locked and relabelled before the request so repeated taps cannot send
        // twice. Both callbacks restore it.
        submitLayout.setClickable(false);
        submitLayout.setBackgroundResource(R.drawable.after_classevaluate_submiting_bg);
        submitText.setText("提交中");

        SubmitEvaluate param = new SubmitEvaluate();
        param.setLesson_id(lessonId);
        ArrayList<SubmitEvaluate.SubmitEvaluateItem> dimensionList = new ArrayList<>();
        for (OpenEvaluate.Evaluate evaluate : evaluates) {
            // Sends the level text at the chosen index; the loop above guarantees no position here
            // is -1.
            SubmitEvaluate.SubmitEvaluateItem item = new SubmitEvaluate.SubmitEvaluateItem(evaluate.getDimension(), evaluate.getLevel_list(), evaluate.getLevel_list().get(evaluate.getSelectPosition()));
            dimensionList.add(item);
        }
        param.setDimension_list(dimensionList);
        param.setConclusion(contentString);
        // 星级为 2~10
        param.setStar((selectedIndex + 1) * 2);

        HttpManager.unsubscribe(submitCall);
        addSubscription(submitCall = HttpManager.subscribeWith(HttpManager.getInstance().getBackupService().getGeneralService().submitEvaluate(param), new BaseSubscriber<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                ToastUtils.showToastWithIcon("提交成功", null, Toast.LENGTH_SHORT, 0);
                // The null checks guard against the view having been torn down before the response
                // arrives; closeFragment is still called.
                if (submitLayout != null) {
                    submitLayout.setClickable(true);
                    submitLayout.setBackgroundResource(R.drawable.after_class_evaluate_submit_layout_bg);
                }
                if (submitText != null) {
                    submitText.setText("提 交");
                }
                closeFragment();
            }

            @Override
            public void onFailed(int status, String errorMsg, boolean isToast) {
                submitLayout.setClickable(true);
                submitLayout.setBackgroundResource(R.drawable.after_class_evaluate_submit_layout_bg);
                submitText.setText("重新提交");
                // The generic failure toast is shown only when isToast is false.
                if (!isToast) {
                    ToastUtils.showToastWithIcon("提交失败", null, Toast.LENGTH_SHORT, 1);
                }
            }
        }));
    }

    @Override
    public void onDestroyView() {
        // Cancels the two load requests before the views go away, so their callbacks do not touch
        // detached views.
        HttpManager.unsubscribe(openEvaluateCall);
        HttpManager.unsubscribe(historyCall);
        super.onDestroyView();
    }
}
