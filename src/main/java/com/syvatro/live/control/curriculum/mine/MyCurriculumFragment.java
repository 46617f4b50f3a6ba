/*
 * Shows the signed-in user's course list, with a header of task entries that carry count badges
 * and a filter bar for status, subject and genre. onActivityCreated binds the views and, when
 * signed in, starts loadCurriculum and loadMsgDots. loadCurriculum pads the result with
 * placeholder rows, rebinds the bar from the cached selectionResp, creates the adapter on first
 * use and may chain loadClosedCurriculum. Filter taps either fetch the options through
 * loadSelectionList or open a shared RecyclerView panel, whose FilterAdapter writes selectedGrade,
 * selectedSubject or selectedGenre and reloads. Event-bus subscriptions trigger reloads and lower
 * badge counts, while onEventReceived and clearWebCookies reset the filters and then reload or
 * show the login prompt.
 */
package com.syvatro.live.control.curriculum.mine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListView;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListViewHeader;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.tipslayout.MainCommonTipsView;
import com.syvatro.live.control.learningtask.activity.LearningExamineActvitiy;
import com.syvatro.live.control.learningtask.activity.LearningHomeworkActvitiy;
import com.syvatro.live.control.learningtask.activity.LearningReportActvitiy;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.wrongquestion.WrongQuestionsAty;
import com.syvatro.live.holder.CountReader;
import com.syvatro.live.holder.CredentialHolder;
import com.syvatro.live.holder.ExamStatusChangedEvent;
import com.syvatro.live.holder.FlagWrapper;
import com.syvatro.live.holder.ResultMarker;
import com.syvatro.live.holder.TaskStatusEvent;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.CurriculumGenre;
import com.syvatro.live.domain.common.CurriculumGrade;
import com.syvatro.live.domain.common.MyCurriculum;
import com.syvatro.live.domain.request.ClickAddWechatReq;
import com.syvatro.live.domain.request.CurriculumReq;
import com.syvatro.live.domain.response.MyCurriculumListResp;
import com.syvatro.live.domain.response.MyCurriculumMsgDotResp;
import com.syvatro.live.domain.response.SelectionListrResp;
import com.syvatro.live.domain.response.TeacherInfoResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Subject;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.live.util.ScrollUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

/**
 * 我的课程
 */

public class MyCurriculumFragment extends BaseFragment implements XListView.OnRefreshLoadListener, MyCurriculumAdapter.SeeCloseListener {

    /**
     * Latest hint counts from loadMsgDots; examUndoCount and reviewUndoCount are also lowered by
     * the status events in registerEventHandlers, so the badges drop without a refetch.
     */
    private int workWallCount;
    private int reviewUndoCount;
    private int examUndoCount;
    private int reportUnreadCount;


    private ImageView hoverGradeIcon;
    private ImageView hoverSubjectIcon;
    /**
     * Current subject filter; a null subject or one with id "-1" is sent as no subject by both
     * request builders.
     */
    private Subject selectedSubject;
    /**
     * Subject names for the panel, rebuilt by bindSelectionList and passed by reference to
     * FilterAdapter; filterBySubject treats an empty list as not loaded yet.
     */
    private ArrayList<String> subjectNames = new ArrayList<>();
    private View hoverTypeLayout;
    private View typeLayout;
    private TextView typeText;
    private ImageView typeIcon;

    /**
     * Fade the floating entrance icon out while the list is dragged and back in when scrolling
     * stops; onDestroyView cancels and releases both.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;


    /**
     * Genre ids sent with each course request, derived from selectedGenre in loadCurriculum (null
     * means no genre filter) and reused as they are by loadClosedCurriculum.
     */
    private String[] selectedGenreIds;
    /**
     * Current status filter; statuses 0 and 1 are sent unchanged, while a null grade or status 2
     * (the 全部 entry) is sent as 0.
     */
    private CurriculumGrade selectedGrade;
    private View taskPreparationLayout;
    private TextView taskPreparationDot;
    private View taskHomeworkLayout;
    private View hoverHeaderView;
    private View hoverGradeLayout;
    private View gradeLayout;
    private ImageView gradeIcon;
    private View subjectLayoutHeader;
    private ImageView subjectIcon;
    private TextView hoverSubjectText;
    private TextView hoverTypeText;

    /** 筛选面板 **/
    private RecyclerView filterRecyclerView;
    /**
     * Container of the filter panel; its visibility is exactly what isFilterPanelShown reports.
     */
    private View filterDialogLayout;
    private View filterDialogBg;
    /**
     * Exists only while the panel is open: showFilterGrid creates it, and it is set back to null
     * when the out-animation ends or hideFilterPanel runs.
     */
    private FilterAdapter filterAdapter;
    private Animation filterOutAnim;
    private Animation filterInAnim;
    private TextView hoverGradeText;
    private LinearLayout iconsLayout;
    private CurriculumGenre selectedGenre;
    /**
     * Kind of list the open panel shows, one of the FILTER_TYPE_ constants; FilterAdapter reads it
     * to decide which selection a tap changes.
     */
    private int filterType;
    private TextView wrongQuestionText;
    private IWXAPI wxApi;
    /**
     * Number of placeholder rows appended so the list shows at least four rows.
     */
    private int placeholderCount;
    /**
     * Course total from the last loadCurriculum response; loadClosedCurriculum subtracts it when
     * computing its own padding.
     */
    private int totalAmount;
    private View headerView;
    private View subjectLayout;
    private TextView subjectText;
    private View courseCalendarLayout;
    private TextView gradeText;

    private View selectedBar;
    private TextView taskExamDot;
    private View taskExamLayout;
    private View taskReportLayout;
    private TextView taskReportDot;
    private ImageView wechatEntranceIcon;
    private View topBar;
    private ImageView hoverTypeIcon;
    private TextView taskHomeworkDot;
    /**
     * True between onResume and onPause; showErrorBookGuide only shows its dialog while this is
     * set.
     */
    private boolean resumed;

    /**
     * Panel kinds; the same values are stored in filterMode to choose the panel that
     * loadSelectionList opens on success.
     */
    private static final int FILTER_TYPE_GRADE = 0;
    private static final int FILTER_TYPE_SUBJECT = 1;
    private static final int FILTER_TYPE_TYPE = 2;

    /**
     * A single listener serves every header, filter-bar and backdrop click, matched by view
     * identity, with a 200 ms interval passed to DebouncedClickListener.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(200L) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == wrongQuestionText) {
                WrongQuestionsAty.start(getActivity());
            } else if (v == courseCalendarLayout) {
                // The open panel is closed first, so it is not left open behind the calendar page.
                if (isFilterPanelShown()) {
                    showFilterItems(null, false);
                }
                openMyCalendar();
            } else if (v == topTitleLayout) {
                if (isFilterPanelShown()) {
                    showFilterItems(null, false);
                }
            } else if (v == hoverGradeLayout || v == gradeLayout) {
                // While the first visible position is below 2, the list is scrolled to position 2,
                // the panel kind is stored in filterMode and the options are refetched; the
                // success handler then opens the panel. Otherwise the panel is opened or toggled
                // at once.
                if (listView.getFirstVisiblePosition() < 2) {
                    ScrollUtils.smoothScrollListView(listView, 2);
                    filterMode = 0;
                    loadSelectionList();
                } else {
                    filterByGrade();
                }
            } else if (v == subjectLayout || v == subjectLayoutHeader) {
                // Same flow as for status, using filterMode 1 (FILTER_TYPE_SUBJECT).
                if (listView.getFirstVisiblePosition() < 2) {
                    ScrollUtils.smoothScrollListView(listView, 2);
                    filterMode = 1;
                    loadSelectionList();
                } else {
                    filterBySubject();
                }

            } else if (v == hoverTypeLayout || v == typeLayout) {
                // With filterMode 2, the panel opens after the fetch only if genre names exist.
                if (listView.getFirstVisiblePosition() < 2) {
                    ScrollUtils.smoothScrollListView(listView, 2);
                    filterMode = 2;
                    loadSelectionList();
                } else {
                    filterByType();
                }
            } else if (v == filterDialogBg) {
                // A tap on the dimmed backdrop closes the panel with its out-animation.
                showFilterItems(null, false);
            } else if (v == taskPreparationLayout) {
                // The gallery page opens in the in-app web activity, under the main web URL.
                GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + "gallery?toCourseGallery=yes");
            } else if (v == taskHomeworkLayout) {
                LearningHomeworkActvitiy.start(getActivity());
            } else if (v == taskExamLayout) {
                LearningExamineActvitiy.start(getActivity());
            } else if (v == taskReportLayout) {
                LearningReportActvitiy.start(getActivity());
            } else if (v == wechatEntranceIcon) {
                //进行微信相关操作
                showTeacherContact();
            }
        }
    };
    /**
     * Cached option lists; bindSelectionList rewrites the grade list and prepends 全部 entries in
     * place, and FilterAdapter looks up tapped names in it.
     */
    private SelectionListrResp selectionResp;
    private ArrayList<String> gradeNames = new ArrayList<>();
    private XListViewHeader pullHeader;
    /**
     * Set when a CredentialHolder event arrives while the page is not resumed, and cleared when
     * one arrives while it is.
     */
    private boolean pendingRefresh;
    private ArrayList<String> selectedGenreNames = new ArrayList<>();
    private BaseSubscriber<EmptyEntity> unusedRequest;

