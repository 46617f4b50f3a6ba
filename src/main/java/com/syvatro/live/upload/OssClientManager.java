/*
 * Holds process-wide OSS clients behind a lazily created singleton. The default client gets
 * credentials from an STS auth server URL, while the URL and STS clients fetch theirs from the
 * storage API. Each configure method rebuilds its client only when none exists or the endpoint
 * differs, so repeated calls with the same endpoint keep the existing client. All three clients
 * share the same connection settings. The public endpoint field holds the default client's
 * endpoint, and upload tasks read it to decide whether OSS settings must be fetched first.
 */
package com.syvatro.live.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.syvatro.live.domain.storage.homework.StsToken;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.xhwx.comm.BaseApplication;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class OssClientManager {

    /**
     * The holder class defers creating the instance until getInstance() first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final OssClientManager INSTANCE = new OssClientManager();
    }

    public static OssClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OSS defaultClient;
    private OSS urlClient;
    private OSS stsClient;
    private StsToken stsToken;
    private String stsEndpoint;
    private String urlEndpoint;
    /**
     * Endpoint of defaultClient. It stays empty until configureEndpoint runs, and upload tasks
     * read it directly.
     */
    public String endpoint;

    public OssClientManager() {
    }

    public OSS getDefaultClient() {
        return defaultClient;
    }

    public OSS getUrlClient(){
        return urlClient;
    }

    public OSS getStsClient(){
        return stsClient;
    }

    public StsToken getStsToken() {
        return stsToken;
    }

    public void configureEndpoint(String endpoint) {
        // If the client exists and the endpoint is the same, it is kept; a different endpoint
        // builds a new defaultClient that replaces the old one.
        if(this.defaultClient != null && TextUtils.equals(this.endpoint,endpoint)){
            return;
        }
        this.endpoint=endpoint;
        // Credentials for the default client come from the auth server at this path under the base
        // URL, not from the storage API calls that the other two clients use.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(
                ApiUrls.getGoatBaseUrl()+
                        "api/v1.1/common/sts/server");
        //初始化OSSClient
        ClientConfiguration conf = new ClientConfiguration();
        //连接网络超时时间15s
        conf.setConnectionTimeout(15 * 1000);
        //socket连接超时时间15s
        conf.setSocketTimeout(15 * 1000);
        //最大并发请求数5个
        conf.setMaxConcurrentRequest(5);
        //失败后最大重试次数2
        conf.setMaxErrorRetry(2);
        defaultClient = new OSSClient(BaseApplication.getApplication(), endpoint,
                credentialProvider, conf);
    }

    /**
     * 通过远程获取的STS凭证配置URL Client
     * @param endpoint OSS endpoint
     */
    public void configureUrlClient(final String endpoint) {
        // urlEndpoint is set whenever urlClient is, so equals is only reached once both exist.
        if (urlClient != null && urlEndpoint.equals(endpoint)) {
            return;
        }
        urlEndpoint = endpoint;
        OSSCredentialProvider credentialProvider =
                new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        // execute() is synchronous and blocks the calling thread until the token
                        // response arrives.
                        Call<StsToken> call = HttpManager.getInstance().getMainService().getStorageApi().getSparkStsTokenCall();
                        try {
                            Response<StsToken> response = call.execute();
                            StsToken token = response.body();
                            // A missing body and an IOException both return null, which leaves the
                            // SDK without a federation token for that attempt.
                            if (token == null) {
                                return null;
                            }
                            return new OSSFederationToken(token.getAccessKeyId(),token.getAccessKeySecret(),token.getSecurityToken(),token.getExpiration());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
        //初始化OSSClient
        ClientConfiguration conf = new ClientConfiguration();
        //连接网络超时时间15s
        conf.setConnectionTimeout(15 * 1000);
        //socket连接超时时间15s
        conf.setSocketTimeout(15 * 1000);
        //最大并发请求数5个
        conf.setMaxConcurrentRequest(5);
        //失败后最大重试次数2
        conf.setMaxErrorRetry(2);
        urlClient = new OSSClient(BaseApplication.getApplication(), endpoint, credentialProvider, conf);
    }

    /**
     * 通过远程STS配置STS Client，并保存获取到的STS凭证
     * @param endpoint OSS endpoint
     */
    public void configureStsClient(final String endpoint) {
        // As with the URL client, stsEndpoint is set together with stsClient.
        if (stsClient != null && stsEndpoint.equals(endpoint)) {
            return;
        }
        stsEndpoint = endpoint;
        OSSCredentialProvider credentialProvider =
                new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        // Unlike the URL client, this uses getSparkStsTokenAsync, but it still
                        // runs the call synchronously with execute().
                        Call<StsToken> call = HttpManager.getInstance().getMainService().getStorageApi().getSparkStsTokenAsync();
                        try {
                            Response<StsToken> response = call.execute();
                            // Side effect: every credential fetch that returns a body overwrites stsToken.
                            // getStsToken() therefore returns the most recently fetched token, or
                            // whatever setStsToken stored before the first fetch.
                            StsToken fetched = response.body();
                            if (fetched == null) {
                                return null;
                            }
                            stsToken = fetched;
                            return new OSSFederationToken(stsToken.getAccessKeyId(),stsToken.getAccessKeySecret(),stsToken.getSecurityToken(),stsToken.getExpiration());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                };
        //初始化OSSClient
        ClientConfiguration conf = new ClientConfiguration();
        //连接网络超时时间15s
        conf.setConnectionTimeout(15 * 1000);
        //socket连接超时时间15s
        conf.setSocketTimeout(15 * 1000);
        //最大并发请求数5个
        conf.setMaxConcurrentRequest(5);
        //失败后最大重试次数2
        conf.setMaxErrorRetry(2);
        stsClient = new OSSClient(BaseApplication.getApplication(), endpoint, credentialProvider, conf);
    }

    public void setStsToken(StsToken stsToken) {
        this.stsToken = stsToken;
    }
}
