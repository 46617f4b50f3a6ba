// Stand-in for GrowingIO's com.growingio.android.sdk.collection.AbstractGrowingIO (not on Maven Central).
// The real SDK uploads tracked events and user variables to GrowingIO's servers; this one writes them
// to the log under the user id last set.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class AbstractGrowingIO {

    private static final String TAG = "GrowingIO";
    private static final AbstractGrowingIO INSTANCE = new AbstractGrowingIO();

    private String userId;

    public static AbstractGrowingIO getInstance() {
        return INSTANCE;
    }

    public AbstractGrowingIO track(String eventName) {
        return track(eventName, null);
    }

    public AbstractGrowingIO track(String eventName, JSONObject properties) {
        Log.d(TAG, "track " + eventName + (properties == null ? "" : " " + properties) + " user=" + userId);
        return this;
    }

    public AbstractGrowingIO setPeopleVariable(JSONObject variables) {
        Log.d(TAG, "people " + variables + " user=" + userId);
        return this;
    }

    public AbstractGrowingIO setPageVariable(Activity activity, String key, String value) {
        Log.d(TAG, "page " + (activity == null ? null : activity.getClass().getSimpleName()) + " " + key + "=" + value);
        return this;
    }

    public AbstractGrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AbstractGrowingIO clearUserId() {
        userId = null;
        return this;
    }
}
