package com.dalbelix.colorphone.callerscreen.flash.free;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class DisplayUserData extends AppCompatActivity {

    SimpleDraweeView gifImage;
    ImageView gifImageView;
    Animatable  animatable;
    DraweeController imageController;

    GestureDetector gestureDetector;

    String gifPath, gifName;

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev) {
        // Seeing the event before child views means a double tap is detected even over views that
        // consume touches. The event is still passed on unchanged.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_user_data);

        gifImage = findViewById(R.id.gifImage);
        gifImageView = findViewById(R.id.gifImageIV);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            finish();
                            return super.onDoubleTap(e);
                        }
                    });

        // Without extras, nothing is loaded and both views keep their layout state.
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {

                gifPath = getIntent().getStringExtra("gifPath");
                gifName = getIntent().getStringExtra("gifName");

                // A null or empty path skips loading entirely.
                if (gifPath != null && gifPath.length() > 0){

                    if (gifPath.contains("android.resource://")) {

                        imageController = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse(gifPath + gifName.replace(".gif", "")))
                                .setAutoPlayAnimations(true)
                                .build();

                        gifImage.setController(imageController);
                        gifImageView.setVisibility(View.GONE);
                        gifImage.setVisibility(View.VISIBLE);


                    } else {

                        // Path and name are joined with "/". A null gifName becomes the literal
                        // text "null" in the file name, so the existence check below fails.
                        String fname = gifPath+"/"+gifName;
                        File file = new File(fname);
                        // Returns before touching either view, so a missing file leaves only the
                        // toast.
                        if (!file.exists()) {

                            Toast.makeText(getApplicationContext(), "Sorry. There is some error in this file or file is deleted!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (file.getAbsolutePath().endsWith(".gif") || file.getAbsolutePath().endsWith(".GIF")) {
                            imageController = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.fromFile(file))
                                    .setAutoPlayAnimations(true)
                                    .build();

                            gifImage.setController(imageController);
                            gifImageView.setVisibility(View.GONE);
                            gifImage.setVisibility(View.VISIBLE);
                        } else {

                            gifImageView.setImageURI(Uri.fromFile(file));
                            gifImageView.setVisibility(View.VISIBLE);
                            gifImage.setVisibility(View.GONE);

                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Stops a still-running animation from the drawee controller before the activity is
        // destroyed. The plain ImageView needs no cleanup.
        if (gifImage.getController() != null) {
            animatable = gifImage.getController().getAnimatable();
            if (animatable != null) {
                if (animatable.isRunning())
                    animatable.stop();
            }
        }
        super.onDestroy();
    }
}
