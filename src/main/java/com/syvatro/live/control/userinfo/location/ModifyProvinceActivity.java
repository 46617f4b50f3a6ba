/*
 * Shows the top-level regions as a list and returns the chosen one to the caller as a Location
 * result. On start it reads the current location code, loads the region JSON through
 * LocationManager when no provinces are cached, and parses the list on a background thread before
 * handing it to the adapter on the main thread. Tapping a region that has children opens the city
 * screen, whose result is passed straight back. Tapping a leaf region finishes at once. Loading,
 * error and content states switch the visibility of the list and the two tip views.
 */
package com.syvatro.live.control.userinfo.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.domain.user.Location;
import com.evdeto.wx.R;

import rx.Subscriber;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.schedulers.Schedulers;

public class ModifyProvinceActivity extends BaseTitleBarActivity {

    private ListView listView;
    private GifTipsView gifTipsView;
    private CommonTipsView commonTipsView;
    private ProvinceAdapter adapter;
    private Subscriber<ArrayList<RegionItem>> provinceSubscriber;
    /**
     * Location code passed in by the caller, or the last leaf tapped; it decides which row is
     * highlighted.
     */
    private String selectedId;
    /**
     * Passed on to the city screen unchanged; it is false when the caller used the overload
     * without it.
     */
    private boolean needCity = false;

    private class ProvinceAdapter extends BaseAdapter {

        ArrayList<RegionItem> items = new ArrayList<>();

        public void setItems(ArrayList<RegionItem> items) {
            // The list is replaced, not copied, so later changes to the caller's list show up on
            // the next redraw.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Views are recycled, so the ViewHolder lookup runs only on first inflation, and every
            // field below is set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyProvinceActivity.this).inflate(R.layout.item_modify_info_list, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            RegionItem item = items.get(i);
            holder.textView.setText(item.getName());
            int arrowVisibility = item.hasChildren() ? View.VISIBLE : View.GONE;
            holder.arrowView.setVisibility(arrowVisibility);
            VdsAgent.onSetViewVisibility(holder.arrowView, arrowVisibility);
            // the first two digits of a location code identify the province
            if (!TextUtils.isEmpty(selectedId) && selectedId.substring(0, 2).equals(item.getCode().substring(0, 2)) && !item.hasChildren()) {
                holder.textView.setTextColor(Color.parseColor("#00D078"));
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setTextColor(Color.parseColor("#5A5A5A"));
                holder.selectView.setVisibility(View.GONE);
            }
            // Only the first row gets extra top padding. The else branch resets it to zero because
            // a recycled view may have been row 0 before.
            if (i == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_12),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            } else {
                convertView.setPadding(convertView.getPaddingLeft(), 0,
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
            return convertView;
        }
    }

    private class ViewHolder {
        View arrowView;
        TextView textView;
        ImageView selectView;
    }

    /**
     * Parses on a new thread and delivers on the main thread, so adapter.setItems runs where views
     * may be touched. The subscriber is kept in a field so releaseResources can unsubscribe it,
     * and a late result then does not reach the adapter. Errors are ignored, so a failed parse
     * leaves the list as it was.
     */
    private void subscribeProvinces() {
        provinceSubscriber = new Subscriber<ArrayList<RegionItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ArrayList<RegionItem> items) {
                adapter.setItems(items);
            }
        };
        rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<RegionItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<RegionItem>> subscriber) {
                subscriber.onNext(LocationManager.getInstance().getProvinces());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(provinceSubscriber);
    }

    private void loadLocations() {
        // Cached provinces skip the network. On a first load the JSON is fetched, then parsed into
        // the list.
        if (LocationManager.getInstance().hasProvinces()) {
            showContent();
            subscribeProvinces();
        } else {
            showLoading();
            LocationManager.getInstance().requestAll(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp callbacks run off the main thread, so UI changes are posted with
                    // runOnUiThread. A destroyed activity skips them.
                    if (isDestroyed()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    // The JSON is stored before the isDestroyed check, so it is kept for later
                    // screens even if this one has closed.
                    LocationManager.getInstance().setJson(json);
                    if (isDestroyed()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                            subscribeProvinces();
                        }
                    });
                }
            });
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                RegionItem item = (RegionItem) adapter.getItem(position);
                // Id and provinceCode both take the region code. The city screen receives this
                // partial Location and fills in the rest.
                Location location = new Location();
                location.setId(item.getCode());
                location.setProvince(item.getName());
                location.setProvinceCode(item.getCode());
                if (item.hasChildren()) {
                    // The result comes back through onActivityResult.
                    ModifyCityActivity.startForResult(ModifyProvinceActivity.this, selectedId, location, needCity);
                } else {
                    // Updating selectedId and redrawing highlights the tapped row just before the
                    // activity closes.
                    selectedId = location.getId();
                    adapter.notifyDataSetChanged();
                    finishWithLocation(location);
                }
            }
        });
    }

    private void initViews() {
        listView = findViewById(R.id.listview);
        gifTipsView = findViewById(R.id.gifTipsView);
        commonTipsView = findViewById(R.id.common_tips_view);
        getTitleBar().setTitleById(R.string.select_location);
        adapter = new ProvinceAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Callers read the chosen Location from the "location" extra when the result is RESULT_OK.
     */
    private void finishWithLocation(Location location) {
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showError() {
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        gifTipsView.hide();
        commonTipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.VISIBLE);
        commonTipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        // The retry button calls loadLocations again, which refetches because no provinces were
        // cached after the failure.
        commonTipsView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                loadLocations();
            }
        });
    }

    private void showLoading() {
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        gifTipsView.showLoading(R.drawable.tips_timu_gif, null);
    }

    private void showContent() {
        gifTipsView.hide();
        listView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        commonTipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(commonTipsView, View.GONE);
    }

    /**
     * Leaves out "getCity", so onCreate falls back to needCity false. Both overloads use request
     * code 1012.
     */
    public static void startForResult(Activity activity, String srcLocationId) {
        Intent intent = new Intent(activity, ModifyProvinceActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        activity.startActivityForResult(intent, 1012);
    }

    public static void startForResult(Activity activity, String srcLocationId, boolean needCity) {
        Intent intent = new Intent(activity, ModifyProvinceActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("getCity", needCity);
        activity.startActivityForResult(intent, 1012);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 1013 is forwarded. A cancelled child screen
        // leaves this one open.
        if (1013 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Location location = data.getParcelableExtra("location");
                finishWithLocation(location);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_list);
        // Six-character codes are kept. Any other non-empty value becomes null, so no row is
        // highlighted.
        selectedId = getIntent().getStringExtra("srcLocationId");
        needCity = getIntent().getBooleanExtra("getCity", false);
        // only six-digit location codes are valid
        if (!TextUtils.isEmpty(selectedId) && selectedId.length() != 6) {
            selectedId = null;
        }
        // The order matters: bindListeners needs listView from initViews, and loadLocations needs
        // the adapter to exist.
        initViews();
        bindListeners();
        loadLocations();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Stops a pending province parse from delivering items once the screen's resources are
        // released.
        HttpManager.unsubscribe(provinceSubscriber);
    }
}
