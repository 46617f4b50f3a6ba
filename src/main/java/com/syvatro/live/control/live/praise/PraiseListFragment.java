/*
 * Shows a praise ranking of students for either one lesson or a whole curriculum within a class.
 * The ranking is fetched over HTTP and redrawn each time a response arrives. loadData sends the
 * request, sorts the students and hands them to showResult. showResult fills a header podium
 * through bindPodium and bindRankItem, puts the remaining students in a ListView adapter, and
 * records where the logged-in student sits in myRank and myStudent. A pinned me row outside the
 * list is faded in or out by the scroll listener, updateMeVisibility and scheduleMeCheck, so it
 * stands in for that student's row while the row lies below what the list shows. Views are looked
 * up in onActivityCreated, so loadData and the show methods need onCreateView and
 * onActivityCreated to have run first.
 */
package com.syvatro.live.control.live.praise;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.live.util.ScrollUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PraiseListFragment extends BaseFragment {
    /**是否是查看课节点赞榜*/
    private boolean isLesson;
    /**课程id*/
    private String curriculumId;
    /**课节id*/
    private String lessonId;
    /**班级id*/
    private String classId;
    /**我的排名*/
    private int myRank=-1;
    /**
     * Set together with myRank in showResult. myRank is the logged-in student's index in
     * studentList, computed as i minus podiumCount for index i of the sorted result. It stays -1
     * when the student is absent and is negative when the student sits on the podium, which keeps
     * the me row hidden. Example: podiumCount 3 and the student at sorted index 7 gives myRank 4.
     */
    private PraiseListResult.Student myStudent;
    /**头部条目*/
    private View headerView;
    private ListView listView;
    /**第一名条目*/
    private View firstPlaceLayout;
    /**第二名条目*/
    private View secondPlaceLayout;
    /**第三名条目*/
    private View thirdPlaceLayout;
    /**第一名外框*/
    private ImageView firstPlaceFrame;
    /**第二名外框*/
    private ImageView secondPlaceFrame;
    /**第三名外框*/
    private ImageView thirdPlaceFrame;
    /**第一名头像*/
    private RoundedImageView firstPlaceAvatar;
    /**第二名头像*/
    private RoundedImageView secondPlaceAvatar;
    /**第三名头像*/
    private RoundedImageView thirdPlaceAvatar;
    /**第一名名字*/
    private TextView firstPlaceName;
    /**第二名名字*/
    private TextView secondPlaceName;
    /**第三名名字*/
    private TextView thirdPlaceName;
    /**第一名积分*/
    private TextView firstCrystalNum;
    /**第二名积分*/
    private TextView secondCrystalNum;
    /**第三名积分*/
    private TextView thirdCrystalNum;
    /**第一名积分icon*/
    private ImageView firstCrystalIcon;
    /**第二名积分icon*/
    private ImageView secondCrystalIcon;
    /**第三名积分icon*/
    private ImageView thirdCrystalIcon;
    /**
     * Students below the podium. showResult clears and refills this same list object for each
     * response, then hands it to the adapter on creation and through setData afterwards.
     */
    private List<PraiseListResult.Student> studentList=new ArrayList<>();
    /**
     * Created on the first non-empty result after a view is built, and nulled in onDestroyView.
     * The failure callbacks read null here as no list bound yet, and only then switch to the
     * failed layout.
     */
    private PraiseListAdapter adapter;
    /**加载失败布局*/
    private View failedLayout;
    /**加载进度条*/
    private ProgressBar loadingProgress;
    /**
     * Loaded once per view and restarted on the progress bar by each showLoadingState call.
     */
    private Animation loadingAnimation;
    /**
     * Latest pending requests. Each is unsubscribed before a new request of its kind is sent, and
     * again in onDestroyView.
     */
    private BaseSubscriber curriculumRequest;
    private BaseSubscriber lessonRequest;
    /**
     * Exists only between onCreateView and onDestroyView. The retry path checks for null, so no
     * reload is queued once the view is gone.
     */
    private RefreshHandler handler;
    /**空图*/
    private ImageView emptyImage;
    /**头部的数量，僧帽*/
    private int podiumCount=3;
    /**我的条目*/
    private View meLayout;
    private TextView meRankNum;
    private ImageView meAvatar;
    private TextView meName;
    private ImageView meGoodIcon;
    private TextView meGoodNum;
    /**
     * Shared by the failed layout, which retries, and the me row, which jumps the list to the
     * student's row.
     */
    private DebouncedClickListener clickListener=new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if(v==failedLayout){
                // Retry switches to the loading state before requesting, which hides the failed
                // layout and the list again.
                showLoadingState();
                loadData();
            }else if(v==meLayout){
                // Scrolls the list using myRank with a top offset of dp_20 plus dp_25. The
                // visibility check is posted to run after this click returns, so it reads list
                // positions from after the scroll call rather than before it.
                ScrollUtils.scrollListViewFromTop(listView,myRank,getResources().getDimensionPixelSize(R.dimen.dp_20)+getResources().getDimensionPixelSize(R.dimen.dp_25));
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMeVisibility(true);
                    }
                });
            }
        }
    };
    /**
     * Fades the me row in or out on every scroll callback, judged only from the visible range.
     */
    private AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
        private int scrollState= AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        @Override
        public void onScrollStateChanged(AbsListView view, int state) {
            scrollState=state;
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position 0 is the header, so the student's row is at myRank + 1, and the last
            // visible position is first + count - 1. The test is therefore lastVisible - 1 <
            // myRank, which is true while the row is below the screen. Example: first 0, count 5
            // and myRank 4 gives 3 < 4, so the row at position 5 is off screen and the me row is
            // shown. A negative myRank hides it once at least one row is visible.
            final boolean isMeShow= firstVisibleItem+visibleItemCount-2<myRank;
            setViewVisibleAnimated(meLayout,isMeShow,true);
        }
    };
    /**
     * 创建新的实例
     * @param curriculumId 课程id
     * @param lessonId 课节id
     * @param classId 班级id
     **/
    public static PraiseListFragment newInstance(boolean isLesson, String curriculumId, String lessonId, String classId) {
        Bundle args = new Bundle();
        // isLesson is stored under the key "isCurriculum", and onCreate reads it back under that
        // same key, so the two must change together.
        args.putBoolean("isCurriculum", isLesson);
        args.putString("curriculumId", curriculumId);
        args.putString("lessonId", lessonId);
        args.putString("classId", classId);
        PraiseListFragment fragment= new PraiseListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance. A fragment built without them gets a null
        // bundle and fails on the next line.
        Bundle bundle=getArguments();
        isLesson=bundle.getBoolean("isCurriculum");
        curriculumId=bundle.getString("curriculumId");
        lessonId=bundle.getString("lessonId");
        classId=bundle.getString("classId");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new handler is created per view, paired with its removal in onDestroyView.
        handler=new RefreshHandler(this);
        return inflater.inflate(R.layout.fragment_prase_list,container,false);
    }
    /**
     * Holds the fragment through a WeakReference, so a queued retry does not keep it reachable. If
     * the fragment has been collected, the message is dropped.
     */
    private static class RefreshHandler extends Handler{
        private WeakReference<PraiseListFragment> fragmentRef;
        public RefreshHandler(PraiseListFragment fragment) {
            fragmentRef=new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // 32: delayed reload of the praise list
            if(msg.what==32){
                if(fragmentRef!=null&&fragmentRef.get()!=null){
                    fragmentRef.get().loadData();
                }
            }
            super.handleMessage(msg);
        }
    }
    @Override
    public void onDestroyView() {
        // With handler null, no further delayed retries get queued. A retry already queued is
        // removed here; the new view starts its own load.
        if(handler!=null){
            handler.removeMessages(32);
        }
        handler=null;
        // Cancels in-flight requests so their callbacks do not bind into views that are being torn
        // down.
        HttpManager.unsubscribe(lessonRequest);
        HttpManager.unsubscribe(curriculumRequest);
        if(listView!=null){
            // Clearing adapter makes the next view's first result build a fresh adapter for its
            // new ListView. It also lets a failure before then show the failed layout.
            adapter=null;
            listView.setAdapter(null);
        }
        if(loadingProgress!=null){
            loadingProgress.clearAnimation();
            loadingProgress.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingProgress,View.GONE);
        }
        if(emptyImage!=null){
            emptyImage.setImageDrawable(null);
        }
        super.onDestroyView();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, so every view field stays null
        // until this runs.
        View rootView=getView();
        listView=rootView.findViewById(R.id.praise_list_view);
        // Inflated against listView without attaching it, so it takes list layout params. It
        // becomes list position 0.
        headerView=getLayoutInflater().inflate(R.layout.prase_list_header,listView,false);
        firstPlaceLayout =headerView.findViewById(R.id.praise_first_place_layout);
        secondPlaceLayout =headerView.findViewById(R.id.praise_second_place_layout);
        thirdPlaceLayout =headerView.findViewById(R.id.praise_third_place_layout);
        firstPlaceFrame =headerView.findViewById(R.id.praise_first_place_avatar_frame);
        secondPlaceFrame =headerView.findViewById(R.id.praise_second_place_avatar_frame);
        thirdPlaceFrame =headerView.findViewById(R.id.praise_third_place_avatar_frame);
        firstPlaceAvatar=headerView.findViewById(R.id.praise_first_place_avatar);
        secondPlaceAvatar=headerView.findViewById(R.id.praise_second_place_avatar);
        thirdPlaceAvatar=headerView.findViewById(R.id.praise_third_place_avatar);
        firstPlaceName=headerView.findViewById(R.id.praise_first_place_name);
        secondPlaceName=headerView.findViewById(R.id.praise_second_place_name);
        thirdPlaceName=headerView.findViewById(R.id.praise_third_place_name);
        firstCrystalNum=headerView.findViewById(R.id.praise_first_crystal_num_tv);
        secondCrystalNum=headerView.findViewById(R.id.praise_second_crystal_num_tv);
        thirdCrystalNum=headerView.findViewById(R.id.praise_third_crystal_num_tv);
        firstCrystalIcon=headerView.findViewById(R.id.praise_first_crystal_num_iv);
        secondCrystalIcon=headerView.findViewById(R.id.praise_second_crystal_num_iv);
        thirdCrystalIcon=headerView.findViewById(R.id.praise_third_crystal_num_iv);
        failedLayout=rootView.findViewById(R.id.praise_failed_layout);
        loadingProgress= rootView.findViewById(R.id.praise_progress_loading);
        emptyImage=rootView.findViewById(R.id.praise_empty_image);
        meLayout=rootView.findViewById(R.id.praise_me_layout);
        meGoodIcon= rootView.findViewById(R.id.praise_me_good_imageview);
        meRankNum=rootView.findViewById(R.id.praise_me_rank_num_textview);
        meAvatar=rootView.findViewById(R.id.praise_me_avatar_imageview);
        meName=rootView.findViewById(R.id.praise_me_name_textview);
        meGoodNum=rootView.findViewById(R.id.praise_me_good_textview);
        loadingAnimation=AnimationUtils.loadAnimation(getContext(), R.anim.player_progress_anim);
        // Added before any adapter is set. Because of it, every student row sits one position
        // after its studentList index.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(scrollListener);
        // The point icon depends on isLesson and is set once per view.
        firstCrystalIcon.setImageResource(isLesson? R.drawable.public_point_part:R.drawable.public_point_total);
        secondCrystalIcon.setImageResource(isLesson? R.drawable.public_point_part:R.drawable.public_point_total);
        thirdCrystalIcon.setImageResource(isLesson? R.drawable.public_point_part:R.drawable.public_point_total);
        meGoodIcon.setImageResource(isLesson? R.drawable.public_point_part:R.drawable.public_point_total);
        // Every podium slot and the me row start hidden, and bindRankItem shows only the slots it
        // fills.
        firstPlaceLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(firstPlaceLayout,View.GONE);
        secondPlaceLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(secondPlaceLayout,View.GONE);
        thirdPlaceLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(thirdPlaceLayout,View.GONE);
        meLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(meLayout,View.GONE);
        failedLayout.setOnClickListener(clickListener);
        meLayout.setOnClickListener(clickListener);
        // Reset because the fragment instance can outlive its view and would otherwise keep the
        // previous view's values.
        myStudent=null;
        myRank=-1;
        showLoadingState();
        loadData();
    }
    /**
     * Sends either the lesson or the curriculum ranking request and does not change the visible
     * state itself. On success the callbacks end in showResult. On failure they end in a delayed
     * retry or the failed layout.
     */
    private void loadData(){
        if(isLesson){
            // Any earlier request of the same kind is cancelled first, so only the latest response
            // is bound. When isLesson is true, the lesson list is requested with lessonId and
            // classId.
            HttpManager.unsubscribe(lessonRequest);
            lessonRequest= HttpManager.subscribeWith(HttpManager.getInstance().getServiceFactory().getLiveApi().getLivingRankByLesson(lessonId,classId), new BaseSubscriber<PraiseListResult>() {
                @Override
                public void onSuccess(PraiseListResult result) {
                    if(result!=null&&result.getStudents()!=null&&!result.getStudents().isEmpty()){
                        // Sorted by the natural order of Student. bindPodium and showResult treat
                        // index 0 as the top entry and cut the podium from the front, so they rely
                        // on this order.
                        Collections.sort(result.getStudents());
                    }
                    showResult(result);
                }
                @Override
                public void onFailed(int errorCode, String msg, boolean isConnectFailed) {
                    // Error code 6 leaves the screen as it is: message 32 reloads after 2000 ms,
                    // and this repeats on every such failure while the view exists. Any other code
                    // shows the failed layout only if no list has been bound in this view. After a
                    // successful load, a failed refresh leaves the old list up.
                    if(errorCode==6){
                        if(handler!=null){
                            handler.sendEmptyMessageDelayed(32,2000L);
                        }
                    }else{
                        if(adapter==null){
                            showFailedState();
                        }
                    }
                }
            });
            addRequest(lessonRequest);
        }else {
            HttpManager.unsubscribe(curriculumRequest);
            curriculumRequest = HttpManager.subscribeWith(HttpManager.getInstance().getServiceFactory().getLiveApi().getLivingRankByCurriculum(curriculumId, classId), new BaseSubscriber<PraiseListResult>() {
                @Override
                public void onSuccess(PraiseListResult result) {
                    // Same flow as the lesson branch, but keyed by curriculumId and classId.
                    if (result != null && result.getStudents() != null && !result.getStudents().isEmpty())
                        Collections.sort(result.getStudents());
                    showResult(result);
                }
                @Override
                public void onFailed(int errorCode, String msg, boolean isConnectFailed) {
                    if (errorCode == 6) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(32, 2000L);
                        }
                    } else {
                        if (adapter == null) {
                            showFailedState();
                        }
                    }
                }
            });
            addRequest(curriculumRequest);
        }
    }
    /**
     * After new data is bound, posts a me-row refresh when the student's row is past the last
     * visible position. The posted code repeats the fragment state test, because the fragment may
     * be detached by the time it runs.
     */
    private void scheduleMeCheck() {
        // ensure that meLayout is properly reflected no matter what.
        // force it on next frame
        if (listView.getLastVisiblePosition() < myRank&&myStudent!=null) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if(!isDetached()&&getContext()!=null&&getActivity()!=null){
                        updateMeVisibility(true);
                    }
                }
            });
        }
    }
    /**
     * Fills the me row from myStudent, loading the portrait resized to dp_100. A server rank of 0
     * is shown as a dash; this rank is the server's value, not myRank.
     */
    private void bindMeView(){
        if(myStudent==null){
            return;
        }
        ImageLoader.withFragment(this).displayUrlResized(myStudent.getPortrait(),getResources().getDimensionPixelSize(R.dimen.dp_100),meAvatar,ImageLoader.avatarOptions);
        meName.setText(myStudent.getStudentName());
        meGoodNum.setText(String.valueOf(myStudent.getNum()));
        if(myStudent.getRank()!=0){
            meRankNum.setText(String.valueOf(myStudent.getRank()));
        }else {
            meRankNum.setText("—");
        }
    }
    /**
     * Animated changes go through ViewAnimUtil with the praise_me enter and exit animations.
     * Hiding without animation uses INVISIBLE rather than GONE, so the view keeps its layout
     * space.
     */
    private void setViewVisibleAnimated(View view, boolean visible,boolean animated) {
        if (visible) {
            if (animated){
                ViewAnimUtil.fadeInWithAnim(getContext(),view,R.anim.praise_me_enter);
            }else {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view,View.VISIBLE);
            }
        } else {
            if (animated){
                ViewAnimUtil.fadeOutWithAnim(getContext(),view,R.anim.praise_me_exit);
            }else {
                view.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(view,View.INVISIBLE);
            }
        }
    }
    /**
     * Shows the me row unless the student's row is fully on screen, by comparing myRank with the
     * last visible position. Example: myRank 4, last visible position 4, and the last child's
     * bottom at 1210 in a 1200-pixel list means that child is cut off, so the row is shown. With a
     * bottom of 1180 it is hidden.
     */
    private void updateMeVisibility(boolean aniamted) {
        final int lastVisiblePos = listView.getLastVisiblePosition();
        if (lastVisiblePos > myRank) {
           setViewVisibleAnimated(meLayout,false,aniamted);
        } else if (lastVisiblePos == myRank) {
            // The last child is the one at lastVisiblePos. A bottom within the list's height means
            // it is drawn in full.
            if (listView.getChildAt(listView.getChildCount()-1).getBottom() <= listView.getHeight()) {
                setViewVisibleAnimated(meLayout,false,aniamted);
            } else {
                setViewVisibleAnimated(meLayout,true,aniamted);
            }
        } else {
            setViewVisibleAnimated(meLayout,true,aniamted);
        }
    }
    private void bindRankItem(PraiseListResult.Student student, int slot){
        if(student==null){
            return;
        }
        // slot is not the rank: 0 = left (second) slot, 1 = centre (first) slot, 2 = right (third)
        // slot. The frame image is then chosen by the student's own rank.
        switch (slot){
            case 0://第2名
                secondCrystalNum.setText(String.valueOf(student.getNum()));
                secondPlaceName.setText(student.getStudentName());
                if(student.getRank()==1){
                    secondPlaceFrame.setImageResource(R.drawable.liveroom_headframe_first);
                }else{
                    secondPlaceFrame.setImageResource(R.drawable.liveroom_headframe_second);
                }
                // The avatar is sized to the intrinsic width of the frame set just above, minus 1
                // dp, on both sides, so the frame must be set before this read. Example: a
                // 180-pixel frame at 3 pixels per dp gives a 177-by-177 avatar.
                ViewGroup.LayoutParams secondLayoutParams = secondPlaceAvatar.getLayoutParams();
                secondLayoutParams.width=secondPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                secondLayoutParams.height=secondPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                secondPlaceAvatar.setLayoutParams(secondLayoutParams);
                ImageLoader.withFragment(this).displayUrlResized(student.getPortrait(),getResources().getDimensionPixelSize(R.dimen.dp_100),secondPlaceAvatar,ImageLoader.avatarOptions);
                secondPlaceLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(secondPlaceLayout,View.VISIBLE);
                break;
            case 1://第1名
                firstCrystalNum.setText(String.valueOf(student.getNum()));
                firstPlaceName.setText(student.getStudentName());
                if(student.getRank()==2){
                    firstPlaceFrame.setImageResource(R.drawable.liveroom_headframe_second);
                }else{
                    firstPlaceFrame.setImageResource(R.drawable.liveroom_headframe_first);
                }
                ViewGroup.LayoutParams firstLayoutParams = firstPlaceAvatar.getLayoutParams();
                firstLayoutParams.width=firstPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                firstLayoutParams.height=firstPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                firstPlaceAvatar.setLayoutParams(firstLayoutParams);
                ImageLoader.withFragment(this).displayUrlResized(student.getPortrait(),getResources().getDimensionPixelSize(R.dimen.dp_100),firstPlaceAvatar,ImageLoader.avatarOptions);
                firstPlaceLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(firstPlaceLayout,View.VISIBLE);
                break;
            case 2://第3名
                thirdCrystalNum.setText(String.valueOf(student.getNum()));
                thirdPlaceName.setText(student.getStudentName());
                switch (student.getRank()){
                    case 1:
                        thirdPlaceFrame.setImageResource(R.drawable.liveroom_headframe_first);
                        break;
                    case 2:
                        thirdPlaceFrame.setImageResource(R.drawable.liveroom_headframe_second);
                        break;
                    default:
                        thirdPlaceFrame.setImageResource(R.drawable.liveroom_headframe_third);
                        break;
                }
                ViewGroup.LayoutParams thirdLayoutParams = thirdPlaceAvatar.getLayoutParams();
                thirdLayoutParams.width=thirdPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                thirdLayoutParams.height=thirdPlaceFrame.getDrawable().getIntrinsicWidth()-ScreenUtils.dp2px(getContext(),1.0F);
                thirdPlaceAvatar.setLayoutParams(thirdLayoutParams);
                ImageLoader.withFragment(this).displayUrlResized(student.getPortrait(),getResources().getDimensionPixelSize(R.dimen.dp_100),thirdPlaceAvatar,ImageLoader.avatarOptions);
                thirdPlaceLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(thirdPlaceLayout,View.VISIBLE);
                break;
        }
    }
    /**
     * Fills the podium from the sorted list and sets podiumCount, which showResult then uses to
     * split off the list rows. It expects at least one student at index 0 with a positive count,
     * which showResult checks before calling.
     */
    private void bindPodium(PraiseListResult result){
        // The short-circuit order keeps get(1) from running on a one-element list. A second entry
        // with 0 or fewer praises also counts as absent, so only the centre slot shows.
        if(result.getStudents().size()==1||result.getStudents().get(1).getNum()<=0){//1个以下的数据，只展示第一名
            secondPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondPlaceLayout,View.GONE);
            thirdPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(thirdPlaceLayout,View.GONE);
            bindRankItem(result.getStudents().get(0), 1);
            podiumCount=1;
        }else if(result.getStudents().size()==2||result.getStudents().get(2).getNum()<=0){
            firstPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(firstPlaceLayout,View.GONE);
            bindRankItem(result.getStudents().get(0), 0);
            bindRankItem(result.getStudents().get(1), 2);
            podiumCount=2;
        }else{//3个以上的数据，展示前3名，考虑到可能会有2、3名点赞相同但是排名不同，先判断第2、3名点赞是否相同
            // Example: counts 10, 5, 5 put entry 0 in the left slot and entry 1 in the centre.
            // Counts 10, 8, 5 or 10, 10, 5 put entry 0 in the centre and entry 1 on the left.
            // Frames still follow each student's own rank.
            if(result.getStudents().get(0).getNum()>result.getStudents().get(1).getNum()&&result.getStudents().get(1).getNum()==result.getStudents().get(2).getNum()){
                //2、3名点赞相同,先显示2名
                bindRankItem(result.getStudents().get(0), 0);
                bindRankItem(result.getStudents().get(1), 1);
            }else{
                bindRankItem(result.getStudents().get(0), 1);
                bindRankItem(result.getStudents().get(1), 0);
            }
            bindRankItem(result.getStudents().get(2), 2);
            podiumCount=3;
        }
    }
    /**
     * Hides the list and the me row and shows the retry layout. The progress animation is cleared
     * before the bar is hidden.
     */
    private void showFailedState(){
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingProgress,View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(failedLayout,View.VISIBLE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView,View.GONE);
        emptyImage.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(meLayout,View.GONE);
    }
    private void showLoadingState(){
        loadingProgress.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingProgress,View.VISIBLE);
        // Clearing first restarts the animation from its beginning on each call.
        loadingProgress.clearAnimation();
        loadingProgress.startAnimation(loadingAnimation);
        failedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(failedLayout,View.GONE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView,View.GONE);
        emptyImage.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(meLayout,View.GONE);
    }
    /**
     * Binds a response, either as the empty image or as the podium, the list rows and the me row.
     */
    private void showResult(PraiseListResult result){
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingProgress,View.GONE);
        failedLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(failedLayout,View.GONE);
        emptyImage.setVisibility(View.GONE);
        // A top entry with 0 or fewer praises counts as no data, because index 0 is read as the
        // top entry.
        if(result==null||result.getStudents()==null||result.getStudents().isEmpty()||result.getStudents().get(0).getNum()<=0){//没有点赞数据
            firstPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(firstPlaceLayout,View.GONE);
            secondPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(secondPlaceLayout,View.GONE);
            thirdPlaceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(thirdPlaceLayout,View.GONE);
            meLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(meLayout,View.GONE);
            listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(listView,View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            ImageOptions imageOptions=new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The empty image depends on isLesson: true shows the lesson image, false shows
            // the curriculum image.
            ImageLoader.withFragment(this).displayResource(isLesson? R.drawable.praise_empty_lesson:R.drawable.praise_empty_curriculum,emptyImage,imageOptions);
            return;
        }else {
            listView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(listView,View.VISIBLE);
        }
        // Must run before the loop below, which reads the podiumCount it sets.
        bindPodium(result);//绑定僧帽
        if(studentList==null){
            studentList=new ArrayList<>();
        }else {
            studentList.clear();
        }
        myRank=-1;
        myStudent=null;
        // Entries at index podiumCount and above become list rows. The whole result, podium
        // included, is searched for the logged-in student, and if the ID appears more than once
        // the last match wins.
        for(int i=0;i<result.getStudents().size();i++){
            if(i>podiumCount-1){
                studentList.add(result.getStudents().get(i));
            }
            if(result.getStudents().get(i).getStudentId().equalsIgnoreCase(AccountManager.getInstance().getLoginStudentId())){
                // myRank + podiumCount equals i, so myStudent is the current entry. Example:
                // podiumCount 2 and the student at index 1 gives myRank -1, the same value as not
                // found.
                myRank=i-podiumCount;
                myStudent=result.getStudents().get(myRank+podiumCount);
            }
        }
        // One adapter per view. Later results reuse it through setData with the same refilled
        // list.
        if(adapter==null){
            adapter=new PraiseListAdapter(getActivity(),studentList,isLesson);
            listView.setAdapter(adapter);
        }else {
            adapter.setData(studentList);
        }
        bindMeView();
        scheduleMeCheck();
    }
    /**
     * Requests again without showing the loading state, so the current list stays visible until
     * the new response is bound. The callbacks touch the views, so call it only after
     * onActivityCreated.
     */
    public void reload(){
        loadData();
    }
}
