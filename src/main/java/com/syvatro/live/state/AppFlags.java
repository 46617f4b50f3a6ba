package com.syvatro.live.state;

public class AppFlags {
    public static String imei = "";

    /**
     * Volatile flags are visible across threads; autoAdvance and workWallState are plain fields.
     */
    public static volatile boolean connected;
    public static volatile boolean paused;
    public static boolean autoAdvance;
    public static volatile boolean finished;
    public static int workWallState;
}
