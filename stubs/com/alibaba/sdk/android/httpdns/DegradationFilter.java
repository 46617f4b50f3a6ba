// Stand-in for Aliyun HttpDNS com.alibaba.sdk.android.httpdns.DegradationFilter (not on Maven Central): which hosts are left
// to the system's DNS.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
