/*
 * Shows a pull-to-refresh list of key notes for one curriculum, either student or teacher notes,
 * chosen by a type given when the fragment is created. newInstance puts the type and the
 * curriculum id into the arguments, onCreate reads them back, onCreateView finds the views and
 * sets the teacher-only empty text, and onActivityCreated builds the adapter and the refresh and
 * retry hooks. The first onShow then loads the notes once; after that only pull-to-refresh or the
 * retry button in the adapter's empty view load again, each time replacing the list.
 */
package com.syvatro.live.control.mycurriculum;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.mycurriculum.adapter.KeyNotesAdapter;
import com.syvatro.live.control.mycurriculum.presenter.MyCurriculumListContract;
import com.syvatro.live.domain.response.KeyNotesBeanResp;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class CurriculumKeyNotesFragment extends BaseFragment implements MyCurriculumListContract.CurriculumListView{

    /**
     * Values stored under "key_note_type"; a missing argument reads as 0, which is the student
     * type.
     */
    public static int NOTE_TYPE_STUDENT=0;
    public static int NOTE_TYPE_TEACHER=1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String curriculumId;
    private KeyNotesAdapter adapter;
    private View emptyTipView;
    private TextView emptyTextView;
    private View startView;
    private TextView emptyContentTipText;
    private int noteType;
    /**
     * Cleared at the start of every load, so onShow loads only the first time it runs.
     */
    private boolean needLoad=true;


    /**
     * Precondition: adapter, refreshLayout and emptyTipView are set in onActivityCreated and
     * onCreateView, so this must not run before both.
     */
    private void loadNotes() {
        needLoad = false;
        // The teacher type calls the lecturer endpoint and every other value calls the curriculum
        // endpoint, both keyed by curriculumId.
        addRequest(HttpManager.subscribeWith(
                noteType == NOTE_TYPE_TEACHER ?
                        HttpManager.getInstance().getMainService().getMainApiService().getLecturerFocusList(curriculumId) :
                        HttpManager.getInstance().getMainService().getMainApiService().getCurriculumFocusList(curriculumId),

            new BaseSubscriber<KeyNotesBeanResp>() {
                    @Override
                    public void onSuccess(KeyNotesBeanResp resp) {
                        // A null response, a null list and an empty list all count as empty: the
                        // fragment's own tip view is shown and the adapter's empty state is
                        // hidden.
                        if (resp == null || resp.getList() == null || resp.getList().size() == 0) {
                            emptyTipView.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(emptyTipView, View.VISIBLE);
                            adapter.hideEmptyState();
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(emptyTipView, View.GONE);
                            // The success toast appears only when a list was already on screen, so
                            // the first load shows no toast.
                            if (adapter.getRealItemCount() != 0) {
                                ToastUtils.showToastWithIcon("刷新成功", null, Toast.LENGTH_SHORT, 1);
                            }
                            // The list is cleared before the new items are added, so a refresh
                            // replaces the items instead of adding more.
                            adapter.clearItems();
                            adapter.addItems(resp.getList());
                            adapter.notifyDataSetChanged();
                        }
                        // Called in both branches so the pull-to-refresh header always closes.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFailed(int code, String message, boolean interceptedError) {
                        emptyTipView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(emptyTipView, View.GONE);
                        // With items already shown a failure only gives a toast and the list
                        // stays; with none the adapter's error state is shown instead.
                        if (adapter.getRealItemCount() != 0) {
                            ToastUtils.showToastWithIcon("刷新失败", null, Toast.LENGTH_SHORT, 1);
                        } else {
                            adapter.showErrorState();
                        }
                        refreshLayout.finishRefresh();
                    }
                }
        ).baseErrorToast(false));
    }



    /**
     * The keys written here must match the ones read in onCreate; without these arguments onCreate
     * fails on getArguments.
     */
    public static CurriculumKeyNotesFragment newInstance(int type,String curriculumId) {
        CurriculumKeyNotesFragment instance = new CurriculumKeyNotesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_note_type", type);
        bundle.putString("curriculumID", curriculumId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public String getTagName() {
        return null;
    }

    @Override
    public void onShow() {
        // Also called again whenever the fragment is shown, which is why needLoad guards against
        // reloading.
        if (needLoad){
            loadNotes();
        }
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
    public void addRetrofitTask(BaseSubscriber subscription) {
        addRequest(subscription);
    }

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getCurriculumId() {
        return curriculumId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which has already found refreshLayout and recyclerView.
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadNotes();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KeyNotesAdapter(getActivity());
        // The adapter gets the same curriculum id and note type that choose the endpoint in
        // loadNotes.
        adapter.setNoteParams(curriculumId, noteType);
        recyclerView.setAdapter(adapter);
        // The retry button in the adapter's empty view first switches the adapter back to its
        // empty state, then loads again without checking needLoad.
        adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                adapter.showEmptyState();
                loadNotes();
            }
        });
        // The adapter starts in its empty state until the first load from onShow replaces it.
        adapter.showEmptyState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, because the teacher check there depends on noteType.
        curriculumId = getArguments().getString("curriculumID");
        noteType = getArguments().getInt("key_note_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_key_notes, container, false);
        refreshLayout = root.findViewById(R.id.key_note_refreshlayout);
        recyclerView = root.findViewById(R.id.key_note_recyclerview);
        emptyTipView = root.findViewById(R.id.ll_tip);
        startView = root.findViewById(R.id.rl_start);
        emptyTextView = root.findViewById(R.id.tv_empty);
        emptyContentTipText=root.findViewById(R.id.empty_content_tip_tv);
        // For teacher notes the empty text changes and startView is hidden; the student layout
        // keeps both as inflated.
        if (noteType==NOTE_TYPE_TEACHER){
            emptyContentTipText.setText("暂无老师笔记");
            startView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(startView, View.GONE);
        }
        emptyTextView.setText(Html.fromHtml(getString(R.string.key_note_no_data)));

        return root;
    }

}
