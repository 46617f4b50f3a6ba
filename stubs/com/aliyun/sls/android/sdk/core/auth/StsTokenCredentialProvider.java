// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider (not on Maven Central): a
// temporary access key, its secret and its security token.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider implements CredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    /** Whether all three parts are there, as the service requires. */
    public boolean isComplete() {
        return notEmpty(accessKeyId) && notEmpty(accessKeySecret) && notEmpty(securityToken);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
