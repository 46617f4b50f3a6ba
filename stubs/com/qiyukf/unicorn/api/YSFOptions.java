// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.YSFOptions (not on Maven Central): the SDK's settings.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public OnMessageItemClickListener onMessageItemClickListener;
    public UICustomization uiCustomization;
}
