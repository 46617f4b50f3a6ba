/*
 * Shows one evaluation dimension's level labels, with an icon and a text color marking the single
 * selected index. The selected index is held here and compared with each position at bind time. A
 * tap on another label only reports its position through OnTitleSelectListener; the highlight
 * moves only when setSelectedPosition is called, as AfterClassEvaluateAdapter does. Without a
 * listener, taps change nothing.
 */
package com.syvatro.live.control.live.after_class_evaluate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AfterClassEvaluateTitleAdapter extends RecyclerView.Adapter<AfterClassEvaluateTitleAdapter.TitleViewHolder> {


    private Context context;
    private ArrayList<String> titles;
    /**
     * Index of the highlighted label; a value outside 0 to size-1, such as -1, highlights none.
     */
    private int selectedPosition;

    private OnTitleSelectListener listener;

    public AfterClassEvaluateTitleAdapter(Context context, ArrayList<String> titles, int selectedPosition) {
        this.context = context;
        this.titles = titles;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        holder.titleText.setText(titles.get(position));

        // The icon and the color come from the same comparison, so a rebind after
        // setSelectedPosition moves the highlight: selecting 2 when 0 was chosen turns label 0
        // grey and label 2 green.
        holder.iconView.setImageResource(selectedPosition == position ? R.drawable.after_class_evaluate_selected : R.drawable.after_class_evaluate_no_selected);
        holder.titleText.setTextColor(Color.parseColor(selectedPosition == position ? "#00D078" : "#889399"));

        // A new listener is set on every bind and captures this bind's position. Taps on the
        // already-selected label are ignored, so no redundant callback fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent before handling it.
                VdsAgent.onClick(this, v);
                if (listener != null){
                    if (position != selectedPosition){
                        listener.onSelected(position);
                    }

                }
            }
        });

    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_after_class_evaluate_title_rv, parent, false));
    }

    public void setListener(OnTitleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws everything because both the old and the new selected labels must change appearance.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconView;
        private TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_after_class_evaluate_title_image);
            titleText = itemView.findViewById(R.id.item_after_class_evaluate_title_text);
        }
    }

    public interface OnTitleSelectListener {
        void onSelected(int position);
    }
}
