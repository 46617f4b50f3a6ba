/*
 * Resolves hostnames for OkHttp by asking the HTTPDNS service first when HttpDnsHelper is enabled,
 * and falling back to the system resolver otherwise. Each outcome is recorded in one remote log
 * line.
 */
package com.syvatro.live.j.network;

import com.syvatro.live.util.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HttpDNS opened:")
                .append(HttpDnsHelper.getInstance().isEnabled())
                .append(" hostname:")
                .append(hostname);

        String ip = null;
        if (HttpDnsHelper.getInstance().isEnabled()) {
            // 通过HTTPDNS获取IP
            if (HttpDnsHelper.getInstance().getService() != null) {
                // A null result, or a null service, leaves ip null and sends the lookup to the
                // system resolver below.
                ip = HttpDnsHelper.getInstance().getService().getIpByHostAsync(hostname);
            }
            stringBuilder.append(" ,HttpDNS解析 Ip:")
                    .append(ip);
        }

        if (ip != null) {
            LogUtils.logRemote("OkHttpDns", stringBuilder.toString());
            // The value is an IP literal, so getAllByName only parses it and does not query DNS.
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
        // 降级为Android系统自带的DNS解析
        try {
            List<InetAddress> lookup = Dns.SYSTEM.lookup(hostname);
            if (lookup.size() == 0) {
                stringBuilder.append("  ,默认dns服务解析失败");
            } else {
                stringBuilder.append("  ,默认dns服务解析成功ip：")
                        .append(lookup.get(0));
            }
            LogUtils.logRemote("OkHttpDns", stringBuilder.toString());
            return lookup;
        } catch (Exception e) {
            stringBuilder.append("  ,默认dns服务解析失败 ,  Exception:")
                    .append(e.getMessage());
            LogUtils.logRemote("OkHttpDns", stringBuilder.toString());
            // The failure is logged and then rethrown unchanged, so OkHttp still sees the
            // resolver's exception.
            throw e;
        }
    }

}
