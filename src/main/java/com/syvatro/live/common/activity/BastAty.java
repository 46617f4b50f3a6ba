/*
 * A title-bar activity that only sets the phone edit layout as its content after the base
 * onCreate, and reports a null page name.
 */
package com.syvatro.live.common.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;

public class BastAty extends BaseTitleBarActivity {
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_phone_edit);
    }

}
