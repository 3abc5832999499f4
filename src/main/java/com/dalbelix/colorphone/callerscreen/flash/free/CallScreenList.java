/*
 * Shows a two-column grid of caller-screen animations fetched from a server, a navigation drawer
 * of settings switches and links, and a switch image that turns the color-call feature on or off.
 * Enabling walks the user through runtime permissions, then the call-screening role on Android 10
 * and up or default-dialer status on Android 9, then the overlay permission, in that order. Each
 * stage can leave the activity and pick up again through onRequestPermissionsResult,
 * onActivityResult or onResume. The on/off state lives in two places that every branch writes
 * together: the "isEnabled" flag in the "CallScreening" preferences and the color-call flag in the
 * injected AppPreferences, mirrored by the switch image. A native ad is cached once loaded and
 * handed to the grid adapter through render, and onDestroy cancels the request, the ad and any
 * pending delayed post.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;
import com.dalbelix.colorphone.callerscreen.flash.free.models.PojoServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.alnemex.GifAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import androidx.core.app.ActivityCompat;
import javax.inject.Provider;
import app.power.ServiceHelper;
import helpers.NativeAdRenderer;
import interfaces.ServerApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import prefs.AppPreferences;

/**
 * Acts as the NativeAdRenderer for the grid. GifAdapter receives this activity when loadServers
 * builds it, and render fills the ad views it is given: the first call loads one NativeAd and
 * later calls reuse that cached ad.
 */
public class CallScreenList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, NativeAdRenderer {
    RecyclerView recyclerView;
    GifAdapter gifAdapter;
    /**
     * Entries shown in the grid. The list starts empty at the end of onCreate, is replaced by
     * buildGifList on each successful server response and is cleared in onDestroy.
     */
    ArrayList<GifModel> gifList;

