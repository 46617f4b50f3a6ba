/*
 * Abstract RecyclerView view holder base that adds a public, mutable itemPosition for the code
 * that binds it.
 */
package com.syvatro.live.control.studentnotice.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NoticeViewHolder extends RecyclerView.ViewHolder {

    public int itemPosition;

    public NoticeViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
