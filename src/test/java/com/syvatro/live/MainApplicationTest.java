/*
 * Checks that the application Robolectric created from the manifest is the same instance that
 * BaseApplication.getApplication and MainApplication.getApplication return.
 */
package com.syvatro.live;

import static org.junit.Assert.assertSame;


import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void manifestApplicationIsTheBaseApplication() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApplication());
        assertSame(MainApplication.getApplication(), BaseApplication.getApplication());
    }
}
