/*
 * Maps numeric network error codes to user-facing messages, read once from a string-array
 * resource. The lazy holder builds and loads the single instance on the first getInstance call.
 */
package com.syvatro.live.j.network;

import android.app.Application;
import android.util.SparseArray;

import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.evdeto.wx.R;

public class NetworkErrorTips {

    private static final LazyValue<NetworkErrorTips> holder = new LazyValue<NetworkErrorTips>() {
        @Override
        protected NetworkErrorTips createValue() {
            NetworkErrorTips errorTips = new NetworkErrorTips();
            errorTips.load();
            return errorTips;
        }
    };

    private SparseArray<String> tips;

    public static NetworkErrorTips getInstance() {
        return holder.getValue();
    }

    /**
     * Returns null for a code that has no entry.
     */
    public String getTip(int errorCode) {
        return tips.get(errorCode);
    }

    public void load() {
        tips = new SparseArray<>();
        Application application = BaseApplication.getApplication();
        String[] entries = application.getResources().getStringArray(R.array.network_error_tips);
        // 每项格式为 "错误码#提示文字"
        for (String entry : entries) {
            // The entry "404#Not found" gives code 404 and message "Not found". An entry without
            // '#' fails at index 1, text after a second '#' is dropped, and a repeated code keeps
            // its last message.
            String[] codeAndMsg = entry.split("#");
            int code = Integer.parseInt(codeAndMsg[0]);
            String msg = codeAndMsg[1];
            tips.put(code, msg);
        }
    }
}
