/*
 * Checks the local-update sync adapter in both directions: resident rows marked for upload go to
 * the server, and the server's full resident list comes back into the local table. It also checks
 * that nothing moves while no user is signed in. The stub server runs once for the whole class and
 * is reset before each test. setUp registers a fresh content provider and clears the stored
 * session, so every test starts signed out. Each test seeds rows through the resolver, runs the
 * adapter on the test thread and compares a flattened dump of the table.
 */
package syvitro.silverlife;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import app.helpers.GatewayHolder;
import app.helpers.SecurePropertyStore;

import okhttp3.Credentials;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import syvitro.silverlife.data.LoginAPI;
import syvitro.silverlife.data.provider.SyviTro;
import syvitro.silverlife.data.provider.SyviTroContentProvider;
import syvitro.silverlife.data.pojo.user.LoginRequest;
import syvitro.silverlife.data.pojo.user.NotificationToken;
import syvitro.silverlife.data.sync.LocalUpdateSyncAdapter;

/** The resident-name sync (data/sync) between the local provider and the stand-in backend (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class ResidentSyncTest {

    /**
     * Obtained in setUp only after the provider is registered, so every insert and query reaches
     * that test's provider instance.
     */
    private ContentResolver resolver;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Clears what earlier tests left on the server, so the expected row dump depends only on
        // this test's own inserts.
        StubServer.reset();
        // Must run before the resolver is fetched and used, or the authority would not resolve to
        // a provider for this test.
        Robolectric.setupContentProvider(SyviTroContentProvider.class, SyviTro.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // signed out: the store keeps its memory between tests, so write the file that clear() then removes
        SecurePropertyStore.saveProperty("user_id", "");
        SecurePropertyStore.clear();
        // Called after the store changes, as signIn does after saving, so the holder reflects the
        // store's current contents.
        GatewayHolder.reset();
    }

    /** Signs in and stores the session as LoginActivity does after a successful login. */
    private static void signIn() {
        // Blocks on the first login response; its body supplies the gateway id and access token
        // that the adapter needs to reach the server.
        LoginRequest login = LoginAPI.getService().login(Credentials.basic("els.jansen@example.org", "Welcome-01"),
                new NotificationToken(NotificationToken.FIREBASE, "token-1")).toBlocking().single().body();
        SecurePropertyStore.saveProperty("user_id", "1");
        SecurePropertyStore.saveProperty("gateway_id", login.getGatewayId());
        SecurePropertyStore.saveProperty("user_token", login.getAccessToken());
        // Reset again after the new gateway id is saved, so the adapter works against the
        // signed-in system.
        GatewayHolder.reset();
    }

    private void sync() {
        // Calls onPerformSync directly instead of requesting a sync through the resolver, so the
        // test does not depend on the framework scheduling one.
        new LocalUpdateSyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(
                new Account("sync", "sensara.com"), new Bundle(), SyviTro.AUTHORITY, null, new SyncResult());
    }

    private void saveLocally(int seq, String name) {
        // as the resident settings form saves an edited name: marked for upload
        ContentValues values = new ContentValues();
        values.put("seq", seq);
        values.put("name", name);
        // A value of 1 marks the row for upload; once a round trip succeeds the dump shows the row
        // with 0.
        values.put("sync", 1);
        values.put("gatewayId", "1");
        resolver.insert(SyviTro.Resident.CONTENT_URI, values);
    }

    private String rows() {
        StringBuilder rows = new StringBuilder();
        // Sorted by seq so the dump is deterministic; each row becomes "seq=name/sync;", for
        // example seq 1 with flag 0 gives "1=…/0;".
        try (Cursor cursor = resolver.query(SyviTro.Resident.CONTENT_URI, new String[]{"seq", "name", "sync"}, null, null, "seq")) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getInt(0)).append('=').append(cursor.getString(1)).append('/').append(cursor.getInt(2)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void a5_uploadsMarkedNamesThenDownloadsAll() {
        signIn();
        saveLocally(0, "Anna de Vries");

        sync();

        // the edited name reached the server and came back; the other name was downloaded; nothing left to upload
        assertEquals("0=Anna de Vries/0;1=Piet Jansen/0;", rows());
        // A second run with nothing marked must leave the table exactly as it was, so downloading
        // the list again adds no duplicate rows.
        sync();
        assertEquals("0=Anna de Vries/0;1=Piet Jansen/0;", rows());
    }

    @Test
    public void a5_withoutSignedInUserNothingIsSynced() {
        // signIn is not called, so the session is empty; the row must stay unchanged with its
        // upload flag still at 1.
        saveLocally(1, "Piet Smit");

        sync();

        assertEquals("1=Piet Smit/1;", rows());
    }
}
