/*
 * Shows picked images and their upload progress in a grid list, with a trailing add cell while
 * fewer than maxCount images are held. Each image is an UploadTask on which the adapter registers
 * itself; upload callbacks look the task up by id and rebind its row. Binding reads the task state
 * to style the mask, progress ring and error icon. Add, image and delete clicks are debounced and
 * reported through UploadPicListener, and a delete also updates the list and notifies
 * UploadStateListener. The items list backs both the rows and the package-level getters that
 * collect results and paths.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.circle.CirclePercentProgress;
import com.syvatro.live.upload.UploadListener;
import com.syvatro.live.upload.UploadRecord;
import com.syvatro.live.upload.UploadTask;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传列表的Adapter
 */
public class UploadPicAdapter extends RecyclerView.Adapter implements UploadListener {

    /**
     * Held in display order: row i shows items.get(i), and the row after the last item is the add
     * cell when there is room.
     */
    private List<UploadTask> items = new ArrayList<>();
    private UploadPicListener actionListener;
    private UploadStateListener stateListener;
    private Context context;
    private static int TYPE_ADD = 1;                // 添加布局Item
    private static int TYPE_DISPLAY = 2;            // 图片显示布局Item
    /**
     * Cap on the number of images; setMaxCount changes it without notifying the list.
     */
    private int maxCount = 9;
    private final ImageLoader imageLoader;

    public UploadPicAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.withContext(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With maxCount 9 and 4 items, position 4 is the add cell; with 9 items the size check
        // fails, so every row is an image.
        if(position == items.size() && items.size() < maxCount){
            return TYPE_ADD;
        }else {
            return TYPE_DISPLAY;
        }
    }

