// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (not on Maven Central; b.f.a.a.g in
// the first commit). Walle reads the distribution channel that its packaging tool writes into the APK's
// signing block; this build's packaging writes none, so there is no channel to read and the default
// given is the channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
