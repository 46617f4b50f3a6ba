/*
 * Lists one course's downloaded lessons. A tap opens playback, and an edit mode lets the user
 * select many lessons and delete them. SelectPresenter builds and owns the adapter and its data.
 * The activity registers itself as the presenter's EditView, and the presenter reports through
 * selectedCountChanged, itemCountChaged and showDeleteDialog. Whether edit mode is on is held only
 * in manageText's selected flag, and that flag drives the bottom bar, the list padding and the
 * swipe lock. onResume reloads the lessons on every return to this screen.
 */
package com.syvatro.live.control.download.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.adapter.SelectableAdapter;
import com.syvatro.live.download.presenter.EditView;
import com.syvatro.live.download.presenter.SelectPresenter;
import com.syvatro.live.swipe.SwipeCallback;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

public class DownloadedVideoAty extends BaseTitleBarActivity implements EditView {

    /**
     * Title-bar right text that toggles edit mode; its isSelected() value is the edit-mode flag
     * that the click listener reads.
     */
    private TextView manageText;

    private SelectPresenter presenter;
    private RecyclerView recyclerView;
    private SelectableAdapter<LessonRealm> adapter;
    private TextView bottomLeftText;
    private TextView bottomRightText;

    private View bottomRightView;
    private View bottomView;
    private View addView;

