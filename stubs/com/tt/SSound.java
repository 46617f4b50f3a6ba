// Stand-in for the SingSound speech-scoring SDK com.tt.SSound (not on Maven Central; native): the engine's native log.
package com.tt;

import android.util.Log;

public class SSound {
    public static void ssound_log(long engine, String message) {
        Log.i("SSound", "[" + engine + "] " + message);
    }
}