    Toolbar toolbar;
    TextView customImageView, colorLightView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    NavigationView navigationView;
    View drawerHeader;
    RelativeLayout contactThemeLayout, enableLayout,
            feedbackLayout, privacyLayout, moreAppsLayout,
            rateUsLayout, aboutUsLayout, faqsLayout;
    ImageView callerSwitchImage, privacyIcon, onOffDialerImage;
    SwitchButton ledFlashSwitch, nameAnnounceSwitch;
    /**
     * Main-thread handler created in onCreate. It is used only to delay opening the themes screen,
     * which lets onDestroy remove that pending post.
     */
    Handler handler;
    /**
     * Kept in a field so that onDestroy can pass this same instance to removeCallbacks. If the
     * activity is destroyed within the 300 ms delay, the themes screen is not opened.
     */
    private Runnable openThemesRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(CallScreenList.this, SelectedThemes.class));
        }
    };
    GridLayoutManager gridLayoutManager;
    ProgressBar progressBar;
    /**
     * Starts as an empty list in onCreate and is replaced wholesale by the response body.
     * buildGifList reads it by index.
     */
    List<PojoServer> servers;
    TextView privacyTextView;
    /**
     * Recreated on every showPrivacyDialog call. The background thread appends to it, and the
     * main-thread post reads it only after reading has ended.
     */
    StringBuilder privacyBuilder;
    ScrollView privacyScroll;
    int loadState = 1;
    /**
     * Becomes true once the first native ad arrives, which makes render reuse nativeAd instead of
     * loading another. onDestroy resets it to false.
     */
    public boolean adLoaded = false;
    /**
     * AppCompat dialogs kept as fields so that onBackPressed and onDestroy can dismiss any that
     * are still showing.
     */
    androidx.appcompat.app.AlertDialog privacyDialog, rateUsDialog, permissionDialog,
            rationaleDialog, pendingDialog;
    /**
     * The most recently loaded ad, destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    private FirebaseAnalytics analytics;
    /**
     * "CallScreening" holds the "isEnabled" flag shown by the switch image. "Notification_Service"
     * holds "isOn", which the Android 6 to 8.1 branch of onActivityResult needs before it enables
     * anything.
     */
    SharedPreferences callScreeningPrefs, notificationPrefs;
    private final int overlayRequestCode = 103;
    /**
     * Filled by the dependency-injection call in onCreate. None of these injected members may be
     * used before that call.
     */
    @Inject
    Picasso picasso;
    /**
     * Each use calls get() on the provider rather than keeping its own instance.
     */
    @Inject
    Provider<ServerApi> apiServiceHolder;
    @Inject
    Provider<AppPreferences> settingsHolder;
    /**
     * Kept so that onDestroy can cancel the request if it is still in flight.
     */
    Call<List<PojoServer>> serverCall;
    /**
     * Framework android.app dialogs, unlike the AppCompat ones above. Each is rebuilt every time
     * its show method runs.
     */
    AlertDialog roleDialog, overlayDialog;
    /**
     * Set just before the user is sent to the system overlay settings. onResume checks it on
     * return and finishes enabling if the permission has been granted.
     */
    boolean overlayPermissionPending = false;


    //Builds a dialog asking the user to retry a denied permission
    private androidx.appcompat.app.AlertDialog createPermissionDialog(Context context, String requestType, String requiredRequest) {
        // Builds a retry dialog whose positive button re-requests whatever requestType names.
        // "contact" asks for READ_CONTACTS with code 12 and "call" asks for phone permissions with
        // code 11; both results arrive in onRequestPermissionsResult. Any other key only dismisses
        // the dialog, and a null requestType would throw in the string switch when Re-try is
        // tapped.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Permission Request")
                .setMessage(requiredRequest)
                .setPositiveButton("Re-try", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each case re-checks the permission first, so tapping Re-try after it was
                        // granted elsewhere issues no request.
                        switch (requestType) {
                            case "contact":
                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                                        != PackageManager.PERMISSION_GRANTED) {

                                    ActivityCompat.requestPermissions(CallScreenList.this, new String[]{
                                            Manifest.permission.READ_CONTACTS}, 12);
                                }

                                break;
                            case "call":
                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // On Android 9 and up, ANSWER_PHONE_CALLS is requested
                                    // together with READ_PHONE_STATE. On 6 to 8.1 only
                                    // READ_PHONE_STATE is requested. Below 6 nothing is requested,
                                    // because permissions there are granted at install time.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.ANSWER_PHONE_CALLS}, 11);


                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                        requestPermissions(new String[]{
                                                Manifest.permission.READ_PHONE_STATE}, 11);
                                    }

                                }
                                break;
                        }
                        // The dialog closes whether or not a request was made. The outcome arrives
                        // later through onRequestPermissionsResult.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * True only when the default dialer package reported by TelecomManager equals this app's
     * package. A null default dialer yields false through equals, and Android versions below 6
     * always report false.
     */
    private boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            return getPackageName().equals(telecomManager.getDefaultDialerPackage());
        } else {
            return false;
        }
    }

    //Showing the required call screening dialog
    private void showCallScreeningDialog() {
        // Shows the custom prompt for the call role. On Android 9 exactly, the title reads "Set
        // Dialer" and Allow asks to become the default dialer; on other versions Allow asks for
        // the call-screening role. Both requests use code 232, so onActivityResult finishes
        // enabling the same way for either. The callers in this class reach this method only on
        // Android 9 and up.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_screening, null);
        builder.setView(dialogView);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        TextView txtSub = dialogView.findViewById(R.id.txtSub);
        Button btnAllow = dialogView.findViewById(R.id.btnAllow);
        ImageView btnDeny = dialogView.findViewById(R.id.btnDeny);
        txtTitle.setText((Build.VERSION.SDK_INT==Build.VERSION_CODES.P)?"Set Dialer":"Call Screening Service");
        txtSub.setText("To fetch incoming number for announcing and color calling");
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Allow does not close this prompt; onActivityResult dismisses roleDialog after an
                // OK result whose permission check passes. On Android 9, if the app is already the
                // default dialer, tapping Allow does nothing.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {


                    // Prompt the user to make your app the default dialer
                    if (!isDefaultDialer()) {
                        requestDefaultDialer();
                    }
                } else {
                    // Otherwise request the call screening role (Android 10+)
                    requestCallScreeningRole();
                }
            }
        });
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny only closes the prompt. The switch image and stored flags stay as they
                // were, so the feature remains off.
                if (roleDialog!=null && roleDialog.isShowing()) { roleDialog.dismiss(); }
            }
        });
        try{
            // Replaces the window background with a transparent drawable inset by 20 pixels on
            // each side. Only the inflated layout's own background is then drawn, with a margin to
            // the screen edge.
            roleDialog = builder.create();
            if (roleDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                roleDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // roleDialog now refers to the dialog built above, which is not showing yet, so this falls
        // through to show(). It stays null only if create() threw.
        if (roleDialog!=null && roleDialog.isShowing()){
            roleDialog.dismiss();
        }
        else{
            if (roleDialog!=null){
                roleDialog.show();
            }
        }

    }

    private void showOverlayDialog(){
        // Prompts for the draw-over-other-apps permission, the last stage before enabling. It
        // follows the same build-and-show pattern and transparent inset background as
        // showCallScreeningDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_overlay, null);
        builder.setView(dialogView);
        Button btnAllow = dialogView.findViewById(R.id.btnAllow);
        ImageView btnDeny = dialogView.findViewById(R.id.btnDeny);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before leaving for settings so that it is gone when the
                // user comes back.
                if (overlayDialog!=null && overlayDialog.isShowing()) overlayDialog.dismiss();
                try{
                    // Acts only on Android 9 and up and only when overlays are not yet allowed.
                    // The pending flag is set before startActivity because the settings screen
                    // returns no result here; onResume completes the pending enable instead. If
                    // overlays are already allowed, Allow just closes the prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(CallScreenList.this)) {
                            overlayPermissionPending = true;
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayDialog!=null && overlayDialog.isShowing()){
                    overlayDialog.dismiss();
                }
            }
        });
        try{
            overlayDialog = builder.create();
            if (overlayDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                overlayDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (overlayDialog!=null && overlayDialog.isShowing()){
            overlayDialog.dismiss();
        }
        else{
            if (overlayDialog!=null){
                overlayDialog.show();
            }
        }
    }

    //Loading all servers to fill gif list to be shown as colored callers on incoming call
    private void loadServers() {
        //Show loading : Doing network task
        progressBar.setVisibility(View.VISIBLE);

//Requesting the server list from the api service
        serverCall = apiServiceHolder.get().getServers();

        //Executing the call request to get servers from the server
        serverCall.enqueue(new Callback<List<PojoServer>>() {
            // Retrofit delivers these callbacks on the main thread, so they can touch views
            // directly and cannot run before onCreate has returned. That is why the empty gifList
            // set at the end of onCreate never overwrites a loaded list. Every outcome ends by
            // hiding the progress bar shown at the start of loadServers.
            @Override
            public void onResponse(Call<List<PojoServer>> call, Response<List<PojoServer>> response) {
                //After getting the server response
                if (response.isSuccessful()) {

                    //If response is not null
                    if (response.body() != null) {
//Server list
                        servers = response.body();

                        //Build gif list
                        gifList = buildGifList();

                        //Setting the gif adapter and attaching with recycler view
                        gifAdapter = new GifAdapter(CallScreenList.this, gifList, picasso,
                                CallScreenList.this, analytics);
                        // A new adapter is built for every successful response. getSpanSize in
                        // onCreate reads the gifAdapter field, so span sizes follow whichever
                        // adapter is current. This activity is passed as both the context and the
                        // ad renderer.
                        recyclerView.setAdapter(gifAdapter);

                        //If gif URLS are less than one
                        if (gifList.size() < 1) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Server under maintenance. Try again later. Thanks",
                                    Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    } else {
                        //If response if empty
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Server under maintenance. Try again later. Thanks",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Reached for a non-2xx HTTP status, whose body is not parsed into the server
                    // list.
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Sorry. Server down. Try again later.", Toast.LENGTH_SHORT);
                    toast.show();
                }

                //hide loading : Network call completed
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            // Runs for network or parsing errors, and also when the call is cancelled, as
            // onDestroy does. The grid is left as it was.
            @Override
            public void onFailure(Call<List<PojoServer>> call, Throwable t) {
                Log.i("error", "onFailure: server error" + t.toString());
                Toast.makeText(getApplicationContext(),
                        "Sorry. Server down. Try again later. Thanks", Toast.LENGTH_SHORT)
                        .show();
                //If network call failed due to some reasons
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    //Building the gif list from the server entries
    private ArrayList<GifModel> buildGifList() {

        // Converts each server entry into a GifModel holding its icon and gif paths, keeping the
        // server order.
        ArrayList<GifModel> dataList = new ArrayList<>();

        // An exception part way through, such as a null entry, ends the loop but keeps the entries
        // built so far.
        try {
            for (int i = 0; i < servers.size(); i++) {
                GifModel gm = new GifModel();
                gm.setGif_icon(servers.get(i).getIcon_path());
                gm.setGif_url(servers.get(i).getGif_path());
                Log.i("gifCheck", "error is" + servers.get(i).getGif_path() + " = "
                        + servers.get(i).getId() + " = " + servers.get(i).getIcon_path());

                // The i != 0 test keeps index 0 from matching, since 0 % 8 is 0. With 17 servers,
                // indexes 8 and 16 match, giving 19 entries. Each duplicate is the same GifModel
                // object placed at two adjacent positions, not a copy.
                if (i != 0 && i % 8 == 0) {
                    dataList.add(gm); //every 8th entry is added twice
                }
                dataList.add(gm);
            }
        } catch (Exception e) {
            Log.i("error", "error is" + e.toString());
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Asks the system to make this package the default dialer on Android 6 and up. It uses code
     * 232 so that onActivityResult handles the answer like the role request. Below Android 6
     * nothing happens.
     */
    private void requestDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
            startActivityForResult(intent, 232);
        }
    }


//Requesting call screening role
    private void requestCallScreeningRole() {
        // Runs on Android 10 and up only. When the role is already held, no intent is launched, so
        // onActivityResult is not called and nothing is enabled from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
            if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                startActivityForResult(roleRequestIntent, 232);
            }
        }
    }


    //Loading a native ad into the template view
    private void loadNativeAd(TextView textView, TemplateView templateView) {
        // The ad unit id comes from a string resource; if that resource is missing, the exception
        // is caught and no ad loads. The listener runs once for each loaded ad.
        try {
            AdLoader adLoader = new AdLoader.Builder(this,
                    getResources().getString(R.string.admob_native_id_long))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd loadedAd) {
                            // The ad may arrive after the activity has started finishing. In that
                            // case it is neither shown nor stored.
                            if (!isFinishing()) {
                                textView.setVisibility(View.GONE);
                                templateView.setVisibility(View.VISIBLE);
                                // Setting adLoaded and nativeAd makes later render calls reuse
                                // this ad instead of requesting another. Only the views passed to
                                // the call that started this load are filled here.
                                adLoaded = true;
                                templateView.setNativeAd(loadedAd);
                                nativeAd = loadedAd;
                            }
                        }
                    }).build();
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest1);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //This dialog is used for showing the privacy policy to users [Data from privacy_s.txt]
    private void showPrivacyDialog() {
        // The dialog is created and shown at once while a background thread reads privacy_s.txt
        // from the assets. The text view is filled when reading ends, so the dialog can appear
        // empty for a moment.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.privacy_dialog, null);
        builder.setView(view);
//for showing data in text form
        privacyTextView = view.findViewById(R.id.privacyData);
        // Reset on every call so that reopening the dialog does not append the file a second time.
        privacyBuilder = new StringBuilder();
        privacyScroll = view.findViewById(R.id.scrollEndPri);
//keep the scrollbar visible
        privacyScroll.setScrollbarFadingEnabled(false);
//Handling privacy on separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
//Open the file
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(getAssets().open("privacy_s.txt")));
                    // readLine drops line breaks, so lines are joined directly: lines "a" and "b"
                    // become "ab". Any layout therefore comes from HTML markup in the file, which
                    // Html.fromHtml renders.
                    String data = "";

                    while ((data = reader.readLine()) != null) {
                        privacyBuilder.append(data);
                    }
//close the file after reading
                    reader.close();
                } catch (IOException e) {
                    // On a read error, the text gathered so far is still shown.
                    e.printStackTrace();
                }
                // Views may only be changed on the main thread, so the result is posted to a
                // handler on the main looper.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("lengthL", "run: asdaca" + privacyBuilder.length());
                        privacyTextView.setText(Html.fromHtml(privacyBuilder.toString().trim()));
                    }
                });
            }
        }).start();
        try {
            privacyDialog = builder.create();
            if (privacyDialog.getWindow() != null) {
                privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Button
        TextView privacyBtn = view.findViewById(R.id.privacyButton);

//dismiss upon clicking privacy button
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button dismisses whatever dialog the field holds at click time.
                privacyDialog.dismiss();
            }
        });
