/*
 * Feeds a two-level ExpandableListView of feedback categories: each group is a scene with a name,
 * and its children are the question types listed under it. Group and child views both use one
 * small holder of a title and an icon, kept in the view tag for reuse. The group icon's selected
 * state follows whether the group is expanded. The child icon, a check mark, is shown only for
 * children whose type number equals the value given to setSelectedTypeNum.
 */
package com.syvatro.live.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatro.live.domain.response.FeedbackCategroyResp;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackCategoryAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty and only grows, because addCategories appends, so two calls keep both batches.
     */
    private List<FeedbackCategroyResp.CategoryListBean> categories = new ArrayList<>();

    /**
     * Defaults to 0, so until a selection is set, any child whose type number is 0 shows as
     * checked.
     */
    private int selectedTypeNum;

    /**
     * Does not notify the list, so the caller must refresh it after adding.
     */
    public void addCategories(List<FeedbackCategroyResp.CategoryListBean> categories){
        this.categories.addAll(categories);
    }

    public void setSelectedTypeNum(int selectedTypeNum){
        this.selectedTypeNum = selectedTypeNum;
    }
    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return categories.get(groupPosition).getQuestion_type_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getQuestion_type_list().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, so ids do not follow items across data
     * changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupChildHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_category_group,parent,false);
            holder = new GroupChildHolder();
            holder.titleText = convertView.findViewById(R.id.feedback_category_group_title_tv);
            holder.iconView = convertView.findViewById(R.id.feedback_category_indicator_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupChildHolder) convertView.getTag();
        }
        // Only the first group gets the dp_12 top margin. The others are set back to 0 because a
        // recycled view may come from the first group and still carry that margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.titleText.getLayoutParams();
        if(groupPosition == 0){
            layoutParams.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        } else {
            layoutParams.topMargin = 0;
        }
        FeedbackCategroyResp.CategoryListBean group = (FeedbackCategroyResp.CategoryListBean) getGroup(groupPosition);
        holder.titleText.setText(group.getScene_name());
        // Setting the indicator's selected state lets its drawable show expanded versus collapsed.
        holder.iconView.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupChildHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_category_child,parent,false);
            holder = new GroupChildHolder();
            holder.titleText = convertView.findViewById(R.id.feedback_category_child_title_tv);
            holder.iconView = convertView.findViewById(R.id.feedback_category_checked_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupChildHolder) convertView.getTag();
        }
        FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean child = (FeedbackCategroyResp.CategoryListBean.QuestionTypeListBean) getChild(groupPosition, childPosition);
        holder.titleText.setText(child.getType_name());
        // Only the type number is compared, so children in different groups that share the
        // selected type number would all show the check.
        holder.iconView.setVisibility(selectedTypeNum == child.getType_num() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Every child can be tapped.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Shared by group and child rows. Which views the two fields point to depends on the layout
     * that was inflated.
     */
    private class GroupChildHolder{
        private TextView titleText;
        private ImageView iconView;
    }
}
