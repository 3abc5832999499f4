/*
 * Writes a Provider of AppPreferences into CustomCallingScreen's package-visible field;
 * AppPreferences is resolved only when get() is later called on it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of CustomCallingScreen.
public final class CustomCallingScreenInjector {
    public static void injectSettingsProvider(CustomCallingScreen instance, Provider<AppPreferences> settingsProvider) {
        instance.settingsProvider = settingsProvider;
    }
}
