/*
 * Robolectric tests of the contact module against a fake contacts provider. The module is opened
 * on a test page and asked to pick a contact. The activity result is then fed to it by hand, and
 * the callback records what the module answers.
 */
package cn.weldabex.ammplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testing.HostPage;
import testing.QueryProvider;
import testing.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class ContactModuleTest {
    /** Stands in for Android's contacts provider: the contact of the uri, Ann; contact 5 has two numbers. */
    public static class Contacts extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The phone table returns numbers only for the exact selection contact_id=5. Every
            // other uri returns one row whose id is the uri's last segment and whose name is Ann.
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if ((Phone.CONTACT_ID + "=5").equals(selection)) {
                    phones.addRow(new Object[]{"0911"});
                    phones.addRow(new Object[]{"0922"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
            contacts.addRow(new Object[]{uri.getLastPathSegment(), "Ann"});
            return contacts;
        }
    }

    private final HostPage page = new HostPage();
    /**
     * Field initialisers run in order, so the page exists before the module is opened on it.
     */
    private final ContactModule module = page.open(new ContactModule());
    private final RecordingCallback callback = new RecordingCallback();

    @Test
    public void goToContactAnswersThePickedContactWithAllNumbers() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        module.goToContact(callback);
        // Picking is expected to start, for a result, a pick of the contacts uri with request code
        // 1000.
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(1000, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());

        module.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
        // Contact 5 comes back as JSON, with both numbers joined by a semicolon.
        JSONObject answer = JSONObject.parseObject((String) callback.last());
        assertEquals("Ann", answer.getString("username"));
        assertEquals("0911;0922", answer.getString("phone"));

        module.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "6")));
        // Contact 6 has no phone rows, so phone is an empty string; the exact text also pins the
        // key order, phone before username.
        assertEquals("{\"phone\":\"\",\"username\":\"Ann\"}", callback.last());
    }

    @Test
    public void aCancelledPickSendsNothingAndGetPhoneContactsReadsTheFirstNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        module.goToContact(callback);
        module.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        // A cancelled result that carries no intent must not answer at all.
        assertTrue(callback.results.isEmpty());

        // getPhoneContacts is expected to return the name and only the first of contact 5's
        // numbers.
        assertArrayEquals(new String[]{"Ann", "0911"},
                module.getPhoneContacts(page.activity, Uri.withAppendedPath(Phone.CONTENT_URI, "5")));
    }
}
