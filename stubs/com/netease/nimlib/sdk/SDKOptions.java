// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.SDKOptions: the settings handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public boolean asyncInitSDK;
    public boolean checkManifestConfig = true;
    public boolean disableAwake;
    public String sdkStorageRootPath;
    public UserInfoProvider userInfoProvider;
}
