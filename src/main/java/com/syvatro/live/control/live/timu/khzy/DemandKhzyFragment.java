/*
 * Shows the questions for one lesson id in a ViewPager and handles answering and submitting them.
 * On load it asks TimuDataPresenter for a CurriculumTimuBean. When the bean is from tiku it first
 * makes sure a QuestionTemplate is cached. It then builds either the tiku lists (timuList,
 * tikuAnswers) or the image lists (imageTimuList, imageAnswers), and the inner adapter turns them
 * into one child fragment per question, plus a trailing answer-sheet page before submission. Child
 * pages report answers through the TimuActionListener methods, which cache them, broadcast an
 * AnswerChangeEvent and may schedule a 350 ms auto-advance. submitAnswers packs the lists into a
 * CommitEntity, and success resets all state and reloads.
 */
package com.syvatro.live.control.live.timu.khzy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.common.listener.KeyboardHeightListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.network.ExerciseParams;
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.cache.TemplateCache;
import com.syvatro.live.control.cache.answer.AnswerCache;
import com.syvatro.live.control.demand.DemandActivity;
import com.syvatro.live.control.live.presenter.LiveTimuDataView;
import com.syvatro.live.control.live.presenter.TimuDataPresenter;
import com.syvatro.live.control.live.timu.common.InputAnswerView;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.TimuActionListener;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.ImageTimuAnswer;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.TikuAnswer;
import com.syvatro.live.control.timu.tiku.pager.TikuInputCallback;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTikuListBean;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.homework.list.ImageTimuEntity;
import com.syvatro.live.domain.homework.list.ImageTimuList;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.KeyboardHeightHelper;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课后作业
 */

public class DemandKhzyFragment extends BaseFragment implements LiveTimuDataView.DataCallback, TimuActionListener {
    /**
     * Copied from the arguments in onCreate.
     */
    private int navigationWidth = 0;
    /**
     * Holds the inner R.id.fl_root view rather than the inflated layout root, because bindViews
     * assigns the found child here; its touch listener hides the host navigation bar.
     */
    private View rootView;
    private View tipsLayout;//题目状态提示view（空、加载中、加载失败）
    private ImageView tipsImage;//无题时的图片
    private GifTipsView gifTipsView;//加载中、加载失败时的view
    private FixedSpeedViewPager viewPager;//展示题目的viewpager
    /**
     * Null while the loading, error or empty state is shown and non-null once content is shown;
     * hasPages, showGuideDialog and submitAnswers use that to tell whether questions are on
     * screen.
     */
    private DemandKhzyPagerAdapter pagerAdapter;
    private View topLayout;
    private ImageView stateAnswerImage;//答对答错
    private View pageNumLayout;//题号背景
    private TextView pageNumText;//题号文本
    private ImageView answerSheetImage;//答题卡入口
    private ImageView backImage;
    private InputAnswerView answerInputView;//输入区域
    /**
     * Key for the presenter request, the AnswerCache entries and the submitted CommitEntity;
     * changeLesson replaces it and writes it back into the arguments.
     */
    private String lessonId;
    private TextView titleText;
    //题目信息数据
    private TimuList timuList;
    /**
     * One answer object per question, in page order, filled only for unsubmitted tiku data; empty
     * for submitted data and image data.
     */
    private ArrayList<TikuAnswer> tikuAnswers = new ArrayList<>();
    /**
     * After a build, at most one of timuList and imageTimuList is non-null, chosen by
     * timuBean.isFromTiku().
     */
    private ImageTimuList imageTimuList;
    /**
     * Index-aligned with imageTimuList pages and filled only for unsubmitted image data; answer
     * pages edit these objects directly and the callbacks read them back.
     */
    private ArrayList<ImageTimuAnswer> imageAnswers = new ArrayList<>();
    /**
     * Last bean applied; null before the first load and after resetState or changeLesson, which
     * makes the adapter report zero pages.
     */
    private CurriculumTimuBean timuBean;

    /**
     * Delayed auto-advance step; only the runnable still stored here may move the pager, so
     * replacing or nulling this field turns an already queued runnable into a no-op.
     */
    private Runnable pendingRunnable;
    private Dialog submittingDialog;
    /**
     * Created in onCreate with this fragment as callback, so load and submit results come back
     * through the DataCallback methods below.
     */
    private TimuDataPresenter presenter;


