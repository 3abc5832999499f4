package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks by the request codes the app uses: 2 answering calls, 11 phone state,
 * 12 contacts.
 */
public class PermissionHelper {

    public static boolean hasPermission(Activity activity, int requestCode) {
        String permission;
        switch (requestCode) {
            case 2:
                permission = Manifest.permission.ANSWER_PHONE_CALLS;
                break;
            case 11:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case 12:
                permission = Manifest.permission.READ_CONTACTS;
                break;
            default:
                return false;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
