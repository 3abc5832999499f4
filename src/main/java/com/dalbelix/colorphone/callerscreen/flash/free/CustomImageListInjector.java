package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of CustomImageList.
public final class CustomImageListInjector {
    /**
     * Assigns the field directly, so it must stay non-private in CustomImageList.
     */
    public static void injectSettingsHolder(CustomImageList instance, Provider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }
}
