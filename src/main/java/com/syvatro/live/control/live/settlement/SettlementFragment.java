/*
 * Shows the end-of-lesson settlement. It fetches a SettlementResp for the lesson, switches between
 * loading, failed and success layouts, and then fills in the rank, avatar, in-class point reasons
 * (through SettlementListAdapter) and extra reward boxes (through ExtraAwardAdapter). Calls must
 * run in this order: onCreate reads the arguments, onActivityCreated finds the views and starts
 * the request, and the success callback stores settlement before bindData reads it. The settlement
 * field is shared by bindData, getTotalBoxPoint, startCountdown and the click handlers, and it
 * stays null until a request succeeds. The homework entry points open a question pager activity,
 * hide this fragment and finish the host LiveActivity.
 */
package com.syvatro.live.control.live.settlement;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.textview.NetSchoolTextView;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.live.settlement.SettlementResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.LogUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂结算
 *
 */
public class SettlementFragment extends BaseFragment implements View.OnClickListener {
    private View rootLayout;
    private View scaleLayout;

    private ImageView closeImage;
    private View successLayout;
    private View failedLayout;
    private View loadingLayout;
    private View failedRefreshText;//网络异常，点击刷新
    private ProgressBar loadingProgress;
    private Animation loadingAnim;


    private String curriculumId;//课程id
    private String lessonId;//课id
    private int lessonNum;

    private int screenWidth;
    private int screenHeight;

    /**
     * Null until the first successful response. onFailed checks it, so a failure shows the failed
     * layout only when nothing has been loaded yet.
     */
    private SettlementResp settlement;

    private ImageLoader imageLoader;

    private ImageView topTitleImage;
    private ListView pointListView;
    private ImageView studentAvatarImage;
    private ImageView studentBgImage;

    private TextView studentRankText;
    private TextView studentNameText;
    private TextView inclassGotPointText;
    private TextView boxGotPointText;
    private TextView homeworkGoText;
    private TextView noInclassPointTipsText;
    private CountDownTextView homeworkTipsCountdownTv;
    /**
     * Lesson end time in seconds since the epoch, because startCountdown subtracts it from
     * currentTimeMillis()/1000.
     */
    private long classEndTime;
    private RecyclerView extraAwardRv;

    public SettlementFragment() {
        // Required empty public constructor
    }


    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.logDebug("JieSuanFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Created before initViews and loadData, so the image loader is ready when bindData runs
        // on the response.
        imageLoader = ImageLoader.withFragment(this);
        // Views must be looked up before loadData, because showLoadingState changes the layouts
        // and the progress bar right away.
        initViews(getView());
        loadData();
    }