    /**
     * Handles to in-flight requests; each loader unsubscribes its previous one before starting, so
     * only the latest response is applied, and onDestroyView unsubscribes all of them.
     */
    private BaseSubscriber<SelectionListrResp> selectionRequest;
    private BaseSubscriber<MyCurriculumListResp> curriculumRequest;
    private BaseSubscriber<MyCurriculumMsgDotResp> msgDotRequest;

    /**
     * Contact details used by showTeacherContact, which does nothing while this is null.
     */
    private TeacherInfoResp teacherInfo;

    /**
     * Panel to open once loadSelectionList succeeds; the filter-bar clicks set it.
     */
    private int filterMode = 0;
    private int smallPadding;
    private int badgePadding;

    private MainCommonTipsView mainTipsView;
    private CommonTipsView commonTipsView;
    private GifTipsView gifTipsView;

    /**
     * Created on the first successful loadCurriculum and set to null by the reset paths. A null
     * adapter means no list has been shown yet, and the failure handlers use that to choose
     * between the full-page error and a toast.
     */
    private MyCurriculumAdapter curriculumAdapter ;
    private XListView listView;
    private TextView titleText;
    private RelativeLayout topContainer;
    private View topTitleLayout;

    /**
     * Set once wrongQuestionText has been laid out with a positive top, so onResume knows the
     * guide can be positioned.
     */
    private boolean wrongQuestionLaidOut;

    /**
     * Requests ended courses (status 1) with the current subject and the genre ids left by the
     * last loadCurriculum, and merges them into the adapter through refreshClosed. loadingList is
     * true when called from loadCurriculum, where a success must also reveal the list.
     */
    private void loadClosedCurriculum(boolean loadingList) {
        HttpManager.unsubscribe(curriculumRequest);
        CurriculumReq req = new CurriculumReq(1, selectedSubject != null && !"-1".equals(selectedSubject.getId()) ? selectedSubject.getId() : null, selectedGenreIds);
        curriculumRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumService().getMyCurriculumList(req), new BaseSubscriber<MyCurriculumListResp>() {
            @Override
            public void onSuccess(MyCurriculumListResp resp) {
                // Pads so that open and closed rows together fill four slots. With 1 open course
                // (totalAmount) and 2 closed ones, 4 - 2 - 1 = 1 placeholder is added; with 2 open
                // and 3 closed the result is negative and nothing is added. An empty closed result
                // adds nothing.
                if (resp.getTotalAmount() != 0) {
                    // 如果获得到的课程数量小于4，那么数量可能产生变化
                    placeholderCount = 4 - resp.getTotalAmount() - totalAmount;
                    if (placeholderCount > 0) {
                        for (int i = 0; i < placeholderCount ; i++) {
                            resp.getClosed().add(new MyCurriculum(true));
                        }
                    }
                }

                curriculumAdapter.setStates(false, resp.isHadBought(), resp.isHadCloseCurriculum(), false);
                curriculumAdapter.refreshClosed(resp);
                curriculumAdapter.notifyDataSetChanged();
                if (loadingList) {
                    showListContent();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean handled) {
                // The error page appears only when no list has ever been built; otherwise a toast
                // appears, unless the base subscriber handled the error.
                if (loadingList && curriculumAdapter == null) {
                    showNetworkError();
                } else {
                    if (!handled) {
                        ToastUtils.showToastWithIcon("获取失败", null, Toast.LENGTH_SHORT, 1);
                    }
                }
            }
        }).baseErrorToast(false);
    }

    /**
     * Formats a badge and restyles its dot. A count above 20 uses the overflow background with no
     * padding and no text, so 25 gives an empty string. A smaller count keeps its number on the
     * small dot with badgePadding on both sides, so 7 gives "7".
     */
    private String formatBadgeCount(TextView dotText, int count) {
        if (count > 20) {
            dotText.setBackgroundResource(R.drawable.red_dot_more);
            dotText.setPadding(0, 0,0,0);//清除内边距
            return "";
        }else{
            dotText.setBackgroundResource(R.drawable.red_dot_10dp);
            dotText.setPadding(badgePadding,0,badgePadding,0);
        }

        return String.valueOf(count);
    }

    /**
     * Starts both loaders; each one replaces only its own earlier request.
     */
    private void reloadAll() {
        loadMsgDots();
        loadCurriculum();
    }

    /**
     * Main loader: builds the request from the three selections, pads the result, rebinds the
     * filter bar, creates the adapter on first use, and then either shows the list or chains
     * loadClosedCurriculum.
     */
    private void loadCurriculum() {
        HttpManager.unsubscribe(curriculumRequest);
        // A null genre or the "-1" entry means no genre filter; the ids are kept in
        // selectedGenreIds so loadClosedCurriculum can reuse them.
        if (selectedGenre == null || "-1".equals(selectedGenre.getId())) {
            selectedGenreIds = null;
        } else {
            selectedGenreIds = selectedGenre.getIds();
        }
        // Status 2 (全部) and a null grade both map to 0, so the default view asks for the same
        // status as 未结课. A null subject or one with id "-1" sends no subject.
        CurriculumReq req = new CurriculumReq(selectedGrade == null || selectedGrade.getStatus() == 2 ? 0 : selectedGrade.getStatus(), selectedSubject != null && !"-1".equals(selectedSubject.getId()) ? selectedSubject.getId() : null, selectedGenreIds);
        addRequest(curriculumRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumService().getMyCurriculumList(req), new BaseSubscriber<MyCurriculumListResp>() {
            @Override
            public void onSuccess(MyCurriculumListResp resp) {
                // Stops the pull-to-refresh header for refreshes started by onRefresh or by the
                // event handlers.
                listView.stopRefresh();
                totalAmount = resp.getTotalAmount();
                // A total of 0 gets exactly one placeholder; any other total is padded to four
                // rows, so a total of 1 adds 3 placeholders and a total of 4 or more adds none.
                if (totalAmount == 0) {
                    // 因为记录这个位置不存在数据，为了保证顺序显示出来，该处需要添加一个占位
                    resp.getClosed().add(new MyCurriculum(true));
                } else {
                    placeholderCount = 4 - totalAmount;
                    if (placeholderCount > 0) {
                        for (int i = 0; i < placeholderCount ; i++) {
                            resp.getClosed().add(new MyCurriculum(true));
                        }
                    }
                }
                // Reapplies the cached options so the bar labels follow the selections, which
                // onRefresh may have set to null; nothing happens until loadSelectionList has
                // filled selectionResp.
                bindSelectionList();

                // The first success creates the adapter and registers this fragment for the
                // see-closed callback.
                if (curriculumAdapter == null) {
                    curriculumAdapter = new MyCurriculumAdapter(getActivity());
                    curriculumAdapter.setCloseListener(MyCurriculumFragment.this);
                    listView.setAdapter(curriculumAdapter);
                }
                // The closed list is also fetched only when there is no explicit status filter, no
                // open course is returned and closed courses exist. For example, status 全部 with an
                // empty opening list and hadCloseCurriculum true gives false || false || false, so
                // the else branch runs.
                if ((selectedGrade != null && selectedGrade.getStatus() != 2) || !resp.getOpening().isEmpty() || !resp.isHadCloseCurriculum()) {
                    if (totalAmount == 0) {
                        // The first argument is whether the total was zero, and the last is
                        // whether no explicit status filter is set.
                        curriculumAdapter.setStates(true, resp.isHadBought(), resp.isHadCloseCurriculum(), selectedGrade == null || selectedGrade.getStatus() == 2);
                    } else {
                        curriculumAdapter.setStates(false, resp.isHadBought(), resp.isHadCloseCurriculum(), selectedGrade == null || selectedGrade.getStatus() == 2);
                    }
                    curriculumAdapter.setCurriculumList(resp);
                    curriculumAdapter.notifyDataSetChanged();
                    showListContent();
                } else {
                    // The list is bound here but shown only when loadClosedCurriculum succeeds,
                    // because that call passes loadingList as true.
                    curriculumAdapter.setCurriculumList(resp);
                    curriculumAdapter.notifyDataSetChanged();
                    loadClosedCurriculum(true);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean handled) {
                // If rows are already on screen, a failure only resets the refresh header and
                // shows a toast. With no rows, a missing adapter brings up the error page, and an
                // empty adapter gets a toast unless the error was handled.
                if (curriculumAdapter != null && curriculumAdapter.getCount() > 0) {
                    listView.resetRefresh();
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                } else {
                    listView.stopRefresh();
                    if (curriculumAdapter == null) {
                        showNetworkError();
                    } else {
                        if (!handled) {
                            ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                        }
                    }
                }

            }
        }).baseErrorToast(false));
    }

