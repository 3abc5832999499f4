/*
 * Writes a Provider of AppPreferences into ColorLight's package-visible field; nothing is resolved
 * until get() is called on it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of ColorLight.
public final class ColorLightInjector {
    public static void injectSettingsHolder(ColorLight instance, Provider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }
}
