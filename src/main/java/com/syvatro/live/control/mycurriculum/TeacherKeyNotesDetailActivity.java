/*
 * Loads a lesson's teacher key points from the lesson API and lists them, with the loading, empty,
 * error and content states drawn by KeyNotesAdapter2. A request starts in three ways: from
 * onCreate after showing loading, on each pull-down, and from the status view's refresh button.
 * All three go through loadKeyPoints, which depends on the lessonId read from the intent. The
 * curriculum id and title also arrive as extras, but only the lesson id is sent in the request.
 */
package com.syvatro.live.control.mycurriculum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.EmptyTipViewConfig.OnRefreshClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.mycurriculum.adapter.KeyNotesAdapter2;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;
import com.syvatro.xhwx.comm.toast.ToastUtils;

public class TeacherKeyNotesDetailActivity extends BaseTitleBarActivity {
    private String lessonId;
    private String curriculumId;
    private String title;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private KeyNotesAdapter2 adapter;

    public static void start(Context context, String lessonId, String curriculumId, String title){
        Intent intent = new Intent(context, TeacherKeyNotesDetailActivity.class);
        intent.putExtra("lessonID", lessonId);
        // The key here is "curriculum_id", not the "curriculumID" used by
        // MyCurriculumListCommAty2, and onCreate must read the same spelling.
        intent.putExtra("curriculum_id",curriculumId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_notes_detail);
        lessonId = getIntent().getStringExtra("lessonID");
        curriculumId = getIntent().getStringExtra("curriculum_id");
        title = getIntent().getStringExtra("title");
        getTitleBar().setTitle(title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.key_note_refreshlayout);
        recyclerView = (RecyclerView)findViewById(R.id.key_note_recyclerview);
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadKeyPoints();
            }
        });
        adapter = new KeyNotesAdapter2(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        //  设置并实现刷新按钮的点击刷新事件
        adapter.getStatusView().setOnRefreshClickListener(new OnRefreshClickListener() {
            // The retry button resets the list to its loading state before requesting, whereas a
            // pull-down keeps the current rows on screen.
            @Override
            public void onRefreshOnClick() {
                adapter.showLoading();
                loadKeyPoints();
            }
        });

        // The initial load shows the loading state until showKeyPoints or onFailed replaces it.
        adapter.showLoading();
        loadKeyPoints();
    }

    /**
     * 加载知识点
     */
    private void loadKeyPoints() {
        // Every outcome, success or failure, ends by calling refreshLayout.finishRefresh().
        addRetrofitSubscriber(KRetrofit.request(KRetrofit.getInstance().getApiProvider().getLessonApi().getKeyPointList(lessonId), new RequestCallback<KeyPointList>() {
            @Override
            public void onSuccess(KeyPointList keyPointList) {
                showKeyPoints(keyPointList);
            }

            @Override
            public void onFailed(int code, String errorMsg, boolean isNetworkError) {
                // When rows are already shown, a failed refresh keeps them and only shows a toast.
                // When there are none, the error view replaces the loading state, and its retry
                // button calls loadKeyPoints again.
                if (adapter.getDataSize() != 0) {
                    ToastUtils.show((CharSequence) "刷新失败，请稍后重试", (Integer) null, 0, 1);
                } else {
                    adapter.showError();
                }
                refreshLayout.finishRefresh();
            }

            public void showKeyPoints(KeyPointList keyPointList){
                // A null response, a null list and an empty list all end in the empty view; only a
                // list with at least one key point reaches showContent.
                if (keyPointList == null || keyPointList.getTeacherKeyPoints() == null) {
                    adapter.showEmpty();
                    refreshLayout.finishRefresh();
                    return;
                }

                if (keyPointList.getTeacherKeyPoints().size() == 0) {
                    adapter.showEmpty();
                    refreshLayout.finishRefresh();
                    return;
                }

                adapter.showContent();
                adapter.setData(keyPointList.getTeacherKeyPoints());
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            }
        }).baseErrorToast(false));
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status bar colour and light mode are reapplied on every resume rather than once in
        // onCreate.
        StatusBarHelper.setColor(this, 0);
        StatusBarHelper.setLightMode(this, true);
    }
}