    /**
     * onCreate reads both values from the arguments without a null check, so instances must come
     * from this factory or otherwise carry these arguments.
     */
    public static DemandKhzyFragment newInstance(String lessonId, int navigationWidth) {
        DemandKhzyFragment fragment = new DemandKhzyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonId", lessonId);
        bundle.putInt("navigationWidth", navigationWidth);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLogTag() {
        return "LiveKhzyFragment";
    }

    /**
     * Registering this fragment as the presenter callback here, before any view exists, means
     * loadTimu and submit results always reach this instance's handlers.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("LiveKhzyFragment", "onCreate");
        Bundle args = getArguments();
        lessonId = args.getString("lessonId");
        navigationWidth = args.getInt("navigationWidth");
        presenter = new TimuDataPresenter();
        presenter.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("LiveKhzyFragment", "onDestroy");
    }

    /**
     * Inflates without attaching; the views are looked up later in onActivityCreated, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKhzyFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.live_khzy_fragment, container, false);
    }

    /**
     * bindViews must run before refresh, because showLoading immediately touches tipsLayout,
     * gifTipsView and the pager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("LiveKhzyFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        refresh(false);
    }

    /**
     * Switches to the loading state, which drops the current adapter, then asks the presenter for
     * the lesson; the answer arrives later through the DataCallback methods such as onTimuLoaded.
     */
    public void refresh(boolean changeScreen) {
        showLoading();
        requestTimuData();
    }

    /**
     * Does nothing when no user is logged in or the id equals the current one; otherwise it wipes
     * the loaded data, clears the host's bottom point and data, cancels any auto-advance and
     * reloads.
     */
    public void changeLesson(String lessonId) {
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        //如果lessonId相同，则不切换lesson
        if (this.lessonId != null && this.lessonId.equals(lessonId)) {
            return;
        }
        // Writing the new id into the arguments keeps it for a recreated fragment, whose onCreate
        // reads lessonId from there.
        if (getArguments() != null) {
            getArguments().putString("lessonId", lessonId);
        }
        this.lessonId = lessonId;
        timuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        timuBean = null;
        //记得清除底部红点逻辑
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).setBottomKhzyPoint(0);
            ((DemandActivity) getActivity()).updateDeandData(null);
        }
        // Cancelled before the reload so a queued auto-advance cannot act on pages of the previous
        // lesson; this uses viewPager, so views must already be bound.
        if (pendingRunnable != null) {
            viewPager.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        //请求后台
        refresh(false);
    }

