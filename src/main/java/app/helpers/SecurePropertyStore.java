package app.helpers;

import android.content.Context;

import syvitro.silverlife.Sensara;
import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/**
 * Keeps values encrypted with KeyStoreCipher in the app-private file "properties". Decrypted
 * values are held in a static cache, and no locking is used.
 */
public class SecurePropertyStore {
    private static Properties properties = new Properties();
    private static HashMap<String, String> cache = new HashMap<>();

    public static boolean saveProperty(String str, String str2) {
        // Nulls are refused before the file is touched. False therefore means either null input or
        // a write error.
        if (str2 == null) {
            return false;
        }
        Context appContext = Sensara.getAppContext();
        FileOutputStream fileOutputStream = null;
        try {
            // After a restart nothing is loaded yet: read the stored set first, so the rewrite
            // below keeps the other keys.
            if (properties.isEmpty() && Arrays.asList(appContext.fileList()).contains("properties")) {
                FileInputStream fileInputStream = appContext.openFileInput("properties");
                try {
                    properties.load(fileInputStream);
                } finally {
                    StreamUtils.closeInputStream(fileInputStream);
                }
            }
            // Mode 0 truncates the file, so store() rewrites the whole in-memory set on every
            // save.
            fileOutputStream = appContext.openFileOutput("properties", 0);
            properties.setProperty(str, KeyStoreCipher.encrypt(appContext, str2));
            properties.store(fileOutputStream, "");
            // The cache holds plain text and is updated only after the write succeeded.
            cache.put(str, str2);
            return true;
        } catch (IOException e) {
            Logger.error(e, "Could not write to properties file");
            return false;
        } finally {
            StreamUtils.closeOutputStream(fileOutputStream);
        }
    }

    /**
     * Lookup order is cache, then in-memory properties, then a reload from the file. A missing
     * file gives "". A key that is still absent after reload is cached as "", so later lookups
     * skip the disk.
     */
    public static String getProperty(String str) {
        HashMap<String, String> hashMap = cache;
        if (hashMap == null || !hashMap.containsKey(str)) {
            Context appContext = Sensara.getAppContext();
            String decrypt = KeyStoreCipher.decrypt(appContext, (String) properties.get(str));
            if (decrypt != null) {
                cache.put(str, decrypt);
                return decrypt;
            } else if (!Arrays.asList(appContext.fileList()).contains("properties")) {
                return "";
            } else {
                // Reload the stored properties from disk and retry the lookup
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = appContext.openFileInput("properties");
                    properties.load(fileInputStream);
                } catch (IOException e) {
                    Logger.error(e, "Could not load properties file");
                    // Nothing is cached, so the next lookup reads the file again.
                    StreamUtils.closeInputStream(fileInputStream);
                    return "";
                } catch (Throwable th) {
                    StreamUtils.closeInputStream(fileInputStream);
                    KeyStoreCipher.decrypt(appContext, (String) properties.get(str));
                    throw th;
                }
                StreamUtils.closeInputStream(fileInputStream);
                // Null here means the key is absent or decryption failed. Both cases are cached
                // and returned as "".
                String decrypt2 = KeyStoreCipher.decrypt(appContext, (String) properties.get(str));
                if (decrypt2 == null) {
                    decrypt2 = "";
                }
                cache.put(str, decrypt2);
                return decrypt2;
            }
        } else {
            return cache.get(str);
        }
    }

    /**
     * Returns early when no properties file exists, leaving the cache and in-memory properties
     * untouched.
     */
    public static void clear() {
        Context appContext = Sensara.getAppContext();
        if (!Arrays.asList(appContext.fileList()).contains("properties")) {
            return;
        }
        cache = new HashMap<>();
        appContext.deleteFile("properties");
        properties = new Properties();
        // Also removes a database file of the same name if one exists.
        File databasePath = appContext.getDatabasePath("properties");
        if (databasePath != null && databasePath.exists()) {
            databasePath.delete();
        }
    }
}
