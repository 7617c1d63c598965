/*
 * Exercises SyviTroContentProvider through a ContentResolver for the Resident table. Insert
 * returns a row URI under CONTENT_URI, and queries filter by selection or by row id. Updates and
 * deletes on a row URI touch only that row. COUNT(*) passes the projection check, while unknown
 * columns, unknown paths and inserts missing required columns are refused.
 */
package syvitro.silverlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syvitro.silverlife.data.provider.SyviTro;
import syvitro.silverlife.data.provider.SyviTroContentProvider;

@RunWith(RobolectricTestRunner.class)
public class ResidentProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registers the provider under its authority, so resolver calls on content URIs with that
        // authority reach it.
        Robolectric.setupContentProvider(SyviTroContentProvider.class, SyviTro.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * A minimal row carries seq, name, sync and gatewayId. The null-insert test shows that name
     * alone is not enough.
     */
    private static ContentValues resident(int seq, String name, int sync) {
        ContentValues values = new ContentValues();
        values.put("seq", seq);
        values.put("name", name);
        values.put("sync", sync);
        values.put("gatewayId", "1");
        return values;
    }

    private String names(Uri uri, String selection, String... args) {
        StringBuilder names = new StringBuilder();
        // Ordering by seq makes the output stable. Each row becomes seq=name; so one string
        // compares a whole result.
        try (Cursor cursor = resolver.query(uri, new String[]{"seq", "name"}, selection, args, "seq")) {
            while (cursor.moveToNext()) {
                names.append(cursor.getInt(0)).append('=').append(cursor.getString(1)).append(';');
            }
        }
        return names.toString();
    }

    @Test
    public void a4_residentsAreInsertedQueriedUpdatedAndDeletedByUri() {
        Uri first = resolver.insert(SyviTro.Resident.CONTENT_URI, resident(0, "Anna", 0));
        Uri second = resolver.insert(SyviTro.Resident.CONTENT_URI, resident(1, "Bert", 1));
        // Removing the trailing /id from the returned URI must give CONTENT_URI back. Insert
        // therefore appends the new row id.
        assertEquals(SyviTro.Resident.CONTENT_URI, Uri.parse(first.toString().replaceAll("/\\d+$", "")));

        assertEquals("0=Anna;1=Bert;", names(SyviTro.Resident.CONTENT_URI, null));
        assertEquals("1=Bert;", names(SyviTro.Resident.CONTENT_URI, "sync = ?", "1"));
        // Querying the row URI with no selection still returns only that row, Anna.
        assertEquals("0=Anna;", names(first, null));

        ContentValues rename = new ContentValues();
        rename.put("name", "Bart");
        // The selection matches Bert by seq and gatewayId, so exactly one row changes.
        assertEquals(1, resolver.update(SyviTro.Resident.CONTENT_URI, rename, "seq = ? AND gatewayId = ?", new String[]{"1", "1"}));
        // a row URI only reaches its own row, also when the selection names another one
        assertEquals(0, resolver.update(first, rename, "seq = ?", new String[]{"1"}));
        assertEquals("0=Anna;1=Bart;", names(SyviTro.Resident.CONTENT_URI, null));

        // Deleting through Bert's row URI removes only that row.
        assertEquals(1, resolver.delete(second, null, null));
        assertEquals("0=Anna;", names(SyviTro.Resident.CONTENT_URI, null));
        // The gatewayId selection matches the one row left, Anna, so the count is 1 and the table
        // ends empty.
        assertEquals(1, resolver.delete(SyviTro.Resident.CONTENT_URI, "gatewayId = ?", new String[]{"1"}));
        assertEquals("", names(SyviTro.Resident.CONTENT_URI, null));
    }

    @Test
    public void a4_countExpressionPassesTheProjectionCheck() {
        resolver.insert(SyviTro.Resident.CONTENT_URI, resident(0, "Anna", 1));
        resolver.insert(SyviTro.Resident.CONTENT_URI, resident(1, "Bert", 1));
        // COUNT(*) is not a column name, yet it passes the projection check. The two inserted rows
        // give 2.
        try (Cursor cursor = resolver.query(SyviTro.Resident.CONTENT_URI, new String[]{"COUNT(*)"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(0));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void a4_unknownColumnIsRejected() {
        // password is not a Resident column, so the query is refused even though name alone would
        // pass.
        resolver.query(SyviTro.Resident.CONTENT_URI, new String[]{"name", "password"}, null, null, null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void a4_unknownPathIsRejected() {
        // The authority is right but gateway is not a path the provider matches.
        resolver.query(Uri.parse("content://" + SyviTro.AUTHORITY + "/gateway"), null, null, null, null);
    }

    @Test
    public void a4_insertWithoutRequiredColumnGivesNull() {
        ContentValues nameOnly = new ContentValues();
        nameOnly.put("name", "Nobody");
        // With only name given, insert returns null rather than a row URI, and no exception
        // reaches the caller.
        assertNull(resolver.insert(SyviTro.Resident.CONTENT_URI, nameOnly));
    }
}
