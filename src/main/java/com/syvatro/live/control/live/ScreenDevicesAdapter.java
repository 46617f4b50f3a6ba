/*
 * Binds a list of ScreenDeviceBean rows for device search into four kinds of row: a network-status
 * header, a footer, an empty or loading tip, and a device entry. Each bean's getViewType picks the
 * row kind in onCreateViewHolder. onBindViewHolder then fills the row from the bean's type, net
 * status or service info. The list is shared by reference through setDevices, which does not
 * notify the RecyclerView, so the caller must refresh it. Clicks on a device's connect button or
 * on the tip's refresh button go to the ScreenDeviceListener when one is set.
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.CommEmptyTipView2;
import com.syvatro.live.common.widget.OnViewClickListener;
import com.syvatro.live.common.widget.ScreenEmptyTipView;
import com.syvatro.live.domain.common.ScreenDeviceBean;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 搜索设备的RecyclerView适配器
 */
public class ScreenDevicesAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows, held by reference; stays null until setDevices is called, and getItemCount
     * reports zero while it is null.
     */
    private List<ScreenDeviceBean> devices;

    private Context context;
    private int spanCount = 2;

    /**
     * Optional callback; every click handler checks it for null, so clicks made before setListener
     * are dropped.
     */
    private ScreenDeviceListener listener;

    public ScreenDevicesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean decides its own row kind, which onCreateViewHolder maps: 1 to header, 2 to
        // footer, 4 to empty tip, any other value to a device row. RecyclerView only asks when
        // getItemCount is above zero, so devices is non-null here.
        return devices.get(position).getViewType();
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged; after swapping or editing
     * the list, the caller must notify the adapter.
     */
    public void setDevices(List<ScreenDeviceBean> devices) {
        this.devices = devices;
    }

    public void setListener(ScreenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty-tip rows read the bean's getType as a state: 1 shows no Wi-Fi, 2 shows no devices
        // found, 3 shows a loading indicator, and any other value shows the generic empty view.
        if (holder instanceof EmptyTipViewHolder){
            int state = devices.get(position).getType();
            if (state == 1){
                ((ScreenEmptyTipView)holder.itemView).showNoWifi();
            }else if (state == 2){
                ((ScreenEmptyTipView)holder.itemView).showNoDevice();
            }else if (state == 3){
                ((ScreenEmptyTipView)holder.itemView).showLoading();
            }else {
                ((CommEmptyTipView2)holder.itemView).showEmpty();
            }
        }else if(holder instanceof NetStatusViewHolder){
            int netStatus = devices.get(position).getNetStatus();
            // Net status 1 means Wi-Fi and shows green text; 0 means mobile data, and any other
            // value (for example -1) means no network, and both use the same warning color.
            if(netStatus == 1){
                NetStatusViewHolder netStatusHolder = ((NetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_wifi);
                netStatusHolder.netStatusText.setText("当前Wi-Fi连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_00C55D));
            }else if (netStatus == 0){
                NetStatusViewHolder netStatusHolder = ((NetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_network);
                netStatusHolder.netStatusText.setText("当前使用流量连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_FD7663));
            }else {
                NetStatusViewHolder netStatusHolder = ((NetStatusViewHolder)holder);
                netStatusHolder.netIcon.setImageResource(R.drawable.public_notice);
                netStatusHolder.netStatusText.setText("当前无网络连接");
                netStatusHolder.netStatusText.setTextColor(context.getResources().getColor(R.color.color_FD7663));
            }
        }else if (holder instanceof DeviceViewHolder){
            ScreenDeviceBean screenDeviceBean = devices.get(position);
            // Hides the divider on the second-to-last row, which sits just above the final row;
            // with 5 rows, 5 - 2 = 3, so position 3 hides it and positions 1 and 2 show it. The
            // else branch restores the divider, because a recycled holder keeps the visibility
            // from its previous bind.
            if(position == getItemCount() - 2){
                ((DeviceViewHolder) holder).screenLine.setVisibility(View.GONE);
                // Each visibility change is mirrored to VdsAgent right after the View call.
                VdsAgent.onSetViewVisibility(((DeviceViewHolder) holder).screenLine, View.GONE);
            }else {
                ((DeviceViewHolder) holder).screenLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(((DeviceViewHolder) holder).screenLine, View.VISIBLE);
            }
            // A device without service info keeps whatever name and IP text the recycled holder
            // last showed.
            if(screenDeviceBean.getServiceInfo() != null){
                ((DeviceViewHolder)holder).deviceNameText.setText(screenDeviceBean.getServiceInfo().getName());
                ((DeviceViewHolder)holder).deviceIdText.setText(screenDeviceBean.getServiceInfo().getIp());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For viewType 4 the layout's root must be a ScreenEmptyTipView; otherwise the cast throws
        // ClassCastException.
        if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_header, parent, false);
            return new NetStatusViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_footer, parent, false);
            return new FooterViewHolder(view);
        }else if (viewType == 4){
            ScreenEmptyTipView view = (ScreenEmptyTipView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_empty_view, parent, false);
            return new EmptyTipViewHolder(view);
        }
        // Any view type not matched above, such as 0 or 3, falls through to a device row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_devices, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Header row whose icon and status text are looked up once from the inflated
     * item_screen_header layout.
     */
    private class NetStatusViewHolder extends RecyclerView.ViewHolder{

        public ImageView netIcon;
        public TextView netStatusText;

        public NetStatusViewHolder(@NonNull View itemView) {
            super(itemView);
            netIcon = itemView.findViewById(R.id.iv_net);
            netStatusText = itemView.findViewById(R.id.tv_net_status);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Device row. Its click listener is attached once at creation and reads getLayoutPosition at
     * click time, so the bean it delivers matches the row's current position, not the one it was
     * created for.
     */
    private class DeviceViewHolder extends RecyclerView.ViewHolder{

        private TextView deviceNameText;
        private TextView deviceIdText;
        private TextView connectButton;
        private View screenLine;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameText = (TextView) itemView.findViewById(R.id.device_name);
            deviceIdText = (TextView) itemView.findViewById(R.id.device_id);
            connectButton = (TextView) itemView.findViewById(R.id.tv_connect);
            screenLine = itemView.findViewById(R.id.screen_line);

            connectButton.setOnClickListener(new OnViewClickListener() {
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
     * Tip row whose refresh button asks the listener to rescan. The layout must contain
     * empty_content_refresh_tv, or setOnClickListener throws NullPointerException.
     */
    private class EmptyTipViewHolder extends RecyclerView.ViewHolder{

        private TextView refreshButton;

        private EmptyTipViewHolder(@NonNull View itemView) {
            super(itemView);
            refreshButton = (TextView) itemView.findViewById(R.id.empty_content_refresh_tv);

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
     * Callbacks for the search list: a device chosen through its connect button, and a refresh
     * request from the tip row.
     */
    public interface ScreenDeviceListener{
        void onDeviceSelected(ScreenDeviceBean screenDeviceBean);
        void onRefresh();
    }
}
