// Stand-in for Aliyun HttpDNS com.alibaba.sdk.android.httpdns.HttpDnsService (not on Maven Central). The
// real service asks Aliyun's DNS-over-HTTP servers; those can't be had, so this one resolves with the
// system resolver on a worker thread. As the real one, getIpByHostAsync answers at once from its cache
// (null when the host isn't cached yet, or its answer is older than TTL_MS and expired answers aren't
// allowed) and refreshes the host in the background; hosts the degradation filter names get null.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    public static final long TTL_MS = 60_000;

    private static final class Answer {
        final String ip;
        final long time;

        Answer(String ip, long time) {
            this.ip = ip;
            this.time = time;
        }
    }

    private final Map<String, Answer> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private volatile DegradationFilter degradationFilter;
    private volatile boolean expiredIpEnabled;

    HttpDnsService() {
    }

    public String getIpByHostAsync(String host) {
        DegradationFilter filter = degradationFilter;
        if (host == null || filter != null && filter.shouldDegradeHttpDNS(host)) {
            return null;
        }
        Answer answer = cache.get(host);
        boolean fresh = answer != null && System.currentTimeMillis() - answer.time < TTL_MS;
        if (!fresh && resolving.putIfAbsent(host, Boolean.TRUE) == null) {
            executor.execute(() -> {
                try {
                    cache.put(host, new Answer(InetAddress.getByName(host).getHostAddress(), System.currentTimeMillis()));
                } catch (UnknownHostException e) {
                    cache.remove(host);
                } finally {
                    resolving.remove(host);
                }
            });
        }
        return answer != null && (fresh || expiredIpEnabled) ? answer.ip : null;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    public void setExpiredIPEnabled(boolean enabled) {
        expiredIpEnabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    // The settings below choose how the real service talks to its servers and logs; there are none here.

    public void setHTTPSRequestEnabled(boolean enabled) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setLogEnabled(boolean enabled) {
    }
}
