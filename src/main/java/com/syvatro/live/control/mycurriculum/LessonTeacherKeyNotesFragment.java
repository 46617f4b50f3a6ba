/*
 * Shows the teacher's key notes for one lesson in a read-only pull-to-refresh list, fetched by
 * lesson id from the key-note service's teacher list and shown with KeyNotesAdapter2. Both ids are
 * read from the arguments in onCreate, the views are bound in onCreateView, and the first fetch
 * with the loading state starts in onActivityCreated. Pull-to-refresh, the state view's retry
 * action and onVisible before any fetch also call loadKeyPoints. Success fills or empties the
 * list, and failure either toasts or shows the error state depending on whether rows are already
 * loaded.
 */
package com.syvatro.live.control.mycurriculum;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.mycurriculum.adapter.KeyNotesAdapter2;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;
import com.syvatro.xhwx.comm.toast.ToastUtils;

public class LessonTeacherKeyNotesFragment extends BaseFragment{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private KeyNotesAdapter2 adapter;
    private View tipLayout, startLayout;
    private TextView emptyTv, emptyContentTipTv;
    private String lessonId, curriculumId;
    /**
     * Cleared by the first loadKeyPoints call, so onVisible fetches only if nothing has been
     * requested yet.
     */
    private boolean initialLoad = true;

    /**
     * The "lessonID" and "curriculumID" keys must match the ones read back in onCreate.
     */
    public static LessonTeacherKeyNotesFragment newInstance(String lessonID, String curriculumID) {
        LessonTeacherKeyNotesFragment fragment = new LessonTeacherKeyNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lessonID", lessonID);
        bundle.putString("curriculumID", curriculumID);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curriculumId = getArguments().getString("curriculumID");
        lessonId = getArguments().getString("lessonID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_teacher_notes_layout, container, false);
        refreshLayout = view.findViewById(R.id.key_note_refreshlayout);
        recyclerView = view.findViewById(R.id.key_note_recyclerview);
        tipLayout = view.findViewById(R.id.ll_tip);
        startLayout = view.findViewById(R.id.rl_start);
        emptyTv = view.findViewById(R.id.tv_empty);
        emptyContentTipTv = view.findViewById(R.id.empty_content_tip_tv);
        // Empty tip reads "no teacher notes yet" and the start layout is hidden for this list.
        emptyContentTipTv.setText("暂无老师笔记");
        startLayout.setVisibility(View.GONE);
        emptyTv.setText(Html.fromHtml(getString(R.string.key_note_no_data)));

        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadKeyPoints();
            }
        });

        adapter = new KeyNotesAdapter2(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Retry from the error or empty state shows loading, then fetches again.
        adapter.getStateView().setOnRefreshClickListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                adapter.showLoading();
                loadKeyPoints();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fetch runs once the activity exists, with the loading state shown first.
        adapter.showLoading();
        loadKeyPoints();
    }

    /**
     * Marks loading as started before the request is registered through addRequest.
     */
    private void loadKeyPoints() {
        initialLoad = false;
        addRequest(KRetrofit.subscribe(KRetrofit.getInstance()
                .getServiceManager()
                .getKeyNoteService()
                .getTeacherKeyPoints(lessonId), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                KeyPointList data = (KeyPointList) result;
                // A null result, a null teacher list or a zero-length one all show the tip and
                // empty state.
                if (data == null || data.getTeacherKeyPoints() == null || data.getTeacherKeyPoints().size() == 0) {
                    tipLayout.setVisibility(View.VISIBLE);
                    adapter.showEmpty();
                } else {
                    adapter.showContent();
                    adapter.setData(data.getTeacherKeyPoints());
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.c();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean isNetworkUnavailable) {
                tipLayout.setVisibility(View.GONE);
                // A failed refresh keeps loaded rows and only toasts "refresh failed, try later";
                // the error state is shown only when the list is empty.
                if (adapter.getDataCount() != 0) {
                    ToastUtils.show((CharSequence) "刷新失败，请稍后重试", (Integer) null, 0, 1);
                } else {
                    adapter.showError();
                }
                refreshLayout.c();
            }
        }).baseErrorToast(false));
    }

    // 页面显示时尚未加载则加载
    @Override
    public void onVisible() {
        if (initialLoad) {
            loadKeyPoints();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status bar color 0 with light status-bar icons is reapplied on every resume.
        StatusBarHelper.setStatusBarColor(getActivity(), 0);
        StatusBarHelper.setLightStatusBar(getActivity(), true);
    }
}
