/*
 * Shows a help screen of collapsible questions and answers, and from one answer guides the user to
 * the device's auto-start and lock-screen settings. onCreate binds the views, opens three
 * preference files and picks from Build.MANUFACTURER both the text of the auto-start answer and
 * which of three dialogs its button opens: a generic guide that tries AutoStartIntents and
 * per-manufacturer settings screens, a two-slide ViewPager guide, or a two-row menu that opens its
 * own sub-dialogs. The dialog fields are shared among these methods, so opening a dialog replaces
 * the reference an earlier one kept in the same field, and onDestroy dismisses whatever the three
 * fields hold. Flags written on first display (isFirstTime) and on confirm presses (autoEnabled,
 * showEnabled) decide whether each dialog's checkbox appears on later openings.
 */
package com.dalbelix.colorphone.callerscreen.flash.free;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.alnemex.SliderPagerAdapter;
import app.power.AutoStartIntents;

import com.dalbelix.colorphone.callerscreen.flash.free.models.ModelSlider;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ActivityQuestions extends AppCompatActivity {
    /**
     * Each questionN/answerN pair is one collapsible entry wired in onCreate; autoStartButton is a
     * TextView used as the button that opens the manufacturer-specific dialog.
     */
    TextView question2Text,answer2Text,question3Text,answer3Text,question4Text,answer4Text, question5Text,
            answer5Text,question15Text,answer15Text,question7Text,answer7Text,autoStartButton;
    ImageView backArrow;
    /**
     * dialerLayout and layoutQuestion7 are shown or hidden by API level in onCreate; buttonLayout
     * is shown and hidden together with answer 7.
     */
    LinearLayout dialerLayout, buttonLayout,layoutQuestion7;
    /**
     * guidePrefs backs the generic guide and the two-slide guide, redmiPrefs backs the two-row
     * menu and its sub-dialogs, and autoStartPrefs gets isEnabled from the two-slide guide's
     * confirm button.
     */
    SharedPreferences autoStartPrefs,redmiPrefs,guidePrefs;
    /**
     * autoStartDialog is used by both showAutoStartDialog and showXiaomiPermissionDialog, and
     * lockScreenDialog by both slider dialogs; miuiDialog has its own field so it can open over
     * the menu without replacing the reference the menu's close image dismisses through.
     */
    AlertDialog lockScreenDialog, autoStartDialog, miuiDialog;

    /**
     * Builds and shows the generic auto-start guide, then points its confirm button at the first
     * resolvable entry of AutoStartIntents or at a per-manufacturer fallback. The listener is
     * attached after show, which still works because it only matters on the next click.
     */
    private void showAutoStartDialog() {
        AlertDialog.Builder autoStartBuilder = new AlertDialog.Builder(this);
        View autoStartView = getLayoutInflater().inflate(R.layout.design_autostart, null);
        autoStartBuilder.setView(autoStartView);
        Button confirmButton = autoStartView.findViewById(R.id.btnOpenSettings);
        CheckBox checkBox = autoStartView.findViewById(R.id.checkbox);
        ImageView guideImage = autoStartView.findViewById(R.id.guideImage);
        TextView guideDesc = autoStartView.findViewById(R.id.guideDesc);

        // The checkbox is hidden on the very first call and isFirstTime is cleared at once, so it
        // appears from the second opening on; e.g. a fresh install shows none, the next opening
        // shows it. The two-slide guide clears the same key.
        if(!guidePrefs.getBoolean("isFirstTime",true))
        {
            checkBox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkBox.setVisibility(View.GONE);
            guidePrefs.edit().putBoolean("isFirstTime",false).apply();
        }

        // Once any confirm button has set autoEnabled in guidePrefs, the checkbox is hidden again
        // whatever isFirstTime says.
        if(guidePrefs.getBoolean("autoEnabled",false))
        {
            checkBox.setVisibility(View.GONE);
        }

        // The checked state is the inverse of showAgain; a missing key counts as true, so the box
        // starts unchecked.
        if(!guidePrefs.getBoolean("showAgain",true))
        {
            checkBox.setChecked(true);
        }
        else
        {
            checkBox.setChecked(false);
        }

        // Each toggle writes the opposite of the checked state to showAgain straight away with
        // apply.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(b)
                {
                    guidePrefs.edit().putBoolean("showAgain",false).apply();
                }
                else
                {
                    guidePrefs.edit().putBoolean("showAgain",true).apply();
                }
            }
        });

        
        // Any exception while creating or styling the dialog is logged, and the checks after the
        // block decide whether anything is shown.
        try {
            autoStartDialog = autoStartBuilder.create();
            if (autoStartDialog.getWindow() != null) {
                // A transparent background inset by 20 pixels on each side replaces the default
                // dialog frame and leaves a clear margin around the inflated layout.
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                autoStartDialog.getWindow().setBackgroundDrawable(insetDrawable);
                // Cancelable, so back or an outside tap closes it, unlike the two-row menu.
                autoStartDialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A dialog just returned by create is not yet showing, so in practice the else branch runs
        // and shows it.
        if (autoStartDialog != null && autoStartDialog.isShowing()) {
            autoStartDialog.dismiss();
        } else if (autoStartDialog != null) {
            autoStartDialog.show();
        }
                
        // On the manufacturer matched here at API 26 (O) or higher, the guide image and text
        // switch to wording for its helper package when that package is installed; otherwise only
        // the text changes.
        if("INFINIX MOBILITY LIMITED".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            PackageManager packageManager = getPackageManager();
            if(isPackageInstalled("com.transsion.phonemaster",packageManager))
            {
                guideImage.setImageDrawable(ContextCompat.getDrawable(ActivityQuestions.this, R.drawable.dialog_guide_img));
                guideDesc.setText("Auto Start permission must be enabled from Auto Start Management in Phone Master for color calling app to work properly");
            }
            else
            {
                guideDesc.setText("Auto Start permission must be enabled from Auto Start Management for color calling app to work properly");
            }
        }

        // Each entry that does not resolve sets the fallback listener, and the first entry of
        // AutoStartIntents.intents that resolves sets its own and ends the loop. If the list is
        // empty, no listener is set and the button does nothing.
        for (final Intent intent : AutoStartIntents.intents) {
            if (isIntentResolvable(this, intent)) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // autoEnabled is set by the press itself, before any settings screen
                        // opens, so the checkbox stays hidden on later openings even if the user
                        // backs out of settings.
                        guidePrefs.edit().putBoolean("autoEnabled", true).apply();
                        if (autoStartDialog != null && autoStartDialog.isShowing()) {
                            autoStartDialog.dismiss();
                        }
                        // For the manufacturer matched here at API 26 or higher, a fixed settings
                        // component is started in place of the matched intent.
                        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivity(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));
                        } else {
                            // Any exception from starting the matched intent is only logged, and
                            // the click then has no other effect.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Stopping here keeps this listener; without it a later unresolvable entry would
                // overwrite it with the fallback.
                break;
            }
            else {
                // With no resolvable entry so far, this manufacturer gets the same fixed component
                // as the resolvable branch.
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            guidePrefs.edit().putBoolean("autoEnabled", true).apply();
                            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                                autoStartDialog.dismiss();
                            }
                            startActivity(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));

                        }
                    });
                } else {

                    // For any other manufacturer the fallback picks a settings screen by
                    // manufacturer at click time rather than when the dialog is built.
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            guidePrefs.edit().putBoolean("autoEnabled", true).apply();
                            if (autoStartDialog != null && autoStartDialog.isShowing()) {
                                autoStartDialog.dismiss();
                            }

                            String manufacturer = Build.MANUFACTURER;

                            // If the helper package is missing, the click only sets autoEnabled
                            // and dismisses the dialog; no screen opens and no toast shows.
                            if(manufacturer.equalsIgnoreCase("INFINIX MOBILITY LIMITED") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                PackageManager packageManager = getPackageManager();
                                if(isPackageInstalled("com.transsion.phonemaster",packageManager))
                                {
                                    Log.d("infinixTesting","isInstalled");

                                    try
                                    {
                                        // The launch intent comes from the package manager; any
                                        // failure to start it lands in the catch and is logged
                                        // with its message.
                                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.transsion.phonemaster");
                                        startActivity(intent);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        Log.d("infinixTesting","Error : "+e.getMessage());
                                    }
                                }
                            }
                            else if (manufacturer.contains("vivo") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                // This branch uses a case-sensitive contains rather than
                                // equalsIgnoreCase; each nested catch tries the next of three
                                // components, so the first that starts ends the chain.
                                try
                                {
                                    Intent intent=new Intent();
                                    intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    try
                                    {
                                        Intent intent=new Intent();
                                        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                                        startActivity(intent);
                                    }
                                    catch (Exception ex)
                                    {
                                        try
                                        {
                                            Intent intent=new Intent();
                                            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                                            startActivity(intent);
                                        }
                                        catch (Exception ex2)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }

                            else if( manufacturer.equalsIgnoreCase("oppo") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            {
                                // Three start-up list activities are tried in order, each only
                                // after the previous one threw; if all three fail, the last
                                // exception is logged.
                                try
                                {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                                    startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    try {

                                        Intent intent = new Intent();
                                        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
                                        startActivity(intent);
                                    }
                                    catch (Exception ex)
                                    {
                                        try
                                        {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                                            startActivity(intent);
                                        }
                                        catch (Exception ex2)
                                        {
                                            ex2.printStackTrace();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // A manufacturer not matched above gets a toast instead of a
                                // settings screen; the dialog was already dismissed at the top of
                                // this handler, so the check that follows finds it not showing.
                                Toast.makeText(ActivityQuestions.this, "Already Enabled", Toast.LENGTH_SHORT).show();
                                if (autoStartDialog != null && autoStartDialog.isShowing()) {
                                    autoStartDialog.dismiss();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the auto-start dialog opened from the menu's first row; it reuses the generic layout
     * but wires only the confirm button, so the layout's checkbox, image and text keep their
     * defaults, and it stays cancelable by default.
     */
    private void showMiuiAutoStartDialog()
    {
        AlertDialog.Builder autoStartBuilder = new AlertDialog.Builder(this);
        View redmiView = getLayoutInflater().inflate(R.layout.design_autostart, null);
        autoStartBuilder.setView(redmiView);
        Button confirmButton = redmiView.findViewById(R.id.btnOpenSettings);

        try {
            miuiDialog = autoStartBuilder.create();
            if (miuiDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                miuiDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same create-then-show pattern as the other dialogs; the menu stays open underneath.
        if (miuiDialog != null && miuiDialog.isShowing()) {
            miuiDialog.dismiss();
        } else if (miuiDialog != null) {
            miuiDialog.show();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sets autoEnabled in redmiPrefs, which together with showEnabled hides the menu's
                // checkbox on its next opening.
                redmiPrefs.edit().putBoolean("autoEnabled",true).apply();
                if(miuiDialog != null && miuiDialog.isShowing())
                {
                    miuiDialog.dismiss();
                }
                try
                {
                    // A fixed security-center component is started; if it cannot be started the
                    // exception is only logged.
                    startActivity(new Intent().setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a two-slide guide whose confirm button appears on the second slide and opens a fixed
     * start-up manager screen. It shares the guidePrefs keys with showAutoStartDialog, so its
     * checkbox, isFirstTime and autoEnabled writes also change what that dialog shows.
     */
    private void showHuaweiGuideDialog()
    {
        // A one-element array lets the anonymous runnable and page listener below read and update
        // the same slide counter.
        final int[] page = {0};
        AlertDialog.Builder autostartBuilder = new AlertDialog.Builder(this);
        View huaweiView = getLayoutInflater().inflate(R.layout.design_showlockscreen, null);
        autostartBuilder.setView(huaweiView);
        ArrayList<ModelSlider> mSliderArrayList = new ArrayList();
        Button confirmButton = huaweiView.findViewById(R.id.btnOpenSettings);
        CheckBox checkbox = huaweiView.findViewById(R.id.checkbox);
        ImageView  exitImage = huaweiView.findViewById(R.id.imgExit);
                
        // The initial checked state is the inverse of showAgain, as in the generic guide.
        if(!guidePrefs.getBoolean("showAgain",true))
        {
            checkbox.setChecked(true);
        }
        else
        {
            checkbox.setChecked(false);
        }
        
       
        try {
            lockScreenDialog = autostartBuilder.create();
            if (lockScreenDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                lockScreenDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        } else if (lockScreenDialog != null) {
            lockScreenDialog.show();
        }
        
        // The exit image is the only close control wired here; back and outside taps also close it
        // because cancelable is left at its default.
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
                    lockScreenDialog.dismiss();
                }
            }
        });
                
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(b)
                {
                    guidePrefs.edit().putBoolean("showAgain",false).apply();
                }
                else
                {
                    guidePrefs.edit().putBoolean("showAgain",true).apply();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // autoEnabled in guidePrefs and isEnabled in autoStartPrefs are both set on the
                // press itself, before the settings screen opens.
                guidePrefs.edit().putBoolean("autoEnabled",true).apply();
                autoStartPrefs.edit().putBoolean("isEnabled",true).apply();
                if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
                    lockScreenDialog.dismiss();
                }
                startActivity(new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));
            }
        });
       // Slide order matters: the page listener treats position 1, the second slide, as the one
       // that reveals the confirm button and maybe the checkbox.
       mSliderArrayList.add(new ModelSlider(R.drawable.imghuawei, "Make sure \n Color Calling disable", "You need to disable color calling from protected apps for app to work properly"));
        mSliderArrayList.add(new ModelSlider(R.drawable.imghuawei1, "Enable All", "Make sure to all all of them."));
        ViewPager pager = huaweiView.findViewById(R.id.pager);
        pager.setAdapter(new SliderPagerAdapter(this, mSliderArrayList));
        CircleIndicator indicator = huaweiView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Posted once, 3000 ms later: it wraps page[0] at 2, the slide count, selects slide
        // page[0] and then increments it. With no swipe yet page[0] is 0, so slide 0 stays and
        // page[0] becomes 1; after a swipe to slide 1 it selects 1 and leaves 2.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (page[0] == 2) {
                    page[0] = 0;
                }
                ViewPager viewPager = pager;
                int[] iArr = page;
                int i = iArr[0];
                iArr[0] = i + 1;
                viewPager.setCurrentItem(i, true);
            }
        }, 3000);

        // The listener is set through the indicator; onPageSelected keeps page[0] in step with
        // manual swipes so the delayed runnable starts from the slide on screen.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                page[0] = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                Log.d("viewPagerTesting","IndicatorScrolled :"+arg0+"1");
                // arg0 is the leftmost visible position, so arg0 + 1 == 2 means slide 1, the last
                // one; e.g. mid-swipe from slide 0 to 1 still reports 0 and keeps both controls
                // hidden.
                if(arg0+1 == 2)
                {
                    Log.d("myPagerTesting", "isFirstTime :" + guidePrefs.getBoolean("isFirstTime", true));
                    Log.d("myPagerTesting", "autoEnabled :" + guidePrefs.getBoolean("autoEnabled", false));
                    confirmButton.setVisibility(View.VISIBLE);
                    // isFirstTime is written just before it is read in the condition, and apply
                    // updates the in-memory value at once, so that read returns false and the
                    // checkbox depends only on autoEnabled.
                    guidePrefs.edit().putBoolean("isFirstTime", false).apply();

                    if(guidePrefs.getBoolean("autoEnabled", false) || guidePrefs.getBoolean("isFirstTime", true))
                    {
                        checkbox.setVisibility(View.GONE);
                    }
                    else
                    {
                        checkbox.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // On slide 0 both the confirm button and the checkbox are hidden.
                    confirmButton.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);
                }
            }
        });

    }



    /**
     * True when the package manager lists at least one activity for the intent with the given
     * flags; the generic guide uses it to choose which click listener to install.
     */
    private static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false;
     * flags 0 request no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows a menu dialog with two rows, each opening its own guide over it: auto start via
     * showMiuiAutoStartDialog and lock-screen display via showRedmiLockScreenDialog. Its flags
     * live in redmiPrefs, apart from guidePrefs.
     */
    private void showXiaomiPermissionDialog()
    {
        AlertDialog.Builder autostartBuilder = new AlertDialog.Builder(this);
        View redmiView = getLayoutInflater().inflate(R.layout.design_redmi_dialog, null);
        autostartBuilder.setView(redmiView);
        ImageView closeImage;
        LinearLayout autoStartLayout,showOnLockScreenLayout;
        closeImage = redmiView.findViewById(R.id.dialog_exit);
        autoStartLayout = redmiView.findViewById(R.id.layout_autostart);
        showOnLockScreenLayout = redmiView.findViewById(R.id.layout_show);
        CheckBox checkbox = redmiView.findViewById(R.id.checkbox);

        // Same first-opening rule as the generic guide but on redmiPrefs: hidden the first time,
        // then isFirstTime is cleared for later openings.
        if(!redmiPrefs.getBoolean("isFirstTime",true))
        {
            checkbox.setVisibility(View.VISIBLE);
        }
        else
        {
            checkbox.setVisibility(View.GONE);
            redmiPrefs.edit().putBoolean("isFirstTime",false).apply();
        }

        // Both sub-dialog confirm buttons must have been pressed, one setting autoEnabled and the
        // other showEnabled, before the checkbox is hidden; one alone leaves it visible.
        if(redmiPrefs.getBoolean("autoEnabled",false) && redmiPrefs.getBoolean("showEnabled",false))
        {
            checkbox.setVisibility(View.GONE);
        }

        if(!redmiPrefs.getBoolean("showAgain",true))
        {
            checkbox.setChecked(true);
        }
        else
        {
            checkbox.setChecked(false);
        }

        try {
            autoStartDialog = autostartBuilder.create();
            if (autoStartDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                autoStartDialog.getWindow().setBackgroundDrawable(insetDrawable);
                // Not cancelable, so back and outside taps do not close it; the close image is the
                // way out.
                autoStartDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (autoStartDialog != null && autoStartDialog.isShowing()) {
            autoStartDialog.dismiss();
        } else if (autoStartDialog != null) {
            autoStartDialog.show();
        }

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(b)
                {
                    redmiPrefs.edit().putBoolean("showAgain",false).apply();
                }
                else
                {
                    redmiPrefs.edit().putBoolean("showAgain",true).apply();
                }
            }
        });

        // Dismisses through autoStartDialog, which works while that field still holds this menu;
        // the nested auto-start dialog uses miuiDialog so it does not take over the field.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (autoStartDialog != null && autoStartDialog.isShowing()) {
                    autoStartDialog.dismiss();
                }
            }
        });

        autoStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The menu is not dismissed, so it stays open underneath the sub-dialog.
                showMiuiAutoStartDialog();
            }
        });

        showOnLockScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showRedmiLockScreenDialog();
            }
        });
    }

    /**
     * Shows a three-slide guide to the lock-screen permission whose confirm button opens this
     * app's details page in system settings. It stores its dialog in lockScreenDialog, replacing
     * any reference the two-slide guide left there.
     */
    private void showRedmiLockScreenDialog()
    {

        final int[] page = {0};
        AlertDialog.Builder autostartBuilder = new AlertDialog.Builder(this);
        View huaweiView = getLayoutInflater().inflate(R.layout.design_showlockscreen, null);

        autostartBuilder.setView(huaweiView);
        ArrayList<ModelSlider> mSliderArrayList = new ArrayList();
        Button confirmButton = huaweiView.findViewById(R.id.btnOpenSettings);

        try {
            lockScreenDialog = autostartBuilder.create();
            if (lockScreenDialog.getWindow() != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 20);
                lockScreenDialog.getWindow().setBackgroundDrawable(insetDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        } else if (lockScreenDialog != null) {
            lockScreenDialog.show();
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // showEnabled is set on the press, before the settings page opens; together with
                // autoEnabled it hides the menu's checkbox.
                redmiPrefs.edit().putBoolean("showEnabled",true).apply();

                if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
                    lockScreenDialog.dismiss();
                }

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI built from this app's own package name makes the settings action
                // open this app's details page.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        mSliderArrayList.add(new ModelSlider(R.drawable.redmi_img1, "Click on \n Other Permission", "Click on other permission of app to select show on lock screen"));
        mSliderArrayList.add(new ModelSlider(R.drawable.redmi_img2, "Click on \n Show Lock Screen", "Select show lock screen to allow access to this app"));
        mSliderArrayList.add(new ModelSlider(R.drawable.redmi_img3, "Allow \n Show on lock screen", "Allow show on lock screen for color calling app to work properly."));
        ViewPager pager = huaweiView.findViewById(R.id.pager);
        pager.setAdapter(new SliderPagerAdapter(this, mSliderArrayList));
        CircleIndicator indicator = huaweiView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Posted once, as in the two-slide guide; here page[0] wraps at 3 to match the three
        // slides.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (page[0] == 3) {
                    page[0] = 0;
                }
                ViewPager viewPager = pager;
                int[] iArr = page;
                int i = iArr[0];
                iArr[0] = i + 1;
                viewPager.setCurrentItem(i, true);
            }
        }, 3000);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the runnable's counter on the slide the user swiped to.
                page[0] = arg0;

                if(arg0 == 3)
                {
                    confirmButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    confirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Log.d("viewPagerTesting","IndicatorScrolled :"+arg0+"1");
                // arg0 + 1 == 3 means position 2, the last slide, where the confirm button is
                // shown; it is hidden on the others.
                if(arg0+1 == 3)
                {
                    confirmButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    confirmButton.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Back finishes the activity the same way as the back arrow, and onDestroy then dismisses any
     * dialog still open.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds the views, opens the three preference files and wires the manufacturer-specific
     * auto-start entry and the question toggles. The preference fields must exist before any
     * dialog method runs, which holds because those methods are only called from listeners set
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions2);
        backArrow = findViewById(R.id.backArrow);
        dialerLayout = findViewById(R.id.dialerLin);
        buttonLayout = findViewById(R.id.buttonlayout);
        // The dialer section is shown from API 23 (M) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialerLayout.setVisibility(View.VISIBLE);
        } else {
            dialerLayout.setVisibility(View.GONE);
        }
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Mode 0 is the private mode; three separate files keep each guide's flags apart, so e.g.
        // showAgain in redmiPrefs and in guidePrefs are independent.
        autoStartPrefs = getSharedPreferences("AutoStart", 0);
        redmiPrefs = getSharedPreferences("RedmiSettings", 0);
        guidePrefs = getSharedPreferences("prefGuide",0);
        answer2Text = findViewById(R.id.answer2Complete);
        question2Text = findViewById(R.id.question2);
        answer3Text = findViewById(R.id.answer3Complete);
        question3Text = findViewById(R.id.question3);
        answer4Text = findViewById(R.id.answer4Complete);
        question4Text = findViewById(R.id.question4);
        answer5Text = findViewById(R.id.answer5Complete);
        question5Text = findViewById(R.id.question5);
        answer15Text = findViewById(R.id.answer15Complete);
        question15Text = findViewById(R.id.question15);
        answer7Text = findViewById(R.id.answer7Complete);
        question7Text = findViewById(R.id.question7);
        layoutQuestion7 = findViewById(R.id.layoutQuestion7);
        autoStartButton = findViewById(R.id.btnAutoStart);
        // Strictly greater than O, so API 26 itself hides question 7 and API 27 and above show it.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
        {
            layoutQuestion7.setVisibility(View.VISIBLE);
        }
        else
        {
           layoutQuestion7.setVisibility(View.GONE);
        }

        // The button listener below uses the same manufacturer comparisons, so the answer text
        // matches the dialog the button opens.
        if("huawei".equalsIgnoreCase(Build.MANUFACTURER))
        {
            answer7Text.setText("You need to make sure that Auto start is disable from settings. You can turn it off from here :");
        }
        else if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
        {
            answer7Text.setText("You need to make sure that Auto start and Show on Lock Screen permission (inside other permission) is enabled in settings. You can turn it on from here :");
        }
        else
        {
            answer7Text.setText("You need to make sure that Auto start is enabled from settings. You can turn it on from here :");
        }


        autoStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String manufacturer = Build.MANUFACTURER;
                // Case-insensitive equality, so the whole manufacturer string must match; anything
                // else falls through to the generic guide.
                if ("Xiaomi".equalsIgnoreCase(manufacturer))
                {

                    showXiaomiPermissionDialog();
                }
                else if("huawei".equalsIgnoreCase(manufacturer))
                {
                    showHuaweiGuideDialog();
                }
                else
                {
                    showAutoStartDialog();
                }
            }
        });

        // isShown is true only when the answer and all its ancestors are visible, so a tap on a
        // visible answer collapses it; buttonLayout is hidden and shown together with it.
        question7Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (answer7Text.isShown()) {
                    answer7Text.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    // The trailing drawable flips between down and up arrows to mark collapsed and
                    // expanded.
                    question7Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer7Text.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    question7Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });


        // The remaining questions use the same toggle, without an extra layout.
        question2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer2Text.isShown()) {
                    answer2Text.setVisibility(View.GONE);
                    question2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer2Text.setVisibility(View.VISIBLE);
                    question2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });
        question3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer3Text.isShown()) {
                    answer3Text.setVisibility(View.GONE);
                    question3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer3Text.setVisibility(View.VISIBLE);
                    question3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });
        question4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer4Text.isShown()) {
                    answer4Text.setVisibility(View.GONE);
                    question4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer4Text.setVisibility(View.VISIBLE);
                    question4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });
        question15Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer15Text.isShown()) {
                    answer15Text.setVisibility(View.GONE);
                    question15Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer15Text.setVisibility(View.VISIBLE);
                    question15Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });
        question5Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer5Text.isShown()) {
                    answer5Text.setVisibility(View.GONE);
                    question5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
                } else {
                    answer5Text.setVisibility(View.VISIBLE);
                    question5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_up_black_24dp, 0);
                }
            }
        });
    }

    /**
     * Dismissing whatever the three dialog fields hold before super.onDestroy keeps an open dialog
     * from leaking its window when the activity closes.
     */
    @Override
    protected void onDestroy() {
        if (autoStartDialog != null && autoStartDialog.isShowing()) {
            autoStartDialog.dismiss();
        }
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        }
        if(miuiDialog != null && miuiDialog.isShowing())
        {
            miuiDialog.dismiss();
        }
        super.onDestroy();
    }
}
