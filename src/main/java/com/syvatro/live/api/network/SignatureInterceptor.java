/*
 * Signs selected GET requests. intercept passes everything through unchanged except GET requests
 * carrying the header Encrypt-Parameters: true, which signRequest rewrites. Signing first gets a
 * server secret from getSecretKey, which caches it in memory and refetches it over a separate
 * OkHttpClient once it is too old. It then digests the sorted query plus secret, nonce and
 * timestamp. The secret itself only feeds the digest and is not added to the URL.
 */
package com.syvatro.live.api.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.domain.common.SecretKey;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DigestUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class SignatureInterceptor implements Interceptor {

    /**
     * Static, so every instance shares one cached secret; an empty value forces a fetch.
     */
    private static String secretKey;
    /**
     * Per-instance fetch time in epoch milliseconds; its initial zero makes the age check pass on
     * first use.
     */
    private long secretKeyTime;

    /**
     * synchronized保证并发场景中不会重复获取secretKey，正在获取时其他线程等待获取完成后直接返回缓存值
     * @return secretKey
     * @throws IOException 请求接口异常
     */
    private synchronized String getSecretKey() throws IOException {
        long currentTime = System.currentTimeMillis();
        //缓存体系：secretKey及time保存在本地内存中，超时后重新获取并保存至内存
        if (TextUtils.isEmpty(secretKey) || (currentTime - secretKeyTime) > 8640000L) {
            //这里直接使用新的OkHttpClient请求
            OkHttpClient okHttpClient = new OkHttpClient();
            // String.replace swaps every occurrence of goat in the base URL, not only the first,
            // before the key path is appended.
            String url = ApiUrls.getGoatBaseUrl().replace("goat", "dorado") + "api/v1.1/api/access/secret/key";
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .build();
            okhttp3.Call call = okHttpClient.newCall(request);
            // Blocking call made while holding this instance's lock, so other threads asking for
            // the key wait for it; an IOException propagates out of intercept and leaves the cache
            // unchanged.
            okhttp3.Response response = call.execute();
            ResponseBody responseBody = response.body();
            String bodyString = responseBody.string();
            Gson gson = new Gson();
            SecretKey sk = gson.fromJson(bodyString, SecretKey.class);
            secretKey = sk.getSecret_key();
            // Set only after a successful parse, and to the time the fetch began, so the age is
            // measured from before the network call.
            secretKeyTime = currentTime;
        }

        return secretKey;
    }

    /**
     * Signs over all query keys plus secret_key, nonce and timestamp, sorted by name and joined as
     * key=value with "&". The query "b=2&a=1" gives "a=1&b=2&nonce=…&secret_key=…&timestamp=…".
     */
    private okhttp3.Request signRequest(okhttp3.Request request) throws IOException {
        String secretKey = getSecretKey();
        okhttp3.Request.Builder newRequestBuilder = request.newBuilder();
        HttpUrl oldUrl = request.url();
        HttpUrl.Builder newUrlBuilder = oldUrl.newBuilder();
        // 取出原请求的所有参数并按照key排序
        Set<String> keySet = oldUrl.queryParameterNames();
        // TreeSet orders names by String.compareTo, so uppercase names sort before lowercase ones,
        // and each fixed key merges with any query key of the same name.
        TreeSet<String> treeSet = new TreeSet<>(keySet);
        //加载固定的key：secretKey、nonce、timestamp
        final String secretKeyTag = "secret_key";
        treeSet.add(secretKeyTag);
        final String nonce = "nonce";
        treeSet.add(nonce);
        final String timestamp = "timestamp";
        treeSet.add(timestamp);

        String nonceUUID = UUID.randomUUID().toString();
        long currentTimestamp = System.currentTimeMillis() / 1000;//秒

        StringBuilder plainTextBuilder = new StringBuilder();
        for (Iterator<String> iterator = treeSet.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            plainTextBuilder.append(next).append("=");
            if (secretKeyTag.equals(next)) {
                plainTextBuilder.append(secretKey);
            } else if (nonce.equals(next)) {
                plainTextBuilder.append(nonceUUID);
            } else if (timestamp.equals(next)) {
                plainTextBuilder.append(currentTimestamp);
            } else {
                // queryParameter returns the first value, so only the first occurrence of a
                // repeated key is signed.
                plainTextBuilder.append(oldUrl.queryParameter(next));
            }
            if (iterator.hasNext()) {
                plainTextBuilder.append("&");
            }
        }

        String plainText = plainTextBuilder.toString();
        final String originalSign = DigestUtil.digest(plainText).toLowerCase();
        // With a digest of abcdef, the first two characters ab move to the end, giving cdefab.
        String headStr = originalSign.substring(0, 2); 
        String tailStr = originalSign.substring(2);
        final String finalSign = tailStr + headStr; // 最终签名，调整顺序

        LogUtils.logRemote("Security_in", " Signature:" + finalSign);
        // addQueryParameter appends, so the original query stays in place ahead of the three new
        // parameters.
        newUrlBuilder.addQueryParameter("signature", finalSign);
        newUrlBuilder.addQueryParameter("nonce", nonceUUID);
        newUrlBuilder.addQueryParameter("timestamp", String.valueOf(currentTimestamp));
        newRequestBuilder.url(newUrlBuilder.build());
        return newRequestBuilder.build();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();

        // POST is excluded even when marked; other methods such as PUT fall through to the last
        // line unchanged.
        if (!"true".equals(request.header("Encrypt-Parameters")) || "POST".equals(request.method())) {
            return chain.proceed(request);
        } else if ("GET".equals(request.method())) {
            return chain.proceed(signRequest(request));
        }

        return chain.proceed(request);
    }
}
