/*
 * Walks the user down a province, city and district hierarchy in a bottom dialog, one level per
 * tap, and hands the assembled Location to a listener. show() resets the level counter, the
 * Location and the three labels, then loadAreas fills the adapter with provinces from
 * LocationManager, first requesting the full list over HTTP if none are held. Each tap comes back
 * through onLocationSelected, which records the pick for currentLevel, swaps the list for that
 * item's children and advances the level. The dialog reports and dismisses once maxLevel is
 * reached, the item has no children, or a municipality is picked in selectableOnly mode.
 */
package com.syvatro.live.control.userinfo.location;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.curriculum.select.LocationAdapter;
import com.syvatro.live.domain.user.AreaBean;
import com.syvatro.live.domain.user.Location;
import com.evdeto.wx.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ChooseLocationDialog extends AbsEyeProtectionDialog implements LocationAdapter.OnLocationSelectListener {

    private TextView provinceLabel, cityLabel, districtLabel;
    private RecyclerView recyclerView;
    private LocationAdapter areaAdapter;
    /**
     * Set only by the four-argument constructor, after delegation; onCreate passes it to the
     * adapter, and onLocationSelected lets it end the choice at a municipality.
     */
    private boolean selectableOnly;
    /**
     * Deepest level to pick: 1 province, 2 city, 3 district. The constructor turns any value
     * outside 1..3 into 3, so 0 or 5 both become 3.
     */
    private int maxLevel;
    /**
     * Level of the items now listed; show sets it to 1 and each selection adds one.
     */
    private int currentLevel;
    private OnLocationChosenListener locationListener;
    /**
     * Filled in across selections; show replaces it, so an earlier pick's fields never carry into
     * a new round.
     */
    private Location location = new Location();

    /**
     * The other constructor leaves selectableOnly false, so it is set here after delegating.
     */
    public ChooseLocationDialog(@NonNull Context context, int maxLevel, boolean selectableOnly, OnLocationChosenListener locationListener) {
        this(context, R.style.dialog_choose_location, maxLevel, locationListener);
        this.selectableOnly = selectableOnly;
    }

    public ChooseLocationDialog(@NonNull Context context, @StyleRes int themeResId, int maxLevel, OnLocationChosenListener locationListener) {
        super(context, themeResId);
        if(maxLevel >= 1 && maxLevel <= 3) {
            this.maxLevel = maxLevel;
        }else {
            this.maxLevel = 3;
        }

        this.locationListener = locationListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show, after the constructor, so selectableOnly is
        // already final when the adapter below reads it.
        setContentView(R.layout.dialog_chooose_location);
        provinceLabel = (TextView) findViewById(R.id.province_label_tv);
        cityLabel = (TextView) findViewById(R.id.city_label_tv);
        districtLabel = (TextView) findViewById(R.id.district_label_tv);
        areaAdapter = new LocationAdapter();
        areaAdapter.setSelectableOnly(selectableOnly);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // With cancel off, the back key does not close the dialog; only the close icon or a
        // finished choice dismisses it.
        setCancelable(false);
        setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDialogGravity(Gravity.BOTTOM);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnLocationSelectListener(this);
        findViewById(R.id.chooose_location_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    /**
     * super.show must come first: on the first call it triggers onCreate, which creates the labels
     * and adapter that the reset below touches.
     */
    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // Every show starts again from provinces, with a new location and the labels unpicked.
        currentLevel = 1;
        location = new Location();
        provinceLabel.setText(R.string.pick_none);
        cityLabel.setText(R.string.pick_none);
        districtLabel.setText(R.string.pick_none);
        cityLabel.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(cityLabel, View.GONE);
        districtLabel.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(districtLabel, View.GONE);
        loadAreas();
    }

    /**
     * 加载地区
     */
    private void loadAreas() {
        // With provinces already held the list is filled at once; otherwise a loading view covers
        // it while every area is fetched.
        if (LocationManager.getInstance().hasProvinces()) {
            areaAdapter.clearLocations();
            // currentLevel is 1 here, so the last-level flag is true only when maxLevel is 1.
            areaAdapter.addLocations(LocationManager.getInstance().getProvinces(), currentLevel == maxLevel);
            areaAdapter.notifyDataSetChanged();
        } else {
            final GifTipsView loadingView = findViewById(R.id.loading_gtv);
            loadingView.showLoading(R.drawable.tips_timu_gif, null);
            LocationManager.getInstance().requestAll(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // OkHttp calls back off the UI thread. Tapping the failed view
                                // asks again.
                                loadingView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.showFailed("获取地址列表失败", new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                loadAreas();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read and stored inside map on the callback thread,
                                // and the provinces are delivered on the main thread. If reading
                                // throws, the trace is printed and getProvinces returns whatever
                                // LocationManager already holds.
                                rx.Observable.just(response).map(new rx.functions.Func1<Response, ArrayList<RegionItem>>() {
                                    @Override
                                    public ArrayList<RegionItem> call(Response response) {
                                        try {
                                            if(response.body() != null){
                                                LocationManager.getInstance().setJson(response.body().string());
                                            }

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        return LocationManager.getInstance().getProvinces();
                                    }
                                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ArrayList<RegionItem>>() {
                                    @Override
                                    public void call(ArrayList<RegionItem> regionItems) {
                                        areaAdapter.clearLocations();
                                        areaAdapter.addLocations(regionItems, currentLevel == maxLevel);
                                        areaAdapter.notifyDataSetChanged();
                                        // The loading view is hidden only on this success path; a
                                        // failure leaves it showing the retry message.
                                        loadingView.hide();
                                    }
                                });
                            }
                        });

        }
    }

    @Override
    public void onLocationSelected(RegionItem location) {
        // Each level stores the pick three ways, as an AreaBean, a name and a code, before the
        // list moves one level down.
        if (currentLevel == 1) {
            AreaBean areaBean = new AreaBean();
            areaBean.setName(location.getName());
            areaBean.setId(location.getCode());
            this.location.setProvinceBean(areaBean);
            this.location.setProvince(location.getName());
            this.location.setProvinceCode(location.getCode());
            provinceLabel.setSelected(true);
            provinceLabel.setText(location.getName());
            cityLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cityLabel, View.VISIBLE);
            // True only when maxLevel is at least 2. The flag marks the children as the last
            // level: with maxLevel 2, a province's cities are listed with the flag true.
            if (currentLevel < maxLevel) {
                areaAdapter.clearLocations();
                areaAdapter.addLocations(LocationManager.getInstance().parseChildren(location.getCode()), currentLevel + 1 == maxLevel);
                areaAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        } else if (currentLevel == 2) {
            AreaBean areaBean = new AreaBean();
            areaBean.setName(location.getName());
            areaBean.setId(location.getCode());
            this.location.setCityBean(areaBean);
            this.location.setCity(location.getName());
            this.location.setCityCode(location.getCode());
            cityLabel.setSelected(true);
            cityLabel.setText(location.getName());
            districtLabel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(districtLabel, View.VISIBLE);
            if (currentLevel < maxLevel) {
                areaAdapter.clearLocations();
                areaAdapter.addLocations(LocationManager.getInstance().parseChildren(location.getCode()), currentLevel + 1 == maxLevel);
                areaAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        } else if (currentLevel == 3) {
            AreaBean areaBean = new AreaBean();
            areaBean.setName(location.getName());
            areaBean.setId(location.getCode());
            this.location.setDistrictBean(areaBean);
            this.location.setDistrict(location.getName());
            this.location.setDistrictCode(location.getCode());
        }
        // The Location id is always the code of the last item picked. Example: maxLevel 3,
        // selectableOnly true, a municipality tapped at level 1 finishes right away with the
        // province's code as id.
        if (currentLevel == maxLevel || !location.hasChildren() || (selectableOnly && location.isMunicipality())) {
            this.location.setId(location.getCode());
            locationListener.onLocationChosen(this.location);
            dismiss();
        }
        // The counter still advances after a dismiss; the next show puts it back to 1.
        currentLevel++;
    }


    /**
     * Gets the dialog's own Location instance; the next show builds a fresh one, so the instance
     * already handed out is not changed by later picks.
     */
    public interface OnLocationChosenListener {
        void onLocationChosen(Location location);
    }

}
