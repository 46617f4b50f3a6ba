/*
 * Wraps one HTTPDNS service instance, created lazily on the first getInstance call through the
 * holder class, and decides per hostname whether that service may answer. The constructor
 * configures the service once. setEnabled flips the shared enabled flag, which the degradation
 * filter reads on each lookup, so HTTPDNS answers are allowed only after setEnabled(true) and only
 * while no HTTP proxy is set in the system properties. A null service leaves the helper
 * unconfigured, so callers such as a DNS resolver must check getService for null.
 */
package com.syvatro.live.j.network;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 该类设置了当使用代理时，禁用HTTPDNS服务，{@see #isEnabled()}
 */
public class HttpDnsHelper {

    private boolean enabled = false;
    private HttpDnsService service;

   private HttpDnsHelper() {
        this.service = HttpDns.getService(BaseApplication.getApplication(), "YOUR_HTTPDNS_ACCOUNT_ID");
        // When the SDK gives no service, the rest of the setup is skipped and getService returns
        // null for the life of the singleton.
        if (service == null) {
            return;
        }

        service.setHTTPSRequestEnabled(true);

        service.setPreResolveAfterNetworkChanged(false);

        // 当shouldDegradeHttpDNS返回true时，表示对本次的hostname不使用Httpdns
        // 开启HTTPDNS时仅在使用代理时降级，未开启时总是降级
        service.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String hostname) {
                return enabled ? isProxyEnabled() : true;
            }
        });

        service.setLogEnabled(false);

        LogUtils.logDebugIf("HttpDnsHelper", "sid " + service.getSessionId(), false);
    }

    public static HttpDnsHelper getInstance() {
        return HttpDnsHolder.INSTANCE;
    }

    public HttpDnsService getService() {
        return service;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Setting the flag back to false does not undo the expired-IP setting made by an earlier
        // true call.
        if (enabled && service != null) {
            List<String> hostList = new ArrayList<>(Arrays.asList(
                    "live-5.eduapp.example",
                    "live-4.eduapp.example",
                    "live-3.eduapp.example",
                    "live-2.eduapp.example",
                    "live-1.eduapp.example",
                    "api.eduapp.example",
                    "title-cdn.eduapp.example",
                    "image-cdn.mediacdn.example",
                    "waitress-oss.mediacdn.example",
                    "pull3-hdl.video.mediacdn.example",
                    "pull2-hdl.mediacdn.example",
                    "pull1-video.mediacdn.example",
                    "video-cdn.mediacdn.example",
                    "video.learnhub.example",
                    "static-cdn.mediacdn.example",
                    "vod.mediacdn.example"
            ));

            // 设置允许返回过期IP
            service.setExpiredIPEnabled(true);
        }
    }

    public static boolean isProxyEnabled() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // A missing port becomes -1 and counts as no proxy, while a non-numeric value makes
        // parseInt throw NumberFormatException.
        int port = Integer.parseInt(proxyPort != null ? proxyPort : "-1");
        return proxyHost != null && port != -1;
    }

    /**
     * The JVM initializes this nested holder only when getInstance first reads INSTANCE, which
     * yields one lazily built instance without explicit locking.
     */
    private static class HttpDnsHolder {
        private static final HttpDnsHelper INSTANCE = new HttpDnsHelper();
    }
}