    @Override
    public int getItemCount() {
        // 当前图片数量 <maxCount时，多显示一个添加按钮
        return items.size() < maxCount ? items.size() + 1 : maxCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_ADD){
            View view = LayoutInflater.from(context).inflate(R.layout.item_upload_pic_add,parent,false);
            AddViewHolder vh = new AddViewHolder(view);
            return vh;
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.item_upload_pic_display,parent,false);
            DisplayViewHolder vh = new DisplayViewHolder(view);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof DisplayViewHolder){
            UploadTask task = getItem(position);
            // States 0, 2 and 3 darken the cell and show the progress ring; state 1 gives a
            // lighter mask and hides progress; state 4 shows the error icon. Any other state
            // leaves the recycled views as they were last bound.
            switch (task.getState()){
                case 0:
                case 2:
                case 3:{
                    DisplayViewHolder h = (DisplayViewHolder) holder;
                    h.errorImage.setVisibility(View.GONE);
                    h.maskView.setBackgroundColor(context.getResources().getColor(R.color.COLOR_50Black));
                    h.progressView.setVisibility(View.VISIBLE);
                    // Progress is the uploaded fraction, so 300 of 1200 bytes gives 0.25.
                    h.progressView.setProgress(task.getCurrentSize() / (float)task.getTotalSize());
                    break;
                }
                case 1:{
                    DisplayViewHolder h = (DisplayViewHolder) holder;
                    h.maskView.setBackgroundColor(context.getResources().getColor(R.color.COLOR_3Black));
                    h.errorImage.setVisibility(View.GONE);
                    h.progressView.setVisibility(View.GONE);
                    break;
                }
                case 4:{
                    DisplayViewHolder h = (DisplayViewHolder) holder;
                    // Only visibility is set here, so the mask keeps whatever background the
                    // holder last had.
                    h.maskView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(h.maskView, View.VISIBLE);
                    h.errorImage.setVisibility(View.VISIBLE);
                    h.progressView.setVisibility(View.GONE);
                    h.progressView.setProgress(task.getCurrentSize() / (float)task.getTotalSize());
                    break;
                }
            }

            // The thumbnail always comes from the local source path, whatever the upload state.
            imageLoader.displayUrl(items.get(position).getSourcePath(),
                    ((DisplayViewHolder) holder).displayImage,
                    ImageLoader.loadingOptions);

        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder{

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (actionListener != null) actionListener.onAddClick();
                }
            });
        }

    }

    private class DisplayViewHolder extends RecyclerView.ViewHolder{

        private final ImageView displayImage;
        private final ImageView deleteButton;
        private final View maskView;
        private final ImageView errorImage;
        private final CirclePercentProgress progressView;

        public DisplayViewHolder(@NonNull View itemView) {
            super(itemView);
            displayImage = itemView.findViewById(R.id.upload_pic_display_iv);
            deleteButton = itemView.findViewById(R.id.upload_pic_delete_iv);
            maskView = itemView.findViewById(R.id.upload_pic_mask_view);
            errorImage = itemView.findViewById(R.id.upload_pic_err_iv);
            progressView = itemView.findViewById(R.id.upload_pic_progress_view);
            progressView.setShowTrack(true);
            displayImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if(actionListener != null){
                        // getLayoutPosition matches the items index because image rows start at 0
                        // and the add cell is always last.
                        actionListener.onItemClick(getLayoutPosition(),items.get(getLayoutPosition()));
                    }
                }
            });

            deleteButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    int layoutPosition = getLayoutPosition();
                    // Checked before removal: a full list had no add cell, so one must be inserted
                    // once a slot frees up.
                    boolean wasFull = items.size() >= maxCount;
                    UploadTask remove = items.remove(layoutPosition);
                    if(actionListener != null){
                        actionListener.onItemDelete(layoutPosition,remove);
                    }
                    if(stateListener != null){
                        stateListener.onItemDeleted(layoutPosition);
                    }
                    // Example with maxCount 9 and all slots used: deleting row 3 leaves 8 items,
                    // removes row 3 and inserts the add cell at row 8, so the count stays 9.
                    notifyItemRemoved(layoutPosition);
                    if(wasFull){
                        notifyItemInserted(items.size());
                    }
                }
            });
        }

    }

    @Override
    public void onProgress(String path, long current, long total) {
        refreshItemByPath(path);
    }

    @Override
    public void onStart(String path, long current, long total) {
        refreshItemByPath(path);
    }

    @Override
    public void onSuccess(String path, UploadRecord result) {
        if(stateListener != null){
            // Passes 0 rather than a row index; the row itself is found afterwards by path.
            stateListener.onUploadCompleted(0);
        }
        refreshItemByPath(path);
    }

    @Override
    public void onFailure(String path, int error) {
        if(stateListener != null){
            stateListener.onFailed(0);
        }
        refreshItemByPath(path);
    }

    private void refreshItemByPath(String path){
        for (int i = 0; i < items.size(); i++) {
            // Upload callbacks pass the task id as path; only the first matching row is refreshed,
            // and a task no longer in the list is ignored.
            if(path.equals(items.get(i).getTaskId())){
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void addItem(UploadTask item){
        if(items.size() >= maxCount){ //已达最多照片数，不再添加
            return;
        }
        items.add(item);
        // The adapter listens on each added task so that its progress and result callbacks reach
        // refreshItemByPath.
        item.addListener(this);
        if(items.size() < maxCount){
            // Below the cap the add cell shifts down, so the new row is an insertion at the old
            // add position.
            notifyItemInserted(items.size() - 1);
        }else {    //达到最多照片数时，不会增加Item，而是刷新最后一个Item(即加号按钮)
            notifyItemChanged(items.size() - 1);
        }
    }

    public void clearItems(){
        // No notification here; callers refresh the list themselves, as addImagePaths does with
        // notifyDataSetChanged.
        items.clear();
    }

    public UploadTask getItem(int position) {
        return items.get(position);
    }


    public void setActionListener(UploadPicListener actionListener){
        this.actionListener = actionListener;
    }

    public interface UploadPicListener{
        void onItemDelete(int pos, UploadTask task);
        void onItemClick(int pos, UploadTask task);
        void onAddClick();
    }

    void setStateListener(UploadStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface UploadStateListener {

        void onItemDeleted(int pos);

        void onUploadCompleted(int pos);

        void onFailed(int pos);
    }


    List<UploadRecord> getAllUrls(){
        List<UploadRecord> records = new ArrayList<>();
        for (UploadTask item : items) {
            // The result of every task is added, whatever its state.
            records.add(item.getResult());
        }
        return records;
    }
    List<UploadRecord> getSuccessUrls(){
        List<UploadRecord> records = new ArrayList<>();
        for (UploadTask item : items) {
            // Only state 1 counts, the same state that onBindViewHolder shows without progress or
            // error.
            if(item.getState() == 1){
                records.add(item.getResult());
            }
        }
        return records;
    }

    List<String> getLocalPaths(){
        List<String> records = new ArrayList<>();
        for (UploadTask item : items) {
            records.add(item.getSourcePath());
        }
        return records;
    }

    /**
     * 判断是否所有图片都已经上传完毕
     * @return 如果包含 正在上传和等待上传的图片 则为false, 其他状态返回true
     */
    boolean isAllUploaded(){
        // An empty list returns true.
        for (int i = items.size() - 1; i >= 0; i--) {
            if(items.get(i).getState() == 2
                    || items.get(i).getState() == 0){
                return false;
            }
        }
        return true;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getCount() {
        return items.size();
    }
}
