/*
 * Builds the color light tab. Each of four mode buttons opens ColorLightDisplay with its mode
 * index, and two tab buttons switch to the other tabs.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;

import javax.inject.Provider;
import prefs.AppPreferences;

/**
 * The color light tab: four light modes, each shown full screen by ColorLightDisplay.
 */
public class ColorLight extends AppCompatActivity {
    /** The mode buttons, in the order of ColorLightDisplay's modes 0 to 3. */
    static final int[] MODE_BUTTONS = {R.id.slomoLight, R.id.randomLight, R.id.toggleLight, R.id.flasherLight};

    Provider<AppPreferences> settingsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_light);
        // Injection runs after the layout is set and fills settingsHolder from the app component.
        ApplicationLevelInit.get(this).getAppComponent().inject(this);

        for (int mode = 0; mode < MODE_BUTTONS.length; mode++) {
            // A final copy per iteration lets each listener keep its own index, so tapping the
            // third button sends 2.
            final int colorLightDisplay = mode;
            findViewById(MODE_BUTTONS[mode]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode travels as the int extra "colorLightDisplay", in the range 0 to 3
                    // given by the array's four entries.
                    startActivity(new Intent(ColorLight.this, ColorLightDisplay.class)
                            .putExtra("colorLightDisplay", colorLightDisplay));
                }
            });
        }
        findViewById(R.id.callScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ColorLight.this, MainActivity.class));
                // Finishing this tab removes it from the back stack, so Back from the new tab does
                // not return here.
                finish();
            }
        });
        findViewById(R.id.customImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ColorLight.this, CustomImageList.class));
                finish();
            }
        });
    }
}
