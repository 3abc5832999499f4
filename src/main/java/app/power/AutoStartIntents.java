/*
 * A fixed list of explicit intents, each naming one device maker's auto-start or battery settings
 * activity by package and class.
 */
package app.power;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * The makers' auto-start settings screens, tried in this order.
 */
public class AutoStartIntents {
    /**
     * Arrays.asList keeps the listed order and a fixed size, so entries can be replaced but adding
     * or removing throws. The Intent objects are shared, so a caller that changes one changes it
     * for every later reader.
     */
    public static final List<Intent> intents = Arrays.asList(
            component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            component("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            component("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            component("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
            component("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));

    /**
     * Builds an Intent with only an explicit component and no action or data; nothing here checks
     * whether that activity exists on the device.
     */
    private static Intent component(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }
}
