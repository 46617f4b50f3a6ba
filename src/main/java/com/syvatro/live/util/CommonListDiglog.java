/*
 * Shows a list of oral subjects, each with its position, title and score, in a dialog sized from
 * the screen width. It has confirm and cancel buttons and auto-confirms after a six-second
 * countdown. The caller sets the subjects and an ActionListener; onCreate inflates the layout,
 * finds the views and starts the timer. Both buttons and the timer's finish call the listener,
 * then dismiss. Methods that touch views do nothing until onCreate has found them, so showSummary,
 * setSureText and setTitle only take effect after show.
 */
package com.syvatro.live.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.evdeto.wx.R;

import java.util.List;

public class CommonListDiglog extends Dialog {
    private TextView titleView;
    private TextView scoreView;
    private TextView lineView;
    private TextView contentView;
    private TextView sureView;
    private TextView cancelView;
    private RecyclerView recyclerView;
    private boolean narrow = false;//是否是窄讲
    /**
     * Calls the listener before dismiss. The dismiss listener set in onCreate then stops the
     * countdown, so onSure cannot fire a second time from the timer.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (view == sureView) {
                if (actionListener != null) {
                    actionListener.onSure();
                }
                dismiss();
            } else if (view == cancelView) {
                if (actionListener != null) {
                    actionListener.onCancel();
                }
                dismiss();
            }
        }
    };

    /**
     * Counts down 6000 ms in 1000 ms ticks and relabels the confirm button with whole seconds
     * left. Integer division means 5400 ms shows 5. Each tick overwrites any text set through
     * setSureText. When the count ends, onSure is called and the dialog closes just as if confirm
     * were tapped.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (sureView != null) {
                sureView.setText(getContext().getResources().getString(R.string.subject_start_answer, millisUntilFinished / 1000 + ""));
            }
        }

        @Override
        public void onFinish() {
            if (actionListener != null) {
                actionListener.onSure();
            }
            dismiss();
        }
    };
    private ActionListener actionListener;
    private List<OralSubjectBean> subjects;
    private int subjectCount;
    private int totalScore;

    public CommonListDiglog(@NonNull Context context, boolean narrow) {
        super(context, R.style.comm_dialog);
        this.narrow = narrow;
    }

    /**
     * Each call adds this list's scores to totalScore without clearing it; subjectCount is
     * replaced only for a non-empty list. If getScore returns a fractional type, += truncates
     * after each addition: 2.5 then 3.5 gives 2, then 5.
     */
    public void setSubjects(List<OralSubjectBean> subjects) {
        this.subjects = subjects;
        if (subjects != null && subjects.size() > 0) {
            subjectCount = subjects.size();
            for (OralSubjectBean subjectBean : subjects) {
                totalScore += subjectBean.getScore();
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Fills in the count and total computed in setSubjects. scoreView was set GONE in onCreate and
     * nothing here shows it, so only its text changes.
     */
    public void showSummary() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
            titleView.setText(getContext().getResources().getString(R.string.subject_size_tip, String.valueOf(subjectCount)));
            if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            }
        }
        if (scoreView != null) {
            scoreView.setText(getContext().getResources().getString(R.string.subject_score_tip, String.valueOf(totalScore)));
        }
    }

    public void setSureText(String text) {
        if (sureView != null) {
            sureView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(sureView, View.VISIBLE);
            sureView.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_list);
        Window window = getWindow();
        // Outside touches are ignored. Back still cancels, and the cancel listener below stops the
        // timer.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (narrow) {
            // Multiplies before dividing to avoid truncating early. A 1080 px screen gives 490 px
            // when narrow and 870 px otherwise.
            wl.width = ScreenUtils.getScreenWidth(getContext()) * 49 / 108;
        } else {
            wl.width = ScreenUtils.getScreenWidth(getContext()) * 87 / 108;
        }
        window.setAttributes(wl);
        titleView = findViewById(R.id.tv_title);
        scoreView = findViewById(R.id.tv_score);
        scoreView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(scoreView, View.GONE);
        lineView = findViewById(R.id.tv_line);
        contentView = findViewById(R.id.tv_content);
        sureView = findViewById(R.id.tv_sure);
        sureView.setOnClickListener(clickListener);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(clickListener);
        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the subjects field each time it binds. Nothing notifies it after a
        // later setSubjects, so subjects should be set before show.
        recyclerView.setAdapter(new ScoreAdapter());
        // Both cancel and dismiss stop the countdown so it cannot confirm a dialog that is already
        // closed. These calls replace any cancel or dismiss listener a caller set before show.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        // Started on each onCreate, so the six seconds count from the first display.
        countDownTimer.start();
    }

    /**
     * Only the resource-id overload is redirected to the layout's title view, and only once
     * onCreate has run. Before that it does nothing.
     */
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

    private class ScoreViewHolder extends RecyclerView.ViewHolder {
        private TextView positionView;
        private TextView nameView;
        private TextView scoreView;

        public ScoreViewHolder(@NonNull View itemView) {
            super(itemView);
            positionView = itemView.findViewById(R.id.tv_position);
            nameView = itemView.findViewById(R.id.tv_name);
            scoreView = itemView.findViewById(R.id.tv_score);
        }
    }

    private class ScoreAdapter extends RecyclerView.Adapter<ScoreViewHolder> {

        @Override
        public int getItemCount() {
            return subjects == null ? 0 : subjects.size();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ScoreViewHolder holder, int position) {
            OralSubjectBean subjectBean = subjects.get(position);
            // Pads positions to two digits: index 0 shows "01", index 9 shows "10".
            holder.positionView.setText(position < 9 ? "0" + (position + 1) : String.valueOf(position + 1));
            holder.nameView.setText(subjectBean.getTitle());
            holder.scoreView.setTextColor(getContext().getResources().getColor(R.color.color_8A8A8A));
            holder.scoreView.setText(((int) subjectBean.getScore()) + "分");
        }

        @NonNull
        @Override
        public ScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ScoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_common_title_list, parent, false));
        }
    }

    public interface ActionListener {
        void onSure();

        void onCancel();
    }

}
