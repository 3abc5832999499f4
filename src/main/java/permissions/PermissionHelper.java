package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks by the request code the app uses for them: 2 is answering calls.
 */
public class PermissionHelper {

    public static boolean hasPermission(Activity activity, int requestCode) {
        return requestCode == 2 && ContextCompat.checkSelfPermission(activity, Manifest.permission.ANSWER_PHONE_CALLS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
