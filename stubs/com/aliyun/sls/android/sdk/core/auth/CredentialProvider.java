// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.core.auth.CredentialProvider (not on Maven Central).
package com.aliyun.sls.android.sdk.core.auth;

public interface CredentialProvider {
}
