package com.dalbelix.colorphone.callerscreen.flash.free.callServices;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.CallScreeningService;

/**
 * Learns the number of each incoming call for IncomingCallReceiver and lets every call through.
 */
public class MyCallScreeningService_dalbelix extends CallScreeningService {
    public static String incomingNumber;

    @Override
    public void onScreenCall(Call.Details callDetails) {
        Uri handle = callDetails.getHandle();
        incomingNumber = handle != null ? handle.getSchemeSpecificPart() : null;
        respondToCall(callDetails, new CallResponse.Builder().build());
    }
}
