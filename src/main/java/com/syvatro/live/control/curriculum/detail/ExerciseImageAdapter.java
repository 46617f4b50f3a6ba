/*
 * Displays a list of image URLs as a read-only grid, reusing the upload-picture item layout with
 * its delete, error and progress views hidden. The adapter keeps the caller's list object itself,
 * not a copy, so appendUrls and clearUrls also change the caller's list. Neither method notifies
 * RecyclerView, so the caller must call a notify method afterwards. Taps are debounced and passed,
 * with the item's position and URL, to the listener set through setOnItemClickListener.
 */
package com.syvatro.live.control.curriculum.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.player.adapter.BaseListAdapter;
import com.evdeto.wx.R;

import java.util.List;

public class ExerciseImageAdapter extends RecyclerView.Adapter {
    /**
     * Same list instance the constructor received; the item count, every bind and every click read
     * it directly.
     */
    private List<String> urls;
    private Context context;
    private BaseListAdapter.OnItemClickListener<String> itemClickListener;
    private final ImageLoader imageLoader;

    public ExerciseImageAdapter(Context context, List<String> urls) {
        this.urls = urls;
        this.context = context;
        imageLoader = ImageLoader.withContext(context);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Adds to the end of the shared list without notifying, so notifyDataSetChanged or a range
     * notify has to follow.
     */
    public void appendUrls(List<String> urls) {
        this.urls.addAll(urls);
    }

    public void clearUrls() {
        this.urls.clear();
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns an ImageViewHolder, so this check just guards the
        // cast.
        if (holder instanceof ImageViewHolder) {
            imageLoader.displayUrl(urls.get(position), ((ImageViewHolder) holder).imageView, ImageLoader.loadingOptions);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_upload_pic_display, parent, false);

        return new ExerciseImageAdapter.ImageViewHolder(view);
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.upload_pic_display_iv);
            View deleteView = itemView.findViewById(R.id.upload_pic_delete_iv);
            deleteView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteView, View.GONE);
            // The mask gets a fixed colour and the status views are hidden because this grid only
            // shows images and has no upload state to reflect.
            itemView.findViewById(R.id.upload_pic_mask_view).setBackgroundColor(context.getResources().getColor(R.color.COLOR_3Black));
            View errorView = itemView.findViewById(R.id.upload_pic_err_iv);
            errorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(errorView, View.GONE);
            View progressView = itemView.findViewById(R.id.upload_pic_progress_view);
            progressView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressView, View.GONE);

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // With no listener set, taps are ignored; getLayoutPosition is read at click
                    // time so the URL matches the row's current place in the list.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getLayoutPosition(), urls.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

}
