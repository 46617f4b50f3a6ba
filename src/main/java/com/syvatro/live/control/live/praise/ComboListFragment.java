/*
 * Shows a class's leaderboard of consecutive correct answers for one lesson, with up to three
 * leaders on a podium header and everyone else in a list below it. onActivityCreated wires the
 * views and starts loadData, whose network callback sorts the students and passes them to
 * showResult, or retries through RefreshHandler, or shows the failure layout. showResult fills the
 * podium through bindPodiumTop and bindPodium, puts the remaining students in the adapter, and
 * finds the logged-in student's index. That index drives a floating "me" bar, which the scroll
 * listener and updateMeVisibility show only while the student's row is out of view. onDestroyView
 * clears the handler, request and adapter, and the async callbacks check those fields before
 * touching the UI.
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
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.ComboLabelView;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.syvatro.live.domain.live.praise.ComboListResult;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomComboListReq;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.ScrollUtils;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 连对排行榜
 */
public class ComboListFragment extends BaseFragment {

    private String curriculumId;
    private String lessonId;
    private String classId;
    /**
     * Podium header added to the ListView, so it takes list position 0 and each adapter row sits
     * one position lower than its data index.
     */
    private View headerView;
    private ListView listView;

    private View firstPlaceLayout;
    private View secondPlaceLayout;
    private View thirdPlaceLayout;

    private View firstAvatarLayout;
    private View secondAvatarLayout;
    private View thirdAvatarLayout;

    private ImageView firstAvatarFrame;
    private ImageView secondAvatarFrame;
    private ImageView thirdAvatarFrame;

    private ImageView firstRankFrame;
    private ImageView secondRankFrame;
    private ImageView thirdRankFrame;

    private RoundedImageView firstAvatar;
    private RoundedImageView secondAvatar;
    private RoundedImageView thirdAvatar;
    private TextView firstNameView;
    private TextView secondNameView;
    private TextView thirdNameView;
    private ComboLabelView firstCrystalView;
    private ComboLabelView secondCrystalView;
    private ComboLabelView thirdCrystalView;

    private View failedLayout;
    private ProgressBar loadingProgress;
    private Animation loadingAnimation;
    private ImageView emptyImageView;

    /**
     * Floating bar showing the logged-in student's own row; it is shown while that row is scrolled
     * out of view.
     */
    private View meLayout;
    private ComboLabelView meCrystalView;
    private TextView meRankView;
    private ImageView meAvatarView;
    private TextView meNameView;
    /**
     * The logged-in student's entry from the latest result, or null when that student is not in
     * it; set again on each successful load.
     */
    private ComboListResult.Student myRecord;
    /**
     * Index of the logged-in student in rankedStudents, or -1 when not found; it is negative when
     * the student is on the podium (e.g. podium index 0 with podiumCount 3 gives -3).
     */
    private int myPosition = -1;
    /**
     * Set by bindPodiumTop to 1, 2 or 3 on each non-empty result; showResult uses it to split
     * podium entries from list rows.
     */
    private int podiumCount = 3;   //顶部领奖台显示的人数

