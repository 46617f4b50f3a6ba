/*
 * Lists one curriculum's reports of a single type. Type 1 loads lesson reports with
 * getCurriculumReport; any other type loads stage reports with getStageReportList, each into its
 * own adapter. onActivityCreated reads the arguments set by newInstance and builds the adapter and
 * the click handling. onResume reloads the list every time the fragment resumes, and tapping a row
 * opens the matching web report screen.
 */
package com.syvatro.live.control.mycurriculum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.player.adapter.BaseListAdapter;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.EmptyTipViewConfig;
import com.syvatro.live.common.widget.listview.pulltorefresh.NetSchoolRefreshLayout;
import com.syvatro.live.control.mycurriculum.adapter.ReportListAdapter;
import com.syvatro.live.control.mycurriculum.adapter.StageReportListAdapter;
import com.syvatro.live.control.webreport.ZBReportWebActivity;
import com.syvatro.live.control.webreport.stage.ZBBKStageReportWebActivity;
import com.syvatro.live.domain.response.ReportListResp;
import com.syvatro.live.domain.response.StageReportListResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class ReportFragment extends BaseFragment {

    /**
     * This is the fragment's root view; finishRefresh is called on it after each response so its
     * indicator stops.
     */
    private NetSchoolRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    @Override
    public String getTagName() {
        return null;
    }
    /**
     * Stays 1 when there are no arguments or the "type" key is missing.
     */
    private int reportType = 1;
    BaseListAdapter adapter;
    private String curriculumId;

    /**
     * fromRefresh is true only for the empty-view retry, and it turns the base error toast off;
     * loads from onResume keep that toast on. Both branches treat results the same way: a null or
     * empty list shows the empty state, and otherwise the rows are replaced rather than appended.
     */
    private void loadReports(boolean fromRefresh, String id, int type) {
        if (type == 1) {
            addRequest(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getCurriculumReport(AccountManager.getInstance().getLoginToken(),
                    id), new BaseSubscriber<ReportListResp>() {
                @Override
                public void onSuccess(ReportListResp response) {
                    refreshLayout.finishRefresh();
                    if (response.getLessons() == null || response.getLessons().isEmpty()) {
                        adapter.showEmptyState();
                    } else {
                        adapter.clearItems();
                        adapter.addItems(response.getLessons());

                    }
                }

                @Override
                public void onFailed(int errorCode, String message, boolean isNetException) {
                    // A failure keeps any existing rows and shows a refresh_error toast; only a
                    // list with no rows switches to the error state.
                    if (adapter.getDataCount() == 0)
                        adapter.showErrorState();
                    else
                        ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                    refreshLayout.finishRefresh();
                }
            }).baseErrorToast(!fromRefresh));

        } else {
            addRequest(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getMainApiService().getStageReportList(AccountManager.getInstance().getLoginToken(),
                    id), new BaseSubscriber<StageReportListResp>() {
                @Override
                public void onSuccess(StageReportListResp response) {
                    refreshLayout.finishRefresh();
                    if (response.getReport_list() == null || response.getReport_list().isEmpty()) {
                        adapter.showEmptyState();
                    } else {
                        adapter.clearItems();
                        adapter.addItems(response.getReport_list());
                    }
                }

                @Override
                public void onFailed(int errorCode, String message, boolean isNetException) {
                    if (adapter.getDataCount() == 0)
                        adapter.showErrorState();
                    else
                        ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                    refreshLayout.finishRefresh();
                }
            }).baseErrorToast(!fromRefresh));
        }
    }

    /**
     * Stores the id under "curriculumID" and the type under "type", the keys onActivityCreated
     * reads back.
     */
    public static ReportFragment newInstance(String id, int type) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString("curriculumID", id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the defaults stay in place: type 1 and a null curriculum id.
        if (getArguments() != null) {
            reportType = getArguments().getInt("type", 1);
            curriculumId = getArguments().getString("curriculumID");
        }
        // onItemClick casts each item to the model of the adapter chosen here, so both places use
        // the same reportType test.
        if (reportType == 1) {
            adapter = new ReportListAdapter(getActivity());

        } else {
            adapter = new StageReportListAdapter(getActivity());
        }
        // onCreateView has already run at this point, so recyclerView is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.getEmptyTipView().setRefreshListener(new EmptyTipViewConfig.OnRefreshClickListener() {
            @Override
            public void onRefreshOnClick() {
                loadReports(true, curriculumId, reportType);

            }
        });
        // The empty state is shown until the first response, started by onResume, arrives.
        adapter.showEmptyState();
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object itemData) {
                if (reportType == 1) {
                    ReportListResp.LessonsBean itemModel = (ReportListResp.LessonsBean) itemData;
                    // Only lessons of type 5 with report_type 1 or 2 open a report; taps on other
                    // rows do nothing. A missing in_class_report passes an empty URL.
                    if (itemModel.getLesson_type() == 5
                            && (itemModel.getReport_type() == 1 || itemModel.getReport_type() == 2))
                        ZBReportWebActivity.start(getActivity(), "", "", itemModel.getLesson_id()
                                , itemModel.getLesson_num(), itemModel.getIn_class_report() == null ? "" : itemModel.getIn_class_report().getUrl()
                        );

                } else {
                    StageReportListResp.ReportListBean itemModel = (StageReportListResp.ReportListBean) itemData;
                    // A stage report opens with its own URL, id and title.
                    ZBBKStageReportWebActivity.start(getActivity(), itemModel.getUrl(), itemModel.getId(), "", "", itemModel.getTitle());

                }


            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The refresh layout is the root view returned to the fragment; the RecyclerView inside it
        // is kept for onActivityCreated.
        refreshLayout = (NetSchoolRefreshLayout) inflater.inflate(R.layout.view_refresh_recyclerview, container, false);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        recyclerView = refreshLayout.findViewById(R.id.refresh_recycler_view);
        return refreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment lifecycle runs onActivityCreated before onResume, so adapter is set here.
        // Rows already loaded stay visible during the reload; only an empty list shows the empty
        // state.
        if (adapter.getDataCount() == 0)
            adapter.showEmptyState();
        loadReports(false, curriculumId, reportType);
    }


}
