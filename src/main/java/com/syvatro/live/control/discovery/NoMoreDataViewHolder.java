/*
 * Holds the footer row shown by RecommendCurriculumAdapter for view type 1; it binds no data
 * itself.
 */
package com.syvatro.live.control.discovery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表底部“没有更多数据”的ViewHolder
 */

public class NoMoreDataViewHolder extends RecyclerView.ViewHolder {

    public NoMoreDataViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
