/*
 * Lists wrong-question subjects as tabs over a pager, with one WrongQuestionFragment per subject.
 * onCreate sets up the empty-tip controller in state 3 and requests the subject list. On success,
 * bindSubjects builds the tab navigator, ties it to the pager and sets an adapter. On failure, the
 * controller's retry calls loadSubjects again with toasts on.
 */
package com.syvatro.live.control.wrongquestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.CommEmptyTipView;
import com.syvatro.live.common.widget.EmptyTipController;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.wrongquestion.SubjectListResp;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class WrongQuestionsAty extends BaseTitleBarActivity {
    private ViewPager pager;
    private MagicIndicator indicator;
    private EmptyTipController emptyTipController;

    public static void start(Context context) {
        Intent intent = new Intent(context, WrongQuestionsAty.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_questions);
        hideToolbarShadow();

        pager = (ViewPager) findViewById(R.id.wrong_question_list_vp);
        indicator = (MagicIndicator) findViewById(R.id.wrong_question_indicator);
        CommEmptyTipView tipView = (CommEmptyTipView) findViewById(R.id.wrong_question_list_tipview);
        emptyTipController = new EmptyTipController(this);
        // A user-triggered refresh passes true, so a failure shows this screen's own toast instead
        // of the base error toast.
        emptyTipController.setRefreshListener(new EmptyTipController.RefreshListener() {
            @Override
            public void onRefresh() {
                loadSubjects(true);
            }
        });
        emptyTipController.bindTipView(tipView);
        emptyTipController.emptyText = getResources().getString(R.string.wrong_questions_empty);
        getTitleBar().setTitle("错题本");
        emptyTipController.setStateAndRefresh(3);
        loadSubjects(false);
        MagicIndicator downloadIndicator = (MagicIndicator) findViewById(R.id.video_execute_download_indicator);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * baseErrorToast(!showToast) makes sure one toast, at most, shows on failure. The initial load
     * relies on the base subscriber's toast, and a refresh shows R.string.refresh_error instead.
     */
    private void loadSubjects(final boolean showToast) {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getWrongQuestionService()
                .getWrongQuestionSubjectList(), new BaseSubscriber<SubjectListResp>() {
            @Override
            public void onSuccess(SubjectListResp subjectListResp) {
                // State 8 is set on each success before the list is checked, and a null or empty
                // list then switches to state 1, so no pager is built.
                emptyTipController.setStateAndRefresh(8);
                if(subjectListResp.getSubject_list() == null || subjectListResp.getSubject_list().size() <= 0){
                    emptyTipController.setStateAndRefresh(1);
                }else{
                    bindSubjects(subjectListResp.getSubject_list());
                    // The pager gets an adapter inside bindSubjects, and this line sets another
                    // one over the same list.
                    SubjectPagerAdapter subjectPagerAdapter = new SubjectPagerAdapter(getSupportFragmentManager(), subjectListResp.getSubject_list());
                    pager.setAdapter(subjectPagerAdapter);
                }
            }

            @Override
            public void onFailed(int code, String msg, boolean showErrorToast) {
                emptyTipController.setStateAndRefresh(2);
                if (showToast) {
                    ToastUtils.showToastById(R.string.refresh_error, null,
                            Toast.LENGTH_SHORT, 1);
                }
            }
        }).baseErrorToast(!showToast));
    }

    private void bindSubjects(final List<SubjectListResp.SubjectListBean> subjects) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list so the navigator builds no tabs.
                return subjects == null ? 0 : subjects.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                WrongQuestionGroupView wrongQuestionGroupView = new WrongQuestionGroupView(context);
                //设置两头间距
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wrongQuestionGroupView.getTitleView().getLayoutParams();
                // Only the outer tabs get extra margins. The first gets dp_15 on the left, and the
                // last gets dp_12 on the left and dp_15 on the right. With a single subject, only
                // the first-tab branch runs.
                if (index == 0) {
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_15), 0, 0, 0);
                } else if (index == subjects.size() - 1) {
                    params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_12), 0, getResources().getDimensionPixelSize(R.dimen.dp_15), 0);
                }

                wrongQuestionGroupView.setTitle(subjects.get(index).getZh_cn());
                wrongQuestionGroupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to the tab's position in the same list, so
                        // tab and page stay aligned.
                        pager.setCurrentItem(index);
                    }
                });
                return wrongQuestionGroupView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Returning null means the navigator draws no indicator line under the tabs.
                return null;
            }


        });

        indicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(indicator, pager);
        pager.setAdapter(new SubjectPagerAdapter(getSupportFragmentManager(), subjects));
    }

    /**
     * Creates one fragment per subject, keyed by its code. As a FragmentStatePagerAdapter it may
     * destroy off-screen fragments and recreate them from getItem.
     */
    private class SubjectPagerAdapter extends FragmentStatePagerAdapter {
        List<SubjectListResp.SubjectListBean> subjects;

        public SubjectPagerAdapter(FragmentManager fm, List<SubjectListResp.SubjectListBean> subjects) {
            super(fm);
            this.subjects = subjects;
        }

        @Override
        public int getCount() {
            // The list must not be null. It is only passed non-empty lists from loadSubjects.
            return subjects.size();
        }

        @Override
        public Fragment getItem(int position) {
            return WrongQuestionFragment.newInstance(subjects.get(position).getCode());
        }
    }
}
