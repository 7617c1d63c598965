/*
 * Content provider serving the Resident table from an encrypted database. Insert, query, update
 * and delete each map their URI through sUriMatcher and getDescriptor to a table and a singular
 * flag. They then hand the work to ContentProviderHelper along with the shared DatabaseHelper. A
 * URI that matches no pattern throws IllegalArgumentException to the caller. A failure inside the
 * helper is logged and reported as -1 for delete and update, or null for insert and query.
 * DatabaseHelper builds the schema from raw SQL resources and, on a version upgrade, drops
 * everything and rebuilds it.
 */
package syvitro.silverlife.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import app.helpers.SecurePropertyStore;
import app.helpers.StreamUtils;

import syvitro.silverlife.R;
import syvitro.silverlife.activity.LoginActivity;

import logging.Logger;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SyviTroContentProvider extends ContentProvider {

    private static final int GATEWAY = 1;
    private static final int GATEWAY_ID = 2;
    private static final int USER = 3;
    private static final int USER_ID = 4;
    private static final int EVENT = 5;
    private static final int EVENT_ID = 6;
    private static final int NOTIFICATION = 7;
    private static final int NOTIFICATION_ID = 8;
    private static final int TREND_QUERY = 9;
    private static final int TREND_QUERY_ID = 10;
    private static final int TREND_DATA = 11;
    private static final int TREND_DATA_ID = 12;
    private static final int TREND = 13;
    private static final int TREND_ID = 14;
    /**
     * File name passed to DatabaseHelper; it is public, so other classes can name the same file.
     */
    public static final String DATABASE_NAME = "data.69.db";
    /**
     * Name of a legacy database file that DatabaseHelper.onCreate deletes whenever it finds it.
     */
    private static final String OLD_DATABASE_NAME = "silverlife.db";
    private static final int RESIDENT = 15;
    private static final int RESIDENT_ID = 16;
    private static final int PHONE_NUMBER = 17;
    private static final int PHONE_NUMBER_ID = 18;
    private static final int OUT_OF_HOME_PERIOD = 19;
    private static final int OUT_OF_HOME_PERIOD_ID = 20;
    private static final int NOTIFICATIONS_SETTINGS = 21;
    private static final int NOTIFICATIONS_SETTINGS_ID = 22;
    private static final int WANDERING_PERIOD = 23;
    private static final int WANDERING_PERIOD_ID = 24;
    private static final int DASHBOARD = 25;
    private static final int DASHBOARD_ID = 26;

    private static final int EVENT_NOTIFICATION_VIEW = 100;
    private static final int QUERY_DATA_VIEW = 200;
    private static final int OUT_OF_HOME_RESIDENT_VIEW = 300;

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it sends an existing database through
     * onUpgrade, which here drops and recreates every table.
     */
    private static final int DATABASE_VERSION = 69;
    /**
     * The matcher returns NO_MATCH for any URI not registered below, and getDescriptor turns that
     * into IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        sUriMatcher.addURI(SyviTro.AUTHORITY, "resident", RESIDENT);
        // '#' accepts only a digit segment, so resident/5 yields RESIDENT_ID while resident/abc
        // matches nothing and is rejected. The helper therefore receives a digit string as the row
        // id.
        sUriMatcher.addURI(SyviTro.AUTHORITY, "resident/#", RESIDENT_ID);
    }

    /**
     * Replaced by resetDatabase; every operation reads this field at call time.
     */
    private DatabaseHelper myDBHelper;
    private ContentProviderHelper myContentProviderHelper;

    /**
     * Any exception from the helper, including a failure to open the database, is logged and
     * returned as -1. An unknown URI throws from getDescriptor before the try.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        UriDescriptor descriptor = getDescriptor(uri);

        try {
            return myContentProviderHelper.delete(myDBHelper, descriptor.getTable(), descriptor.isSingular(), uri, selection, selectionArgs);
        } catch (Exception e) {
            Logger.error(e, "Delete failed: " + uri);
            return -1;
        }
    }

    /**
     * Maps a matched URI to its table and to whether it addresses one row. For example, resident
     * gives the whole Resident table, and resident/5 gives that single row.
     */
    protected UriDescriptor getDescriptor(Uri uri) {
        switch (sUriMatcher.match(uri)) {

            case RESIDENT:
                return new UriDescriptor(SyviTro.Resident.TABLE_DESCRIPTION, false);
            case RESIDENT_ID:
                return new UriDescriptor(SyviTro.Resident.TABLE_DESCRIPTION, true);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {

        switch (sUriMatcher.match(uri)) {

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Returns the new row's URI, or null after logging when the helper throws.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        UriDescriptor descriptor = getDescriptor(uri);

        try {
            return myContentProviderHelper.insert(myDBHelper, descriptor.getTable(), uri, values);
        } catch (Exception e) {
            Logger.error(e, "Insert failed: " + uri);
            return null;
        }
    }

    /**
     * Only constructs the helpers. The database is opened by the helper on the first operation, so
     * key or open errors appear then, not here.
     */
    @Override
    public boolean onCreate() {

        myDBHelper = new DatabaseHelper(getContext());
        myContentProviderHelper = new ContentProviderHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        UriDescriptor descriptor = getDescriptor(uri);

        // checkColumns runs outside the try, so a projection naming an unknown column throws
        // IllegalArgumentException to the caller instead of returning null.
        myContentProviderHelper.checkColumns(descriptor.getTable(), projection);

        try {
            return myContentProviderHelper.query(myDBHelper, descriptor.getTable(), descriptor.isSingular(), uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            Logger.error(e, "Query failed: " + uri);
            return null;
        }
    }

    /**
     * Closes the current helper and installs a fresh one, so the next operation reopens the
     * database file. The key cached in myContentProviderHelper is kept.
     */
    public void resetDatabase() {

        myDBHelper.close();
        myDBHelper = new DatabaseHelper(getContext());
    }

    /**
     * Same pattern as delete: the changed-row count on success, or -1 after logging.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        UriDescriptor descriptor = getDescriptor(uri);

        try {
            return myContentProviderHelper.update(myDBHelper, descriptor.getTable(), descriptor.isSingular(), uri, values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.error(e, "Update failed: " + uri);
            return -1;
        }
    }

    /**
     * Open helper for the SQLCipher database; DATABASE_NAME and DATABASE_VERSION decide whether
     * onCreate or onUpgrade runs.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context myContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            myContext = context;
        }

        /**
         * Builds the schema for a database with no tables, and is also called at the end of
         * onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            int resource;

            File oldDataBase = myContext.getDatabasePath(OLD_DATABASE_NAME);

            if (oldDataBase != null && oldDataBase.exists()) {

                // Remove the legacy database and force a new login
                boolean databaseRemoved = oldDataBase.delete();
                // The delete result is only logged, and creation goes on whether or not the file
                // was removed.
                Logger.info("Old database deleted: " + databaseRemoved);
                SecurePropertyStore.clear();
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that
                // is not an Activity, such as the provider's. Schema creation continues after the
                // launch.
                myContext.startActivity(new Intent(myContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            // Resources run in this order, so a view listed here can rely on the tables listed
            // before it. onUpgrade drops objects by name before calling this method, so only the
            // tables and views named there are rebuilt from scratch.
            int[] preinstalledResources = new int[]{
                    R.raw.event_table_definition,
                    R.raw.gateway_table_definition,
                    R.raw.notification_table_definition,
                    R.raw.trend_table_definition,
                    R.raw.trendquery_table_definition,
                    R.raw.trenddata_table_definition,
                    R.raw.user_table_definition,
                    R.raw.query_data_view,
                    R.raw.resident_table_definition,
                    R.raw.out_of_home_table_definition,
                    R.raw.phonenumber_table_definition,
                    R.raw.event_notification_view_definition,
                    R.raw.out_of_home_resident_view_definition,
                    R.raw.notifications_settings_table_definition,
                    R.raw.wandering_period_table_definition,
                    R.raw.dashboard_table_definition
            };

            for (int i = 0; i < preinstalledResources.length; i++) {

                resource = preinstalledResources[i];

                // execSQL runs a single statement, so each resource must hold exactly one. A
                // failing resource throws and stops creation of the ones after it.
                db.execSQL(StreamUtils.readRawResource(myContext, resource));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // SQLiteOpenHelper calls this only when the stored version is below DATABASE_VERSION,
            // so every upgrade takes this branch. For example, a file at version 68 opened with 69
            // loses all its rows.
            if (oldVersion < DATABASE_VERSION) {

                db.execSQL("DROP TABLE IF EXISTS Dashboard");
                db.execSQL("DROP TABLE IF EXISTS NotificationsSettings");
                db.execSQL("DROP TABLE IF EXISTS WanderingPeriod");
                db.execSQL("DROP TABLE IF EXISTS Trend");
                db.execSQL("DROP TABLE IF EXISTS Notification");
                db.execSQL("DROP TABLE IF EXISTS Event");
                db.execSQL("DROP TABLE IF EXISTS OutOfHomePeriod");
                db.execSQL("DROP TABLE IF EXISTS PhoneNumber");
                db.execSQL("DROP TABLE IF EXISTS Resident");
                db.execSQL("DROP TABLE IF EXISTS TrendData");
                db.execSQL("DROP TABLE IF EXISTS TrendQuery");
                db.execSQL("DROP TABLE IF EXISTS User");
                db.execSQL("DROP TABLE IF EXISTS Gateway");

                // Views are dropped by name as well, so onCreate can define them again.
                db.execSQL("DROP VIEW IF EXISTS EventNotificationView");
                db.execSQL("DROP VIEW IF EXISTS OutOfHomeResidentView");
                db.execSQL("DROP VIEW IF EXISTS QueryDataView");

                // The secure property store is cleared along with the data. onCreate then
                // recreates the empty schema and runs the legacy-file check again.
                SecurePropertyStore.clear();
                onCreate(db);
            }
        }
    }
}
