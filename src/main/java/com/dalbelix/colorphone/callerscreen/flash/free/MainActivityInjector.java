/*
 * Writes a Provider of AppPreferences into MainActivity's package-visible field; nothing is
 * resolved until get() is called on it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of MainActivity.
public final class MainActivityInjector {
    public static void injectSettingsHolder(MainActivity instance, Provider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }
}
