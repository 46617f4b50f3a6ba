/*
 * Reports log events to a fixed log service by building a query URL for each event. The singleton
 * creates the service for the log base URL once, and sendLog appends the event, the optional
 * student id, a dev flag and any extra arguments to "track?" before sending the request without
 * waiting for a result.
 */
package com.syvatro.live.stat;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.api.service.UrlApiService;
import com.syvatro.live.domain.user.AccountManager;

import java.util.Map;

public class LogTracker {
    /**
     * Created once in the constructor for the log base URL, and reused for every sendLog call.
     */
    private UrlApiService logService;

    /**
     * Runs once, on the first getInstance call, when the holder class is initialized.
     */
    LogTracker() {
        logService = HttpManager.getInstance().getGeneralService().createService("https://logs.analytics.example/logstores/app-service/");

    }

    public static LogTracker getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LogTracker instance = new LogTracker();
    }

    /**
     * Example: args "open", a logged-in student 42, production base URL, and a map {page=home,
     * x=null} give "track?APIVersion=0.6.0&from=android&event=open&student_id=42&page=home".
     * Entries with null values are skipped, extra parameters follow the map's iteration order, and
     * a null argsMap throws.
     */
    public void sendLog(String args, Map<String, String> argsMap) {
        String url = "track?" + "APIVersion=0.6.0&" + "from=android&" + "event=" + args;
        if (AccountManager.getInstance().hasUserLogined()) {
            url = url + "&" + "student_id=" + AccountManager.getInstance().getLoginStudentId();
        }
        // non-production base urls mark the event as a development one
        if (!ApiUrls.getGoatBaseUrl().equals("https://api.school-platform.example/goat/")) {
            url = url + "&" + "dev=1";
        }
        for (Map.Entry<String, String> entry : argsMap.entrySet()) {
            if (entry.getValue() != null) {
                url = url + "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        // HttpManager.subscribe starts the request; sendLog returns nothing and does not wait for
        // a result.
        HttpManager.subscribe(logService.fetchEmptyEntity(url));
    }
}
