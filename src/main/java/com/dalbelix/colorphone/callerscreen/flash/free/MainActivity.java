/*
 * Builds the calling screen tab: a two-column grid over five fixed items. Its adapter is recreated
 * on each resume with the name of the currently stored theme. Five items in two columns give three
 * rows, and the last row holds only "view_more".
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.alnemex.GifListAdapter;
import javax.inject.Provider;
import prefs.AppPreferences;

/**
 * Home, the calling screen tab: the bundled themes, the applied one marked, and a last "view more"
 * item that leads to the online gallery.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order here is the display order, and "view_more" goes through the same model as the
     * themes.
     */
    static final String[] BUNDLED_THEMES = {"gifnumber1", "gifnumber2", "gifnumber3", "gifnumber4", "view_more"};

    Provider<AppPreferences> settingsHolder;
    RecyclerView recyclerView;
    ArrayList<GifModel> gifList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ApplicationLevelInit.get(this).getAppComponent().inject(this);

        gifList = new ArrayList<>();
        for (String name : BUNDLED_THEMES) {
            GifModel gifModel = new GifModel();
            // Every item shares the same resource URL prefix for this package's drawables;
            // setGif_Name keeps the name separately.
            gifModel.setGif_url("android.resource://" + getPackageName() + "/drawable/");
            gifModel.setGif_Name(name);
            gifList.add(gifModel);
        }
        recyclerView = findViewById(R.id.recyclerViewDone);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.customImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CustomImageList.class));
                // Finishing here keeps only one tab on the back stack.
                finish();
            }
        });
        findViewById(R.id.colorLight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ColorLight.class));
                finish();
            }
        });
    }

    /** The adapter is built on every resume, so a theme applied meanwhile is marked. */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate, so recyclerView and gifList are ready. The same gifList is
        // reused each time, and the stored name is read fresh from preferences.
        recyclerView.setAdapter(new GifListAdapter(this, gifList, settingsHolder.get().getName(),
                FirebaseAnalytics.getInstance(this)));
    }
}
