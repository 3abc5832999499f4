package common;

import android.util.Log;

/** Logging of the decoder library. */
public class Logging {
    public static void logException(Throwable throwable) {
        Log.w("decoder", throwable);
    }
}
