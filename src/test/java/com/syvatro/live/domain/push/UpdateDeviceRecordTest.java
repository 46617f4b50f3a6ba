/*
 * Checks that login and logout drive the device record on the server. After
 * AccountManager.userLogin, a record with the fixed device id appears in the devices table; after
 * userLogout it is removed. Both steps are asynchronous, so each one is awaited by polling.
 */
package com.syvatro.live.domain.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.account.StartupTasksTest;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceRecordTest {

    @Test
    public void deviceIsRecordedAtLoginAndDroppedAtLogout() throws Exception {
        final StandInServer server = StandInServer.start();
        // Clears data left by earlier tests, so a device row from another test cannot satisfy the
        // wait.
        server.reset();
        // Points the network layer at the server before the login triggers any request.
        ApiUrls.init(BaseApplication.getApplication());
        // A fixed device id lets the record be found by that value in the devices table.
        UpdateDeviceRecord.deviceId = "device-1";

        // The server's login reply is parsed into a WxUserInfo and handed to userLogin as an app
        // login would.
        AccountManager.userLogin(new Gson().fromJson(server.login("13800000001", "secret1"), WxUserInfo.class));
        StartupTasksTest.waitFor(() -> server.find("devices", "device_id", "device-1") != null);
        JsonObject device = server.find("devices", "device_id", "device-1");
        // The record stores platform as "5".
        assertEquals("5", device.get("platform").getAsString());

        AccountManager.userLogout();
        StartupTasksTest.waitFor(() -> server.find("devices", "device_id", "device-1") == null);
        assertNull(server.find("devices", "device_id", "device-1"));
    }
}
