/*
 * Drives a grid of album images where each cell can be toggled into a selection list or tapped to
 * open a preview. setData installs the image and selection lists and refreshes the finish button,
 * whose label shows the selected count and whose enabled state depends on dynamic mode. Toggling
 * adds or removes the cell's image, capped at maxCount with a toast, and updates the cell's
 * overlay and the button in place without rebinding. Tapping the cell body converts both lists to
 * paths and starts PreviewActivity with request code 1004. As with folders, real images load only
 * once the base class reports a cell idle.
 */
package com.syvatro.live.control.imageselector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.adapter.ScrollListenerAdapter;
import com.syvatro.live.control.imageselector.entity.AlbumImage;
import com.syvatro.live.control.imageselector.preview.PreviewActivity;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumImageAdapter extends ScrollListenerAdapter<AlbumImageAdapter.ImageViewHolder> {

    private List<AlbumImage> images = new ArrayList<>();
    /**
     * Membership is tested with indexOf and remove, so AlbumImage.equals decides selection; images
     * keep the order in which they were selected.
     */
    private List<AlbumImage> selectedImages = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageOptions glideOptions = new ImageOptions()
            .setPlaceholderResId(R.drawable.image_selector_loading)
            .setErrorResId(R.drawable.image_selector_loading)
            .setFallbackResId(R.drawable.image_selector_loading)
            .setDiskCacheStrategy(DiskCacheStrategy.RESOURCE);
    private TextView finishButton;
    private String finishTextFormat;
    private String finishEmptyText;
    /**
     * Upper bound on selectedImages; with 0, every toggle tap shows the limit tip and nothing can
     * be selected.
     */
    private int maxCount;
    /**
     * In dynamic mode the finish button stays enabled with nothing selected, and a different limit
     * message is shown.
     */
    private boolean dynamicMode;

    public AlbumImageAdapter(Activity activity, TextView finishButton, int maxCount, boolean dynamicMode){
        this.imageLoader = ImageLoader.withActivity(activity);
        this.finishButton = finishButton;
        this.maxCount = maxCount;
        this.dynamicMode = dynamicMode;
        finishTextFormat = activity.getResources().getString(R.string.album_finish);
        finishEmptyText = activity.getResources().getString(R.string.finish_select_photo);
    }

    /**
     * With 3 selected the label is finishTextFormat filled with 3; with none it falls back to
     * finishEmptyText.
     */
    private void updateFinishButton(){
        int size = selectedImages.size();
        if(size > 0){
            finishButton.setText(String.format(finishTextFormat, size));
        }else{
            finishButton.setText(finishEmptyText);
        }
        if(dynamicMode){
            finishButton.setEnabled(true);
        }else{
            finishButton.setEnabled(size > 0);
        }
    }


    @Override
    protected void onItemIdle(ImageViewHolder holder, int position) {
        holder.loadImage(false);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder realHolder = (ImageViewHolder) holder;
        // Position must be set before updateState, which reads images and selectedImages at it.
        realHolder.setPosition(position);
        realHolder.updateState();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ImageViewHolder realHolder = (ImageViewHolder) holder;
        super.onViewRecycled(realHolder);
        // The loader clears the view and its drawable is dropped, so a reused cell never briefly
        // shows another image.
        imageLoader.clearView(realHolder.imageView);
        realHolder.imageView.setImageDrawable(null);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<AlbumImage> getImages() {
        return images;
    }

    /**
     * The live list that toggles mutate, so callers see every change made in the grid.
     */
    public List<AlbumImage> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_album_grid, parent, false);
        return new ImageViewHolder(itemView);
    }

    /**
     * Both lists are stored as given, so toggles change the caller's selection list directly; only
     * the finish button is refreshed here, with no notify call to the RecyclerView.
     */
    public void setData(List<AlbumImage> images, List<AlbumImage> selectedImages){
        if(images == null){
            images = new ArrayList<>();
        }
        if(selectedImages == null){
            selectedImages = new ArrayList<>();
        }
        this.images = images;
        this.selectedImages = selectedImages;
        updateFinishButton();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private View foregroundView;
        private ImageView toggleImageView;
        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            foregroundView = itemView.findViewById(R.id.foreground_view);
            toggleImageView = itemView.findViewById(R.id.toggle_imageview);
            toggleImageView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        boolean isSelected(){
            AlbumImage image = images.get(position);
            // An instance equal to a selected image counts as selected even if it is a different
            // object.
            return selectedImages.indexOf(image) >= 0;
        }

        /**
         * With justPlaceholder true only the loading drawable is shown; otherwise the image's path
         * is loaded with glideOptions.
         */
        void loadImage(boolean justPlaceholder){
            if(justPlaceholder){
                imageView.setImageResource(R.drawable.image_selector_loading);
            }else{
                AlbumImage img = images.get(position);
                imageLoader.displayUrl(img.getPath(), imageView, glideOptions);
            }
        }

        void setPosition(int position) {
            this.position = position;
        }

        void updateState(){
            if(isSelected()){
                foregroundView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(foregroundView, View.VISIBLE);
                toggleImageView.setImageResource(R.drawable.album_toggle_s);
            }else{
                foregroundView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(foregroundView, View.GONE);
                toggleImageView.setImageResource(R.drawable.album_toggle);
            }
            // only the placeholder while the list is still settling
            loadImage(isSettling());
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Both listeners point at this holder, so the clicked view tells a toggle tap from a
            // tap on the cell body.
            if(v == toggleImageView){
                if(isSelected()){
                    // Removes the first element equal to this image, then restores the unselected
                    // look without a rebind.
                    selectedImages.remove(images.get(position));
                    foregroundView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(foregroundView, View.GONE);
                    toggleImageView.setImageResource(R.drawable.album_toggle);
                    updateFinishButton();
                }else{
                    // With maxCount 9 and 9 already chosen, a tenth tap shows the tip with 9
                    // substituted and leaves the selection unchanged.
                    if(selectedImages.size() >= maxCount){
                        if(dynamicMode){
                            ToastUtils.showToastWithIcon(String.format(v.getContext().getString(R.string.album_select_dynamic_max_count_tips), maxCount), null, Toast.LENGTH_SHORT, 1);
                        }else{
                            ToastUtils.showToastWithIcon(String.format(v.getContext().getString(R.string.album_select_max_count_tips), maxCount), null, Toast.LENGTH_SHORT, 1);
                        }
                        return;
                    }
                    selectedImages.add(images.get(position));
                    foregroundView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(foregroundView, View.VISIBLE);
                    toggleImageView.setImageResource(R.drawable.album_toggle_s);
                    updateFinishButton();
                }
            }else if(v == this.itemView){
                // The cell's context is cast to Activity so PreviewActivity can deliver its result
                // back to that activity.
                Activity activity = (Activity) this.itemView.getContext();
                // This local list shadows the field, which is why the loop below reaches the
                // adapter's list through AlbumImageAdapter.this.
                ArrayList<String> images = new ArrayList<>();
                for (AlbumImage image : AlbumImageAdapter.this.images) {
                    images.add(image.getPath());
                }
                ArrayList<String> selected = new ArrayList<>();
                for (AlbumImage image : selectedImages) {
                    selected.add(image.getPath());
                }

                // Position indexes the full path list built above, since both follow the adapter's
                // image order; 1004 is the request code the host activity must match.
                PreviewActivity.startForResult(activity, 1004, images, selected, maxCount, position, dynamicMode);
            }
        }
    }


}
