/*
 * Shows one row per curriculum in a wrong-question list and opens that curriculum's detail screen
 * when a row is tapped. The base list adapter calls the create and bind hooks here. Binding fills
 * a row from the bean at that position. The view holder wires a debounced click that looks up the
 * row's current item when it is tapped.
 */
package com.syvatro.live.control.wrongquestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.wrongquestion.CurriculumListResp;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

public class CurriculumListAdapter extends BaseListAdapter<CurriculumListResp.CurriculumListBean> {

    public CurriculumListAdapter(Context context) {
        super(context);
    }

    /**
     * The adapter adds nothing beyond the loaded data, so the row count equals the data count.
     */
    @Override
    public int getRealItemCount() {
        return getDataCount();
    }

    @Override
    public int getRealItemViewType(int position) {
        // Every row shares one layout, so a single view type 0 is enough.
        return 0;
    }

    @Override
    public void bindRealViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CurriculumListResp.CurriculumListBean curriculumListBean = getItem(position);
        CurriculumViewHolder curriculumViewHolder = (CurriculumViewHolder) holder;
        curriculumViewHolder.titleText.setText(curriculumListBean.getCurriculum_title());
        // Both count lines pass the bean's number into a formatted string resource, so the wording
        // stays in resources.
        curriculumViewHolder.subtitleText.setText(getContext().getString(R.string.wrong_questions_num, curriculumListBean.getNot_under_stand_num()));
        curriculumViewHolder.understandText.setText(getContext().getString(R.string.wrong_questions_understand_num,curriculumListBean.getUnder_stand_num()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createRealViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies layout params.
        return new CurriculumViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_wrong_questtions, parent, false));
    }

    private class CurriculumViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView subtitleText;
        private final TextView understandText;
        private final View divider;
        public CurriculumViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.wrong_questions_title);
            subtitleText = itemView.findViewById(R.id.wrong_questions_subtitle);
            understandText = itemView.findViewById(R.id.wrong_questions_understand);
            divider = itemView.findViewById(R.id.wrong_questions_divider);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The position is read with getLayoutPosition when the tap happens rather than
                    // captured at bind time, so the tapped row's current bean supplies the id and
                    // title.
                    WrongQuestionsDetailAty.start(getContext(), getItem(getLayoutPosition()).getCurriculum_id(), getItem(getLayoutPosition()).getCurriculum_title());
                }
            });
        }
    }
}
