// Stand-in for the hidden telephony interface, for the compile only: Android 15's copy has no
// endCall, and the calling screen calls it below API 28 only.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
