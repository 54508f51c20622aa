/*
 * Exposes contact lookup to the uni-app JavaScript side. goToContact stores the JS callback in a
 * static field and opens the system contact picker with request code 1000. onActivityResult then
 * reads the picked contact through getContacts and sends a fastjson object holding username and
 * phone to that stored callback. getPhoneContacts is a separate lookup that returns a name and the
 * first number for a URI.
 */
package cn.weldabex.ammplugin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class ContactModule extends UniDestroyableModule {
    /**
     * Shared by all instances, so a later goToContact call on any instance replaces the callback
     * an earlier pick would reach. It stays set after a result is delivered.
     */
    public static UniJSCallback pendingCallback;

    @UniJSMethod(uiThread = false)
    public String[] getContacts(Context context, Uri uri) {
        String[] projection = { "_id", "display_name" };

        ContentResolver cr= context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);

        StringBuilder stringBuilder = new StringBuilder();
        // Each row adds one "%=%" marker, so two rows would give "Ann%=%1;Bob%=%2", which splits
        // into ["Ann", "1;Bob", "2"]. onActivityResult reads only indexes 0 and 1.
        if(cursor.moveToFirst()) {
            do {
                Long contactId = cursor.getLong(0);
                String contactName = cursor.getString(1);

                String[] PHONE_PROJECTION = { ContactsContract.CommonDataKinds.Phone.NUMBER };
                stringBuilder.append(contactName + "%=%");

                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if(phones != null && phones.moveToFirst()) {
                    do {
                        String phoneNumber = phones.getString(0);
                        stringBuilder.append(phoneNumber + ";");
                    } while (phones.moveToNext());
                }
                if (phones != null) phones.close();
            } while (cursor.moveToNext());

            cursor.close();
        }
        // A trailing ";" is dropped before splitting. "Ann%=%1;2;" gives ["Ann", "1;2"], so
        // index 1 holds all numbers joined by ";"; a contact without numbers gives ["Ann", ""].
        return stringBuilder.toString().replaceAll(";$", "").split("%=%", -1);
    }

    @UniJSMethod(uiThread = false)
    public String[] getPhoneContacts(Context mContext, Uri uri) {
        // Index 0 is the display name and index 1 the first phone number, or null when the contact
        // has none. The whole result is null only when the query returns no cursor.
        String[] contact = new String[2];
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String userId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // The _ID read from the picked row serves as the contact id that filters the phone
            // table.
            Cursor phone = cr.query ( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + userId, null, null);
            if (phone != null && phone.moveToFirst()) {
                String userPhone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contact[1] = userPhone;
            }
            if (phone != null) phone.close();
            cursor.close();
            contact[0] = username;
            return contact;
        }
        return null;
    }


    @Override
    public void destroy() {

    }

    /**
     * Without a current Activity context, the callback is still stored but no picker opens, so the
     * JS side gets no reply.
     */
    @UniJSMethod(uiThread = true)
    public void goToContact(UniJSCallback uniJSCallback) {
        pendingCallback = uniJSCallback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject jsonObject = new JSONObject();
        // A cancelled pick, or another request's result, goes to the superclass and the pending
        // callback is not invoked.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = data.getData();
                // With no rows, getContacts returns [""], so con[1] throws
                // ArrayIndexOutOfBoundsException after username is set. The catch below then sends
                // {"username": ""}.
                String[] con = getContacts((Activity) mUniSDKInstance.getContext(), uri);
                if (con != null) {
                    jsonObject.put("username", con[0]);
                    jsonObject.put("phone", con[1]);
                }
                if (pendingCallback != null) {
                    pendingCallback.invokeAndKeepAlive(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (pendingCallback != null) {
                    pendingCallback.invokeAndKeepAlive(jsonObject);
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