    private ComboListAdapter rankAdapter;
    /**
     * Latest in-flight rank request; it is unsubscribed before each new request and in
     * onDestroyView.
     */
    private BaseSubscriber pendingRequest;
    /**
     * Created in onCreateView and nulled in onDestroyView; onFailed schedules a retry only while
     * it is non-null.
     */
    private RefreshHandler refreshHandler;
    /**
     * Scratch value shared by every bindPodium case; each case overwrites it before sizing its
     * frame and avatar.
     */
    private int avatarSize;
    private int firstAvatarSize;
    private int secondAvatarSize;
    private int avatarPadding;
    /**
     * The single list handed to the adapter; it is cleared and refilled on each result, never
     * replaced.
     */
    private List<ComboListResult.Student> rankedStudents = new ArrayList<>();

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            // Retry after a failure: show the spinner again before requesting, so the failure
            // layout is hidden at once.
            if (view == failedLayout) {
                showLoading();
                loadData();
            } else if (view == meLayout) {
                // Scrolls the list using myPosition plus a top offset made of two dimension
                // resources added together.
                ScrollUtils.scrollListViewFromTop(listView, myPosition, getResources()
                        .getDimensionPixelSize(R.dimen.dp_20)
                        + getResources().getDimensionPixelSize(R.dimen.dp_25));
                // Deferred to the view's message queue so the visibility check reads list
                // positions after the scroll has been applied.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMeVisibility(true);
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int scrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem + visibleItemCount - 1 is the last visible list position, so the
            // bar shows while that position is below myPosition + 1, the row of the logged-in
            // student. Example: first 0, count 5, myPosition 4 gives 3 < 4, so the bar shows; with
            // myPosition -1 it stays hidden.
            final boolean visible = firstVisibleItem + visibleItemCount - 2 < myPosition;
            setViewVisible(meLayout, visible, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is expected to hold the keys written by newInstance; a fragment made
        // without it has a null bundle here.
        Bundle bundle = getArguments();
        curriculumId = bundle.getString("curriculumId");
        lessonId = bundle.getString("lessonId");
        classId = bundle.getString("classId");
        // Pixel sizes for large (centre) and small podium frames, plus the gap between each frame
        // and its inner avatar; bindPodium uses all three.
        firstAvatarSize = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        secondAvatarSize = getResources().getDimensionPixelOffset(R.dimen.dp_49);
        avatarPadding = getResources().getDimensionPixelOffset(R.dimen.dp_8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The handler is created with the view and dropped in onDestroyView, so a delayed retry
        // lives no longer than the view.
        refreshHandler = new RefreshHandler(this);
        return inflater.inflate(R.layout.fragment_combo_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        listView = view.findViewById(R.id.combo_list_view);
        // Inflated against the ListView for layout params but not attached; addHeaderView attaches
        // it below.
        headerView = getLayoutInflater().inflate(R.layout.combo_list_header, listView, false);

        firstPlaceLayout = headerView.findViewById(R.id.praise_first_place_layout);
        secondPlaceLayout = headerView.findViewById(R.id.praise_second_place_layout);
        thirdPlaceLayout = headerView.findViewById(R.id.praise_third_place_layout);

        firstAvatarLayout = headerView.findViewById(R.id.praise_first_place_avatar_layout);
        secondAvatarLayout = headerView.findViewById(R.id.praise_second_place_avatar_layout);
        thirdAvatarLayout = headerView.findViewById(R.id.praise_third_place_avatar_layout);

        firstAvatarFrame = headerView.findViewById(R.id.praise_first_place_avatar_frame);
        secondAvatarFrame = headerView.findViewById(R.id.praise_second_place_avatar_frame);
        thirdAvatarFrame = headerView.findViewById(R.id.praise_third_place_avatar_frame);

        firstRankFrame = headerView.findViewById(R.id.praise_first_place_avatar_frame_rank);
        secondRankFrame = headerView.findViewById(R.id.praise_second_place_avatar_frame_rank);
        thirdRankFrame = headerView.findViewById(R.id.praise_third_place_avatar_frame_rank);

        firstAvatar = headerView.findViewById(R.id.praise_first_place_avatar);
        secondAvatar = headerView.findViewById(R.id.praise_second_place_avatar);
        thirdAvatar = headerView.findViewById(R.id.praise_third_place_avatar);
        firstNameView = headerView.findViewById(R.id.praise_first_place_name);
        secondNameView = headerView.findViewById(R.id.praise_second_place_name);
        thirdNameView = headerView.findViewById(R.id.praise_third_place_name);
        firstCrystalView = headerView.findViewById(R.id.combo_first_crystal_num_iv);
        secondCrystalView = headerView.findViewById(R.id.combo_second_crystal_num_iv);
        thirdCrystalView = headerView.findViewById(R.id.combo_third_crystal_num_iv);
        failedLayout = view.findViewById(R.id.praise_failed_layout);
        loadingProgress = view.findViewById(R.id.praise_progress_loading);
        emptyImageView = view.findViewById(R.id.praise_empty_image);
        meLayout = view.findViewById(R.id.combo_me_layout);
        meCrystalView = view.findViewById(R.id.combo_me_good_imageview);
        meRankView = view.findViewById(R.id.combo_me_rank_num_textview);
        meAvatarView = view.findViewById(R.id.combo_me_avatar_imageview);
        meNameView = view.findViewById(R.id.combo_me_name_textview);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.player_progress_anim);

        // The header has to be added before setAdapter so it becomes list position 0.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(scrollListener);
        // Podium slots start hidden; bindPodium makes each slot visible only when a student is
        // bound to it.
        firstPlaceLayout.setVisibility(View.GONE);
        secondPlaceLayout.setVisibility(View.GONE);
        thirdPlaceLayout.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        failedLayout.setOnClickListener(clickListener);
        meLayout.setOnClickListener(clickListener);
        rankAdapter = new ComboListAdapter(getActivity());
        listView.setAdapter(rankAdapter);
        // Cleared here because a recreated view should not reuse a position from an earlier result
        // before new data arrives.
        myRecord = null;
        myPosition = -1;
        showLoading();
        loadData();
    }

    /**
     * Requests the rank list for lessonId and classId; a success goes to showResult, error code 6
     * retries after 2000 ms, and any other error shows the failure layout.
     */
    private void loadData() {
        // Cancels any earlier request, so only the newest response updates the screen.
        HttpManager.unsubscribe(pendingRequest);
        LiveRoomComboListReq liveRoomComboListReq = new LiveRoomComboListReq(lessonId,classId);
        addRequest(pendingRequest = HttpManager.subscribeWith(
                HttpManager.getInstance().getBackupService().getApi().getStudentComboRank(liveRoomComboListReq),
                new BaseSubscriber<ComboListResult>() {
                    @Override
                    public void onSuccess(ComboListResult data) {
                        // Sorts with the students' own natural ordering; showResult and
                        // bindPodiumTop read entries by index and assume this order.
                        if (data != null && data.getStudents() != null && !data.getStudents().isEmpty()) {
                            Collections.sort(data.getStudents());
                        }
                        showResult(data);
                    }

                    @Override
                    public void onFailed(int errCode, String message, boolean showToast) {
                        // Code 6 does not show the failure screen; it schedules loadData again
                        // through the handler, and the loading state stays on screen.
                        if (errCode == 6) {
                            // 稍后重新请求
                            if (refreshHandler != null) {
                                refreshHandler.sendEmptyMessageDelayed(RefreshHandler.REQUEST_LOAD_DATA, 2000);
                            }
                        } else if (rankAdapter != null){
                            showFailed();
                        }
                    }
                }
        ));
    }


    /**
     * Schedules delayed reloads; it holds the fragment only through a WeakReference, so a pending
     * message does not keep the fragment reachable.
     */
    private static class RefreshHandler extends Handler {
        private static final int REQUEST_LOAD_DATA = 32;
        private WeakReference<ComboListFragment> fragmentRef;

        public RefreshHandler(ComboListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_LOAD_DATA:
                    // The fragment may already have been collected when a delayed message arrives;
                    // then the message is dropped.
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadData();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * After a result is bound, schedules a check of the "me" bar only when the last visible list
     * position is below myPosition, and only when a record for the logged-in student exists.
     */
    private void scrollToMe() {
        if (listView.getLastVisiblePosition() < myPosition) {
            // 若我的位置在没在scrollview中, 则显示到底部
            if (myRecord != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted task can run after the fragment is detached, so it checks for
                        // context and activity first.
                        if (!isDetached() && getContext() != null && getActivity() != null){
                            updateMeVisibility(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests again without showLoading, so the current content stays until the new result or
     * failure replaces it.
     */
    public void reload() {
        loadData();
    }

    /**
     * The three ids are stored under the same keys that onCreate reads back.
     */
    public static ComboListFragment newInstance(String curriculumId,
                                                String lessonId,String classId) {
        ComboListFragment fragment = new ComboListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("curriculumId", curriculumId);
        bundle.putString("lessonId", lessonId);
        bundle.putString("classId", classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a streak length to one of six frame images: 2–3 level1, 4–6 level2, 7–9 level3, 10–14
     * level4, 15–19 level5, and anything else, including 20 and above, level6. Example: 12 falls
     * in 10–14, giving level4. Podium slots are only bound for counts of at least 2.
     */
    private void setCrystalLevelImage(int num,ImageView iv){
        if(num>=2&&num<4){
            iv.setImageResource(R.drawable.correct_avatardco_level1);
        }else if(num>=4&&num<7){
            iv.setImageResource(R.drawable.correct_avatardco_level2);
        }else if(num>=7&&num<10){
            iv.setImageResource(R.drawable.correct_avatardco_level3);
        }else if(num>=10&&num<15){
            iv.setImageResource(R.drawable.correct_avatardco_level4);
        }else if(num>=15&&num<20){
            iv.setImageResource(R.drawable.correct_avatardco_level5);
        }else {
            iv.setImageResource(R.drawable.correct_avatardco_level6);
        }
    }

    /**
     * Fills the "me" bar from myRecord and does nothing when it is null; it does not change the
     * bar's visibility.
     */
    private void bindMe() {
        if (myRecord != null) {
            ImageLoader.withFragment(this)
                    .displayUrlResized(myRecord.getPortrait(), getResources().getDimensionPixelSize(R.dimen.dp_100),
                    meAvatarView, ImageLoader.avatarOptions);
            meNameView.setText(myRecord.getStudent_name());
            // A streak of 1 or less hides the combo label but keeps its space (INVISIBLE).
            if (myRecord.getContinue_true_num() > 1) {
                meCrystalView.setCombo(myRecord.getContinue_true_num(), myRecord.isNumOne());
            }else {
                meCrystalView.setVisibility(View.INVISIBLE);
            }
            // A rank of 0 is shown as a dash instead of a number.
            if (myRecord.getRank() != 0) {
                meRankView.setText(String.valueOf(myRecord.getRank()));
            } else {
                meRankView.setText("—");
            }
        }
    }

    /**
     * With animate, the enter and exit fade helpers are used; without it, hidden views become
     * INVISIBLE rather than GONE, so they keep their layout space.
     */
    private void setViewVisible(View view, boolean visible, boolean animate) {
        if (visible) {
            if (animate) {
                ViewAnimUtil.fadeInWithAnim(getContext(), view, R.anim.praise_me_enter);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (animate) {
                ViewAnimUtil.fadeOutWithAnim(getContext(), view, R.anim.praise_me_exit);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Compares list positions, where the logged-in row is at myPosition + 1 because of the header:
     * a last visible position above myPosition hides the bar, one below shows it.
     */
    private void updateMeVisibility(boolean animate) {
        int lastVisibleItem = listView.getLastVisiblePosition();
        if (lastVisibleItem > myPosition) {
            setViewVisible(meLayout, false, animate);
        } else if (lastVisibleItem == myPosition) {
            // For the equal case, the last attached child is checked to see whether it ends within
            // the list's height: fully shown hides the bar, cut off shows it.
            boolean isLastDataVisible = listView.getChildAt(listView.getChildCount() - 1)
                    .getBottom() <= listView.getHeight();
            if (isLastDataVisible) {
                setViewVisible(meLayout, false, animate);
            } else {
                setViewVisible(meLayout, true, animate);
            }
        } else {
            setViewVisible(meLayout, true, animate);
        }
    }

    /**
     * slot is not the place: 0 is the silver (second) slot, 1 the gold (centre) slot, 2
     * the bronze slot. The frame image and size follow student.getRank(), so tied ranks can show a
     * gold frame in the silver slot. Smaller avatars get top padding so they sit lower than the
     * gold one.
     */
    private void bindPodium(ComboListResult.Student student, int slot) {
        if (student == null) {
            return;
        }
        // Each case sets the frame size, then the inner avatar at that size minus avatarPadding.
        // Example: avatarSize 112 px and avatarPadding 16 px give a 96 px avatar with radius 48;
        // with integer division an odd side such as 97 also gives 48.
        switch (slot) {
            case 0:
                //银牌
                secondCrystalView.setCombo(student.getContinue_true_num(), student.isNumOne());
                secondNameView.setText(student.getStudent_name());
                // Only rank 1 keeps the large unpadded avatar in the silver slot; any other rank
                // gets the silver frame, the small size and top padding.
                if (student.getRank() != 1) {
                    secondAvatarLayout.setPadding(0, avatarPadding, 0, 0);
                    secondRankFrame.setImageResource(R.drawable.correct_rankinglist_2);
                    avatarSize = secondAvatarSize;
                } else {
                    secondRankFrame.setImageResource(R.drawable.correct_rankinglist_1);
                    avatarSize = firstAvatarSize;
                }
                ViewGroup.LayoutParams frameLayoutParams = secondAvatarFrame.getLayoutParams();
                frameLayoutParams.width = avatarSize;
                frameLayoutParams.height = avatarSize;
                secondAvatarFrame.setLayoutParams(frameLayoutParams);
                setCrystalLevelImage(student.getContinue_true_num(),secondAvatarFrame);
                ViewGroup.LayoutParams avatarLayoutParams = secondAvatar.getLayoutParams();
                // The inner avatar is smaller than its frame by avatarPadding, and the value
                // passed to setCornerRadius is half of that inner side.
                avatarLayoutParams.width = avatarSize - avatarPadding;
                avatarLayoutParams.height = avatarSize - avatarPadding;
                secondAvatar.setCornerRadius((avatarSize - avatarPadding) / 2);
                secondAvatar.setLayoutParams(avatarLayoutParams);
                ImageLoader.withFragment(this).displayUrlResized(
                        student.getPortrait(), getResources().getDimensionPixelSize(R.dimen.dp_100),
                        secondAvatar, ImageLoader.avatarOptions);
                secondPlaceLayout.setVisibility(View.VISIBLE);
                break;

            case 1:
                //金牌
                firstCrystalView.setCombo(student.getContinue_true_num(), student.isNumOne());
                firstNameView.setText(student.getStudent_name());
                // The centre slot is large with the gold frame for any rank except 2, which
                // shrinks it and adds padding.
                if (student.getRank() != 2) {
                    firstRankFrame.setImageResource(R.drawable.correct_rankinglist_1);
                    avatarSize = firstAvatarSize;
                } else {
                    firstAvatarLayout.setPadding(0, avatarPadding, 0, 0);
                    firstRankFrame.setImageResource(R.drawable.correct_rankinglist_2);
                    avatarSize = secondAvatarSize;
                }
                ViewGroup.LayoutParams frameLayoutParams1 = firstAvatarFrame.getLayoutParams();
                frameLayoutParams1.width = avatarSize;
                frameLayoutParams1.height = avatarSize;
                firstAvatarFrame.setLayoutParams(frameLayoutParams1);
                setCrystalLevelImage(student.getContinue_true_num(),firstAvatarFrame);
                ViewGroup.LayoutParams avatarLayoutParams1 = firstAvatar.getLayoutParams();
                avatarLayoutParams1.width = avatarSize - avatarPadding;
                avatarLayoutParams1.height = avatarSize - avatarPadding;
                firstAvatar.setCornerRadius((avatarSize - avatarPadding) / 2);
                firstAvatar.setLayoutParams(avatarLayoutParams1);
                ImageLoader.withFragment(this)
                        .displayUrlResized(student.getPortrait(), getResources().getDimensionPixelSize(R.dimen.dp_100),
                        firstAvatar, ImageLoader.avatarOptions);
                firstPlaceLayout.setVisibility(View.VISIBLE);
                break;

            case 2:
                //铜牌
                thirdCrystalView.setCombo(student.getContinue_true_num(), student.isNumOne());
                thirdNameView.setText(student.getStudent_name());

                // The bronze slot can show a gold or silver frame when ties give this student rank
                // 1 or 2; every rank except 1 is padded and small.
                int studentRank = student.getRank();
                switch (studentRank) {
                    case 1:
                        thirdRankFrame.setImageResource(R.drawable.correct_rankinglist_1);
                        avatarSize = firstAvatarSize;
                        break;
                    case 2:
                        thirdAvatarLayout.setPadding(0, avatarPadding, 0, 0);
                        thirdRankFrame.setImageResource(R.drawable.correct_rankinglist_2);
                        avatarSize = secondAvatarSize;
                        break;
                    default:
                        thirdAvatarLayout.setPadding(0, avatarPadding, 0, 0);
                        thirdRankFrame.setImageResource(R.drawable.correct_rankinglist_3);
                        avatarSize = secondAvatarSize;
                }
                ViewGroup.LayoutParams frameLayoutParams2 = thirdAvatarFrame.getLayoutParams();
                frameLayoutParams2.width = avatarSize;
                frameLayoutParams2.height = avatarSize;
                thirdAvatarFrame.setLayoutParams(frameLayoutParams2);
                setCrystalLevelImage(student.getContinue_true_num(),thirdAvatarFrame);
                ViewGroup.LayoutParams avatarLayoutParams2 = thirdAvatar.getLayoutParams();
                avatarLayoutParams2.width = avatarSize - avatarPadding;
                avatarLayoutParams2.height = avatarSize - avatarPadding;
                thirdAvatar.setCornerRadius((avatarSize - avatarPadding) / 2);
                thirdAvatar.setLayoutParams(avatarLayoutParams2);
                ImageLoader.withFragment(this)
                        .displayUrlResized(student.getPortrait(), getResources().getDimensionPixelSize(R.dimen.dp_100),
                        thirdAvatar,
                        ImageLoader.avatarOptions);
                thirdPlaceLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Expects a non-empty list whose first student has a streak of at least 2 (checked in
     * showResult); a later index goes on the podium only when its streak is at least 2. Example:
     * streaks 9, 5, 1 fill the gold and silver slots and set podiumCount to 2.
     */
    private void bindPodiumTop(ComboListResult data) {
        // The size check runs first so get(1) is never read on a one-student list.
        if (data.getStudents().size() == 1 || data.getStudents().get(1).getContinue_true_num() < 2) {
            bindPodium(data.getStudents().get(0), 1);
            podiumCount = 1;
        } else if (data.getStudents().size() == 2 || data.getStudents().get(2).getContinue_true_num() < 2) {
            bindPodium(data.getStudents().get(0), 1);
            bindPodium(data.getStudents().get(1), 0);
            podiumCount = 2;
        } else {
            // In every branch below, index 0 goes to the centre slot and index 1 to slot 0; the
            // bronze slot is filled afterwards.
            if (data.getStudents().get(0).getContinue_true_num() > data.getStudents().get(1).getContinue_true_num()) {
                bindPodium(data.getStudents().get(0), 1);
                bindPodium(data.getStudents().get(1), 0);
            } else {
                if (data.getStudents().get(1).getContinue_true_num() == data.getStudents().get(2).getContinue_true_num()) {
                    bindPodium(data.getStudents().get(0), 1);
                    bindPodium(data.getStudents().get(1), 0);
                } else {
                    bindPodium(data.getStudents().get(0), 1);
                    bindPodium(data.getStudents().get(1), 0);
                }
            }
            bindPodium(data.getStudents().get(2), 2);
            podiumCount = 3;
        }
    }

    /**
     * Stops the spinner and leaves only the tappable failure layout, which reloads when clicked.
     */
    private void showFailed() {
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
    }

    /**
     * The animation is cleared before it is started again, so repeated calls restart the spinner.
     */
    private void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.clearAnimation();
        loadingProgress.startAnimation(loadingAnimation);
        failedLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the loading and failure states, then shows either the empty image or the podium, list
     * and "me" data.
     */
    private void showResult(ComboListResult data) {
        loadingProgress.clearAnimation();
        loadingProgress.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        emptyImageView.setVisibility(View.GONE);


        // A null, empty, or sorted result whose first student has a streak below 2 counts as
        // empty, so no podium or list is shown.
        if(data==null||data.getStudents()==null||data.getStudents().isEmpty()||data.getStudents().get(0).getContinue_true_num()<2){
            firstPlaceLayout.setVisibility(View.GONE);
            secondPlaceLayout.setVisibility(View.GONE);
            thirdPlaceLayout.setVisibility(View.GONE);
            meLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.VISIBLE);
            // The empty placeholder is loaded through the image loader with resource disk caching.
            ImageOptions imageOptions = new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
            ImageLoader.withFragment(this).displayResource(R.drawable.praise_empty_lesson, emptyImageView, imageOptions);
        }else {
            listView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the header's layout stable; slots not filled by bindPodiumTop stay
            // blank but keep their space.
            firstPlaceLayout.setVisibility(View.INVISIBLE);
            secondPlaceLayout.setVisibility(View.INVISIBLE);
            thirdPlaceLayout.setVisibility(View.INVISIBLE);
            // Must run before the loop because it sets podiumCount, which decides where the list
            // starts.
            bindPodiumTop(data);
            // Reset so entries and the user's position from an earlier load don't carry over.
            rankedStudents.clear();
            myRecord = null;
            myPosition = -1;
            // Entries past the podium go to the list in order; the login id is compared against
            // every entry, case-insensitively, and a later match replaces an earlier one.
            for (int i = 0; i < data.getStudents().size(); i++) {
                if (i > podiumCount-1) {
                    //金牌,银牌,铜牌之外的都显示在底部列表
                    rankedStudents.add(data.getStudents().get(i));
                }
                String currStudentId = data.getStudents().get(i).getStudent_id();
                String myStudentId = AccountManager.getInstance().getLoginStudentId();

                if (currStudentId.equalsIgnoreCase(myStudentId)){
                    // Converts the result index to a list-data index. Example: podiumCount 3 and a
                    // match at i = 5 give myPosition 2, the third list row; a match at i = 1 gives
                    // -2.
                    myPosition = i - podiumCount;
                    // build my own record
                    myRecord = data.getStudents().get(myPosition + podiumCount);
                }
            }
            // The adapter gets the same rankedStudents list each time.
            rankAdapter.setData(rankedStudents);
            bindMe();
            // Binding runs before the visibility check so the bar already shows this student's
            // data when it appears.
            scrollToMe();
        }
    }

    /**
     * Teardown order matters: cancel pending retries and null the handler, cancel the request,
     * then null the adapter, so late callbacks find nulls and skip UI work.
     */
    @Override
    public void onDestroyView() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(RefreshHandler.REQUEST_LOAD_DATA);
        }
        refreshHandler = null;
        HttpManager.unsubscribe(pendingRequest);
        if (listView != null) {
            // Nulling the adapter field is what the onFailed check looks at to tell that the view
            // is gone.
            rankAdapter = null;
            listView.setAdapter(null);
        }
        if (loadingProgress != null) {
            loadingProgress.clearAnimation();
            loadingProgress.setVisibility(View.GONE);
        }
        if (emptyImageView != null) {
            emptyImageView.setImageDrawable(null);
        }
        super.onDestroyView();
    }
}
