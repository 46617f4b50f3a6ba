/*
 * Shows a side panel listing the lessons of one curriculum for on-demand playback, switching
 * between a spinner, a retry layout and the list. The host sets the curriculum id and offline
 * mode, then calls loadLesson with the lesson to select. loadLessonList reads downloaded lessons
 * from Realm when offline or without a network, and otherwise requests the playback list over
 * HTTP. Both paths fill one adapter, created lazily, that keeps the selected lesson. The result,
 * or a failure, is reported back to the hosting DemandActivity, and touching the strip beside the
 * list asks that activity to hide the panel.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.domain.common.LiveTeacher;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.response.LessonDetailListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ScrollUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Iterator;

public class DemandLessonListView extends FrameLayout {

    private View leftTouchView;
    private View rightContentLayout;
    private View failedLayout;
    private ProgressBar progressBar;
    private ListView listView;
    private Animation loadingAnimation;
    private DemandLessonListAdapter lessonAdapter;
    /**
     * Handle of the latest online playback-list request; it is replaced on each online load and
     * set to null by cancelRequest.
     */
    private BaseSubscriber requestHandle;
    private String lessonId;
    private String curriculumId;
    /**
     * Pixel width given to the list column, fixed once in initView.
     */
    private int listWidth;
    /**
     * When true, lessons come only from the local download store, even if a network is available.
     */
    private boolean offlineMode;

    public DemandLessonListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DemandLessonListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_demand_lesson_list, this, true);
        leftTouchView = rootView.findViewById(R.id.left_touch_view);
        rightContentLayout = rootView.findViewById(R.id.right_content_layout);
        failedLayout = rootView.findViewById(R.id.failed_layout);
        progressBar = rootView.findViewById(R.id.progress_loading);
        listView = rootView.findViewById(R.id.listview);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.player_progress_anim);
        // The list column takes 39% of the screen width, truncated to whole pixels: a 1920 px
        // screen gives 748.8, stored as 748.
        listWidth = (int) (DisplayUtils.getScreenWidth(getContext())*0.39f);
        rightContentLayout.getLayoutParams().width = listWidth;

        // retryClickListener is a field initializer, so it has already run and is non-null when
        // the constructor reaches initView.
        failedLayout.setOnClickListener(retryClickListener);

        leftTouchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the hide, so one gesture closes the panel once rather
                // than on every move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Context context = DemandLessonListView.this.getContext();
                    if (context != null && context instanceof DemandActivity) {
                        ((DemandActivity) context).hideLessonListView(true);
                    }
                }
                // Returning true consumes every touch on the strip, so nothing underneath it
                // receives the gesture while the panel is open.
                return true;
            }
        });
    }

    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the failure layout is wired to this listener; the check keeps any other view
            // from starting a reload.
            if (v == failedLayout) {
                showLoadingState();
                loadLessonList();
            }
        }
    };

    /**
     * Builds the lesson list from local or remote data and pushes it into the adapter. Creating
     * the adapter selects the field lessonId, while later loads keep whichever lesson the adapter
     * already has selected.
     */
    private void loadLessonList() {
        // The local store is used when offline mode is set or no network is available; otherwise
        // the HTTP branch runs.
        if(offlineMode || !NetworkUtils.isNetworkAvailable(getContext())){
            Realm realm = RealmManager.getInstance().getRealm();
            ArrayList<LessonDetail> list = new ArrayList<>();
            if (realm != null) {
                // Picks this curriculum's lessons whose state is 1, in ascending lessonIndex
                // order, so the list shows lessons in course order.
                RealmResults<LessonRealm> lessonRealmList = realm.where(LessonRealm.class)
                        .equalTo("curriculumId", curriculumId)
                        .equalTo("state", 1)
                        .findAll()
                        .sort("lessonIndex", Sort.ASCENDING);
                for (LessonRealm lessonRealm : lessonRealmList) {
                    LessonDetail lessonDetail = new LessonDetail();
                    lessonDetail.setDownloaded(true);
                    lessonDetail.setLessonId(lessonRealm.getLessonId());
                    lessonDetail.setLessonNum(lessonRealm.getLessonIndex());
                    lessonDetail.setLessonTitle(lessonRealm.getLessonName());
                    // The local record holds only a teacher name, so the teacher id is left empty.
                    lessonDetail.setLiveTeacher(new LiveTeacher("", lessonRealm.getTeacherName()));
                    list.add(lessonDetail);
                }
            }
            if (lessonAdapter == null) {
                lessonAdapter = new DemandLessonListAdapter(getContext());
                lessonAdapter.setLessonsAndSelection(list, lessonId);
                listView.setAdapter(lessonAdapter);
            } else {
                lessonAdapter.setLessonsAndSelection(list, lessonAdapter.getSelectedLessonId());
                lessonAdapter.notifyDataSetChanged();
            }
            // The offline path always shows the list, even when it is empty or the Realm instance
            // was null.
            showListState();
            Context context = getContext();
            if (context != null) {
                DemandActivity activity = (DemandActivity) context;
                // No selected lesson, for example when the chosen lesson was not downloaded, is
                // reported as a failure with the current selection id.
                if(lessonAdapter.getSelectedLesson() != null){
                    activity.UpdateLessonListSuccess(lessonAdapter.getSelectedLesson(), lessonAdapter.getLessons());
                }else{
                    activity.loadLessonListFailed(lessonAdapter == null ? lessonId : lessonAdapter.getSelectedLessonId());
                }

            }
        } else {
            if(NetworkUtils.isNetworkAvailable(getContext())){
                // The earlier request is unsubscribed before requestHandle is replaced, so only
                // the latest request stays referenced.
                HttpManager.unsubscribe(requestHandle);
                requestHandle = HttpManager.subscribeWith(HttpManager.getInstance()
                        .getMainService()
                        .getCurriculumApi()
                        .getPlaybackList(curriculumId), new BaseSubscriber<LessonDetailListResp>() {
                    @Override
                    public void onSuccess(LessonDetailListResp lessonDetailListResponse) {
                        ArrayList<LessonDetail> list = new ArrayList<>();
                        for (LessonDetail lessonDetail : lessonDetailListResponse.getLessonDetailList()) {
                            // Only lessons with at least one playable URL (high, super or
                            // standard) are kept; null entries are dropped.
                            if (lessonDetail != null && (lessonDetail.hasHighUrl() || lessonDetail.hasSuperUrl() || lessonDetail.hasStandardUrl())) {
                                // A user who is not logged in gets at most the one lesson matching
                                // lessonId, so the list holds zero or one entries.
                                if(!AccountManager.getInstance().hasUserLogined()){
                                    if(lessonId.equals(lessonDetail.getLessonId())){
                                        list.add(lessonDetail);
                                    }
                                }else{
                                    list.add(lessonDetail);
                                }
                            }
                        }

                        if (lessonAdapter == null) {
                            lessonAdapter = new DemandLessonListAdapter(getContext());
                            lessonAdapter.setLessonsAndSelection(list, lessonId);
                            listView.setAdapter(lessonAdapter);
                            // The list is switched into view only when the adapter is first
                            // created; later successes just refresh the data of the list already
                            // shown.
                            showListState();
                        } else {
                            lessonAdapter.setLessonsAndSelection(list, lessonAdapter.getSelectedLessonId());
                            lessonAdapter.notifyDataSetChanged();
                        }
                        Context context = getContext();
                        if (context != null) {
                            DemandActivity activity = (DemandActivity) context;
                            if(lessonAdapter.getSelectedLesson() != null){
                                activity.UpdateLessonListSuccess(lessonAdapter.getSelectedLesson(), lessonAdapter.getLessons());
                            }else{
                                activity.loadLessonListFailed(lessonAdapter == null ? lessonId : lessonAdapter.getSelectedLessonId());
                            }

                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage, boolean unNetWork) {
                        // The failure layout is shown only if nothing has ever loaded, so a failed
                        // refresh leaves the earlier list on screen.
                        if (lessonAdapter == null) {
                            showFailedState();
                        }
                        Context context = getContext();
                        if (context != null) {
                            DemandActivity activity = (DemandActivity) context;
                            activity.loadLessonListFailed(lessonAdapter == null ? lessonId : lessonAdapter.getSelectedLessonId());
                        }
                    }
                });
            }
        }
    }

    private void showFailedState() {
        failedLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        hideLoading();
    }

    private void showLoadingState() {
        failedLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.clearAnimation();
        progressBar.startAnimation(loadingAnimation);
    }

    private void showListState() {
        failedLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    /**
     * Drops the current request handle so a later load starts fresh.
     */
    public void cancelRequest() {
        HttpManager.unsubscribe(requestHandle);
        requestHandle = null;
    }

    /**
     * Changes the selection within the lessons already loaded; with no adapter yet it only stores
     * the id for the first load.
     */
    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
        if (lessonAdapter != null) {
            lessonAdapter.setLessonsAndSelection(lessonAdapter.getLessons(), lessonId);
            lessonAdapter.notifyDataSetChanged();
        }
    }

    public int getListWidth() {
        return listWidth;
    }

    public void hideLoading() {
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Searches the loaded lessons for lessonId and scrolls to its position; with an empty id, no
     * adapter or no match it does nothing.
     */
    public void scrollToLesson() {
        if (!TextUtils.isEmpty(lessonId) && lessonAdapter != null) {

            for (LessonDetail lessonDetail : lessonAdapter.getLessons()) {
                if (lessonDetail.getLessonId().equals(lessonId)) {
                    int index = lessonAdapter.getLessons().indexOf(lessonDetail);
                    ScrollUtils.scrollListView(listView, index);
                    return;
                }
            }
        }
    }

    public void setCurriculumId(String curriculumId){
        this.curriculumId = curriculumId;
    }

    public void setOfflineMode(boolean offlineMode){
        this.offlineMode = offlineMode;
    }

    /**
     * Shows the spinner only before the first load, so a reload keeps the current list visible
     * until new data arrives.
     */
    public void loadLesson(String lessonId) {
        this.lessonId = lessonId;
        if(lessonAdapter == null){
            showLoadingState();
        }
        loadLessonList();
    }
}
