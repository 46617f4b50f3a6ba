/*
 * Shows a set of after-class questions in a ViewPager. Each question is either a question-bank
 * (tiku) item or an image item, and an answer-sheet page is appended while the set is unsubmitted.
 * The data comes from the argument bean or from presenter.loadTimu. loadBean may first fetch a
 * question template, and renderContent then turns the bean's lists into the entity and answer
 * fields that TimuPagerAdapter and updatePageIndicator read. Child pages read and report answers
 * through the TimuActionListener methods, which persist drafts to AnswerCache and post
 * AnswerChangeEvent. submitAnswers sends a CommitEntity through the presenter, and success, or
 * fail code 1047, clears all state and reloads. The fragment also owns one shared text-input
 * overlay that tiku pages open through showInputAnswer.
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
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.api.ExerciseParams;
import com.syvatro.live.control.cache.TemplateCache;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.presenter.TimuContract;
import com.syvatro.live.control.live.presenter.TimuPresenter;
import com.syvatro.live.control.live.timu.common.InputAnswerView;
import com.syvatro.live.control.live.timu.common.LiveTimuGuideDialog;
import com.syvatro.live.control.live.timu.common.TimuActionListener;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.live.control.live.timu.common.image.doing.LiveTimuImageAnswerSheetFragment;
import com.syvatro.live.control.live.timu.common.image.doing.ImageTimuAnswer;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.live.timu.common.tiku.doing.LiveTimuTikuAnswerSheetFragment;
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
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.cache.answer.AnswerCache;
import com.syvatro.live.control.cache.answer.AnswerCache.AnswerRecord;
import com.syvatro.live.control.live.timu.common.tiku.doing.TikuAnswer;
import com.syvatro.live.control.timu.tiku.pager.TikuInputCallback;
import com.syvatro.live.common.listener.KeyboardHeightListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.config.AppConfig;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.KeyboardHeightHelper;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.AnswerSubmitEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view for TimuPresenter (load and submit results) and as the TimuActionListener that
 * page fragments use to read and record answers.
 */
public class LiveKhzyFragment extends BaseFragment implements TimuContract.TimuView, TimuActionListener {

    private View rootView;
    private View tipsLayout;
    private ImageView tipsImage;
    private GifTipsView tipsView;

    private View topLayout;
    private TextView titleTextView;

    private FixedSpeedViewPager viewPager;
    private View pageNumLayout;
    private TextView pageNumTextView;
    private ImageView stateAnswerImage;
    private ImageView answerSheetImage;
    private ImageView backImageView;
    InputAnswerView answerInputView;
    private TimuPagerAdapter pagerAdapter;

    /**
     * The single pending auto page turn. Each runnable checks that it is still this field before
     * acting, so only the latest scheduled turn can move the pager.
     */
    private Runnable delayedNextRunnable;
    private String lessonId;
    private int navigationWidth = 0;
    private Dialog submittingDialog;
    private ApiCallback requestCallback;
    private TimuPresenter presenter;

    /**
     * Only one of tikuTimuList and imageTimuList is non-null after a fill, depending on
     * isFromTiku. The answer lists are filled in the same loop as the entity lists, so index i in
     * each refers to the same question; after fillSubmittedData they are left empty.
     */
    private TimuList tikuTimuList;
    private ArrayList<TikuAnswer> tikuAnswerItems = new ArrayList<>();
    private ImageTimuList imageTimuList;
    private ArrayList<ImageTimuAnswer> imageAnswerItems = new ArrayList<>();
    private CurriculumTimuBean timuBean;

