/*
 * Shows how much data storage is used as a progress bar with a text line, and refreshes itself
 * every 10 seconds. A runnable posted on the view recomputes the values and reposts itself, and
 * detaching removes it to end the loop.
 */
package com.syvatro.live.control.download.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.syvatro.live.util.StorageUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.evdeto.wx.R;

/**
 * 显示储存空间进度，并自动刷新
 */
public class UpdateDiskMemoryView extends ProgressTextview{
    Runnable updateTask;

    public UpdateDiskMemoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void refreshDiskMemory(){
        long free = StorageUtil.getDataAvailableBytes(getContext());
        long total = StorageUtil.getDataTotalBytes(getContext());
        // For example, total 64 GB and free 8 GB give used 56 GB and percent 0.875; a total of 0
        // makes percent NaN.
        long used = total - free;
        float percent = (float)used / (float)total;
        this.setProgress(percent);
        StringBuilder builder = new StringBuilder(getContext().getString(R.string.external_Memory_Size_tip, FileSizeFormatter.formatSize(used)));
        String availableSizeText = FileSizeFormatter.formatSize(free);
        builder.append(availableSizeText).append("可用空间");
        SpannableString affinitySpannableString = new SpannableString(builder);
        int colorRedId = percent >= 0.9 ? R.color.color_FD7663 : R.color.color_00C55D;
        // The span covers the free-size text, which sits just before the 4-character "可用空间"
        // suffix, so these offsets rely on that suffix length. It is red at 90% used or more,
        // otherwise green.
        affinitySpannableString.setSpan(new ForegroundColorSpan
                (getResources().getColor(colorRedId)), affinitySpannableString.length()-4-availableSizeText.length(), affinitySpannableString.length()-4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bar turns light red when less than 10% is free, which matches the text color except
        // exactly at 90% used.
        int progressColor = (double)free / (double)total < 0.1 ? R.color.color_FFE4E0 : R.color.color_EBEBEB;
        this.setProgressColor(getResources().getColor(progressColor));
        this.setText(affinitySpannableString);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending run so the 10-second loop stops once the view leaves the window.
        this.removeCallbacks(updateTask);
    }

    public UpdateDiskMemoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each run refreshes and then reposts itself after 10000 ms; the constructor posts the
        // first run and also refreshes once right away.
        updateTask = new Runnable() {
            @Override
            public void run() {
                refreshDiskMemory();
                postDelayed(updateTask, 10000L);
            }
        };
        this.postDelayed(updateTask, 10000L);
        refreshDiskMemory();
    }
}
