package com.syvatro.live.control.demand;

import android.view.View;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;

import java.util.ArrayList;

/**
 * The replay host the key-point lists, lesson list and replay exercise fragments report to when
 * they run inside it. Replays are now played by VodActivity (its work lives in VodController and
 * VodFragmentSwitcher), which is no DemandActivity, so these fragments' host checks fail there and
 * their host callbacks are skipped. Only the members those fragments call are declared.
 */
public abstract class DemandActivity extends BaseActivity {

    public abstract int getCurrentTime();

    public abstract void hideNavigationBar();

    public abstract void setSeekBarDots();

    public abstract void showKeyPointToast(int currentTime);

    public abstract void handleKeyPointClick(KeyPoint keyPoint);

    public abstract void hideKeyPointFragment(boolean animate);

    public abstract void hideXpetFragment(boolean animate);

    public abstract void showStep3(View anchor, int focusTime);

    public abstract void hideLessonListView(boolean animate);

    public abstract void UpdateLessonListSuccess(LessonDetail selectedLesson, ArrayList<LessonDetail> lessons);

    public abstract void loadLessonListFailed(String lessonId);

    public abstract void deletePlayFile(String lessonId);

    public abstract void changeLesson(String lessonId, LessonDetail lesson, ArrayList<LessonDetail> lessons);

    public abstract void receiveTestCloseMsg();

    public abstract void onTestStart(int testPointIndex);

    public abstract void setBottomTestPoint(int index);

    public abstract void setBottomEnteringPoint(int point);

    public abstract void setBottomKhzyPoint(int count);

    public abstract void updateDeandData(CurriculumTimuBean timuBean);

    public abstract void showKhzyResultDialog(TimuTikuSubmittedEntity submittedEntity);

    public abstract void hideEnteringFragment(boolean animate);

    public abstract void hideKttFragment(boolean animate);

    public abstract void hideKhzyFragment(boolean animate);
}
