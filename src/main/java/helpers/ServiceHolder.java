package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dalbelix.colorphone.callerscreen.flash.free.ForeGroundStarter;
import com.dalbelix.colorphone.callerscreen.flash.free.MainActivity;

/**
 * What happens around the splash screen.
 */
public class ServiceHolder {
    public static final ServiceHolder service = new ServiceHolder();

    /**
     * From API 31 the call receiver only signals a ForeGroundStarter that is already running, so
     * it is started here while color call is on.
     */
    public void beforeSplash(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && activity.getSharedPreferences("CallScreening", Context.MODE_PRIVATE).getBoolean("isEnabled", false)) {
            ContextCompat.startForegroundService(activity, new Intent(activity, ForeGroundStarter.class));
        }
    }

    /** Opens the home screen and ends the splash. */
    public void afterSplash(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
