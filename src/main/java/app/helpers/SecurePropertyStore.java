/*
 * Persists string properties in the private app file "properties", each value encrypted through
 * KeyStoreCipher. Two static maps sit in front of the file: properties mirrors the encrypted file
 * contents, and cache holds decrypted values already looked up or saved. Reads try cache, then the
 * in-memory copy, then reload the file; writes rewrite the whole file. clear() removes the file
 * and resets both maps.
 */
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

public class SecurePropertyStore {
    /**
     * Encrypted values, as written to and read from the file.
     */
    private static Properties properties = new Properties();
    /**
     * Decrypted values by key; an entry here is returned without touching properties or the file.
     */
    private static HashMap<String, String> cache = new HashMap<>();

    public static boolean saveProperty(String key, String value) {
        // A null value is rejected without touching the file or the maps.
        if (value == null) {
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
            // Private mode truncates the file, so store() rewrites the whole in-memory set on every
            // save.
            fileOutputStream = appContext.openFileOutput("properties", Context.MODE_PRIVATE);
            properties.setProperty(key, KeyStoreCipher.encrypt(appContext, value));
            properties.store(fileOutputStream, "");
            // The cache takes the plaintext only after store() has returned.
            cache.put(key, value);
            return true;
        } catch (IOException e) {
            Logger.error(e, "Could not write to properties file");
            return false;
        } finally {
            StreamUtils.closeOutputStream(fileOutputStream);
        }
    }

    public static String getProperty(String key) {
        if (cache == null || !cache.containsKey(key)) {
            Context appContext = Sensara.getAppContext();
            // Example: after a process restart both maps are empty, so this decrypts null to null
            // and the file branch below loads the stored set.
            String value = KeyStoreCipher.decrypt(appContext, (String) properties.get(key));
            if (value != null) {
                cache.put(key, value);
                return value;
            } else if (!Arrays.asList(appContext.fileList()).contains("properties")) {
                // An absent file means no property exists; the empty string is not cached.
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
                    KeyStoreCipher.decrypt(appContext, (String) properties.get(key));
                    throw th;
                }
                StreamUtils.closeInputStream(fileInputStream);
                String reloaded = KeyStoreCipher.decrypt(appContext, (String) properties.get(key));
                if (reloaded == null) {
                    // A key missing even after the reload is cached as an empty string, so later
                    // lookups skip the file until that key is saved.
                    reloaded = "";
                }
                cache.put(key, reloaded);
                return reloaded;
            }
        } else {
            return cache.get(key);
        }
    }

    public static void clear() {
        Context appContext = Sensara.getAppContext();
        // If the file is absent the method returns before resetting the maps, leaving any cached
        // values in place.
        if (!Arrays.asList(appContext.fileList()).contains("properties")) {
            return;
        }
        cache = new HashMap<>();
        appContext.deleteFile("properties");
        properties = new Properties();
        // A database file of the same name, if present, is deleted too.
        File databasePath = appContext.getDatabasePath("properties");
        if (databasePath != null && databasePath.exists()) {
            databasePath.delete();
        }
    }
}
