/*
 * Writes a Provider of AppPreferences into ForeGroundStarter's package-visible field;
 * AppPreferences is resolved only when get() is later called on it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of ForeGroundStarter.
public final class ForeGroundStarterInjector {
    public static void injectSettingsHolder(ForeGroundStarter instance, Provider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }
}
