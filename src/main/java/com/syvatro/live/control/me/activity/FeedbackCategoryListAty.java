/*
 * Lists feedback question types grouped by category in an expandable list and returns the one
 * tapped to the caller. startForResult passes the current type number as "typeId" under request
 * code 1034. initView creates the adapter with that number as its selection, shows a loading tip
 * and fetches the categories. On success the adapter receives the groups and the group holding the
 * preselected type is expanded. A group-expand listener keeps at most one group open, and a child
 * tap returns its bean as "typeBean" with RESULT_OK and closes the page.
 */
package com.syvatro.live.control.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.domain.response.FeedbackCategroyResp;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.ui.adapter.FeedbackCategoryAdapter;
import com.evdeto.wx.R;

public class FeedbackCategoryListAty extends BaseTitleBarActivity {
    private ExpandableListView categoryListView;
    private CommEmptyTipView2 tipView;
    /**
     * Index of the group most recently expanded, or -1 until one opens. The expand listener uses
     * it to collapse the previous group.
     */
    private int lastExpandedGroup = -1;

    private void expandGroupByType(FeedbackCategroyResp resp, int typeNum) {
        // A negative number, such as the -1 sent when nothing is selected, skips the search.
        if(typeNum >= 0) {
            //查找所在分组
            int groupIndex = -1;
            int selectTypeNum = -1;
            // Walks groups by the adapter's count while reading each group's types from resp at
            // the same index. The inner break stops at the first matching type. The outer check
            // then still sees the matching number in selectTypeNum and expands that group.
            for (int groupIt = 0; groupIt < categoryAdapter.getGroupCount(); groupIt++) {
                for (FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean item : resp.getCategory_list().get(groupIt).getQuestion_type_list()) {
                    selectTypeNum = item.getType_num();
                    if (selectTypeNum == typeNum) {
                        groupIndex = groupIt;
                        break;
                    }

                }
                //如果找到直接展开
                if (selectTypeNum == typeNum) {
                    // expandGroup also fires the expand listener, so this group is recorded in
                    // lastExpandedGroup.
                    categoryListView.expandGroup(groupIndex);
                    break;
                }
            }
        }
    }

    private void loadCategories(){
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                .getFeedbackCategoryApi().getFeedbackCategories(), new BaseSubscriber<FeedbackCategroyResp>() {
            @Override
            public void onSuccess(FeedbackCategroyResp feedbackCategroyResp) {
                tipView.hide();
                categoryAdapter.addCategories(feedbackCategroyResp.getCategory_list());
                categoryAdapter.notifyDataSetChanged();

                //调整为选中项
                expandGroupByType(feedbackCategroyResp,getIntent().getIntExtra("typeId",-1));
            }

            @Override
            public void onFailed(int code, String message, boolean handle) {
                tipView.showFailed();
            }
        }));
    }

    private void initView() {
        categoryListView = findViewById(R.id.feedback_category_elv);
        tipView = findViewById(R.id.feedback_category_tip_view);

        //创建适配器
        categoryAdapter = new FeedbackCategoryAdapter();
        //设置选中的分类
        categoryAdapter.setSelectedTypeNum(getIntent().getIntExtra("typeId",-1));
        // The adapter is created and given the preselected type before loadCategories runs, since
        // the response callback writes into it.
        categoryListView.setAdapter(categoryAdapter);




        tipView.showLoading();


        loadCategories();

        //分组展开时，将其它的分组自动关闭
        categoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // If group 0 is open and group 2 expands, group 0 is collapsed. Re-expanding the
                // already recorded group collapses nothing.
                if (lastExpandedGroup >= 0 && lastExpandedGroup != groupPosition) {
                    categoryListView.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
            }
        });

        //设置列表的点击选择事件
        categoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean bean = (FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean) categoryAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                intent.putExtra("typeBean", bean);
                setResult(RESULT_OK, intent);
                finish();
                // The result is already set and finish() already called, so returning false only
                // reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Assigned in initView before the request starts. The load callback, the group search and the
     * child click all read it.
     */
    private FeedbackCategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeback_category);
        hideToolbarShadow();
        initView();
    }

    /**
     * typeId is -1 when nothing is selected yet. The chosen bean comes back to the caller's
     * onActivityResult with request code 1034.
     */
    public static void startForResult(Activity activity,int typeId) {
        Intent intent = new Intent(activity, FeedbackCategoryListAty.class);
        intent.putExtra("typeId",typeId);
        activity.startActivityForResult(intent, 1034);
    }
}
