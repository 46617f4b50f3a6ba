/*
 * Shows a curriculum browser: a horizontal tab list and a ViewPager of per-curriculum pages, plus
 * a grade picker whose choice is saved per student in SharedPreferences. Loading always runs in
 * two steps: loadCurriculums fetches the curriculum list and, on success, loadGrades fetches
 * grades, resolves selectedGrade and calls refreshUi, or showError if no grade can be chosen. The
 * tab list and the pager share curriculumList and selectedIndex, and each keeps the other in step
 * through click and page-change listeners. Child pages report their scroll offset back through
 * onHeaderScroll, which shrinks the header's margins and text. showLoading, showError and
 * refreshUi switch between the loading gif, the retry tips and the content.
 */
package com.syvatro.live.control.curriculum.select;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseWebViewFragment;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.api.request.ApiCallback;
import com.syvatro.live.control.api.request.RequestManager;
import com.syvatro.live.control.state.AppStateHelper;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.xhwx.comm.util.DisplayUtils;

import java.util.ArrayList;

public class SelectCurriculumFragment extends BaseFragment {
    /**
     * Number of grade cells per row in the grade dialog; also divides the row width among the
     * cells.
     */
    private static final int GRID_SPAN_SIZE = 3;
    /**
     * Passed to the ViewPager as its offscreen page limit, so up to three pages on each side of
     * the current one are kept alive.
     */
    private static final int INDEFINITE_LINE_COUNT = 3;
    private RelativeLayout topLayout;
    private LinearLayout gradeLayout;
    private TextView gradeText;
    private TextView titleView;
    private ViewPager viewPager;
    private ArrayList<LinearLayout> gradeLayouts = new ArrayList<>();

    private RecyclerView recyclerView;
    private CurriculumListAdapter curriculumAdapter;
    private CurriculumPagerAdapter pagerAdapter;
    private CommonTipsView tipsView;
    private GifTipsView gifTipsView;
    /**
     * Index into curriculumList of the selected tab; kept equal to the item whose isSelected flag
     * is set and to the pager's current item.
     */
    private int selectedIndex;//当前选中的item
    /**
     * Replaced on every successful curriculum load and handed to both adapters, which all read the
     * same list.
     */
    private ArrayList<SelectCurriculumData> curriculumList;
    private ApiCallback<ArrayList<SelectCurriculumData>> curriculumRequest;
    private ApiCallback<GradeInfoList> gradeRequest;
    private AlertDialog gradeDialog;
    private LayoutInflater inflater;
    /**
     * File name is the logged-in student's id plus "selectgrade", so each student keeps a separate
     * saved grade; the key "SelectedGrade" holds a grade id.
     */
    private SharedPreferences preferences;
    private GradeInfoList gradeInfoList;
    /**
     * Resolved in loadGrades; its id is passed to every page fragment the pager creates.
     */
    private Grade selectedGrade;
    //滚动偏移值
    private int scrollRange;

    //顶部布局的margin
    private int topMarginMax;
    /**
     * Each min/max pair in pixels is interpolated by onHeaderScroll; scrollRange is the offset at
     * which the header is fully collapsed.
     */
    private int topMarginMin;
    private int bottomMarginMax;
    private int bottomMarginMin;

    //title文字大小
    private int titleSizeMax;
    private int titleSizeMin;
    private int gradeSizeMax;
    private int gradeSizeMin;


