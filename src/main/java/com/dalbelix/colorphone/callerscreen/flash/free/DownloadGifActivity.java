/*
 * Previews one call-screen animation or image full screen under an overlay of call buttons, user
 * info, a footer and a back arrow, and lets the user apply it or hand it to a contact picker.
 * onCreate reads the intent and takes one of three paths: a custom local file shown at once, a
 * recycler item loaded from a folder or resource prefix, or a remote file fetched by Downloader
 * into app storage unless it is already there. Until a remote file is saved, the controls stay
 * hidden and both buttons are disabled; the result listener or the cached path then reveals them
 * with slide animations. applyGif writes the path, name and applied flag to AppPreferences, and
 * onResume reads the name back to mark the button as applied. The drawee animation is stopped in
 * onPause and onDestroy and restarted in onResume.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;

import java.io.File;

import javax.inject.Inject;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import javax.inject.Provider;
import downloader.DownloadCancelListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadPauseListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadResultListener;
import downloader.DownloadStartListener;
import downloader.Downloader;
import permissions.PermissionHelper;
import prefs.AppPreferences;

public class DownloadGifActivity extends AppCompatActivity {
    private final int requestCode = 112;
    /**
     * Parsed from the gif_url extra and used as the source address for the download.
     */
    Uri gifUri;
    File gifFile;
    String gifName;
    /**
     * Folder the item lives in: LetItGo under app files for non-custom items, LetItGoImages for
     * custom ones; onCreate creates whichever is needed.
     */
    File saveDir;
    /**
     * Holds a remote URL for downloads, a file path for custom items, or for recycler items either
     * a folder or a resource prefix that gifName is appended to.
     */
    String gifUrl;
    boolean isCustomGif;
    boolean isFromRecycler;
    int position;
    int downloadId;
    String iconUrl;
    /**
     * Cleared by the download start and progress callbacks, and set again on pause, completion,
     * error, back press and on every path that starts no download.
     */
    boolean downloadPaused = false;
    boolean hasPendingApply = false;

    SimpleDraweeView gifView;
    ImageView fallbackImageView;
    DraweeController frescoController;
    RelativeLayout userDataLayout;
    RelativeLayout setAllButton;
    RelativeLayout customButton;
    ProgressBar downloadProgress;
    TextView downloadText;
    private FirebaseAnalytics analytics;

    @Inject
    Provider<AppPreferences> appSettings;

    LinearLayout footer, callButtons;
    ImageView backArrow, setGuide;

    /**
     * These stay null until loadShowAnimations or loadHideAnimations fills them, so each
     * setAnimation call that uses them is preceded by a load.
     */
    TranslateAnimation moveUserDataAnim, moveSetGuideAnim, moveCallButtonsAnim, moveBackArrowAnim, moveFooterAnim, hideFooterAnim, hideBackArrowAnim;
    android.view.animation.Animation bounceAnim;
    ImageView callAcceptView;

    TextView setAllText;

    DownloadConfig downloadConfig;

    boolean isAppliedState=false;

    /**
     * Last Animatable taken from the drawee controller in a lifecycle callback; it is null when
     * the controller holds no animation.
     */
    android.graphics.drawable.Animatable gifAnimatable;


    /**
     * Both preference files are opened in onCreate under these same names.
     */
    SharedPreferences CallScreening, Notification_Service;

    // Each touch toggles the back arrow and footer; the set guide hides on first touch.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled, so a tap or swipe toggles the overlay once rather than on
        // every move or lift event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (footer!=null && !footer.isShown()) {
                loadShowAnimations();
                backArrow.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                backArrow.setAnimation(moveBackArrowAnim);
                footer.setAnimation(moveFooterAnim);
            } else {
                if (footer!=null && footer.isShown()) {
                    loadHideAnimations();
                    backArrow.setAnimation(hideBackArrowAnim);
                    backArrow.setVisibility(View.GONE);
                    footer.setAnimation(hideFooterAnim);
                    footer.setVisibility(View.GONE);
                }
            }
            if(setGuide!=null &&setGuide.isShown())
            {
                setGuide.setVisibility(View.GONE);
            }
        }
        // The event always continues to normal dispatch, so taps still reach the buttons while
        // they toggle the overlay.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Loads new animation objects from resources on every call; the casts assume each resource is
     * a translate animation and throw ClassCastException otherwise.
     */
    public void loadShowAnimations() {
        moveBackArrowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_back_arrow);
        moveUserDataAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_user_data);
        moveCallButtonsAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_call_buttons);
        moveFooterAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_footer_anim);
        moveSetGuideAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_set_guide);
    }

    /**
     * Loads only the two exit animations that the touch handler needs for the back arrow and
     * footer.
     */
    public void loadHideAnimations() {
        hideBackArrowAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_back_arrow);
        hideFooterAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_footer);
    }

    AlertDialog confirmDialog,progressDialog,previewDialog;
    /**
     * Each back press closes at most one thing: the confirm dialog first, then the preview dialog,
     * and only when neither is showing does the activity finish.
     */
    @Override
    public void onBackPressed() {
        downloadPaused = true;

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        } else if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_downlaod);

        // Injection fills appSettings and must run before any appSettings.get() below, including
        // the guide checks inside showControls.
        ApplicationLevelInit.get(this).getAppComponent().inject(this);





        setAllButton = findViewById(R.id.setAllRel);
        customButton = findViewById(R.id.setCustom);
        userDataLayout = findViewById(R.id.userDataRel);
        // bringToFront raises each overlay view above the full-screen image so it draws on top and
        // takes touches first.
        userDataLayout.bringToFront();

        analytics = FirebaseAnalytics.getInstance(this);

        setAllText = findViewById(R.id.setAllTextView);

        setGuide = findViewById(R.id.setGuide);
        footer = findViewById(R.id.footer);
        footer.bringToFront();
        callButtons = findViewById(R.id.callButtons);
        callButtons.bringToFront();
        setGuide.bringToFront();
        backArrow = findViewById(R.id.backArrow);
        backArrow.bringToFront();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callAcceptView = findViewById(R.id.callAccept);
        // Loaded once here and restarted on the accept icon in every onResume.
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        CallScreening = getSharedPreferences("CallScreening", MODE_PRIVATE);
        Notification_Service = getSharedPreferences("Notification_Service", MODE_PRIVATE);

        setAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                applyGif();
            }
        });


        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before opening the contact picker.
                Bundle bundle=new Bundle();
                bundle.putString("selContact_btn","selContact entered");
                analytics.logEvent("selContactClicked",bundle);

                Intent intent = new Intent(DownloadGifActivity.this, GetAllContacts.class);

                // A resource item passes its whole prefix and gets ".gif" added to its name; a
                // file item passes the save folder and the name as stored, which for a download
                // already ends in .gif (position 3 gives "3.gif").
                if (gifUrl != null && gifUrl.contains("android.resource://")) {
                    intent.putExtra("gifPath", gifUrl);
                    intent.putExtra("gifName", gifName + ".gif");
                } else {
                    intent.putExtra("gifPath", saveDir.getAbsolutePath());
                    intent.putExtra("gifName", gifName);
                }
                startActivity(intent);
            }
        });

        downloadProgress = findViewById(R.id.progressDownload);
        downloadProgress.setVisibility(View.GONE);
        downloadProgress.setScaleY(4f);
        // Tints the bar's progress drawable with the gradient_start color and stretches the bar to
        // four times its height.
        downloadProgress.getProgressDrawable().setColorFilter(this.getResources().getColor(R.color.gradient_start), android.graphics.PorterDuff.Mode.MULTIPLY);

        downloadText = findViewById(R.id.downloadText);
        downloadText.bringToFront();


        // Downloader is configured with logging each time this activity is created, before any
        // download below is requested.
        downloadConfig = DownloadConfig.builder()
                .setLogging(true)
                .build();

        Downloader.init(getApplicationContext(), downloadConfig);

        gifView = findViewById(R.id.gifImage);
        fallbackImageView = findViewById(R.id.gifImageIV);

        // Without extras nothing is loaded, and the views keep the state the layout gives them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isCustomGif = getIntent().getBooleanExtra("custom", false);
            isFromRecycler = getIntent().getBooleanExtra("mainRecyc", false);
            // position defaults to 0, so a missing extra names a downloaded file "0.gif".
            position = getIntent().getIntExtra("position", 0);

            gifUrl = getIntent().getStringExtra("gif_url");
            gifUri = Uri.parse(gifUrl);



            // Non-custom items share the LetItGo folder, so a file downloaded once is found by
            // name on later visits and not fetched again.
            if (!isCustomGif) {
                saveDir = new File(getFilesDir(), "LetItGo");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                if (isFromRecycler) {
                    gifName = getIntent().getStringExtra("gif_Name");
                } else {
                    iconUrl = getIntent().getStringExtra("gif_icon");
                    // Shows the remote icon in the drawee while the full file downloads.
                    gifView.setImageURI(iconUrl);

                    // The file name comes from the list position: position 3 gives "3.gif".
                    gifName = String.valueOf(position + ".gif");
                }
            } else {
                // Custom files are already local, so the controls appear at once with their
                // slide-in animations.
                loadShowAnimations();
                showControls();
                userDataLayout.setAnimation(moveUserDataAnim);
                backArrow.setAnimation(moveBackArrowAnim);
                callButtons.setAnimation(moveCallButtonsAnim);
                footer.setAnimation(moveFooterAnim);

                // The guide animates only on its first display; the flag is set after
                // showControls, which therefore still sees it unset and makes the guide visible.
                if (!appSettings.get().isGuideShown()) {
                    setGuide.setAnimation(moveSetGuideAnim);
                    appSettings.get().setGuideShown(true);
                }

                downloadPaused = true;
                saveDir = new File(getFilesDir(), "LetItGoImages");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                File file= new File(gifUrl);
                // The suffix test is case sensitive for two spellings only: "clip.gif" and
                // "CLIP.GIF" play through Fresco, while "clip.Gif" or "clip.png" go to Glide in
                // the ImageView.
                if (file.getAbsolutePath().endsWith(".gif")||file.getAbsolutePath().endsWith(".GIF")) {
                    gifView.setVisibility(View.VISIBLE);
                    fallbackImageView.setVisibility(View.GONE);
                    frescoController = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.fromFile(file))
                            .setAutoPlayAnimations(true)
                            .build();
                    gifView.setController(frescoController);
                } else {

                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        gifView.setVisibility(View.GONE);
                        fallbackImageView.setVisibility(View.VISIBLE);
                        Glide.with(DownloadGifActivity.this)
                                .load(Uri.fromFile(file))
                                .into(fallbackImageView);
                    } else {
                        Uri fileUri = Uri.fromFile(new File(gifUrl));
                        gifView.setVisibility(View.GONE);
                        fallbackImageView.setVisibility(View.VISIBLE);
                        Glide.with(DownloadGifActivity.this)
                                .load(fileUri)
                                .into(fallbackImageView);
                    }
                }
                // The custom file's own name, extension included, becomes gifName for apply and
                // for the contact picker.
                gifName=file.getName();
            }

            // gifFile joins saveDir and gifName; only the non-custom branches below read it, to
            // test whether the download is already on disk.
            gifFile = new File(saveDir.getAbsolutePath(), gifName);


            if (!isCustomGif) {




                // Items not opened from the recycler are remote, and both buttons stay disabled
                // until the file exists.
                if (!isFromRecycler) {
                    setAllButton.setClickable(false);
                    setAllButton.setBackground(ContextCompat.getDrawable(this, R.drawable.applied_back));
                    customButton.setClickable(false);
                    // A file already saved in LetItGo skips the download and goes to the else
                    // branch.
                    if (!gifFile.exists()) {
                        downloadText.setVisibility(View.VISIBLE);
                        downloadText.bringToFront();

                        downloadId = Downloader.download(gifUri.toString(), saveDir.getAbsolutePath(), gifName)
                                .build()
                                .setStartListener(new DownloadStartListener() {
                                    @Override
                                    public void onStart() {
                                        Log.d("downloadTesting", "startOrResume");
                                        // Hides every overlay so only the progress bar and its
                                        // text show while the transfer runs.
                                        backArrow.setVisibility(View.GONE);
                                        setGuide.setVisibility(View.GONE);
                                        footer.setVisibility(View.GONE);
                                        setAllButton.setClickable(false);

                                        setAllButton.setBackground(ContextCompat.getDrawable(DownloadGifActivity.this, R.drawable.applied_back));
                                        customButton.setClickable(false);
                                        userDataLayout.setVisibility(View.GONE);
                                        callButtons.setVisibility(View.GONE);
                                        downloadText.setVisibility(View.VISIBLE);
                                        downloadProgress.setVisibility(View.VISIBLE);
                                        downloadPaused = false;
                                        downloadProgress.bringToFront();
                                        downloadText.bringToFront();
                                    }
                                }).setPauseListener(new DownloadPauseListener() {
                                    @Override
                                    public void onPause() {
                                        downloadPaused = true;
                                        Log.d("downloadTesting", "onPause");
                                    }
                                }).setCancelListener(new DownloadCancelListener() {
                                }).setProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(DownloadProgress progress) {
                                        // Byte counts are narrowed to int; the bar fills by
                                        // current over total, so 1,200,000 of 4,800,000 bytes
                                        // shows a quarter.
                                        downloadProgress.setMax((int) progress.total);
                                        downloadProgress.setProgress((int) progress.current);
                                        downloadPaused = false;
                                    }
                                }).setResultListener(new DownloadResultListener() {
                                    @Override
                                    public void onComplete() {
                                        // Re-enables both buttons, slides the controls in as the
                                        // cached path does, and plays the file from the same
                                        // folder and name the download wrote to.
                                        Log.d("downloadTesting", "on Download Complete");
                                        setAllButton.setClickable(true);
                                        setAllButton.setBackground(ContextCompat.getDrawable(DownloadGifActivity.this, R.drawable.set_button_back));
                                        customButton.setClickable(true);

                                        loadShowAnimations();
                                        showControls();
                                        userDataLayout.setAnimation(moveUserDataAnim);
                                        backArrow.setAnimation(moveBackArrowAnim);
                                        callButtons.setAnimation(moveCallButtonsAnim);
                                        footer.setAnimation(moveFooterAnim);

                                        if (!appSettings.get().isGuideShown()) {
                                            setGuide.setAnimation(moveSetGuideAnim);
                                            appSettings.get().setGuideShown(true);
                                        }

                                        downloadProgress.setVisibility(View.GONE);
                                        downloadText.setVisibility(View.GONE);
                                        File file = new File(saveDir.getAbsolutePath(), gifName);
                                        frescoController = Fresco.newDraweeControllerBuilder()
                                                .setUri(Uri.fromFile(file))
                                                .setAutoPlayAnimations(true)
                                                .build();
                                        gifView.setController(frescoController);

                                        downloadPaused = true;
                                    }

                                    @Override
                                    public void onError(DownloadError error) {
                                        Log.i("error", "onError: fcd" + error.toString());
                                        // Nothing was saved, so the buttons stay disabled; the
                                        // progress goes and the back arrow returns.
                                        downloadProgress.setVisibility(View.GONE);
                                        downloadText.setVisibility(View.GONE);
                                        backArrow.setVisibility(View.VISIBLE);
                                        downloadPaused = true;
                                        Toast.makeText(DownloadGifActivity.this, "Download failed. Try again later", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        // The file is already saved: the same reveal as onComplete, with no
                        // download.
                        setAllButton.setClickable(true);
                        setAllButton.setBackground(ContextCompat.getDrawable(this, R.drawable.set_button_back));
                        customButton.setClickable(true);

                        loadShowAnimations();
                        showControls();
                        userDataLayout.setAnimation(moveUserDataAnim);
                        backArrow.setAnimation(moveBackArrowAnim);
                        callButtons.setAnimation(moveCallButtonsAnim);
                        footer.setAnimation(moveFooterAnim);

                        if (!appSettings.get().isGuideShown()) {
                            setGuide.setAnimation(moveSetGuideAnim);
                            appSettings.get().setGuideShown(true);
                        }

                        downloadPaused = true;
                        frescoController = Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.fromFile(gifFile))
                                .setAutoPlayAnimations(true)
                                .build();
                        gifView.setController(frescoController);
                    }
                } else {
                    // Recycler items play straight from gifUrl and are enabled at once; any
                    // exception while setting up the view is only printed.
                    setAllButton.setClickable(true);
                    setAllButton.setBackground(ContextCompat.getDrawable(this, R.drawable.set_button_back));
                    customButton.setClickable(true);

                    try {
                        loadShowAnimations();
                        showControls();
                        userDataLayout.setAnimation(moveUserDataAnim);
                        backArrow.setAnimation(moveBackArrowAnim);
                        callButtons.setAnimation(moveCallButtonsAnim);
                        footer.setAnimation(moveFooterAnim);

                        if (!appSettings.get().isGuideShown()) {
                            setGuide.setAnimation(moveSetGuideAnim);
                            appSettings.get().setGuideShown(true);
                        }

                        downloadPaused = true;
                        // A resource prefix gets gifName appended by plain concatenation, so the
                        // prefix must already end with its separator; otherwise gifUrl is treated
                        // as a folder that holds gifName.
                        if (gifUrl != null && gifUrl.contains("android.resource://")) {
                            frescoController = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.parse(gifUrl + gifName))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            gifView.setController(frescoController);
                        } else {
                            File file = new File(gifUrl, gifName);
                            frescoController = Fresco.newDraweeControllerBuilder()
                                    .setUri(Uri.fromFile(file))
                                    .setAutoPlayAnimations(true)
                                    .build();
                            gifView.setController(frescoController);
                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Makes the overlay visible and raises it above the image; the guide appears only while the
     * preference says it has not been shown, so callers flip that flag after calling here.
     */
    private void showControls() {
        backArrow.setVisibility(View.VISIBLE);
        if (!appSettings.get().isGuideShown()) {
            setGuide.setVisibility(View.VISIBLE);
        }
        footer.setVisibility(View.VISIBLE);
        userDataLayout.setVisibility(View.VISIBLE);
        callButtons.setVisibility(View.VISIBLE);

        backArrow.bringToFront();
        footer.bringToFront();
        userDataLayout.bringToFront();
        callButtons.bringToFront();
        setGuide.bringToFront();
    }


    @Override
    protected void onDestroy() {
        // Dismisses any open dialog and stops a running animation before the activity goes away.
        if (downloadProgress!=null && downloadProgress.isShown()) {
            downloadProgress.setVisibility(View.GONE);
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }

        // gifView has no controller when nothing was set on it, as with a custom still image shown
        // through Glide, so the Animatable lookup is skipped.
        if (gifView.getController() != null) {
            gifAnimatable = gifView.getController().getAnimatable();
            if (gifAnimatable != null && gifAnimatable.isRunning()) {
                gifAnimatable.stop();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the animation while the activity is not in front; onResume restarts it.
        if (gifView.getController() != null) {
            gifAnimatable = gifView.getController().getAnimatable();
            if (gifAnimatable != null && gifAnimatable.isRunning()) {
                gifAnimatable.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        // The animation restarts before super.onResume; an Animatable that is null or already
        // running is left alone.
        if (gifView.getController() != null) {
            gifAnimatable = gifView.getController().getAnimatable();
            if (gifAnimatable != null && !gifAnimatable.isRunning()) {
                gifAnimatable.start();
            }
        }


        super.onResume();

        try {
            // Marks the button Applied when the stored name equals this intent's gif_Name extra;
            // any exception here is printed and the button keeps its state.
            if (appSettings.get().getName().equals(getIntent().getStringExtra("gif_Name"))) {
                setAllText.setText("Applied");
                setAllButton.setBackground(getResources().getDrawable(R.drawable.applied_back));
                setAllButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The accept icon bounces again each time the screen returns to the front.
        callAcceptView.startAnimation(bounceAnim);


        // Brings the back arrow and footer back if a touch had hidden them.
        if (footer!=null && !footer.isShown()) {
            loadShowAnimations();
            backArrow.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            backArrow.setAnimation(moveBackArrowAnim);
            footer.setAnimation(moveFooterAnim);
        }
    }

    /**
     * Records the current item as applied and shows a confirmation dialog. The stored path is the
     * resource prefix or the save folder, not the file, and the name is stored separately, so
     * readers must join the two.
     */
    private void applyGif() {

        try {
            if (footer!=null && !footer.isShown()) {
                loadShowAnimations();
                backArrow.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                backArrow.setAnimation(moveBackArrowAnim);
                footer.setAnimation(moveFooterAnim);
            }
            // Same split as the custom button: resource items store their prefix, file items the
            // LetItGo or LetItGoImages folder path.
            if (gifUrl != null && gifUrl.contains("android.resource://")) {
                appSettings.get().setPath(gifUrl);
            } else {
                appSettings.get().setPath(saveDir.getAbsolutePath());
            }

            appSettings.get().setApplied(true);


            appSettings.get().setName(gifName);


            setAllText.setText("Applied");
            setAllButton.setBackground(getResources().getDrawable(R.drawable.applied_back));
            // Only clickability is cleared here, while onResume calls setEnabled(false) when it
            // finds a match.
            setAllButton.setClickable(false);
            if (isCustomGif) {
                Bundle bundle=new Bundle();
                bundle.putString("appliedGfC_btn","appliedGfC entered");
                analytics.logEvent("appliedGfCustom",bundle);
                Log.i("isInCustom", "applyDialogFinal: Inside Custom");
            } else {
                // The analytics event name embeds gifName, with '_' for characters that event names
                // can't hold. An empty name logs nothing.
                if (gifName.length() > 0) {

                    Bundle bundle=new Bundle();
                    bundle.putString("appliedGf_btn","appliedGf entered");
                    // For example, gifName "3.gif" logs the event "appliedGf_3_gif".
                    analytics.logEvent("appliedGf_"+gifName.replaceAll("\\W", "_"),bundle);
                    Log.i("isInCustom", "applyDialogFinal: Inside Not Custom");
                }
            }




            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                View v = layoutInflater.inflate(R.layout.apply_dialog, null);
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DownloadGifActivity.this);
                // The dialog cannot be cancelled, so only its done button closes it.
                dialogBuilder.setCancelable(false);
                if (v != null) {
                    try {
                        dialogBuilder.setView(v);
                        applyDialog = dialogBuilder.create();

                        if (applyDialog.getWindow() != null) {
                            applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        TextView doneApply = v.findViewById(R.id.doneApplyDone);

                        doneApply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the permission check with code 2 returns false the activity
                                // also finishes; the dialog is dismissed in either case.
                                if (!PermissionHelper.hasPermission(DownloadGifActivity.this, 2)) {
                                    finish();
                                }

                                applyDialog.dismiss();
                            }
                        });
                        applyDialog.show();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * A new dialog is built on every applyGif call and kept here so the done button's listener can
     * dismiss it.
     */
    AlertDialog applyDialog;
}
