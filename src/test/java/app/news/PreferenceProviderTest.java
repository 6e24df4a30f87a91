/*
 * Checks that ScopedPreferences stores values through PreferenceProvider, so a direct content
 * query, a second ScopedPreferences and the plain SharedPreferences file of the same name all see
 * them. Values are addressed by a URI built from the preferences name, the key and a
 * PreferenceStore type code. A key never written gives no cursor, and the getters return the
 * caller's default.
 */
package app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.lantato.banews.utils.sharedpreferences.PreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cross-process preferences: ScopedPreferences writes through PreferenceProvider and reads back. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valueWrittenByOneClientIsReadThroughProvider() {
        new ScopedPreferences(context, "news").putString("uid", "42");
        // The URI names the file, the key and the expected type, and the value comes back in a
        // column named "value".
        Cursor cursor = context.getContentResolver().query(PreferenceProvider.buildUri("news", "uid", PreferenceStore.TYPE_STRING), null, null, null, null);
        cursor.moveToFirst();
        assertEquals("42", cursor.getString(cursor.getColumnIndex("value")));
        cursor.close();
        assertEquals("42", new ScopedPreferences(context, "news").getString("uid", ""));
        // Reading the SharedPreferences file directly shows the provider writes to the file named
        // in the URI.
        assertEquals("42", context.getSharedPreferences("news", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void booleansTravelAsIntsAndMissingKeysGiveDefaults() {
        ScopedPreferences prefs = new ScopedPreferences(context, "news");
        prefs.putBoolean("push", false);
        assertEquals(false, prefs.getBoolean("push", true));
        assertEquals(true, prefs.getBoolean("absent", true));
        assertEquals(7L, prefs.getLong("absent", 7L));
        // A key never written gives a null cursor rather than an empty one; the getters above
        // returned their defaults for that same key.
        assertNull(context.getContentResolver().query(PreferenceProvider.buildUri("news", "absent", PreferenceStore.TYPE_INT), null, null, null, null));
    }
}
