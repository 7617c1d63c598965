/*
 * Checks that SecurePropertyStore keeps values across a simulated restart and returns an empty
 * string for a missing key. It also checks that clear removes values both from memory and from
 * what is stored. A restart is simulated by replacing its private static fields through
 * reflection.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurePropertyStoreTest {

    /** What a new process sees: the static cache and loaded properties are gone, the file stays. */
    private static void forgetInMemoryState() throws Exception {
        // The names cache and properties must match the store's private static fields. If either
        // is renamed, getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"cache", "properties"}) {
            Field field = SecurePropertyStore.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields take null as the target. Each field gets a fresh, empty instance of
            // its own type.
            field.set(null, name.equals("cache") ? new HashMap<String, String>() : new Properties());
        }
    }

    @Test
    public void a3_propertiesSurviveRestartAndClearEmptiesStore() throws Exception {
        SecurePropertyStore.saveProperty("user_id", "1");
        SecurePropertyStore.saveProperty("gateway_id", "gw-42");

        forgetInMemoryState();
        assertEquals("gw-42", SecurePropertyStore.getProperty("gateway_id"));
        assertEquals("1", SecurePropertyStore.getProperty("user_id"));
        assertEquals("", SecurePropertyStore.getProperty("user_token"));

        SecurePropertyStore.clear();
        assertEquals("", SecurePropertyStore.getProperty("gateway_id"));
        // Checking again after a restart shows clear removed the stored values, not only the
        // in-memory copies.
        forgetInMemoryState();
        assertEquals("", SecurePropertyStore.getProperty("user_id"));
    }

    @Test
    public void a3_aSaveAfterARestartKeepsTheStoredProperties() throws Exception {
        // Memory is empty before each save here. Each save must load what is already stored before
        // adding to it, otherwise the second save would drop user_id.
        forgetInMemoryState();
        SecurePropertyStore.saveProperty("user_id", "1");
        forgetInMemoryState();
        SecurePropertyStore.saveProperty("gateway_id", "gw-42");

        forgetInMemoryState();
        assertEquals("1", SecurePropertyStore.getProperty("user_id"));
        assertEquals("gw-42", SecurePropertyStore.getProperty("gateway_id"));
    }
}
