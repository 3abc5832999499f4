/*
 * Writes a Provider of AppPreferences into DownloadGifActivity's package-visible field; nothing is
 * resolved until get() is called on it.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of DownloadGifActivity.
public final class DownloadGifActivityInjector {
    public static void injectAppSettings(DownloadGifActivity instance, Provider<AppPreferences> appSettings) {
        instance.appSettings = appSettings;
    }
}