    /**
     * Fetches the hint counts and drives one dot per task entry, storing each count so the status
     * events can lower it locally.
     */
    private void loadMsgDots() {
        HttpManager.unsubscribe(msgDotRequest);
        addRequest(msgDotRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumService().getMyCurriculumHint(), new BaseSubscriber<MyCurriculumMsgDotResp>() {
            @Override
            public void onSuccess(MyCurriculumMsgDotResp resp) {
                // The preparation dot has no number; only the new-work flag decides whether it
                // shows.
                if (resp.isIs_exist_new_work()) {
                    workWallCount = resp.getWork_wall_count();
                    taskPreparationDot.setVisibility(View.VISIBLE);
                } else {
                    workWallCount = 0;
                    taskPreparationDot.setVisibility(View.GONE);
                }

                // Each numbered badge shows only for a positive count; zero or a negative count
                // hides it and stores 0.
                if (resp.getReviewAllUndoCount() > 0) {
                    reviewUndoCount = resp.getReviewAllUndoCount();
                    taskHomeworkDot.setVisibility(View.VISIBLE);
                    taskHomeworkDot.setText(formatBadgeCount(taskHomeworkDot, resp.getReviewAllUndoCount()));
                } else {
                    reviewUndoCount = 0;
                    taskHomeworkDot.setVisibility(View.GONE);
                }

                if (resp.getExamUndoCount() > 0) {
                    examUndoCount = resp.getExamUndoCount();
                    taskExamDot.setVisibility(View.VISIBLE);
                    taskExamDot.setText(formatBadgeCount(taskExamDot, resp.getExamUndoCount()));
                } else {
                    examUndoCount = 0;
                    taskExamDot.setVisibility(View.GONE);
                }

                if (resp.getReportUnreadCount() > 0) {
                    reportUnreadCount = resp.getReportUnreadCount();
                    taskReportDot.setVisibility(View.VISIBLE);
                    taskReportDot.setText(formatBadgeCount(taskReportDot, resp.getReportUnreadCount()));
                } else {
                    reportUnreadCount = 0;
                    taskReportDot.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean handled) {
                // A failure is reported only while a list is showing; otherwise this loader stays
                // silent.
                if (curriculumAdapter != null && curriculumAdapter.getCount() > 0) {
                    listView.resetRefresh();
                    ToastUtils.showToastById(R.string.refresh_error, null, Toast.LENGTH_SHORT, 1);
                }
            }
        }).baseErrorToast(false));
    }


    /**
     * Fetches the filter options, caches them and rebinds the bar, then opens the panel named by
     * filterMode: subject, genre (only if genre names exist), or status for any other value.
     */
    private void loadSelectionList() {
        HttpManager.unsubscribe(selectionRequest);
        addRequest(selectionRequest = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumService().getCurriculumOptions(), new BaseSubscriber<SelectionListrResp>() {
            @Override
            public void onSuccess(SelectionListrResp resp) {
                selectionResp = resp;
                bindSelectionList();
                if (filterMode == FILTER_TYPE_SUBJECT) {
                    filterBySubject();
                } else if (filterMode == FILTER_TYPE_TYPE) {
                    if (!selectedGenreNames.isEmpty()) {
                        filterByType();
                    }
                } else {
                    filterByGrade();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg, boolean handled) {
                // Stops the refresh header in case a refresh was running when the options failed.
                listView.stopRefresh();
                if (curriculumAdapter == null) {
                    showNetworkError();
                } else {
                    if (!handled) {
                        ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                    }
                }
            }
        }).baseErrorToast(false));
    }

    /**
     * Rebuilds the filter bar from selectionResp and does nothing while no options are cached. The
     * bar shows when any of grades, subjects or genres is non-empty.
     */
    private void bindSelectionList() {
        if (selectionResp != null) {
            if ((selectionResp.getGrades() != null && !selectionResp.getGrades().isEmpty()) ||
                    (selectionResp.getSubjects() != null && !selectionResp.getSubjects().isEmpty()) ||
                    (selectionResp.getGenres() != null && !selectionResp.getGenres().isEmpty())) {
                selectedBar.setVisibility(View.VISIBLE);

                // The server's grades are discarded and replaced by three fixed entries that share
                // id "-1" and differ only in status: 2 for 全部, 0 for 未结课 and 1 for 已结课. Their
                // names fill gradeNames for the panel.
                selectionResp.getGrades().clear();
                gradeNames.clear();

                CurriculumGrade all = new CurriculumGrade("-1", "全部", 2);
                CurriculumGrade notEnded = new CurriculumGrade("-1", "未结课", 0);
                CurriculumGrade ended = new CurriculumGrade("-1", "已结课", 1);

                selectionResp.getGrades().add(all);
                selectionResp.getGrades().add(notEnded);
                selectionResp.getGrades().add(ended);

                for (int i = 0; i < selectionResp.getGrades().size(); i++) {
                    gradeNames.add(selectionResp.getGrades().get(i).getName());
                }
                // A selection that is null or not found by contains falls back to the new 全部
                // entry; this is how the null set by onRefresh resolves here.
                if (selectedGrade == null || !selectionResp.getGrades().contains(selectedGrade)) {
                    selectedGrade = all;
                }
                // The 全部 state shows the category word 状态 in #5A5A5A with the unselected arrow;
                // any other state shows its own name in #00D078 with the selected arrow. Every
                // label below follows the same rule.
                gradeText.setText("全部".equals(selectedGrade.getName()) ? "状态" : selectedGrade.getName());//选中或不选中
                gradeText.setTextColor(Color.parseColor("全部".equals(selectedGrade.getName()) ? "#5A5A5A" : "#00D078"));

                gradeIcon.setImageResource("全部".equals(selectedGrade.getName()) ?
                        R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);
                hoverGradeText.setText("全部".equals(selectedGrade.getName()) ? "状态" : selectedGrade.getName());
                hoverGradeText.setTextColor(Color.parseColor("全部".equals(selectedGrade.getName()) ? "#5A5A5A" : "#00D078"));
                hoverGradeIcon.setImageResource("全部".equals(selectedGrade.getName()) ?
                        R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);

                hoverGradeLayout.setVisibility(View.VISIBLE);

                // A non-null subject list, even an empty one, gets a 全部 entry at index 0 unless
                // its first entry is already 全部, so rebinding never adds it twice.
                if (selectionResp.getSubjects() != null) {
                    hoverSubjectIcon.setVisibility(View.VISIBLE);
                    Subject allSubject = new Subject("-1", "全部");
                    if (selectionResp.getSubjects().size() > 0) {
                        if (!"全部".equals(selectionResp.getSubjects().get(0).getName())) {
                            ArrayList<Subject> subjects = selectionResp.getSubjects();
                            subjects.add(0, allSubject);
                            selectionResp.setSubjects(subjects);
                        }
                    } else {
                        ArrayList<Subject> subjects = selectionResp.getSubjects();
                        subjects.add(0, allSubject);
                        selectionResp.setSubjects(subjects);
                    }

                    // Falls back to the 全部 subject when the current one is null or is no longer
                    // offered.
                    if (selectedSubject == null || !selectionResp.getSubjects().contains(selectedSubject)) {
                        selectedSubject = allSubject;
                    }
                    hoverSubjectText.setText("全部".equals(selectedSubject.getName()) ? "学科" : selectedSubject.getName());
                    hoverSubjectText.setTextColor(Color.parseColor("全部".equals(selectedSubject.getName()) ? "#5A5A5A" : "#00D078"));
                    hoverSubjectIcon.setImageResource("全部".equals(selectedSubject.getName()) ?
                            R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);
                    //设置顶部科目筛选
                    subjectText.setText("全部".equals(selectedSubject.getName()) ? "学科" : selectedSubject.getName());
                    subjectText.setTextColor(Color.parseColor("全部".equals(selectedSubject.getName()) ? "#5A5A5A" : "#00D078"));
                    subjectIcon.setImageResource("全部".equals(selectedSubject.getName()) ?
                            R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);

                    // The panel names are rebuilt from the final list, so 全部 comes first.
                    subjectNames.clear();
                    for (int i = 0; i < selectionResp.getSubjects().size(); i++) {
                        subjectNames.add(selectionResp.getSubjects().get(i).getName());
                    }

                    subjectLayout.setVisibility(View.VISIBLE);
                } else {
                    subjectLayout.setVisibility(View.GONE);
                }

                // Genres are handled like subjects, but only for a non-empty list; otherwise the
                // header genre control is hidden.
                if (selectionResp.getGenres() != null && !selectionResp.getGenres().isEmpty()) {
                    hoverTypeIcon.setVisibility(View.VISIBLE);
                    CurriculumGenre allGenre = new CurriculumGenre("-1", "全部");
                    if (!"全部".equals(selectionResp.getGenres().get(0).getName())) {
                        ArrayList<CurriculumGenre> genres = selectionResp.getGenres();
                        genres.add(0, allGenre);
                        selectionResp.setGenres(genres);
                    }
                    if (selectedGenre == null || !selectionResp.getGenres().contains(selectedGenre)) {
                        selectedGenre = allGenre;
                    }
                    hoverTypeText.setText("全部".equals(selectedGenre.getName()) ? "类型" : selectedGenre.getName());
                    hoverTypeText.setTextColor(Color.parseColor("全部".equals(selectedGenre.getName()) ? "#5A5A5A" : "#00D078"));
                    hoverTypeIcon.setImageResource("全部".equals(selectedGenre.getName()) ?
                            R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);

                    typeText.setText("全部".equals(selectedGenre.getName()) ? "类型" : selectedGenre.getName());
                    typeText.setTextColor(Color.parseColor("全部".equals(selectedGenre.getName()) ? "#5A5A5A" : "#00D078"));
                    typeIcon.setImageResource("全部".equals(selectedGenre.getName()) ?
                            R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);

                    selectedGenreNames.clear();
                    for (int i = 0; i < selectionResp.getGenres().size(); i++) {
                        selectedGenreNames.add(selectionResp.getGenres().get(i).getName());
                    }

                    hoverTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    hoverTypeLayout.setVisibility(View.GONE);
                }

            } else {
                // Empty option lists hide the whole bar.
                selectedBar.setVisibility(View.GONE);
            }
        }
    }

