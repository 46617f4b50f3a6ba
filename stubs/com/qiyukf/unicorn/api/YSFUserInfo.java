// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.YSFUserInfo (not on Maven Central): who is asking, and their details
// as a JSON array.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
