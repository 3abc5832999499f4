package com.dalbelix.colorphone.callerscreen.flash.free;

import di.InstanceProvider;
import prefs.AppPreferences;

// Sets the injected fields of MainActivity.
public final class MainActivityInjector {
    /**
     * Assigns the field directly, so it must stay non-private in MainActivity.
     */
    public static void injectSettingsHolder(com.dalbelix.colorphone.callerscreen.flash.free.MainActivity instance, InstanceProvider<AppPreferences> settingsHolder) {
        instance.settingsHolder = settingsHolder;
    }
}
