/*
 * Groups an integer accuracy, an integer progress, a TextView and a ProgressBar as private state.
 */
package com.syvatro.live.domain.timu;

import android.widget.ProgressBar;
import android.widget.TextView;

public class TimuResultRightAccuaryAnim {
    private int mRightAccuary;
    private int mRealProgress;
    private TextView mTextView;
    private ProgressBar mProgressBar;
}
