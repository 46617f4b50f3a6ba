/*
 * Wraps whichever converter comes after it in Retrofit's list: the whole body is buffered, a copy
 * goes to the delegate, and a second copy is kept as text so that a conversion failure can be
 * logged remotely with the server's JSON before the exception is rethrown.
 */
package com.syvatro.live.api.network;

import android.util.Log;

import com.alibaba.fastjson.util.IOUtils;
import com.syvatro.live.util.LogUtils;

import okio.Buffer;
import okio.BufferedSource;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义 Converter实现
 */
public class JsonConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter converter = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                long length = value.contentLength();
                Log.e("kie", "convert: " + length);
                // A Content-Length of 0 yields null without calling the delegate; an unknown
                // length of -1 is still converted.
                if (length == 0) return null;
                BufferedSource source = value.source();
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer clone = source.buffer().clone();
                Buffer clone2 = source.buffer().clone();//用于记录
                ResponseBody responseBody = ResponseBody.create(value.contentType(), length, clone);
                String s = clone2.clone().readString(IOUtils.UTF8);
                try {
                    return converter.convert(responseBody);
                } catch (Exception e) {
                    LogUtils.logRemote("json解析失败", "后台返回json : "+s);
                    throw e;
                } finally {
                    // The original body is closed whether conversion succeeds or fails.
                    value.close();
                    clone2.close();
                }
            }
        };
    }
}
