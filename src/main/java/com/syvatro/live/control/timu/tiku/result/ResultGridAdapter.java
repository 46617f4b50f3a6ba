/*
 * Shows a grid of numbered answer cells, one per status entry in a TimuList, each styled by that
 * entry's right flag. When the list has non-empty teacher comment content, a supplied View is
 * added as one extra footer cell. getItemCount, getItemViewType and isFooterPosition all depend on
 * hasTeacherComment, so the footer is always last and grid cells keep indices 0..size-1 matching
 * the status list. Tapping a cell opens TimuTikuPagerActivity at that cell's index, using the page
 * type, exam, lesson and curriculum data stored in the adapter. The setters only store values and
 * never notify the adapter, so a redraw needs a separate notify call.
 */
package com.syvatro.live.control.timu.tiku.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class ResultGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null until setTimuList is called; while null the adapter reports zero items.
     */
    private TimuList timuList;
    /**
     * Only affects cells whose flag is 1: when true they show the done icon, otherwise the icon is
     * made INVISIBLE so the cell keeps its layout.
     */
    private boolean showDoneIcon = false;

    private int pageType;
    private String examId;
    private String lessonId;
    /**
     * The same View instance is wrapped each time a footer holder is created.
     */
    private View footerView;
    private int sourceType;
    private CurriculumTimuBean curriculumTimu;


    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public boolean hasTeacherComment() {
        return timuList != null && timuList.getTeacherComment() != null &&
                !TextUtils.isEmpty(timuList.getTeacherComment().getContent());
    }

    /**
     * For example, 10 statuses plus a teacher comment give 11 items, and only position 10 is the
     * footer; without a comment no position is.
     */
    public boolean isFooterPosition(int position) {
        return (hasTeacherComment() && getItemCount() - 1 == position);
    }

    private class AnswerGridViewHolder extends RecyclerView.ViewHolder {

        /**
         * Rewritten on every bind, so the shared click listener of a recycled holder launches the
         * question that holder shows right now.
         */
        private int position;
        private TextView numberText;
        private ImageView statusIcon;
        public AnswerGridViewHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.num_textview);
            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already non-null here.
            numberText.setOnClickListener(clickListener);
            statusIcon = view.findViewById(R.id.iv_status);
        }

        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TimuTikuPagerActivity.start(v.getContext(),
                        pageType,
                        examId,
                        lessonId,
                        position,
                        false, true,curriculumTimu );
            }
        };

        void bind(int position) {
            this.position = position;
            TimuStatusEntity timuStatusEntity = timuList.getTimuList().get(position);
            numberText.setText(String.valueOf(position + 1));

            // Flags -2, -1 and 2 all use the gray waiting style with the undo icon; 0 is styled
            // wrong, 1 right, and any other value falls to default.
            switch (timuStatusEntity.getRightFlag()) {
                case -2:
                case -1:
                case 2:
                    numberText.setBackgroundResource(R.drawable.timu_bg_answer_result_wait);
                    numberText.setTextColor(Color.parseColor("#8A8A8A"));
                    statusIcon.setImageResource(R.drawable.exercise_card_undo);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    numberText.setBackgroundResource(R.drawable.timu_bg_answer_result_wrong);
                    numberText.setTextColor(Color.parseColor("#FD7663"));
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.exercise_card_wrong);
                    break;
                case 1:
                    numberText.setBackgroundResource(R.drawable.timu_bg_answer_result_right);
                    numberText.setTextColor(Color.parseColor("#00C55D"));
                    if(showDoneIcon) {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.exercise_card_done);
                    }else {
                        statusIcon.setVisibility(View.INVISIBLE);
                    }
                    break;
                // An unknown flag gets the wrong-answer colors but no icon.
                default:
                    numberText.setBackgroundResource(R.drawable.timu_bg_answer_result_wrong);
                    numberText.setTextColor(Color.parseColor("#FD7663"));
                    statusIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    private int gridItemSize, gridItemHeight, gridSpacing;
    private int gridPadding;

    public ResultGridAdapter(Context context, int pageType, String examId, String lessonId, View footerView,int sourceType) {
        this.pageType = pageType;
        this.examId = examId;
        this.lessonId = lessonId;
        this.footerView = footerView;
        this.sourceType = sourceType;
        int screenWidthPixels = DisplayUtils.getScreenWidth(context);
        int gridItemMinWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // Integer math: on a 1080-pixel-wide screen this gives 1080*40/720 = 60 pixels;
        // multiplying before dividing keeps the precision.
        gridItemSize = screenWidthPixels * 40 / 720;
        gridItemHeight = gridItemSize;
        // Spacing and padding both use the pixel offset of the dp_20 dimension.
        gridSpacing = gridItemMinWidth;
        gridPadding = gridSpacing;
    }

    public void setTimuList(TimuList timuList) {
        this.timuList = timuList;
    }

    public void setShowDoneIcon(boolean showDoneIcon) {
        this.showDoneIcon = showDoneIcon;
    }
    public void setCurriculumTimu(CurriculumTimuBean curriculumTimu){
        this.curriculumTimu = curriculumTimu;
    }

    @Override
    public int getItemCount() {
        if (timuList == null)
            return 0;
        // Adds one slot for the footer only when a teacher comment exists.
        return hasTeacherComment() ? timuList.getTimuList().size() + 1 : timuList.getTimuList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // These type values must match the checks in onCreateViewHolder.
        if (isFooterPosition(position))
            return 3;
        else
            return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding because their view is supplied already built.
        if (holder instanceof AnswerGridViewHolder)
            ((AnswerGridViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 3) { //footer
            return new FooterViewHolder(footerView);
        } else if (viewType == 2) { //grid
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timu_answer_result_grid, parent, false);
            return new AnswerGridViewHolder(view);
        }

        // Only reached for a view type other than 2 or 3, which getItemViewType never returns.
        return null;
    }
}
