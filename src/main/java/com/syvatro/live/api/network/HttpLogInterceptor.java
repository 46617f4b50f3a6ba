/*
 * Times each OkHttp call and records only failures: a call whose proceed throws, and a response
 * whose status is anything but 200. For either it fills an HttpLogBean with method and URL,
 * elapsed milliseconds, a code, a plain-text request body and three 0/1 app-state flags, writes it
 * to the Android log and queues it on LogUploader. Response bodies are read from a clone of the
 * buffered body, so the response reaches the caller unchanged, and a thrown exception is rethrown
 * after logging.
 */
package com.syvatro.live.api.network;

import android.util.Log;

import com.syvatro.live.domain.common.HttpLogBean;
import com.syvatro.live.state.AppFlags;
import com.syvatro.live.util.LogUploader;

import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpLogInterceptor implements Interceptor {

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Bodies with any encoding other than identity, such as gzip, are skipped, since their bytes
     * are not readable text.
     */
    private static boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Order matters: ConnectException is a subclass of SocketException, so testing SocketException
     * first would turn a refused connection into -1002 instead of -1000. Anything unmatched gets
     * -999999.
     */
    private static int errorCodeOf(Exception e) {
        if (e instanceof ConnectException) {
            return -1000;
        } else if (e instanceof SocketTimeoutException) {
            return -1001;
        } else if (e instanceof SocketException) {
            return -1002;
        } else if (e instanceof UnknownHostException) {
            return -1003;
        } else if (e instanceof UnknownServiceException) {
            return -1004;
        } else if (e instanceof SSLException) {
            return -1005;
        }
        return -999999;
    }

    /*
    Returns true if the body appears to be plain text.
      */
    private static boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most 64 bytes and 16 code points; a control character other than
            // whitespace marks the body as binary. A multi-byte character cut at the 64-byte edge
            // throws EOFException and also yields false.
            buffer.copyTo(prefix, 0, (buffer.size() < 64) ? buffer.size() : 64);
            for (int i = 0; i < 16; ++i) {
                if (prefix.exhausted()) break;
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // Truncated
        }
        return false;
    }

    private Response logAndProceed(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        long startNs = System.nanoTime();
        Response response;
        try {
            // startNs is taken just before proceed, so the time covers only the rest of the chain
            // and the network.
            response = chain.proceed(request);
        } catch (Exception e) {
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
            HttpLogBean httpLogBean = new HttpLogBean();
            httpLogBean.setUri(request.method() + " " + request.url());
            httpLogBean.setCostms(tookMs);
            httpLogBean.setType("network");
            httpLogBean.setMsg(e.getClass().getName() + ":" + e.getMessage());
            httpLogBean.setCode(errorCodeOf(e));
            // The request body is written into a fresh buffer, leaving the RequestBody itself
            // untouched; if the media type names no charset, UTF-8 is used.
            if (hasRequestBody && !hasContentEncoding(request.headers())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = UTF8_CHARSET;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8_CHARSET);
                }
                if (charset == null) {
                    charset = UTF8_CHARSET;
                }
                if (isPlainText(buffer)) {
                    httpLogBean.setReqBody(buffer.readString(charset));
                }
            }
            // Each flag is written as 1 or 0, for example "E:1.D:0.H:0" when only
            // AppFlags.connected is true.
            httpLogBean.addExtra("extra", "E:" + (AppFlags.connected ? 1 : 0) + ".D:" + (AppFlags.paused ? 1 : 0) + ".H:" + (AppFlags.finished ? 1 : 0));
            Log.e("HttpLog", httpLogBean.toString());
            // 上传日志
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("jcontent", httpLogBean.toString());
            requestMap.put("tag", "HttpLog");
            LogUploader.getInstance().addLog(requestMap);
            // Rethrown after logging so the caller still sees the original failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // Any status other than 200 is logged, including other 2xx codes such as 204.
        if (response.code() != 200) {
            HttpLogBean httpLogBean = new HttpLogBean();
            if (HttpHeaders.hasBody(response) && !hasContentEncoding(response.headers())) {
                BufferedSource source = responseBody.source();
                // Pulls the whole body into the source's buffer; reading from buffer.clone() below
                // leaves those bytes in place for the converter that consumes the body later.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8_CHARSET;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8_CHARSET);
                }
                if (charset == null) {
                    charset = UTF8_CHARSET;
                }
                // A zero Content-Length skips the body, while an unknown length of -1 still reads
                // it.
                if (isPlainText(buffer) && contentLength != 0) {
                    String responseJson = buffer.clone().readString(charset);
                    httpLogBean.setMsg(responseJson);
                    try {
                        // A JSON body's "errorCode", or failing that "err", is stored as errcode
                        // next to the HTTP code; non-JSON bodies keep only msg.
                        JSONObject jsonObject = new JSONObject(responseJson);
                        if(jsonObject.has("errorCode")){
                            httpLogBean.setErrcode(jsonObject.getInt("errorCode"));
                        }else if(jsonObject.has("err")){
                            httpLogBean.setErrcode(jsonObject.getInt("err"));
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
            httpLogBean.setCode(response.code());
            httpLogBean.setUri(request.method() + " " + request.url());
            httpLogBean.setCostms(tookMs);
            httpLogBean.setType("network");
            if (hasRequestBody && !hasContentEncoding(request.headers())) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = UTF8_CHARSET;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8_CHARSET);
                }
                if (charset == null) {
                    charset = UTF8_CHARSET;
                }
                if (isPlainText(buffer)) {
                    httpLogBean.setReqBody(buffer.readString(charset));
                }
            }
            httpLogBean.addExtra("extra", "E:" + (AppFlags.connected ? 1 : 0) + ".D:" + (AppFlags.paused ? 1 : 0) + ".H:" + (AppFlags.finished ? 1 : 0));
            Log.e("HttpLog", httpLogBean.toString());
            // 上传日志
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("jcontent", httpLogBean.toString());
            requestMap.put("tag", "HttpLog");
            LogUploader.getInstance().addLog(requestMap);
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logAndProceed(chain);
    }
}
