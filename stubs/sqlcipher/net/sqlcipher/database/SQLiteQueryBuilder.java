// Stand-in for net.sqlcipher.database.SQLiteQueryBuilder (SQLCipher for Android): hands on to
// android.database.sqlite.SQLiteQueryBuilder over the plain database of the SQLiteDatabase stand-in.
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {

    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public void appendWhere(CharSequence inWhere) {
        builder.appendWhere(inWhere);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        // Queries run on the db field through Android's builder, not on an SQLCipher-keyed
        // connection as in SQLCipher.
        return builder.query(db.db, projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
    }
}
