/*
 * Keeps the downloaded location JSON in one lazily created instance, fetches it over HTTP, and
 * turns parts of it into RegionItem lists. Callers run requestAll, pass the response body to
 * setJson, then read getProvinces or parseChildren; before setJson both return empty lists. Only a
 * non-empty province list is cached.
 */
package com.syvatro.live.control.userinfo.location;

import android.text.TextUtils;

import com.syvatro.live.j.network.ApiUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationManager {

    private ArrayList<RegionItem> provinces;
    private String json;
    /**
     * Checked only while parsing the top-level list, to flag those entries as municipalities.
     */
    private final List<String> municipalityCodes = Arrays.asList("110000", "120000", "500000", "810000", "820000");

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation locking ensures only one instance is built.
     */
    private static class Holder {
        private static final LocationManager INSTANCE = new LocationManager();
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestAll(Callback callback) {
        OkHttpClient client = new OkHttpClient();
        String url = ApiUrls.getGoatBaseUrl() + "api/v1.1/common/location/all";
        Request builder = new Request.Builder().url(url).build();
        // enqueue is asynchronous, so the callback runs on an OkHttp worker thread, not the main
        // thread.
        client.newCall(builder).enqueue(callback);
    }

    /**
     * Expects json to map each parent code to an array of one-key objects {code: name}. Example:
     * with {"100000":[{"A":"Alpha"},{"B":"Beta"}],"A":[]}, parseChildren("100000") gives A with
     * hasChildren true, because A is a top-level key, and B with false. A missing key or bad JSON
     * is caught and printed, and the items built so far are returned.
     */
    public ArrayList<RegionItem> parseChildren(String id) {
        ArrayList<RegionItem> items = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(json)) {
                return items;
            }
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray(id);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String code = object.names().getString(0);
                String name = object.getString(code);
                RegionItem item = new RegionItem();
                item.setCode(code);
                item.setName(name);
                item.setHasChildren(jsonObject.has(code));
                if ("100000".equals(id)) {
                    item.setMunicipality(municipalityCodes.contains(code));
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public ArrayList<RegionItem> getProvinces() {
        // An empty result is not kept, so the next call parses the JSON again.
        if (provinces != null && provinces.size() > 0) {
            return provinces;
        }
        provinces = parseChildren("100000");
        return provinces;
    }

    public boolean hasProvinces() {
        // True only once getProvinces has produced a non-empty list; calling setJson alone leaves
        // it false.
        return provinces != null && provinces.size() > 0;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
