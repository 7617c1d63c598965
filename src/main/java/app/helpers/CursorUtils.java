/*
 * Reads one named string column from a cursor's current row, returning null when the cursor has no
 * columns or rows, or lacks that column.
 */
package app.helpers;

import android.database.Cursor;

public class CursorUtils {
  public static String getStringColumn(Cursor cursor, String column) {
    if (cursor.getColumnCount() == 0 || cursor.getCount() == 0) {
      return null;
    }
    int index = cursor.getColumnIndex(column);
    if (index == -1) {
      return null;
    }
    return cursor.getString(index);
  }
}
