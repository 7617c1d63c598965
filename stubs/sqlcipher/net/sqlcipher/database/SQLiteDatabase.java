// Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android, net.zetetic:android-database-sqlcipher).
// The real library needs its Android-only native libraries, which cannot load here. This stand-in hands every
// call on to android.database.sqlite.SQLiteDatabase. The password given to SQLiteOpenHelper is accepted and NOT
// used: the database file is not encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

/**
 * Only these four instance calls exist here, while SQLCipher's SQLiteDatabase also offers others
 * such as query, rawQuery and beginTransaction.
 */
public class SQLiteDatabase {

    public static final int CONFLICT_FAIL = android.database.sqlite.SQLiteDatabase.CONFLICT_FAIL;

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The real call loads the native libraries; android.database.sqlite needs none. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }
}
