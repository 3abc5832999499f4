/*
 * Shows the installed version name on the about screen and closes when the back arrow is tapped.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's name and version. */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The version comes from the package manager's entry for this app. If that entry cannot be
        // found, the stack trace is printed and the text keeps its layout default.
        try {
            ((TextView) findViewById(R.id.versionText)).setText("Version "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
