/*
 * A full-screen, non-cancelable dialog fragment that shows a spoken answer report and pages
 * through the lesson's questions. It reads lesson id, position and question id from its arguments,
 * fetches the lesson's spoken question list, and shows one TimuSoundBaseFragment per question.
 * Each page change stores the new position and calls refreshPage, which sets the title and decides
 * how the previous and next/submit buttons look from each question's status and answer record.
 * Button clicks go back to the host through ResultListener. Close reports how many questions were
 * left unrated at load time. Submit is passed on as is, and a navigate request carries a question
 * index, after which the dialog dismisses itself. onCreateView must run before a load succeeds,
 * because bindListeners there creates the pager adapter that the success callback uses.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundBaseFragment;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.SpokenQuestionListBean;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describer:口语作答报告
 */
public class TimuSpokenResultView3 extends DialogFragment {
    /**
     * The one list backing the pager adapter. A load clears it and refills it in place, so the
     * adapter keeps reading the same reference.
     */
    private List<SpokenQuestionListBean> questions = new ArrayList<>();
    private NotSlideViewPager resultPager;
    private TextView titleView, nextSubmitButton, doAgainButton, preButton;
    private ImageView closeButton;

    private GifTipsView loadingTips;
    private CommonTipsView tipsView;
    private RequestCallback subscription;
    private String lessonId;
    /**
     * Current page index. It starts from the "pos" argument, is updated on every page selection,
     * is used as the page to open after a load, and is the base for the indexes handed to
     * onNavigate.
     */
    private int position;
    private String questionId;

    private View rootView;

    private QuestionPagerAdapter pagerAdapter;

    /**
     * Reset to 0 at the start of each load and raised once for each question whose record has
     * rating -1. Example: record ratings -1, 80, -1 give 2. It is passed to onClose.
     */
    private int unratedCount;
    private ResultListener resultListener;

