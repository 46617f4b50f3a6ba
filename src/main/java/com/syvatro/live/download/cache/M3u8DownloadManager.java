/*
 * Coordinates M3U8 lesson downloads on the Android main thread, keeping at most three tasks
 * running and storing each lesson's state and speed in Realm. Public calls and task callbacks
 * update runningTasks and park paused or errored tasks in cache for reuse. They then write the new
 * state to the LessonRealm record and post DownloadStateEvent or EntryMap events on RxBus.
 * Whenever a slot frees, startPendingTasks promotes waiting lessons (state 3) in startTime order.
 * Network-error reports are held for five seconds so a StateMarker event can resume them, while a
 * TimerMarker event pauses every downloading or waiting lesson.
 */
package com.syvatro.live.download.cache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvatro.live.holder.DownloadStateEvent;
import com.syvatro.live.holder.EntryMap;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.control.msg.push.PushNotificationHandler;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.FileUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.LazyValue;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class M3u8DownloadManager implements DownloadController {

    public static boolean debug;

    /**
     * Holds the single manager, which createValue builds; the constructor is private, so
     * getInstance is the only way to reach it.
     */
    private static LazyValue<M3u8DownloadManager> instanceHolder = new LazyValue<M3u8DownloadManager>() {
        @Override
        protected M3u8DownloadManager createValue() {
            return new M3u8DownloadManager();
        }
    };

    /**
     * Paused or errored tasks by lesson id, so that startDownload can resume one instead of
     * building a new task; entries are dropped on completion, failure, delete and stopAll.
     */
    private final M3u8TaskCache cache;

    /**
     * Tasks holding one of the three download slots, by lesson id; its size drives the limit in
     * startDownload and startPendingTasks. A task that reported a network error stays here until
     * errorDealTask, a network event or another call removes it.
     */
    private final Map<String, M3u8DownloadTask> runningTasks = new HashMap<>();

    /**
     * Network-error reports waiting out the five-second grace period; a later report for the same
     * lesson replaces the earlier entry.
     */
    private final Map<String, M3u8DownloadTask> errorTasks = new HashMap<>();

    /**
     * Runs on the main looper once no new error has arrived for five seconds; it commits state 5
     * for every held task through updateTaskState, which also frees their slots.
     */
    private Runnable errorDealTask = new Runnable() {
        @Override
        public void run() {
            Log.e("M3u8DM", "errorDeal: ");
            for (Map.Entry<String, M3u8DownloadTask> entry : errorTasks.entrySet()) {
                updateTaskState(entry.getValue(), entry.getKey(), 5);
            }
            errorTasks.clear();
        }
    };

    /**
     * Bound to the main looper, so errorDealTask runs on the same thread as the public methods
     * that checkMainThread guards.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static M3u8DownloadManager getInstance() {
        return instanceHolder.getValue();
    }

    private M3u8DownloadManager() {
        registerNetworkEvents();
        cache = new M3u8TaskCache();
    }

    @Override
    public void updateSpeed(String lessonId, long read, long total, int speed) {
        // Only the speed field is written; the state stays as it is and no event is posted.
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LessonRealm lesson = realm.where(LessonRealm.class).equalTo("lessonId",lessonId).findFirst();
                if (lesson != null) {
                    lesson.setSpeed(speed);
                }
            }
        });
    }

    @Override
    public void markCompleted(String lessonId) {
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Sets state 1, posts the event and shows the DLOK notification inside the
                        // transaction; if the record is missing, all three are skipped, but the
                        // slot is still freed below.
                        LessonRealm lesson = RealmManager.getInstance().getRealm().where(LessonRealm.class).equalTo("lessonId",lessonId).findFirst();
                        if (lesson != null) {
                            lesson.setState(1);
                            RxBus.getInstance().post(new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 1));
                            PushNotificationHandler.showDownloadNotification(BaseApplication.getApplication(),"DLOK",lesson.getCurriculumId(),lesson.getLessonId(),0);
                        }
                    }
                });

        // A completed task is not kept in cache; removing it frees a slot that startPendingTasks
        // fills at once.
        runningTasks.remove(lessonId);
        cache.remove(lessonId);
        startPendingTasks();
    }

    @Override
    public void onTaskStateChanged(M3u8DownloadTask task, String lessonId, int state) {
        // 网络错误延迟 5 秒处理，期间切换到 Wifi 可直接恢复
        if (state == 5) {
            // Keyed by lesson id, so repeated errors from one lesson keep one entry. Each report
            // cancels and reposts the timer, so errors at 0 s and 3 s are both committed at 8 s.
            errorTasks.put(lessonId, task);
            handler.removeCallbacks(errorDealTask);
            handler.postDelayed(errorDealTask, 5000);
        } else {
            // Any other state is committed at once, and the task moves from runningTasks into
            // cache.
            updateTaskState(task,lessonId,state);
        }
    }

    @Override
    public void markFailed(String lessonId) {
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Sets state 7 with zero speed and a DLERR notification. As in markCompleted, the
                // task is dropped rather than cached, so a later addTask builds a fresh task.
                LessonRealm lesson = RealmManager.getInstance().getRealm().where(LessonRealm.class).equalTo("lessonId",lessonId).findFirst();
                if (lesson != null) {
                    lesson.setState(7);
                    lesson.setSpeed(0);
                    RxBus.getInstance().post(new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 7));
                    PushNotificationHandler.showDownloadNotification(BaseApplication.getApplication(),"DLERR",lesson.getCurriculumId(),lesson.getLessonId(),0);
                }
            }
        });
        runningTasks.remove(lessonId);
        cache.remove(lessonId);
        startPendingTasks();
    }

    /**
     * 停止所有下载任务
     */
    public void stopAll() {
        checkMainThread();
        // Pauses every lesson stored as state 2 or 3 through pauseTasks, which caches the running
        // tasks. The cache is then cleared, so a later start builds new tasks.
        RealmResults<LessonRealm> downloadingTasks = RealmManager.getInstance().getRealm().where(LessonRealm.class).in("state", new Integer[]{2, 3}).findAll();
        List<String> ids = new ArrayList<>();
        for (LessonRealm task : downloadingTasks) {
            ids.add(task.getLessonId());
        }
        // Skips pauseTasks when nothing matches, so no empty EntryMap is posted.
        if (ids.size() > 0) {
            pauseTasks(ids);
        }
        cache.clear();
    }

    /**
     * 删除当前课程的下载和缓存文件
     */
    public void delete(final String lessonId) {
        checkMainThread();
        // Removing the task from cache and runningTasks before the transaction keeps either path
        // from reusing it; cancel stops a running one.
        cache.remove(lessonId);
        final M3u8DownloadTask task = runningTasks.remove(lessonId);
        if (task != null) {
            task.cancel();
        }
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LessonRealm lesson = realm.where(LessonRealm.class).equalTo("lessonId", lessonId).findFirst();
                if (lesson != null) {
                    // The path and the event are read before deleteFromRealm, because a deleted
                    // Realm object can no longer be read.
                    List<String> paths = new ArrayList<>();
                    paths.add(lesson.getDownloadPath());
                    deleteFiles(paths);
                    DownloadStateEvent event = new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 0);
                    lesson.deleteFromRealm();
                    RxBus.getInstance().post(event);
                }
            }
        });
        // Fills the slot the cancelled task held, if it had one.
        startPendingTasks();
    }

    /**
     * 删除多个课程的下载与缓存文件
     */
    public void deleteAll(final List<String> lessonIds) {
        checkMainThread();
        for (String lessonId : lessonIds) {
            cache.remove(lessonId);
            M3u8DownloadTask task = runningTasks.remove(lessonId);
            if (task != null) {
                task.cancel();
            }
        }

        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<LessonRealm> lessons = realm.where(LessonRealm.class)
                        .in("lessonId", lessonIds.toArray(new String[0])).findAll();
                if (lessons != null) {
                    Map<String, DownloadStateEvent> events = new HashMap<>();
                    List<String> paths = new ArrayList<>();
                    // Events are gathered in one map keyed by lesson id, so listeners get a single
                    // EntryMap post instead of one event per lesson.
                    for (LessonRealm lesson : lessons) {
                        DownloadStateEvent event = new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 0);
                        events.put(lesson.getLessonId(), event);
                        paths.add(lesson.getDownloadPath());
                    }
                    deleteFiles(paths);
                    // Deletes the records only after the loop, which still reads each lesson's
                    // fields.
                    lessons.deleteAllFromRealm();
                    RxBus.getInstance().post(new EntryMap(events));
                }
            }
        });
        startPendingTasks();
    }

    /**
     * 暂停下载任务
     */
    public void pause(final String lessonId) {
        checkMainThread();
        // A task that is not in runningTasks is left alone, but its record is still set to 4
        // below.
        final M3u8DownloadTask task = runningTasks.remove(lessonId);
        if (task != null) {
            task.pause();
            cache.put(lessonId, task);
        }
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LessonRealm lesson = realm.where(LessonRealm.class).equalTo("lessonId", lessonId).findFirst();
                if (lesson != null) {
                    lesson.setState(4);
                    lesson.setSpeed(0);
                    RxBus.getInstance().post(new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 4));
                }
            }
        });
        // Pausing a running lesson frees a slot, which may start the oldest waiting lesson right
        // away.
        startPendingTasks();
    }

    /**
     * 暂停下载多个任务
     */
    public void pauseTasks(final List<String> lessonIds) {
        // Batch form of pause, used by stopAll and the TimerMarker handler. Unlike pause, it
        // leaves the speed field unchanged and does not call startPendingTasks, so freed slots
        // stay empty until another call fills them.
        checkMainThread();
        for (String lessonId : lessonIds) {
            M3u8DownloadTask task = runningTasks.remove(lessonId);
            if (task != null) {
                task.pause();
                cache.put(lessonId, task);
            }
        }
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<LessonRealm> lessons = realm.where(LessonRealm.class).in("lessonId", lessonIds.toArray(new String[0])).findAll();
                Map<String, DownloadStateEvent> events = new HashMap<>();
                for (LessonRealm lesson : lessons) {
                    lesson.setState(4);
                    DownloadStateEvent event = new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), 4);
                    events.put(lesson.getLessonId(), event);
                }
                // Posts even when no record matched, with an empty map.
                RxBus.getInstance().post(new EntryMap(events));
            }
        });
    }

    /**
     * 添加下载任务
     */
    public void addTask(LessonRealm lesson) {
        checkMainThread();
        // An existing task keeps its slot: a stopped one is resumed and its state rewritten to 2
        // from the copy, while one still downloading is left alone. Otherwise startDownload
        // chooses between 2 and 3.
        M3u8DownloadTask task = runningTasks.get(lesson.getLessonId());
        // setRealmState changes and writes this copy, not the lesson that was passed in.
        LessonRealm copy = lesson.copy();
        int targetState;
        if (task != null) {
            if (!task.isDownloading()) {
                targetState = 2;
                setRealmState(copy, targetState);
                task.resume();
            } else {
                targetState = 2;
            }
        } else {
            targetState = startDownload(copy);
        }
        RxBus.getInstance().post(new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), targetState));
    }

    /**
     * 开始下载多个任务
     */
    public void startTasks(List<LessonRealm> lessons) {
        // Makes the same choices as addTask for each lesson, but the resume branch does not
        // rewrite the state, and all results go out in one EntryMap; startPendingTasks calls it
        // with waiting lessons.
        checkMainThread();
        Map<String, DownloadStateEvent> events = new HashMap<>();
        for (LessonRealm lesson : lessons) {
            M3u8DownloadTask task = runningTasks.get(lesson.getLessonId());
            int targetState;
            if (task != null) {
                if (task.isDownloading()) {
                    targetState = 2;
                } else {
                    task.resume();
                    targetState = 2;
                }
            } else {
                // startDownload sees runningTasks grow as the loop goes on, so with one free slot
                // and three lessons, the first gets 2 and the other two get 3.
                targetState = startDownload(lesson.copy());
            }
            DownloadStateEvent event = new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), targetState);
            events.put(lesson.getLessonId(), event);
        }
        RxBus.getInstance().post(new EntryMap(events));
    }

    /**
     * Throws if called off the main looper thread; runningTasks and errorTasks are plain HashMaps
     * that errorDealTask also touches on that thread.
     */
    private static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("请在主线程执行，Please use this method in main thread");
        }
    }

    private int startDownload(LessonRealm lesson) {
        // 最多同时下载 3 个，其余进入等待
        int targetState;
        // With two tasks running, the lesson gets state 2 and a task. With three running, it gets
        // 3 and no task, and startPendingTasks picks it up later by startTime.
        if (runningTasks.size() < 3) {
            targetState = 2;
        } else {
            targetState = 3;
        }
        lesson.setSpeed(0);
        setRealmState(lesson, targetState);
        if (targetState == 2) {
            // A task parked by pause or by an error is resumed rather than rebuilt; a new task
            // gets this manager as its DownloadController.
            M3u8DownloadTask task = cache.remove(lesson.getLessonId());
            if (task != null) {
                task.resume();
            } else {
                task = new M3u8DownloadTask(lesson.getLessonId(), lesson.getDownloadUrl(), lesson.getDownloadPath(), lesson.getFileSize(), this);
                task.start();
            }
            runningTasks.put(lesson.getLessonId(), task);
        }
        return targetState;
    }

    /**
     * Deletes each path on the RxJava io scheduler and returns at once. The results are ignored,
     * and the empty error handler keeps a failed delete from reaching RxJava's default error
     * handling.
     */
    private void deleteFiles(List<String> paths) {
        Observable.from(paths)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String filePath) {
                        FileUtil.deleteFile(filePath);
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean sucess) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void startPendingTasks() {
        // With one task running there are two slots, so the two waiting lessons with the earliest
        // startTime go to startTasks; with three or more running, it returns without a query.
        int slots = 3 - runningTasks.size();
        if (slots <= 0) {
            return;
        }
        RealmResults<LessonRealm> lessonRealmRealmResults = RealmManager.getInstance().getRealm().where(LessonRealm.class)
                .equalTo("state", 3).findAll()
                .sort("startTime", Sort.ASCENDING);
        if (lessonRealmRealmResults != null && lessonRealmRealmResults.size() > 0) {
            List<LessonRealm> lessonRealms = new ArrayList<>();
            for (int i = 0; i < slots && i < lessonRealmRealmResults.size(); ++i) {
                lessonRealms.add(lessonRealmRealmResults.get(i));
            }
            startTasks(lessonRealms);
        }
    }

    /**
     * Sets the state on the given object first, then copyToRealmOrUpdate writes every field of
     * that object over the stored record, which is why callers pass the copy.
     */
    private void setRealmState(LessonRealm lesson, int state) {
        lesson.setState(state);
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(lesson);
            }
        });
    }

    /**
     * Shared by errorDealTask and onTaskStateChanged. It writes the state with zero speed, posts
     * it and shows the DLERR notification for any state it handles. It then moves the task from
     * runningTasks into cache, so a later start resumes it.
     */
    private void updateTaskState(M3u8DownloadTask task, String lessonId, int state) {
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                LessonRealm lesson = RealmManager.getInstance().getRealm().where(LessonRealm.class).equalTo("lessonId",lessonId).findFirst();
                if (lesson != null) {
                    lesson.setState(state);
                    lesson.setSpeed(0);
                    RxBus.getInstance().post(new DownloadStateEvent(lesson.getCurriculumId(), lesson.getLessonId(), state));
                    PushNotificationHandler.showDownloadNotification(BaseApplication.getApplication(),"DLERR",lesson.getCurriculumId(),lesson.getLessonId(),0);
                }
            }
        });
        runningTasks.remove(lessonId);
        cache.put(lessonId, task);
        startPendingTasks();
    }

    /**
     * 重置下载状态：未完成的任务置为暂停，并清理播放时留下的索引
     */
    public void resetStates() {

        // Without a logged-in user, nothing is reset.
        if (!AccountManager.getInstance().hasUserLogined()) {
            return;
        }

        // Runs on Realm's background thread, so the body works through the realm passed in.
        RealmManager.getInstance().getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Done once, guarded by the AppPrefs flag: files of every lesson whose state is
                // not 1 are deleted, while their records stay and are reset below.
                if (!AppPrefs.isDownloadInit()) {
                    RealmResults<LessonRealm> finishedTasks = realm.where(LessonRealm.class).notEqualTo("state", 1).findAll();
                    if (finishedTasks.size() > 0) {
                        List<String> paths = new ArrayList<>();
                        for (LessonRealm lesson : finishedTasks) {
                            paths.add(lesson.getDownloadPath());
                        }
                        deleteFiles(paths);
                    }
                    AppPrefs.setDownloadInit(true);
                }
                // Lessons still marked downloading or waiting are set to paused (4) with zero
                // speed.
                for (LessonRealm lesson : realm.where(LessonRealm.class).in("state", new Integer[]{3, 2}).findAll()) {
                    lesson.setSpeed(0);
                    lesson.setState(4);
                }
                RealmResults<LessonRealm> playingTasks = realm.where(LessonRealm.class).equalTo("extraValue2", "playing").findAll();
                if (playingTasks.size() > 0) {
                    for (LessonRealm lesson : playingTasks) {
                        LocalM3u8Index m3u8Index = new LocalM3u8Index(lesson.getLessonId(), lesson.getDownloadPath());
                        // The playing mark is cleared only when deleteCachedIndex returns true, so
                        // a failed delete is tried again on the next call.
                        if (m3u8Index.deleteCachedIndex()) {
                            lesson.setExtraValue2(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both subscriptions last as long as the singleton; neither is unsubscribed in the shown code.
     */
    private void registerNetworkEvents() {
        //如果没有Wifi就停止所有下载任务
        RxBus.getInstance().observe(TimerMarker.class)
                .subscribe(new Action1<TimerMarker>() {
                    @Override
                    public void call(TimerMarker timerMarker) {
                        Log.e("M3u8DM", "changeToMobileNetworkEvent: ");
                        // Held error tasks are dropped without committing state 5. Their lessons
                        // are still 2 or 3 in Realm and their tasks still in runningTasks, so
                        // pauseTasks below pauses and caches them.
                        errorTasks.clear();
                        RealmResults<LessonRealm> tasks = RealmManager.getInstance().getRealm().where(LessonRealm.class).in("state", new Integer[]{2, 3}).findAll();
                        List<String> ids = new ArrayList<>();
                        for (LessonRealm task : tasks) {
                            ids.add(task.getLessonId());
                        }
                        if (ids.size() > 0) {
                            M3u8DownloadManager.this.pauseTasks(ids);
                        }

                        if (handler != null) {
                            // Cancels the pending errorDealTask, since errorTasks is already
                            // empty.
                            handler.removeCallbacks(errorDealTask);
                        }
                    }
                });

        //如果有Wifi就恢复下载
        RxBus.getInstance().observe(StateMarker.class)
                .subscribe(new Action1<StateMarker>() {
                    @Override
                    public void call(StateMarker stateMarker) {
                        Log.e("M3u8DM", "changeToWifiNetworkEvent: ");
                        // Errored tasks never left runningTasks, so resuming them reuses their
                        // slots without a state write, and each record keeps the state it had
                        // before the error.
                        for (Map.Entry<String, M3u8DownloadTask> entry : errorTasks.entrySet()) {
                            entry.getValue().resume();
                        }
                        errorTasks.clear();

                        if (handler != null) {
                            handler.removeCallbacks(errorDealTask);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
