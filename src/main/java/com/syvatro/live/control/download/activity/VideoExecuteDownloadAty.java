/*
 * Screen for picking which lessons of one curriculum to download. onCreate reads the curriculum id
 * and bottom style from the intent, creates a DownloadPresenterImpl bound to this activity as its
 * DownloadView, shows the presenter's own adapter in the list and asks it to load. The presenter
 * then calls back through canDownload, onSuccess, onFailed and updateCount. Pull-to-refresh loads
 * with true and the first load or retry with false, which decides how a failure is shown. The
 * chosen definition is kept as an index on the adapter, and the presenter is released together
 * with the activity's resources.
 */
package com.syvatro.live.control.download.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshHeader;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.response.DownloadListResp;
import com.syvatro.live.download.adapter.DownloadedAdapter;
import com.syvatro.live.download.presenter.DownloadPresenter;
import com.syvatro.live.download.presenter.DownloadPresenterImpl;
import com.syvatro.live.download.presenter.DownloadView;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import io.realm.Realm;

import java.util.List;

/**
 * 选择下载课次
 */
public class VideoExecuteDownloadAty extends BaseTitleBarActivity implements DownloadView {

    /**
     * 两按钮
     */
    public static final int STYLE_TWO_BUTTON = 0;

    /**
     * 一个按钮
     */
    public static final int STYLE_ONE_BUTTON = 1;

    private SmartRefreshLayout refreshLayout;
    private TextView definitionTv;
    private String curriculumId;
    private DownloadedAdapter adapter;
    private DownloadPresenter presenter;
    /**
     * dotTv is the badge on the "view downloads" area; downloadAllTv is the download-all button,
     * whose enabled state is driven by canDownload.
     */
    private TextView dotTv,downloadAllTv;