    /**
     * The bean is stored under the key "homeworkInfoList", which onCreate reads back. Building the
     * fragment without these arguments makes getArguments() return null and onCreate throw.
     */
    public static LiveKhzyFragment createInstance(String lessonId, int navigationWidth, CurriculumTimuBean bean) {
        LiveKhzyFragment fragment = new LiveKhzyFragment();
        Bundle args = new Bundle();
        args.putString("lessonId", lessonId);
        args.putInt("navigationWidth", navigationWidth);
        args.putParcelable("homeworkInfoList", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("LiveKhzyFragment","onCreate");
        Bundle args = getArguments();
        lessonId = args.getString("lessonId");
        navigationWidth = args.getInt("navigationWidth");
        timuBean = args.getParcelable("homeworkInfoList");
        // Attached here, before any view exists, so that later loadTimu and submit calls have a
        // view to report back to.
        presenter = new TimuPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("LiveKhzyFragment","onDestroy");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("LiveKhzyFragment","onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.live_khzy_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logInfo("LiveKhzyFragment","onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because both loadBean and reload change their visibility
        // immediately.
        bindViews(getView());
        // The argument bean is used only if at least one of its two lists has items; otherwise the
        // questions are fetched. Both getters are dereferenced directly, so a non-null bean must
        // carry non-null lists.
        if (timuBean != null && (!timuBean.getTiku_title_list().isEmpty() || !timuBean.getImg_title_list().isEmpty())){
            loadBean(timuBean);
        }else {
            reload(false);
        }
    }

    @Override
    public String getPageName() {
        return "LiveKhzyFragment";
    }

    @Override
    public void onCallbackCreated(ApiCallback callback) {

    }

    /**
     * Shows the loading state and fetches again. The outcome arrives later in onTimuLoaded or
     * onTimuLoadFailed. The error view's retry and resetState both come through here.
     */
    public void reload(boolean force) {
        showLoading();
        requestTimuData();
    }

    /**************************viewpager显示控制**********************************/

    private void showEmptyState() {
        tipsLayout.setVisibility(View.VISIBLE);
        tipsView.hide();
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        tipsImage.setImageResource(R.drawable.exercise_liveroom_gogo2);
    }
    private void showLoading() {
        tipsLayout.setVisibility(View.GONE);
        tipsView.showLoading(R.drawable.tips_timu_gif,getString(R.string.timu_is_loading));
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
    }

    private void showError() {
        tipsLayout.setVisibility(View.GONE);
        tipsView.showError(getString(R.string.timu_is_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(false);
            }
        });
        if(pagerAdapter != null){
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
    }

    /**
     * Reuses the existing adapter when there is one. Because getItemPosition returns
     * POSITION_NONE, notifyDataSetChanged rebuilds every page from the current lists. The pager
     * always restarts at page 0 and the indicator is refreshed for it.
     */
    private void showPager() {
        tipsLayout.setVisibility(View.GONE);
        tipsView.hide();
        viewPager.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
        answerSheetImage.setVisibility(View.GONE);
        if (pagerAdapter == null){
            pagerAdapter = new TimuPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(0, false);
        updatePageIndicator(0);
    }


    /**************************初始化监听控制**********************************/

    private void bindViews(View view){
        rootView = view.findViewById(R.id.fl_root);
        tipsLayout = view.findViewById(R.id.live_timu_tips_layout);
        tipsImage = view.findViewById(R.id.live_timu_tips_tips_image);
        tipsView = view.findViewById(R.id.gifTipsView);

        viewPager = view.findViewById(R.id.timu_viewpager);
        topLayout = view.findViewById(R.id.top_layout);
        stateAnswerImage = view.findViewById(R.id.state_answer_image);
        pageNumLayout = view.findViewById(R.id.page_num_layout);
        pageNumTextView = view.findViewById(R.id.page_num_textview);
        answerSheetImage = view.findViewById(R.id.entrance_answer_sheet_image);
        backImageView = view.findViewById(R.id.timu_back_imageview);
        answerInputView = view.findViewById(R.id.afterclass_input_answer_layout);
        titleTextView = view.findViewById(R.id.live_homework_title_tv);

        // Page changes animate over 600 ms, and one page on each side is kept alive.
        viewPager.setScrollDuration(600);
        viewPager.setOffscreenPageLimit(1);
        // A swipe or jump to any page cancels a pending auto turn, so the pager does not advance
        // again after the user has already moved.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 滑动到了某一页，取消之前正在等待的翻页，及时响应新的翻页
                if (delayedNextRunnable != null) {
                    viewPager.removeCallbacks(delayedNextRunnable);
                    delayedNextRunnable = null;
                }
                updatePageIndicator(position);
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKhzyFragment();
            }
        });
        answerSheetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLastPage();
            }
        });
        // Returns false so the touch still reaches the child views; it only re-hides the
        // navigation bar on each touch.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && (activity instanceof LiveActivity)) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
                return false;
            }
        });
        bindListeners();
    }

    private void bindListeners(){
        answerInputView.setEnabled(false);
        answerInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
        // Tapping the confirm view and pressing the IME "done" action both end input the same way
        // as hiding the keyboard does.
        answerInputView.getConfirmTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInput();
            }
        });
        answerInputView.getConfirmTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInput();
                    return true;
                }
                return false;
            }
        });

        // Computes the length the text would have after the edit: current length + inserted −
        // replaced. Example: 98 chars, pasting 5 over a selection of 2 gives 98 + 5 − 2 = 101,
        // which is over 100. The whole insertion is then rejected (returns "") with a toast rather
        // than cut down. Returning null keeps the edit as typed.
        InputFilter lengthFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (dest.length() + (end - start) - (dend - dstart) > 100) {
                    ToastUtils.showWarning("最多输入100字", null, 0, 1);
                    return "";
                } else {
                    return null;
                }
            }
        };
        // setFilters replaces any filters the EditText already had with just this length filter.
        answerInputView.getInputEditText().setFilters(new InputFilter[]{lengthFilter});

        // A keyboard-hidden event commits the open input. submitInput returns at once when the
        // overlay is GONE, so a hide event with no input open does nothing.
        KeyboardHeightHelper.register(getActivity(), new KeyboardHeightListener() {
            @Override
            public void onKeyboardChanged(boolean show, int keyboardHeight, int orientation) {
                //键盘收起时提交弹出框内容
                if (show) {
                    answerInputView.updateLayout(orientation);
                } else {
                    submitInput();
                }
            }
        });
    }

    /**************************练后题目数据请求和刷新**********************************/

    private void requestTimuData(){
        presenter.loadTimu(lessonId);
    }

    /**
     * Passing null for the other list is what selects the image or tiku branch in the fill
     * methods. showGuideDialog must run after showPager, because it checks the adapter's page
     * count.
     */
    private void renderContent(CurriculumTimuBean homeworkInfoList) {
        if (!homeworkInfoList.isSubmitted()){
            //未提交
            if (homeworkInfoList.isFromTiku()){
                fillUnsubmittedData(null,homeworkInfoList.getTiku_title_list());
            }else {
                fillUnsubmittedData(homeworkInfoList.getImg_title_list(),null);
            }
        }else {
            //已提交
            if (homeworkInfoList.isFromTiku()){
                fillSubmittedData(null,homeworkInfoList.getTiku_title_list());
            }else {
                fillSubmittedData(homeworkInfoList.getImg_title_list(),null);
            }
        }
        showPager();
        showGuideDialog();
    }

    /**
     * Submitted data carries the student's result, so only the entity lists are filled; the answer
     * lists stay empty. For image items, status 1 marks the answer as right. When img_title_list
     * is null the tiku branch runs, and a null tiku list leaves an empty TimuList.
     */
    private void fillSubmittedData(ArrayList<CurriculumImgListBean> img_title_list, ArrayList<CurriculumTikuListBean> tiku_title_list) {
        if (img_title_list != null)
        {
            tikuTimuList = null;
            tikuAnswerItems = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswerItems = new ArrayList<>();

            for (CurriculumImgListBean item : img_title_list) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(item.getTitle_id());
                imageTimuEntity.setTitleImage(item.getTitle_img());
                imageTimuEntity.setAnalysisImage(item.getAnalysis_img());
                imageTimuEntity.setRight(item.getStatus()==1);
                imageTimuEntity.setChoiceNum(item.getChoice_num());
                imageTimuEntity.setRightChoiceAnswer(item.getStandard_answer());
                imageTimuEntity.setMyChoiceAnswer(item.getMy_answer());
                imageTimuEntity.setStatus(item.getStatus());
                imageTimuList.getTimuList().add(imageTimuEntity);
            }
        } else
        {
            imageTimuList = null;
            imageAnswerItems = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswerItems = new ArrayList<>();
            if (tiku_title_list != null) {
                for (CurriculumTikuListBean item : tiku_title_list) {
                    TimuStatusEntity statusEntity = new TimuStatusEntity();
                    // The numeric title id becomes the string question id, which also keys the
                    // draft cache and the commit map.
                    statusEntity.setQuestionId(item.getTitle_id() + "");
                    statusEntity.setQuestionUrl(item.getOss_url());
                    statusEntity.setRightFlag(item.getStatus());
                    statusEntity.setStuAnswer(item.getMy_answer());
                    tikuTimuList.getTimuList().add(statusEntity);
                }
            }

        }
    }
    /**
     * Builds the question entities and, in the same loop, an answer object for each. Each answer
     * is pre-filled from AnswerCache under (5, lessonId, title id), so drafts survive a reload or
     * a new instance of the fragment.
     */
    private void fillUnsubmittedData(ArrayList<CurriculumImgListBean> img_title_list, ArrayList<CurriculumTikuListBean> tiku_title_list) {
        if (img_title_list != null)
        {
            tikuTimuList = null;
            tikuAnswerItems = new ArrayList<>();
            imageTimuList = new ImageTimuList();
            imageAnswerItems = new ArrayList<>();

            for (CurriculumImgListBean item : img_title_list) {
                ImageTimuEntity imageTimuEntity = new ImageTimuEntity();
                imageTimuEntity.setNum(item.getTitle_id());
                imageTimuEntity.setTitleImage(item.getTitle_img());
                imageTimuEntity.setChoiceNum(item.getChoice_num());
                imageTimuEntity.setType_id(item.getType_id());
                imageTimuList.getTimuList().add(imageTimuEntity);


                ImageTimuAnswer imageTimuAnswer = new ImageTimuAnswer();
                imageTimuAnswer.setTitleId(item.getTitle_id());
                AnswerRecord record = AnswerCache.loadImageAnswer(
                        getContext(),
                        5,
                        lessonId,
                        item.getTitle_id()
                );
                // A missing cache record leaves the answer null, which auto-turn and
                // buildCommitEntity treat as unanswered.
                imageTimuAnswer.setAnswer(record == null ? null : record.getAnswer());
                imageTimuAnswer.setTypeId(item.getType_id());

                imageAnswerItems.add(imageTimuAnswer);
            }
        } else
        {
            imageTimuList = null;
            imageAnswerItems = new ArrayList<>();
            tikuTimuList = new TimuList();
            tikuAnswerItems = new ArrayList<>();
            if (tiku_title_list != null) {
                for (CurriculumTikuListBean item : tiku_title_list) {
                    TimuStatusEntity statusEntity = new TimuStatusEntity();
                    statusEntity.setQuestionId(item.getTitle_id() + "");
                    statusEntity.setQuestionUrl(item.getOss_url());
                    tikuTimuList.getTimuList().add(statusEntity);

                    TikuAnswer tikuAnswer = new TikuAnswer();
                    tikuAnswer.setQuestionId(statusEntity.getQuestionId());
                    // Whether the question is a blank-filling one is copied from the bean onto the
                    // answer object.
                    tikuAnswer.setBlank(item.isIs_blank());
                    tikuAnswer.setAnswers(
                            AnswerCache.loadTikuAnswers(
                                    getContext(),
                                    5,
                                    lessonId,
                                    statusEntity.getQuestionId()
                            )
                    );
                    tikuAnswerItems.add(tikuAnswer);
                }
            }

        }
    }

    /**************************存答案和引导弹窗**********************************/

    private void showGuideDialog() {
        if (AnswerCache.isGuideShown(getContext())) {
            return;
        }
        if (pagerAdapter == null || timuBean == null || timuBean.isSubmitted() || pagerAdapter.getCount() <= 1) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        LiveTimuGuideDialog liveTimuGuideDialog = new LiveTimuGuideDialog(getContext());
        liveTimuGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed() && (activity instanceof LiveActivity)) {
                    ((LiveActivity) activity).hideNavigationBar();
                }
            }
        });
        liveTimuGuideDialog.show();
        AnswerCache.setGuideShown(getContext());
    }

    /**
     * pageNum counts questions only, not the answer-sheet page. Example: 3 unsubmitted questions
     * give 4 pages; positions 0–2 show "1/3" to "3/3" with the answer-sheet button faded in, and
     * position 3 is the answer sheet titled "答题卡". Submitted sets have no sheet page, and they
     * show a centred page number and a right/wrong icon instead of the button.
     */
    private void updatePageIndicator(int currentItem) {
        int pageNum;
        if (timuBean == null || !timuBean.isOpen()) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            return;
        }
        if (timuBean.isFromTiku()) {
            pageNum = tikuTimuList==null ? 0 : tikuTimuList.getTimuList().size();
        } else {
            pageNum = imageTimuList==null ? 0 : imageTimuList.getTimuList().size();
        }
        if (pageNum <= 0) {
            topLayout.setVisibility(View.GONE);
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            return;
        }
        if (currentItem < pageNum){
            topLayout.setVisibility(View.VISIBLE);
            pageNumTextView.setVisibility(View.VISIBLE);
            titleTextView.setText("出堂诊断");
            pageNumTextView.setText(currentItem + 1 + "/" + pageNum);
            if (timuBean.isSubmitted()){
                stateAnswerImage.setVisibility(View.VISIBLE);
                //调节页码位置到空间中央
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageNumLayout.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                pageNumLayout.setLayoutParams(layoutParams);

                // Called only when currentItem < pageNum, so the get inside it stays in range.
                updateStateIcon(currentItem);
                ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
            }else {
                stateAnswerImage.setVisibility(View.GONE);
                ViewAnimUtil.fadeIn(getContext(), answerSheetImage);
            }
        }else {
            topLayout.setVisibility(View.VISIBLE);
            pageNumTextView.setVisibility(View.GONE);
            stateAnswerImage.setVisibility(View.GONE);
            titleTextView.setText("答题卡");
            ViewAnimUtil.fadeOut(getContext(), answerSheetImage);
        }
    }
    /**
     * Tiku flags map as: 1 right, 0 wrong, −1 and −2 empty, 2 half-right icon; any other value
     * hides the icon. For image items, status −2 is checked first as empty, then isRight picks
     * right or wrong.
     */
    private void updateStateIcon(int currentItem) {
        if (timuBean.isFromTiku()) {
            switch (tikuTimuList.getTimuList().get(currentItem).getRightFlag()) {
                case 1:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_right);
                    break;
                case 0:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
                    break;
                case -1:
                case -2:
                    stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
                    break;
                case 2:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                default:
                    stateAnswerImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            ImageTimuEntity timuEntity = imageTimuList.getTimuList().get(currentItem);
            if (timuEntity.getStatus() == -2) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_empty);
            } else if (timuEntity.isRight()) {
                stateAnswerImage.setImageResource(R.drawable.timu_state_right);
            } else {
                stateAnswerImage.setImageResource(R.drawable.timu_state_wrong);
            }
        }
    }
    @Override
    public boolean isPagerReady() {
        // Pages and callers use this to tell whether questions are shown at all; it is false
        // during loading, error and empty states.
        return pagerAdapter != null;
    }

    @Override
    public void onImageAnswerChanged(int position, String answerChoice) {
        ImageTimuAnswer timuAnswer = getImageAnswer(position);

        AnswerRecord record = new AnswerRecord();
        record.setAnswer(timuAnswer.getAnswer());
        AnswerCache.saveImageAnswer(
                getContext(),
                5,
                lessonId,
                timuAnswer.getTitleId(),
                record
        );
        RxBus.getInstance().post(new AnswerChangeEvent(3,position));

        // With auto-turn off, the answer is still saved and broadcast; only the page advance is
        // skipped.
        if (!AppConfig.autoTurnPage){
            return;
        }
        // A non-empty answer schedules an advance in 350 ms. Clearing the answer cancels any
        // pending advance so the page stays put.
        if (!TextUtils.isEmpty(timuAnswer.getAnswer())) {
            delayedNextRunnable = new Runnable() {
                @Override
                public void run() {
                    // The fragment may be gone by the time the delayed runnable fires. The
                    // identity check makes an older, replaced runnable do nothing even though it
                    // is still posted.
                    if (!isFragmentAlive()) return;
                    if (delayedNextRunnable != this) return;
                    // Advancing from the last question lands on the answer-sheet page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    delayedNextRunnable = null;
                }
            };
            viewPager.postDelayed(delayedNextRunnable, 350);
        } else if (delayedNextRunnable != null) {
            viewPager.removeCallbacks(delayedNextRunnable);
            delayedNextRunnable = null;
        }
    }

    @Override
    public void onTikuChoiceChanged(int position, ArrayList<String> selectedList) {
        TikuAnswer timuAnswer = getTikuAnswer(position);
        AnswerCache.saveTikuAnswers(
                getContext(),
                5,
                lessonId,
                timuAnswer.getQuestionId(),
                timuAnswer.getAnswers()
        );
        RxBus.getInstance().post(new AnswerChangeEvent(3,position));
        if (!AppConfig.autoTurnPage){
            return;
        }
        TimuStatusEntity entity = tikuTimuList.getTimuList().get(position);
        if (selectedList != null && selectedList.size() == 1 && entity.isTypeSingleChoice()) {
            delayedNextRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isFragmentAlive()) return;
                    if (delayedNextRunnable != this) return;
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    delayedNextRunnable = null;
                }
            };
            viewPager.postDelayed(delayedNextRunnable, 350);
        } else if (delayedNextRunnable != null) {
            viewPager.removeCallbacks(delayedNextRunnable);
            delayedNextRunnable = null;
        }
    }

    @Override
    public void onTikuContentChanged(int position, ArrayList<String> contentList) {
        TikuAnswer timuAnswer = getTikuAnswer(position);
        AnswerCache.saveTikuAnswers(
                getContext(),
                5,
                lessonId,
                timuAnswer.getQuestionId(),
                timuAnswer.getAnswers()
        );
        RxBus.getInstance().post(new AnswerChangeEvent(3,position));
    }

    @Override
    public ImageTimuAnswer getImageAnswer(int position) {
        return imageAnswerItems == null? null : imageAnswerItems.get(position);
    }

    @Override
    public TikuAnswer getTikuAnswer(int position) {
        return tikuAnswerItems == null ? null : tikuAnswerItems.get(position);
    }

    @Override
    public ArrayList<ImageTimuAnswer> getImageAnswers() {
        return imageAnswerItems;
    }

    @Override
    public ArrayList<TikuAnswer> getTikuAnswers() {
        return tikuAnswerItems;
    }

    @Override
    public void scrollToPage(int position) {
        viewPager.setCurrentItem(position,false);
    }

    @Override
    public void onTimuLoaded(CurriculumTimuBean bean) {
        if (!isFragmentAlive()) {
            return;
        }
        this.timuBean = bean;
        loadBean(bean);
    }

    /**
     * The host must be a LiveActivity, since the cast is unchecked. A closed set shows the empty
     * state. An open tiku set needs the question template: if none is cached it is fetched and
     * saved first, and a failure shows the error view. Image sets render immediately.
     */
    private void loadBean(CurriculumTimuBean bean) {
        ((LiveActivity)getActivity()).setBottomKhzyPoint(bean);
        if (!bean.isOpen()){
            showEmptyState();
        }else {
            if (bean.isFromTiku()){
                if (TemplateCache.getTemplate() == null){
                    addRequest(RequestManager.subscribe(RequestManager
                            .getInstance()
                            .getExerciseApi()
                            .getQuestionTemplate(ExerciseParams.getTemplateParams())
                            .withParams(ExerciseParams.getRequestParams()), new ApiCallback<QuestionTemplate>() {
                        @Override
                        public void onSuccess(QuestionTemplate data) {
                            // The request can finish after the fragment is detached, so nothing is
                            // touched unless it is still alive.
                            if (!isFragmentAlive()) {
                                return;
                            }
                            TemplateCache.saveTemplate(getContext(), data);
                            renderContent(bean);
                        }

                        @Override
                        public void onFailed(int failCode, String failMsg, boolean refreshUI) {
                            if (!isFragmentAlive()) {
                                return;
                            }
                            showError();
                        }
                    }));
                }else {
                    renderContent(bean);
                }
            }else {
                renderContent(bean);
            }
        }
    }

    @Override
    public void onTimuLoadFailed(int failCode, String failMsg, boolean refreshUI) {
        if (!isFragmentAlive()) {
            return;
        }
        showError();
    }

    /********************************提交答案*******************************/

    @Override
    public void onSubmitSuccess(TimuTikuSubmittedEntity submitted) {
        if (!isFragmentAlive()) {
            return;
        }
        dismissSubmittingDialog();
        showResultDialog(submitted);
        resetState();
    }

    @Override
    public void onSubmitFailed(int failCode, String failMsg, boolean refreshUI) {
        if (!isFragmentAlive()) {
            return;
        }
        dismissSubmittingDialog();
        // Code 1047 is treated like success: a "已提交过了" toast is shown and the state is cleared and
        // reloaded. Any other failure keeps the answers and only posts an AnswerSubmitEvent.
        if (failCode == 1047){
            ToastUtils.show("您已提交过了", null, 1, 1);
            resetState();
        }else {
            RxBus.getInstance().post(new AnswerSubmitEvent(
                    3,false,true,false,false));
        }

    }

    /**
     * Does nothing when the host is not a LiveActivity.
     */
    private void closeKhzyFragment() {
        if (getActivity()!=null && getActivity() instanceof LiveActivity) {
            ((LiveActivity) getActivity()).hideKhzyFragment(true);
            ((LiveActivity) getActivity()).judgeToShowHomeworkTips();
        }
    }
    /**
     * The last page is the answer sheet in an unsubmitted set. The button that calls this is faded
     * in only on question pages of an open, unsubmitted set.
     */
    private void scrollToLastPage() {
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1,false);
    }

    @Override
    public void submitAnswers() {
        if (pagerAdapter == null || timuBean == null || timuBean.isSubmitted()) return;
        RxBus.getInstance().post(new AnswerSubmitEvent(
                3,true,false,false,false));
        showSubmittingDialog(getContext(),false);
        CommitEntity commitEntity = buildCommitEntity();
        presenter.submit(commitEntity);
    }

    /**
     * Every question gets an entry, and an unanswered one maps to an empty array. Example: a tiku
     * answer list ["A","C"] for question "12" becomes "12" → {"A","C"}. Image answers use
     * getAnswerArray. A repeated id keeps only the last entry.
     */
    private CommitEntity buildCommitEntity() {
        CommitEntity commitEntity = new CommitEntity();
        commitEntity.setLesson_id(lessonId);
        Map<String, String[]> titles = new HashMap<>();
        if (timuBean.isFromTiku()){
            for (TikuAnswer answer : tikuAnswerItems){
                if (answer.getAnswers() == null || answer.getAnswers().isEmpty()) {
                    titles.put(String.valueOf(answer.getQuestionId()),new String[]{});
                    continue;
                }
                String[] answers = new String[answer.getAnswers().size()];
                answer.getAnswers().toArray(answers);
                titles.put(String.valueOf(answer.getQuestionId()),answers);
            }
        }else{
            for (ImageTimuAnswer answer : imageAnswerItems){
                if (TextUtils.isEmpty(answer.getAnswer())){
                    titles.put(String.valueOf(answer.getTitleId()), new String[]{});
                }else{
                    titles.put(String.valueOf(answer.getTitleId()),answer.getAnswerArray());
                }
            }
        }
        commitEntity.setTitles(titles);
        return commitEntity;
    }

    private void showResultDialog(TimuTikuSubmittedEntity submitResultEntity) {
        if (!isFragmentAlive()) {
            return;
        }
        ((LiveActivity)getActivity()).showKhzyResultDialog(submitResultEntity);
    }

    /*******************************提交loading弹框*******************************/

    private void showSubmittingDialog(Context context, boolean cancelable) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        dismissSubmittingDialog();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_timu_submitting, null);
        GifTipsView gifTipsView = contentView.findViewById(R.id.gifTipsView);
        gifTipsView.showTips(R.drawable.tips_timu_gif, "正在提交…");
        submittingDialog = new Dialog(context, R.style.dialog_full_transparent);
        submittingDialog.setCanceledOnTouchOutside(false);
        submittingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        submittingDialog.setContentView(contentView);
        Window window = submittingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // A default ColorDrawable is transparent, so only the inflated content is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        // When cancelable is true, the key listener consumes the back key so back cannot dismiss
        // the dialog. With false, back dismisses it as usual.
        if (cancelable) {
            submittingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // Every dismissal path runs this, including back-key and programmatic ones, and it clears
        // the field.
        submittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RequestManager.cancel(requestCallback);
                submittingDialog = null;
            }
        });
        submittingDialog.show();
    }

    /**
     * The field is cleared even when the dialog was not showing. The dismiss listener may also
     * clear it.
     */
    private void dismissSubmittingDialog() {
        if (submittingDialog != null && submittingDialog.isShowing()) {
            submittingDialog.dismiss();
        }
        submittingDialog = null;
    }

    /**
     * Clears the bean and all lists, so the adapter count drops to 0, then fetches the set again
     * from the server. The activity is told first through updateHomeWorkStatus(null).
     */
    private void resetState() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && (activity instanceof LiveActivity)) {
            ((LiveActivity) activity).updateHomeWorkStatus(null);
        }
        timuBean = null;
        tikuTimuList = null;
        tikuAnswerItems = new ArrayList<>();
        imageTimuList = null;
        imageAnswerItems = new ArrayList<>();
        reload(false);
    }

    @Override
    public void showInputAnswer(String content, TikuInputCallback callback) {
        if (answerInputView.getVisibility()==View.VISIBLE) {
            return;//避免重复调用
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            // SOFT_INPUT_ADJUST_PAN pans the window for the keyboard instead of resizing the
            // layout.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }
        answerInputView.setVisibility(View.VISIBLE);
        // The overlay starts fully transparent while visible; this method does not raise the
        // alpha.
        answerInputView.setAlpha(0);
        answerInputView.setTag(callback);
        answerInputView.getInputEditText().setText(content);
        answerInputView.getInputEditText().setSelection(answerInputView.getInputEditText().length());
        answerInputView.getInputEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), answerInputView.getInputEditText());
    }

    /**
     * Click, IME done and keyboard hide can all call this. The visibility check is the only guard
     * against delivering the content more than once. The text is trimmed before it reaches the
     * callback.
     */
    public void submitInput() {
        if (answerInputView.getVisibility()==View.GONE) {
            return;//避免重复调用
        }
        TikuInputCallback callback = (TikuInputCallback) answerInputView.getTag();
        String content = answerInputView.getInputEditText().getText().toString().trim();
        answerInputView.hideInput();
        KeyboardUtils.hideSoftInputFromView(getActivity(), answerInputView.getInputEditText());
        if (callback != null) {
            callback.onInputDone(content);
        }
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).hideNavigationBar();
        }
    }

    /**
     * Pages are built from the fragment's current fields each time getItem runs, so the lists must
     * be filled before the adapter is notified or attached.
     */
    private class TimuPagerAdapter extends FragmentStatePagerAdapter {
        public TimuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions below the question count give question pages, in answer or submitted form. The
         * position just after them gives the answer-sheet page, which getCount allows only when
         * the set is unsubmitted.
         */
        @Override
        public Fragment getItem(int position) {
            if (timuBean.isFromTiku()){
                if (position < (tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size())) {
                    TimuStatusEntity timuEntity = tikuTimuList.getTimuList().get(position);
                    if (timuBean.isSubmitted()) {
                        return NewLiveTimuTikuBaseFragment.newSubmittedInstance(3
                                , position, lessonId, timuEntity);
                    } else {
                        return NewLiveTimuTikuBaseFragment.newAnswerInstance(3
                                , position, lessonId, timuEntity);
                    }
                }else{
                    return LiveTimuTikuAnswerSheetFragment.newInstance(3);
                }
            }else {
                if (position < (imageTimuList == null ? 0 : imageTimuList.getTimuList().size())) {
                    ImageTimuEntity timuEntity = imageTimuList.getTimuList().get(position);
                    if (timuBean.isSubmitted()) {
                        return LiveTimuImageBaseFragment.newSubmittedInstance(3
                                , position, timuEntity, lessonId);
                    } else {
                        return LiveTimuImageBaseFragment.newAnswerInstance(3
                                , position, timuEntity, lessonId);
                    }
                }else{
                    return LiveTimuImageAnswerSheetFragment.newInstance(3);
                }
            }
        }

        @Override
        public int getCount() {
            if (timuBean == null || !timuBean.isOpen() ) {
                return 0;
            }
            int count;
            if (timuBean.isFromTiku()){
                count = tikuTimuList == null ? 0 : tikuTimuList.getTimuList().size();
                if (count == 0) {
                    return 0;
                }
                return timuBean.isSubmitted() ? count : count + 1;
            }else {
                count = imageTimuList == null ? 0 : imageTimuList.getTimuList().size();
                if (count == 0) {
                    return 0;
                }
                return timuBean.isSubmitted() ? count : count + 1;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }



}
