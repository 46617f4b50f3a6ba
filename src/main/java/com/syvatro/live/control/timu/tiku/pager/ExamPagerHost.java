package com.syvatro.live.control.timu.tiku.pager;

import android.text.TextWatcher;

import com.syvatro.live.util.KeyboardWatcher;

/**
 * The pager that hosts the combined question pages (TimuTikuAndImageActivity): whether its data
 * has loaded, and its shared input layout for fill-in-the-blank answers.
 */
public interface ExamPagerHost {
    boolean isDataLoaded();

    void showInputLayout(String content, TextWatcher textWatcher, BlankAnswerInputListener inputListener, KeyboardWatcher.KeyboardHeightListener heightListener);
}
