// Stand-in for Tencent Bugly's com.tencent.bugly.beta.UpgradeInfo (see Beta): the newer version the upgrade
// server offers and where its package lies.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String newFeature;
    public int versionCode;
    public String versionName;
    public String apkUrl;

    UpgradeInfo() {
    }
}
