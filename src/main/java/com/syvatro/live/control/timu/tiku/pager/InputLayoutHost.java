/*
 * Interface a host implements to show an input layout with text and listeners, and to report
 * whether data is loaded.
 */
package com.syvatro.live.control.timu.tiku.pager;

import android.text.TextWatcher;

import com.syvatro.live.util.KeyboardWatcher;

public interface InputLayoutHost {
    void showInputLayout(String text, TextWatcher watcher, TextCallback callback, KeyboardWatcher.KeyboardHeightListener heightListener);
    boolean isDataLoaded();
}
