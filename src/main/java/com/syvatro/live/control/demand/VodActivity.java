/*
 * Hosts full-screen video-on-demand playback and hands the work to a VodController created in
 * onCreate. Callers launch it through the start overloads. Each puts the curriculum id and lesson
 * id into the intent, and two of them also add a local flag or a playback list. The activity
 * forwards foreground and background changes to the controller and maps three event types to
 * network-change codes. On release it unregisters itself and releases the controller.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.demand.controller.VodController;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.holder.ProgressMarker;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.ForegroundListener;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.ArrayList;

public class VodActivity extends BaseActivity implements ForegroundListener {

    /**
     * These are intent extra keys; the start methods set the curriculum, lesson, local and
     * playback list extras.
     */
    public static final String KEY_CURRICULUM_ID = "curriculum_id";
    public static final String KEY_PLAYBACK_LIST = "playback_list";
    public static final String KEY_FORM_KEYPOINT = "from_key_point";
    public static final String KEY_LESSON_ID = "lesson_id";
    public static final String KEY_LOCAL = "from_local";
    public static final String KEY_PLAY_PROGRESS = "play_progress";


    /**
     * Set in onCreate; the forwarding methods below call it, so they depend on onCreate having
     * run.
     */
    private VodController presenter;

    public static void start(Context context, String curriculumId, String lessonId) {
        Intent intent = new Intent(context, VodActivity.class);
        intent.putExtra(KEY_CURRICULUM_ID, curriculumId);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    public static void start(Context context, String curriculumId, String lessonId, boolean isLocal) {
        Intent intent = new Intent(context, VodActivity.class);
        intent.putExtra(KEY_CURRICULUM_ID, curriculumId);
        intent.putExtra(KEY_LOCAL, isLocal);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    /**
     * The list goes into the intent as a Serializable extra, so its LessonDetail elements must be
     * serializable for the launch to succeed.
     */
    public static void start(Context context, String curriculumId, ArrayList<LessonDetail> playList, String lessonId) {
        Intent intent = new Intent(context, VodActivity.class);
        intent.putExtra(KEY_CURRICULUM_ID, curriculumId);
        intent.putExtra(KEY_PLAYBACK_LIST, playList);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    // Does nothing.
    public static void startFromKeyPoint(Context context, String curriculumId, String lessonId) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // Keeps the screen on and hides the status bar while the activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The controller is created before the background observer and event subscriptions are
        // registered, because their callbacks call it.
        presenter = new VodController(this);
        setLayoutInCutout(true);
        // This registration is paired with the unregistration in releaseResources.
        BaseApplication.getApplication().registerBackgroundObserver(this);
        // Each event type becomes a network-change code for the controller: TimerMarker gives 1,
        // StateMarker gives 2 and ProgressMarker gives 0.
        subscribeEvent(TimerMarker.class, new Action1<TimerMarker>() {
            @Override
            public void call(TimerMarker marker) {
                presenter.onNetworkChanged(1);
            }
        });
        subscribeEvent(StateMarker.class, new Action1<StateMarker>() {
            @Override
            public void call(StateMarker marker) {
                presenter.onNetworkChanged(2);
            }
        });
        subscribeEvent(ProgressMarker.class, new Action1<ProgressMarker>() {
            @Override
            public void call(ProgressMarker marker) {
                presenter.onNetworkChanged(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toBackground() {
        presenter.toBackground();
    }

    @Override
    public void backToForeground() {
        presenter.backToForeground();
    }

    @Override
    protected void releaseResources() {
        // Unregistering before the controller is released stops later foreground callbacks from
        // reaching a released controller.
        super.releaseResources();
        BaseApplication.getApplication().unregisterBackgroundObserver(this);
        presenter.release();
    }

    @Override
    protected void logCutoutInsets(int left, int top, int right, int bottom) {
        presenter.mountCutoutArea(left, top, right, bottom);
    }
}