    private final static String CALENDAR_URL = "my-calendar";

    /**
     * Opens the course calendar page; a signed-out user is sent to password login instead and the
     * page is not opened.
     */
    private void openMyCalendar() {
        if (!AccountManager.getInstance().hasUserLogined()) {
            // 未登录状态先登录
            LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
            return;
        }
        // 添加统一跳转域名前缀
        GetCodeWebActivity.start(getActivity(), WebUrls.getMainUrl() + CALENDAR_URL);
    }

    /**
     * 筛选年级
     */
    private void filterByGrade() {
        // Opens the status panel, or closes it when it is already the open one; when no names are
        // loaded yet, the options are fetched instead.
        if (gradeNames != null && !gradeNames.isEmpty()) {
            if (filterType == FILTER_TYPE_GRADE && isFilterPanelShown()) {
                showFilterItems(null, false);
                return;
            }

            // This must run before filterType changes, because it reads the old filterType to
            // rotate the previous arrow back.
            updateFilterArrows(FILTER_TYPE_GRADE);
            filterType = FILTER_TYPE_GRADE;

            // Status items use three columns; the layout manager set in onActivityCreated is a
            // GridLayoutManager, so the cast holds.
            GridLayoutManager layoutManager = (GridLayoutManager) filterRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(3);
            // A hidden panel is opened with its in-animation. An open panel showing another list
            // either builds the grid, if no adapter exists, or animates its height to the new row
            // count.
            if (filterDialogLayout.getVisibility() != View.VISIBLE) {
                showFilterItems(gradeNames, true);
            } else {
                if (filterAdapter == null) {
                    showFilterGrid(gradeNames, 3);
                } else {
                    animateFilterGrid(gradeNames, 3);
                }
            }
        } else {
            // loadSelectionList opens the panel chosen by filterMode once the options arrive.
            loadSelectionList();
        }
    }

    /**
     * Same toggle flow as filterByGrade, applied to the subject names in three columns.
     */
    private void filterBySubject() {
        if (subjectNames != null && !subjectNames.isEmpty()) {
            if (filterType == FILTER_TYPE_SUBJECT && isFilterPanelShown()) {
                showFilterItems(null, false);
                return;
            }

            updateFilterArrows(FILTER_TYPE_SUBJECT);
            filterType = FILTER_TYPE_SUBJECT;

            GridLayoutManager layoutManager = (GridLayoutManager) filterRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(3);
            if (filterDialogLayout.getVisibility() != View.VISIBLE) {
                showFilterItems(subjectNames, true);
            } else {
                if (filterAdapter == null) {
                    showFilterGrid(subjectNames, 3);
                } else {
                    animateFilterGrid(subjectNames, 3);
                }
            }
        } else {
            loadSelectionList();
        }
    }

    private void filterByType() {
        if (selectedGenreNames != null && !selectedGenreNames.isEmpty()) {
            if (filterType == FILTER_TYPE_TYPE && isFilterPanelShown()) {
                showFilterItems(null, false);
                return;
            }
            updateFilterArrows(FILTER_TYPE_TYPE);
            filterType = FILTER_TYPE_TYPE;

            GridLayoutManager layoutManager = (GridLayoutManager) filterRecyclerView.getLayoutManager();
            // Genre names use two columns, so the same count needs more rows: 5 genres take 3
            // rows.
            layoutManager.setSpanCount(2);
            if (filterDialogLayout.getVisibility() != View.VISIBLE) {
                showFilterItems(selectedGenreNames, true);
            } else {
                if (filterAdapter == null) {
                    showFilterGrid(selectedGenreNames, 2);
                } else {
                    animateFilterGrid(selectedGenreNames, 2);
                }
            }
        } else {
            loadSelectionList();
        }
    }

    /**
     * Creates the adapter, sizes the grid and plays the in-animation. It returns at once if an
     * adapter already exists, so repeat calls while the panel is open have no effect.
     */
    private void showFilterGrid(ArrayList<String> filterItems, int columns) {
        if (filterAdapter != null) {
            return;
        }
        filterAdapter = new FilterAdapter(filterItems);
        filterRecyclerView.setAdapter(filterAdapter);

        // Rows are the item count divided by the columns, rounded up: 3 status entries in 3
        // columns give 1 row, and 5 subjects give 2.
        int rows = filterItems.size() / columns + (filterItems.size() % columns == 0 ? 0 : 1);

        ViewGroup.LayoutParams layoutParams = filterRecyclerView.getLayoutParams();
        // Each row gets 50 dp, so 2 rows make the grid 100 dp tall plus its top and bottom
        // padding.
        layoutParams.height = ScreenUtils.dpToPx(getContext(), rows * 50) + filterRecyclerView.getPaddingTop() + filterRecyclerView.getPaddingBottom();
        filterRecyclerView.setLayoutParams(layoutParams);
        // Replaces any animation left on the grid before starting filterInAnim, whose start
        // handler fades the backdrop in.
        filterRecyclerView.clearAnimation();
        filterRecyclerView.setAnimation(filterInAnim);
        filterInAnim.start();
    }