    /**
     * 绑定数据 初始化ui
     */
    private void bindData() {
        ImageOptions options = new ImageOptions()
                .setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // A null reason list becomes an empty adapter. Its count decides whether the no-points tip
        // is shown at the end of this method.
        SettlementListAdapter adapter = new SettlementListAdapter(getContext(), settlement.getReason_list());
        pointListView.setAdapter(adapter);
        imageLoader.displayUrlResized(settlement.getPortraitUrl(),
                getResources().getDimensionPixelSize(R.dimen.dp_100),
                studentAvatarImage, ImageLoader.avatarOptions);

        // Rank 1 gets the first background; every other rank, including 0 or below, gets the
        // second.
        imageLoader.displayResource(settlement.getRank() == 1 ?
                        R.drawable.inclass_lingjing_settlement_mvp_bg_1 :
                        R.drawable.inclass_lingjing_settlement_mvp_bg_2,
                studentBgImage, options);

        // Example: rank 3 with class_num 25 shows "3/25"; a rank of 0 or below shows "-".
        studentRankText.setText(settlement.getRank() > 0 ? settlement.getRank() + "/" + settlement.getClass_num() : "-");
        studentNameText.setText(settlement.getStudent_name());

        //宝箱的集合，包含宝箱与游戏中的宝箱
        int gamePoint = settlement.getGame_point();
        // The box list is copied so the game box added below never enters settlement.getBox().
        // getTotalBoxPoint sums that list and the game points are added separately for the total,
        // so they are counted once.
        List<SettlementResp.BoxBean> boxBeans = settlement.getBox() == null ? null : new ArrayList<>(settlement.getBox());
        if (null == boxBeans){
            boxBeans = new ArrayList<>();
        }
        //游戏中掉落宝箱的积分
        if (gamePoint > 0) {
            // Type 99 makes ExtraAwardAdapter draw the game background for this cell.
            SettlementResp.BoxBean boxBean = new SettlementResp.BoxBean();
            boxBean.setBox_type(99);
            boxBean.setPoint_num(gamePoint);
            boxBeans.add(boxBean);
        }
        //生成额外宝箱的adapter
        BaseListAdapter<SettlementResp.BoxBean> extraAwardAdapter = new ExtraAwardAdapter(getActivity());
        //设置额外宝箱的rv
        if (boxBeans.size() > 0) {
            extraAwardRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            extraAwardRv.setAdapter(extraAwardAdapter);
            extraAwardAdapter.addItems(boxBeans);
        } else {
            // With no boxes, a linear layout manager and a custom empty view fill the list area
            // with a centred message instead of cells.
            extraAwardRv.setLayoutManager(new LinearLayoutManager(getActivity()));
            extraAwardRv.setAdapter(extraAwardAdapter);
            NetSchoolTextView emptyView = new NetSchoolTextView(getActivity());
            emptyView.setText("本节课没有额外奖励\n\uFF5E(˶‾᷄ ⁻̫ ‾᷅˵)\uFF5E");
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(getResources().getColor(R.color.color_BF7256));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            extraAwardAdapter.showCustomEmptyView(emptyView);

        }
        inclassGotPointText.setText(String.valueOf(settlement.getNum()));
        // Server box points plus game points, which equals the sum of the cells shown in
        // extraAwardRv.
        boxGotPointText.setText(String.valueOf(getTotalBoxPoint() + settlement.getGame_point()));

        // Three cases. If training is not open, or it is open and already finished, both the
        // countdown tip and the go button are hidden. If it is open and unfinished, the button is
        // left as it is and startCountdown decides whether the tip shows.
        if (settlement.isExercise_status()) {//是否开放课后训练  true:开放，false:未开放
            if (settlement.isIs_finish_homework()) {//配置里面的课后题，是否做完 true:是，false:否
                homeworkTipsCountdownTv.setVisibility(View.GONE);//课中不是下发了课后训练,或者题目已完成
                                                                 // 那么激励积分提示不应该显示
                VdsAgent.onSetViewVisibility(homeworkTipsCountdownTv, View.GONE);
                homeworkGoText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(homeworkGoText, View.GONE);
            }else {
                startCountdown();
            }
        }else {
            homeworkTipsCountdownTv.setVisibility(View.GONE);//课中不是下发了课后训练,那么激励积分提示不应该显示
            VdsAgent.onSetViewVisibility(homeworkTipsCountdownTv, View.GONE);
            homeworkGoText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(homeworkGoText, View.GONE);
        }
        // The tip appears only when the reason list was null or empty.
        if (adapter.getCount() <=0 ){
            noInclassPointTipsText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noInclassPointTipsText, View.VISIBLE);
        }else {
            noInclassPointTipsText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noInclassPointTipsText, View.GONE);
        }
    }

    /**
     * Clears the view through the image loader when one exists, then drops its drawable.
     * releaseViews calls this for each image view when the view hierarchy goes away.
     */
    private void releaseImage(ImageView imageView) {
        if (imageView != null) {
            if (imageLoader != null) {
                imageLoader.clearView(imageView);
            }
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Expects every id to exist in fragment_settlement. The click listeners set here all route to
     * onClick, which tells views apart by comparing them with these fields.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.jiesuan_root_layout);
        scaleLayout = view.findViewById(R.id.scale_layout);

        closeImage = view.findViewById(R.id.close_image);
        successLayout = view.findViewById(R.id.success_layout);
        failedLayout = view.findViewById(R.id.failed_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        failedRefreshText = view.findViewById(R.id.failed_refresh_text);
        loadingProgress = view.findViewById(R.id.loading_progress);
        loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.jiesuan_progress_anim);

        topTitleImage = view.findViewById(R.id.top_title_image);
        pointListView = view.findViewById(R.id.point_listview);
        studentAvatarImage = view.findViewById(R.id.student_avatar_image);
        studentBgImage = view.findViewById(R.id.student_bg_image);
        studentRankText = view.findViewById(R.id.student_rank_text);
        studentNameText = view.findViewById(R.id.student_name_text);
        extraAwardRv = view.findViewById(R.id.extra_award_rv);
        inclassGotPointText = view.findViewById(R.id.inclass_got_point_text);
        boxGotPointText = view.findViewById(R.id.box_got_point_text);
        homeworkTipsCountdownTv = view.findViewById(R.id.homework_tips_countdown_tv);
        homeworkGoText = view.findViewById(R.id.homework_go_text);
        noInclassPointTipsText = view.findViewById(R.id.no_inclass_point_tips_text);

        closeImage.setOnClickListener(this);
        failedRefreshText.setOnClickListener(this);
        homeworkGoText.setOnClickListener(this);

        // Returning false leaves the event unconsumed, so child views still receive it. Each touch
        // event that reaches the root hides the navigation bar again while the host LiveActivity
        // is alive.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    if (activity instanceof LiveActivity) {
                        ((LiveActivity) activity).hideNavigationBar();
                    }
                }
                return false;
            }
        });



        // Only rows with status 3, drawn as a to-do button by SettlementListAdapter, react to
        // clicks. The index i maps straight into settlement's reason list because the adapter
        // keeps that list's order.
        pointListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                Log.e("JieSuanFragment", "onItemClick: " + i);
                if (settlement.getReason_list().get(i).getStatus() == 3) {
                    if (getActivity() instanceof LiveActivity) {
                        // A homework_source of 0 opens the image pager with the course id; any
                        // other value opens the tiku pager with an empty course id. The homework
                        // button in onClick takes the same branch.
                        if(settlement.getHomework_source() == 0) {
                            TimuImagePagerActivity.start(getActivity(), 5
                                    , curriculumId, lessonId, 0, false,false);
                        }else{
                            TimuTikuPagerActivity.start(getActivity(), 5, ""
                                    , lessonId, 0, false,false);
                        }
                        ((LiveActivity)getActivity()).hideJieSuanFragment();
                        // The pager is started before the host activity finishes, and the fragment
                        // is hidden before both.
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * 宝箱积分
     */
    private int getTotalBoxPoint() {
        // Counts only the boxes sent by the server and returns 0 when that list is null. Game
        // points are not in this list; the caller adds them.
        int total = 0;
        if (settlement.getBox() == null) {
            return total;
        }
        for (SettlementResp.BoxBean box : settlement.getBox()) {
            total += box.getPoint_num();
        }
        return total;
    }

    private void readArguments() {
        // Expects the fragment to have been built by newInstance. Without arguments, getArguments
        // returns null and the reads below throw.
        Bundle arguments = getArguments();
        curriculumId = arguments.getString("curriculumId");
        lessonId = arguments.getString("lessonId");
        lessonNum = arguments.getInt("lessonNum");
        screenWidth = arguments.getInt("screenWidth");
        screenHeight = arguments.getInt("screenHeight");
        classEndTime = arguments.getLong("classEndTime");
        LogUtils.logVerbose("JieSuanFragment","sw:"+screenWidth+"   sh:"+screenHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug("JieSuanFragment", "onCreate");
        // Arguments are read here, before onActivityCreated starts the request that needs
        // lessonId.
        readArguments();
    }

    /**
     * 请求结算数据
     */
    private void requestSettlement() {
        // Both callbacks return early once the fragment has no activity, so a response that
        // arrives after detaching leaves the views untouched.
        addSubscription(HttpManager.subscribeWith(HttpManager.getInstance().getBackupService().getGeneralService().getSettlement(lessonId)
                , new BaseSubscriber<SettlementResp>() {
                    @Override
                    public void onFailed(int code, String message, boolean showToast) {
                        if (getActivity() == null) {
                            return;
                        }
                        // A failure after data has already been bound keeps the success layout in
                        // place.
                        if (settlement == null) {
                            showFailed();
                        }
                    }

                    @Override
                    public void onSuccess(SettlementResp resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // settlement must be stored before bindData, which reads it throughout.
                        settlement = resp;
                        showSuccess();
                        bindData();
                    }
                }));
    }

    /**
     * Builds the argument bundle that readArguments expects, so the keys used here must match the
     * keys read there.
     */
    public static SettlementFragment newInstance(String courseId, String lessonId, int lessonNum, int screenWidth, int screenHeight,long classEndTime) {
        SettlementFragment fragment = new SettlementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("curriculumId", courseId);
        bundle.putString("lessonId", lessonId);
        bundle.putInt("lessonNum", lessonNum);
        bundle.putInt("screenWidth", screenWidth);
        bundle.putInt("screenHeight", screenHeight);
        bundle.putLong("classEndTime", classEndTime);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("JieSuanFragment", "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settlement, container, false);
    }

    /**
     * Releases what the views hold: image loads and drawables, the reason list adapter and the
     * loading animation. Each view is null-checked before use.
     */
    private void releaseViews() {
        releaseImage(topTitleImage);
        if (pointListView != null) {
            pointListView.setAdapter(null);
        }
        releaseImage(studentAvatarImage);
        releaseImage(studentBgImage);

        if (loadingProgress != null) {
            loadingProgress.clearAnimation();
        }
        loadingAnim = null;
    }

    private void loadData() {
        showLoadingState();
        requestSettlement();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("JieSuanFragment", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug("JieSuanFragment", "onDestroyView");
        // Runs when the view hierarchy is torn down, undoing what initViews and bindData attached
        // to the views.
        releaseViews();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Clicks are matched by identity against the fields set in initViews.
        VdsAgent.onClick(this, view);
        if (view == closeImage) {
            if (getActivity() instanceof LiveActivity) {
                ((LiveActivity) getActivity()).hideJieSuanFragment();
            }
        } else if (view == failedRefreshText) {
            // Retry returns to the loading layout and then issues the same request as the first
            // load.
            showLoadingState();
            requestSettlement();
        } else if (view == homeworkGoText){
            if (getActivity() instanceof LiveActivity) {
                // Same navigation as tapping a status-3 row in the reason list. It reads
                // settlement, which is set once the success layout holding this button is shown.
                if(settlement.getHomework_source() == 0) {
                    TimuImagePagerActivity.start(getActivity(), 5
                            , curriculumId, lessonId, 0, false,false);
                }else{
                    TimuTikuPagerActivity.start(getActivity(), 5, ""
                            , lessonId, 0, false,false);
                }
                ((LiveActivity)getActivity()).hideJieSuanFragment();
                getActivity().finish();
            }
        }
    }

    private void showFailed() {
        // Each of the three show methods sets all three layouts, so after any call exactly one of
        // loading, failed and success is visible.
        loadingProgress.clearAnimation();
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        loadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(failedLayout, View.VISIBLE);
    }

    private void showLoadingState() {
        successLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(successLayout, View.GONE);
        failedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(failedLayout, View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        // Clearing first makes a retry restart the animation from the beginning.
        loadingProgress.clearAnimation();
        loadingProgress.startAnimation(loadingAnim);
    }

    private void showSuccess() {
        loadingProgress.clearAnimation();
        failedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(failedLayout, View.GONE);
        loadingLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(successLayout, View.VISIBLE);
    }

    private void startCountdown() {
        SettlementResp.CountdownPointListBean countdownPointListBean = null;
        // Seconds elapsed since the lesson ended. Example: classEndTime 1000 and now 1300 s give
        // 300. With a first countdown of 600, 300 s remain, and the view counts down 300000 ms in
        // 1000 ms ticks.
        long countdownSeconds = System.currentTimeMillis()/1000 - classEndTime;
        List<SettlementResp.CountdownPointListBean> countdownPointListBeans = settlement.getCountdown_point_list();
        // Only the first countdown entry is used. A missing or empty list, or elapsed time at or
        // past that entry's countdown, leaves the bean null and hides the tip.
        if (countdownPointListBeans != null && countdownPointListBeans.size() > 0 && countdownSeconds < countdownPointListBeans.get(0).getCountdown() ){
            countdownPointListBean = countdownPointListBeans.get(0);
        }

        if (countdownPointListBean != null){
            // The bean is stored in the view's tag so onTick2 can read its point value. A tick
            // that finds no bean in the tag cancels the countdown.
            homeworkTipsCountdownTv.setTag(countdownPointListBean);
            long realTime =  countdownPointListBean.getCountdown() - countdownSeconds;
            homeworkTipsCountdownTv.startCountDown(realTime * 1000,1000,new CountDownTextView.CountDownTextListener() {
                @Override
                public void onTick2(CountDownTextView countDownTextView, long l) {
                    if (countDownTextView.getTag() instanceof SettlementResp.CountdownPointListBean){
                        SettlementResp.CountdownPointListBean pointListBean = (SettlementResp.CountdownPointListBean) countDownTextView.getTag();
                        // Each tick rewrites the tip with the reward points and the remaining
                        // time.
                        countDownTextView.setText(getString(R.string.homework_reward_tip_countdown,pointListBean.getPoint(),
                                DateUtil.formatElapsed(l)));
                    }else {
                        countDownTextView.cancelCountDown();
                    }
                }

                @Override
                public void onFinish2(CountDownTextView countDownTextView) {
                    // When time runs out only the tip is hidden; the go button is not changed.
                    countDownTextView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(countDownTextView, View.GONE);
                }
            });

        }else {
            homeworkTipsCountdownTv.setVisibility(View.GONE);//没有倒计时积分或倒计时已过，隐藏提示
            VdsAgent.onSetViewVisibility(homeworkTipsCountdownTv, View.GONE);
        }
    }
}
