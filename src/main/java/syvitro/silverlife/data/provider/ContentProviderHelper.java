/*
 * Runs the insert, query, update and delete work behind a content provider against an SQLCipher
 * database, given an open helper and a TableDescriptor on each call. Each operation first opens
 * the encrypted database through getWritableDatabase, which fetches the key once and caches it on
 * the instance. Singular calls narrow the statement to the row whose id column equals the URI's
 * last path segment. Writes then notify the content resolver on the request URI. Query registers
 * that same URI on its cursor so those notifications reach it. checkColumns is a separate step
 * that the caller runs before query.
 */
package syvitro.silverlife.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.helpers.KeyStoreCipher;

import java.util.Arrays;
import java.util.HashSet;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class ContentProviderHelper {

    private final Context myContext;
    /**
     * Database key, fetched on the first open and reused for every later open from this instance,
     * including after the provider swaps in a new DatabaseHelper.
     */
    private String password;

    public ContentProviderHelper(Context context) {
        myContext = context;
    }

    /**
     * The key fetch sits outside the try, so its exceptions pass through unwrapped and password
     * stays null, making the next call fetch again. Failures while loading the native libraries or
     * opening the database are rethrown wrapped in a plain Exception, which the provider methods
     * catch and log.
     */
    private SQLiteDatabase getWritableDatabase(SQLiteOpenHelper dbHelper) throws Exception {
        if (password == null) {

            password = KeyStoreCipher.getOrCreateDatabaseKey(myContext);
        }
        try {
            SQLiteDatabase.loadLibs(myContext);
            return dbHelper.getWritableDatabase(password);
        } catch (Exception e) {

            throw new Exception(e);
        }
    }

    /**
     * Throws IllegalArgumentException when the projection names any column outside the table's
     * list. A null projection passes, meaning all columns.
     */
    public void checkColumns(TableDescriptor myTable, String[] projection) {
        String[] available = myTable.getAvailableColumns();

        if (projection != null) {
            if (projection.length == 1) {

                // indexOf(...) == 0 tests that the single entry starts with MAX or COUNT, so
                // {"COUNT(*)"} skips the check. {"name", "COUNT(*)"} is still checked and throws,
                // since the aggregate is not a listed column. The test is case-sensitive, so a
                // lowercase count(*) is checked and rejected.
                if (projection[0].indexOf("MAX") == 0) {
                    return;
                } else if (projection[0].indexOf("COUNT") == 0) {
                    return;
                }
            }

            // Comparing as sets ignores order and repeats, so {"name", "name"} passes. An empty
            // array also passes, because an empty set is contained in any set.
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));

            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }

    /**
     * Deletes rows and returns the count removed. For a table URI the caller's selection is used
     * unchanged; for a singular URI the row id comes from the last path segment.
     */
    public int delete(SQLiteOpenHelper dbHelper,
                      TableDescriptor myTable,
                      boolean isSingular,
                      Uri uri,
                      String selection,
                      String[] selectionArgs) throws Exception {

        SQLiteDatabase database;
        int count;

        database = getWritableDatabase(dbHelper);

        if (!isSingular) {

            count = database.delete(myTable.getTableName(), selection, selectionArgs);
        } else {

            String id = uri.getLastPathSegment();

            // With URI .../resident/5 and selection "sync=?", the clause becomes "_id=5 and
            // sync=?" with selectionArgs bound to the placeholder. With no selection the args are
            // dropped and only "_id=5" is used.
            if (TextUtils.isEmpty(selection)) {

                count = database.delete(myTable.getTableName(),
                        myTable.getColumnId() + "=" + id, null);
            } else {

                count = database.delete(myTable.getTableName(),
                        myTable.getColumnId() + "=" + id
                                + " and " + selection,
                        selectionArgs);
            }
        }

        // Observers of the URI are notified even when no row was deleted. This runs only after the
        // delete returns, so an exception skips it.
        myContext.getContentResolver().notifyChange(uri, null);

        return count;
    }

    public Uri insert(SQLiteOpenHelper dbHelper,
                      TableDescriptor table,
                      Uri uri,
                      ContentValues values) throws Exception {

        SQLiteDatabase database = getWritableDatabase(dbHelper);

        // CONFLICT_FAIL makes a constraint violation abort this insert. The returned row id is
        // appended to the request URI, turning .../resident into .../resident/12.
        long id = database.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_FAIL);

        myContext.getContentResolver().notifyChange(uri, null);

        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    /**
     * Builds the SELECT with SQLiteQueryBuilder. For a singular URI the id condition goes in
     * through appendWhere, which the builder combines with the caller's selection using AND.
     */
    public Cursor query(SQLiteOpenHelper dBHelper,
                        TableDescriptor myTable,
                        boolean isSingular,
                        Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) throws Exception {

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(myTable.getTableName());

        if (isSingular) {

            builder.appendWhere(myTable.getColumnId() + "=" + uri.getLastPathSegment());
        }

        // Reads also use the writable open, the only open path this class has.
        SQLiteDatabase database = getWritableDatabase(dBHelper);

        Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

        // Registering the request URI lets this cursor receive the notifyChange calls made by
        // insert, update and delete.
        cursor.setNotificationUri(myContext.getContentResolver(), uri);

        return cursor;
    }

    /**
     * Update follows the same table/singular split and id clause as delete, returns the count of
     * changed rows, then notifies the URI.
     */
    public int update(SQLiteOpenHelper dbHelper,
                      TableDescriptor myTable,
                      boolean isSingular,
                      Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) throws Exception {

        SQLiteDatabase database;
        int count;

        database = getWritableDatabase(dbHelper);

        if (!isSingular) {
            count = database.update(myTable.getTableName(), values, selection, selectionArgs);
        } else {

            String id = uri.getLastPathSegment();

            if (TextUtils.isEmpty(selection)) {
                count = database.update(myTable.getTableName(), values, myTable.getColumnId() + "=" + id, null);
            } else {
                count = database.update(myTable.getTableName(), values, myTable.getColumnId() + "=" + id + " and " + selection, selectionArgs);
            }
        }

        myContext.getContentResolver().notifyChange(uri, null);

        return count;
    }
}
