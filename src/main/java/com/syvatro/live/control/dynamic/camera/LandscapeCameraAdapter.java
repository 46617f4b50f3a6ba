/*
 * RecyclerView adapter for a list of image paths in the landscape layout. Each row loads its image
 * through ImageLoader, and only the first row gets a top padding. Tapping an image opens
 * UploadPreviewActivity for a result with the whole path list and the tapped index. The adapter
 * keeps its own copy of the list; addPath appends without notifying, so the caller must notify the
 * adapter.
 */
package com.syvatro.live.control.dynamic.camera;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.control.dynamic.upload.UploadPreviewActivity;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class LandscapeCameraAdapter extends RecyclerView.Adapter<LandscapeCameraAdapter.LandscapeViewHolder> {

    private ArrayList<String> paths;
    private int topPadding;

    public LandscapeCameraAdapter(Context context) {
        // The dp_4 size becomes the top padding of row 0 only.
        topPadding = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        setPaths(null);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void addPath(String path){
        // No notify call; the caller has to refresh the adapter.
        paths.add(path);
    }

    /**
     * Returns the adapter's own list rather than a copy, and the preview screen receives this same
     * list.
     */
    public ArrayList<String> getPaths(){
        return paths;
    }

    @Override
    public void onBindViewHolder(LandscapeViewHolder holder, int position) {
        holder.setImagePath(paths.get(position));
        holder.bindPosition(position);
    }

    @Override
    public LandscapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_camera_landscape, parent, false);
        return new LandscapeViewHolder(view);
    }

    public void setPaths(ArrayList<String> paths) {
        // Copies into a fresh list, so later changes to the caller's list do not affect the
        // adapter; null gives an empty list.
        this.paths = new ArrayList<>();
        if (paths != null){
            for (String path : paths){
                this.paths.add(path);
            }
        }
    }

    public class LandscapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private String imagePath;
        private ImageView imageView;

        public LandscapeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);
        }

        void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * The else branch resets the top padding because holders are recycled: a holder last used
         * for row 0 would otherwise keep its padding at another position.
         */
        void bindPosition(int position) {
            ImageLoader.withView(imageView).displayUrl(imagePath,imageView, ImageLoader.loadingOptions);
            if (position == 0){
                itemView.setPadding(itemView.getPaddingLeft(),topPadding,itemView.getPaddingRight(),itemView.getPaddingBottom());
            }else{
                itemView.setPadding(itemView.getPaddingLeft(),0,itemView.getPaddingRight(),itemView.getPaddingBottom());
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to VdsAgent before handling it.
            VdsAgent.onClick(this, v);
            // The index comes from indexOf, so duplicate paths open at their first occurrence. The
            // context is cast to Activity, so the list must live in an Activity.
            UploadPreviewActivity.startForResult((Activity) itemView.getContext(),getPaths(),getPaths().indexOf(imagePath));
        }
    }
}
