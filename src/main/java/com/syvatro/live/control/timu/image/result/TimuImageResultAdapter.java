/*
 * Binds exercise items to a numbered grid. Each cell shows its one-based index, is styled by the
 * item's status, and opens the pager at that index when tapped. The activity supplies the list
 * through setData and the done-icon flag through setShowDoneIcon, then calls notifyDataSetChanged.
 * View type 3 marks the footer and 2 a grid cell; type 3 is returned only when hasFooter is true.
 */
package com.syvatro.live.control.timu.image.result;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumImgListBean;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.List;

public class TimuImageResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View footerView;
    private List<CurriculumImgListBean> dataList;
    private int spanCount;

    private int pageType;
    private String curriculumId;
    private String lessonId;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int itemWidth;
    private int itemHeight;

    private boolean showDoneIcon = false;

    public TimuImageResultAdapter(Context context, int pageType, String curriculumId, String lessonId, View footerView, int spanCount) {
        this.pageType = pageType;
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.footerView = footerView;
        this.spanCount = spanCount;

        // Sizes scale from a 720-pixel-wide design in integer pixels, multiplying before dividing.
        // Example: on a 1080 px screen at density 3, the width term is 195 and the 37dp padding is
        // 111, so each cell is (195-111)/2 = 42 px square and both spacings are 52.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int itemWidth = screenWidth * 130 / 720;

        int paddingX = DisplayUtils.dp2px(context, 37.0F);
        int square = (itemWidth - paddingX) / 2;

        verticalSpacing = horizontalSpacing = screenWidth * 35 / 720;
        this.itemWidth = square;
        this.itemHeight = square;
    }

    @Override
    public int getItemCount() {
        // Counts only data items; an unset list yields 0.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 3;
        }
        return 2;
    }

    // The footer is currently never shown.
    public boolean hasFooter() {
        return false;
    }

    /**
     * When enabled, the footer occupies the last position.
     */
    public boolean isFooterPosition(int position) {
        return hasFooter() && getItemCount() - 1 == position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GridItemViewHolder) {
            ((GridItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new FooterViewHolder(footerView);
        } else if (viewType == 2) {
            return new GridItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timu_answer_result_grid, parent, false));
        }
        return null;
    }

    /**
     * Keeps the caller's list reference, so the caller must notify the adapter after changing it.
     */
    public void setData(List<CurriculumImgListBean> dataList) {
        this.dataList = dataList;
    }

    private class GridItemViewHolder extends RecyclerView.ViewHolder {

        private TextView numText;
        private ImageView statusImage;

        /**
         * Updated on every bind, so a recycled holder's click opens the pager at the item it
         * currently shows.
         */
        private int position;

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TimuImagePagerActivity.start(v.getContext(), pageType, curriculumId, lessonId, position, false, true);
            }
        };

        public GridItemViewHolder(View itemView) {
            super(itemView);

            numText = (TextView) itemView.findViewById(R.id.num_textview);
            numText.setOnClickListener(clickListener);
            statusImage = (ImageView) itemView.findViewById(R.id.iv_status);
        }

        void bind(int position) {
            this.position = position;
            CurriculumImgListBean itemBean = dataList.get(this.position);

            // Cells are numbered from 1.
            numText.setText(String.valueOf(this.position + 1));

            int status = itemBean.getStatus();
            // Status -2 and -1 are styled as unfinished, 0 as wrong and 1 as right; any other
            // value gets the wrong styling.
            if (status == -2 || status == -1) {
                // 未完成
                numText.setBackgroundResource(R.drawable.timu_bg_answer_result_wait);
                numText.setTextColor(Color.parseColor("#889399"));

                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.exercise_card_undo);
            } else if (status == 0) {
                numText.setBackgroundResource(R.drawable.timu_bg_answer_result_wrong);
                numText.setTextColor(Color.parseColor("#FD6363"));

                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.exercise_card_wrong);
            } else if (status == 1) {
                numText.setBackgroundResource(R.drawable.timu_bg_answer_result_right);
                numText.setTextColor(Color.parseColor("#35D46A"));

                // The done icon on correct cells appears only when the activity reports that every
                // item is correct; otherwise INVISIBLE keeps the icon's space in the cell.
                if (showDoneIcon) {
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setImageResource(R.drawable.exercise_card_done);
                } else {
                    statusImage.setVisibility(View.INVISIBLE);
                }
            } else {
                numText.setBackgroundResource(R.drawable.timu_bg_answer_result_wrong);
                numText.setTextColor(Color.parseColor("#FD6363"));

                statusImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setShowDoneIcon(boolean showDoneIcon) {
        this.showDoneIcon = showDoneIcon;
    }
}
