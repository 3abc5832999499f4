package com.dalbelix.colorphone.callerscreen.flash.free;

import javax.inject.Provider;
import prefs.AppPreferences;

// Sets the injected fields of CustomImageList.
public final class CustomImageListInjector {
    /**
     * The field named callScreenManager receives a preferences provider.
     */
    public static void injectCallScreenManager(CustomImageList instance, Provider<AppPreferences> callScreenManager) {
        instance.callScreenManager = callScreenManager;
    }
}
