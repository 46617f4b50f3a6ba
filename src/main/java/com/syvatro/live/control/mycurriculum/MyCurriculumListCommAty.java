/*
 * Generic refreshable list screen whose data, adapter and item clicks come from a presenter
 * created by reflection from a class name in the intent. start packs a title string resource, a
 * curriculum id and the presenter's class name. onCreate builds the presenter, injects this view
 * and wires pull-to-refresh and item clicks to it. onResume fetches data each time the screen
 * comes back to the foreground. The presenter reports back through onSuccess and onFail, which
 * both end the refresh, and through addRetrofitTask, which ties its requests to this activity.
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
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumHomeworkPresenter;
import com.syvatro.live.control.mycurriculum.presenter.MyCurriculumListContract;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

/**
 * 公用列表页，具体数据由按类名传入的 presenter 提供
 */
public class MyCurriculumListCommAty extends BaseTitleBarActivity implements MyCurriculumListContract.CurriculumListView{

    private RecyclerView recyclerView;
    private NetSchoolRefreshLayout refreshLayout;
    private MyCurriculumListContract.CurriculumListPresenter presenter;
    private String curriculumId;

    /**
     * presenter must be a class with an accessible no-argument constructor that implements
     * CurriculumListPresenter, because onCreate instantiates it by name.
     */
    public static void start(@StringRes int title,String curriculumId, Class<?> presenter, Activity activity
    ){
        Intent intent = new Intent(activity, MyCurriculumListCommAty.class);
        intent.putExtra("title",title);
        intent.putExtra("curriculumID",curriculumId);
        intent.putExtra("className",presenter.getName());
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_xlistview);

        // Falls back to R.string.mycurriculum_preview when the intent carries no title extra.
        int title = getIntent().getIntExtra("title",R.string.mycurriculum_preview);
        curriculumId = getIntent().getStringExtra("curriculumID");
        String prensenterClassName = getIntent().getStringExtra("className");


        getTitleBar().setTitle(getString(title));
        try {
            // Class.forName needs the exact name stored by start, and newInstance calls the
            // no-argument constructor; the result is cast to the presenter interface.
            presenter = (MyCurriculumListContract.CurriculumListPresenter) Class.forName(prensenterClassName).newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter receives this view before any fetch, so its callbacks have a target.
        presenter.injectView(this);

        refreshLayout = findViewById(R.id.learning_refresh_layout);

      //下拉刷新控件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
               // A pull refresh passes true; onResume passes false.
               presenter.fetchData(true,curriculumId);
            }
        });

        if (presenter instanceof CurriculumHomeworkPresenter){
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }

        recyclerView = findViewById(R.id.learning_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(presenter.getAdapter());
        // Item clicks forward only the row's object to the presenter, not its position.
        presenter.getAdapter().setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                presenter.itemOnClick(object);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSuccess() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onFail() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Runs on first show and on every return. The empty state is shown only while the adapter has
     * no data, so existing rows stay visible while data is fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (presenter.getAdapter().getDataCount() == 0){
            presenter.getAdapter().showEmptyState();
        }

        presenter.fetchData(false, curriculumId);
    }

    @Override
    public void addRetrofitTask(BaseSubscriber baseSubscriber) {
        addRetrofitSubscriber(baseSubscriber);
    }

    @Override
    public String getCurriculumId() {
        return curriculumId;
    }
}
