/*
 * Presenter contract: attach supplies the page and activity, then load fills the page.
 */
package com.syvatro.live.control.wrongquestion.pool;

import android.app.Activity;

public interface PoolPresenter {
    void load();
    void attach(PoolView pageView, Activity activity);
}
