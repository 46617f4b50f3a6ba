/*
 * Shows finished offline lessons from Realm (state 1), grouped into one row per curriculum, above
 * a panel that reports lessons still downloading. fetchData rebuilds the list and then calls
 * refreshDownloadingPanel, which picks one unfinished lesson and keeps a copy in
 * downloadingLesson. Two RxBus subscriptions keep that panel current. A state-1 event triggers a
 * full reload, other state events re-read the shown lesson, and progress events update its speed
 * and bar. The title-bar button toggles an edit mode whose bottom bar selects rows and passes
 * their curriculum ids to delete, which asks M3u8DownloadManager to remove the finished lessons.
 */
package com.syvatro.live.control.download.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.realm.DownLoadCurriculum;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.download.adapter.DownloadedCurriculumAdapter;
import com.syvatro.live.swipe.SwipeCallback;
import com.syvatro.live.holder.DownloadProgressEvent;
import com.syvatro.live.holder.DownloadStateEvent;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.FileUtil;
import com.evdeto.wx.R;

import rx.Subscription;
import rx.functions.Action1;

import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadedCurriculumAty extends BaseTitleBarActivity {

    private RecyclerView recyclerView;
    private DownloadedCurriculumAdapter curriculumAdapter;
    private SwipeCallback itemTouchCallback;
    private View downloadingLayout;
    private ImageView downloadingStatusIcon;
    private TextView downloadingCountText, downloadingLessonText, downloadingSpeedText;
    private ProgressBar downloadingProgressBar;
    private TextView bottomLeftText, bottomRightText;
    private View bottomLayout;
    private View bottomRightLayout;
    private TextView manageButton;
    /**
     * Copy of the lesson shown in the downloading panel. While it is null, every progress event is
     * dropped and only state-1 events have any effect.
     */
    private LessonRealm downloadingLesson;
    /**
     * Both bus subscriptions are opened in subscribeEvents and cancelled in releaseResources.
     */
    private Subscription speedSubscription;
    private Subscription downloadStatusSubscription;
    // States of lessons that are not yet finished downloading
    private Integer[] downloadStates = new Integer[]{2, 3, 4, 5, 7, 6, 8};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_curriculm);
        setTitle("离线课程");
        recyclerView = findViewById(R.id.video_download_rv);
        bottomLayout = findViewById(R.id.downloaded_curriculm_bottom);
        downloadingLayout = findViewById(R.id.video_downloading_cl);
        downloadingStatusIcon = findViewById(R.id.video_downloading_status_iv);
        downloadingCountText = findViewById(R.id.video_downloading_count_tv);
        downloadingLessonText = findViewById(R.id.video_downloading_lesson_tv);
        downloadingSpeedText = findViewById(R.id.video_downloading_status2_tv);
        downloadingProgressBar = findViewById(R.id.video_downloading_lesson_pb);
        bottomLeftText = findViewById(R.id.bottom_left_tv);
        bottomRightText = findViewById(R.id.bottom_right_tv);
        bottomRightLayout = findViewById(R.id.bottom_right_cl);
        bottomLayout.setVisibility(View.GONE);
        manageButton = getTitleBar().getRightText();
        manageButton.setText("管理");
        manageButton.setOnClickListener(clickListener);
        bottomLeftText.setOnClickListener(clickListener);
        bottomRightLayout.setOnClickListener(clickListener);
        curriculumAdapter = new DownloadedCurriculumAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(curriculumAdapter);
        // The swipe callback is attached through ItemTouchHelper with swiping disabled at first.
        // The adapter is handed the same callback instance.
        itemTouchCallback = new SwipeCallback(curriculumAdapter,
                getResources().getDimensionPixelSize(R.dimen.dp_54));
        itemTouchCallback.setSwipeEnabled(false);
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);
        curriculumAdapter.setSwipeCallback(itemTouchCallback);

        curriculumAdapter.setSwipeLocked(false);
        // Any scroll state change makes the adapter close a row left open by a swipe.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                curriculumAdapter.closeOpenItem(recyclerView);
            }
        });

        // Tapping the panel opens DownloadingVideoAty with a null second argument.
        downloadingLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DownloadingVideoAty.start(DownloadedCurriculumAty.this, null);
            }
        });
        // initBottom sets the left bottom text's tag, which the click listener casts to int. It
        // must therefore run before that text can be clicked.
        subscribeEvents();
        initBottom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list and panel are rebuilt from Realm on every resume, not only when the activity is
        // created.
        fetchData();
        ActivityStack.getInstance().getActivities().size();
        Log.e(getClass().getSimpleName(), "onResume: " + ActivityStack.getInstance().getActivities().size());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Cancelling both subscriptions stops bus callbacks from writing to this activity's views
        // once its resources are released.
        if (speedSubscription != null) speedSubscription.unsubscribe();
        if (downloadStatusSubscription != null) downloadStatusSubscription.unsubscribe();
    }

    private void refreshDownloadingPanel() {
        // Unfinished lessons, sorted by state and then by startTime, both ascending.
        RealmResults<LessonRealm> lessons = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                .in("state", downloadStates)
                .findAllSorted("state", Sort.ASCENDING, "startTime",
                        Sort.ASCENDING);
        // The count shows every unfinished lesson, while the panel shows just one, chosen by
        // priority: state 2 first, then any of 5, 7, 6 or 8, then 4, then 3. The first match of
        // each query wins.
        if (lessons.size() > 0) {
            downloadingCountText.setText(String.valueOf(lessons.size()));
            LessonRealm lesson = lessons.where().equalTo("state", 2).findFirst();
            if (lesson != null) {
                showDownloadingLesson(lesson);
                return;
            }
            lesson = lessons.where().in("state", new Integer[]{5, 7, 6, 8}).findFirst();
            if (lesson != null) {
                showDownloadingLesson(lesson);
                return;
            }
            lesson = lessons.where().equalTo("state", 4).findFirst();
            if (lesson != null) {
                showDownloadingLesson(lesson);
                return;
            }
            lesson = lessons.where().equalTo("state", 3).findFirst();
            if (lesson != null) {
                showDownloadingLesson(lesson);
                return;
            }
            downloadingLayout.setVisibility(View.GONE);
        } else {
            downloadingLayout.setVisibility(View.GONE);
        }
    }

    private void showDownloadingLesson(LessonRealm lesson) {
        downloadingLayout.setVisibility(View.VISIBLE);
        // The stored copy is what later state and progress events match by lessonId.
        downloadingLesson = lesson.copy();
        downloadingLessonText.setText(downloadingLesson.getLessonName());
        // Progress is the bytes on disk at downloadPath divided by the expected fileSize, as a
        // percent truncated to int. For example, 30 MB written of 120 MB gives 0.25 × 100 = 25.
        int progress = (int) ((float) FileUtil.getFileSize(new File(downloadingLesson.getDownloadPath())
        ) / downloadingLesson.getFileSize() * 100);
        downloadingProgressBar.setProgress(progress);
        updateDownloadingStatus(downloadingLesson);
    }

    private void subscribeEvents() {
        downloadStatusSubscription = RxBus.getInstance().observe(DownloadStateEvent.class).subscribe(new Action1<DownloadStateEvent>() {
            @Override
            public void call(DownloadStateEvent statusEvent) {
                // State 1 is the state fetchData lists, so the whole list and the panel are
                // rebuilt.
                if (statusEvent.getState() == 1) {
                    fetchData();
                } else {
                    // Any other state matters only for the lesson on the panel, which is re-read
                    // from Realm so its status matches the stored row. If the row is gone, the
                    // field is cleared and later progress events for it are dropped.
                    if (downloadingLesson != null && downloadingLesson.getLessonId().equals(statusEvent.getLessonId())) {
                        LessonRealm realmLesson = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                                .equalTo("lessonId", statusEvent.getLessonId()).findFirst();
                        if (realmLesson != null) {
                            downloadingLesson = realmLesson.copy();
                            updateDownloadingStatus(downloadingLesson);
                        } else {
                            downloadingLesson = null;
                        }
                    }
                }
            }
        });
        speedSubscription = RxBus.getInstance().observe(DownloadProgressEvent.class).subscribe(new Action1<DownloadProgressEvent>() {
            @Override
            public void call(DownloadProgressEvent progressEvent) {
                // Events for any lesson other than the one on the panel are ignored.
                if (downloadingLesson == null || !downloadingLesson.getLessonId().equals(progressEvent.getLessonId())) {
                    return;
                }
                long speed = progressEvent.getSpeed();
                // Speed is taken as KB/s. Above 1024 it is divided by 1024 and printed with two
                // decimals, so 2048 gives "2.00MB/s", while exactly 1024 stays "1024KB/s".
                if (speed > 1024) {
                    downloadingSpeedText.setText(String.format(Locale.US, "%.2fMB/s", speed / 1024.0f));
                } else {
                    downloadingSpeedText.setText(String.format(Locale.US, "%dKB/s", speed));
                }
                // Same percentage as in showDownloadingLesson, recomputed from the file on disk at
                // each event rather than taken from the event.
                int progress = (int) ((float) FileUtil.getFileSize(new File(downloadingLesson.getDownloadPath())
                ) / downloadingLesson.getFileSize() * 100);
                downloadingProgressBar.setProgress(progress);
            }
        });
    }

    private void updateDownloadingStatus(LessonRealm lesson) {
        // States 2 and 3 show the stored speed with a green bar, clearing both icon flags so an
        // earlier paused or failed look does not linger. State 4 selects the icon and shows the
        // paused text. Any other state hovers the icon, shows the failure text and switches to a
        // gray bar.
        if (lesson.getState() == 2 || lesson.getState() == 3) {
            downloadingStatusIcon.setSelected(false);
            downloadingStatusIcon.setHovered(false);
            long speed = lesson.getSpeed();
            if (speed > 1024) {
                downloadingSpeedText.setText(String.format(Locale.US, "%.2fMB/s", speed / 1024.0f));
            } else {
                downloadingSpeedText.setText(String.format(Locale.US, "%dKB/s", speed));
            }
            downloadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_green_corner_dp1));
        } else if (lesson.getState() == 4) {
            downloadingStatusIcon.setHovered(false);
            downloadingStatusIcon.setSelected(true);
            downloadingSpeedText.setText("已暂停");
            downloadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_green_corner_dp1));
        } else {
            downloadingStatusIcon.setHovered(true);
            downloadingSpeedText.setText("下载失败");
            downloadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_gray_corner_dp1));
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadedCurriculumAty.class));
    }

    /**
     * Only state-1 lessons are read, sorted by curriculumId and then lessonIndex, so each
     * curriculum's lessons arrive as one consecutive run.
     */
    private void fetchData() {
        RealmResults<LessonRealm> lessons = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                .equalTo("state", 1)
                .findAll()
                .sort("curriculumId", Sort.ASCENDING, "lessonIndex", Sort.ASCENDING);

        String curriculumId = "";
        Map<String, String> lessonNameMap = new HashMap<>();
        List<SelectParamBean<DownLoadCurriculum>> selectBeans = new ArrayList<>();
        List<DownLoadCurriculum> downLoadCurricula = new ArrayList<>();
        // Each run becomes one DownLoadCurriculum, seeded by its first lesson. Later lessons add
        // to lessonCount and fileSize, keep the latest endTime, and fill curriculumName or
        // subjectName only while they are still empty. For example, lessons of size 100, 150 and
        // 50 give lessonCount 3 and fileSize 300.
        for (LessonRealm item : lessons) {
            if (!curriculumId.equals(item.getCurriculumId())) {
                curriculumId = item.getCurriculumId();
                DownLoadCurriculum downLoadCurriculum = new DownLoadCurriculum();
                downLoadCurriculum.setCurriculumId(item.getCurriculumId());
                downLoadCurriculum.setCurriculumName(item.getCurriculumName());
                downLoadCurriculum.setFileSize(item.getFileSize());
                downLoadCurriculum.setSubjectName(item.getSubjectName());
                downLoadCurriculum.setLessonCount(1);
                downLoadCurriculum.setEndTime(item.getEndTime());
                downLoadCurricula.add(downLoadCurriculum);
                // Only the first lesson of each curriculum, lowest lessonIndex, supplies the
                // fallback name.
                lessonNameMap.put(curriculumId, item.getLessonName());
            } else {
                DownLoadCurriculum downLoadCurriculum = downLoadCurricula.get(downLoadCurricula.size() - 1);
                if (TextUtils.isEmpty(downLoadCurriculum.getCurriculumName()) && !TextUtils.isEmpty(item.getCurriculumName())) {
                    downLoadCurriculum.setCurriculumName(item.getCurriculumName());
                }
                if (TextUtils.isEmpty(downLoadCurriculum.getSubjectName()) && !TextUtils.isEmpty(item.getSubjectName())) {
                    downLoadCurriculum.setSubjectName(item.getSubjectName());
                }

                if (downLoadCurriculum.getEndTime() < item.getEndTime()){
                    downLoadCurriculum.setEndTime(item.getEndTime());
                }
                downLoadCurriculum.setLessonCount(downLoadCurriculum.getLessonCount() + 1);
                downLoadCurriculum.setFileSize(downLoadCurriculum.getFileSize() + item.getFileSize());
            }
        }
        // A curriculum still without a name takes its first lesson's name, with 等 appended when it
        // has more than one lesson. Three lessons led by "Intro" give "Intro等".
        for (DownLoadCurriculum downLoadCurriculum : downLoadCurricula) {
            if (TextUtils.isEmpty(downLoadCurriculum.getCurriculumName())) {
                String lessonName = "";
                if (downLoadCurriculum.getLessonCount() > 1) {
                    lessonName = lessonNameMap.get(downLoadCurriculum.getCurriculumId()) + "等";
                } else {
                    lessonName = lessonNameMap.get(downLoadCurriculum.getCurriculumId());
                }
                downLoadCurriculum.setCurriculumName(lessonName);
            }
        }
        // Display order comes from DownLoadCurriculum's own ordering, replacing the id order used
        // only for grouping.
        Collections.sort(downLoadCurricula);

        for (DownLoadCurriculum downLoadCurriculum : downLoadCurricula) {
            SelectParamBean<DownLoadCurriculum> selectBean = new SelectParamBean<>();
            selectBean.setEntity(downLoadCurriculum);
            selectBeans.add(selectBean);
        }

        // Items are replaced wholesale. The panel is refreshed before itemCountChaged because
        // updateEmptyView, reached from it, checks the panel's visibility.
        curriculumAdapter.clearItems();
        curriculumAdapter.addItems(selectBeans);
        refreshDownloadingPanel();
        itemCountChaged(curriculumAdapter.getDataCount());
    }

    private void updateEmptyView() {
        // The empty view appears only when there are no finished curricula and the panel is also
        // hidden. Swiping is turned off with it.
        if (curriculumAdapter.getDataCount() == 0&&downloadingLayout.getVisibility()==View.GONE) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_downloaded, null);
            TextView emptyText2 = emptyView.findViewById(R.id.empty_download_tip2_tv);
            TextView emptyText1 = emptyView.findViewById(R.id.empty_download_tip1_tv);
            emptyText1.setText(R.string.video_downloading_empty);
            emptyText2.setText(Html.fromHtml(getResources().getString(R.string.downloaded_empty)));
            curriculumAdapter.showCustomEmptyView(emptyView);
            itemTouchCallback.setSwipeEnabled(false);
        }
    }

    /**
     * One debounced listener serves the manage button, the select-all text and the delete area,
     * dispatched by view identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(200L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == bottomRightLayout) {
                showDeleteDialog(null);
            } else if (v == bottomLeftText) {
                // The tag holds the string resource id last set by initBottom or
                // selectedCountChanged, and decides between selecting everything and clearing the
                // selection.
                int tag = (int) v.getTag();
                if (tag == R.string.select_all) {
                    selectAll();
                } else {
                    cancelSelectAll();
                }
            } else if (manageButton == v) {
                updateEditStatus(!manageButton.isSelected());
            }

        }
    };

    /**
     * Entering edit mode locks swiping, shows the bottom bar, pads the list by the bar's height,
     * clears any selection and resets the bottom controls. Leaving only hides the bar and removes
     * the padding.
     */
    public void updateEditStatus(boolean isEdit) {
        curriculumAdapter.setSwipeLocked(isEdit);
        curriculumAdapter.notifyDataSetChanged();
        manageButton.setSelected(isEdit);
        manageButton.setText(isEdit ? "完成" : "管理");
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        recyclerView.setPadding(0, 0, 0, isEdit ? bottomLayout.getHeight() : 0);
        if (isEdit) {
            curriculumAdapter.clearSelection();
            initBottom();
        }
    }

    public void selectAll() {
        curriculumAdapter.selectAll();
        curriculumAdapter.notifyDataSetChanged();
        // Passing 1 is what switches the left text to cancel-all. The delete label counts the
        // selected items itself and does not use this argument.
        selectedCountChanged(1);
    }

    public void cancelSelectAll() {
        curriculumAdapter.clearSelection();
        curriculumAdapter.notifyDataSetChanged();
        selectedCountChanged(0);
    }

    public void initBottom() {
        // Resets to the idle bottom bar: select-all label and tag, and delete disabled with the
        // pale color.
        bottomLeftText.setText(R.string.select_all);
        bottomLeftText.setTag(R.string.select_all);

        bottomRightLayout.setEnabled(false);
        bottomRightText.setTextColor(getResources().getColor(R.color.color_FFC8C1));
        bottomRightText.setText("删除");
    }

    /**
     * The manage button is shown only when at least one row exists. At zero, edit mode is fully
     * undone and the empty view is considered.
     */
    public void itemCountChaged(int itemCount) {
        manageButton.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
        if (itemCount == 0) {
            curriculumAdapter.setSwipeLocked(false);
            curriculumAdapter.clearSelection();
            bottomLayout.setVisibility(View.GONE);
            manageButton.setSelected(false);
            manageButton.setText("管理");
            recyclerView.setPadding(0, 0, 0, 0);
            initBottom();
            updateEmptyView();
        }
    }

    /**
     * Three cases: 1 switches the left text to cancel-all, and any other value restores
     * select-all. 0 disables delete with the pale color. Any nonzero value enables delete and
     * labels it with the count of items the adapter marks selected, e.g. "删除（3）".
     */
    public void selectedCountChanged(int selectedCount) {
        if (selectedCount == 1) {
            bottomLeftText.setText(R.string.select_all_cancel);
            bottomLeftText.setTag(R.string.select_all_cancel);
        } else {
            bottomLeftText.setText(R.string.select_all);
            bottomLeftText.setTag(R.string.select_all);
        }
        if (selectedCount == 0) {
            bottomRightLayout.setEnabled(false);
            bottomRightText.setTextColor(getResources().getColor(R.color.color_FFC8C1));
            bottomRightText.setText("删除");
        } else {
            bottomRightLayout.setEnabled(true);
            bottomRightText.setTextColor(getResources().getColor(R.color.color_FD7663));
            List<SelectParamBean<DownLoadCurriculum>> list = curriculumAdapter.getItems();
            int count = 0;
            for (SelectParamBean<DownLoadCurriculum> item : list) {
                if (item.isSeleted()) {
                    count++;
                }
            }
            bottomRightText.setText("删除（" + count + "）");
        }

    }

    /**
     * The ids are curriculum ids. Every state-1 lesson of those curricula is gathered and passed
     * to deleteAll in one call, which is skipped when nothing matches.
     */
    public void delete(List<String> ids) {
        RealmResults<LessonRealm> lessons = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                .in("curriculumId", ids.toArray(new String[]{}))
                .equalTo("state", 1)
                .findAll();
        List<String> lessonIds = new ArrayList<>();
        for (LessonRealm lesson : lessons) {
            lessonIds.add(lesson.getLessonId());
        }
        if (lessonIds.size() > 0){
            M3u8DownloadManager.getInstance().deleteAll(lessonIds);
        }
        updateEmptyView();
    }

    public void showDeleteDialog(String lessonId) {
        new CommonDialog.Builder(this).setTitle("删除离线课程")
                .setMessage("确定删除已下载的离线课程吗？")
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The selection is read before itemCountChaged, because that call clears
                        // the selection when the count is zero.
                        List<SelectParamBean<DownLoadCurriculum>> selectBeans = curriculumAdapter.getSelectedItems();
                        curriculumAdapter.notifyDataSetChanged();
                        itemCountChaged(curriculumAdapter.getDataCount());
                        // Each selected row contributes its curriculum id, so a whole curriculum
                        // is deleted, never a single lesson.
                        List<String> ids = new ArrayList<>();
                        for (SelectParamBean<DownLoadCurriculum> selectBean : selectBeans) {
                            ids.add(selectBean.getEntity().getCurriculumId());
                        }
                        delete(ids);
                        // After the deletion request, the bottom bar returns to select-all with
                        // delete disabled.
                        initBottom();
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
