package com.syvatro.live;

import server.StandInServer;

/**
 * The application Robolectric uses in tests (it picks Test + the manifest's application class):
 * the app itself, with the stand-in server started before the app's start-up sends its first
 * request, so every test and the start command talk to the same stand-in.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        StandInServer.start();
        super.onCreate();
    }
}
