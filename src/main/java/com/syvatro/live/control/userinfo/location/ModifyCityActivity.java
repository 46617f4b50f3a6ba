/*
 * Lists the cities under the province carried by the launching intent's Location and returns a
 * chosen location to the caller as an activity result. onCreate reads the previously chosen code
 * and that Location, then loadCities parses the province's children on a new thread and hands them
 * to CityAdapter on the main thread. Tapping a city that has children opens ModifyDistrictActivity
 * unless the caller asked for a city only; its result comes back under request code 1014 and is
 * passed straight on. Any other tap returns the city itself through finishWithLocation.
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
import com.syvatro.live.domain.user.Location;
import com.evdeto.wx.R;

import rx.Subscriber;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class ModifyCityActivity extends BaseTitleBarActivity {

    private String selectedLocationId;
    private ListView listView;
    private CityAdapter cityAdapter;
    private Subscriber<ArrayList<RegionItem>> subscriber;
    private Location location;

    /**
     * Leaves needCity false, so a city with children always leads on to the district screen; the
     * caller gets the result under request code 1013.
     */
    public static void startForResult(Activity activity, String srcLocationId, Location location){
        Intent intent = new Intent(activity, ModifyCityActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("location", location);
        activity.startActivityForResult(intent, 1013);
    }

    /**
     * Read from the "getCity" extra; true ends the flow at city level even when the city has
     * districts.
     */
    private boolean needCity = false;

    public static void startForResult(Activity activity, String srcLocationId, Location location, boolean needCity){
        Intent intent = new Intent(activity, ModifyCityActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("location", location);
        intent.putExtra("getCity", needCity);
        activity.startActivityForResult(intent, 1013);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1014 is the code ModifyDistrictActivity.startForResult uses. If the district screen is
        // left without RESULT_OK, this list stays open for another pick.
        if(1014 == requestCode && RESULT_OK == resultCode && data != null){
            //接受区级选择后的结果，并返回给上一页
            final Location location = data.getParcelableExtra("location");
            finishWithLocation(location);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_list);
        selectedLocationId = getIntent().getStringExtra("srcLocationId");
        // Example: "110105" is kept, "1101" becomes null. A kept code therefore has six
        // characters, which the four-character prefix test in getView relies on.
        if(!TextUtils.isEmpty(selectedLocationId) && selectedLocationId.length() != 6){
            //地区编码应为6位，否则不合法，则置为null
            selectedLocationId = null;
        }
        this.location = getIntent().getParcelableExtra("location");
        needCity = getIntent().getBooleanExtra("getCity", false);

        initViews();
        loadCities();
        bindListeners();
    }

    private void loadCities() {
        // Kept in a field so releaseResources can unsubscribe it. Errors and completion are
        // ignored, so a failed parse leaves the list empty.
        subscriber = new Subscriber<ArrayList<RegionItem>>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<RegionItem> cities) {
                cityAdapter.setCities(cities);
            }
        };
        rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<RegionItem>>(){
            @Override
            public void call(Subscriber<? super ArrayList<RegionItem>> subscriber) {
                // The incoming Location's id is the code whose children are listed, here the
                // province's.
                subscriber.onNext(LocationManager.getInstance().parseChildren(location.getId()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                RegionItem city = (RegionItem) cityAdapter.getItem(position);
                // A new Location copies only the province name and code from the incoming one plus
                // this city's name and code, with the city code as id. The district screen fills
                // the district fields and replaces the id.
                final Location location = new Location();
                location.setId(city.getCode());
                location.setProvince(ModifyCityActivity.this.location.getProvinceName());
                location.setCity(city.getName());
                location.setProvinceCode(ModifyCityActivity.this.location.getProvinceCode());
                location.setCityCode(city.getCode());
                // A city with children goes on to the district screen unless needCity is set;
                // returning here keeps this activity open to receive that screen's result.
                if(city.hasChildren() && !needCity){
                    ModifyDistrictActivity.startForResult(ModifyCityActivity.this, selectedLocationId, location);
                    return;
                }

                selectedLocationId = location.getId();
                cityAdapter.notifyDataSetChanged();
                finishWithLocation(location);
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        getTitleBar().setTitleById(R.string.select_location);
        cityAdapter = new CityAdapter();
        listView.setAdapter(cityAdapter);
    }

    /**
     * Uses the same "location" extra key the caller passed in.
     */
    private void finishWithLocation(Location location){
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Stops delivery, so a late onNext does not write into the adapter after release.
        HttpManager.unsubscribe(subscriber);
    }

    private class CityAdapter extends BaseAdapter{
        /**
         * Starts empty so the list can draw before loadCities delivers; setCities swaps in the new
         * list rather than copying it.
         */
        ArrayList<RegionItem> cities = new ArrayList<>();

        public void setCities(ArrayList<RegionItem> cities) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(ModifyCityActivity.this).inflate(R.layout.item_modify_info_list, parent, false);
                holder = new CityViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }else{
                holder = (CityViewHolder) convertView.getTag();
            }
            final RegionItem data = cities.get(position);
            holder.textView.setText(data.getName());
            // The arrow marks cities that lead to a district list.
            int arrowVisibility = data.hasChildren() ? View.VISIBLE : View.GONE;
            holder.arrowView.setVisibility(arrowVisibility);
            VdsAgent.onSetViewVisibility(holder.arrowView, arrowVisibility);
            // A row is marked selected when its first four characters match the stored code and it
            // has no children. Example: stored "110105" and a childless city "110100" match; a
            // city with children is never marked.
            if(!TextUtils.isEmpty(selectedLocationId) && selectedLocationId.substring(0, 4).equals(data.getCode().substring(0, 4))
                    && !data.hasChildren()) {
                holder.textView.setTextColor(Color.parseColor("#00D078"));
                holder.selectView.setVisibility(View.VISIBLE);
            }else{
                holder.textView.setTextColor(Color.parseColor("#5A5A5A"));
                holder.selectView.setVisibility(View.GONE);
            }

            // Only the first row gets extra top padding. The others are set back to zero because a
            // recycled view may still carry the first row's padding.
            if(position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_12),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }else{
                convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
            return convertView;
        }
    }

    private class CityViewHolder{
        TextView textView;
        View arrowView;
        ImageView selectView;
    }
}
