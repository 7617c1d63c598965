/*
 * Stores and reads an instance id in a private preferences file, encrypting each value with
 * KeyStoreCipher before writing and decrypting it on read. Saving also records the app's version
 * code, read from the package manager, in the same file.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import syvitro.silverlife.activity.MainActivity;

public class AppPreferences {
    /**
     * Reads the installed package's version code; a missing package entry is rethrown unchecked,
     * so callers never handle the checked exception.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static String getInstanceId(Context context) {
        String instanceId = KeyStoreCipher.decrypt(context, getPreferences(context).getString("firebase_instance_id", ""));
        // Null and empty decrypt results both come back as null, so callers test only for null.
        if (instanceId == null || instanceId.isEmpty()) {
            return null;
        }
        return instanceId;
    }

    /**
     * The file is named after MainActivity's simple name, so renaming that class switches to a
     * new, empty preferences file. The mode is private to the app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static void saveInstanceId(Context context, String instanceId) {
        SharedPreferences preferences = getPreferences(context);
        int versionCode = getVersionCode(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("firebase_instance_id", KeyStoreCipher.encrypt(context, instanceId));
        edit.putString("appVersion", KeyStoreCipher.encrypt(context, String.valueOf(versionCode)));
        // Both strings go through one editor, so apply() writes them together, in the background.
        edit.apply();
    }
}