    public SelectCurriculumFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without an activity nothing is inflated or bound; later callbacks rely on
        // isViewUnavailable to skip work in that state.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_select_curriculum, container, false);
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Top padding of the status bar height on API 21+ keeps content below a translucent
            // status bar.
            view.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        bindViews(view);
        initTipsAndList(view);
        initDimens();
        this.inflater = LayoutInflater.from(getActivity());
        // Opened here only when a user is logged in; loadGrades opens it lazily if it is still
        // null.
        if (AccountManager.getInstance().hasUserLogined()) {
            preferences = getActivity().getSharedPreferences(AccountManager.getInstance().getLoginStudent().getId() + "selectgrade", Activity.MODE_PRIVATE);
        }
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load: everything except the gif is hidden, and fromNet is false so a failure only
        // shows the error while no pages are visible.
        showLoading(false);
        loadCurriculums(false);
    }

    /**
     * Converts dp to pixels once; onHeaderScroll needs these set before any page reports a scroll
     * offset.
     */
    private void initDimens() {
        topMarginMax = DisplayUtils.dp2px(getContext(), 39);
        topMarginMin = DisplayUtils.dp2px(getContext(), 13);
        bottomMarginMax = DisplayUtils.dp2px(getContext(), 15);
        bottomMarginMin = DisplayUtils.dp2px(getContext(), 10);

        titleSizeMax = DisplayUtils.dp2px(getContext(), 29);
        titleSizeMin = DisplayUtils.dp2px(getContext(), 19);
        gradeSizeMax = DisplayUtils.dp2px(getContext(), 33);
        gradeSizeMin = DisplayUtils.dp2px(getContext(), 27);

        scrollRange = DisplayUtils.dp2px(getContext(), 40);
    }

    private void bindViews(View view) {
        gradeLayout = (LinearLayout) view.findViewById(R.id.grade_layout);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        titleView = (TextView) view.findViewById(R.id.title);
        gradeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showGradeDialog();
            }
        });
    }

    private void initTipsAndList(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.business_recycler_view);
        gifTipsView = (GifTipsView) view.findViewById(R.id.gifTipsView);
        tipsView = (CommonTipsView) view.findViewById(R.id.common_tips_view);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        tipsView.getButtonView().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // If the tab list was visible, the retry keeps the grade header and tab list on
                // screen and passes true, so a failed retry still shows the error tips.
                showLoading(recyclerView.getVisibility() == View.VISIBLE);
                loadCurriculums(recyclerView.getVisibility() == View.VISIBLE);
            }
        });

        //初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        viewPager.setOffscreenPageLimit(INDEFINITE_LINE_COUNT);
    }

    /**
     * Progress runs from 1 (expanded) to 0 (collapsed); offsets at or above scrollRange clamp to
     * 0. Example with scrollRange 40dp: offset 20dp gives progress 0.5 and top margin 13 + 26 ×
     * 0.5 = 26dp; offset 40dp or more gives 13dp.
     */
    public void onHeaderScroll(int offset) {
        float progress = 1 - (float) Math.min(offset, scrollRange) / scrollRange;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        lp.setMargins(0, topMarginMin + (int) ((topMarginMax - topMarginMin) * progress), 0, bottomMarginMin + (int) ((bottomMarginMax - bottomMarginMin) * progress));
        topLayout.setLayoutParams(lp);

        // Scales are relative to the maximum size, so the views are drawn full size and shrunk: at
        // progress 0 the title scales to 19/29 ≈ 0.66 and the grade to 27/33 ≈ 0.82.
        float titleScale = (titleSizeMin + (titleSizeMax - titleSizeMin) * progress) / titleSizeMax;
        float gradeScale = (gradeSizeMin + (gradeSizeMax - gradeSizeMin) * progress) / gradeSizeMax;

        titleView.setScaleX(titleScale);
        titleView.setScaleY(titleScale);
        // Title pivots on its left edge and the grade block on its right, so each shrinks toward
        // its own side of the header.
        titleView.setPivotY(titleView.getHeight() / 2);
        titleView.setPivotX(0);

        gradeLayout.setScaleX(gradeScale);
        gradeLayout.setScaleY(gradeScale);
        gradeLayout.setPivotY(gradeLayout.getHeight() / 2);
        gradeLayout.setPivotX(gradeLayout.getWidth());
    }

    /**
     * viewPager is nulled in onDestroyView, so this also covers async callbacks that arrive after
     * the view is gone.
     */
    private boolean isViewUnavailable() {
        return (getActivity() == null) || isDetached() || getActivity().isDestroyed() || (viewPager == null);
    }

    @Override
    public void onDestroyView() {
        // Clearing the adapters makes refreshUi build new ones and reattach their listeners when
        // the view is created again.
        super.onDestroyView();
        curriculumAdapter = null;
        recyclerView = null;
        pagerAdapter = null;
        viewPager = null;
    }


    /**
     * fromHttp true keeps the grade header and tab list visible, for reloads started by a grade
     * change or retry; false hides all but the gif.
     */
    private void showLoading(boolean fromHttp) {
        if (isViewUnavailable()) {
            return;
        }
        gradeLayout.setVisibility(fromHttp ? View.VISIBLE : View.GONE);
        tipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(fromHttp ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(View.GONE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
    }

    /**
     * Only reached from loadGrades after selectedGrade is non-null; also saves the grade id on
     * every refresh.
     */
    private void refreshUi() {
        if (isViewUnavailable()) {
            return;
        }
        gradeText.setText(selectedGrade.getName());
        preferences.edit().putString("SelectedGrade", selectedGrade.getId()).commit();
        // Adapters and their listeners are set up once per view; later loads only swap in the new
        // list.
        if (curriculumAdapter == null) {
            curriculumAdapter = new CurriculumListAdapter(getActivity(), curriculumList);
            curriculumAdapter.setOnCurriculumSelectListener(new CurriculumListAdapter.OnCurriculumSelectListener() {
                @Override
                public void onCurriculumSelect(int position, SelectCurriculumData data) {
                    if (isViewUnavailable()) {
                        return;
                    }
                    // The old flag is cleared before the new one is set, so exactly one tab stays
                    // marked; then the pager and the strip are moved to match.
                    curriculumList.get(selectedIndex).setSelected(false);
                    curriculumList.get(position).setSelected(true);
                    curriculumAdapter.setData(curriculumList);
                    curriculumAdapter.notifyDataSetChanged();
                    selectedIndex = position;
                    viewPager.setCurrentItem(selectedIndex);
                    scrollListTo(position);
                }
            });
            recyclerView.setAdapter(curriculumAdapter);
        } else {
            curriculumAdapter.setData(curriculumList);
            curriculumAdapter.notifyDataSetChanged();
        }

        if (pagerAdapter == null) {
            pagerAdapter = new CurriculumPagerAdapter(getChildFragmentManager(), curriculumList);
            viewPager.setAdapter(pagerAdapter);
            // Swipes in the pager drive the tab list with the same flag swap and scroll, without
            // calling setCurrentItem again.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (isViewUnavailable()) {
                        return;
                    }
                    curriculumList.get(selectedIndex).setSelected(false);
                    curriculumList.get(position).setSelected(true);
                    curriculumAdapter.setData(curriculumList);
                    curriculumAdapter.notifyDataSetChanged();
                    selectedIndex = position;
                    scrollListTo(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            // With getItemPosition returning POSITION_NONE, this notify recreates every page from
            // the new list.
            pagerAdapter.setCurriculums(curriculumList);
            pagerAdapter.notifyDataSetChanged();
        }

        FrameLayout.LayoutParams vlp = ((FrameLayout.LayoutParams) viewPager.getLayoutParams());
        // Zero or one curriculum hides the tab strip and puts the pager 57dp from the top; more
        // shows the strip and pushes the pager to 97dp to leave room for it.
        if (curriculumList == null || curriculumList.size() <= 1) {
            recyclerView.setVisibility(View.GONE);
            vlp.setMargins(vlp.leftMargin, DisplayUtils.dp2px(getActivity(), 57), vlp.rightMargin, vlp.bottomMargin);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            vlp.setMargins(vlp.leftMargin, DisplayUtils.dp2px(getActivity(), 97), vlp.rightMargin, vlp.bottomMargin);
        }
        viewPager.setLayoutParams(vlp);
        gradeLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Restores the selection worked out in loadCurriculums once the new list is in place.
        viewPager.setCurrentItem(selectedIndex);
        tipsView.setVisibility(View.GONE);
        gifTipsView.hide();
    }

    /**
     * Moves the strip by at most one item per call. Example: fully visible items 2..5 and target 1
     * scrolls to 1; target 7 scrolls to 6, if 6 is not the last index already shown.
     */
    private void scrollListTo(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = manager.findLastCompletelyVisibleItemPosition();
        if (firstPosition > position && firstPosition > 0) {
            recyclerView.smoothScrollToPosition(firstPosition - 1);
        } else if (lastPosition < position && lastPosition < (curriculumList.size() - 1)) {
            recyclerView.smoothScrollToPosition(lastPosition + 1);
        }
    }

    /**
     * fromNet true keeps the grade header and tab strip; in both cases the pages are hidden and
     * the retry tips shown.
     */
    private void showError(boolean fromNet) {
        if (isViewUnavailable()) {
            return;
        }
        gradeLayout.setVisibility(fromNet ? View.VISIBLE : View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(fromNet ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(View.GONE);
        gifTipsView.hide();
    }

    /**
     * Does nothing while the app is inactive; any earlier curriculum request is cancelled first,
     * so only the latest one continues to loadGrades.
     */
    private void loadCurriculums(boolean fromNet) {
        if (!AppStateHelper.isAppActive()) {
            return;
        }
        RequestManager.cancel(curriculumRequest);
        curriculumRequest = RequestManager.subscribe(RequestManager.getInstance().getApiService().getCurriculumApi().getCurriculumList(),
                new ApiCallback<ArrayList<SelectCurriculumData>>() {
            @Override
            public void onSuccess(ArrayList<SelectCurriculumData> data) {
                if (isViewUnavailable()) {
                    return;
                }
                if (!AppStateHelper.isAppActive() || !AccountManager.getInstance().hasUserLogined()) {
                    return;
                }
                // Keeps the previous selection across reloads by id. Example: old selected id
                // found at index 2 of the new data sets selectedIndex 2 and flags data[2]; with no
                // old selection, index 0 is flagged.
                selectedIndex = 0;
                SelectCurriculumData data_s = null;
                if (curriculumList != null && !curriculumList.isEmpty()) {//原来的标签中有选中的
                    for (int i = 0; i < curriculumList.size(); i++) {
                        if (curriculumList.get(i).isSelected()) {
                            data_s = curriculumList.get(i);
                            break;
                        }
                    }
                    if (data_s != null) {
                        if (data != null && !data.isEmpty()) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data_s.getId() == data.get(i).getId()) {
                                    selectedIndex = i;
                                    data.get(selectedIndex).setSelected(true);
                                    break;
                                }
                            }
                        }
                    } else {//原来的标签中没选中的
                        if (data != null && !data.isEmpty()) {
                            data.get(selectedIndex).setSelected(true);
                        }
                    }
                } else {
                    if (data != null && !data.isEmpty()) {
                        data.get(selectedIndex).setSelected(true);
                    }
                }
                // The list is replaced before grades load, so refreshUi sees the new data.
                curriculumList = data;
                loadGrades(fromNet);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean userCancel) {
                // A background reload that fails leaves pages already on screen in place; the
                // error shows only if pages are hidden or the reload was user-started.
                if ((viewPager != null && viewPager.getVisibility() != View.VISIBLE) || fromNet) {
                    showError(fromNet);
                }
            }
        });
        addRequest(curriculumRequest);
    }

    /**
     * Same cancel-then-subscribe pattern as loadCurriculums; runs only after curriculums load
     * successfully.
     */
    private void loadGrades(boolean fromNet) {
        if (!AppStateHelper.isAppActive()) {
            return;
        }
        RequestManager.cancel(gradeRequest);
        gradeRequest = RequestManager.subscribe(RequestManager.getInstance().getApiService().getCurriculumApi().getGradeList(),
                new ApiCallback<GradeInfoList>() {
            @Override
            public void onSuccess(GradeInfoList data) {
                if (isViewUnavailable()) {
                    return;
                }
                if (!AppStateHelper.isAppActive() || !AccountManager.getInstance().hasUserLogined()) {
                    return;
                }
                gradeInfoList = data;
                // Covers a login that happened after onCreateView, when preferences was not opened
                // there.
                if (preferences == null)
                    preferences = getActivity().getSharedPreferences(AccountManager.getInstance().getLoginStudent().getId() + "selectgrade", Activity.MODE_PRIVATE);
                // Grade choice order: the saved id if it is in the list, then the student's own
                // grade, then the ninth entry if there are at least nine, then the first. Example:
                // no saved match, no account grade, 12 grades gives index 8.
                int gradeSize = (gradeInfoList != null && gradeInfoList.getGrades() != null) ? gradeInfoList.getGrades().size() : 0;
                Grade grade_s = null;
                for (int i = 0; i < gradeSize; i++) {
                    if (gradeInfoList.getGrades().get(i).getId().equals(preferences.getString("SelectedGrade", ""))) {
                        grade_s = gradeInfoList.getGrades().get(i);
                        break;
                    }
                }
                selectedGrade = grade_s;
                if (selectedGrade == null) {
                    selectedGrade = AccountManager.getInstance().getLoginStudent().getGrade();
                }
                if (selectedGrade == null && gradeSize >= 9) {
                    selectedGrade = data.getGrades().get(8);
                }
                if (selectedGrade == null && gradeSize >= 1) {
                    selectedGrade = data.getGrades().get(0);
                }
                // With no grades and no account grade nothing can be shown, so the error tips
                // appear instead.
                if (selectedGrade != null) {
                    refreshUi();
                } else {
                    showError(fromNet);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, boolean userCancel) {
                // Same rule as curriculum failures: existing pages stay unless they are hidden or
                // the reload was user-started.
                if ((viewPager != null && viewPager.getVisibility() != View.VISIBLE) || fromNet) {
                    showError(fromNet);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads quietly with fromNet false while the app is active and a user is
        // logged in.
        if (!AppStateHelper.isAppActive() || !AccountManager.getInstance().hasUserLogined()) {
            return;
        }
        loadCurriculums(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Returns before calling super while the app is inactive, so the visibility hint is not
        // recorded then.
        if (!AppStateHelper.isAppActive()) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && AccountManager.getInstance().hasUserLogined()) {
            loadCurriculums(false);
        }
    }

    @Override
    public String getPageName() {
        return "SelectCurriculumFragment";
    }

    /**
     * One SelectCurriculumItemFragment per curriculum, built with its url, the current grade id
     * and its curriculum id; each page's scroll offset drives onHeaderScroll.
     */
    private class CurriculumPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<SelectCurriculumData> curriculums;

        public CurriculumPagerAdapter(FragmentManager fm, ArrayList<SelectCurriculumData> curriculums) {
            super(fm);
            this.curriculums = curriculums;
        }

        @Override
        public Fragment getItem(int position) {
            // Reads selectedGrade from the outer fragment when the page is created, so a new grade
            // reaches a page only when that page is rebuilt.
            SelectCurriculumItemFragment fragment = SelectCurriculumItemFragment.newInstance(curriculums.get(position).getUrl(), selectedGrade.getId(), curriculums.get(position).getId());
            fragment.setOnScrollOffsetListener(new BaseWebViewFragment.OnScrollOffsetListener() {
                @Override
                public void onScrollOffset(int offset) {
                    onHeaderScroll(offset);
                }
            });
            return fragment;
        }

        @Override
        public int getCount() {
            return this.curriculums == null ? 0 : this.curriculums.size();
        }

        public void setCurriculums(ArrayList<SelectCurriculumData> curriculums) {
            this.curriculums = curriculums;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as removed on notifyDataSetChanged, so all pages are rebuilt
            // with the current list and grade.
            return POSITION_NONE;
        }

    }

    /**
     * Any open dialog is dismissed first so only one is shown; the grid is filled before the
     * dialog is built.
     */
    private void showGradeDialog() {
        if (gradeDialog != null && gradeDialog.isShowing()) {
            gradeDialog.dismiss();
            gradeDialog = null;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_grade, null);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        final LinearLayout container = (LinearLayout) view.findViewById(R.id.content_layout);

        fillGradeViews(container);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.oo_dialog_style);
        builder.setView(view);
        gradeDialog = builder.show();

        // Widens the dialog root to the full screen width once the dialog is shown.
        ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
        lp.width = DisplayUtils.getScreenWidth(getContext());
        rootLayout.setLayoutParams(lp);
    }

    /**
     * Rows of three cells; a section header is added before the rows starting at indices 0, 6 and
     * 9, and the row starting at 3 gets none.
     */
    private void fillGradeViews(LinearLayout container) {
        container.removeAllViews();
        // gradeSize is 0 when the list or its grades are null, which leaves the container empty.
        int gradeSize = (gradeInfoList != null && gradeInfoList.getGrades() != null) ? gradeInfoList.getGrades().size() : 0;
        LinearLayout layout = null;
        for (int i = 0; i < gradeSize; i++) {
            if (i % GRID_SPAN_SIZE == 0) {
                RelativeLayout divideLayout = (RelativeLayout) inflater.inflate(R.layout.item_select_grade_divide, null);
                if (i == 0) {
                    ((TextView) divideLayout.findViewById(R.id.grade_divide_text)).setText("小学");
                    container.addView(divideLayout);
                }
                if (i == 6) {
                    ((TextView) divideLayout.findViewById(R.id.grade_divide_text)).setText("初中");
                    container.addView(divideLayout);
                }
                if (i == 9) {
                    ((TextView) divideLayout.findViewById(R.id.grade_divide_text)).setText("高中");
                    container.addView(divideLayout);
                }

                layout = new LinearLayout(getActivity());
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(layout);
            }

            final LinearLayout gradeLinearLayout = (LinearLayout) inflater.inflate(R.layout.item_select_grade, null);
            TextView textView = (TextView) gradeLinearLayout.findViewById(R.id.grade_text);
            textView.setText(gradeInfoList.getGrades().get(i).getName());
            // Six dp_6 margins cover the left and right margins of three cells; the rest of the
            // screen width is split evenly. Example: 900px left over gives three 300px cells.
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth()-(int)getResources().getDimension(R.dimen.dp_16)*2-(int)getResources().getDimension(R.dimen.dp_6)*6-DisplayUtils.dp2px(getActivity(), 20);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / GRID_SPAN_SIZE, (int) getResources().getDimension(R.dimen.dp_40));
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_6));
            gradeLinearLayout.getChildAt(0).setLayoutParams(layoutParams);
            layout.addView(gradeLinearLayout);
            gradeLayouts.add(gradeLinearLayout);

            // Only the cell whose id equals the saved grade id is marked selected and drawn in the
            // highlight color; the rest use the default color.
            if (gradeInfoList != null && gradeInfoList.getGrades()!=null && gradeInfoList.getGrades().get(i).getId().equals(preferences.getString("SelectedGrade", ""))) {
                gradeLinearLayout.getChildAt(0).setSelected(true);
                ((TextView) ((RelativeLayout) gradeLinearLayout.getChildAt(0)).getChildAt(0)).setTextColor(Color.parseColor("#00D078"));
            } else {
                gradeLinearLayout.getChildAt(0).setSelected(false);
                ((TextView) ((RelativeLayout) gradeLinearLayout.getChildAt(0)).getChildAt(0)).setTextColor(Color.parseColor("#5A5A5A"));
            }

            final int index = i;
            gradeLinearLayout.getChildAt(0).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping the already-selected cell does nothing; any other saves its id,
                    // moves the highlight, updates the header text and closes the dialog.
                    if(gradeInfoList!=null && gradeInfoList.getGrades()!=null && !gradeLinearLayout.getChildAt(0).isSelected()){
                        selectedGrade = gradeInfoList.getGrades().get(index);

                        preferences.edit().putString("SelectedGrade", selectedGrade.getId()).commit();
                        fillGradeViews(container);
                        gradeText.setText(selectedGrade.getName());
                        gradeDialog.dismiss();
                        // When pages are hidden, the loading gif is shown with the header and
                        // strip kept visible.
                        if (viewPager != null && viewPager.getVisibility() != View.VISIBLE) {
                            showLoading(true);
                        }
                        //刷新界面
                        loadCurriculums(true);
                    }
                }
            });
        }
    }
}
