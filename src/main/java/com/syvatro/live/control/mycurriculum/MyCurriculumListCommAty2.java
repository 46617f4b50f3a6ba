/*
 * Shows one lesson's practice items as a pull-to-refresh list and picks its presenter from the
 * launch intent. An in-class exercise payload selects CurriculumExercisePresenter2, which is fed
 * rows built here. Any other launch selects CurriculumHomeworkPresenter2, which loads homework for
 * the lesson id. onCreate reads the extras, builds lessonQuestions and injects this activity into
 * the presenter before asking for the adapter, because both presenters build their adapter from
 * the view's context. Each onResume and each pull-down calls fetchLocalData, with pullToRefresh
 * true only for the pull gesture; presenters answer through onSuccess or onFail.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.player.adapter.BaseListAdapter.OnItemClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumExercisePresenter2;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumHomeworkPresenter2;
import com.syvatro.live.control.mycurriculum.presenter.MyCurriculumListContract2;
import com.syvatro.live.domain.common.LessonAfterClassExercise;
import com.syvatro.live.domain.common.LessonInClassExercise;
import com.syvatro.live.domain.common.LessonQuestionBean;

import java.util.ArrayList;
import java.util.List;

public class MyCurriculumListCommAty2 extends BaseTitleBarActivity implements MyCurriculumListContract2.CurriculumListView {
    /**
     * Keys shared by the start helpers and onCreate; the other extras use literal keys that must
     * be kept matching by hand.
     */
    public static final String LESSONNUM = "lessonNum";
    public static final String INCLASSDATA = "inclassdata";
    public static final String AFTERCLASSDATA = "afterclassdata";
    private String curriculumId;

    private String lessonId;
    private RecyclerView recyclerView;

    private LessonInClassExercise inClassExercise;
    private LessonAfterClassExercise afterClassExercise;


    /**
     * Rows built in onCreate from the intent payload; this same list instance is handed to the
     * presenter on every resume and pull-down, and it is cleared before being rebuilt.
     */
    private List<LessonQuestionBean> lessonQuestions= new ArrayList<>();
    /**
     * Holds either CurriculumExercisePresenter2 or CurriculumHomeworkPresenter2 and is fixed once
     * in onCreate. It is declared with the raw contract type, so both generic variants fit and
     * lessonQuestions can be passed to either.
     */
    private MyCurriculumListContract2.CurriculumListPresenter presenter;
    /**
     * Read with a default of 0, so launches through start or startInClassExercise, which put no
     * lesson number, leave it at 0.
     */
    private int lessonNum;

    private NetSchoolRefreshLayout refreshLayout;

    public static void start(@StringRes int titleRes, String curriculumId, Class<?> cls, Activity activity) {
        Intent intent = new Intent(activity, MyCurriculumListCommAty2.class);
        intent.putExtra("title", titleRes);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("className", cls.getName());
        activity.startActivity(intent);
    }


    /**
     * Passes the in-class payload as an extra; its presence alone makes onCreate take the in-class
     * branch.
     */
    public static void startInClassExercise(Context context, String title, String curriculumId,String lessonId,LessonInClassExercise data) {
        Intent intent = new Intent(context, MyCurriculumListCommAty2.class);

        intent.putExtra("title", title);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("lessonID", lessonId);
        intent.putExtra(INCLASSDATA, data);
        context.startActivity(intent);
    }

    /**
     * Carries the after-class payload and lesson number; with no in-class extra, onCreate takes
     * the homework branch.
     */
    public static void startAfterClassExercise(Context context, String title, String curriculumId, String lessonId, LessonAfterClassExercise data, int lessonNum) {
        Intent intent = new Intent(context, MyCurriculumListCommAty2.class);
        intent.putExtra("title", title);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("lessonID", lessonId);
        intent.putExtra(AFTERCLASSDATA, data);
        intent.putExtra(LESSONNUM, lessonNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_xlistview);
        String title = getIntent().getStringExtra("title");
        curriculumId = getIntent().getStringExtra("curriculumID");
        lessonId = getIntent().getStringExtra("lessonID");
        lessonNum = getIntent().getIntExtra(LESSONNUM, 0);
        getTitleBar().setTitle(title);

        // Both extras are read, but when both are present the in-class one wins because it is
        // tested first.
        inClassExercise = getIntent().getParcelableExtra(INCLASSDATA);
        afterClassExercise = getIntent().getParcelableExtra(AFTERCLASSDATA);

        refreshLayout = (NetSchoolRefreshLayout) findViewById(R.id.learning_refresh_layout);

        // Example: 5 in-class exercises with 3 submitted and 0 spoken items give one row of type
        // 0, with total 5 and done 3. The type 2 row is skipped because its count is not above 0.
        if (inClassExercise != null) {
            lessonQuestions.clear();
            presenter = new CurriculumExercisePresenter2();
            refreshLayout.f(false);

            if (inClassExercise.getInClassExerciseNum() > 0) {
                LessonQuestionBean bean = new LessonQuestionBean();
                bean.setType(0);
                bean.setCurriculumId(curriculumId);
                bean.setLessonId(lessonId);
                bean.setTotalNum(inClassExercise.getInClassExerciseNum());
                bean.setDoneNum(inClassExercise.getInClassExerciseSubmitNum());
                lessonQuestions.add(bean);
            }
            if (inClassExercise.getInClassSpokenNum() > 0) {
                LessonQuestionBean bean = new LessonQuestionBean();
                bean.setType(2);
                bean.setCurriculumId(curriculumId);
                bean.setLessonId(lessonId);
                bean.setTotalNum(inClassExercise.getInClassSpokenNum());
                bean.setDoneNum(inClassExercise.getInClassSpokenSubmitNum());
                lessonQuestions.add(bean);
            }

        } else {
            //课后练习的逻辑略有区别
            refreshLayout.f(true);
            lessonQuestions.clear();


            presenter = new CurriculumHomeworkPresenter2(lessonId);
            // Each after-class row is added only when its status is nonzero. afterClassExercise
            // may be null here, in which case all three checks fail and the list stays empty,
            // while the homework presenter still requests from the network.
            if (afterClassExercise != null && afterClassExercise.getAfterClassObjectStatus() != 0) {
                LessonQuestionBean bean = new LessonQuestionBean();
                bean.setType(0);
                bean.setCurriculumId(curriculumId);
                bean.setLessonId(lessonId);
                bean.setTotalNum(afterClassExercise.getAfterClassObjectNum());
                bean.setStatus(afterClassExercise.getAfterClassObjectStatus());
                bean.setAfterClassObjectAccuracy(afterClassExercise.getAfterClassObjectAccuracy());
                lessonQuestions.add(bean);
            }

            if (afterClassExercise != null && afterClassExercise.getAfterClassSubjectStatus() != 0) {
                LessonQuestionBean bean = new LessonQuestionBean();
                bean.setType(1);
                bean.setCurriculumId(curriculumId);
                bean.setLessonId(lessonId);
                // The type 1 row always reports a total of 1 and, unlike the other rows, also
                // carries the end time, the screen title and the lesson number.
                bean.setTotalNum(1);
                bean.setAfterClassSubjectEndTime(afterClassExercise.getAfterClassSubjectEndTime());
                bean.setStatus(afterClassExercise.getAfterClassSubjectStatus());
                bean.setTitle(title);
                bean.setLessonNum(lessonNum);
                lessonQuestions.add(bean);
            }
            if (afterClassExercise != null && afterClassExercise.getAfterClassSpokenStatus() != 0) {
                LessonQuestionBean bean = new LessonQuestionBean();
                bean.setType(2);
                bean.setCurriculumId(curriculumId);
                bean.setLessonId(lessonId);
                bean.setTotalNum(afterClassExercise.getAfterClassSpokenNum());
                bean.setStatus(afterClassExercise.getAfterClassSpokenStatus());
                lessonQuestions.add(bean);
            }
        }
        // Must come before getAdapter below, because both presenters create their adapter from
        // mView.getContext().
        presenter.injectView(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Passing true makes a successful reload show the refresh-success toast.
                presenter.fetchLocalData(true,lessonQuestions);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.learning_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());

        // Row taps pass the bound item object straight to the presenter.
        presenter.getAdapter().setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(int position, Object itemDataBean) {
                presenter.itemOnClick(itemDataBean);
            }
        });
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is shown only on an empty adapter, so rows already on screen stay visible while
        // they reload on return.
        if (presenter.getAdapter().getDataCount() == 0) {
            presenter.getAdapter().showLoading();
        }
        // This is also the first load, since onCreate does not fetch; false keeps the success
        // toast off.
        presenter.fetchLocalData(false,lessonQuestions);
    }

    @Override
    public String getCurriculumId() {
        return curriculumId;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Lets presenters register their network callbacks through the base activity's
     * addRetrofitSubscriber.
     */
    @Override
    public void addRetrofitTask(RequestCallback callback) {
        addRetrofitSubscriber(callback);
    }

    @Override
    public void onFail() {
        //  停止刷新头部
        refreshLayout.c();
    }

    @Override
    public void onSuccess() {
        //  停止刷新头部
        refreshLayout.c();
    }
}
