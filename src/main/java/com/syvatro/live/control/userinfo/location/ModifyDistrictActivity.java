/*
 * Lists the districts under the city carried by the launching intent's Location and returns that
 * Location, completed with the chosen district, as an activity result. onCreate reads the
 * previously chosen code and the Location, then loadDistricts parses the city's children on a new
 * thread and hands them to DistrictAdapter on the main thread. A tap writes the district into the
 * Location, marks it selected and finishes with RESULT_OK. ModifyCityActivity launches it with
 * request code 1014 and passes its result on.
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

public class ModifyDistrictActivity extends BaseTitleBarActivity {

    private String selectedLocationId;
    private ListView listView;
    private DistrictAdapter districtAdapter;
    private Location location;
    private Subscriber<ArrayList<RegionItem>> subscriber;

    /**
     * loadDistricts lists the children of location.getId(), so the Location should carry the
     * city's code as its id, as ModifyCityActivity sets it.
     */
    public static void startForResult(Activity activity, String srcLocationId, Location location){
        Intent intent = new Intent(activity, ModifyDistrictActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("location", location);
        activity.startActivityForResult(intent, 1014);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info_list);
        selectedLocationId = getIntent().getStringExtra("srcLocationId");
        // Same six-character check as the city screen; here a kept code is compared whole against
        // each district.
        if(!TextUtils.isEmpty(selectedLocationId) && selectedLocationId.length() != 6){
            //地区编码应为6位，否则不合法，则置为null
            selectedLocationId = null;
        }
        this.location = getIntent().getParcelableExtra("location");

        initViews();
        loadDistricts();
        bindListeners();
    }

    private void loadDistricts() {
        // Held in a field for releaseResources to unsubscribe. Errors and completion are ignored,
        // so a failed parse leaves the list empty.
        subscriber = new Subscriber<ArrayList<RegionItem>>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<RegionItem> districts) {
                districtAdapter.setDistricts(districts);
            }
        };
        rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<RegionItem>>(){
            @Override
            public void call(Subscriber<? super ArrayList<RegionItem>> subscriber) {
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
                RegionItem district = (RegionItem) districtAdapter.getItem(position);
                // The Location from the intent is updated in place: province and city fields stay
                // as received, and the district code becomes both id and district code.
                location.setId(district.getCode());
                location.setDistrict(district.getName());
                location.setDistrictCode(district.getCode());
                // The list is redrawn with the new mark even though finish follows at once.
                selectedLocationId = location.getId();
                districtAdapter.notifyDataSetChanged();
                final Intent intent = new Intent();
                intent.putExtra("location", location);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        getTitleBar().setTitleById(R.string.select_location);
        districtAdapter = new DistrictAdapter();
        listView.setAdapter(districtAdapter);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Stops delivery so a late onNext does not reach the adapter after release.
        HttpManager.unsubscribe(subscriber);
    }

    private class DistrictAdapter extends BaseAdapter {
        /**
         * Empty until loadDistricts delivers; setDistricts swaps the reference instead of copying.
         */
        ArrayList<RegionItem> districts = new ArrayList<>();

        public void setDistricts(ArrayList<RegionItem> districts) {
            this.districts = districts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return districts.size();
        }

        @Override
        public Object getItem(int position) {
            return districts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DistrictViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(ModifyDistrictActivity.this).inflate(R.layout.item_modify_info_list, parent, false);
                holder = new DistrictViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }else{
                holder = (DistrictViewHolder) convertView.getTag();
            }
            final RegionItem data = districts.get(position);
            holder.textView.setText(data.getName());
            // Districts are the last level on this screen, so no row shows an arrow.
            holder.arrowView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.arrowView, View.GONE);
            // Unlike the city screen's four-character prefix, only an exact match marks a row:
            // stored "110105" marks just the district whose code is "110105".
            if(!TextUtils.isEmpty(selectedLocationId) && selectedLocationId.equals(data.getCode())){
                holder.textView.setTextColor(Color.parseColor("#00D078"));
                holder.selectView.setVisibility(View.VISIBLE);
            }else{
                holder.textView.setTextColor(Color.parseColor("#5A5A5A"));
                holder.selectView.setVisibility(View.GONE);
            }

            // Extra top padding goes on the first row only; the others are reset to zero because a
            // recycled view may still hold the first row's padding.
            if(position == 0) {
                convertView.setPadding(convertView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_12),
                        convertView.getPaddingRight(), convertView.getPaddingBottom());
            }else{
                convertView.setPadding(convertView.getPaddingLeft(), 0, convertView.getPaddingRight(), convertView.getPaddingBottom());
            }
            return convertView;
        }
    }

    private class DistrictViewHolder{
        TextView textView;
        View arrowView;
        ImageView selectView;
    }
}
