// Stand-in for Tencent Bugly's com.tencent.bugly.beta.upgrade.UpgradeListener (see Beta): told the outcome of an
// upgrade check, with the newer version or null.
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence);
}
