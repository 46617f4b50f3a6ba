/*
 * Lists one course's lessons that are still downloading. The screen offers a pause-all or
 * resume-all control, playback on tap, and an edit mode for selecting and deleting lessons.
 * DownloadingPresenter owns the adapter. The activity is its DownloadingListener and receives
 * selection counts, item counts, delete requests and the overall download status. Data is loaded
 * once in onCreate, after the adapter and swipe callback are attached. The selected flags on
 * manageText and allControlText carry the edit-mode and running states that the click listener
 * reads.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.realm.download.SelectParamBean;
import com.syvatro.live.download.adapter.SelectableAdapter;
import com.syvatro.live.download.presenter.DownloadingListener;
import com.syvatro.live.download.presenter.DownloadingPresenter;
import com.syvatro.live.swipe.SwipeCallback;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.util.CommonDialog;
import com.evdeto.wx.R;

public class DownloadingVideoAty extends BaseTitleBarActivity implements DownloadingListener{

    private DownloadingPresenter presenter;
    private RecyclerView recyclerView;
    private View downloadingBottom;

    private SelectableAdapter<LessonRealm> adapter;
    private TextView bottomLeftText;

    /**
     * allControlText's selected flag mirrors the last status passed to downLoadingStatusChanged.
     */
    private TextView bottomRightText, manageText, allControlText;
    private View bottomRightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_downloading);
        setTitle("正在下载");
        allControlText = findViewById(R.id.downloading_all_control_tv);
        recyclerView = findViewById(R.id.video_downloading_rv);
        bottomLeftText = findViewById(R.id.bottom_left_tv);
        bottomRightText = findViewById(R.id.bottom_right_tv);
        bottomRightView = findViewById(R.id.bottom_right_cl);
        downloadingBottom = findViewById(R.id.bottom_downloading);

        manageText = getTitleBar().getRightText();
        manageText.setText("管理");

        bottomRightView.setOnClickListener(clickListener);
        bottomLeftText.setOnClickListener(clickListener);
        allControlText.setOnClickListener(clickListener);
        manageText.setOnClickListener(clickListener);

        // The bottom bar for deleting is hidden until edit mode starts.
        downloadingBottom.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new DownloadingPresenter();
        presenter.setView(this);
        String curriculumId = getIntent().getStringExtra("curriculumId");
        // initAdapter runs before getAdapter() so the adapter fetched below belongs to this
        // course.
        presenter.initAdapter(curriculumId);

        // Change animations are off, so rows updated in place are rebound directly instead of
        // cross-fading the way DefaultItemAnimator does by default.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        adapter = presenter.getAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<SelectParamBean<LessonRealm>>() {
            @Override
            public void onItemClick(int position, SelectParamBean<LessonRealm> data) {
                VodActivity.start(DownloadingVideoAty.this,data.getEntity().getCurriculumId(),data.getEntity().getLessonId(),true);
                // Any swiped-open row is closed after playback starts, so the list is tidy when
                // the user returns.
                adapter.closeOpenItem(recyclerView);
            }
        });


        // Same swipe setup as the downloaded screen: dp_54 in pixels and swipe off, with the
        // callback shared by the ItemTouchHelper and the adapter.
        SwipeCallback callback = new SwipeCallback(adapter,getResources().getDimensionPixelSize(R.dimen.dp_54));
        callback.setSwipeEnabled(false);
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);

        adapter.setSwipeCallback(callback);

        // Loading here, rather than in onResume, means the list is not reloaded when the user
        // comes back from playback.
        presenter.loadData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Each scroll-state change closes the open row.
                adapter.closeOpenItem(DownloadingVideoAty.this.recyclerView);
            }
        });

        bottomRightText.setText("删除");
        // Sets the left button's tag at creation, so the Integer unboxing in the click listener
        // has a value on the first tap.
        initBottom();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // unsubscribeAll is called on the presenter when the activity releases its resources.
        presenter.unsubscribeAll();
    }

    private DebouncedClickListener clickListener = new DebouncedClickListener(200) {
        @Override
        public void onDebouncedClick(View v) {

            // The delete area is matched by view id. The other branches compare view identity.
            if (v.getId() == R.id.bottom_right_cl){
                showDeleteDialog(null);
            }else if (v == bottomLeftText){
                if ((Integer) v.getTag() == R.string.select_all){// 全选
                    presenter.selectAll();
                } else {//取消全选
                    presenter.clearSelection();
                }
            } else if(v == allControlText){
                // Selected means the last status reported running downloads, so a tap pauses
                // everything; otherwise a tap resumes everything. The label and flag change only
                // when the presenter next calls downLoadingStatusChanged.
                if(v.isSelected()){
                    presenter.pauseAll();
                }else {
                    presenter.resumeAll();
                }
            } else if (manageText == v){
                updateEditStatus(!manageText.isSelected());
            }
        }
    };

    /**
     * Puts the bottom bar back to its no-selection state: "select all" label and tag, and a
     * disabled delete button in the pale colour.
     */
    private void initBottom(){
        bottomLeftText.setText(R.string.select_all);
        bottomLeftText.setTag(R.string.select_all);
        bottomRightView.setEnabled(false);
        bottomRightText.setTextColor(getResources().getColor(R.color.color_FFC8C1));
        bottomRightText.setText("删除");
    }

    /**
     * Only curriculumId is passed, because the title is fixed in onCreate.
     */
    public static void start(Context context,String curriculumId){
        Intent intent = new Intent(context, DownloadingVideoAty.class);
        intent.putExtra("curriculumId",curriculumId);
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
                .setTitle("删除下载中课程")
                .setMessage("确定删除下载中的课程吗？")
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
                            presenter.deleteSelected();
                        } else {
                            presenter.deleteLesson(lessonId);
                        }
                        initBottom();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Any status other than 11 falls to the else branch: the control is unselected and offers
     * "start all", so the next tap resumes.
     */
    @Override
    public void downLoadingStatusChanged(int status) {
        // 11: downloads are running, so the control offers "pause all"
        if(status == 11){
            allControlText.setSelected(true);
            allControlText.setText(R.string.download_pause_all);
        }else {
            allControlText.setSelected(false);
            allControlText.setText(R.string.download_start_all);
        }
    }

    @Override
    public void itemCountChaged(int count) {
        manageText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Both the manage toggle and the all-downloads control disappear when nothing is
        // downloading.
        allControlText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if(count == 0){
            // Edit mode is reset inline here: selection cleared, bar hidden, toggle unselected,
            // padding removed and swipe unlocked. Without this, a bar or lock left from a deletion
            // that emptied the list would stay.
            adapter.clearSelection();
            downloadingBottom.setVisibility(View.GONE);
            manageText.setSelected(false);
            manageText.setText("管理");

            recyclerView.setPadding(0,0,0,0);
            initBottom();
            adapter.setSwipeLocked(false);

            View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_downloaded,null);
            TextView textView2 = emptyView.findViewById(R.id.empty_download_tip2_tv);
            TextView textView1 = emptyView.findViewById(R.id.empty_download_tip1_tv);
            // Unlike the downloaded screen, the first tip line is replaced with a message about
            // downloads in progress.
            textView1.setText("你还没有下载中课次哦~");
            textView2.setText(Html.fromHtml(getResources().getString(R.string.downloaded_empty)));
            adapter.showCustomEmptyView(emptyView);
        }
    }

    /**
     * Passing true enters edit mode and false leaves it. The rows rebind for the new swipe lock,
     * and the bar and the matching dp_56 bottom padding are shown or removed together. Entering
     * always clears the selection and resets the bottom bar.
     */
    public void updateEditStatus(boolean b) {
        adapter.setSwipeLocked(b);
        adapter.notifyDataSetChanged();
        manageText.setSelected(b);
        manageText.setText(b ? "完成":"管理");
        downloadingBottom.setVisibility(b ? View.VISIBLE : View.GONE);

        recyclerView.setPadding(0,0,0, b ? getResources().getDimensionPixelSize(R.dimen.dp_56) : 0);

        if (b){
            adapter.clearSelection();
            initBottom();
        }
    }
}
