/*
 * Shows a RecyclerView grid of fixed countdown presets, in seconds, and lets the user pick one.
 * The constructor inflates the layout, builds a CountdownAdapter seeded with the countdown stored
 * in AppPrefs, and attaches a GridLayoutManager with the given span count. A tap in a
 * CountdownViewHolder updates the adapter's selectedValue, rebinds every cell so only cells
 * matching it show as selected, saves the value to AppPrefs, calls the listener if one is set, and
 * shows a toast.
 */
package com.syvatro.live.control.eyeprotect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.DateUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * Grid of countdown presets. Picking one stores it in AppPrefs, notifies the optional
 * listener and shows a toast.
 */
public class EyeProtectionCountdownSelector extends LinearLayout {
    private CountdownAdapter adapter;

    private int spanCount = 2;

    /**
     * The adapter is created in the constructor, so this works any time after construction;
     * passing null clears the listener.
     */
    public void setOnCountdownSelectedListener(OnCountdownSelectedListener listener) {
        adapter.setListener(listener);
    }

    public EyeProtectionCountdownSelector(@NonNull Context context, int spanCount) {
        this(context, null, spanCount);
    }

    public EyeProtectionCountdownSelector(@NonNull Context context, @Nullable AttributeSet attrs, int spanCount) {
        this(context, attrs, 0, spanCount);
    }

    public EyeProtectionCountdownSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int spanCount) {
        super(context, attrs, defStyleAttr);
        this.spanCount = spanCount;

        // Values are seconds, and -1 is the off entry. Any value at or below zero binds as the off
        // label and produces the off toast, while 5400, for example, is shown through
        // DateUtil.formatDuration.
        int[] values ={-1, 2400, 3600, 5400, 7200, 9000, 10800};
        LayoutInflater.from(context).inflate(R.layout.dialog_eyeprotection_countdown_selector, this, true);

        RecyclerView gridView = findViewById(R.id.eyeprotection_countdown_rv);
        adapter = new CountdownAdapter(values);
        gridView.setAdapter(adapter);
        gridView.setLayoutManager(new GridLayoutManager(context, this.spanCount));
    }

    private static class CountdownAdapter extends RecyclerView.Adapter {
        private int[] countdownValues;
        private OnCountdownSelectedListener listener;
        private int selectedValue;

        @Override
        public int getItemCount() {
            return countdownValues.length;
        }

        public void setListener(OnCountdownSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(countdownValues[position] <= 0 ? "不开启" : DateUtil.formatDuration(countdownValues[position]));
            // Selection is matched by value, not by position, so a stored pref that equals none of
            // the presets leaves every cell unhighlighted.
            holder.itemView.setSelected(selectedValue == countdownValues[position]);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CountdownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eyeprotection_countdown, parent, false));
        }

        private CountdownAdapter(int[] countdownValues) {
            this.countdownValues = countdownValues;
            selectedValue = AppPrefs.getProtectionCountdown();
        }

        private class CountdownViewHolder extends RecyclerView.ViewHolder {

            private CountdownViewHolder(@NonNull View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adapter position i maps one to one onto countdownValues[i], so the
                        // layout position indexes the array directly.
                        selectedValue = countdownValues[getLayoutPosition()];
                        // Rebinding every item is what clears the highlight from the cell that was
                        // selected before.
                        notifyDataSetChanged();
                        // The pref is written before the listener runs, so the listener already
                        // sees the new value in AppPrefs.
                        AppPrefs.setProtectionCountdown(selectedValue);
                        if (listener != null) {
                            listener.onCountdownSelected(itemView, selectedValue);
                        }
                        // The toast text is chosen by sign: a positive value reports that a
                        // countdown was set, and zero or below reports that it was turned off.
                        ToastUtils.showToastWithIcon(selectedValue > 0 ? "定时护眼设置成功" : "已关闭定时护眼", null, Toast.LENGTH_SHORT, 1);
                    }
                });
            }
        }
    }

    /**
     * Receives the tapped cell view and the chosen value in seconds.
     */
    public interface OnCountdownSelectedListener{
        void onCountdownSelected(View countdownView, int countdown);
    }
}