    /**
     * One 400 ms debounced listener serves three views: the two bottom areas are told apart by id,
     * the definition label by identity.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(400L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.bottom_right_cl){
                DownloadedCurriculumAty.start(VideoExecuteDownloadAty.this);
            }else if (v.getId() == R.id.bottom_left_tv){
                presenter.downloadAll();
            }else if (v == definitionTv){
                showDefinitionDialog();
            }
        }
    };

    /**
     * Builds a bottom dialog with two options tagged 0 and 1, preselects the one equal to the
     * adapter's definition index, and on a tap dismisses, updates the label, stores the tag as the
     * new index and rebinds the list.
     */
    private void showDefinitionDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_definition,null);
        TextView definitionUltraHighTv = view.findViewById(R.id.definition_ultra_high);
        TextView definitionHighTv = view.findViewById(R.id.definition_high);
        // 0: 超清, 1: 高清
        definitionUltraHighTv.setTag(0);
        definitionHighTv.setTag(1);
        // Tags are read back as int, so selected marks the option matching the current index.
        definitionUltraHighTv.setSelected(adapter.getDefinitionIndex() == (int)definitionUltraHighTv.getTag());
        definitionHighTv.setSelected(adapter.getDefinitionIndex() == (int)definitionHighTv.getTag());
        Dialog dialog = new CommonDialog.Builder(this,R.style.share_dialog_style_delblock)
                .setContentView(view)
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .show();
        DebouncedClickListener definitionListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dialog.dismiss();
                // Tag 0 sets the ultra-high label; any other tag sets the high label.
                if ((int)v.getTag()  == 0){
                    definitionTv.setText(R.string.definition_a_ultra_high);
                }else{
                    definitionTv.setText(R.string.definition_b_high);
                }
                adapter.setDefinitionIndex((Integer) v.getTag());
                // A full rebind so every row picks up the new definition index.
                adapter.notifyDataSetChanged();
            }
        };
        definitionUltraHighTv.setOnClickListener(definitionListener);
        definitionHighTv.setOnClickListener(definitionListener);
    }

    /**
     * The extra keys must match the ones onCreate reads; bottomStyle takes STYLE_TWO_BUTTON or
     * STYLE_ONE_BUTTON.
     */
    public static void start(Context context, String curriculumId, int bottomStyle){
        Intent intent = new Intent(context,VideoExecuteDownloadAty.class);
        intent.putExtra("curriculumId",curriculumId);
        intent.putExtra("bottomStyle",bottomStyle);
        context.startActivity(intent);
    }

    @Override
    public void canDownload(boolean canDownload) {
        downloadAllTv.setEnabled(canDownload);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_execute_download);
        curriculumId = getIntent().getStringExtra("curriculumId");
        // A missing extra falls back to the two-button layout.
        int bottomStyle = getIntent().getIntExtra("bottomStyle",STYLE_TWO_BUTTON);
        presenter = new DownloadPresenterImpl();
        presenter.setView(this);
        // The presenter gets its view and curriculum id before its adapter is fetched and loadData
        // is called further down.
        presenter.init(curriculumId);
        definitionTv = findViewById(R.id.video_execute_download_definition_tv);
        RecyclerView recyclerView = findViewById(R.id.video_execute_download_rv);
        refreshLayout = findViewById(R.id.video_execute_download_refresh_layout);
        View dividerLine  = findViewById(R.id.bottom_divider_line);
        View rightCl = findViewById(R.id.bottom_right_cl);
        refreshLayout.setRefreshHeader(new NetSchoolRefreshHeader(this));
        // One-button style hides the divider and the right "view downloads" area; each change is
        // also reported to VdsAgent.
        if (bottomStyle == STYLE_ONE_BUTTON){
            dividerLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
            rightCl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightCl, View.GONE);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // true marks a pull refresh, so a failure only toasts and keeps the current list.
                presenter.loadData(true);
            }
        });
        dotTv = findViewById(R.id.bottom_right_dot_tv);
        downloadAllTv = findViewById(R.id.bottom_left_tv);
        definitionTv.setOnClickListener(clickListener);
        definitionTv.setText(R.string.definition_a_ultra_high);
        downloadAllTv.setOnClickListener(clickListener);
        // Stays disabled until the presenter calls canDownload(true).
        downloadAllTv.setEnabled(false);
        downloadAllTv.setText(R.string.download_all);
        ((TextView)findViewById(R.id.bottom_right_tv)).setText("查看下载");
        rightCl.setOnClickListener(clickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = presenter.getAdapter();
        recyclerView.setAdapter(adapter);
        // With no item animator, row changes redraw at once without animation.
        recyclerView.setItemAnimator(null);
        getTitleBar().setTitle("选择下载课次");
        // The loading state is shown before the first load; updateCount then sets the badge from
        // local Realm data without waiting for the network.
        adapter.showLoadingState();
        presenter.loadData(false);
        updateCount();
        // The empty view's retry repeats the first-load path, so a second failure shows the error
        // state again.
        adapter.getEmptyTipView().setOnRefreshClickListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                adapter.showLoadingState();
                presenter.loadData(false);
            }
        });
    }


    @Override
    public void onFailed(boolean fromRefresh) {
        // A refresh failure keeps the list and toasts; a first-load failure replaces the list with
        // the error state. Both stop the refresh spinner.
        if (fromRefresh){
            ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT,1);
        }else{
            adapter.showErrorState();
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSuccess(List<DownloadListResp> lessonRespList) {
        // Only ends the refresh animation; the list contents are not touched here.
        refreshLayout.finishRefresh();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Released after the base class has freed its own resources.
        presenter.release();
    }

    @Override
    public void updateCount() {
        // Counts this curriculum's LessonRealm rows whose state is in the listed set; one or more
        // match shows the badge, none hides it. The transaction only reads.
        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // 当前课程存在处于这些状态的课次时显示角标
                if (realm.where(LessonRealm.class).equalTo("curriculumId", curriculumId)
                        .in("state",
                                new Integer[]{2, 3, 4, 5, 7, 6, 8}
                        ).findAll().size()>0){
                    dotTv.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(dotTv, View.VISIBLE);
                }else{
                    dotTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(dotTv, View.GONE);
                }
            }
        });
    }
}