    /**
     * Lowers badge counts on task status changes instead of refetching: status 11 lowers the exam
     * count and status 5 the homework count, while other statuses change nothing.
     */
    private void registerEventHandlers() {
        subscribeEvent(TaskStatusEvent.class, new Action1<TaskStatusEvent>() {
            @Override
            public void call(TaskStatusEvent e) {
                // examUndoCount can reach zero or below, which hides the dot; the next loadMsgDots
                // restores the server's count.
                if (e.getStatus() == 11) {
                    examUndoCount -= 1;
                    if (examUndoCount > 0) {
                        taskExamDot.setVisibility(View.VISIBLE);
                        taskExamDot.setText(formatBadgeCount(taskExamDot, examUndoCount));
                    } else {
                        taskExamDot.setVisibility(View.GONE);
                    }
                } else if (e.getStatus() != 16 && e.getStatus() == 5){
                    //作业
                    reviewUndoCount-=1;
                    if (reviewUndoCount > 0){
                        taskHomeworkDot.setVisibility(View.VISIBLE);
                        taskHomeworkDot.setText(formatBadgeCount(taskHomeworkDot, reviewUndoCount));
                    }else{
                        taskHomeworkDot.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Exam status events are handled exactly like the task events above.
        subscribeEvent(ExamStatusChangedEvent.class, new Action1<ExamStatusChangedEvent>() {
            @Override
            public void call(ExamStatusChangedEvent e) {
                if (e.getStatus() == 11) {      //考试
                    examUndoCount -= 1;
                    if (examUndoCount > 0) {
                        taskExamDot.setVisibility(View.VISIBLE);
                        taskExamDot.setText(formatBadgeCount(taskExamDot, examUndoCount));
                    } else {
                        taskExamDot.setVisibility(View.GONE);
                    }
                } else if (e.getStatus() != 16 && e.getStatus() == 5){     //作业提交
                    reviewUndoCount-=1;
                    if (reviewUndoCount > 0){
                        taskHomeworkDot.setVisibility(View.VISIBLE);
                        taskHomeworkDot.setText(formatBadgeCount(taskHomeworkDot, reviewUndoCount));
                    }else{
                        taskHomeworkDot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the preparation entry from a FlagWrapper event; the event is ignored while
     * the header is not yet inflated.
     */
    private void updatePreparationVisibility(FlagWrapper fw) {
        if (taskPreparationLayout != null) {
            boolean enabled = fw.getFlag();
            if (enabled) {
                taskPreparationLayout.setVisibility(View.VISIBLE);
            } else {
                taskPreparationLayout.setVisibility(View.GONE);
            }
        }
    }

    /** 打开微信 **/
    private void openWechatApp() {
        // The IWXAPI instance is created on first use and kept for later taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getActivity(), "");
        }
        // When the app is not installed, a toast is shown and nothing is opened.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToastWithIcon("您还未安装微信", null, Toast.LENGTH_SHORT, 1);
            return;
        }
        wxApi.openWXApp();
    }

    /**
     * Swaps an open panel to a new list and animates its height from the current value to the new
     * row count over 300 ms. An empty list or a column count of zero or less is ignored.
     * filterAdapter must already exist.
     */
    private void animateFilterGrid(ArrayList<String> filterItems, int columns) {
        if (filterItems == null || filterItems.isEmpty() || columns <= 0) {
            return;
        }
        filterAdapter.updateItems(filterItems);

        int rows = filterItems.size() / columns + (filterItems.size() % columns == 0 ? 0 : 1);

        // For example, going from 3 status entries (1 row, 50 dp) to 4 genres in 2 columns (2
        // rows, 100 dp) grows the grid by 50 dp, since padding is included at both ends.
        ValueAnimator animator = ValueAnimator.ofInt(filterRecyclerView.getHeight(), ScreenUtils.dpToPx(getContext(), rows * 50) + filterRecyclerView.getPaddingTop() + filterRecyclerView.getPaddingBottom());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = filterRecyclerView.getLayoutParams();
                // Each frame writes the animated height into the layout params, so the grid is
                // laid out again at that size.
                layoutParams.height = (int) animation.getAnimatedValue();
                filterRecyclerView.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Rotates the open panel's arrow back to closed, then rotates the arrow for type to open.
     * Passing -1 matches no case, which showFilterItems uses to close a panel without opening
     * another.
     */
    private void updateFilterArrows(int type) {
        // The close rotation applies only while a panel is open; filterType still holds the
        // previous kind at this point.
        if (filterDialogLayout.getVisibility() == View.VISIBLE) {
            switch (filterType) {
                case FILTER_TYPE_SUBJECT:
                    animateArrow(subjectIcon, false, "全部".equals(selectedSubject.getName()));
                    break;
                case FILTER_TYPE_TYPE:
                    animateArrow(typeIcon, false, "全部".equals(selectedGenre.getName()));
                    break;
                case FILTER_TYPE_GRADE:
                    animateArrow(hoverGradeIcon, false, "全部".equals(selectedGrade.getName()));
                    break;
            }
        }

        switch (type) {
            case FILTER_TYPE_SUBJECT:
                animateArrow(subjectIcon, true, "全部".equals(selectedSubject.getName()));
                break;
            case FILTER_TYPE_TYPE:
                animateArrow(typeIcon, true, "全部".equals(selectedGenre.getName()));
                break;
            case FILTER_TYPE_GRADE:
                animateArrow(hoverGradeIcon, true, "全部".equals(selectedGrade.getName()));
                break;
        }
    }

    /**
     * Rotates an arrow by half a turn with fillAfter so it stays turned: 0 to 180 degrees when
     * opening, 180 to 360 when closing. The image is reset from isAll each time, so the selected
     * look follows the current choice. Hidden arrows are left unchanged.
     */
    private void animateArrow(ImageView arrowIcon, boolean isOpen, boolean isAll) {
        if (arrowIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        RotateAnimation rotateAnimation;
        if (isOpen) {
            rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowIcon.setImageResource(isAll ? R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);
        } else {
            rotateAnimation = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowIcon.setImageResource(isAll ? R.drawable.my_currilculum_no_selected_icon : R.drawable.my_currilculum_selected_icon);
        }
        arrowIcon.clearAnimation();
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setDuration(250);
        rotateAnimation.setFillAfter(true);
        arrowIcon.startAnimation(rotateAnimation);
    }

    /**
     * Clears the rotation kept by animateArrow at once, for when the panel is hidden without
     * animation.
     */
    private void resetArrow(ImageView arrowIcon) {
        arrowIcon.clearAnimation();
        arrowIcon.animate().setDuration(0);
        arrowIcon.animate().rotation(0.5f);
    }

    /**
     * Shows the wrong-question guide dialog at most once, as recorded in QuestionGuideStore, and
     * only while the fragment is resumed. It is tried after the entrance's first layout and again
     * on each resume.
     */
    private void showErrorBookGuide() {
        if (QuestionGuideStore.isErrorBookGuideShown(getActivity())) {
            return;
        }
        if (!resumed) {
            return;
        }
        // The guide is marked as shown before the dialog opens, so a second trigger from onResume
        // or from the layout listener finds it already recorded.
        QuestionGuideStore.markErrorBookGuideShown(getActivity());
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity(), R.style.comm_dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_error_book_guide, null);
        FrameLayout frameLayout = view.findViewById(R.id.error_book_tips_layout);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
        // Aligns the tip with the entrance: the entrance's on-screen y minus the status bar height
        // gives the top margin inside a dialog anchored at the top.
        int[] location = ScreenUtils.getLocationOnScreen(wrongQuestionText);
        params.topMargin = location[1] - BarUtils.getStatusBarHeight(getActivity());
        builder.setContentView(view).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setGravity(Gravity.TOP)
                .show();
    }

    /**
     * Full-page error state: hides the list, the bar and the other tips, and offers a retry that
     * shows the loader and calls reloadAll.
     */
    private void showNetworkError() {
        listView.stopRefresh();
        selectedBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        gifTipsView.hide();
        mainTipsView.setVisibility(View.GONE);
        commonTipsView.setVisibility(View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        commonTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoading();
                reloadAll();
            }
        });
    }

    /**
     * A full-screen GIF loader is used until both the options and the adapter exist; after that
     * the list stays visible and the pull-to-refresh header shows progress instead.
     */
    private void showLoading() {
        if (selectionResp == null || curriculumAdapter == null) {
            selectedBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
        } else {
            gifTipsView.hide();
            selectedBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.startRefreshing();
        }
        commonTipsView.setVisibility(View.GONE);
        mainTipsView.setVisibility(View.GONE);
    }

    /**
     * Signed-out state: hides the calendar entry, the list and the bar, and shows a prompt whose
     * button opens password login; onEventReceived makes the calendar entry visible again.
     */
    private void showLoginPrompt() {
        courseCalendarLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        selectedBar.setVisibility(View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.GONE);
        mainTipsView.setTips(R.drawable.public_empty_img_no_login, "登录后查看我的课程", "登 录");
        mainTipsView.showTitle();
        mainTipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                LoginByPasswordAty.startForResult(getActivity(), LoginPrefs.getLoginPhoneNum());
            }
        });
        mainTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Normal state; the common tips view also serves as the empty view when the adapter has no
     * rows.
     */
    private void showListContent() {
        listView.stopRefresh();
        gifTipsView.hide();
        mainTipsView.setVisibility(View.GONE);
        selectedBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        if (curriculumAdapter.getCount() > 0) {
            commonTipsView.setVisibility(View.GONE);
        } else {
            commonTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示老师联系方式（有微信号时可复制微信号，否则展示二维码）
     */
    private void showTeacherContact() {
        // Builds a bottom dialog in one of two layouts. When the teacher has a phone value, the
        // dialog offers to copy it and open the app; otherwise it shows the QR code image and
        // portrait.
        if (teacherInfo == null) {
            return;
        }
        final Dialog dialog;
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity(), R.style.share_dialog_style);

        if (!TextUtils.isEmpty(teacherInfo.getPhone())) {//检测是否有班主任信息
            // 展示添加老师微信
            View view = getLayoutInflater().inflate(R.layout.dialog_add_teacher_wechat, null);
            ImageView dialogCloseView = view.findViewById(R.id.iv_close);
            final TextView dialogCopyWechat = view.findViewById(R.id.tv_text);
            ImageView ivQrCode = view.findViewById(R.id.iv_teacher_tip);
            ivQrCode.setImageResource(R.drawable.contact_class_teacher_get_reward);
            ImageView ivTeaWechats = view.findViewById(R.id.iv_teacher_wechat);
            ivTeaWechats.setImageResource(R.drawable.class_teacher_wechat_icon);
            ImageView teacherIcon = view.findViewById(R.id.iv_dialog_teacher_icon);
            // The dialog is created before the listeners because they capture it as a final local.
            dialog = builder.setContentView(view).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .create();

            dialogCloseView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dialog.dismiss();
                }
            });

            // A copy tap puts the phone value on the clipboard, shows a toast, opens the app
            // through openWechatApp, logs a tracking event, and reports the click with notify type
            // 4 and the class teacher id. The report's result is ignored.
            dialogCopyWechat.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    //点击事件
                    ClickAddWechatReq req = new ClickAddWechatReq();
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    String phone = "";
                    if (!TextUtils.isEmpty(teacherInfo.getPhone())) {
                        phone = teacherInfo.getPhone();
                        req.setTutor_id(teacherInfo.getClass_teacher_id());
                    }
                    req.setNotify_type(4);
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", phone));
                    ToastUtils.showToastWithIcon("已复制老师微信号", null, Toast.LENGTH_SHORT, 1);
                    //打开微信
                    openWechatApp();

                    //埋点 学习-我的课程-弹窗-点击加老师微信
                    EventTracker.trackPopup("button_click_mycourse", "学习奖励");
                    //点击加微信后，调接口
                    HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCurriculumService().clickAddWechat(req), new BaseSubscriber<EmptyEntity>() {
                        @Override
                        public void onSuccess(EmptyEntity emptyEntity) {

                        }

                        @Override
                        public void onFailed(int errCode, String errMsg, boolean handledByBase) {

                        }
                    });
                }
            });

            dialogCopyWechat.setText("点击复制微信号，去领取奖励");
            TextView dialogTeacherWechat = view.findViewById(R.id.tv_wechat);
            final TextView dialogTeacherName = view.findViewById(R.id.tv_dialog_teacher_name);
            dialogTeacherName.setText(teacherInfo.getRemark_name());
            if (!TextUtils.isEmpty(teacherInfo.getPortrait_url())) {
                ImageLoader.withFragmentActivity(getActivity()).displayUrl(teacherInfo.getPortrait_url(), teacherIcon, null);
            }
            dialogTeacherWechat.setText(teacherInfo.getPhone());
            //个人微信
            EventTracker.trackAddWechat("popup_mycourse", "个人微信");
        } else {
            //展示添加老师二维码
            View view = getLayoutInflater().inflate(R.layout.dialog_teacher_info, null);
            ImageView dialogCloseView = view.findViewById(R.id.iv_close);
            final ImageView dialogTeacherQrcodeView = view.findViewById(R.id.iv_teacher_qrcode);
            final ImageView teacherIcon = view.findViewById(R.id.iv_dialog_teacher_icon);
            TextView dialogTeacherNameView = view.findViewById(R.id.tv_dialog_teacher_name);
            dialogTeacherNameView.setText(teacherInfo.getRemark_name());
            if (!TextUtils.isEmpty(teacherInfo.getPortrait_url())) {
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher,R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(getActivity()).displayUrl(teacherInfo.getPortrait_url(), teacherIcon,options);
            }
            if (!TextUtils.isEmpty(teacherInfo.getWechat_qr_code_url())) {
                ImageOptions options = new ImageOptions(R.drawable.detail_placeholder_teacher, R.drawable.detail_placeholder_teacher,R.drawable.detail_placeholder_teacher);
                ImageLoader.withFragmentActivity(getActivity()).displayUrl(teacherInfo.getWechat_qr_code_url(), dialogTeacherQrcodeView,options);
            }

            dialog = builder.setContentView(view).setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setGravity(Gravity.BOTTOM)
                    .create();
            dialogCloseView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dialog.dismiss();
                }
            });
            // Each branch logs which kind of contact dialog was shown.
            EventTracker.trackAddWechat("popup_mycourse", "企业微信");
        }
        dialog.show();
    }

    /** MyCurriculumAdapter.SeeCloseListener **/
    @Override
    public void onSeeCloseClick(View v) {
        // Adapter callback for showing ended courses: loads them without changing the page state.
        loadClosedCurriculum(false);
    }

    /** Fragment Life Cycle **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the superclass is discarded; this fragment's own layout is inflated and
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_my_curriculum, container,false);
        // From API 21 on, the root view is padded by the status bar height so its content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setPadding(0,ScreenUtils.getStatusBarHeight(getContext()),0,0);
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Binds every view and wires the listeners and animations, sets placeholder labels, and
        // then loads data if the user is signed in or shows the login prompt if not.
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        smallPadding = getResources().getDimensionPixelSize(R.dimen.dp_6);
        badgePadding = getResources().getDimensionPixelSize(R.dimen.dp_7);
        mainTipsView = rootView.findViewById(R.id.main_common_tips_view);
        commonTipsView = rootView.findViewById(R.id.common_tips_view);
        gifTipsView = rootView.findViewById(R.id.gifTipsView);
        listView = rootView.findViewById(R.id.listview);
        topBar = rootView.findViewById(R.id.top_ll);
        wechatEntranceIcon = rootView.findViewById(R.id.iv_add_follow_wechat_entrance);
        wechatEntranceIcon.setOnClickListener(clickListener);
        // Both animators change the entrance icon's alpha over 500 ms and are reused on every
        // scroll.
        fadeInAnimator = ObjectAnimator.ofFloat(wechatEntranceIcon, "alpha", 0f, 1f).setDuration(500);
        fadeOutAnimator = ObjectAnimator.ofFloat(wechatEntranceIcon, "alpha", 1f, 0f).setDuration(500);
        // 筛选条件面板
        filterRecyclerView = rootView.findViewById(R.id.filter_condition_recycler_view);
        filterDialogLayout = rootView.findViewById(R.id.filter_condition_dialog_layout);
        filterDialogBg = rootView.findViewById(R.id.filter_condition_dialog_bg);

        filterInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.my_curriculum_filter_dialog_in);
        // The in-animation fades the backdrop in over 200 ms as it starts. The out-animation fades
        // it out and, when it ends, hides the panel and drops the adapter, so the next open starts
        // fresh.
        filterInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                filterDialogBg.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                filterDialogBg.setAnimation(alphaAnimation);
                filterDialogBg.animate().start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filterInAnim.setFillAfter(true);

        filterOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.my_curriculum_filter_dialog_out);
        filterOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                filterDialogBg.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                filterDialogBg.setAnimation(alphaAnimation);
                filterDialogBg.animate().start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs only after the slide-out finishes, so isFilterPanelShown stays true
                // while the animation plays.
                filterDialogLayout.setVisibility(View.GONE);
                filterAdapter.clearItems();
                filterRecyclerView.removeAllViews();
                filterAdapter = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filterOutAnim.setFillAfter(true);

        // Three columns by default; the filter methods set the span count before each list is
        // shown.
        filterRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        ((SimpleItemAnimator)filterRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The panel starts hidden, so isFilterPanelShown is false until a filter opens it.
        filterDialogLayout.setVisibility(View.GONE);

        pullHeader = listView.getHeader();
        pullHeader.setOrientation(LinearLayout.VERTICAL);

        // headerView holds the title, the calendar and the task entries; hoverHeaderView holds the
        // filter bar and is added to the list after it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_add_my_curriculum, listView, false);
        iconsLayout = headerView.findViewById(R.id.icons_layout);
        titleText = headerView.findViewById(R.id.title);
        topContainer = headerView.findViewById(R.id.top_layout);
        courseCalendarLayout = headerView.findViewById(R.id.course_calendar);
        topTitleLayout = headerView.findViewById(R.id.top_title_layout);

        taskPreparationLayout = headerView.findViewById(R.id.task_preparation_layout);
        taskPreparationDot = headerView.findViewById(R.id.tv_dot_task_preparation);
        taskHomeworkLayout = headerView.findViewById(R.id.task_homework_layout);
        taskHomeworkDot = headerView.findViewById(R.id.tv_dot_task_homework);
        taskExamLayout = headerView.findViewById(R.id.task_exam_layout);
        taskExamDot = headerView.findViewById(R.id.tv_dot_task_exam);
        taskReportLayout = headerView.findViewById(R.id.task_report_layout);
        taskReportDot = headerView.findViewById(R.id.tv_dot_task_report);
        wrongQuestionText = headerView.findViewById(R.id.entrance_wrong_question_tv);
        // The guide is positioned from the entrance's on-screen location, so it waits until the
        // view has a positive top; the listener then removes itself.
        wrongQuestionText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top > 0) {
                    wrongQuestionLaidOut = true;
                    showErrorBookGuide();
                    // 只需在首次完成布局时处理一次
                    wrongQuestionText.removeOnLayoutChangeListener(this);
                }
            }
        });

        hoverHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_add_my_curriculum_hover, listView, false);
        hoverHeaderView.setClickable(true); // 防止穿透
        // Names do not follow where the views live. gradeText, gradeIcon, selectedBar,
        // subjectLayout and the hoverSubject and hoverType views come from hoverHeaderView in the
        // list. gradeLayout, subjectLayoutHeader and the hoverGrade, subject and type views come
        // from the root layout. Both copies are updated together.
        hoverGradeLayout = hoverHeaderView.findViewById(R.id.grade_selected_layout);

        //下面2个 顶部滑下来后的 状态选中
        gradeLayout = rootView.findViewById(R.id.grade_selected_layout);
        hoverGradeText = rootView.findViewById(R.id.grade_selected_text);
        hoverGradeIcon = rootView.findViewById(R.id.grade_selected_icon);

        //下面3个 滑动到下面的悬浮状态
        selectedBar = hoverHeaderView.findViewById(R.id.selected_layout);
        gradeText = hoverHeaderView.findViewById(R.id.grade_selected_text);
        gradeIcon = hoverHeaderView.findViewById(R.id.grade_selected_icon);

        //下面2个 顶部滑下来后的 学科选中
        subjectLayoutHeader = rootView.findViewById(R.id.subject_selected_layout);
        subjectText = rootView.findViewById(R.id.subject_selected_text);
        subjectIcon = rootView.findViewById(R.id.subject_selected_icon);

        //下面2个 滑动到下面的悬浮状态 学科选中
        subjectLayout = hoverHeaderView.findViewById(R.id.subject_selected_layout);
        hoverSubjectText = hoverHeaderView.findViewById(R.id.subject_selected_text);
        hoverSubjectIcon = hoverHeaderView.findViewById(R.id.subject_selected_icon);

        //下面2个 顶部滑下来后的 类型选中
        typeLayout = rootView.findViewById(R.id.type_selected_layout);
        typeText = rootView.findViewById(R.id.type_selected_text);
        typeIcon = rootView.findViewById(R.id.type_selected_icon);

        //下面2个 滑动到下面的悬浮状态 类型选中
        hoverTypeLayout = hoverHeaderView.findViewById(R.id.type_selected_layout);
        hoverTypeText = hoverHeaderView.findViewById(R.id.type_selected_text);
        hoverTypeIcon = hoverHeaderView.findViewById(R.id.type_selected_icon);

        // Header order matters: the scroll listener and the filter clicks both use first visible
        // position 2 as their threshold, so adding or removing a header shifts it.
        listView.addHeaderView(headerView);
        listView.addHeaderView(hoverHeaderView);

        listView.setScrollToTopWhenPulling(false);

        taskPreparationLayout.setOnClickListener(clickListener);
        taskHomeworkLayout.setOnClickListener(clickListener);
        taskExamLayout.setOnClickListener(clickListener);
        taskReportLayout.setOnClickListener(clickListener);

        topTitleLayout.setOnClickListener(clickListener);
        courseCalendarLayout.setOnClickListener(clickListener);

        hoverGradeLayout.setOnClickListener(clickListener);
        subjectLayout.setOnClickListener(clickListener);
        hoverTypeLayout.setOnClickListener(clickListener);
        gradeLayout.setOnClickListener(clickListener);
        subjectLayoutHeader.setOnClickListener(clickListener);
        typeLayout.setOnClickListener(clickListener);
        filterDialogBg.setOnClickListener(clickListener);
        wrongQuestionText.setOnClickListener(clickListener);

        // Pull-to-refresh calls onRefresh; load-more is off, so onLoadMore stays empty.
        listView.setOnRefreshLoadListener(this);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // topBar appears once the first visible position reaches 2; below that it is
                // INVISIBLE, so it keeps its space.
                if (firstVisibleItem >= 2) {
                    topBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The entrance icon fades out when a drag starts and fades back in at rest; a
                // fling triggers neither.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (wechatEntranceIcon.getVisibility() == View.VISIBLE) {
                        fadeOutAnimator.start();
                    }
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    if (wechatEntranceIcon.getVisibility() == View.VISIBLE) {
                        fadeInAnimator.start();
                    }
                }
            }
        });

        // 初始筛选条件
        selectedGrade = new CurriculumGrade("-1", "状态", 2);
        selectedSubject = new Subject("-1", "学科");
        selectedGenre = new CurriculumGenre("-1", "类型");

        // Labels start with the placeholder names in #5A5A5A and unselected arrows until
        // bindSelectionList replaces the selections.
        selectedBar.setVisibility(View.VISIBLE);
        gradeText.setText(selectedGrade.getName());
        gradeText.setTextColor(Color.parseColor("#5A5A5A"));

        gradeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);
        hoverGradeText.setText(selectedGrade.getName());
        hoverGradeText.setTextColor(Color.parseColor("#5A5A5A"));
        hoverGradeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);

        hoverSubjectText.setText(selectedSubject.getName());
        hoverSubjectText.setTextColor(Color.parseColor("#5A5A5A"));
        hoverSubjectIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);
        subjectText.setText(selectedSubject.getName());
        subjectText.setTextColor(Color.parseColor("#5A5A5A"));
        subjectIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);

        hoverTypeText.setText(selectedGenre.getName());
        hoverTypeText.setTextColor(Color.parseColor("#5A5A5A"));
        hoverTypeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);

        typeText.setText(selectedGenre.getName());
        typeText.setTextColor(Color.parseColor("#5A5A5A"));
        typeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);


        LogUtils.logRemote("x5内核版本","" + QbSdk.getTbsVersion(BaseApplication.getApplication()));


        // Both loaders start together: loadCurriculum fills the list and loadMsgDots fills the
        // badges.
        if (AccountManager.getInstance().hasUserLogined()) {
            showLoading();
            loadCurriculum();
            loadMsgDots();
        } else {
            showLoginPrompt();
        }

        // Later flag events toggle the preparation entry. Its starting state comes from
        // AppFlags.workWallState, where 1 shows it.
        subscribeEvent(FlagWrapper.class, (fw) -> updatePreparationVisibility(fw));
        if (taskPreparationLayout != null) {
            int visibility = AppFlags.workWallState == 1 ? View.VISIBLE : View.GONE;
            taskPreparationLayout.setVisibility(visibility);
        }
    }

    /**
     * 展开或收起筛选面板
     * @param filterItems 要展示的筛选项
     * @param isShown 是否展开
     */
    public void showFilterItems(ArrayList<String> filterItems, boolean isShown) {
        // When opening, the first call makes the layout visible and builds the grid, with two
        // columns for genres and three otherwise; later calls only swap the items. When closing,
        // the arrows rotate back and the out-animation hides the panel when it ends.
        if (isShown) {
            if (filterAdapter == null) {
                filterDialogLayout.setVisibility(View.VISIBLE);
                showFilterGrid(filterItems, filterType == FILTER_TYPE_TYPE ? 2 : 3);
            } else {
                filterAdapter.updateItems(filterItems);
            }
        } else {
            // -1 closes the current arrow without opening another.
            updateFilterArrows(-1);
            filterRecyclerView.clearAnimation();
            filterRecyclerView.setAnimation(filterOutAnim);
            filterOutAnim.start();
        }
    }

    /** 重置筛选面板 **/
    public void hideFilterPanel() {
        // Immediate close with no animation: resets the open arrow and hides the layout, and drops
        // the adapter even if the panel was already hidden.
        if (isFilterPanelShown()) {
            switch (filterType) {
                case FILTER_TYPE_SUBJECT:
                    resetArrow(subjectIcon);
                    break;
                case FILTER_TYPE_TYPE:
                    resetArrow(typeIcon);
                    break;
                case FILTER_TYPE_GRADE:
                    resetArrow(hoverGradeIcon);
                    break;
            }
            filterDialogLayout.setVisibility(View.GONE);
        }
        if (filterAdapter != null) {
            filterAdapter.clearItems();
            filterRecyclerView.removeAllViews();
            filterAdapter = null;
        }
    }

    /**
     * 筛选面板当前是否展开
     */
    public boolean isFilterPanelShown() {
        return filterDialogLayout != null && filterDialogLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Grid adapter for the panel. It reads the fragment's selections and filterType directly, and
     * a tap both restyles the cells and applies the filter.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

        private List<String> items;

        public FilterAdapter(List<String> items) {
            // Keeps the passed list itself, so the adapter reads gradeNames, subjectNames or
            // selectedGenreNames directly; null becomes an empty list.
            this.items = items == null ? new ArrayList<String>() : items;
        }

        private void updateItems(List<String> items) {
            this.items = items == null ? new ArrayList<String>() : items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
            // A cell is highlighted when its text equals the name of the current selection for the
            // panel's kind.
            boolean isCurrent = false;
            switch (filterType) {
                case FILTER_TYPE_SUBJECT:
                    isCurrent = items.get(position).equals(selectedSubject.getName());
                    break;
                case FILTER_TYPE_TYPE:
                    isCurrent = items.get(position).equals(selectedGenre.getName());
                    break;
                case FILTER_TYPE_GRADE:
                    isCurrent = items.get(position).equals(selectedGrade.getName());
                    break;
            }
            bindItemState(holder, items.get(position), isCurrent);
            // The listener captures the position at bind time; items change only through
            // updateItems, and its notifyDataSetChanged rebinds every cell.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectedName = items.get(position);
                    // Before highlighting the tapped cell, the first cell tagged selected is found
                    // through the tag set in bindItemState and unhighlighted.
                    for (int i = 0; i < items.size(); i++) {
                        FilterViewHolder viewHolder = (FilterViewHolder) filterRecyclerView.findViewHolderForAdapterPosition(i);
                        if ("selected".equals(String.valueOf(viewHolder.itemText.getTag()))) {
                            bindItemState(viewHolder, items.get(i), false);
                            break;
                        }
                    }

                    bindItemState(holder, selectedName, true);
                    // Looks up the tapped name in the cached options and takes the first match, so
                    // with duplicate names the earlier entry wins. Only the text labels change
                    // here; the arrow images are redrawn by the close below and the header icons
                    // by bindSelectionList after loading.
                    if (filterType == FILTER_TYPE_GRADE) {
                        for (int i = 0; i < selectionResp.getGrades().size(); i++) {
                            if (selectionResp.getGrades().get(i).getName().equals(selectedName)) {
                                selectedGrade = selectionResp.getGrades().get(i);

                                gradeText.setText("全部".equals(selectedGrade.getName()) ? "状态" : selectedGrade.getName());
                                gradeText.setTextColor(Color.parseColor("全部".equals(selectedGrade.getName()) ? "#5A5A5A" : "#00D078"));

                                hoverGradeText.setText("全部".equals(selectedGrade.getName()) ? "状态" : selectedGrade.getName());
                                hoverGradeText.setTextColor(Color.parseColor("全部".equals(selectedGrade.getName()) ? "#5A5A5A" : "#00D078"));
                                break;
                            }
                        }
                    } else if (filterType == FILTER_TYPE_SUBJECT) {
                        for (int i = 0; i < selectionResp.getSubjects().size(); i++) {
                            if (selectionResp.getSubjects().get(i).getName().equals(selectedName)) {
                                selectedSubject = selectionResp.getSubjects().get(i);

                                //点击二级学科下拉显示，修改显示状态
                                hoverSubjectText.setText("全部".equals(selectedSubject.getName()) ? "学科" : selectedSubject.getName());
                                hoverSubjectText.setTextColor(Color.parseColor("全部".equals(selectedSubject.getName()) ? "#5A5A5A" : "#00D078"));

                                subjectText.setText("全部".equals(selectedSubject.getName()) ? "学科" : selectedSubject.getName());
                                subjectText.setTextColor(Color.parseColor("全部".equals(selectedSubject.getName()) ? "#5A5A5A" : "#00D078"));
                                break;
                            }
                        }
                    } else if (filterType == FILTER_TYPE_TYPE) {
                        // Only the genre case checks for a missing cache; returning here also
                        // skips the close and the reload.
                        if (selectionResp == null || selectionResp.getGenres() == null) {
                            return;
                        }
                        for (int i = 0; i < selectionResp.getGenres().size(); i++) {
                            if (selectionResp.getGenres().get(i).getName().equals(selectedName)) {
                                selectedGenre = selectionResp.getGenres().get(i);

                                hoverTypeText.setText("全部".equals(selectedGenre.getName()) ? "类型" : selectedGenre.getName());
                                hoverTypeText.setTextColor(Color.parseColor("全部".equals(selectedGenre.getName()) ? "#5A5A5A" : "#00D078"));

                                typeText.setText("全部".equals(selectedGenre.getName()) ? "类型" : selectedGenre.getName());
                                typeText.setTextColor(Color.parseColor("全部".equals(selectedGenre.getName()) ? "#5A5A5A" : "#00D078"));
                                break;
                            }
                        }
                    }
                    // The panel closes after the selection is updated, so updateFilterArrows picks
                    // the arrow image for the new choice.
                    showFilterItems(null, false);
                    gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
                    // Shows the GIF loader over the list and reloads with the new filters.
                    loadCurriculum();
                }
            });
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new FilterViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_my_curriculum_filter_condition_rv, viewGroup, false));
        }

        /**
         * Reports removal of every row and then points items at a new list, leaving the shared
         * name list untouched; an empty list is left as it is.
         */
        public void clearItems() {
            if (items != null && !items.isEmpty()) {
                notifyItemRangeRemoved(0, items.size());
                items = new ArrayList<>();
            }
        }

        public void bindItemState(FilterViewHolder holder, String itemData, boolean selected) {
            holder.itemLayout.setBackgroundResource(selected ? R.drawable.item_modify_grade_layout_selected : R.drawable.item_modify_grade_layout_normal);
            holder.itemText.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#464646"));//选中及未选中 颜色
            // The tag marks the highlighted cell so that a later tap can find it and unhighlight
            // it.
            holder.itemText.setTag(selected ? "selected" : "");
            holder.itemText.setText(itemData);
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            TextView itemText;

            public FilterViewHolder(View view) {
                super(view);
                this.itemLayout = view.findViewById(R.id.filter_condition_item_layout);
                this.itemText = view.findViewById(R.id.filter_condition_item_text);
            }
        }
    }

    @Override
    protected void registerEventListeners() {
        // Adds this page's subscriptions after the base ones; registerEventHandlers adds the badge
        // decrements.
        super.registerEventListeners();

        // A CountReader with count 1 and a visible list scrolls to the top if a refresh is already
        // running; otherwise it jumps to the top, shows the refresh header and reloads.
        subscribeEvent(CountReader.class, new Action1<CountReader>() {
            @Override
            public void call(CountReader r) {
                if (r.getCount() == 1 && listView.getVisibility() == View.VISIBLE
                        && curriculumAdapter != null) {
                    if (listView.isRefreshing()) {
                        ScrollUtils.smoothScrollListView(listView, 0);
                    } else {
                        listView.setSelection(0);
                        listView.startRefreshing();
                        reloadAll();
                    }
                }
            }
        });

        // A ResultMarker reloads only for a signed-in user and only when no refresh is running;
        // the full-screen loader appears only when no rows exist yet.
        subscribeEvent(ResultMarker.class, new Action1<ResultMarker>() {
            @Override
            public void call(ResultMarker r) {
                if (!AccountManager.getInstance().hasUserLogined()) {
                    return;
                }
                if (listView.isRefreshing()) {
                    return;
                }
                if (curriculumAdapter == null || curriculumAdapter.getCount() == 0) {
                    showLoading();
                }
                reloadAll();
            }
        });

        // A CredentialHolder refreshes at once when the page is resumed and no refresh is running;
        // when the page is not resumed, only pendingRefresh is set. Nothing happens until the list
        // is visible with an adapter.
        subscribeEvent(CredentialHolder.class, new Action1<CredentialHolder>() {
            @Override
            public void call(CredentialHolder r) {
                if (listView.getVisibility() == View.VISIBLE
                        && curriculumAdapter != null) {
                    if (isPageResumed()) {
                        pendingRefresh = false;
                        if (!listView.isRefreshing()) {
                            listView.startRefreshing();
                            reloadAll();
                        }
                    } else {
                        pendingRefresh = true;
                    }
                }
            }
        });

        registerEventHandlers();
    }

    @Override
    protected void onEventReceived() {
        // Resets every filter to its placeholder and drops the cached options, then scrolls to the
        // top and reloads.
        super.onEventReceived();
        /** 重置筛选条件并重新加载 **/
        selectionResp = null;
        gradeNames.clear();
        subjectNames.clear();
        selectedGenreNames.clear();

        // The selections are reset to the placeholders and the cached selection list is dropped.
        // showLoading then shows the loading animation, and the next load rebuilds the
        // filter lists.
        selectedGrade = new CurriculumGrade("-1", "状态", 2);
        selectedSubject = new Subject("-1", "学科");
        selectedGenre = new CurriculumGenre("-1", "类型");
        gradeText.setText(selectedGrade.getName());
        gradeText.setTextColor(Color.parseColor("#5A5A5A"));
        hoverGradeText.setText(selectedGrade.getName());
        hoverGradeText.setTextColor(Color.parseColor("#5A5A5A"));
        gradeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);
        hoverGradeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);


        hoverSubjectText.setText(selectedSubject.getName());
        hoverSubjectText.setTextColor(Color.parseColor("#5A5A5A"));
        subjectText.setText(selectedSubject.getName());
        subjectText.setTextColor(Color.parseColor("#5A5A5A"));

        hoverSubjectIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);
        subjectIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);

        hoverTypeText.setText(selectedGenre.getName());
        hoverTypeText.setTextColor(Color.parseColor("#5A5A5A"));
        typeText.setText(selectedGenre.getName());
        typeText.setTextColor(Color.parseColor("#5A5A5A"));
        hoverTypeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);
        typeIcon.setImageResource(R.drawable.my_currilculum_no_selected_icon);

        // Setting the adapter to null before showLoading makes it choose the full-screen loader;
        // it also makes the failure handlers show the error page, and the next success builds a
        // new adapter.
        curriculumAdapter = null;
        listView.setAdapter(null);
        ScrollUtils.scrollListView(listView, 0);
        showLoading();
        reloadAll();
        // Shows the calendar entry again, since showLoginPrompt hides it.
        courseCalendarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void clearWebCookies() {
        // Cancels pending requests, resets the filters and caches, empties the list, hides the
        // panel without animation and shows the login prompt.
        super.clearWebCookies();
        cancelRequests();
        listView.stopRefresh();

        selectionResp = null;

        selectedGrade = new CurriculumGrade("-1", "状态", 2);
        selectedSubject = new Subject("-1", "学科");
        selectedGenre = new CurriculumGenre("-1", "类型");

        if (gradeNames != null) {
            gradeNames.clear();
        }
        if (selectedGenreNames != null) {
            selectedGenreNames.clear();
        }
        if (subjectNames != null) {
            subjectNames.clear();
        }
        curriculumAdapter = null;
        listView.setAdapter(null);
        ScrollUtils.scrollListView(listView, 0);
        hideFilterPanel();

        showLoginPrompt();
    }

    @Override
    public void onRefresh() {
        // 下拉刷新恢复课程初始状态
        selectedGenre = null;
        // With all three selections null, loadCurriculum sends status 0 with no subject or genre,
        // and bindSelectionList then resolves each selection to its 全部 entry.
        selectedSubject = null;
        selectedGrade = null;
        reloadAll();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The guide is retried on resume only after the entrance has been laid out, since
        // positioning needs its on-screen location.
        if (wrongQuestionLaidOut) {
            showErrorBookGuide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes every tracked request so no callback updates the destroyed views, then
        // cancels and releases the fade animators.
        HttpManager.unsubscribe(selectionRequest);
        HttpManager.unsubscribe(curriculumRequest);
        HttpManager.unsubscribe(msgDotRequest);
        HttpManager.unsubscribe(unusedRequest);

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }
        super.onDestroyView();
    }


}