    /**
     * The parameter shadows the rootView field: lookups use the inflated view passed in, while the
     * field keeps only its fl_root child.
     */
    private void bindViews(View rootView) {
        this.rootView = rootView.findViewById(R.id.fl_root);
        this.tipsLayout = rootView.findViewById(R.id.live_timu_tips_layout);
        this.tipsImage = rootView.findViewById(R.id.live_timu_tips_tips_image);
        this.gifTipsView = rootView.findViewById(R.id.gifTipsView);
        this.viewPager = rootView.findViewById(R.id.timu_viewpager);
        this.topLayout = rootView.findViewById(R.id.top_layout);
        this.stateAnswerImage = rootView.findViewById(R.id.state_answer_image);
        this.pageNumLayout = rootView.findViewById(R.id.page_num_layout);
        this.pageNumText = rootView.findViewById(R.id.page_num_textview);
        this.answerSheetImage = rootView.findViewById(R.id.entrance_answer_sheet_image);
        this.backImage = rootView.findViewById(R.id.timu_back_imageview);
        this.answerInputView = rootView.findViewById(R.id.afterclass_input_answer_layout);
        this.titleText = rootView.findViewById(R.id.live_homework_title_tv);
        // 600 ms scroll for animated page changes; an offscreen limit of 1 keeps one neighbour
        // page alive on each side.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        // Any page selection, by swipe or code, cancels a pending auto-advance so the pager never
        // jumps twice, then refreshes the title, page number and state icon for the new position.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (pendingRunnable != null) {
                    viewPager.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
                updatePageIndicator(position);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {//点退出
            @Override
            public void onClick(View v) {
                closeKhzyFragment();
            }
        });
        // The answer-sheet entrance jumps straight to the last adapter page.
        answerSheetImage.setOnClickListener(new View.OnClickListener() {//点答题卡
            @Override
            public void onClick(View v) {
                jumpToLastPage();
            }
        });
        // Returns false so the touch still reaches the children; hiding the navigation bar is only
        // a side effect.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    if (activity instanceof DemandActivity) {
                        ((DemandActivity) activity).hideNavigationBar();
                    }
                }
                return false;
            }
        });
        //输入框相关初始化
        initInputListeners();
    }

    //输入框相关初始化
    private void initInputListeners() {
        // Clicks on the overlay itself, outside the edit field, close the input just like the
        // confirm view and the IME done action; each path ends in hideInputView, which hands the
        // text to the stored callback.
        answerInputView.setEnabled(false);
        answerInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        answerInputView.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        // Only IME_ACTION_DONE is consumed; other actions return false and keep their default
        // handling.
        answerInputView.getConfirmView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideInputView();
                    return true;
                }
                return false;
            }
        });
        // Computes the length the text would have after the edit: current length plus inserted
        // minus replaced characters. For example, 98 chars with a 5-char paste over 2 selected
        // gives 98 + 5 - 2 = 101, which is over 100, so the whole insertion is dropped (returning
        // "") and a toast is shown; returning null keeps the edit unchanged.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (dest.length() + (end - start) - (dend - dstart) > 100) {//100个字符
                    ToastUtils.showTip("最多输入100字", null, 0, 1);
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the edit text already had with this single length limit.
        answerInputView.getEditText().setFilters(new InputFilter[]{inputFilter});
        // When the keyboard shows, its height is passed to the input view; when it hides, the
        // input closes, so dismissing the keyboard also delivers the typed text to the callback.
        KeyboardHeightHelper.register(getActivity(), new KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(boolean shown, int height, int keyboardHeight) {
                if (shown) {
                    answerInputView.setKeyboardHeight(keyboardHeight);
                } else {
                    hideInputView();
                }
            }
        });
    }

    private void requestTimuData() {
        presenter.loadTimu(lessonId);
    }

    @Override
    public void onEmptyResult(ApiCallback callback) {//用不上

    }

    /**
     * Results for a fragment that is no longer alive are dropped; the bean is stored before it is
     * applied because the adapter and the page indicator read the field.
     */
    @Override
    public void onTimuLoaded(CurriculumTimuBean timuBean) {
        if (!isAlive()) {
            return;
        }
        this.timuBean = timuBean;
        applyTimuBean(timuBean);
    }

    /**
     * Passes the bean, even null, to the host first. A null bean or two empty title lists gives
     * the empty state. Tiku beans need a QuestionTemplate in TemplateCache before pages are built,
     * so a missing template is fetched once on a worker thread, delivered on the main thread,
     * saved, and only then are the pages built. Image beans build at once.
     */
    private void applyTimuBean(final CurriculumTimuBean timuBean) {
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).updateDeandData(timuBean);
        }
        // Both title lists are dereferenced here, so a non-null bean is expected to carry non-null
        // lists.
        if (timuBean == null || (timuBean.getTiku_title_list().isEmpty() && timuBean.getImg_title_list().isEmpty())) {
            //没题
            showEmptyState();
        } else {
            //有题
            boolean needLoadTemplate = timuBean.isFromTiku();
            if (needLoadTemplate) {
                //如果是题库题，需要首先取一下模版
                if (TemplateCache.getTemplate() == null) {
                    // Registered through addSubscription from BaseFragment; a template failure
                    // shows the error state, whose retry runs the whole load again.
                    addSubscription(RequestManager.execute(RequestManager.getInstance()
                                    .getTemplateRequest()
                                    .runOn(ExerciseParams.workThread())
                                    .notifyOn(ExerciseParams.mainThread())
                            , new ApiCallback<QuestionTemplate>() {
                                @Override
                                public void onSuccess(QuestionTemplate t) {
                                    onTemplateLoaded(t);
                                }

                                @Override
                                public void onFailed(int code, String msg, boolean noNetwork) {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    showError();
                                }

                                // Helper inside the callback, reached only from onSuccess; it
                                // rechecks isAlive because the request may finish after the
                                // fragment has gone.
                                public void onTemplateLoaded(QuestionTemplate template) {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    TemplateCache.saveTemplate(getContext(), template);
                                    handleTimuBean(timuBean);
                                }
                            }));
                } else {
                    //模版有直接用
                    handleTimuBean(timuBean);
                }
            } else {
                //如果是图片，直接取题目数据
                handleTimuBean(timuBean);
            }
        }
    }

    /**
     * Drops the adapter and detaches it from the pager by passing null to setAdapter, hides the
     * pager, top bar and answer-sheet entrance, and shows the empty image.
     */
    private void showEmptyState() {
        tipsLayout.setVisibility(View.VISIBLE);
        gifTipsView.hide();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_gogo2);
    }

    /**
     * Same teardown as the empty state, but shows the loading gif instead of the tips layout;
     * every refresh starts from here.
     */
    private void showLoading() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, getString(R.string.timu_is_loading));
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
    }

    /**
     * Shows the failure text with a retry that calls refresh(false), restarting the load from the
     * loading state.
     */
    private void showError() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.showError(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
    }

    /**
     * Unsubmitted beans get fresh answer objects prefilled from AnswerCache, and the host bottom
     * point is set to getCount(). Submitted beans get read-only result entities. Content is shown
     * either way, and the guide dialog is only offered while the fragment is visible.
     */
    private void handleTimuBean(CurriculumTimuBean timuBean) {
        if (!timuBean.isSubmitted()) {
            //未提交则特殊处理一下
            if (timuBean.isFromTiku()) {
                buildUnsubmittedData(null, timuBean.getTiku_title_list());
            } else {
                buildUnsubmittedData(timuBean.getImg_title_list(), null);
            }
            if (getActivity() instanceof DemandActivity) {
                ((DemandActivity) getActivity()).setBottomKhzyPoint(timuBean.getCount());
            }
        } else {
            //提交后则共同处理
            if (timuBean.isFromTiku()) {
                buildSubmittedData(null, timuBean.getTiku_title_list());
            } else {
                buildSubmittedData(timuBean.getImg_title_list(), null);
            }
        }
        showContent();
        if (!isVisible()) {
            return;
        }
        showGuideDialog();
    }

    /**
     * Callers pass exactly one non-null list: image titles for image beans and tiku titles
     * otherwise. The answer lists are replaced with empty ones, because result pages show the
     * stored my_answer and status instead of editable answers.
     */
    private void buildSubmittedData(ArrayList<CurriculumImgListBean> imgTitleListBeans, ArrayList<CurriculumTikuListBean> tikuTitleListBeans) {
        if (imgTitleListBeans != null) {
            //图片题
            timuList = null;
            tikuAnswers = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean imgTitleBean : imgTitleListBeans) {
                ImageTimuEntity entity = new ImageTimuEntity();
                entity.setNum(imgTitleBean.getTitle_id());
                entity.setTitleImage(imgTitleBean.getTitle_img());
                entity.setAnalysisImage(imgTitleBean.getAnalysis_img());
                // An image title counts as right only for status 1; updateItemStatus also checks
                // status -2 to show the empty icon.
                entity.setRight(imgTitleBean.getStatus() == 1);
                entity.setChoiceNum(imgTitleBean.getChoice_num());
                entity.setRightChoiceAnswer(imgTitleBean.getStandard_answer());
                entity.setMyChoiceAnswer(imgTitleBean.getMy_answer());
                entity.setStatus(imgTitleBean.getStatus());
                imageTimuList.getTimuList().add(entity);
            }
        } else {
            imageTimuList = null;
            imageAnswers = new ArrayList<>();
            //题库题
            timuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            // A null tiku list leaves an empty TimuList, so getCount returns 0 and the indicator
            // hides the top bar.
            if (tikuTitleListBeans != null) {
                for (CurriculumTikuListBean tikuTitleListBean : tikuTitleListBeans) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    // title_id is turned into a String by concatenation; the same string becomes
                    // the TikuAnswer question id and the CommitEntity key.
                    entity.setQuestionId(tikuTitleListBean.getTitle_id() + "");
                    entity.setQuestionUrl(tikuTitleListBean.getOss_url());
                    entity.setRightFlag(tikuTitleListBean.getStatus());
                    entity.setStuAnswer(tikuTitleListBean.getMy_answer());
                    timuList.getTimuList().add(entity);
                }
            }
        }
    }

    /**
     * Builds one entity and one answer object per title, in the same order, so answer index i
     * belongs to page i. Each answer is prefilled from AnswerCache, so answers given before a
     * reload or lesson switch reappear.
     */
    private void buildUnsubmittedData(ArrayList<CurriculumImgListBean> imgTitleListBeans, ArrayList<CurriculumTikuListBean> tikuTitleListBeans) {
        if (imgTitleListBeans != null) {
            timuList = null;
            //图片题
            imageTimuList = new ImageTimuList();
            imageAnswers = new ArrayList<>();
            for (CurriculumImgListBean imgTitleBean : imgTitleListBeans) {
                ImageTimuEntity entity = new ImageTimuEntity();
                entity.setNum(imgTitleBean.getTitle_id());
                entity.setTitleImage(imgTitleBean.getTitle_img());
                entity.setChoiceNum(imgTitleBean.getChoice_num());
                entity.setType_id(imgTitleBean.getType_id());
                imageTimuList.getTimuList().add(entity);
                ImageTimuAnswer imageAnswer = new ImageTimuAnswer();
                imageAnswer.setTitleId(imgTitleBean.getTitle_id());
                // Looks up the cache with 5, the lesson id and the title id; with no record the
                // answer starts as null, which counts as unanswered.
                AnswerCache.AnswerRecord result = AnswerCache.getImageAnswer(getContext(), 5, lessonId, imgTitleBean.getTitle_id());
                imageAnswer.setAnswer(result == null ? null : result.getAnswer());
                imageAnswer.setTypeId(imgTitleBean.getType_id());
                imageAnswers.add(imageAnswer);
            }
        } else {
            imageTimuList = null;
            //题库题
            timuList = new TimuList();
            tikuAnswers = new ArrayList<>();
            if (tikuTitleListBeans != null) {
                for (CurriculumTikuListBean tikuTitleListBean : tikuTitleListBeans) {
                    TimuStatusEntity entity = new TimuStatusEntity();
                    entity.setQuestionId(tikuTitleListBean.getTitle_id() + "");
                    entity.setQuestionUrl(tikuTitleListBean.getOss_url());
                    timuList.getTimuList().add(entity);
                    TikuAnswer tikuAnswer = new TikuAnswer();
                    tikuAnswer.setQuestionId(entity.getQuestionId());
                    // The tiku answer list is read back under the same 5 and lesson id, keyed by
                    // the string question id.
                    tikuAnswer.setAnswers(AnswerCache.getTikuAnswer(getContext(), 5, lessonId, entity.getQuestionId()));
                    tikuAnswers.add(tikuAnswer);
                }
            }
        }
    }

    /**
     * Hides the top bar and the entrance first; updatePageIndicator(0) at the end shows whatever
     * the first page needs. The adapter is created once. Later loads call notifyDataSetChanged,
     * and because getItemPosition returns POSITION_NONE every page is rebuilt from the new lists.
     */
    private void showContent() {
        tipsLayout.setVisibility(View.GONE);
        gifTipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);

        if (pagerAdapter == null) {
            pagerAdapter = new DemandKhzyPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // setCurrentItem does not fire onPageSelected when the pager is already on page 0, so the
        // indicator is updated directly.
        viewPager.setCurrentItem(0, false);
        updatePageIndicator(0);
    }

    /**
     * 专门显示新手引导对话框的方法
     */
    private void showGuideDialog() {
        // Shown at most once, as recorded in AnswerCache, and only for unsubmitted content with
        // more than one page while the network is available. The flag is saved right after show(),
        // so closing the dialog at once still counts as seen.
        if (AnswerCache.isGuideShown(getContext())) {//已经显示了
            return;
        }
        if (pagerAdapter == null || timuBean == null || timuBean.isSubmitted()) {
            return;
        }
        if (pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LiveTimuGuideDialog guideDialog = new LiveTimuGuideDialog(getContext());
        // After the dialog closes, the navigation bar is hidden again if the host is a live
        // DemandActivity.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    if (activity instanceof DemandActivity) {
                        ((DemandActivity) activity).hideNavigationBar();
                    }
                }
            }
        });
        guideDialog.show();
        AnswerCache.setGuideShown(getContext());
    }

    /**
     * 根据viewPager的页数信息，更新当前的文本显示以及状态显示
     */
    private void updatePageIndicator(int position) {
        // pageCount comes from the active question list, not the adapter, so positions 0..n-1 are
        // questions and position n is the answer sheet. For example, 4 unsubmitted questions give
        // 5 adapter pages: position 2 shows "3/4" and fades the entrance in, while position 4
        // shows the answer-sheet title. Submitted data shows the right/wrong icon and centres the
        // page number.
        int pageCount = 0;
        if (timuBean == null) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
        } else {
            if (timuBean.isFromTiku()) {
                pageCount = timuList == null ? 0 : timuList.getTimuList().size();
            } else {
                pageCount = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
            }
            if (pageCount <= 0) {
                //题目数为0，不显示
                topLayout.setVisibility(View.GONE);
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            } else {
                if (position < pageCount) {
                    //是题（0~n-1），显示
                    topLayout.setVisibility(View.VISIBLE);
                    pageNumText.setVisibility(View.VISIBLE);
                    titleText.setText("出堂检测");
                    pageNumText.setText((position + 1) + "/" + pageCount);
                    if (timuBean.isSubmitted()) {
                        //已提交
                        stateAnswerImage.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams pageNumParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
                        pageNumParams.gravity = Gravity.CENTER;
                        pageNumLayout.setLayoutParams(pageNumParams);
                        updateItemStatus(position);
                        ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
                    } else {
                        //未提交
                        stateAnswerImage.setVisibility(View.GONE);
                        ViewAnimUtil.fadeIn(getContext(), answerSheetImage);
                    }
                } else {//是答题卡（n），显示并重新布局
                    topLayout.setVisibility(View.VISIBLE);
                    pageNumText.setVisibility(View.GONE);
                    stateAnswerImage.setVisibility(View.GONE);
                    titleText.setText("答题卡");
                    ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
                }
            }
        }
    }

    /**
     * Must only be called with a question position of submitted data, since it indexes the active
     * list directly. For tiku data, rightFlag -2 or -1 shows the empty icon, 0 wrong, 1 right, and
     * any other value hides the icon. Image data shows empty for status -2 and otherwise right or
     * wrong from isRight.
     */
    private void updateItemStatus(int position) {
        if (timuBean.isFromTiku()) {
            TimuStatusEntity timuStatusEntity = timuList.getTimuList().get(position);
            switch (timuStatusEntity.getRightFlag()) {
                case -2:
                case -1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 0:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case 1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                    break;
                default:
                    stateAnswerImage.setVisibility(View.GONE);
            }
        } else {
            ImageTimuEntity entity = imageTimuList.getTimuList().get(position);
            if (entity.getStatus() == -2) {//未做的才可能得-2
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
            } else {
                if (entity.isRight()) {
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                } else {
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                }
            }
        }
    }

    /**
     * True only while content is shown, because every other state sets the adapter to null.
     */
    @Override
    public boolean hasPages() {
        return pagerAdapter != null;
    }

    /**
     * The answer parameter is not read: the cached value comes from the shared ImageTimuAnswer at
     * this position, so the page must update that object before calling. A non-empty answer with
     * AppConfig.AUTO_NEXT_PAGE set schedules a move to the next page in 350 ms; an empty answer
     * cancels any pending move.
     */
    @Override
    public void onTextAnswer(int position, String answer) {
        ImageTimuAnswer answerBean = getImageAnswer(position);
        //缓存记录
        AnswerCache.AnswerRecord result = new AnswerCache.AnswerRecord();
        result.setAnswer(answerBean.getAnswer());
        AnswerCache.saveImageAnswer(getContext(), 5, lessonId, answerBean.getTitleId(), result);
        // Posted with 3 and the position so other pages listening on RxBus, such as the answer
        // sheet, can refresh.
        RxBus.getInstance().post(new AnswerChangeEvent(3, position));

        if (!AppConfig.AUTO_NEXT_PAGE) {
            return;
        }
        if (!TextUtils.isEmpty(answerBean.getAnswer())) {
            // A newer answer replaces pendingRunnable without removing this one from the queue, so
            // the identity check lets only the latest runnable advance the pager.
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    if (pendingRunnable != this) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingRunnable = null;
                }
            };
            viewPager.postDelayed(pendingRunnable, 350);
        } else {
            if (pendingRunnable != null) {
                viewPager.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
    }

    /**
     * Caches the answers already stored on the page's TikuAnswer and broadcasts the change. It
     * auto-advances only for a single-choice question with exactly one option picked: ["A"] on a
     * single-choice question moves on after 350 ms, while any multi-choice question, or an empty
     * or null pick, cancels a pending move.
     */
    @Override
    public void onChoiceAnswer(int position, ArrayList<String> multiAnswer) {
        TikuAnswer answerBean = getTikuAnswer(position);
        AnswerCache.saveTikuAnswer(getContext(), 5, lessonId, answerBean.getQuestionId(), answerBean.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(3, position));

        if (!AppConfig.AUTO_NEXT_PAGE) {
            return;
        }
        TimuStatusEntity timuStatusEntity = timuList.getTimuList().get(position);
        if (multiAnswer != null && multiAnswer.size() == 1 && timuStatusEntity.isTypeSingleChoice()) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    if (pendingRunnable != this) {
                        return;
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    pendingRunnable = null;
                }
            };
            viewPager.postDelayed(pendingRunnable, 350);
        } else {
            if (pendingRunnable != null) {
                viewPager.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
        }
    }

    /**
     * Same caching and broadcast as onChoiceAnswer, but it never schedules or cancels a page move.
     */
    @Override
    public void onAnswerUpdated(int position, ArrayList<String> multiAnswer) {
        TikuAnswer answerBean = getTikuAnswer(position);
        AnswerCache.saveTikuAnswer(getContext(), 5, lessonId, answerBean.getQuestionId(), answerBean.getAnswers());
        RxBus.getInstance().post(new AnswerChangeEvent(3, position));
    }

    //javabean取题数据
    @Override
    public ImageTimuAnswer getImageAnswer(int position) {
        // The position must be a question page of unsubmitted data; the list is empty for
        // submitted data and shorter than the adapter by the answer-sheet page, so other positions
        // throw from get.
        if (imageAnswers == null) {
            return null;
        }
        return imageAnswers.get(position);
    }

    @Override
    public TikuAnswer getTikuAnswer(int position) {
        if (tikuAnswers == null) {
            return null;
        }
        return tikuAnswers.get(position);
    }

    @Override
    public ArrayList<ImageTimuAnswer> getImageAnswers() {
        return imageAnswers;
    }

    @Override
    public ArrayList<TikuAnswer> getTikuAnswers() {
        return tikuAnswers;
    }

    //切换页面
    @Override
    public void setCurrentPage(int position) {
        // Jumps without animation; when the page actually changes, onPageSelected still cancels
        // auto-advance and updates the indicator.
        viewPager.setCurrentItem(position, false);
    }

    private void closeKhzyFragment() {
        // Asks the host to hide this fragment, with true as the flag; nothing happens outside a
        // DemandActivity.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof DemandActivity) {
            ((DemandActivity) getActivity()).hideKhzyFragment(true);
        }
    }

    private void jumpToLastPage() {
        // count - 1 is the answer sheet only for unsubmitted data, the one case where
        // updatePageIndicator fades this entrance in. It needs a non-null adapter.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);//答题卡在pagerAdapter中是最后一个
    }

    @Override
    public void submitAnswers() {
        // Submits only when content is shown and the loaded bean is not yet submitted. It posts
        // AnswerSubmitEvent(3, true, false, false, false) first, shows the progress dialog when a
        // network is available, then sends the CommitEntity; the result arrives in
        // onSubmitSuccess, onSubmitError or onSubmitFailed.
        if (pagerAdapter == null || timuBean == null || timuBean.isSubmitted()) {
            return;
        }
        RxBus.getInstance().post(new AnswerSubmitEvent(3, true, false, false, false));
        showSubmittingDialog(getContext(), false);
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submit(commitEntity);
    }

    /**
     * Maps each question id string to its answer array, putting an empty array for unanswered
     * questions so every question is included. For example, tiku answers 12 → [A, C] and 13 → null
     * give {"12": [A, C], "13": []}. HashMap keeps no order, and a repeated id keeps only the last
     * entry.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity entity = new CommitEntity();
        entity.setLesson_id(lessonId);
        Map<String, String[]> titles = new HashMap<>();
        if (timuBean.isFromTiku()) {
            for (TikuAnswer tikuAnswer : tikuAnswers) {
                if (tikuAnswer.getAnswers() == null || tikuAnswer.getAnswers().isEmpty()) {
                    titles.put(String.valueOf(tikuAnswer.getQuestionId()), new String[0]);
                    continue;
                }
                String[] titleAnswer = tikuAnswer.getAnswers().toArray(new String[tikuAnswer.getAnswers().size()]);
                titles.put(String.valueOf(tikuAnswer.getQuestionId()), titleAnswer);
            }
        } else {
            for (ImageTimuAnswer imageAnswer : imageAnswers) {
                if (TextUtils.isEmpty(imageAnswer.getAnswer())) {
                    titles.put(String.valueOf(imageAnswer.getTitleId()), new String[0]);
                    continue;
                }
                titles.put(String.valueOf(imageAnswer.getTitleId()), imageAnswer.getAnswerArray());
            }
        }
        entity.setTitles(titles);
        return entity;
    }

    @Override
    public void onSubmitSuccess(TimuTikuSubmittedEntity timuTikuSubmittedEntity) {
        if (!isAlive()) {
            return;
        }
        dismissSubmittingDialog();
        showResultDialog(timuTikuSubmittedEntity);
        resetState();
    }

    @Override
    public void onSubmitError(int code, String msg, boolean noNetwork) {
        if (!isAlive()) {
            return;
        }
        dismissSubmittingDialog();
        // Code 1047 shows a toast and resets and reloads as after a success; any other code only
        // posts an AnswerSubmitEvent with the second flag set and keeps the current pages and
        // answers.
        if (code == 1047) {
            ToastUtils.show("您已提交过了", null, 1, 1);
            resetState();
        } else {
            RxBus.getInstance().post(new AnswerSubmitEvent(3, false, true, false, false));
        }
    }

    @Override
    public void onSubmitFailed(int code, String msg, boolean noNetwork) {
        if (!isAlive()) {
            return;
        }
        dismissSubmittingDialog();
        showError();
    }

    private void showResultDialog(TimuTikuSubmittedEntity timuTikuSubmittedEntity) {
        // Casts the host to DemandActivity without an instanceof check, so only that activity may
        // host this fragment when a submit succeeds.
        if (!isAlive()) {
            return;
        }
        ((DemandActivity) getActivity()).showKhzyResultDialog(timuTikuSubmittedEntity);
    }

    private void showSubmittingDialog(final Context context, boolean blockBackKey) {
        // No dialog appears without a network connection. Any previous dialog is dismissed first,
        // so at most one exists. The window is centred with an empty ColorDrawable background, and
        // outside touches do not close it. Back is consumed only when blockBackKey is true;
        // submitAnswers passes false.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissSubmittingDialog();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = root.findViewById(R.id.gifTipsView);
        gifTipsView.showGifTips(R.drawable.tips_timu_gif, "正在提交…");
        submittingDialog = new Dialog(context, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(root);
        Window window = submittingDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable());
        if (blockBackKey) {
            submittingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        // The listener clears the field whichever way the dialog closes, so
        // dismissSubmittingDialog never sees a stale dialog.
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submittingDialog = null;
            }
        });
        submittingDialog.show();
    }

    /**
     * Clears the field even when the dialog is no longer showing, so the next submit always starts
     * from null.
     */
    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    private void resetState() {
        // Clears the host bottom point, drops the bean and both list pairs, then refresh shows the
        // loading state and requests the lesson again.
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            if (activity instanceof DemandActivity) {
                ((DemandActivity) activity).setBottomKhzyPoint(0);
            }
        }
        timuBean = null;
        timuList = null;
        tikuAnswers = new ArrayList<>();
        imageTimuList = null;
        imageAnswers = new ArrayList<>();
        refresh(false);
    }

    @Override
    public void showInputView(String text, TikuInputCallback callback) {
        // Ignored while the input is already open, so the first caller's callback stays in the tag
        // until the input closes. Adjust-pan mode pans the window for the keyboard instead of
        // resizing the layout. The callback travels in the view tag and the cursor is placed after
        // the existing text.
        if (answerInputView.getVisibility() == View.VISIBLE) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        answerInputView.setVisibility(View.VISIBLE);
        answerInputView.setAlpha(0);
        answerInputView.setTag(callback);
        answerInputView.getEditText().setText(text);
        answerInputView.getEditText().setSelection(answerInputView.getEditText().length());
        answerInputView.getEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), answerInputView.getEditText());
    }

    public void hideInputView() {
        // Reads the callback and the trimmed text before hiding, then hands the text over; every
        // close path goes through here, so the caller always gets the final text. The host is cast
        // to DemandActivity whenever an activity exists.
        if (answerInputView.getVisibility() == View.GONE) {
            return;
        }
        TikuInputCallback callback = (TikuInputCallback) answerInputView.getTag();
        String text = answerInputView.getEditText().getText().toString().trim();
        answerInputView.hide();
        KeyboardUtils.hideSoftInputFromView(getActivity(), answerInputView.getEditText());
        if (callback != null) {
            callback.onInput(text);
        }
        if (getActivity() != null) {
            ((DemandActivity) getActivity()).hideNavigationBar();
        }
    }

    /**
     * A state adapter destroys pages that leave the offscreen window, keeping their saved state,
     * so long question lists do not keep every fragment alive.
     */
    private class DemandKhzyPagerAdapter extends FragmentStatePagerAdapter {

        public DemandKhzyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (timuBean.isFromTiku()) {
                int size = timuList == null ? 0 : timuList.getTimuList().size();
                if (position < size) {
                    TimuStatusEntity timuStatusEntity = timuList.getTimuList().get(position);
                    if (timuBean.isSubmitted()) {
                        return NewLiveTimuTikuBaseFragment.newResultInstance(3, position, lessonId, timuStatusEntity);
                    } else {
                        return NewLiveTimuTikuBaseFragment.newDoingInstance(3, position, lessonId, timuStatusEntity);
                    }
                } else {
                    return LiveTimuTikuAnswerSheetFragment.newInstance(3);
                }
            } else {
                int size = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (position < size) {
                    ImageTimuEntity imageTimuEntity = imageTimuList.getTimuList().get(position);
                    if (timuBean.isSubmitted()) {
                        return LiveTimuImageBaseFragment.newResultInstance(3, position, imageTimuEntity, lessonId);
                    } else {
                        return LiveTimuImageBaseFragment.newDoingInstance(3, position, imageTimuEntity, lessonId);
                    }
                } else {
                    return LiveTimuImageAnswerSheetFragment.newInstance(3);
                }
            }
        }

        @Override
        public int getCount() {
            if (timuBean == null) {
                return 0;
            }
            if (timuBean.isFromTiku()) {
                int size = timuList == null ? 0 : timuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                return timuBean.isSubmitted() ? size : size + 1;
            } else {
                int size = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (size == 0) {
                    return 0;
                }
                return timuBean.isSubmitted() ? size : size + 1;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
