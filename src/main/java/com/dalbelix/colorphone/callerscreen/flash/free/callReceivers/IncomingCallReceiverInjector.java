package com.dalbelix.colorphone.callerscreen.flash.free.callReceivers;

import di.InstanceProvider;
import prefs.AppPreferences;

// Sets the injected fields of IncomingCallReceiver.
public final class IncomingCallReceiverInjector {
    /**
     * Supplies the provider that IncomingCallReceiver reads in its RINGING and IDLE handling below
     * API 28.
     */
    public static void injectSettingsProvider(IncomingCallReceiver instance, InstanceProvider<AppPreferences> settingsProvider) {
        instance.settingsProvider = settingsProvider;
    }
}
