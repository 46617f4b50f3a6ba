/*
 * Shows the current user's key notes for one lesson in a pull-to-refresh list, fetched by lesson
 * id from the key-note service and handed to KeyNotesAdapter. The host must be
 * LessonKeyNotesActivity, whose manage text view switches a manage mode that turns swipe off,
 * shows a bottom bar with select-all and delete, and pads the list. Single deletes arrive from the
 * adapter through the KeyNoteActionListener callbacks and batch deletes come from the bottom bar.
 * Both fill selectedIds and pass through one confirmation dialog before the delete request is
 * sent. Title edits open a rename dialog and patch the item in place once the server answers with
 * success.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdeto.wx.R;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.download.helper.KeyNoteSwipeCallback;
import com.syvatro.live.control.mycurriculum.adapter.KeyNotesAdapter;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.domain.request.DeleteKeyNoteReq;
import com.syvatro.live.params.request.EditKeyNoteReq;
import com.syvatro.live.util.CommonDiglog;
import com.syvatro.xhwx.comm.statusbar.StatusBarHelper;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.ArrayList;

public class LessonMyKeyNotesFragment extends BaseFragment implements KeyNotesAdapter.KeyNoteActionListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private KeyNotesAdapter adapter;
    private View tipLayout, startLayout;
    private TextView emptyTv, emptyContentTipTv;
    private String lessonId, curriculumId;
    /**
     * Starts true and is cleared by the first loadKeyPoints call; onVisible reads it to choose
     * between fetching and only updating the manage button.
     */
    private boolean initialLoad = true;
    private View downloadedBottomView;
    private TextView bottomLeftTv, bottomRightTv;
    private View bottomRightCl;
    /**
     * Kept as a field so manage mode can turn swiping off and back on.
     */
    private KeyNoteSwipeCallback swipeCallback;
    /**
     * Ids sent with the delete request; it is cleared and refilled before every confirmDelete, so
     * one list serves both single and batch deletion.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * The "lessonID" and "curriculumID" keys must match the ones read back in onCreate and
     * onCreateView.
     */
    public static LessonMyKeyNotesFragment newInstance(String lessonID, String curriculumID) {
        LessonMyKeyNotesFragment fragment = new LessonMyKeyNotesFragment();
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
        // Only curriculumId is read here; lessonId is read in onCreateView, and both must be set
        // before adapter.setIds runs.
        curriculumId = getArguments().getString("curriculumID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_key_notes, container, false);
        refreshLayout = view.findViewById(R.id.key_note_refreshlayout);
        recyclerView = view.findViewById(R.id.key_note_recyclerview);
        tipLayout = view.findViewById(R.id.ll_tip);
        startLayout = view.findViewById(R.id.rl_start);
        emptyTv = view.findViewById(R.id.tv_empty);
        emptyContentTipTv = view.findViewById(R.id.empty_content_tip_tv);
        emptyTv.setText(Html.fromHtml(getString(R.string.key_note_no_data)));
        lessonId = getArguments().getString("lessonID");
        downloadedBottomView = view.findViewById(R.id.key_note_bottom_downloaded);
        bottomLeftTv = view.findViewById(R.id.bottom_left_tv);
        bottomRightTv = view.findViewById(R.id.bottom_right_tv);
        bottomRightCl = view.findViewById(R.id.bottom_right_cl);
        // The left label doubles as state: clickListener and updateSelectStatus compare this text
        // ("select all" / "deselect all") to decide what the next tap does.
        bottomLeftTv.setText("全选");
        bottomRightTv.setText("删除");
        bottomRightTv.setTextColor(getResources().getColor(R.color.color_FD7663));
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadKeyPoints();
            }
        });

        adapter = new KeyNotesAdapter(getActivity());
        adapter.setIds(lessonId, curriculumId);
        adapter.setActionListener(this);
        // Swiped rows open by dp_60 pixels; swipe starts enabled because the list opens outside
        // manage mode.
        swipeCallback = new KeyNoteSwipeCallback(adapter, getResources().getDimensionPixelSize(R.dimen.dp_60));
        swipeCallback.setSwipeEnabled(true);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll is forwarded to the adapter with the fragment's own list view.
                adapter.onListScrolled(LessonMyKeyNotesFragment.this.recyclerView);
            }
        });

        // Retry from the error or empty state shows the loading state first, then fetches again.
        adapter.getStateView().setOnRefreshClickListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                adapter.showLoading();
                loadKeyPoints();
            }
        });
        ((LessonKeyNotesActivity) getActivity()).getManageTv().setOnClickListener(clickListener);
        bottomLeftTv.setOnClickListener(clickListener);
        bottomRightCl.setOnClickListener(clickListener);
        // The first fetch starts with the loading state shown.
        adapter.showLoading();
        loadKeyPoints();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches again once the activity exists; each successful response replaces the adapter's
        // data.
        loadKeyPoints();
    }

    /**
     * Clears initialLoad before the request so onVisible stops triggering fetches, and registers
     * the request through addRequest. Success either shows the empty state and hides the manage
     * button, or fills the adapter and shows the manage button.
     */
    private void loadKeyPoints() {
        initialLoad = false;
        addRequest(KRetrofit.subscribe(KRetrofit.getInstance()
                .getServiceManager()
                .getKeyNoteService()
                .getMyKeyPoints(lessonId), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                KeyPointList data = (KeyPointList) result;
                // A null result, a null list and a zero-length list are all treated as empty.
                if (data == null || data.getKeyPoints() == null || data.getKeyPoints().size() == 0) {
                    tipLayout.setVisibility(View.VISIBLE);
                    adapter.showEmpty();
                    ((LessonKeyNotesActivity) getActivity()).getManageTv().setVisibility(View.GONE);
                } else {
                    ((LessonKeyNotesActivity) getActivity()).getManageTv().setVisibility(View.VISIBLE);
                    adapter.showContent();
                    // The canSee flag from the response is passed to the adapter together with the
                    // list.
                    adapter.setCanSee(data.isCanSee());
                    adapter.setData(data.getKeyPoints());
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.c();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean isNetworkUnavailable) {
                tipLayout.setVisibility(View.GONE);
                // A failed refresh keeps the rows already shown and only toasts "refresh failed,
                // try later"; the error state appears only when nothing is loaded.
                if (adapter.getDataCount() != 0) {
                    ToastUtils.show((CharSequence) "刷新失败，请稍后重试", (Integer) null, 0, 1);
                } else {
                    adapter.showError();
                }
                refreshLayout.c();
            }
        }).baseErrorToast(false));
    }

    // 页面显示时：尚未加载则加载，否则按已有数据显示或隐藏管理按钮
    @Override
    public void onVisible() {
        if (initialLoad) {
            loadKeyPoints();
        } else {
            if (adapter != null && adapter.getDataCount() > 0) {
                ((LessonKeyNotesActivity) getActivity()).getManageTv().setVisibility(View.VISIBLE);
            } else {
                ((LessonKeyNotesActivity) getActivity()).getManageTv().setVisibility(View.GONE);
            }

        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Statuses 0 and 2 both set the "select all" label and any other value sets "deselect all";
     * for example status 1 makes the next tap on the left label clear every selection.
     */
    @Override
    public void updateSelectStatus(int status) {
        if (status == 0) {
            bottomLeftTv.setText("全选");
        } else if (status == 2) {
            bottomLeftTv.setText("全选");
        } else {
            bottomLeftTv.setText("取消全选");
        }
    }

    @Override
    public void delete(int position, final String keyPointId) {
        selectedIds.clear();
        selectedIds.add(keyPointId);
        confirmDelete(position, false);
    }

    /**
     * The clear icon only empties the field; confirm sends whatever text is in it and dismisses
     * the dialog without waiting for the server.
     */
    @Override
    public void editTitle(final String keyPointId, String title, final int position) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_key_note_edit, null);
        final EditText titleEdit = inflate.findViewById(R.id.edit_title);

        titleEdit.setText(title);
        ImageView iv_delete = inflate.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                titleEdit.setText("");
            }
        });

        new CommonDiglog.CommonDialogBuilder(getActivity())
                .setTitle("重命名")
                .setBottomView(inflate)
                .setConfirmButton("确定", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        updateKeyPointTitle(keyPointId, titleEdit.getText()
                                .toString(), position);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("取消", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On success the item at the position captured when the dialog opened gets the new title and
     * only that row is redrawn; failure changes nothing locally.
     */
    private void updateKeyPointTitle(String keyPointId, final String title, final int position) {
        EditKeyNoteReq editKeyNoteReq = new EditKeyNoteReq(keyPointId, lessonId, title);
        RequestCallback result = KRetrofit.subscribe(KRetrofit.getInstance()
                .getServiceManager()
                .getKeyNoteService()
                .editKeyNote(editKeyNoteReq), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                KeyPoint keyPoint = adapter.getItem(position);
                keyPoint.setFocusTitle(title);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean isNetworkUnavailable) {
            }
        });
        addRequest(result);
    }


    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Branches by view identity: the manage button, the left label, or the right delete
            // container.
            if (v == ((LessonKeyNotesActivity) getActivity()).getManageTv()) {
                // Text "manage" means entering manage mode: the label becomes "done", swipe is
                // disabled and rows redraw in manage mode; any other text leaves it.
                if ("管理".equals(((LessonKeyNotesActivity) getActivity()).getManageTv()
                        .getText())) {
                    ((LessonKeyNotesActivity) getActivity()).getManageTv()
                            .setText("完成");
                    swipeCallback.setSwipeEnabled(false);
                    adapter.setManageMode(true);
                    adapter.notifyDataSetChanged();
                } else {
                    //点击完成
                    swipeCallback.setSwipeEnabled(true);
                    ((LessonKeyNotesActivity) getActivity()).getManageTv()
                            .setText("管理");
                    adapter.setManageMode(false);
                    adapter.notifyDataSetChanged();
                }
                // Bottom bar visibility and clickability both follow adapter.isManageMode(), so
                // the hidden bar is never clickable.
                downloadedBottomView.setVisibility(adapter.isManageMode() ? View.VISIBLE : View.GONE);
                if (downloadedBottomView.getVisibility() == View.VISIBLE) {
                    downloadedBottomView.setClickable(true);
                } else {
                    downloadedBottomView.setClickable(false);
                }
                // Adds dp_56 bottom padding to the list while in manage mode and removes it
                // otherwise.
                recyclerView.setPadding(0, 0, 0, adapter.isManageMode() ? getResources().getDimensionPixelSize(R.dimen.dp_56) : 0);
            } else if (v == bottomLeftTv) {
                // The label flips before the items change, so it always names the action of the
                // next tap.
                if ("取消全选".equals(bottomLeftTv.getText())) {//取消全选
                    bottomLeftTv.setText("全选");
                    setAllSelected(false);
                } else if ("全选".equals(bottomLeftTv.getText())) {//全选
                    bottomLeftTv.setText("取消全选");
                    setAllSelected(true);
                }
            } else if (v == bottomRightCl) {
                // Batch path copies the adapter's selected ids; position 0 goes unused because
                // allSelected is true.
                selectedIds.clear();
                selectedIds.addAll(adapter.getSelectedIds());
                confirmDelete(0, true);
            }
        }
    };

    //批量全选或取消全选
    private void setAllSelected(boolean select) {
        // Does nothing without an adapter or data; otherwise sets the flag on each item and
        // redraws the list once.
        if (adapter == null || adapter.getData() == null) {
            return;
        }
        for (int i = 0; i < adapter.getDataCount(); i++) {
            KeyPoint keyPoint = adapter.getItem(i);
            keyPoint.setSelect(select);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * @param position    单条删除时的位置
     * @param allSelected true 批量删除选中项， false 单条删除
     */
    private void confirmDelete(final int position, final boolean allSelected) {

        // Stops with a "select key notes to delete" toast when nothing is chosen, which happens
        // for a batch delete with no rows checked.
        if (selectedIds.isEmpty()) {
            ToastUtils.show((CharSequence) "请选择要删除的重点", (Integer) null, 0, 1);
            return;
        }

        CommonDiglog.CommonDialogBuilder dialog = new CommonDiglog.CommonDialogBuilder(getActivity());
        // The button added with setConfirmButton is labelled "cancel" and only dismisses; the one
        // added with setCancelButton is labelled "delete" and sends the request.
        dialog.setTitle("删除重点笔记")
                .setMessage("确定要删除重点笔记吗？同时会删除回放进度条标记哦~")
                .setConfirmButton("取消", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelButton("删除", new CommonDiglog.CommonButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The request reads selectedIds when the delete button is tapped, not when
                        // the dialog was built.
                        DeleteKeyNoteReq deleteKeyNoteReq = new DeleteKeyNoteReq(lessonId, selectedIds);
                        RequestCallback deleteResult = KRetrofit.subscribe(KRetrofit.getInstance()
                                .getServiceManager()
                                .getKeyNoteService()
                                .deleteKeyNotes(deleteKeyNoteReq), new RequestCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // Success removes the selected rows for a batch or the single
                                // position otherwise; failure leaves the list as it was.
                                if (allSelected) {
                                    adapter.removeSelected();
                                } else {
                                    adapter.removeItem(position);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg, boolean isNetworkUnavailable) {

                            }
                        });
                        addRequest(deleteResult);
                        dialog.dismiss();
                    }
                })
                .show();
        // Redraws right after the dialog is shown, before the user picks either button.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status bar color 0 with light status-bar icons is reapplied on every resume.
        StatusBarHelper.setStatusBarColor(getActivity(), 0);
        StatusBarHelper.setLightStatusBar(getActivity(), true);
    }
}