    /**
     * The bundle keys written here ("lessonId", "pos", "questionId") must match the keys onCreate
     * reads back.
     */
    public static TimuSpokenResultView3 newInstance(String lessonId, int position, String questionId) {
        TimuSpokenResultView3 spokenHomeworkDoingFragment = new TimuSpokenResultView3();
        Bundle arg = new Bundle();
        arg.putString("lessonId", lessonId);
        arg.putInt("pos", position);
        arg.putString("questionId", questionId);
        spokenHomeworkDoingFragment.setArguments(arg);
        return spokenHomeworkDoingFragment;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the full-screen
        // theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_full_screen);
        lessonId = getArguments().getString("lessonId");
        position = getArguments().getInt("pos");
        questionId = getArguments().getString("questionId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is not null by this point because the fragment is shown as a dialog. The
        // window gets an opaque white background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        rootView = inflater.inflate(R.layout.view_timu_spoken_result2, container, false);
        closeButton = (ImageView) rootView.findViewById(R.id.title_left_close);
        titleView = (TextView) rootView.findViewById(R.id.tv_spoken_position_title);
        resultPager = (NotSlideViewPager) rootView.findViewById(R.id.spoen_web_result_vp);
        // With slide disabled, pages change only through the setCurrentItem calls in goPrevious,
        // goNext and loadResults.
        resultPager.setSlideEnabled(false);
        loadingTips = (GifTipsView) rootView.findViewById(R.id.gifTipsView);
        tipsView = (CommonTipsView) rootView.findViewById(R.id.common_tips_view);
        doAgainButton = (TextView) rootView.findViewById(R.id.spoken_doagain_tv);
        preButton = (TextView) rootView.findViewById(R.id.spoken_pre_btn);
        nextSubmitButton = (TextView) rootView.findViewById(R.id.spoken_next_submit_btn);
        // Binding here also creates and sets pagerAdapter, which refreshPage and the load callback
        // depend on.
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //禁用返回键
        getDialog().setCancelable(false);
        //禁用点击外部空白处
        getDialog().setCanceledOnTouchOutside(false);
        //拦截返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //这里让其不做任何事情
                    return true;
                }
                // Keys other than back are not consumed and go through normal handling.
                return false;
            }
        });
    }

    /**
     * Builds one page per question. Because getItemPosition returns POSITION_NONE, every
     * notifyDataSetChanged drops the existing pages and rebuilds them from the refreshed list,
     * instead of keeping stale fragments.
     */
    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Chooses the page variant from the question's record, always passing the constant 18
            // and the page index. A record with rating -1 uses the three-argument form, a record
            // with any other rating uses the four-argument form with false, and a missing record
            // uses the three-argument form with a null record.
            OralResultBean oralResultBean = questions.get(position).getQuestion_record();
            if (oralResultBean != null) {
                if (oralResultBean.getRating() == -1) {
                    return TimuSoundBaseFragment.newInstance(18, position, oralResultBean);
                }
                return TimuSoundBaseFragment.newInstance(18, position, false, oralResultBean);
            }
            return TimuSoundBaseFragment.newInstance(18, position, oralResultBean);
        }

        @Override
        public int getCount() {
            // Returns 0 before any load, so the pager stays empty until the list is filled.
            return questions == null ? 0 : questions.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 加载作答报告
     */
    public void loadResults(int index, String questionId, String lessonId, boolean isPlaySuccess, BaseActivity baseActivity) {
        // The request is built from the lessonId field taken from the arguments, and the log line
        // prints the questionId field. The counter is cleared first so that a retry does not add
        // to an earlier total.
        unratedCount = 0;
        showLoading();
        LogUtils.logDebug("直播外出堂诊断", "调用record查看结果questionId：" + this.questionId);
        // The handle is kept in subscription so onDestroyView can unsubscribe a request still in
        // flight.
        subscription = KRetrofit.subscribe(KRetrofit.getInstance().getApiHolder().getTimuService().getSpokenTimu(this.lessonId), new RequestCallback<SpokenTimuBean>() {
            @Override
            public void onSuccess(SpokenTimuBean spokenTimuBean) {
                if (null != spokenTimuBean) {
                    // A null response or an empty question list skips this block and falls through
                    // to showLoadFailed.
                    if (spokenTimuBean.getQuestion_list() != null && spokenTimuBean.getQuestion_list().size() > 0) {
                        questions.clear();
                        questions.addAll(spokenTimuBean.getQuestion_list());
                        // Notifying first gives the pager its pages before setCurrentItem is used.
                        // refreshPage is called directly because setCurrentItem to the page
                        // already shown does not fire onPageSelected, for example when position is
                        // 0 on first load.
                        pagerAdapter.notifyDataSetChanged();
                        resultPager.setCurrentItem(position, false);
                        refreshPage(position);
                        for (SpokenQuestionListBean spokenQuestionListBean : questions) {
                            if (spokenQuestionListBean.getQuestion_record() != null) {
                                // Copies rating and score from the nested record onto each list
                                // entry. Entries without a record keep their own values and are
                                // not counted as unrated.
                                spokenQuestionListBean.setRating(spokenQuestionListBean.getQuestion_record().getRating());
                                spokenQuestionListBean.setScore(spokenQuestionListBean.getQuestion_record().getScore());
                                if (spokenQuestionListBean.getRating() == -1) {
                                    unratedCount++;
                                }

                            }
                        }
                        showResults();
                        return;
                    }
                }
                // Reached for a null bean or an empty list. Request errors reach the same failure
                // view through onFailed.
                showLoadFailed();
            }

            @Override
            public void onFailed(int code, String msg, boolean isNetError) {
                showLoadFailed();
            }
        });

    }

    /**
     * Recomputes the title and buttons for the page at index. The count comes from the adapter,
     * which equals questions.size() after a load. Example: index 0 of 3 fills the title string
     * with "1" and "3", and Html.fromHtml renders any markup in that string.
     */
    private void refreshPage(int index) {
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        titleView.setText(Html.fromHtml(getContext().getString(R.string.spoken_title, String.valueOf(index + 1), String.valueOf(count))));
        preButton.setVisibility(View.VISIBLE);
        // The current question's record, which may be null. A null record skips every "no item
        // records" check below.
        OralResultBean oralResultBean = questions.get(index).getQuestion_record();
        if (index > 0) {
            preButton.setEnabled(true);
        } else {
            preButton.setEnabled(false);//首页
        }
        // Each refresh resets the text to next_question. Only the branches below turn it into
        // submit, and the click handler tells the two modes apart by this text.
        nextSubmitButton.setText(getString(R.string.next_question));
        // Single-question case. Because && binds tighter than ||, submit is disabled and greyed
        // when the record exists with a null or empty item list, or when the question's status is
        // 0. Otherwise status is nonzero and submit is enabled in white. Example: status 1 with
        // two item records gives an enabled submit.
        if (questions.size() == 1) {
            preButton.setVisibility(View.GONE);//只有一页隐藏上一题
            nextSubmitButton.setVisibility(View.VISIBLE);
            //显示提交按钮若该题做了提交按钮可点击否者不可点击
            if (oralResultBean != null && (oralResultBean.getQuestion_item_record_list() == null
                    || oralResultBean.getQuestion_item_record_list().size() <= 0) || questions.get(0).getStatus() == 0) {
                nextSubmitButton.setBackgroundResource(R.drawable.selector_e5f9ee_to_f7f7f8);
                nextSubmitButton.setText(getString(R.string.submit));
                nextSubmitButton.setEnabled(false);
                nextSubmitButton.setTextColor(getResources().getColor(R.color.color_CCCCCC));
            } else if (questions.get(0).getStatus() != 0) {
                nextSubmitButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_right_button);
                nextSubmitButton.setText(getString(R.string.submit));
                nextSubmitButton.setEnabled(true);
                nextSubmitButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            // 检查上一页
            if (index - 1 >= 0) {
                if (questions.get(index - 1).getStatus() == 0) {
                    preButton.setEnabled(false);
                } else {
                    preButton.setEnabled(true);
                }
            }
            //非末页 显示下一题
            if (index < count - 1) {
                nextSubmitButton.setVisibility(View.VISIBLE);
                nextSubmitButton.setBackgroundResource(R.drawable.selector_e5f9ee_to_f7f7f8);
                if (oralResultBean != null && (oralResultBean.getQuestion_item_record_list() == null
                        || oralResultBean.getQuestion_item_record_list().size() <= 0)) {
                    nextSubmitButton.setTextColor(getResources().getColor(R.color.color_CCCCCC));
                    nextSubmitButton.setEnabled(false);
                } else {
                    if (questions.get(index + 1).getStatus() == 0) {
                        nextSubmitButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                        nextSubmitButton.setEnabled(true);
                        nextSubmitButton.setTag("no_submit");
                    } else {
                        nextSubmitButton.setTextColor(getResources().getColor(R.color.color_00C55D));
                        nextSubmitButton.setEnabled(true);
                        nextSubmitButton.setTag("has_submit");
                    }
                }
            } else {
                // The last page hides next by default. The check below shows it again only as
                // submit.
                nextSubmitButton.setVisibility(View.GONE);//最后一页
            }
            /**
             * 最后一页判断子题状态，全部做完即可提交
             */
            if (index == count - 1) {
                for (SpokenQuestionListBean oralResultBean1 : questions) {
                    if (oralResultBean1.getStatus() == 0) {
                        //有未做完的题直接返回
                        return;
                    }
                }
                nextSubmitButton.setVisibility(View.VISIBLE);
                if (oralResultBean != null && (oralResultBean.getQuestion_item_record_list() == null
                        || oralResultBean.getQuestion_item_record_list().size() <= 0)) {
                    nextSubmitButton.setBackgroundResource(R.drawable.selector_e5f9ee_to_f7f7f8);
                    nextSubmitButton.setText(getString(R.string.submit));
                    nextSubmitButton.setEnabled(false);
                    nextSubmitButton.setTextColor(getResources().getColor(R.color.color_CCCCCC));
                } else {
                    nextSubmitButton.setBackgroundResource(R.drawable.selector_timu_pager_bottom_right_button);
                    nextSubmitButton.setText(getString(R.string.submit));
                    nextSubmitButton.setEnabled(true);
                    nextSubmitButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * 上一题
     */
    private void goPrevious() {
        // setCurrentItem fires onPageSelected, which stores the new position and refreshes the
        // buttons.
        resultPager.setCurrentItem(resultPager.getCurrentItem() - 1);
    }

    /**
     * 下一题
     */
    private void goNext() {
        // Reached only for the "has_submit" tag, so the next page is shown in place instead of
        // being handed to the host.
        resultPager.setCurrentItem(resultPager.getCurrentItem() + 1);
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // Lets a load start before the views exist without failing. The pager's visibility is left
        // as it is.
        if (loadingTips == null) {
            return;
        }
        loadingTips.show(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
    }

    /**
     * 加载失败
     */
    private void showLoadFailed() {
        // The pager is made INVISIBLE rather than GONE, so it keeps its layout space while the
        // tips view shows.
        resultPager.setVisibility(View.INVISIBLE);
        loadingTips.hide();
        tipsView.setVisibility(View.VISIBLE);
        tipsView.showTips(R.drawable.tips_not_net, getContext().getString(R.string.load_failed_and_click_refresh),
                getContext().getString(R.string.tips_onClick_refresh));
        tipsView.getRefreshView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Retries with the fields set from the arguments. loadResults reads those same
                // fields to build the request, so a retry asks for the same lesson again.
                loadResults(TimuSpokenResultView3.this.position, TimuSpokenResultView3.this.lessonId, null, false, null);
            }
        });
    }

    /**
     * 显示成功
     */
    private void showResults() {
        resultPager.setVisibility(View.VISIBLE);
        loadingTips.hide();
        tipsView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(clickListener);
        preButton.setOnClickListener(clickListener);
        nextSubmitButton.setOnClickListener(clickListener);
        doAgainButton.setOnClickListener(clickListener);
        // The page listener is added before the adapter is set, so it sees every selection made
        // after the list loads.
        resultPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TimuSpokenResultView3.this.position = position;
                refreshPage(position);
            }
        });
        // The child fragment manager makes the question pages belong to this dialog, so they are
        // cleaned up along with it.
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        resultPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onStart() {
        // DialogFragment shows its dialog during super.onStart(), so the window attributes are
        // applied before that call: full width, anchored to the bottom, with white system bars.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        setStatusBarColor(window);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        super.onStart();
    }

    /**
     * On Lollipop and newer, the status and navigation bars are set to white through the static
     * helpers. On KitKat, the status bar turns translucent and a white view sits in its place: an
     * existing fake bar found by id is reused and made visible, otherwise a new one is added, and
     * the content's children are then set to fit system windows.
     */
    private void setStatusBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(window, 0xffffffff);
            setNavigationBarColor(window, 0xffffffff);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            View mStatusBarView = mContentView.findViewById(R.id.FAKE_STATUS_BAR_VIEW_ID);
            if (mStatusBarView != null) {
                if (mStatusBarView.getVisibility() == View.GONE) {
                    mStatusBarView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mStatusBarView, View.VISIBLE);
                }
                mStatusBarView.setBackgroundColor(0xffffffff);
            } else {
                mContentView.addView(createStatusBarView(window, 0xffffffff));
            }
            setFitsSystemWindows(window, true);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Window window, @ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            View mStatusBarView = mContentView.findViewById(R.id.FAKE_STATUS_BAR_VIEW_ID);
            if (mStatusBarView != null) {
                if (mStatusBarView.getVisibility() == View.GONE) {
                    mStatusBarView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mStatusBarView, View.VISIBLE);
                }
                mStatusBarView.setBackgroundColor(statusColor);
            } else {
                mContentView.addView(createStatusBarView(window, statusColor));
            }
            setFitsSystemWindows(window, true);
        }
    }

    /**
     * 设置fitsSystemWidows
     */
    public static void setFitsSystemWindows(Window window, boolean fits) {
        ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setFitsSystemWindows(fits);
            }
        }
    }

    /**
     * 创建假的statusBar
     */
    private static View createStatusBarView(Window window, @ColorInt int statusColor) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(window.getContext());
        // The view spans the full width at the platform status bar height. Its id lets later calls
        // find and reuse it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(window.getContext()));
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(statusColor);
        statusBarView.setId(R.id.FAKE_STATUS_BAR_VIEW_ID);
        return statusBarView;
    }

    /**
     * 根据Resource中内置id拿到通知栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = context.getResources().getDimensionPixelSize(resId);
        return result;
    }

    /**
     * 设置虚拟按键的颜色
     */
    public static void setNavigationBarColor(Window window, @ColorInt int navigationColor) {
        // On Lollipop and newer, this clears the translucent navigation flag and sets the
        // navigation bar colour directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(navigationColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            View mStatusBarView = mContentView.findViewById(R.id.FAKE_STATUS_BAR_VIEW_ID);
            if (mStatusBarView != null) {
                if (mStatusBarView.getVisibility() == View.GONE) {
                    mStatusBarView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mStatusBarView, View.VISIBLE);
                }
                mStatusBarView.setBackgroundColor(navigationColor);
            } else {
                mContentView.addView(createStatusBarView(window, navigationColor));
            }
            setFitsSystemWindows(window, true);
        }
    }

    /**
     * Dispatches by view identity. Close only reports to the host and does not dismiss the dialog.
     * Next and doAgain dismiss the dialog after handing an index to the host.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == closeButton) {
                //关闭
                if (resultListener != null) {
                    resultListener.onClose(unratedCount);
                }
            } else if (v == preButton) {
                //上一题
                goPrevious();
            } else if (v == nextSubmitButton) {
                //下一题/提交
                if (TextUtils.equals(getString(R.string.submit), nextSubmitButton.getText().toString())) {
                    //当前是提交
                    if (resultListener != null) {
                        resultListener.onSubmit();
                    }
                } else {
                    //当前是下一题
                    if (TextUtils.equals("has_submit", (String) nextSubmitButton.getTag())) {
                        //下一题已做，跳转
                        goNext();
                    } else {
                        //下一题没做，点击回调为加载下一题
                        if (resultListener != null && position < questions.size()) {
                            // Example: on page 1 of 3, the host is asked for index 2 and the
                            // dialog then closes. Nothing happens when no listener is set.
                            resultListener.onNavigate(position + 1);
                            dismiss();
                        }
                    }
                }
            } else if (v == doAgainButton) {
                if (resultListener != null) {
                    // The current position is sent back so the host can reopen that same question.
                    resultListener.onNavigate(position);
                    dismiss();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a request still in flight, so its callback does not touch views that are being
        // torn down.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // FragmentManager.isDestroyed exists from API 17, one step above JELLY_BEAN. On older
        // devices the check is skipped and the show is attempted anyway.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (manager.isDestroyed()) {
                return;
            }
        }
        try {
            // If a fragment is already added under this tag, that fragment is removed first with a
            // commit that tolerates lost state. Any exception is printed and swallowed, so a
            // failed show leaves no dialog and throws nothing.
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null && prev.isAdded()) {
                manager.beginTransaction().remove(prev).commitNowAllowingStateLoss();
            }
            super.showNow(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onClose receives the unrated count from the last successful load. onNavigate receives a
     * zero-based question index.
     */
    public interface ResultListener {
        void onClose(int unratedCount);

        void onSubmit();

        void onNavigate(int position);
    }
}