//dismiss the dialog if it is already showing, otherwise show it
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else {
            if (privacyDialog != null) {
                privacyDialog.show();
            }
        }
    }

    //Rate Us dialog to give app rating to the application
    private void showRateUsDialog() {
        // Every step is wrapped in a try block, so a missing view or an inflation error only logs
        // and no dialog appears.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View view = inflater.inflate(R.layout.rateus_dialog, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // Not cancelable: back presses and outside taps do not close it, so the user must
                // tap No Thanks or the action button.
                builder.setCancelable(false);
                if (view != null) {
                    try {
                        builder.setView(view);
                        rateUsDialog = builder.create();
                        if (rateUsDialog.getWindow() != null) {
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        ImageView rateTop = view.findViewById(R.id.rateTop);
                        // Brought to the front so that the top image draws above its sibling views
                        // in the layout.
                        rateTop.bringToFront();

                        TextView rateUsAllow = view.findViewById(R.id.rateUsAllow);
                        TextView noThanks = view.findViewById(R.id.noThanks);
                        MaterialRatingBar rateStars = view.findViewById(R.id.rateStars);
//Lottie Files for star rating
                        LottieAnimationView lottieStars = view.findViewById(R.id.lottieStars);
                        // The star animation plays first. When it ends, the animation is hidden
                        // and the real rating bar takes its place.
                        lottieStars.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lottieStars.setVisibility(View.GONE);
                                rateStars.setVisibility(View.VISIBLE);
                            }
                        });
                        noThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rateUsDialog.dismiss();
                            }
                        });
                        //more than 3 stars -> Rate Us, otherwise Feedback
                        rateStars.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                                // The label follows the current rating: 4 stars shows "Rate Us"
                                // and 3 shows "Feedback". Until the rating first changes, the
                                // label keeps whatever text the layout gives it.
                                if (rating > 3.0f) {
                                    rateUsAllow.setText("Rate Us");
                                } else {
                                    rateUsAllow.setText("Feedback");
                                }
                            }
                        });
