/*
 * Shows the user's own images, kept in a private app directory, as a two-column grid, and lets the
 * user add, select and delete them. Picked images are copied file-for-file on SDK 28 and below; on
 * later SDKs they are decoded, turned upright from their EXIF rotation and saved again as JPEG.
 * The static fields imageDir, gifList, selectedGifs, selectionMode and SavedImage are shared
 * between the activity, its static AsyncTasks and the inner adapter, so onCreate must set them
 * before any task runs. The color-call toggle steps through runtime permissions, then the
 * call-screening role or the default-dialer request, then the overlay permission, and finishes in
 * the result callbacks or in onResume. The drawer holds switches and links, a native ad loads once
 * the grid has items, and the back key first closes dialogs or selection mode before it offers an
 * exit dialog with promoted apps loaded from Firestore.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalbelix.colorphone.callerscreen.flash.free.daggerFiles.ApplicationLevelInit;
import com.dalbelix.colorphone.callerscreen.flash.free.models.FileMetaData_Dalbelix;
import com.dalbelix.colorphone.callerscreen.flash.free.models.GifModel;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import androidx.core.app.ActivityCompat;
import com.facebook.drawee.interfaces.DraweeController;
import com.bumptech.glide.load.DecodeFormat;
import javax.inject.Provider;
import prefs.AppPreferences;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.bumptech.glide.request.transition.Transition;
import util.ExifHelper;
import util.ImageRotator;
import app.power.ServiceHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CustomImageList extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Created in onCreate under the app's internal files directory. The static helpers and tasks
     * build every saved or deleted path from it, so none of them may run before onCreate has set
     * it.
     */
    static File imageDir;
    /**
     * The same list instance is handed to each GifListAdapter in onResume, so entries that the
     * tasks or the pick callback add or remove show up after notifyDataSetChanged without
     * rebuilding the adapter.
     */
    static ArrayList<GifModel> gifList;
    /**
     * Turned on by a long press on a grid item and off by the back key or by deleting the last
     * item; while it is true each row shows its selection mark, and taps toggle selection instead
     * of opening the image.
     */
    static boolean selectionMode;
    static boolean allSelected;
    /**
     * Holds name-only copies of the selected models, one per selected item. Deletion and
     * deselection match entries by file name alone, so the copies need no URL.
     */
    static ArrayList<GifModel> selectedGifs;
    /**
     * File name the next SaveImageTask writes under imageDir. It is set from the picked image's
     * display name just before saveBitmap runs.
     */
    static String SavedImage;
    /**
     * Rotation in degrees read from the picked image's EXIF data. Only 90, 180 and 270 lead to a
     * rotated copy; any other value keeps the bitmap as decoded.
     */
    public static float imageRotation;

    androidx.appcompat.app.AlertDialog autoStartDialog;
    androidx.appcompat.app.AlertDialog signUpDialog;
    androidx.appcompat.app.AlertDialog exitDialog;
    androidx.appcompat.app.AlertDialog guideDialog;
    androidx.appcompat.app.AlertDialog rateDialog;
    androidx.appcompat.app.AlertDialog deleteDialog;
    androidx.appcompat.app.AlertDialog.Builder deleteDialogBuilder;
    androidx.appcompat.app.AlertDialog permissionDialog;
    androidx.appcompat.app.AlertDialog permissionRationaleDialog;
    androidx.appcompat.app.AlertDialog adDialog;
    /**
     * These two use the framework AlertDialog, while the other dialogs above use the AppCompat
     * one.
     */
    AlertDialog call_screen_dialog, overlay_dialog;

    RecyclerView recyclerView;
    GifListAdapter gifListAdapter;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawer;
    Toolbar toolbar;
    View nav_header;
    TemplateView my_template;
    Uri pickedUri;
    Bitmap pickedBitmap;
    File sourceFile;
    File copiedFile;
    /**
     * Snapshot of the image directory listing taken by loadGifList.
     */
    File[] imageFiles;

    RelativeLayout enable_layout, recycleRel, emptyRel;
    ImageView on_off_dialer, plusB, addThemeGuide, deleteGuide, selectAllImage;
    TextView callScreen, colorLight;
    LinearLayout nativeBigLin, addImageLin, allLin, delImage;
    Handler handler;

    RelativeLayout contact_theme_text;
    RelativeLayout feedbackText, privacyText, moreAppsText, recommendedText, aboutUs, faqs, rateUs;
    ImageView callerSwitchImage;
    SwitchButton ledFlashSwitch, nameAnnouneSwitch;

    /**
     * callScreenPref's isEnabled key is written together with settingsHolder's color-call flag at
     * each toggle, and it drives the switch icon in onCreate. notificationPref's isOn key is set
     * when request 101 returns and is checked before enabling on SDKs below 28.
     */
    SharedPreferences callScreenPref, notificationPref, autoStartPref, redmiPref, guidePref;

    /**
     * Filled by the injector in onCreate; each get() call returns the settings object used for
     * feature flags, the guide-shown flags and the selected image name.
     */
    Provider<AppPreferences> settingsHolder;

    DeleteFilesTask deleteTask;
    SelectAllTask selectAllTask;

    FirebaseFirestore firestore;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Both gallery paths, ACTION_PICK with or without the MediaStore URI, return through this code
     * to onActivityResult.
     */
    private final int pickRequestCode = 10;
    private final int permissionRequestCode = 105;
    /**
     * Works as a flag for the select-all icon: zero means the next tap on it selects every item,
     * one means the next tap clears the selection. Deselecting one item resets it to zero.
     */
    int selectedCount = 0;
    /**
     * Set when a native ad has been delivered. The paths that add an image check it so a second ad
     * is not requested once one is showing.
     */
    boolean adLoaded = false;
    /**
     * Set when the user is sent to the overlay settings screen. onResume then enables color call
     * once the overlay permission is seen as granted.
     */
    boolean overlayPending = false;

    /**
     * Default cross-promotion targets for the exit dialog. fetchAdsFromFirestore overwrites these
     * links, names and icon URLs whenever its document is found.
     */
    String firstAdLink = "https://play.google.com/store/apps/details?id=com.example.announcer";
    String secAdLink = "https://play.google.com/store/apps/details?id=com.example.callerid";
    String thirdAdLink = "https://play.google.com/store/apps/details?id=com.example.callerapp";
    String forthAdLink = "https://play.google.com/store/apps/details?id=com.example.announcer.second";
    String firstAdIconUrl = "", secAdIconUrl = "", thirdAdIconUrl = "", forthAdIconUrl = "";
    String firstAdName = "Call Announcer", secAdName = "Caller ID", thirdAdName = "Caller App", forthAdName = "Call Announcer";

    // Opens the contact theme screen; posted with a delay so the drawer can close first
    private final Runnable openThemesRunnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(CustomImageList.this, SelectedThemes.class));
        }
    };


    /**
     * Menu items only close the drawer; the rows in the header view carry their own click
     * listeners, set up in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the dialog shown after a denial when a rationale is due. Re-try asks again, under the
     * same request codes 11 and 12 that the toggle uses, so the answer goes back through
     * onRequestPermissionsResult and continues the same chain. A permissionName other than "call"
     * or "contact" only closes the dialog.
     */
    private androidx.appcompat.app.AlertDialog createPermissionDialog(
            Context context, String permissionName,
            String message
    ) {
        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle("Permission Request")
                .setMessage(message)
                .setPositiveButton("Re-try", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (permissionName) {
                            case "call":
                                if (ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_PHONE_STATE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    // On SDK 28 and up the phone-call answering permission is
                                    // asked in the same request; on 23 to 27 only phone state is
                                    // asked, and below 23 no request is made because permissions
                                    // were granted at install time.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                                Manifest.permission.ANSWER_PHONE_CALLS
                                        }, 11);
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                                    }
                                }
                                break;
                            case "contact":
                                if (ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_CONTACTS) !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(CustomImageList.this,
                                            new String[]{Manifest.permission.READ_CONTACTS}, 12);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Builds the screen, wires every listener, and loads the image list from disk. The adapter is
     * not created here but in onResume, which runs after this and attaches it to the RecyclerView
     * set up near the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image_list);
        // Injection must come before any use of settingsHolder in this method.
        ApplicationLevelInit.get(this).getAppComponent().inject(this);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        firestore = FirebaseFirestore.getInstance();
        // A fresh list on each creation. It is static so the static SelectAllTask and
        // DeleteFilesTask can read and change it without holding the activity.
        selectedGifs = new ArrayList<>();
        callScreenPref = getSharedPreferences("CallScreening", Context.MODE_PRIVATE);
        notificationPref = this.getSharedPreferences("Notification_Service", Context.MODE_PRIVATE);
        autoStartPref = this.getSharedPreferences("AutoStart", Context.MODE_PRIVATE);
        redmiPref = this.getSharedPreferences("RedmiSettings", Context.MODE_PRIVATE);
        guidePref = this.getSharedPreferences("prefGuide", Context.MODE_PRIVATE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The directory is created if absent, so loadGifList and the save paths can rely on it
        // existing.
        imageDir = new File(this.getFilesDir(), "LetItGoImages");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        // The no-argument Handler binds to the calling thread's looper, the main thread here, so
        // the delayed runnable posted from the drawer runs on the UI thread.
        handler = new Handler();

        nativeBigLin = findViewById(R.id.nativeBigLin);

        selectAllImage = findViewById(R.id.selectAllImg);
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared before either task runs. When selecting, the task refills it with one
                // entry per item, so repeated taps do not stack duplicates.
                selectedGifs.clear();
                // For example, with selectedCount at 0 a tap shows the selected icon, raises the
                // count to 1 and starts a task that marks every item; the next tap finds 1, lowers
                // it to 0 and starts a task that clears every mark.
                if (selectedCount == 0) {
                    selectAllImage.setImageResource(R.drawable.select_custom);
                    selectedCount++;
                    allSelected = true;
                    selectAllTask = new SelectAllTask(CustomImageList.this, gifListAdapter, true);
                    selectAllTask.execute();
                } else {
                    selectAllImage.setImageResource(R.drawable.unselect_custom);
                    selectedCount--;
                    allSelected = false;
                    selectAllTask = new SelectAllTask(CustomImageList.this, gifListAdapter, false);
                    selectAllTask.execute();
                }
            }
        });
        deleteGuide = findViewById(R.id.deleteGuide);
        callScreen = findViewById(R.id.callScreen);
        colorLight = findViewById(R.id.colorLight);
        allLin = findViewById(R.id.allLin);
        delImage = findViewById(R.id.delImage);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks for confirmation only when at least one item is selected;
                // otherwise a toast is shown and nothing is deleted.
                if (selectedGifs != null && selectedGifs.size() > 0) {
                    showDeleteConfirmDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select a file", Toast.LENGTH_SHORT).show();
                }
            }
        });
        callScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("callingScreen_btn", "CallingScreen entered");
                mFirebaseAnalytics.logEvent("callingScreenClicked", bundle);
                // The other sections are separate activities; this one finishes so that moving
                // between sections does not stack activities.
                startActivity(new Intent(CustomImageList.this, MainActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        colorLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("colorLight_btn", "ColorLight entered");
                mFirebaseAnalytics.logEvent("colorLightClicked", bundle);
                startActivity(new Intent(CustomImageList.this, ColorLight.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
        plusB = findViewById(R.id.plusButton);
        addThemeGuide = findViewById(R.id.addThemeGuide);
        plusB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("customPlusCenter_btn", "customPlusCenter entered");
                mFirebaseAnalytics.logEvent("customPlusCenterClicked", bundle);
                // On SDK 28 and below the picker is opened only after the storage permission is
                // granted; on later SDKs the MediaStore picker is opened directly, and both routes
                // return under pickRequestCode.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        pickImageFromGallery();  // Permission Granted, Open Gallery
                    } else {
                        requestStoragePermission();  // Request Permission
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, pickRequestCode);
                }
            }
        });
        recycleRel = findViewById(R.id.recycleRel);
        emptyRel = findViewById(R.id.emptyRel);
        // The list must exist before loadGifList appends the files found on disk.
        gifList = new ArrayList<>();
        loadGifList();
        drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.drawer_open, R.string.drawer_close);
        navigationView = findViewById(R.id.nav_view);
        // The switches and link rows live in the navigation header view at index 0, while
        // callerSwitchImage and on_off_dialer come from the activity's own layout.
        nav_header = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        contact_theme_text = nav_header.findViewById(R.id.contactThemeText);
        callerSwitchImage = findViewById(R.id.callerSwitch);
        ledFlashSwitch = nav_header.findViewById(R.id.ledFlashSwitch);
        nameAnnouneSwitch = nav_header.findViewById(R.id.nameAnnouneSwitch);
        feedbackText = nav_header.findViewById(R.id.feedbackText);
        privacyText = nav_header.findViewById(R.id.privacyText);
        moreAppsText = nav_header.findViewById(R.id.moreAppsText);
        recommendedText = nav_header.findViewById(R.id.recommendedAppsText);
        aboutUs = nav_header.findViewById(R.id.aboutUsText);
        faqs = nav_header.findViewById(R.id.faqsText);
        rateUs = nav_header.findViewById(R.id.rateUsText);
        enable_layout = nav_header.findViewById(R.id.enableRel);
        on_off_dialer = findViewById(R.id.onOffDialer);
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomImageList.this, AboutUsActivity.class));
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        faqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomImageList.this, ActivityQuestions.class));
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showRateUsDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@apps.example", null));
                startActivity(emailIntent);
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(CustomImageList.this, PolicyActivity.class));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        recommendedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.filesharing");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        moreAppsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        Log.d("permTest", "isEnabled Custom: " + callScreenPref.getBoolean("isEnabled", false));
        // The toggle icon starts from the stored flag; the permissions behind it are checked again
        // when the user taps it.
        if (callScreenPref.getBoolean("isEnabled", false)) {
            Glide.with(this)
                    .load(R.drawable.color_on)
                    .into(callerSwitchImage);
        } else {
            Glide.with(this)
                    .load(R.drawable.color_off)
                    .into(callerSwitchImage);
        }

        // Tapping while enabled always disables. Tapping while disabled walks the prerequisites in
        // order, and each missing one starts a request and stops this tap: phone-state permission,
        // contacts permission, then the call-screening role on SDK 29 and up or default-dialer
        // status on SDK 28, then overlay permission on SDK 28 and up. For example, on SDK 29 with
        // both permissions and the role held but no overlay permission, the overlay dialog opens,
        // and the flag is set later in onResume.
        callerSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below SDK 23 there are no runtime permissions, so the tap simply flips the
                // stored flag and the icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (callScreenPref.getBoolean("isEnabled", false)) {
                                callScreenPref.edit().putBoolean("isEnabled", false).apply();
                                settingsHolder.get().setColorCallEnabled(false);
                                Glide.with(CustomImageList.this)
                                        .load(R.drawable.color_off)
                                        .into(callerSwitchImage);
                                Log.d("permTest", "disabled");
                            } else {
                                // The role manager is fetched before the permission checks but is
                                // only queried once both permissions are granted.
                                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                                //check if the app already has the permission
                                if (ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_PHONE_STATE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ANSWER_PHONE_CALLS
                                    }, 11);
                                } else if(ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_CONTACTS) !=
                                        PackageManager.PERMISSION_GRANTED)
                                {
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                                }
                                else if (roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        if (!Settings.canDrawOverlays(CustomImageList.this)) {
                                            showOverlayDialog();
                                        } else {
                                            callScreenPref.edit().putBoolean("isEnabled", true).apply();
                                            settingsHolder.get().setColorCallEnabled(true);
                                            Glide.with(CustomImageList.this)
                                                    .load(R.drawable.color_on)
                                                    .into(callerSwitchImage);
                                        }
                                    } else {
                                        callScreenPref.edit().putBoolean("isEnabled", true).apply();
                                        settingsHolder.get().setColorCallEnabled(true);
                                        Glide.with(CustomImageList.this)
                                                .load(R.drawable.color_on)
                                                .into(callerSwitchImage);
                                    }
                                    Log.d("permTest", "enabled");
                                } else {
                                    showCallScreeningDialog();
                                }
                            }
                        } else {
                            // SDK 28 follows the same order but checks that the app is the default
                            // dialer instead of holding the call-screening role.
                            if (callScreenPref.getBoolean("isEnabled", false)) {
                                callScreenPref.edit().putBoolean("isEnabled", false).apply();
                                settingsHolder.get().setColorCallEnabled(false);
                                Glide.with(CustomImageList.this)
                                        .load(R.drawable.color_off)
                                        .into(callerSwitchImage);
                            } else {
                                //check if the app already has the permission
                                if (ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_PHONE_STATE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ANSWER_PHONE_CALLS
                                    }, 11);
                                }else if(ContextCompat.checkSelfPermission(CustomImageList.this,
                                        Manifest.permission.READ_CONTACTS) !=
                                        PackageManager.PERMISSION_GRANTED)
                                {
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                                }
                                else if (isDefaultDialer()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        if (!Settings.canDrawOverlays(CustomImageList.this)) {
                                            showOverlayDialog();
                                        } else {
                                            callScreenPref.edit().putBoolean("isEnabled", true).apply();
                                            settingsHolder.get().setColorCallEnabled(true);
                                            Glide.with(CustomImageList.this)
                                                    .load(R.drawable.color_on)
                                                    .into(callerSwitchImage);
                                        }
                                    } else {
                                        callScreenPref.edit().putBoolean("isEnabled", true).apply();
                                        settingsHolder.get().setColorCallEnabled(true);
                                        Glide.with(CustomImageList.this)
                                                .load(R.drawable.color_on)
                                                .into(callerSwitchImage);
                                    }
                                } else { //dialer not set as default
                                    showCallScreeningDialog();
                                }
                            }
                        }
                    } else {
                        // SDK 23 to 27 needs only the two runtime permissions; once both are
                        // granted the flag is set directly.
                        if (callScreenPref.getBoolean("isEnabled", false)) {
                            callScreenPref.edit().putBoolean("isEnabled", false).apply();
                            settingsHolder.get().setColorCallEnabled(false);
                            Glide.with(CustomImageList.this)
                                    .load(R.drawable.color_off)
                                    .into(callerSwitchImage);
                        } else {
                            //check if the app already has the permission
                            if (ContextCompat.checkSelfPermission(CustomImageList.this,
                                    Manifest.permission.READ_PHONE_STATE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                                }
                            } else if(ContextCompat.checkSelfPermission(CustomImageList.this,
                                    Manifest.permission.READ_CONTACTS) !=
                                    PackageManager.PERMISSION_GRANTED)
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                                }
                            }else {
                                callScreenPref.edit().putBoolean("isEnabled", true).apply();
                                settingsHolder.get().setColorCallEnabled(true);
                                Glide.with(CustomImageList.this)
                                        .load(R.drawable.color_on)
                                        .into(callerSwitchImage);
                            }
                        }
                    }
                } else {
                    if (callScreenPref.getBoolean("isEnabled", false)) {
                        callScreenPref.edit().putBoolean("isEnabled", false).apply();
                        settingsHolder.get().setColorCallEnabled(false);
                        Glide.with(CustomImageList.this)
                                .load(R.drawable.color_off)
                                .into(callerSwitchImage);
                    } else {
                        callScreenPref.edit().putBoolean("isEnabled", true).apply();
                        settingsHolder.get().setColorCallEnabled(true);
                        Glide.with(CustomImageList.this)
                                .load(R.drawable.color_on)
                                .into(callerSwitchImage);
                    }
                }
            }
        });


        // Turning LED flash on is refused while color call is off: the toast appears and the
        // switch is reset to off. The red or grey back color follows the final state, and the
        // thumb stays white.
        ledFlashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (settingsHolder.get().isColorCallEnabled()) {
                        settingsHolder.get().setLedFlashEnabled(true);
                        ledFlashSwitch.setCheckedImmediately(true);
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
                ledFlashSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

            }
        });
        // The initial state is applied before the listener below is registered, so setting it
        // cannot run the listener.
        if (settingsHolder.get().isNameAnnounceEnabled()) {
            nameAnnouneSwitch.setCheckedImmediately(true);
            nameAnnouneSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#06BC31")));
        } else {
            nameAnnouneSwitch.setCheckedImmediately(false);
            nameAnnouneSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
        }
        nameAnnouneSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        // Same rule as the LED flash switch: name announcing can only be switched on while color
        // call is enabled, and the green back color marks the on state.
        nameAnnouneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (settingsHolder.get().isColorCallEnabled()) {
                        settingsHolder.get().setNameAnnounceEnabled(true);
                        nameAnnouneSwitch.setCheckedImmediately(true);
                        nameAnnouneSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#06BC31")));
                    } else {
                        Toast.makeText(getApplicationContext(), "Enable color call first.", Toast.LENGTH_SHORT).show();
                        settingsHolder.get().setNameAnnounceEnabled(false);
                        nameAnnouneSwitch.setCheckedImmediately(false);
                        nameAnnouneSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                    }
                } else {
                    settingsHolder.get().setNameAnnounceEnabled(false);
                    nameAnnouneSwitch.setCheckedImmediately(false);
                    nameAnnouneSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
                }
                nameAnnouneSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

            }
        });
        // The drawer starts closing first and the activity opens 300 ms later through
        // openThemesRunnable; onDestroy removes a still-pending post.
        contact_theme_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer.closeDrawer(GravityCompat.START);
                Bundle bundle = new Bundle();
                bundle.putString("drawerContactTheme_btn", "drawerContactTheme entered");
                mFirebaseAnalytics.logEvent("drawerContactThemeClicked", bundle);
                handler.postDelayed(openThemesRunnable, 300);
            }
        });

        // Two columns; fixed size tells RecyclerView that item changes do not change its own size.
        recyclerView = findViewById(R.id.recyclerViewDone);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        addImageLin = findViewById(R.id.addImage);
        // Chooses between the grid layout and the empty-state layout. Each guide overlay is shown
        // at most once, because its flag is saved as shown in the same step as making it visible.
        if (gifList != null && gifList.size() > 0) {
            emptyRel.setVisibility(View.GONE);
            recycleRel.setVisibility(View.VISIBLE);
            addImageLin.setVisibility(View.VISIBLE);
            nativeBigLin.setVisibility(View.VISIBLE);
            loadNativeAd();

            if (!settingsHolder.get().isDeleteGuideShown()) {
                deleteGuide.setVisibility(View.VISIBLE);
                deleteGuide.bringToFront();
                settingsHolder.get().setDeleteGuideShown(true);
            }
            else {
                deleteGuide.setVisibility(View.GONE);
            }
        } else {
            nativeBigLin.setVisibility(View.GONE);
            emptyRel.setVisibility(View.VISIBLE);
            recycleRel.setVisibility(View.GONE);
            addImageLin.setVisibility(View.GONE);

            if(!settingsHolder.get().isAddGuideShown()){
                addThemeGuide.setVisibility(View.VISIBLE);
                settingsHolder.get().setAddGuideShown(true);
            }
            else {
                addThemeGuide.setVisibility(View.GONE);
            }
        }
        // Same add behavior as the centre plus button, logged under a different analytics event.
        addImageLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("customPlusTop_btn", "customPlusTop entered");
                mFirebaseAnalytics.logEvent("customPlusTopClicked", bundle);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (hasStoragePermission()) {
                        pickImageFromGallery();  // Permission Granted, Open Gallery
                    } else {
                        requestStoragePermission();  // Request Permission
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, pickRequestCode);
                }
            }
        });

        // Kept for the life of the activity; showDeleteConfirmDialog sets its title and buttons
        // again each time it builds the dialog.
        deleteDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
    }

    /**
     * syncState runs after the drawer's saved state is restored, so the toolbar's drawer icon
     * matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    /**
     * Runs on every return to the screen. It refreshes the promoted-app data, builds a new adapter
     * over the same static gifList with the stored selected name for highlighting, completes a
     * pending overlay step, and syncs the LED switch with the stored flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchAdsFromFirestore();
        gifListAdapter = new GifListAdapter(this, gifList, settingsHolder.get().getName());
        recyclerView.setNestedScrollingEnabled(false);
        if (gifListAdapter != null) {
            recyclerView.setAdapter(gifListAdapter);
        }
        // Finishes the enable flow started from the overlay dialog: only if that dialog sent the
        // user to settings and overlay drawing is now allowed. If the user came back without
        // granting it, overlayPending stays true and the check runs again on the next resume.
        if (overlayPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Settings.canDrawOverlays(this)) {
            overlayPending = false;
            callScreenPref.edit().putBoolean("isEnabled", true).apply();
            settingsHolder.get().setColorCallEnabled(true);
            Glide.with(this)
                    .load(R.drawable.color_on)
                    .into(callerSwitchImage);
        }
        if (settingsHolder.get().isLedFlashEnabled()) {
            ledFlashSwitch.setCheckedImmediately(true);
            ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#ED1C24")));
        } else {
            ledFlashSwitch.setCheckedImmediately(false);
            ledFlashSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#E8E8E8")));
        }
        ledFlashSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        // When both redmiPref keys are set, an auto-start dialog that is still open is closed.
        if (redmiPref != null && redmiPref.getBoolean("autoEnabled", false)
                && redmiPref.getBoolean("showEnabled", false)) {
            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                autoStartDialog.dismiss();
            }
        }
    }

    /**
     * Any first touch on the screen hides whichever guide overlay is showing; the event is still
     * passed on, so the touch also reaches its view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (addThemeGuide != null && addThemeGuide.isShown()) {
                addThemeGuide.setVisibility(View.GONE);
            }
            if (deleteGuide != null && deleteGuide.isShown()) {
                deleteGuide.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Releases the native ad, closes every dialog that may be open, removes the delayed themes
     * runnable so it cannot start an activity after destruction, and cancels the two tasks. The ad
     * dialog is closed outside the try block, so an exception earlier in the block does not skip
     * it.
     */
    @Override
    protected void onDestroy() {
        try {
            if (my_template != null) {
                my_template.destroyNativeAd();
            }
            adLoaded = false;
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            if (rateDialog != null && rateDialog.isShowing()) {
                rateDialog.dismiss();
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(openThemesRunnable);
            }
            if (selectAllTask != null) {
                selectAllTask.cancel(true);
            }
            if (deleteTask != null) {
                deleteTask.cancel(true);
            }
            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                autoStartDialog.dismiss();
            }
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            if (signUpDialog != null && signUpDialog.isShowing()) {
                signUpDialog.dismiss();
            }
            if (overlay_dialog != null && overlay_dialog.isShowing()) {
                overlay_dialog.dismiss();
            }
            if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
                call_screen_dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Appends one model per file in the image directory, in the order listFiles returns, with each
     * item unselected. If the path is not a directory nothing is added.
     */
    public void loadGifList() {
        File imageFile = new File(this.getFilesDir(), "LetItGoImages");
        if (imageFile.isDirectory()) {
            imageFiles = imageFile.listFiles();
            for (File file : imageFiles) {
                GifModel gifModel = new GifModel();
                gifModel.setGif_url(file.getAbsolutePath());
                gifModel.setGif_Name(file.getName());
                gifModel.setDataShown(false);
                gifList.add(gifModel);
            }
        }
    }


    /**
     * The source channel opens first, so a missing source throws FileNotFoundException before the
     * destination file is created. Failures are logged and a partial copy is deleted, so the
     * caller can tell by the missing file.
     */
    private void copyFile(File sourceFile, File destFile) {
        if (!sourceFile.exists()) {
            Log.i("error", "copyImage: file not exists");
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            if (source != null) {
                // One transferFrom call copies source.size() bytes, starting at position 0 of the
                // destination.
                destination.transferFrom(source, 0, source.size());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            destFile.delete();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on DeleteFilesTask's background thread. For each selected name it deletes the file
     * under imageDir and removes every gifList entry with that name. A name whose file is already
     * gone leaves the list unchanged. For example, selecting a.jpg and b.jpg deletes both files
     * and both list entries.
     */
    private static void deleteGifFiles(ArrayList<GifModel> deletegifs) {
        File fileToDelete;
        for (int i = 0; i < deletegifs.size(); i++) {
            fileToDelete = new File(imageDir.getAbsolutePath(), deletegifs.get(i).getGif_Name());
            if (fileToDelete.exists()) {
                fileToDelete.delete();
                Iterator<GifModel> iterator = gifList.iterator();
                while (iterator.hasNext()) {
                    GifModel nowGif = iterator.next();
                    String name = nowGif.getGif_Name();
                    if (deletegifs.get(i).getGif_Name().equals(name)) {
                        iterator.remove();
                    }
                }
            }
        }

    }


    /**
     * Writes one bitmap as a JPEG under imageDir with the name in SavedImage, then updates the
     * list and layout on the main thread. fileCreated carries whether the name was free from
     * doInBackground to onPostExecute.
     */
    public static class SaveImageTask extends AsyncTask<Bitmap, Void, Void> {
        WeakReference<CustomImageList> activityRef;
        WeakReference<GifListAdapter> adapterWeakReference;
        boolean fileCreated = false;

        public SaveImageTask(WeakReference<CustomImageList> activityReference, WeakReference<GifListAdapter> listAdapterWeakReference) {
            activityRef = activityReference;
            adapterWeakReference = listAdapterWeakReference;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            FileOutputStream outputStream = null;
            try {
                // If the name is taken, no bytes are written. For example, picking a second image
                // named photo.jpg leaves the first file untouched and shows the toast below.
                File file = new File(imageDir.getAbsolutePath() + "/" + SavedImage);
                if (file.exists()) {
                    Log.d("imageTesting", "Already Exist");
                    fileCreated = false;
                } else {
                    Log.d("imageTesting", "Not Exist");
                    fileCreated = true;
                    outputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting; the stored file is JPEG whatever
                    // the name's extension says.
                    bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both weak references are dereferenced here without a null check on the activity.
            CustomImageList activity = activityRef.get();
            Context context = activityRef.get().getApplicationContext();
            RecyclerView.Adapter adapter = adapterWeakReference.get();
            if (fileCreated) {
                File mFile = new File(imageDir.getAbsolutePath(), "/" + SavedImage);
                GifModel gifModel = new GifModel();
                gifModel.setGif_url(mFile.getAbsolutePath());
                gifModel.setGif_Name(SavedImage);
                gifModel.setDataShown(false);
                gifList.add(gifModel);
                // The item was just added, so the list has at least one entry and the grid branch
                // is taken; this shows the grid and the ad area the first time an image is added
                // to an empty screen.
                if (gifList != null && gifList.size() > 0) {
                    activity.emptyRel.setVisibility(View.GONE);
                    activity.nativeBigLin.setVisibility(View.VISIBLE);
                    activity.recycleRel.setVisibility(View.VISIBLE);
                    activity.addImageLin.setVisibility(View.VISIBLE);
                    if (!activity.adLoaded) {
                        activity.loadNativeAd();
                    }

                    if (!activity.settingsHolder.get().isDeleteGuideShown()) {
                        activity.deleteGuide.setVisibility(View.VISIBLE);
                        activity.deleteGuide.bringToFront();
                        activity.settingsHolder.get().setDeleteGuideShown(true);
                    }
                    else {
                        activity.deleteGuide.setVisibility(View.GONE);
                    }
                } else {
                    activity.nativeBigLin.setVisibility(View.GONE);
                    activity.emptyRel.setVisibility(View.VISIBLE);
                    activity.recycleRel.setVisibility(View.GONE);
                    activity.addImageLin.setVisibility(View.GONE);

                    if(!activity.settingsHolder.get().isAddGuideShown()){
                        activity.addThemeGuide.setVisibility(View.VISIBLE);
                        activity.settingsHolder.get().setAddGuideShown(true);
                    }
                    else {
                        activity.addThemeGuide.setVisibility(View.GONE);
                    }
                }
                Log.d("listTesting", "coming list : " + gifList.size());
                // The adapter may have been collected, so the list still changes even when no
                // refresh is possible.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(context, "File with this name already exists. Try another", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A null bitmap is ignored. get() waits for the background write to finish; onPostExecute,
     * which updates the list, is posted to the main thread and runs after this method returns.
     * Exceptions from the task or the wait are only logged.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            WeakReference<CustomImageList> activityReference = new WeakReference<>(this);
            WeakReference<GifListAdapter> adapterWeakReference = new WeakReference<>(gifListAdapter);
            SaveImageTask saveImageTask = new SaveImageTask(activityReference, adapterWeakReference);
            try {
                saveImageTask.execute(bitmap).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns name, size and path for a picked URI. A file-scheme URI is read straight from the
     * File, with no MIME type; a content URI is queried, with size set to -1 when the column is
     * null and path left unset when the DATA column is missing. Returns null for a null cursor, an
     * empty result, or any exception while reading.
     */
    public static FileMetaData_Dalbelix getFileMetaData(final Context context, final Uri uri) {
        final FileMetaData_Dalbelix metaData = new FileMetaData_Dalbelix();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            final File file = new File(uri.getPath());
            metaData.displayName = file.getName();
            metaData.size = file.length();
            metaData.path = file.getPath();
            return metaData;
        }

        final ContentResolver resolver = context.getContentResolver();
        final Cursor metadataCursor = resolver.query(uri, null, null, null, null);
        // The MIME type is resolved before the null check, so it is lost whenever the method
        // returns null.
        metaData.mimeType = resolver.getType(uri);
        if (metadataCursor == null) {
            // unknown content
            return null;
        }

        try {
            if (metadataCursor.moveToFirst()) {
                final int sizeIndex = metadataCursor.getColumnIndex(OpenableColumns.SIZE);

                metaData.displayName = metadataCursor.getString(
                        metadataCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                if (!metadataCursor.isNull(sizeIndex)) {
                    metaData.size = metadataCursor.getLong(sizeIndex);
                } else {
                    metaData.size = -1;
                }
                try {
                    metaData.path = metadataCursor.getString(
                            metadataCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } catch (Exception e) {

                }

            } else {
                // failed to load metadata
                return null;
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
            return null;
        } finally {
            // The cursor is closed in finally, including on the early null return inside the try.
            metadataCursor.close();
        }

        return metaData;
    }

    /**
     * Reads the DATA column of the first row of the query. Any exception, such as a missing
     * column, is logged and gives null, as does a null cursor. Callers passing the result to new
     * File(String) get a NullPointerException on null, which onActivityResult catches and turns
     * into a toast.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String result = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = 0;
            if (cursor != null) {
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            }
            if (cursor != null) {
                cursor.moveToFirst();
            }
            if (cursor != null) {
                result = cursor.getString(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.i("error", "getRealPathFromUri: error");
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Handles three results: the dialer or role request (232), request 101, which sets
     * notificationPref's isOn flag, and the image picker. The picker check is separate from the
     * first chain, so it runs for any code that matches pickRequestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 232 is the result of either the default-dialer request on SDK 28 or the call-screening
        // role request on Q and later. Only a granted request counts, and both paths re-check the
        // two permissions before enabling anything.
        if (requestCode == 232 && resultCode == RESULT_OK) {
            // we are using startActivityForResult() in order to ask for the dialer role
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(CustomImageList.this,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(this)) {
                            showOverlayDialog();
                        } else {
                            callScreenPref.edit().putBoolean("isEnabled", true).apply();
                            settingsHolder.get().setColorCallEnabled(true);
                            Glide.with(CustomImageList.this)
                                    .load(R.drawable.color_on)
                                    .into(callerSwitchImage);
                            Toast.makeText(CustomImageList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callScreenPref.edit().putBoolean("isEnabled", true).apply();
                        settingsHolder.get().setColorCallEnabled(true);
                        Glide.with(CustomImageList.this)
                                .load(R.drawable.color_on)
                                .into(callerSwitchImage);
                        Toast.makeText(CustomImageList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                    }
                    if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
                        call_screen_dialog.dismiss();
                    }
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CustomImageList.this,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(this)) {
                            showOverlayDialog();
                        } else {
                            callScreenPref.edit().putBoolean("isEnabled", true).apply();
                            settingsHolder.get().setColorCallEnabled(true);
                            Glide.with(CustomImageList.this)
                                    .load(R.drawable.color_on)
                                    .into(callerSwitchImage);
                            Toast.makeText(CustomImageList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        callScreenPref.edit().putBoolean("isEnabled", true).apply();
                        settingsHolder.get().setColorCallEnabled(true);
                        Glide.with(CustomImageList.this)
                                .load(R.drawable.color_on)
                                .into(callerSwitchImage);
                        Toast.makeText(CustomImageList.this, "Call Screening Enabled", Toast.LENGTH_SHORT).show();
                    }
                    if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
                        call_screen_dialog.dismiss();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CustomImageList.this,
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        // On SDKs below 28 enabling also needs notificationPref's isOn flag;
                        // without it a granted result changes nothing.
                        if (notificationPref.getBoolean("isOn", false)) {
                            callScreenPref.edit().putBoolean("isEnabled", true).apply();
                            settingsHolder.get().setColorCallEnabled(true);
                            Glide.with(CustomImageList.this)
                                    .load(R.drawable.color_on)
                                    .into(callerSwitchImage);
                            if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
                                call_screen_dialog.dismiss();
                            }
                            Toast.makeText(CustomImageList.this, "Dialer Enabled", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
        else if (requestCode == 101) {
            notificationPref.edit().putBoolean("isOn", true).apply();
        }
        if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null) {
            try {
                pickedUri = data.getData();
                // On SDK 28 and below the original file is copied unchanged, keeping its name.
                // Glide then decodes the picked URI, and only its completion is used, to add the
                // list entry that points at the copied file; the bitmap itself is not kept.
                // RGB_565 takes two bytes per pixel instead of four.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    sourceFile = new File(getRealPathFromUri(this, pickedUri));
                    // The copy keeps the source file name, so picking two different images that
                    // share a name is refused with the toast below.
                    copiedFile = new File(imageDir.getAbsolutePath(), sourceFile.getName());
                    if (!copiedFile.exists()) {
                        copyFile(sourceFile, copiedFile);
                        // copyFile reports failure only by leaving no destination file, which this
                        // check turns into an exception, so the catch block's toast is shown.
                        if (!copiedFile.exists()) {
                            throw new IOException("cannot copy " + sourceFile);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "File with this name already exists. Try another", Toast.LENGTH_SHORT).show();
                        // The image is listed already, so no second entry is added.
                        return;
                    }
                    Glide.with(this).asBitmap()
                            .load(pickedUri)
                            .format(DecodeFormat.PREFER_RGB_565)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    GifModel gifModel = new GifModel();
                                    gifModel.setGif_url(copiedFile.getAbsolutePath());
                                    gifModel.setGif_Name(copiedFile.getName());
                                    gifModel.setDataShown(false);
                                    gifList.add(gifModel);
                                    if (gifList != null && gifList.size() > 0) {
                                        emptyRel.setVisibility(View.GONE);
                                        nativeBigLin.setVisibility(View.VISIBLE);
                                        recycleRel.setVisibility(View.VISIBLE);
                                        addImageLin.setVisibility(View.VISIBLE);
                                        if (!adLoaded) {
                                            loadNativeAd();
                                        }

                                        if (!settingsHolder.get().isDeleteGuideShown()) {
                                            deleteGuide.setVisibility(View.VISIBLE);
                                            deleteGuide.bringToFront();
                                            settingsHolder.get().setDeleteGuideShown(true);
                                        }
                                        else {
                                            deleteGuide.setVisibility(View.GONE);
                                        }
                                    } else {
                                        nativeBigLin.setVisibility(View.GONE);
                                        emptyRel.setVisibility(View.VISIBLE);
                                        recycleRel.setVisibility(View.GONE);
                                        addImageLin.setVisibility(View.GONE);

                                        if(!settingsHolder.get().isAddGuideShown()){
                                            addThemeGuide.setVisibility(View.VISIBLE);
                                            settingsHolder.get().setAddGuideShown(true);
                                        }
                                        else {
                                            addThemeGuide.setVisibility(View.GONE);
                                        }
                                    }
                                    gifListAdapter.notifyDataSetChanged();
                                }
                            });
                } else {
                    // On later SDKs the picked content is decoded into a full bitmap, rotated from
                    // its EXIF data, and saved as a new JPEG through saveBitmap under the display
                    // name. A null metadata result leaves the list unchanged with no toast.
                    FileMetaData_Dalbelix fileMetaData = getFileMetaData(this, pickedUri);
                    if (fileMetaData != null) {
                        // For example, a display name of a/b/c.jpg becomes c.jpg, so the saved
                        // file sits directly in imageDir.
                        SavedImage = lastPathSegment(fileMetaData.displayName);
                        Uri resultUri = data.getData();
                        pickedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                resultUri);
                        imageRotation = ExifHelper.ExifReader.getRotation(resultUri, this);
                        Bitmap rotatedImg = null;
                        // The rotation is cast to int before the switch, so for example 90.0
                        // matches case 90; 0 and any other value keep the original bitmap.
                        switch ((int) imageRotation) {
                            case 90:

                                rotatedImg = ImageRotator.rotate(pickedBitmap, 90);
                                break;

                            case 180:

                                rotatedImg = ImageRotator.rotate(pickedBitmap, 180);
                                break;
                            case 270:

                                rotatedImg = ImageRotator.rotate(pickedBitmap, 270);
                                break;
                            default:
                                rotatedImg = pickedBitmap;
                        }
                        if (rotatedImg != null) {
                            saveBitmap(rotatedImg);
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Try again", Toast.LENGTH_LONG).show();
                Log.i("pic", "onActivityResult: error" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the part after the last path separator, and null for null input.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * False when there is no active network or it is not connected; the Firestore fetch is skipped
     * in that case.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Deletes the selected files off the main thread behind a non-cancelable progress dialog. The
     * dialog is built in the constructor from the activity, so the task must be created on the
     * main thread while the activity is alive. The activity is held weakly, the adapter strongly.
     */
    private static class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CustomImageList> activityRef;
        GifListAdapter adapterRef;
        ProgressDialog progressDialog;

        DeleteFilesTask(CustomImageList activity, GifListAdapter adapter) {
            // Initialize Progress Dialog properties
            this.activityRef = new WeakReference<>(activity);
            adapterRef = adapter;
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Deleting files...");
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the static selection directly, so the selection must not be changed between
            // execute and the end of the background work.
            deleteGifFiles(selectedGifs);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The selection is cleared only after deletion, and before the grid refresh, so no
            // removed name stays selected.
            selectedGifs.clear();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(activityRef.get().getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
            if (adapterRef != null) {
                adapterRef.notifyDataSetChanged();
            }
            // Selection mode ends only when the list becomes empty; otherwise the user stays in
            // selection mode with nothing selected.
            if (gifList != null && gifList.size() == 0) {
                selectionMode = false;
                allSelected = false;
                activityRef.get().findViewById(R.id.delImage).setVisibility(View.GONE);
                activityRef.get().findViewById(R.id.allLin).setVisibility(View.GONE);
                activityRef.get().findViewById(R.id.emptyRel).setVisibility(View.VISIBLE);
                activityRef.get().findViewById(R.id.nativeBigLin).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills or clears selectedGifs off the main thread and sets every entry's dataShown flag to
     * match. The grid redraws from those flags in onPostExecute.
     */
    private static class SelectAllTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CustomImageList> activityRef;
        GifListAdapter adapterRef;
        boolean selecting;

        SelectAllTask(CustomImageList activity, GifListAdapter adapter, boolean select) {
            this.activityRef = new WeakReference<>(activity);
            adapterRef = adapter;
            selecting = select;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (GifModel model : gifList) {
                model.setDataShown(selecting);
            }
            if (selecting) {
                for (GifModel model : gifList) {
                    // Like the per-item tap path, each copy carries only the name, which is all
                    // deletion and deselection compare.
                    GifModel gifModel = new GifModel();
                    gifModel.setGif_Name(model.getGif_Name());
                    selectedGifs.add(gifModel);
                }
            } else {
                selectedGifs.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The refresh is skipped once the activity is finishing, because its views are being
            // torn down.
            if (!activityRef.get().isFinishing()) {
                adapterRef.notifyDataSetChanged();
            }
        }
    }

    /**
     * False below SDK 23; otherwise compares this package with the system's default dialer
     * package.
     */
    private boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager tm = (TelecomManager) getSystemService(TELECOM_SERVICE);
        return getPackageName().equals(tm.getDefaultDialerPackage());

    }

    /**
     * Explains the overlay permission. Allow closes the dialog and, if drawing over other apps is
     * still not allowed, sets overlayPending and opens the overlay settings screen, so onResume
     * can enable color call when the user returns. Deny only closes the dialog.
     */
    private void showOverlayDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_overlay, null);
        builder.setView(view);
        Button btnAllow = view.findViewById(R.id.btnAllow);
        ImageView btnDeny = view.findViewById(R.id.btnDeny);

        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlay_dialog != null && overlay_dialog.isShowing()) {
                    overlay_dialog.dismiss(); // Hide the dialog
                }

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (!Settings.canDrawOverlays(CustomImageList.this)) {
                            overlayPending = true;
                            Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivity(intent2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlay_dialog != null && overlay_dialog.isShowing()) {
                    overlay_dialog.dismiss(); // Hide the dialog
                }
            }
        });
        try {
            overlay_dialog = builder.create();
            if (overlay_dialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                // The transparent inset leaves a 20-pixel clear margin around the custom layout.
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                overlay_dialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A dialog just built by create() is not showing, so this normally reaches show().
        if (overlay_dialog != null && overlay_dialog.isShowing()) {
            overlay_dialog.dismiss();
        } else {
            if (overlay_dialog != null) {
                overlay_dialog.show(); // Show the dialog
            }
        }
    }

    /**
     * Explains why call access is needed and starts the matching system request: the
     * default-dialer change on SDK 28, the call-screening role otherwise. Allow does not close the
     * dialog; onActivityResult closes it when code 232 comes back granted with both permissions in
     * place.
     */
    private void showCallScreeningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_screening, null);
        builder.setView(view);
        TextView title = view.findViewById(R.id.txtTitle);
        TextView txtSub = view.findViewById(R.id.txtSub);
        Button btnAllow = view.findViewById(R.id.btnAllow);
        ImageView btnDeny = view.findViewById(R.id.btnDeny);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            title.setText("Set Dialer");
        } else {
            title.setText("Call Screening Service");
        }
        txtSub.setText("To fetch incoming number for announcing and color calling");
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                    if (!isDefaultDialer()) {
                        requestDefaultDialer();
                    }
                } else {
                    requestCallScreeningRole();
                }
            }
        });
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
                    call_screen_dialog.dismiss(); // Hide the dialog
                }
            }
        });
        try {
            call_screen_dialog = builder.create();
            if (call_screen_dialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                call_screen_dialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call_screen_dialog != null && call_screen_dialog.isShowing()) {
            call_screen_dialog.dismiss();
        } else {
            if (call_screen_dialog != null) {
                call_screen_dialog.show(); // Show the dialog
            }
        }
    }

    /**
     * The system shows its default-dialer change prompt; the answer returns to onActivityResult
     * under 232.
     */
    private void requestDefaultDialer() {
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        startActivityForResult(intent, 232);
    }

    /**
     * Below SDK 29, or when the role is already held, no request is started and nothing returns to
     * onActivityResult.
     */
    private void requestCallScreeningRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
            //check if the app already has the permission
            if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                startActivityForResult(intent, 232);
            }
        }
    }

    /**
     * Continues the permission chain. For example, on SDK 29 with nothing granted, the toggle asks
     * for phone state (11); once it is granted, contacts are asked (12); once that is granted with
     * phone state already held, checkCallScreeningRole opens the role dialog, whose result arrives
     * as 232. Only grantResults[0], the phone-state answer for code 11, is inspected. A denial
     * shows the retry dialog when a rationale is due, and ServiceHelper's denied-permission dialog
     * otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 12);
                        }
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
                            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        checkCallScreeningRole();
                    }

                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog("call");
                    } else {
                        permissionRationaleDialog = ServiceHelper
                                .createDeniedPermissionDialog(this,
                                        "call");
                        permissionRationaleDialog.show();
                    }
                }
            }
        }
        if (requestCode == 12) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ANSWER_PHONE_CALLS
                                }, 11);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 11);
                            }
                        }
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
                            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        checkCallScreeningRole();
                    }

                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        showPermissionDialog("contact");
                    } else {
                        permissionRationaleDialog = ServiceHelper
                                .createDeniedPermissionDialog(this,
                                        "contact");
                        permissionRationaleDialog.show();
                    }
                }
            }
        }
    }

    /**
     * The name is placed into the message text, for example call gives Please allow call
     * permission so that app can work properly.
     */
    private void showPermissionDialog(String permissionName){

        permissionDialog = createPermissionDialog(CustomImageList.this, permissionName,
                "Please allow " + permissionName + " permission so that app can work properly.");
        permissionDialog.show();
    }


    /**
     * Opens the explanation dialog only when the role, or on SDK 28 the default-dialer status, is
     * missing; below SDK 28 nothing happens. It never sets the enabled flag itself, so when
     * nothing is missing the user taps the toggle again to finish.
     */
    private void checkCallScreeningRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = (RoleManager) getSystemService(Context.ROLE_SERVICE);
                //check if the app already has the permission
                if (!roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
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
     * SDK 33 and up uses the media-images permission; earlier versions use external-storage read.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks for the same permission that hasStoragePermission checks, under request code 113.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 113);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 113);
        }
    }

    /**
     * Unlike the later-SDK route, no content URI is given, so the system picks any app that
     * handles image types.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * The shared builder gets new buttons each time, and the dialog cannot be dismissed by
     * touching outside, so the user must choose. Yes starts DeleteFilesTask with the current
     * adapter before closing the dialog.
     */
    private void showDeleteConfirmDialog() {
        deleteDialogBuilder.setCancelable(false)
                .setTitle("Are you sure you want to delete this!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask = new DeleteFilesTask(CustomImageList.this, gifListAdapter);
                        deleteTask.execute();
                        deleteDialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                });
        deleteDialog = deleteDialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * The ad unit id comes from string resources. When an ad arrives, the placeholder text is
     * hidden, the template view becomes visible and shows the ad, and adLoaded stops the add-image
     * paths from asking again. A missing resource is only logged.
     */
    private void loadNativeAd() {
        try {
            new AdLoader.Builder(this, getResources().getString(R.string.admob_native_id_long))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            adLoaded = true;
                            my_template = findViewById(R.id.my_template);
                            ((TextView) findViewById(R.id.adPlaceText)).setVisibility(View.GONE);
                            my_template.setVisibility(View.VISIBLE);
                            my_template.setNativeAd(nativeAd);
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit dialog with four promoted apps. Names and icons come from the fields that the Firestore
     * fetch may have updated; each icon shows its placeholder until it loads. Yes calls
     * finishAffinity, which finishes this activity and those below it in the task; No only closes
     * the dialog.
     */
    private void showAdDialog() {
        try {
            LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (lf != null) {
                View view = lf.inflate(R.layout.dialog_back, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (view != null) {
                    try {
                        builder.setView(view);
                        adDialog = builder.create();
                        if (adDialog.getWindow() != null) {
                            adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                            TextView btnNo = view.findViewById(R.id.txtNo);
                            TextView btnYes = view.findViewById(R.id.txtYes);
                            LinearLayout btnAnnouncer = view.findViewById(R.id.btnAnnouncer);
                            LinearLayout btnCallerID = view.findViewById(R.id.btnCallerID);
                            LinearLayout btnCallerApp = view.findViewById(R.id.btnCallerApp);
                            LinearLayout btnAnnouncer2 = view.findViewById(R.id.btnAnnouncer2);

                        TextView firstAdNameText = view.findViewById(R.id.firstAdName);
                        TextView secAdNameText = view.findViewById(R.id.secAdName);
                        TextView thirdAdNameText = view.findViewById(R.id.thirdAdName);
                        TextView fourthAdNameText = view.findViewById(R.id.fourthAdName);

                        ImageView firstAdIconImg = view.findViewById(R.id.adOneIcon);
                        ImageView secAdIconImg = view.findViewById(R.id.adTwoIcon);
                        ImageView thirdAdIconImg = view.findViewById(R.id.adThirdIcon);
                        ImageView fourthAdIconImg = view.findViewById(R.id.adFourthIcon);

                        firstAdNameText.setText(firstAdName);
                        secAdNameText.setText(secAdName);
                        thirdAdNameText.setText(thirdAdName);
                        fourthAdNameText.setText(forthAdName);

                        Glide.with(this).load(firstAdIconUrl).placeholder(R.drawable.icon_ad_announcer).into(firstAdIconImg);
                        Glide.with(this).load(secAdIconUrl).placeholder(R.drawable.icon_ad_callerid).into(secAdIconImg);
                        Glide.with(this).load(thirdAdIconUrl).placeholder(R.drawable.icon_ad_callerapp).into(thirdAdIconImg);
                        Glide.with(this).load(forthAdIconUrl).placeholder(R.drawable.icon_ad_announcer2).into(fourthAdIconImg);

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (adDialog != null && adDialog.isShowing()) {
                                    adDialog.dismiss();
                                }
                            }
                        });
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishAffinity();
                            }
                        });
                        btnAnnouncer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Uri uri = Uri.parse(firstAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnCallerID.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Uri uri = Uri.parse(secAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnCallerApp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Uri uri = Uri.parse(thirdAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnAnnouncer2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Uri uri = Uri.parse(forthAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        adDialog.show();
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
     * Rating dialog that cannot be dismissed by touching outside. The star bar appears only after
     * the Lottie animation ends. The main button marks the app as rated whichever way it goes,
     * then opens this app's store page or a feedback email depending on the rating.
     */
    private void showRateUsDialog() {

        try {
            LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (lf != null) {
                View view = lf.inflate(R.layout.rateus_dialog, null);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (view != null) {
                    try {
                        builder.setView(view);
                        rateDialog = builder.create();
                        if (rateDialog.getWindow() != null) {
                            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }

                        ImageView topImage = view.findViewById(R.id.rateTop);
                        topImage.bringToFront();
                        TextView rateAllow = view.findViewById(R.id.rateUsAllow);
                        TextView noThanks = view.findViewById(R.id.noThanks);

                        MaterialRatingBar rateStars = view.findViewById(R.id.rateStars);
                        LottieAnimationView lottieView = view.findViewById(R.id.lottieStars);
                        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lottieView.setVisibility(View.GONE);
                                rateStars.setVisibility(View.VISIBLE);
                            }
                        });
                        noThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rateDialog.dismiss();
                            }
                        });

                        rateStars.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                                // The label follows the current rating: four stars shows Rate Us,
                                // three or fewer shows Feedback; the click handler uses the same
                                // threshold.
                                if (rating > 3) {
                                    rateAllow.setText("Rate Us");
                                } else {
                                    rateAllow.setText("Feedback");
                                }
                            }
                        });
                        rateAllow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (settingsHolder.get() != null) {
                                    settingsHolder.get().setRated(true);
                                }
                                if (rateStars.getRating() > 3) {
                                    try {
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(goToMarket);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                            "mailto", "support@apps.example", null));
                                    startActivity(emailIntent);
                                }
                                rateDialog.dismiss();
                            }
                        });
                        rateDialog.show();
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
     * Runs on every resume when a network is connected. On success with an existing document,
     * every link, name and icon URL field is replaced from it, and each name gets the txt_ad
     * string appended. A missing document or a failed read leaves the current values and only
     * logs.
     */
    private void fetchAdsFromFirestore() {
        try {
            if (isNetworkAvailable()) {
                DocumentReference mRef = firestore.collection("gpsAdsArea").document("gpsAdsList");
                mRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        Log.d("valTest", "check 1");
                        if (task.isSuccessful()) {
                            Log.d("valTest", "check 2");
                            DocumentSnapshot documentSnapshot = task.getResult();
                            if (documentSnapshot.exists()) {
                                Log.d("valTest", "check 3");
                                firstAdLink = documentSnapshot.getString("firstAdLink");
                                secAdLink = documentSnapshot.getString("secAdLink");
                                thirdAdLink = documentSnapshot.getString("thirdAdLink");
                                forthAdLink = documentSnapshot.getString("forthAdLink");
                                firstAdName = documentSnapshot.getString("firstAdName") + getString(R.string.txt_ad);
                                secAdName = documentSnapshot.getString("secAdName") + getString(R.string.txt_ad);
                                thirdAdName = documentSnapshot.getString("thirdAdName") + getString(R.string.txt_ad);
                                forthAdName = documentSnapshot.getString("forthAdName") + getString(R.string.txt_ad);
                                firstAdIconUrl = documentSnapshot.getString("firstAdIconUrl");
                                secAdIconUrl = documentSnapshot.getString("secAdIconUrl");
                                thirdAdIconUrl = documentSnapshot.getString("thirdAdIconUrl");
                                forthAdIconUrl = documentSnapshot.getString("forthAdIconUrl");

                                Log.d("valTest", "name 1 : " + documentSnapshot.getString("firstAdName"));
                                Log.d("valTest", "name 2 : " + documentSnapshot.getString("secAdName"));
                                Log.d("valTest", "name 3 : " + documentSnapshot.getString("thirdAdName"));
                            }
                            else {
                                Log.i("firestoreDb", "onComplete: Successful Db NULL = ");
                            }
                            Log.i("firestoreDb", "onComplete: Successful Db Outer = ");
                        }
                        else {
                            Log.i("firestoreDb", "onComplete: Not Successful = ");
                        }

                    }
                });
                // The failure listener is attached to a separate get() request, and it only logs.
                mRef.get().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("valTest", "Error : " + e.getMessage(), e);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key closes the first open item, in this order: exit dialog, delete dialog, rating
     * dialog, then selection mode. Only when none of them is open does it show the exit dialog
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        } else if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        } else if (selectionMode) {
            // Leaving selection mode clears every selection, resets the select-all flag and icon,
            // and brings back the add button.
            selectedGifs.clear();
            for (GifModel model : gifList) {
                model.setDataShown(false);
            }
            selectionMode = false;
            allSelected = false;
            selectedCount = 0;
            addImageLin.setVisibility(View.VISIBLE);
            delImage.setVisibility(View.GONE);
            allLin.setVisibility(View.GONE);
            selectAllImage.setImageResource(R.drawable.unselect_custom);
            if (recyclerView.getLayoutManager() != null) {
                gifListAdapter.notifyDataSetChanged();
            }
        }
        else {
            showAdDialog();
        }
    }

    /**
     * Inner adapter that reads and writes the activity's selection state, select-all icon and
     * layout views directly. Its gifs field is the activity's static gifList, so changes made by
     * the tasks appear on the next notify.
     */
    public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.GifViewHolder> {
        private Context context;
        private ArrayList<GifModel> gifs;
        private String selectedGifName;
        private DraweeController controller;

        public GifListAdapter(Context mContext, ArrayList<GifModel> gifList, String selectedGif) {
            context = mContext;
            this.gifs = gifList;
            this.selectedGifName = selectedGif;
        }

        @androidx.annotation.NonNull
        @Override
        public GifViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_row, parent, false);
            return new GifViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull GifViewHolder holder, int position) {
            File mFile = null;

            // The item whose name equals the stored selected name gets the badge and shadow
            // background. For it, a name ending in gif or .GIF plays as an animation through
            // Fresco; others load through Glide. For example clip.gif and clip.GIF animate, while
            // clip.Gif does not match either ending and loads through Glide.
            if (gifs.get(position).getGif_Name().equals(selectedGifName)) {
                holder.selectedImage.setVisibility(View.VISIBLE);
                holder.allDataRel.setBackgroundResource(R.drawable.shadow_layout);
                if (gifs.get(position).getGif_Name().endsWith("gif") || gifs.get(position).getGif_Name().endsWith(".GIF")) {
                    holder.gifImageFinal.setVisibility(View.VISIBLE);
                    holder.gifImage.setVisibility(View.GONE);
                    File imgFile = new File(gifs.get(position).getGif_url());

                    controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.fromFile(imgFile))
                            .setAutoPlayAnimations(true)
                            .build();

                    holder.gifImageFinal.setController(controller);
                } else {
                    holder.gifImageFinal.setVisibility(View.GONE);
                    holder.gifImage.setVisibility(View.VISIBLE);
                    mFile = new File(gifs.get(position).getGif_url());
                    Glide.with(context)
                            .load(Uri.fromFile(mFile))
                            .into(holder.gifImage);
                }
            } else {
                // Items other than the stored selection always load through Glide, GIFs included.
                holder.gifImageFinal.setVisibility(View.GONE);
                holder.gifImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setVisibility(View.GONE);
                mFile = new File(gifs.get(position).getGif_url());
                Glide.with(context)
                        .load(Uri.fromFile(mFile))
                        .into(holder.gifImage);
            }

            // The marks are visible exactly in selection mode; the click handler tests that
            // visibility to choose between opening and toggling.
            if (selectionMode) {
                if (!holder.selectedMark.isShown()) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                }
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }

            // In this list the model's dataShown flag records whether the item is selected. The
            // mark and its tag follow it, and the click handler reads that tag to decide the next
            // toggle.
            if (gifs.get(holder.getAdapterPosition()).isDataShown()) {
                holder.selectedMark.setImageResource(R.drawable.select_custom);
                holder.selectedMark.setTag(R.drawable.select_custom);
            } else {
                holder.selectedMark.setImageResource(R.drawable.unselect_custom);
                holder.selectedMark.setTag(R.drawable.unselect_custom);
            }
            // Outside selection mode a tap opens the image screen with its position, name, URL and
            // the custom flag. In selection mode it flips the item using the mark's tag.
            holder.allDataRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!holder.selectedMark.isShown()) {
                        Intent intent = new Intent(context, DownloadGifActivity.class);
                        intent.putExtra("position", holder.getAdapterPosition());
                        intent.putExtra("custom", true);
                        intent.putExtra("gif_Name", gifs.get(holder.getAdapterPosition()).getGif_Name());
                        intent.putExtra("gif_url", gifs.get(holder.getAdapterPosition()).getGif_url());
                        context.startActivity(intent);
                    } else {
                        if (holder.selectedMark.getTag().equals(R.drawable.select_custom)) {
                            holder.selectedMark.setImageResource(R.drawable.unselect_custom);
                            holder.selectedMark.setTag(R.drawable.unselect_custom);
                            gifs.get(holder.getAdapterPosition()).setDataShown(false);
                            // Only the first entry with a matching name is removed; the loop stops
                            // there.
                            for (int i = 0; i < selectedGifs.size(); i++) {
                                if (selectedGifs.get(i).getGif_Name().equals(gifs.get(holder.getAdapterPosition()).getGif_Name())) {
                                    selectedGifs.remove(i);
                                    break;
                                }
                            }
                            // Any deselection means not everything is selected, so the select-all
                            // flag and icon are reset.
                            selectedCount = 0;
                            selectAllImage.setImageResource(R.drawable.unselect_custom);
                        } else {
                            holder.selectedMark.setImageResource(R.drawable.select_custom);
                            holder.selectedMark.setTag(R.drawable.select_custom);
                            gifs.get(holder.getAdapterPosition()).setDataShown(true);
                            GifModel gifModel = new GifModel();
                            gifModel.setGif_Name(gifs.get(holder.getAdapterPosition()).getGif_Name());
                            selectedGifs.add(gifModel);
                            // The icon turns on when the selection covers the whole list. For
                            // example, with three items, selecting the third gives selectedGifs
                            // three entries and shows the selected icon.
                            if (selectedGifs.size() == gifs.size()) {
                                selectedCount++;
                                selectAllImage.setImageResource(R.drawable.select_custom);
                            }
                        }
                    }
                }
            });
            // A long press on a row whose mark is hidden enters selection mode: the select-all and
            // delete controls appear, the add button hides, and a full refresh makes every row
            // show its mark. Returning true consumes the event, so the tap listener does not also
            // run.
            holder.allDataRel.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!holder.selectedMark.isShown()) {
                        selectAllImage.setImageResource(R.drawable.unselect_custom);
                        allLin.setVisibility(View.VISIBLE);
                        delImage.setVisibility(View.VISIBLE);
                        addImageLin.setVisibility(View.GONE);
                        holder.selectedImage.setVisibility(View.GONE);
                        selectionMode = true;
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
            // Later calls end up on top, so the selection mark is drawn above the badge, the call
            // buttons and the user-data area.
            holder.userDataRel.bringToFront();
            holder.callButtons.bringToFront();
            holder.selectedImage.bringToFront();
            holder.selectedMark.bringToFront();
        }

        @Override
        public int getItemCount() {
            return gifs.size();
        }

        /**
         * Holds the row's views: a Fresco view for animated GIFs and a plain image view for the
         * rest, the badge for the stored selection, the selection mark, and the layouts that are
         * brought to the front.
         */
        public class GifViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView gifImageFinal;
            RelativeLayout userDataRel, callButtons, allDataRel;
            ImageView gifImage, selectedImage, selectedMark;

            public GifViewHolder(@androidx.annotation.NonNull View itemView) {
                super(itemView);
                gifImageFinal = itemView.findViewById(R.id.gifImageFinal);
                userDataRel = itemView.findViewById(R.id.userDataRel);
                callButtons = itemView.findViewById(R.id.callButtons);
                selectedImage = itemView.findViewById(R.id.selectedImage);
                selectedMark = itemView.findViewById(R.id.selected_mark);
               allDataRel = itemView.findViewById(R.id.allDataRel);
                gifImage = itemView.findViewById(R.id.gifImage);
            }
        }
    }
}
