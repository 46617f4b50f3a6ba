/*
 * Checks that ApiUrls and WebUrls take their hosts from the system property
 * ApiUrls.SERVER_PROPERTY when it is set, and keep their built-in hosts otherwise. The property's
 * value is captured when the test instance is made and put back after each test, so no test leaks
 * it to later ones.
 */
package com.syvatro.live.j.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    /**
     * Read at construction, before the test body can change the property.
     */
    private final String saved = System.getProperty(ApiUrls.SERVER_PROPERTY);

    @After
    public void restore() {
        // A property that was absent at the start is cleared, not set to an empty value.
        if (saved == null) {
            System.clearProperty(ApiUrls.SERVER_PROPERTY);
        } else {
            System.setProperty(ApiUrls.SERVER_PROPERTY, saved);
        }
    }

    @Test
    public void serverSettingPointsHostsAtStandIn() {
        // This test sets no property itself, yet after init the hosts must equal the server's URL.
        StandInServer server = StandInServer.start();
        // init reads the setting, so it has to run after the server has started.
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());

        // Every base URL keeps its own path under the one server: goat/, resources/tiku/dist/ and
        // m/.
        assertEquals(server.url() + "goat/", ApiUrls.getGoatBaseUrl());
        assertEquals(server.url(), ApiUrls.getApiBaseUrl());
        assertEquals(server.url() + "resources/tiku/dist/", ApiUrls.getTikuBaseUrl());
        assertEquals(server.url() + "m/", WebUrls.getBaseUrl());
    }

    @Test
    public void withoutSettingGivenHostsStay() {
        // Cleared before init, so the built-in hosts are the ones used.
        System.clearProperty(ApiUrls.SERVER_PROPERTY);
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());

        assertEquals("https://api.eduapp.example/goat/", ApiUrls.getGoatBaseUrl());
        assertEquals("https://api.eduapp.example/", ApiUrls.getApiBaseUrl());
        assertEquals("https://m.eduapp.example/", WebUrls.getMainUrl());
    }
}
