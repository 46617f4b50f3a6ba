/*
 * RecyclerView adapter that shows grades as pill-shaped TextViews built in code and keeps one
 * grade selected by its id. setGrades stores the list and the selected id and finds the index of
 * that grade. A debounced tap on a row moves the selection, rebinds the old and new rows, and
 * hands the tapped Grade to the listener. Binding marks a row selected when its id equals
 * selectedId, and the state-list background and text color then switch on their own. setGrades
 * must run before the RecyclerView asks for a count, because getItemCount reads the list directly.
 */
package com.syvatro.live.control.curriculum.select;

import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.user.Grade;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter {

    private List<Grade> grades;
    private String selectedId;
    /**
     * Index of the row last drawn as selected, so that a tap can rebind it and clear its
     * highlight; it starts at 0 until setGrades finds a match.
     */
    private int selectedPosition = 0;
    private OnGradeSelectListener listener;

    public GradeAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so selected is checked before
        // pressed and wins when both hold.
        drawable.addState(new int[]{android.R.attr.state_selected}, parent.getContext().getResources().getDrawable(R.drawable.bg_green_corner_20dp));
        drawable.addState(new int[]{android.R.attr.state_pressed}, parent.getContext().getResources().getDrawable(R.drawable.bg_lightgray_corner_fff7f7f8_20dp));
        // Fallback background for rows that are neither selected nor pressed.
        drawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, parent.getContext().getResources().getDrawable(R.drawable.bg_lightgray_corner_20dp));
        textView.setBackground(drawable);
        textView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.selector_pop_select_curriculum));

        // Every cell is a fixed 100 by 40 dp, with 8 dp side margins and 10 dp top and bottom
        // margins, converted to pixels for the screen density.
        RecyclerView.MarginLayoutParams lp =
                new RecyclerView.LayoutParams(DisplayUtils.dp2px(parent.getContext(), 100.0F),DisplayUtils.dp2px(parent.getContext(), 40.0F));
        lp.setMargins(DisplayUtils.dp2px(parent.getContext(), 8.0F),
                DisplayUtils.dp2px(parent.getContext(), 10.0F),
                DisplayUtils.dp2px(parent.getContext(), 8.0F),
                DisplayUtils.dp2px(parent.getContext(), 10.0F));
        textView.setLayoutParams(lp);
        return new GradeViewHolder(textView);
    }

    /**
     * Selection is decided by comparing ids, not positions, so the highlight follows the grade
     * whatever its place in the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView)holder.itemView).setText(grades.get(position).getName());
        ((TextView)holder.itemView).setSelected(grades.get(position).getId().equals(selectedId));
    }

    @Override
    public int getItemCount() {
        return grades.size();
    }

    public void setGrades(String selectedId, List<Grade> grades) {
        this.selectedId = selectedId;
        this.grades = grades;
        // The first grade whose id matches wins. If none matches, selectedPosition keeps its
        // previous value, which is 0 on a new adapter.
        for (int i = 0; i < grades.size(); i++) {
            if (grades.get(i).getId().equals(selectedId)) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Only the id changes here; rows that are already drawn keep their look until the caller
     * notifies the adapter, and selectedPosition is left as it was.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    private class GradeViewHolder extends RecyclerView.ViewHolder {

        public GradeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Order matters here: the new id is stored first, then both the tapped row and
                    // the old row are rebound. For example, with row 2 selected and row 5 tapped,
                    // row 5 gains the highlight, row 2 loses it, and selectedPosition becomes 5.
                    selectedId = grades.get(getLayoutPosition()).getId();
                    GradeAdapter.this.notifyItemChanged(getLayoutPosition());
                    GradeAdapter.this.notifyItemChanged(selectedPosition);
                    selectedPosition = getLayoutPosition();
                    if (listener != null) {
                        listener.onGradeSelected(grades.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public void setOnGradeSelectListener(OnGradeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnGradeSelectListener {
        void onGradeSelected(Grade grade);
    }


}
