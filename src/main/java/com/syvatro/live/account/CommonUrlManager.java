/*
 * Keeps a name-to-URL map from the common-URL endpoint in one lazily created instance. fetchUrlMap
 * turns the response's url_list into a HashMap and replaces the stored map only on success, so
 * getUrl always answers from the last fetch that succeeded.
 */
package com.syvatro.live.account;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.response.CommonUrlResp;
import com.syvatro.xhwx.comm.util.LazyValue;

import rx.functions.Func1;

import java.util.HashMap;
import java.util.Map;

public class CommonUrlManager {

    private static final LazyValue<CommonUrlManager> INSTANCE = new LazyValue<CommonUrlManager>() {
        @Override
        protected CommonUrlManager createValue() {
            return new CommonUrlManager();
        }
    };
    /**
     * Null until the first successful fetch, then replaced as a whole and never merged with an
     * earlier map.
     */
    private Map<String, String> urlMap;

    private CommonUrlManager() {
    }

    public static CommonUrlManager getInstance() {
        return INSTANCE.getValue();
    }

    public void fetchUrlMap() {
        HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getCommonApi().getCommonUrl()
                        .map(new Func1<CommonUrlResp, Map<String, String>>() {
                            @Override
                            public Map<String, String> call(CommonUrlResp commonUrlResp) {
                                Map<String, String> mapping = new HashMap<>();
                                // If two items share a name, the later one overwrites the earlier,
                                // so the last URL listed for a name wins.
                                for (CommonUrlResp.UrlListBean item : commonUrlResp.getUrl_list()) {
                                    mapping.put(item.getName(), item.getUrl());
                                }
                                return mapping;
                            }
                        }),
                new BaseSubscriber<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        urlMap = map;
                    }

                    // A failed fetch leaves the previous map, or null, in place.
                    @Override
                    public void onFailed(int code, String msg, boolean networkError) {

                    }
                });
    }

    /**
     * Before any successful fetch this returns "", but after one it returns null for a name the
     * map lacks, so callers can get either empty result.
     */
    public String getUrl(String name) {
        if (urlMap == null) {
            return "";
        } else {
            return urlMap.get(name);
        }
    }
}