    /**
     * Read from the intent in onCreate and used twice: to initialise the presenter and to open
     * VideoExecuteDownloadAty from the add button.
     */
    private String curriculumId;
    /**
     * When true, the add button finishes this activity instead of starting
     * VideoExecuteDownloadAty.
     */
    private boolean fromExecuteDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_lesson);
        bottomView =  findViewById(R.id.video_download_lesson_bottom);
        addView = findViewById(R.id.video_download_lesson_add_cl);
        recyclerView = findViewById(R.id.video_download_lesson_rv);
        bottomLeftText = findViewById(R.id.bottom_left_tv);
        bottomRightText = findViewById(R.id.bottom_right_tv);
        bottomRightView = findViewById(R.id.bottom_right_cl);

        // The bottom action bar only appears in edit mode, so it starts hidden.
        bottomView.setVisibility(View.GONE);
        manageText = getTitleBar().getRightText();
        manageText.setText("管理");
        manageText.setOnClickListener(clickListener);
        bottomLeftText.setOnClickListener(clickListener);
        bottomRightView.setOnClickListener(clickListener);
        addView.setOnClickListener(clickListener);
        fromExecuteDownload = getIntent().getBooleanExtra("fromExecuteDownload",false);
        setTitle(getIntent().getStringExtra("curriculumName"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new SelectPresenter();

        // The view is set and init(curriculumId) is called before getAdapter(), so the adapter
        // attached below is the one the presenter prepared for this course.
        presenter.setView(this);
        curriculumId = getIntent().getStringExtra("curriculumId");
        presenter.init(curriculumId);

        adapter = presenter.getAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<SelectParamBean<LessonRealm>>() {
            @Override
            public void onItemClick(int position, SelectParamBean<LessonRealm> data) {
                VodActivity.start(DownloadedVideoAty.this,data.getEntity().getCurriculumId(),data.getEntity().getLessonId(),true);
            }
        });

        // The callback is built with the dp_54 dimension in pixels and swipe turned off, then
        // handed to both the ItemTouchHelper and the adapter so the adapter can close rows and
        // lock swiping.
        SwipeCallback callback = new SwipeCallback(adapter,getResources().getDimensionPixelSize(R.dimen.dp_54));
        callback.setSwipeEnabled(false);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        adapter.setSwipeCallback(callback);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any scroll-state change, including the start of a drag, closes whichever row is
                // open.
                adapter.closeOpenItem(DownloadedVideoAty.this.recyclerView);
            }
        });
    }


    @Override
    protected void onResume(){
        super.onResume();
        // This also runs on the first resume after onCreate, so the list loads once at startup and
        // again whenever the user comes back from another screen.
        presenter.loadLessons();
    }

    /**
     * One listener serves all four clickable views and dispatches by object identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(200) {
        @Override
        public void onDebouncedClick(View v) {

            if (v == bottomRightView){
                // A null lesson id tells the dialog to act on the current selection rather than on
                // one lesson.
                showDeleteDialog(null);
            } else if (v == bottomLeftText){
                // The tag holds the string resource currently shown on the button. The bar is
                // visible only after updateEditStatus(true), which calls initBottom, so the tag is
                // set by the time this unboxing runs.
                if ((Integer) v.getTag() == R.string.select_all){// 全选
                    presenter.selectAll();
                } else {//取消全选
                    presenter.clearSelection();
                }
            }else if (v == addView){
                if(fromExecuteDownload){
                    finish();
                }else {
                    VideoExecuteDownloadAty.start(DownloadedVideoAty.this, curriculumId, 1);
                }
            } else if (manageText == v){
                updateEditStatus(!manageText.isSelected());
            }
        }
    };

    @Override
    protected void releaseResources() {
        super.releaseResources();
        presenter.unsubscribe();
    }

    /**
     * Leaves edit mode. It undoes what updateEditStatus(true) set up, clears the selection and
     * returns the bottom bar to its empty state.
     */
    private void resetEditState(){
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        bottomView.setVisibility(View.GONE);
        manageText.setSelected(false);
        manageText.setText("管理");

        // Drops the bottom padding that edit mode adds for the bar.
        recyclerView.setPadding(0,0,0,0);
        adapter.setSwipeLocked(false);
        initBottom();
    }

    /**
     * Returns the bottom bar to its no-selection state: "select all" label and tag, and a disabled
     * delete button in the pale colour.
     */
    private void initBottom(){
        bottomLeftText.setText(R.string.select_all);
        bottomLeftText.setTag(R.string.select_all);
        bottomRightView.setEnabled(false);
        bottomRightText.setTextColor(getResources().getColor(R.color.color_FFC8C1));
        bottomRightText.setText("删除");
    }

    /**
     * The extra keys here must match those read in onCreate. A missing curriculumName leaves
     * setTitle with null.
     */
    public static void start(Context context,String curriculumId,String curriculumName, boolean fromExecuteDownload) {
        Intent intent = new Intent(context, DownloadedVideoAty.class);
        intent.putExtra("curriculumId",curriculumId);
        intent.putExtra("curriculumName",curriculumName);
        intent.putExtra("fromExecuteDownload",fromExecuteDownload);
        context.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void selectedCountChanged(int count) {
        if (count == 1){//全选
            bottomLeftText.setText(R.string.select_all_cancel);
            bottomLeftText.setTag(R.string.select_all_cancel);
        } else {
            bottomLeftText.setText(R.string.select_all);
            bottomLeftText.setTag(R.string.select_all);
        }
        if(count == 0){
            bottomRightView.setEnabled(false);
            bottomRightText.setTextColor(getResources().getColor(R.color.color_FFC8C1));
            bottomRightText.setText("删除");
        } else {
            bottomRightView.setEnabled(true);
            bottomRightText.setTextColor(getResources().getColor(R.color.color_FD7663));
            int i = 0;
            for (SelectParamBean<LessonRealm> selectParamBean : adapter.getItems()){
                if(selectParamBean.isSeleted()){
                    i++;
                }
            }

            bottomRightText.setText("删除（" + i + "）");
        }
    }

    @Override
    public void showDeleteDialog(final String lessonId) {
        new CommonDialog.Builder(this)
                .setTitle("删除离线课程")
                .setMessage("确定删除已下载的离线课程吗？")
                .setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.delete, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (lessonId == null){
                            // With no lesson id, the presenter's refreshSelection is called; with
                            // an id, only that lesson is deleted.
                            presenter.refreshSelection();
                        } else {
                            presenter.deleteLesson(lessonId);
                        }
                        // The bottom bar is reset after either path, so the delete button is
                        // disabled until a new selection is reported.
                        initBottom();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void itemCountChaged(int count) {
        // The manage toggle is hidden when there is nothing to manage.
        manageText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if(count == 0){
            // Edit mode is cleared before the empty view is shown, so no bottom bar, padding or
            // swipe lock is left over from a deletion that emptied the list.
            resetEditState();
            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_downloaded,null);
            TextView textView1 = emptyView.findViewById(R.id.empty_download_tip2_tv);
            // Html.fromHtml renders the markup stored in the string resource.
            textView1.setText(Html.fromHtml(getResources().getString(R.string.downloaded_empty)));
            adapter.showCustomEmptyView(emptyView);
        }
    }

    /**
     * Passing true enters edit mode and false leaves it. notifyDataSetChanged makes every row
     * rebind with the new swipe lock. The dp_56 bottom padding stops the bar covering the last
     * row. Entering edit mode always starts with nothing selected.
     */
    public void updateEditStatus(boolean b) {
        adapter.setSwipeLocked(b);
        adapter.notifyDataSetChanged();
        manageText.setSelected(b);
        manageText.setText(b ? "完成":"管理");
        bottomView.setVisibility(b ? View.VISIBLE : View.GONE);

        recyclerView.setPadding(0,0,0, b ? getResources().getDimensionPixelSize(R.dimen.dp_56) : 0);

        if (b){
            adapter.clearSelection();
            initBottom();
        }
    }

}
