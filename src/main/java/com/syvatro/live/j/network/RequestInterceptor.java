/*
 * Fetches a WebView resource with OkHttp, resolving hosts through OkHttpDns, and wraps the reply
 * as a WebResourceResponse. Returning null lets the WebView load the request itself. Only GET
 * requests over http or https are fetched, with the request's headers copied over. One
 * OkHttpClient is built on first use and shared by every call.
 */
package com.syvatro.live.j.network;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a web page's GET requests through OkHttp with the HttpDNS resolver, for WebViews while
 * HttpDNS is enabled. Returns null (the WebView loads it itself) for other requests or on failure.
 */
public class RequestInterceptor {

    private static OkHttpClient client;

    public static WebResourceResponse intercept(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        // Anything other than an http or https GET goes back to the WebView unchanged.
        if (!"GET".equalsIgnoreCase(request.getMethod())
                || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
            Map<String, String> headers = request.getRequestHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            Response response = client().newCall(builder.build()).execute();
            // A failed status or a missing body closes the response to release its connection,
            // then falls back to the WebView.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            MediaType type = response.body().contentType();
            // With no Content-Type the page is served as text/html in UTF-8; for example,
            // "text/css; charset=ISO-8859-1" gives mime text/css and charset ISO-8859-1.
            String mime = type == null ? "text/html" : type.type() + "/" + type.subtype();
            String charset = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
            // The body stream stays open here; the WebView reads it from the returned response.
            return new WebResourceResponse(mime, charset, response.body().byteStream());
        } catch (Exception e) {
            // Any network or parsing error falls back to the WebView's own loading instead of
            // failing the page.
            return null;
        }
    }

    /**
     * synchronized so that concurrent first calls still build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().dns(new OkHttpDns()).build();
        }
        return client;
    }
}
