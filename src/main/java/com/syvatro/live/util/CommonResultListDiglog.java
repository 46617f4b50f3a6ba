/*
 * Shows per-question results with a rating badge and an average score in a dialog sized from the
 * screen width. It has a confirm button and a close icon. Results can be given through setResults
 * before or after show. Before show, the values are stored and onCreate calls refreshRating once
 * it has found the views; after show, the views update at once and the adapter is notified.
 * showIncomplete switches to a zero-score fail state that hides the list and the confirm button.
 * Confirm and close call the ResultActionListener, then dismiss.
 */
package com.syvatro.live.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.timu.OralResultBean;
import com.evdeto.wx.R;

import java.util.List;

public class CommonResultListDiglog extends Dialog {
    private TextView titleView;
    private TextView scoreView;
    private TextView lineView;
    private TextView contentView;
    private TextView sureView;
    private ImageView closeView;
    private ImageView ratingView;
    private RecyclerView recyclerView;
    private boolean narrow = false;//是否是窄讲
    /**
     * Rating codes: 1, 2 and 3 pick the excellent, good and pass badges, and any other value picks
     * the fail badge.
     */
    private int rating = 1;
    private boolean finished = false;
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == sureView) {
                if (actionListener != null) {
                    actionListener.onSure();
                }
                dismiss();
            } else if (v == closeView) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
                dismiss();
            }
        }
    };
    private ResultActionListener actionListener;
    private List<OralResultBean> results;
    private int resultCount;
    /**
     * Shown through String.valueOf, so 90 appears as "90.0" and 92.5 as "92.5".
     */
    private float averageScore;
    /**
     * Null until onCreate; setResults skips the notify while it is null, since the adapter reads
     * the results field when it is first attached.
     */
    private ResultAdapter adapter;

    public CommonResultListDiglog(@NonNull Context context, boolean narrow) {
        super(context, R.style.comm_dialog);
        this.narrow = narrow;
        // Empty defaults, set before a caller can set its own cancel or dismiss listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Safe to call before or after show(); when called before, onCreate applies the badge and score
     * through refreshRating. A null or empty list keeps the earlier
     * resultCount.
     */
    public void setResults(List<OralResultBean> results, int rating, float averageScore) {
        // Makes the list visible again if showIncomplete hid it. The confirm button and the
        // content text keep whatever state showIncomplete gave them.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }
        this.results = results;
        this.rating = rating;
        this.averageScore = averageScore;
        if (results != null && results.size() > 0) {
            resultCount = results.size();
        }
        refreshRating();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after show for the view changes to appear. Before onCreate, only the flag is set,
     * and onCreate does not reapply this state.
     */
    public void showIncomplete() {
        finished = true;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentView, View.VISIBLE);
        }
        if (sureView != null) {
            sureView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(sureView, View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        }
        if (scoreView != null) {
            scoreView.setText(String.valueOf(0));
        }
        if (ratingView != null) {
            ratingView.setImageResource(R.drawable.exercise_mark_fail);
        }
    }

    /**
     * Picks the badge from rating and writes averageScore. It does nothing to views that onCreate
     * has not yet found.
     */
    public void refreshRating() {
        if (ratingView != null) {
            if (rating == 1) {
                ratingView.setImageResource(R.drawable.exercise_mark_excellent);
            } else if (rating == 2) {
                ratingView.setImageResource(R.drawable.exercise_mark_good);
            } else if (rating == 3) {
                ratingView.setImageResource(R.drawable.exercise_mark_pass);
            } else {
                ratingView.setImageResource(R.drawable.exercise_mark_fail);
            }
        }
        if (scoreView != null) {
            scoreView.setText(String.valueOf(averageScore));
        }
    }

    public void setActionListener(ResultActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes a string resource id; it has no effect until onCreate has found the button.
     */
    public void setSureText(int textResId) {
        if (sureView != null) {
            sureView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sureView, View.VISIBLE);
            sureView.setText(textResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_result_list);
        Window window = getWindow();
        // Outside touches do not close the dialog; the back key still cancels it.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (narrow) {
            // Same split as the list dialog: 49/108 of the screen width when narrow, 87/108
            // otherwise. A 1080 px screen gives 490 or 870 px.
            wl.width = ScreenUtils.getScreenWidth(getContext()) * 49 / 108;
        } else {
            wl.width = ScreenUtils.getScreenWidth(getContext()) * 87 / 108;
        }
        window.setAttributes(wl);
        titleView = findViewById(R.id.tv_title);
        scoreView = findViewById(R.id.tv_score);
        lineView = findViewById(R.id.tv_line);
        contentView = findViewById(R.id.tv_content);
        sureView = findViewById(R.id.tv_sure);
        ratingView = findViewById(R.id.iv_rating);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(clickListener);
        sureView.setOnClickListener(clickListener);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
        // Applies results given before show. If setResults was never called, or was called with
        // null, the badge and score keep the layout's defaults.
        if (results != null) {
            refreshRating();
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
            titleView.setText(titleId);
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            }
        }
    }

    private class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView positionView;
        private TextView nameView;
        private TextView scoreView;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            positionView = itemView.findViewById(R.id.tv_position);
            nameView = itemView.findViewById(R.id.tv_name);
            scoreView = itemView.findViewById(R.id.tv_score);
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

        @Override
        public int getItemCount() {
            return results == null ? 0 : results.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            OralResultBean resultBean = results.get(position);
            holder.positionView.setText(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
            // The title is followed by the question's full marks, cut to an int. For example, 10.0
            // becomes "(10分)".
            holder.nameView.setText(resultBean.getQuestion_title() + "(" + (int) resultBean.getTotal_score() + "分)");
            // A rating of -1 marks an unanswered question, shown as a "not answered" label instead
            // of a score.
            if (resultBean.getRating() == -1) {
                holder.scoreView.setText("未答");
            } else {
                holder.scoreView.setText(((int) resultBean.getScore()) + "分");
            }
        }

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_common_title_list, parent, false));
        }
    }

    public interface ResultActionListener {
        void onSure();

        void onClose();

    }

}
