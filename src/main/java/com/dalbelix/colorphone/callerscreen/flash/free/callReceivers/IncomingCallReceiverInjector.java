/*
 * Writes the Provider of AppPreferences that IncomingCallReceiver's listener queries for
 * isColorCallEnabled below API 28.
 */
package com.dalbelix.colorphone.callerscreen.flash.free.callReceivers;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of IncomingCallReceiver.
public final class IncomingCallReceiverInjector {
    public static void injectSettingsProvider(IncomingCallReceiver instance, Provider<AppPreferences> settingsProvider) {
        instance.settingsProvider = settingsProvider;
    }
}
