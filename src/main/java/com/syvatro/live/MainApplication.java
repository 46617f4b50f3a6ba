package com.syvatro.live;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.xhwx.comm.BaseApplication;

/**
 * The app's Application: the start-up nothing else does, and the outside SDKs' start, which waits
 * for the user's consent in {@link AgreementDialog}.
 */
public class MainApplication extends BaseApplication {

    public static MainApplication getApplication() {
        return (MainApplication) BaseApplication.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hosts are chosen before anything builds a request.
        ApiUrls.init(this);
        WebUrls.init(this);
    }

    /** Starts the outside SDKs; called once the user has accepted the agreement. */
    public void initAllSdk() {
    }
}
