/*
 * Shows the key notes of one lesson in a pull-to-refresh list and lets the user rename or delete
 * them. onCreate reads lessonId and curriculumId from the intent, wires the adapter, swipe helper
 * and click listener, and calls loadData, which replaces the adapter's items on success or shows
 * the empty or error state. A swiped row (delete) and the bottom bar in edit mode both fill the
 * shared selectedIds list and go through confirmDelete, whose dialog hands off to
 * DeleteConfirmListener and DeleteResultCallback. The title bar's right text toggles edit mode,
 * which turns swiping off and shows the bottom bar with select-all and delete.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.control.mycurriculum.adapter.KeyPointsAdapter;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.swipe.SwipeCallback;
import com.syvatro.live.focus.FocusInfoParams;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class KeyNotesDetailActivity extends BaseTitleBarActivity implements KeyPointsAdapter.KeyPointActionListener {

    /**
     * Package-visible so DeleteConfirmListener can put it in the delete request; it is also sent
     * with each rename and with each list fetch.
     */
    String lessonId;
    private String curriculumId;
    KeyPointsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View bottomBar;
    private TextView selectAllText;
    private TextView deleteText;
    private View deleteContainer;
    private SwipeCallback swipeCallback;
    /**
     * Ids sent by the next delete. It is refilled just before each confirmDelete call, either with
     * every checked id or with the one swiped row's id, and DeleteConfirmListener reads it when
     * the user confirms.
     */
    ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Serves the title bar's right text, the select-all text and the delete container. The clicked
     * view picks the branch, and for the two toggles the current label text picks the action.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == getTitleBar().getRightText()) {
                // The label doubles as the state: 管理 means not editing, so pressing it enters edit
                // mode and relabels to 完成. Swiping is turned off while editing and back on when
                // leaving.
                if ("管理".equals(getTitleBar().getRightText().getText())) {
                    getTitleBar().setRightText("完成");
                    swipeCallback.setSwipeEnabled(false);
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                } else {
                    swipeCallback.setSwipeEnabled(true);
                    getTitleBar().setRightText("管理");
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                }
                bottomBar.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setClickable(true);
                } else {
                    bottomBar.setClickable(false);
                }
                // A bottom padding of dp_56 in edit mode makes room for the bottom bar below the
                // last rows; it drops back to 0 when editing ends.
                recyclerView.setPadding(0, 0, 0, adapter.isEditMode() ? getResources().getDimensionPixelSize(R.dimen.dp_56) : 0);


            } else if (v == selectAllText) {
                // The label drives the toggle: 取消全选 unchecks every item and 全选 checks every item,
                // and each relabels to the other. Any other text does nothing.
                if ("取消全选".equals(selectAllText.getText())) {
                    selectAllText.setText("全选");
                    setAllSelected(false);
                } else if ("全选".equals(selectAllText.getText())) {
                    selectAllText.setText("取消全选");
                    setAllSelected(true);
                }
            } else if (v == deleteContainer) {
                // Snapshot of the checked ids from the adapter. Position 0 is a placeholder,
                // because with removeSelected true DeleteResultCallback removes the selected items
                // instead of a row.
                selectedIds.clear();
                selectedIds.addAll(adapter.getSelectedFocusIds());
                confirmDelete(0, true);
            }
        }
    };

    /**
     * Shows the delete dialog for whatever selectedIds holds. With an empty list it only shows a
     * toast prompt and returns, so no request is made. position matters only when removeSelected
     * is false.
     */
    private void confirmDelete(final int position, final boolean removeSelected) {
        if (selectedIds.isEmpty()) {
            ToastUtils.showToastWithIcon("请选择要删除的重点", null, Toast.LENGTH_SHORT, 1);
            return;
        }

        // Cancel only closes the dialog. The delete request is sent only when the sure button's
        // DeleteConfirmListener runs, using the mode and position captured here.
        new CommonDialog.Builder(KeyNotesDetailActivity.this)
                .setTitle("删除重点笔记")
                .setContentText("确定要删除重点笔记吗？同时会删除回放进度条标记哦~")
                .setCancelButton("取消", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setSureButton("删除", new DeleteConfirmListener(this, removeSelected, position))
                .show();

        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the new title for focusId. Only on success is the cached KeyPoint at position updated
     * and that single row redrawn, so a failed request leaves the old title on screen.
     */
    private void renameNote(String focusId, String focusTitle, final int position) {
        FocusInfoParams params = new FocusInfoParams(focusId, lessonId, focusTitle);
        BaseSubscriber subscribe = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getKeyPointApi().modifyLiveFocus(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        KeyPoint item = adapter.getItem(position);
                        item.setFocusTitle(focusTitle);
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onFailed(int resultCode, String message, boolean isHttpError) {

                    }
                });

        addRetrofitSubscriber(subscribe);
    }

    /**
     * Sets the select flag on items 0 through getRealItemCount() - 1, then redraws. It returns
     * early when there is no adapter or no item list.
     */
    private void setAllSelected(boolean isSelect) {
        if (adapter == null || adapter.getItems() == null) {
            return;
        }

        for (int i = 0; i < adapter.getRealItemCount(); i++) {
            adapter.getItem(i).setSelect(isSelect);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The extra keys lessonID and curriculum_id must match the ones read in onCreate.
     */
    public static void start(Context context, String lessonID, String curriculumId) {
        Intent intent = new Intent(context, KeyNotesDetailActivity.class);
        intent.putExtra("lessonID", lessonID);
        intent.putExtra("curriculum_id", curriculumId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_notes_detail);
        lessonId = getIntent().getStringExtra("lessonID");
        curriculumId = getIntent().getStringExtra("curriculum_id");

        getTitleBar().setTitleById(R.string.mycurriculum_my_key_notes);
        getTitleBar().setRightText("管理");

        refreshLayout = findViewById(R.id.key_note_refreshlayout);
        recyclerView = findViewById(R.id.key_note_recyclerview);

        bottomBar = findViewById(R.id.key_note_bottom_downloaded);
        selectAllText = findViewById(R.id.bottom_left_tv);
        deleteText = findViewById(R.id.bottom_right_tv);
        deleteContainer = findViewById(R.id.bottom_right_cl);

        selectAllText.setText("全选");
        deleteText.setText("删除");
        deleteText.setTextColor(getResources().getColor(R.color.color_FD7663));
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        adapter = new KeyPointsAdapter(this);
        adapter.setVodInfo(lessonId, curriculumId);
        adapter.setListener(this);

        // The dp_60 dimension is handed to SwipeCallback as a pixel size. Swiping starts enabled
        // and is switched off only in edit mode.
        swipeCallback = new SwipeCallback(adapter, getResources().getDimensionPixelSize(R.dimen.dp_60));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        swipeCallback.setSwipeEnabled(true);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Any scroll closes a row that was swiped open.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.closeOpenItem(KeyNotesDetailActivity.this.recyclerView);
            }
        });

        // Retry from the empty or error view shows the empty state first and then reloads.
        adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                adapter.showEmptyState();
                loadData();
            }
        });

        getTitleBar().getRightText().setOnClickListener(clickListener);
        selectAllText.setOnClickListener(clickListener);
        deleteContainer.setOnClickListener(clickListener);

        // The empty state stays up until the first load returns; loadData then fills the list or
        // switches to the error state.
        adapter.showEmptyState();
        loadData();
    }

    /**
     * Fetches the lesson's key points. A null result, a null list or zero items shows the empty
     * state. Otherwise the items are replaced and playability is set from isCanSee. Both success
     * and failure end the refresh animation.
     */
    private void loadData() {
        BaseSubscriber subscribe = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getKeyPointApi().getFocusList(lessonId),
                new BaseSubscriber<KeyPointList>() {
                    @Override
                    public void onSuccess(KeyPointList keyPointList) {
                        if (keyPointList == null || keyPointList.getKeyPoints() == null || keyPointList.getKeyPoints().size() == 0) {
                            adapter.showEmptyState();
                        } else {
                            // The list is cleared before adding, so a pull-to-refresh replaces the
                            // items instead of appending to them.
                            adapter.clearItems();
                            adapter.setPlayable(keyPointList.isCanSee());
                            adapter.addItems(keyPointList.getKeyPoints());
                            adapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFailed(int resultCode, String message, boolean isHttpError) {
                        // After a failed refresh, rows already loaded are kept and only a toast
                        // appears; the error view is shown only when nothing is loaded.
                        if (adapter.getRealItemCount() != 0) {
                            ToastUtils.showToastWithIcon("刷新失败，请稍后重试", null, Toast.LENGTH_SHORT, 1);
                        } else {
                            adapter.showErrorState();
                        }
                        refreshLayout.finishRefresh();
                    }
                }
        ).baseErrorToast(false);
        addRetrofitSubscriber(subscribe);
    }

    /**
     * Called by the adapter for a single row. selectedIds is reduced to that row's id, and
     * position tells DeleteResultCallback which row to remove.
     */
    @Override
    public void delete(int position, String focusID) {
        selectedIds.clear();
        selectedIds.add(focusID);
        confirmDelete(position, false);
    }

    /**
     * Opens a rename dialog prefilled with oldTitle; the clear icon empties the field. The button
     * registered as the cancel button, labelled 确定, sends the field's current text to renameNote
     * and closes the dialog. The one labelled 取消 only closes it.
     */
    @Override
    public void editTitle(final String focusId, String oldTitle, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_key_note_edit, null);
        final EditText editText = view.findViewById(R.id.edit_title);
        editText.setText(oldTitle);
        ImageView delete = view.findViewById(R.id.iv_delete);
        delete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                editText.setText("");
            }
        });

        new CommonDialog.Builder(KeyNotesDetailActivity.this)
                .setTitle("重命名")
                .setBottomView(view)
                .setCancelButton("确定", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // TODO: 入参校验
                        renameNote(focusId, editText.getText().toString(), position);
                        dialog.dismiss();
                    }
                })
                .setSureButton("取消", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The adapter reports how many items are selected. Counts 0 and 2 set the label to 全选 and any
     * other count sets 取消全选. The select-all click handler then reads this label to choose its
     * action.
     */
    @Override
    public void updateSelectStatus(int selectCount) {
        if (selectCount == 0) {
            selectAllText.setText("全选");
        } else if (selectCount == 2) {
            selectAllText.setText("全选");
        } else {
            selectAllText.setText("取消全选");
        }
    }


    @Override
    protected String getPageName() {
        return null;
    }
}
