/*
 * Page that a presenter fills with views and reads its arguments from.
 */
package com.syvatro.live.control.wrongquestion.pool;

import android.os.Bundle;
import android.view.View;

public interface PoolView {
    void showView(View view);
    void showViews(View... views);
    Bundle getArguments2();
}
