/*
 * RecyclerView adapter that lists region items, each row showing an arrow only when the user can
 * drill further down. addLocations appends a batch of items and records whether the list is at its
 * last level, and clearLocations empties the list. Neither method notifies the adapter, so the
 * caller must refresh it. A debounced tap on a row passes that RegionItem to the listener.
 */
package com.syvatro.live.control.curriculum.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.userinfo.location.RegionItem;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    /**
     * One flag for the whole list: once it is true, no row shows the next arrow.
     */
    private boolean finished = false;
    private OnLocationSelectListener listener;
    private List<RegionItem> locations = new ArrayList<>();
    private boolean selectableOnly = false;

    public LocationAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) holder;
        viewHolder.nameView.setText(locations.get(position).getName());
        // The arrow is hidden when the list is finished, when the item has no children, or in
        // selectable-only mode when the item is a municipality. For example, a municipality that
        // has children shows no arrow when selectableOnly is true.
        viewHolder.nextIcon.setVisibility((finished || !locations.get(position).hasChildren() ||
                (selectableOnly && locations.get(position).isMunicipality())) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Items are added to the current list, not swapped in, and the finished flag from the latest
     * call replaces the earlier one.
     */
    public void addLocations(List<RegionItem> locations, boolean finished) {
        this.finished = finished;
        this.locations.addAll(locations);
    }

    public void clearLocations() {
        locations.clear();
    }

    public boolean isFinished() {
        return finished;
    }

    public void setOnLocationSelectListener(OnLocationSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectableOnly(boolean selectableOnly) {
        this.selectableOnly = selectableOnly;
    }

    private class LocationViewHolder extends RecyclerView.ViewHolder {
        ImageView nextIcon;
        TextView nameView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            nextIcon = itemView.findViewById(R.id.location_hasnext_iv);
            nameView = itemView.findViewById(R.id.location_name_iv);
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the row's current place in the list, so the item
                        // picked matches what the user saw.
                        listener.onLocationSelected(locations.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    public interface OnLocationSelectListener {
        void onLocationSelected(RegionItem regionItem);
    }
}
