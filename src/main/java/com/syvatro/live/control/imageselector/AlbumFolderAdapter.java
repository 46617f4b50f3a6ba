/*
 * Binds album folders to rows showing the name, the formatted image count, a flag on the selected
 * folder and a cover image. Covers are deferred: while the list is settling, bind shows only the
 * loading drawable, and onItemIdle, called by the ScrollListenerAdapter base, later loads the real
 * cover through the activity-scoped ImageLoader. Recycled rows are cleared so a reused view does
 * not keep an old folder's cover. Tapping a row casts the row's context to AlbumFolderActivity and
 * returns that folder as the result.
 */
package com.syvatro.live.control.imageselector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.adapter.ScrollListenerAdapter;
import com.syvatro.live.control.imageselector.entity.AlbumFolder;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolderAdapter extends ScrollListenerAdapter<AlbumFolderAdapter.FolderViewHolder>{

    private ImageLoader imageLoader;
    private List<AlbumFolder> folders;
    /**
     * Matched with equals in bind, so only a folder equal to this one shows the current flag; null
     * flags none.
     */
    private AlbumFolder selectedFolder;
    /**
     * The loading drawable stands in for placeholder, error and null source alike, and Glide's
     * RESOURCE strategy caches the decoded image rather than the original data.
     */
    private ImageOptions coverOptions = new ImageOptions()
            .setPlaceholderResId(R.drawable.image_selector_loading)
            .setErrorResId(R.drawable.image_selector_loading)
            .setFallbackResId(R.drawable.image_selector_loading)
            .setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * Filled with the folder's image count in bind; a folder holding 12 images gets 12 substituted
     * into the resource string.
     */
    private String countTextFormat;

    public AlbumFolderAdapter(Activity activity, List<AlbumFolder> folders, AlbumFolder selectedFolder){
        imageLoader = ImageLoader.withActivity(activity);
        this.folders = folders;
        // A null list becomes empty, so getItemCount returns 0 and nothing is bound.
        if(this.folders == null){
            this.folders = new ArrayList<>();
        }
        this.selectedFolder = selectedFolder;
        countTextFormat = activity.getResources().getString(R.string.album_folder_item_count_text);
    }


    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Position must be set first, because bind and loadCover both index folders with it.
        folderViewHolder.setPosition(position);
        folderViewHolder.bind();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        super.onViewRecycled(folderViewHolder);
        // The loader clears the view and its drawable is dropped, so a recycled row shows nothing
        // stale until it is bound again.
        imageLoader.clearView(folderViewHolder.coverImageView);
        folderViewHolder.coverImageView.setImageDrawable(null);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_album_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    protected void onItemIdle(FolderViewHolder holder, int position) {
        // Once the base class reports this row idle, the real cover replaces the placeholder.
        holder.loadCover(false);
    }

    public class FolderViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView coverImageView;
        private TextView nameTextView;
        private TextView countTextView;
        private View currentFlagView;
        /**
         * Adapter position from the last bind; loadCover, bind and onClick all use it to index
         * folders.
         */
        private int position;

        public FolderViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.cover_imageview);
            nameTextView = itemView.findViewById(R.id.name_textview);
            countTextView = itemView.findViewById(R.id.count_textview);
            currentFlagView = itemView.findViewById(R.id.current_flag_imageview);
            itemView.setOnClickListener(this);
        }

        /**
         * With justPlaceholder true only the loading drawable is shown; otherwise the folder at
         * position supplies the cover.
         */
        void loadCover(boolean justPlaceholder){
            if(justPlaceholder){
                coverImageView.setImageResource(R.drawable.image_selector_loading);
            }else{
                AlbumFolder folder = folders.get(position);
                // An empty folder never has its cover read; any earlier load on the view is
                // cleared and the loading drawable is shown.
                if(folder.getImageCount() > 0){
                    imageLoader.displayUrl(folder.getCover().getPath(), coverImageView, coverOptions);
                }else{
                    imageLoader.clearView(coverImageView);
                    coverImageView.setImageResource(R.drawable.image_selector_loading);
                }
            }
        }

        void setPosition(int position) {
            this.position = position;
        }

        void bind() {
            AlbumFolder folder = folders.get(position);
            nameTextView.setText(folder.getName());
            countTextView.setText(String.format(countTextFormat, folder.getImageCount()));
            if(folder.equals(selectedFolder)){
                currentFlagView.setVisibility(View.VISIBLE);
                // Each visibility change is mirrored to the analytics agent alongside the real
                // setVisibility call.
                VdsAgent.onSetViewVisibility(currentFlagView, View.VISIBLE);
            }else{
                currentFlagView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(currentFlagView, View.GONE);
            }
            // only the placeholder while the list is still settling
            loadCover(isSettling());
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(v == itemView){
                // The cast holds because the adapter is built with AlbumFolderActivity in its
                // onCreate; any other host context would throw ClassCastException here.
                AlbumFolderActivity activity = (AlbumFolderActivity) itemView.getContext();
                activity.setResultOKAndFinish(folders.get(position));
            }
        }
    }

}
