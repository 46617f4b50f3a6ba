// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.OnMessageItemClickListener (not on Maven Central).
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
    void onURLClicked(Context context, String url);
}
