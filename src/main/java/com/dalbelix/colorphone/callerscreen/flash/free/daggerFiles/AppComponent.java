/*
 * A hand-written dependency container. The constructor creates one AppPreferences, wraps it and
 * the Context in providers, and sets up a lazily built Retrofit API. Each inject method passes
 * these providers, or Picasso, to the matching screen's Injector class. Every provider except the
 * API one returns the same object it was given.
 */
package com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalbelix.colorphone.callerscreen.flash.free.*;
import com.dalbelix.colorphone.callerscreen.flash.free.callReceivers.IncomingCallReceiver;
import com.dalbelix.colorphone.callerscreen.flash.free.callReceivers.IncomingCallReceiverInjector;
import com.squareup.picasso.Picasso;

import javax.inject.Provider;
import interfaces.ServerApi;
import prefs.AppPreferences;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.Executor;

/**
 * The app's component: one AppPreferences, the application Context, the theme server's API and
 * Picasso, handed to each screen through its *Injector.
 */
public class AppComponent {
    private final Context context;
    private final Picasso picasso;
    private final Provider<AppPreferences> preferences;
    private final Provider<Context> contextProvider;
    private final Provider<ServerApi> serverApi;

    AppComponent(Context context, Picasso picasso) {
        this.context = context;
        this.picasso = picasso;
        // The preferences object is created once here, so every screen receives the same instance
        // through get().
        preferences = provider(new AppPreferences(context));
        contextProvider = provider(context);
        // The API is built on the first get() and then cached. get() is synchronized, so two
        // threads calling it at once still build it only once.
        serverApi = new Provider<ServerApi>() {
            private ServerApi api;

            @Override
            public synchronized ServerApi get() {
                if (api == null) {
                    // The base URL is read from the theme_server_url string resource of the
                    // application Context.
                    api = new Retrofit.Builder()
                            .baseUrl(AppComponent.this.context.getString(R.string.theme_server_url))
                            .addConverterFactory(GsonConverterFactory.create())
                            // Responses reach the screens on the main thread, as Retrofit does on a device.
                            .callbackExecutor(new Executor() {
                                // The Handler is bound to the main looper, so callbacks run on the
                                // main thread whatever thread called execute.
                                private final Handler mainHandler = new Handler(Looper.getMainLooper());

                                @Override
                                public void execute(Runnable command) {
                                    mainHandler.post(command);
                                }
                            })
                            .build()
                            .create(ServerApi.class);
                }
                return api;
            }
        };
    }

    /**
     * Wraps a fixed value; get() never creates anything and returns the same reference each time.
     */
    private static <T> Provider<T> provider(final T value) {
        return new Provider<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

    public void inject(TermsAndConditions instance) {
        TermsAndConditionsInjector.injectPreferencesProvider(instance, preferences);
        // The accepted flag is read once, at injection time, so the field keeps that value even if
        // the stored one changes later.
        TermsAndConditionsInjector.injectAccepted(instance, preferences.get().isTermsAccepted());
    }

    public void inject(MainActivity instance) {
        MainActivityInjector.injectSettingsHolder(instance, preferences);
    }

    public void inject(CallScreenList instance) {
        // Only CallScreenList receives the server API and Picasso.
        CallScreenListInjector.injectApiServiceHolder(instance, serverApi);
        CallScreenListInjector.injectSettingsHolder(instance, preferences);
        CallScreenListInjector.injectPicasso(instance, picasso);
    }

    public void inject(CustomImageList instance) {
        CustomImageListInjector.injectSettingsHolder(instance, preferences);
    }

    public void inject(ColorLight instance) {
        ColorLightInjector.injectSettingsHolder(instance, preferences);
    }

    /** ColorLightDisplay has no injected fields. */
    public void inject(ColorLightDisplay instance) {
    }

    public void inject(DownloadGifActivity instance) {
        DownloadGifActivityInjector.injectAppSettings(instance, preferences);
    }

    public void inject(GetAllContacts instance) {
        GetAllContactsInjector.injectDataProvider(instance, preferences);
        GetAllContactsInjector.injectContextProvider(instance, contextProvider);
    }

    /** SelectedThemes has no injected fields. */
    public void inject(SelectedThemes instance) {
    }

    public void inject(CustomCallingScreen instance) {
        CustomCallingScreenInjector.injectSettingsProvider(instance, preferences);
    }

    public void inject(ForeGroundStarter instance) {
        ForeGroundStarterInjector.injectSettingsHolder(instance, preferences);
    }

    public void inject(IncomingCallReceiver instance) {
        IncomingCallReceiverInjector.injectSettingsProvider(instance, preferences);
    }
}
