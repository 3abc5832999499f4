package com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.picasso.Picasso;

/**
 * The application: initialises Fresco and Picasso's singleton and holds the app's component.
 */
public class ApplicationLevelInit extends Application {
    private AppComponent appComponent;

    public static ApplicationLevelInit get(Context context) {
        return (ApplicationLevelInit) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        Picasso picasso = new Picasso.Builder(this).build();
        try {
            // Library manifests are not merged, so Picasso's own provider never sets the singleton.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException alreadySet) {
            // A process that creates the application more than once keeps the first singleton.
        }
        appComponent = new AppComponent(this, picasso);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
