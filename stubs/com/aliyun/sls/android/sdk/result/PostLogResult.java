// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.result.PostLogResult (not on Maven Central): a post accepted.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