//redirect on basis of ratings
                        rateUsAllow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The rated flag is stored whichever route the user takes,
                                // including a low rating.
                                if (settingsHolder.get() != null) {
                                    settingsHolder.get().setRated(true);
                                }
                                // The rating is read again at click time, so the route matches the
                                // label. Above 3 opens the store page; otherwise an email compose
                                // screen opens.
                                if (rateStars.getRating() > 3.0f) {
                                    try {
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="
                                                + getPackageName());
                                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(rateIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                                            "feedback@example.com", null));
                                    // Without an email app this too is only logged.
                                    try {
                                        startActivity(feedbackIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The dialog is dismissed after either route, even if starting the
                                // activity failed.
                                rateUsDialog.dismiss();
                            }
                        });
                        rateUsDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once both runtime permissions are granted. Below Android 9 nothing more is needed. On
     * 10 and up the prompt appears when the call-screening role is missing, and on 9 when the app
     * is not the default dialer.
     */
    private void checkCallScreeningEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // For Android 10+ (Q and above)
                RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
                if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                    // Prompt the user to make your app the default call screening app
                    showCallScreeningDialog();
                }
            } else {
                if (!isDefaultDialer()) {
                    showCallScreeningDialog();
                }
            }
        }
    }

    /**
     * callKey serves as both the retry dialog's switch key and the permission name in the message.
     * It must be "call" or "contact" for Re-try to request anything.
     */
    private void showPermissionDialog(String callKey){

        permissionDialog = createPermissionDialog(this, callKey,
                "Please allow " + callKey + " permission so that app can work properly.");
        permissionDialog.show();
    }

    /**
     * Fills the given ad views. Until the first ad arrives, adLoaded is false and each call starts
     * a new load for the views it received. After that, every call puts the same cached NativeAd
     * into the passed template and hides the placeholder text. Nothing happens while the activity
     * is finishing, and any exception is swallowed.
     */
    @Override
    public void render(RelativeLayout loadAd, TemplateView nativeGifAdView,
                  TextView native_text_three) {

        try {
            if (isFinishing()) {
                return;
            }
            if (adLoaded == false) {
                Log.i("onCheckIt", "loadAd: first loaded done ");
                loadNativeAd(native_text_three,nativeGifAdView);
            }
            else if (adLoaded == true) {
                    if (nativeAd != null) {
                        native_text_three.setVisibility(View.GONE);
                        nativeGifAdView.setVisibility(View.VISIBLE);
                        adLoaded = true;
                        nativeGifAdView.setNativeAd(nativeAd);
                        Log.i("onCheckIt", "loadAd: 2nd loaded done ");
                    }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Handles code 232 from both the role request and the default-dialer request, and code 101. A
     * result other than RESULT_OK, for any code, switches the feature off in both stores and shows
     * the off image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    // Enabling after code 232 again requires both runtime permissions. If either
                    // was revoked in the meantime, nothing happens and the role prompt stays open.
                    if (requestCode == 232) {
                        // On Android 10 and up, a granted role still needs the overlay permission.
                        // If it is missing, the overlay prompt opens and enabling waits for
                        // onResume; otherwise the feature turns on here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                                            == PackageManager.PERMISSION_GRANTED) {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && (!Settings.canDrawOverlays(this))){
                                    showOverlayDialog();
                                }
                                else{
                                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                    settingsHolder.get().setColorCallEnabled(true);
                                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                                    Toast.makeText(CallScreenList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                                }
                                // The role prompt stays open after Allow until this point. It is
                                // closed here whether enabling finished or is now waiting on
                                // overlays.
                                if (roleDialog!=null && roleDialog.isShowing()){ roleDialog.dismiss(); }

                            }

                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {

                            // Android 9 follows the same steps after the default-dialer request.
                            if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                                            == PackageManager.PERMISSION_GRANTED) {
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && (!Settings.canDrawOverlays(this))){
                                    showOverlayDialog();
                                }
                                else{
                                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                    settingsHolder.get().setColorCallEnabled(true);
                                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                                    Toast.makeText(CallScreenList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                                }

                                if (roleDialog!=null && roleDialog.isShowing()){ roleDialog.dismiss(); }

                            }

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                            // On Android 6 to 8.1, overlays are not checked. Instead the "isOn"
                            // flag in notificationPrefs must already be true; otherwise an OK
                            // result changes nothing.
                            if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                                            == PackageManager.PERMISSION_GRANTED) {
                                // Defaults to false when the key has never been written.
                                boolean notificationOn = notificationPrefs.getBoolean("isOn", false);

                                if (notificationOn) {
                                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                    settingsHolder.get().setColorCallEnabled(true);
                                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                                    if (roleDialog!=null && roleDialog.isShowing()){ roleDialog.dismiss(); }
                                    Toast.makeText(CallScreenList.this, "Dialer Enabled", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }else if(requestCode ==101){
                        // Code 101 with RESULT_OK records that the notification step was accepted,
                        // which the Android 6 to 8.1 branch above reads.
                        notificationPrefs.edit().putBoolean("isOn",true).apply();
                    }
                } else {
                    //dont enable
                    callScreeningPrefs.edit().putBoolean("isEnabled", false).apply();
                    // This also runs when the user backs out of the role, dialer or code 101
                    // screen. For example, with the feature on, cancelling a code 232 request sets
                    // "isEnabled" to false and shows the off image.
                    settingsHolder.get().setColorCallEnabled(false);
                    Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
                }
    }

    /**
     * The drawer's entries live in header views with their own click listeners, so a menu
     * selection only closes the drawer. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {

        // An open drawer takes the back press first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The rate and pending dialogs are dismissed without consuming the press, so the
            // activity still finishes; only an open privacy dialog stops finish(). For example,
            // with the rate dialog open and the privacy dialog closed, the rate dialog is
            // dismissed and the activity finishes.
            if (rateUsDialog != null && rateUsDialog.isShowing()) {
                rateUsDialog.dismiss();
            }
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            if (privacyDialog != null && privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen_list);
        // Injection must run before anything reads picasso, apiServiceHolder or settingsHolder.
        // loadServers, a few lines below, already calls apiServiceHolder.
        ApplicationLevelInit.get(CallScreenList.this)
                .getAppComponent()
                .inject(this);

        toolbar = findViewById(R.id.toolbar);
        // The title is blanked so that the toolbar shows no text even though it becomes the action
        // bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //Main thread handler
        handler = new Handler();
        //Server list initializing
        servers = new ArrayList<>();

//initialising the firebase analytics helper class
        analytics = FirebaseAnalytics.getInstance(this);
        // Both files are private to the app. Each flag is read from them at the moment it is
        // needed rather than cached in a field.
        callScreeningPrefs = getSharedPreferences("CallScreening", Context.MODE_PRIVATE);
        notificationPrefs = getSharedPreferences("Notification_Service", Context.MODE_PRIVATE);
//Handling recycler view for gifs in dialer
        recyclerView = findViewById(R.id.recyclerViewDone);
        // Item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // Two spans per row.
        gridLayoutManager = new GridLayoutManager(CallScreenList.this,
                2);

//view type 1 takes the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item of view type 1 spans both columns and any other type takes one, so two
                // normal items share a row. Before an adapter exists, every position reports 1.
                // For example, types 0, 0, 1, 0 lay out as two items, then one full-width item,
                // then a single item.
                return gifAdapter != null && gifAdapter.getItemViewType(position) == 1 ?
                        2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Must be looked up before loadServers runs, because loadServers makes it visible
        // immediately.
        progressBar = findViewById(R.id.progressBar);

//loading all server gifs
        loadServers();

        // The toolbar privacy icon opens the in-app dialog, while the drawer's privacy entry opens
        // PolicyActivity instead.
        privacyIcon = findViewById(R.id.privacyIco);
//dialog for privacy will open
        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });

//set buttons for themes
        customImageView = findViewById(R.id.customImage);
        colorLightView = findViewById(R.id.colorLight);
//Handling feature dialer screen -> custom image button
        customImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before leaving. finish() then removes this screen, so
                // pressing back on the custom-image list does not return here.
                Bundle evbundle = new Bundle();
                evbundle.putString("customScreen_btn", "CustomScreen entered");
                analytics.logEvent("customScreenClicked", evbundle);

                startActivity(new Intent(CallScreenList.this, CustomImageList.class));
                // Fade animations replace the default transition for this change of screen.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();

            }
        });

//Handling colour light -> gif button
        colorLightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle evbundle = new Bundle();
                evbundle.putString("colorLight_btn", "ColorLight entered");
                analytics.logEvent("colorLightClicked", evbundle);
                // Same pattern as the custom-image button: log the event, open the screen, fade,
                // finish.
                Intent colorLightIntent = new Intent(CallScreenList.this, ColorLight.class);
                startActivity(colorLightIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState in onPostCreate
        // sets its icon.
        drawerToggle = new ActionBarDrawerToggle(CallScreenList.this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close);

        navigationView = findViewById(R.id.nav_view);
        // Settings rows and switches are looked up in header 0 of the navigation view, not in the
        // activity layout.
        drawerHeader = navigationView.getHeaderView(0);
//Handling navigation item selection
        navigationView.setNavigationItemSelectedListener(CallScreenList.this);
        contactThemeLayout = drawerHeader.findViewById(R.id.contactThemeText);

        // The color-call switch image sits in the main layout rather than in the drawer header.
        callerSwitchImage = findViewById(R.id.callerSwitch);
        ledFlashSwitch = drawerHeader.findViewById(R.id.ledFlashSwitch);
        nameAnnounceSwitch = drawerHeader.findViewById(R.id.nameAnnouneSwitch);
        feedbackLayout = drawerHeader.findViewById(R.id.feedbackText);
        privacyLayout = drawerHeader.findViewById(R.id.privacyText);
        moreAppsLayout = drawerHeader.findViewById(R.id.moreAppsText);
        rateUsLayout = drawerHeader.findViewById(R.id.rateUsText);
        aboutUsLayout = drawerHeader.findViewById(R.id.aboutUsText);
        faqsLayout = drawerHeader.findViewById(R.id.faqsText);
        enableLayout = drawerHeader.findViewById(R.id.enableRel);

        onOffDialerImage = findViewById(R.id.onOffDialer);
//Handling on clicks


//Handling about us on clicked
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Launch activity and closing drawer
                startActivity(new Intent(CallScreenList.this, AboutUsActivity.class));
                // The drawer closes after the new activity starts, and this screen stays in the
                // back stack.
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        faqsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//Launch activity and closing drawer
                startActivity(new Intent(CallScreenList.this, ActivityQuestions.class));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors from building or showing the dialog are caught so that the drawer still
                // closes.
                try {
//Show rate us dialog and close drawer
                    showRateUsDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

//Handling feedback on click
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets email apps only. If none is installed,
                // startActivity throws and the exception is only logged.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "feedback@example.com", null));
                try {
                    startActivity(emailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
//Launch activity and closing drawer
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

//Handling privacy on click
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ActivityNotFoundException is caught here.
                try {
//Launch activity and closing drawer
                    Intent policyIntent = new Intent(CallScreenList.this, PolicyActivity.class);
                    startActivity(policyIntent);

                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        //Handling more apps on click
        moreAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing in whatever app handles the link. Without such an app
                // the exception is logged and the drawer still closes.
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?" +
                            "id=Example+Developer");
                    Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(moreAppsIntent);
//Launch activity and closing drawer
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

//Handling callers switch onCreate
        if (callScreeningPrefs.getBoolean("isEnabled", false)) {
            // The image shows the stored "isEnabled" flag, which defaults to off when it has never
            // been written. AppPreferences is not consulted here.
            Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
        } else {
            Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
        }

//Handling enable switch for dialer [with callers in picture greeting and color callers feature]
        callerSwitchImage.setOnClickListener(new View.OnClickListener() {
            // Each tap toggles the feature. When it is on, every branch turns it off at once. When
            // it is off, the branch for the running Android version checks each requirement in
            // order and stops at the first missing one to ask for it; the user then taps again, or
            // the result handlers carry on from there.
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// Runtime permissions are needed from Android 6 (M) onwards
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Android 10 and up.
                            if (callScreeningPrefs.getBoolean("isEnabled", false)) {
                                callScreeningPrefs.edit().putBoolean("isEnabled", false).apply();
                                settingsHolder.get().setColorCallEnabled(false);
                                Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
                            } else {
                                RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
                                // Phone permissions are requested before contacts, and each
                                // request returns straight away. onRequestPermissionsResult then
                                // asks for the other permission or moves on to the role check. For
                                // example, with neither granted, the first tap requests only code
                                // 11.
                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ANSWER_PHONE_CALLS
                                    }, 11);
                                    return;
                                }


                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{
                                            Manifest.permission.READ_CONTACTS
                                    }, 12);
                                    return;
                                }
                                // The role is checked first, then overlays. Only when both are in
                                // place does the feature turn on from this tap.
                                if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
// Prompt the user to make your app the default call screening app
                                    showCallScreeningDialog();
                                } else if (!Settings.canDrawOverlays(CallScreenList.this)) {
                                    // As after the role request, enabling waits for the overlay
                                    // permission.
                                    showOverlayDialog();
                                } else {
                                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                    settingsHolder.get().setColorCallEnabled(true);
                                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                                }
                            }
                        } else {
                            // Android 9 follows the same order, with default-dialer status in
                            // place of the role.
                            if (callScreeningPrefs.getBoolean("isEnabled", false)) {
                                callScreeningPrefs.edit().putBoolean("isEnabled", false).apply();
                                settingsHolder.get().setColorCallEnabled(false);
                                Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
                            } else {

                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                                    Manifest.permission.ANSWER_PHONE_CALLS},
                                            11);
                                    return;
                                }


                                if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                            12);
                                    return;
                                }
                                if (!isDefaultDialer()) {
                                    //no default dialer
                                    //asking the permission and give user a popup to set default dialer
                                    showCallScreeningDialog();
                                } else if (!Settings.canDrawOverlays(CallScreenList.this)) {
                                    showOverlayDialog();
                                } else {
                                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                    settingsHolder.get().setColorCallEnabled(true);
                                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                                }
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        // On Android 6 to 8.1 only the two runtime permissions are needed; there
                        // is no dialer or overlay check.
                        if (callScreeningPrefs.getBoolean("isEnabled", false)) {
                            callScreeningPrefs.edit().putBoolean("isEnabled", false).apply();
                            settingsHolder.get().setColorCallEnabled(false);
                            Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
                        } else {


                            if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                // On these versions only READ_PHONE_STATE is requested.
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                                return;
                            }
                            if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                                return;
                            }

                                // Enabling happens here as soon as both permission checks pass,
                                // without reading the "isOn" flag.
                                callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                                settingsHolder.get().setColorCallEnabled(true);
                                Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);

                        }
                    }

                } else {
// below Marshmallow permissions are granted at install time
//Handling enable state
                    if (callScreeningPrefs.getBoolean("isEnabled", false)) {
                        // Below Android 6 the tap simply flips the stored state.
                        callScreeningPrefs.edit().putBoolean("isEnabled", false).apply();
                        settingsHolder.get().setColorCallEnabled(false);
                        Glide.with(CallScreenList.this).load(R.drawable.color_off).into(callerSwitchImage);
                    } else {
                        callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                        settingsHolder.get().setColorCallEnabled(true);
                        Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                    }
                }
            }
        });

//Handling switch for flash led and name announcement
//Handling color flash on incoming call
        ledFlashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning LED flash on is refused while color call is off: the preference is set
                // to false and the switch is forced back off. Turning it off always succeeds.
                if (isChecked) {
//Handling background according to the on/off of switch
                    if (settingsHolder.get().isColorCallEnabled()) {
                        settingsHolder.get().setLedFlashEnabled(true);
                        ledFlashSwitch.setCheckedImmediately(true);
                        // The background tracks the state, "#ED1C24" for on and "#E8E8E8" for off,
                        // matching what onResume applies.
                        ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#ED1C24")));
                    } else {
                        Toast.makeText(getApplicationContext(), "Enable color call first.", Toast.LENGTH_SHORT).show();
                        settingsHolder.get().setLedFlashEnabled(false);
                        ledFlashSwitch.setCheckedImmediately(false);
                        ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                    }

                } else {
                    settingsHolder.get().setLedFlashEnabled(false);
                    ledFlashSwitch.setCheckedImmediately(false);
                    ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                }
                // The thumb color is reset after every change.
                ledFlashSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        });

//Handling name announcement on call
        if (settingsHolder.get().isNameAnnounceEnabled()) {
            // The initial state is applied before the listener is attached below, so this setup
            // does not run the listener or write the preference back.
            nameAnnounceSwitch.setCheckedImmediately(true);
            nameAnnounceSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#06BC31")));
        } else {
            nameAnnounceSwitch.setCheckedImmediately(false);
            nameAnnounceSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
        }
        nameAnnounceSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        // Same rule as LED flash: name announcement can be switched on only while color call is
        // enabled.
        nameAnnounceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
//Handling background according to the on/off of switch
                    if (settingsHolder.get().isColorCallEnabled()) {
//if color dialer enabled -> allow user to enable name announcement
                        settingsHolder.get().setNameAnnounceEnabled(true);
                        nameAnnounceSwitch.setCheckedImmediately(true);
                        nameAnnounceSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#06BC31")));
                    } else {
//not enabling color dialer -> then we are not allowing user to access this feature
//message
                        Toast.makeText(getApplicationContext(), "Enable color call first.", Toast.LENGTH_SHORT).show();
                        settingsHolder.get().setNameAnnounceEnabled(false);
                        nameAnnounceSwitch.setCheckedImmediately(false);
                        nameAnnounceSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                    }
                } else {
                    settingsHolder.get().setNameAnnounceEnabled(false);
                    nameAnnounceSwitch.setCheckedImmediately(false);
                    nameAnnounceSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                }
                nameAnnounceSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            }
        });

//Handling theme section in drawer
        contactThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close the drawer, then open the selected themes activity after a short delay
                drawerLayout.closeDrawer(GravityCompat.START);
                // The 300 ms delay gives the drawer time to close before the themes screen opens.
                // onDestroy removes the post if it is still pending.
                handler.postDelayed(openThemesRunnable, 300);
            }
        });

        // Runs before any server response can arrive, because the Retrofit callback is delivered
        // on this main thread after onCreate returns.
        gifList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        // One try block covers all the cleanup so that super.onDestroy below always runs. A throw,
        // however, skips the steps after it.
        try {
            adLoaded = false;
            if (gifAdapter != null) {
                // The adapter's releaseAd runs before nativeAd is destroyed a few lines below.
                gifAdapter.releaseAd();
            }
            loadState = 0;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (rateUsDialog != null && rateUsDialog.isShowing()) {
                rateUsDialog.dismiss();
            }
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            if (privacyDialog != null && privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
            if (gifList!=null && gifList.size() > 0) {
                gifList.clear();
            }
            if (handler != null) {
                handler.removeCallbacks(openThemesRunnable);
            }
            if(serverCall!=null){
                // Cancelling makes Retrofit call onFailure instead of onResponse, so the grid is
                // not rebuilt on a destroyed activity.
                serverCall.cancel();
            }
            if(progressBar!=null && progressBar.isShown()){
                progressBar.setVisibility(View.GONE);
            }
            if(overlayDialog!=null && overlayDialog.isShowing()){ overlayDialog.dismiss(); }
            if(roleDialog!=null && roleDialog.isShowing()){ roleDialog.dismiss(); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the instance state has been restored, so the toggle icon matches the restored
        // drawer state.
        drawerToggle.syncState();
    }

//multiple permissions need to be granted to enable color dialler
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 11 and 12 chain into each other: once one is granted, the other is requested if it
        // is missing, and once both are held checkCallScreeningEnabled continues with the role or
        // dialer step. For example, on Android 10 with nothing granted: tap, code 11 granted, code
        // 12 requested and granted, then the role prompt appears.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // An empty result array, as when the request is interrupted, is ignored.
            if (grantResults.length > 0) {
                // Only the first entry, READ_PHONE_STATE, is checked; the ANSWER_PHONE_CALLS
                // result does not change the path.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                        }
                    } else if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        checkCallScreeningEnabled();
                    }
                } else {
                    // If the system would show a rationale, the in-app Re-try dialog appears.
                    // Otherwise, such as after the user chose not to be asked again, the dialog
                    // that ServiceHelper builds for the "call" key is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog("call");
                    } else {
                        rationaleDialog = ServiceHelper.createDeniedPermissionDialog(this,
                                "call");

                        rationaleDialog.show();
                    }
                }
            }
        }

        // Mirror of code 11 for READ_CONTACTS. It requests the phone permissions with the same
        // version split used elsewhere.
        if (requestCode == 12) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ANSWER_PHONE_CALLS}, 11);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                            }
                        }
                    } else if (ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(CallScreenList.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        checkCallScreeningEnabled();
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        showPermissionDialog("contact");
                    } else {
                        rationaleDialog = ServiceHelper.createDeniedPermissionDialog(this,
                                "contact");
                        rationaleDialog.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes an enable that was waiting on the overlay permission. If the user came back
        // without granting it, the flag stays set, so a later resume can still finish enabling.
        if(overlayPermissionPending) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (Settings.canDrawOverlays(this)) {
                    overlayPermissionPending = false;
                    callScreeningPrefs.edit().putBoolean("isEnabled", true).apply();
                    settingsHolder.get().setColorCallEnabled(true);
                    Glide.with(CallScreenList.this).load(R.drawable.color_on).into(callerSwitchImage);
                }
            }
        }
        // The LED switch is refreshed from preferences on every resume, so changes made on other
        // screens show up here.
        if(settingsHolder.get().isLedFlashEnabled()){
            ledFlashSwitch.setCheckedImmediately(true);
            ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#ED1C24")));

        }else{
            ledFlashSwitch.setCheckedImmediately(false);
            ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
        }
        ledFlashSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
    }
}
