/*
 * Loads the calendar web page, whose URL is the login base address followed by the calendar path
 * and the current account's login token as a query parameter.
 */
package com.syvatro.live.control.curriculum.mine;

import com.syvatro.live.common.activity.BaseWebViewActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.WebUrls;

public class CalendarActivity extends BaseWebViewActivity {

    @Override
    protected String getLoadUrl() {
        return WebUrls.getLoginUrl()+"h5/calendar?token="+ AccountManager.getInstance().getLoginToken();
    }
}
