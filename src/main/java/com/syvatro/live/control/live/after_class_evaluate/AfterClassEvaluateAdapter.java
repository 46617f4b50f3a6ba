/*
 * Lists after-class evaluation dimensions, one row each, with a title and a nested grid of level
 * options. Each bind builds a fresh GridLayoutManager and AfterClassEvaluateTitleAdapter for the
 * row. The grid has one column per level, so all options sit on a single line. A tap in the nested
 * grid writes the chosen index back into the Evaluate object and redraws the nested adapter, so
 * the selection lives in the shared list and survives rebinding.
 */
package com.syvatro.live.control.live.after_class_evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.domain.live.OpenEvaluate;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class AfterClassEvaluateAdapter extends RecyclerView.Adapter<AfterClassEvaluateAdapter.EvaluateViewHolder> {


    private Context context;
    private ArrayList<OpenEvaluate.Evaluate> evaluates;

    public AfterClassEvaluateAdapter(Context context, ArrayList<OpenEvaluate.Evaluate> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public int getItemCount() {
        return evaluates == null ? 0 : evaluates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluateViewHolder holder, int position) {
        holder.titleText.setText(evaluates.get(position).getDimension()+"：");

        // The column count equals the number of levels, with a minimum of one: 4 levels give 4
        // columns, and a null or empty list gives 1, since GridLayoutManager rejects a span count
        // below 1.
        GridLayoutManager layoutManager = new GridLayoutManager(context, evaluates.get(position).getLevel_list() == null ? 1 : Math.max(1, evaluates.get(position).getLevel_list().size()));
        holder.recyclerView.setLayoutManager(layoutManager);

        AfterClassEvaluateTitleAdapter adapter = new AfterClassEvaluateTitleAdapter(context, evaluates.get(position).getLevel_list(), evaluates.get(position).getSelectPosition());
        // The callback captures this bind's position and the nested adapter. It stores the choice
        // on the Evaluate first, so a later rebind rebuilds the grid with the same selection.
        adapter.setListener(new AfterClassEvaluateTitleAdapter.OnTitleSelectListener() {
            @Override
            public void onSelected(int position1) {
                evaluates.get(position).setSelectPosition(position1);
                adapter.setSelectedPosition(position1);
            }
        });
        holder.recyclerView.setAdapter(adapter);

    }

    @NonNull
    @Override
    public EvaluateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EvaluateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_after_class_evaluate_rv, parent, false));
    }


    /**
     * Null is replaced by an empty list so getItemCount and binds never see null; the full refresh
     * rebuilds every row's nested grid.
     */
    public void setEvaluates(ArrayList<OpenEvaluate.Evaluate> evaluates) {
        this.evaluates = evaluates;
        if (evaluates == null){
            this.evaluates = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    class EvaluateViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private RecyclerView recyclerView;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_after_class_evaluate_title);
            recyclerView = itemView.findViewById(R.id.item_after_class_evaluate_recycler_view);
        }
    }

}
