/*
 * Adapts the same ScreenDeviceBean model for choosing a playback cast target, with three row kinds
 * built in onCreateViewHolder: a tip row for empty, loading or selection states, a footer, and a
 * tappable device name. Each bean's getViewType selects the kind, and onBindViewHolder fills the
 * row from the bean's type, net status or service info. getDevices lazily creates the list so
 * callers can append to it, while setDevices swaps the reference; neither notifies the
 * RecyclerView. Taps on a device row or on the tip's refresh button reach the
 * PlaybackDeviceListener when one is set.
 */
package com.syvatro.live.control.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.common.widget.OnViewClickListener;
import com.syvatro.live.common.widget.ScreenPlaybackEmptyTipView;
import com.syvatro.live.domain.common.ScreenDeviceBean;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放投屏设备的RecyclerView适配器
 */
public class ScreenPlaybackDevicesAdapter extends RecyclerView.Adapter {

    /**
     * Rows held by reference; null means zero rows until getDevices or setDevices supplies a list.
     */
    private List<ScreenDeviceBean> devices;

    private Context context;
    private int spanCount = 2;

    private PlaybackDeviceListener listener;

    public ScreenPlaybackDevicesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Here 1 means tip row and 2 means footer, unlike ScreenDevicesAdapter, where 1 is the
        // header; every other value becomes a device row.
        return devices.get(position).getViewType();
    }

    public List<ScreenDeviceBean> getDevices() {
        // On first call this creates and keeps an empty ArrayList. The returned list is therefore
        // the adapter's own, and edits to it appear once the caller notifies the adapter.
        if (devices == null) {
            devices = new ArrayList<>();
        }
        return devices;
    }

    /**
     * Swaps the reference without notifying, so notifyDataSetChanged must follow.
     */
    public void setDevices(List<ScreenDeviceBean> devices) {
        this.devices = devices;
    }

    public void setListener(PlaybackDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaybackEmptyViewHolder){
            int state = devices.get(position).getType();
            // States 1 and 2 both pass the bean's net status to showWifiStatus, 3 shows loading
            // and 0 shows the device-selection prompt. Any other state leaves the recycled tip
            // view as it was.
            if (state == 1||state == 2){
                ((ScreenPlaybackEmptyTipView)holder.itemView).showWifiStatus(devices.get(position).getNetStatus());
            }else if (state == 3){
                ((ScreenPlaybackEmptyTipView)holder.itemView).showLoading();
            }else if (state == 0) {
                ((ScreenPlaybackEmptyTipView)holder.itemView).showDeviceSelect();
            }
        }else if(holder instanceof PlaybackNetStatusViewHolder){
            int netStatus = devices.get(position).getNetStatus();
            if(netStatus == 1){
                PlaybackNetStatusViewHolder netStatusHolder = ((PlaybackNetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_wifi);
                netStatusHolder.netStatusText.setText("当前Wi-Fi连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_00C55D));
            }else if (netStatus == 0){
                PlaybackNetStatusViewHolder netStatusHolder = ((PlaybackNetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_network);
                netStatusHolder.netStatusText.setText("当前使用流量连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_FD7663));
            }else {
                PlaybackNetStatusViewHolder netStatusHolder = ((PlaybackNetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_notice);
                netStatusHolder.netStatusText.setText("当前无网络连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_FD7663));
            }
        }else if (holder instanceof PlaybackDeviceViewHolder){
            ScreenDeviceBean screenDeviceBean = devices.get(position);
            // Only the name is shown; a bean with no service info keeps the name from the recycled
            // holder's previous bind.
            if(screenDeviceBean.getServiceInfo() != null){
                ((PlaybackDeviceViewHolder)holder).deviceNameText.setText(screenDeviceBean.getServiceInfo().getName());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1){
            // For viewType 1 the inflated root must be a ScreenPlaybackEmptyTipView, because
            // onBindViewHolder casts itemView to it.
            ScreenPlaybackEmptyTipView view = (ScreenPlaybackEmptyTipView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_playback_empty_view, parent, false);
            return new PlaybackEmptyViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_playback_footer, parent, false);
            return new PlaybackFooterViewHolder(view);
        }
        // Every view type other than 1 and 2 gets a device row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_playback_devices, parent, false);
        return new PlaybackDeviceViewHolder(view);
    }

    private class PlaybackNetStatusViewHolder extends RecyclerView.ViewHolder{

        public ImageView netIcon;
        public TextView netStatusText;

        protected PlaybackNetStatusViewHolder() {
            super(null);
        }
    }

    private class PlaybackFooterViewHolder extends RecyclerView.ViewHolder{

        public PlaybackFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class PlaybackDeviceViewHolder extends RecyclerView.ViewHolder{

        private TextView deviceNameText;

        public PlaybackDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameText = (TextView) itemView.findViewById(R.id.tv_playback_device_name);
            // The whole row is the click target, and getLayoutPosition is read at tap time so the
            // bean passed matches the row's current position.
            itemView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null){
                        listener.onDeviceSelected(devices.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    /**
     * Tip row whose refresh button forwards to the listener; the layout must contain
     * empty_content_play_refresh_tv, or setOnClickListener throws NullPointerException.
     */
    private class PlaybackEmptyViewHolder extends RecyclerView.ViewHolder{

        private TextView refreshButton;

        private PlaybackEmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            refreshButton = (TextView) itemView.findViewById(R.id.empty_content_play_refresh_tv);

            refreshButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null){
                        listener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for a chosen playback device and for a refresh request from the tip row.
     */
    public interface PlaybackDeviceListener{
        void onDeviceSelected(ScreenDeviceBean screenDeviceBean);
        void onRefresh();
    }
}
