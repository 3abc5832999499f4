/*
 * Shows privacy text, read from the asset file privacy_s.txt, as HTML. A new thread reads the file
 * line by line into policyBuilder, then posts to the main looper. There the text is trimmed,
 * parsed with Html.fromHtml and set on the TextView. The back arrow and the back button both just
 * finish the activity.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PolicyActivity extends AppCompatActivity {
    ScrollView scrollView;

    TextView privacyText;
    ImageView backArrow;

    StringBuilder policyBuilder;

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        privacyText = findViewById(R.id.privacyData);
        backArrow = findViewById(R.id.backArrow);
        policyBuilder = new StringBuilder();


        scrollView = findViewById(R.id.scrollEndPri);
        // Keeps the scrollbar shown at all times instead of fading it out.
        scrollView.setScrollbarFadingEnabled(false);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("privacy_s.txt")));

                    String line;
                    // readLine drops the line breaks and lines are joined with nothing between
                    // them, so the layout comes only from the HTML tags in the file.
                    while ((line = reader.readLine()) != null) {
                        policyBuilder.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    // If opening or reading fails, whatever was appended so far, possibly nothing,
                    // is still posted and shown.
                    e.printStackTrace();
                }

                // Post the result to the main UI thread
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Update UI elements with the result
                        Log.i("lengthL", "run: asdaca"+ policyBuilder.length());
                        String htmlString = policyBuilder.toString().trim();
                        privacyText.setText(Html.fromHtml(htmlString));
                    }
                });
            }
        }).start();

    }
}
