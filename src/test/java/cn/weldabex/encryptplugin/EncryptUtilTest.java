/*
 * Robolectric tests of the encryption plugin's module: signing, RSA encryption, the key-value
 * store, the installed-app check, the statement dialog and the photo picker. Results are read from
 * a recording callback and events from the host page. Expected values are rebuilt separately with
 * JCA classes and private keys loaded from test resources. Fake providers stand in for Android's
 * media and downloads storage.
 */
package cn.weldabex.encryptplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testing.HostPage;
import testing.QueryProvider;
import testing.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {
    /**
     * The keys in dataOpt are out of order and one value is empty, so the signing tests also check
     * sorting and the dropping of empty values.
     */
    private static final String DATA = "{\"dataOpt\":{\"b\":\"2\",\"a\":\"1\",\"e\":\"\"},\"headerOpt\":{\"version\":\"v1\"}}";
    private final HostPage page = new HostPage();
    /**
     * The page is built first so that the util can be opened on it.
     */
    private final EncryptUtil util = page.open(new EncryptUtil());
    private final RecordingCallback callback = new RecordingCallback();

    /** Stands in for Android's media provider: each row's DATA is made of the query. */
    public static class Media extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each cursor holds one _data row: "/sdcard/" plus the selection when there is one,
            // otherwise plus the uri's last segment. The reported path therefore shows which query
            // was made.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/sdcard/" + (selection != null ? selection : uri.getLastPathSegment())});
            return cursor;
        }
    }

    private static PrivateKey testKey(String name) throws Exception {
        // Reads a PKCS#8 DER private key from the test resources under /keys/.
        byte[] der = EncryptUtilTest.class.getResourceAsStream("/keys/" + name).readAllBytes();
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    /** RSA with PKCS#1 padding over blocks of the given size, as the server does. */
    private static byte[] rsa(int mode, PrivateKey key, byte[] input, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block is encrypted or decrypted on its own and the outputs are joined; 300 bytes in
        // blocks of 128 make pieces of 128, 128 and 44.
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

    private String appKey() throws Exception {
        // Reads the raw resource as text in the platform charset; that text is the appKey expected
        // in sign contents.
        return new String(page.activity.getResources().openRawResource(R.raw.df).readAllBytes());
    }

    @Test
    public void encryptSHA256SignsTheSortedContent() throws Exception {
        util.encryptSHA256(DATA, callback);
        JSONObject answer = new JSONObject((String) callback.last());
        // The expected content is the dataOpt pairs sorted by key, with the empty e dropped. Then
        // come appKey, nonce and timestamp as answered, then headerOpt's version, all as key=value
        // joined by &.
        String content = "a=1&b=2&appKey=" + appKey() + "&nonce=" + answer.getString("nonce")
                + "&timestamp=" + answer.getString("timestamp") + "&version=v1";
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
        // The sign is the SHA-256 digest as 64 upper-case hex digits; %064X keeps the leading
        // zeros that BigInteger's value alone would drop.
        assertEquals(String.format("%064X", new BigInteger(1, digest)), answer.getString("sign"));
        // With no options, the content holds only appKey, nonce and timestamp.
        assertEquals("appKey=" + appKey() + "&nonce=n&timestamp=1", util.buildSignContent("{}", "n", 1));
    }

    @Test
    public void encryptByArgKeySignsWithTheStoredKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // A fresh 1024-bit pair is made. Its private key, as Base64 text, is encrypted with a test
        // key in 373-byte blocks and Base64-encoded again, and insertArg is expected to accept the
        // result with true.
        byte[] argText = Base64.encode(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        util.insertArg(Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, testKey("rn_private.der"), argText, 373),
                Base64.NO_WRAP), callback);
        assertEquals(true, callback.last());

        util.encryptByArgKey(DATA, callback);
        JSONObject answer = new JSONObject((String) callback.last());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(util.buildSignContent(DATA, answer.getString("nonce"),
                answer.getLong("timestamp")).getBytes(StandardCharsets.UTF_8));
        // The sign must verify as SHA256withRSA under the pair's public key, over the same content
        // that buildSignContent makes from the answered nonce and timestamp.
        assertTrue(verifier.verify(Base64.decode(answer.getString("sign"), Base64.NO_WRAP)));

        util.insertArg(Base64.encodeToString(new byte[384], Base64.NO_WRAP), callback);
        util.encryptByArgKey(DATA, callback);
        // After the stored argument is replaced, and again after arg_key is removed,
        // encryptByArgKey answers null.
        assertNull(callback.last());
        util.removeData("arg_key", callback);
        util.encryptByArgKey(DATA, callback);
        assertNull(callback.last());
    }

    @Test
    public void encryptByPublicKeyIsReadByTheServersPrivateKey() throws Exception {
        String data = "0123456789".repeat(30);
        util.encryptByPublicKey(data, callback);
        byte[] cipherText = Base64.decode((String) callback.last(), Base64.NO_WRAP);
        // 300 bytes come back as three 128-byte RSA blocks, which the server's private key
        // decrypts block by block back to the same text.
        assertEquals(3 * 128, cipherText.length);
        assertEquals(data, new String(rsa(Cipher.DECRYPT_MODE, testKey("rpo_private.der"), cipherText, 128)));
    }

    @Test
    public void theStoreKeepsNonEmptyPairs() {
        // insertDate takes a JSON object of pairs, and the number 5 is read back as the string 5.
        util.insertDate("{\"k\":\"v\",\"n\":5,\"e\":\"\"}", callback);
        assertEquals(true, callback.last());
        util.queryData("n", callback);
        assertEquals("5", callback.last());
        util.queryData("e", callback);
        // The empty e reads back as an empty string, as does k once removed; text that is not JSON
        // is refused with false.
        assertEquals("", callback.last());
        util.removeData("k", callback);
        util.queryData("k", callback);
        assertEquals("", callback.last());
        util.insertDate("not json", callback);
        assertEquals(false, callback.last());
    }

    @Test
    public void isInstallAppTellsInstalledPackages() {
        // The test app's own package counts as installed, and a package that is not present counts
        // as not installed.
        util.isInstallApp(page.activity.getPackageName(), callback);
        assertEquals(true, callback.last());
        util.isInstallApp("cn.zenronix.ethiopay", callback);
        assertEquals(false, callback.last());
    }

    @Test
    public void showStatementDialogSizesTheDialogAndLoadsTheUrl() throws Exception {
        // widthPercent 0.5 and heightPercent 0.25 should size the window to half the screen width
        // and a quarter of its height, and the web view should load the given url.
        util.showStatementDialog("{\"url\":\"https://example.com/terms\",\"widthPercent\":0.5,\"heightPercent\":0.25}", callback);
        StatementDialog dialog = (StatementDialog) ShadowDialog.getLatestDialog();
        Point screen = new Point();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x / 2, dialog.getWindow().getAttributes().width);
        assertEquals(screen.y / 4, dialog.getWindow().getAttributes().height);
        assertEquals("https://example.com/terms", shadowOf(dialog.webView).getLastLoadedUrl());
    }

    @Test
    public void aPickedPhotoIsReportedWithItsPath() {
        util.gotoPhotoList();
        ShadowActivity.IntentForResult picker = shadowOf(page.activity).getNextStartedActivityForResult();
        // gotoPhotoList is expected to start an image picker, for a result, with request code 102.
        assertEquals(102, picker.requestCode);
        assertEquals("image/*", picker.intent.getType());

        // Media answers queries under the media authority and under the downloads documents
        // authority.
        Robolectric.setupContentProvider(Media.class, "media");
        String documents = "com.android.providers.media.documents";
        String downloads = "com.android.providers.downloads.documents";
        Robolectric.setupContentProvider(Media.class, downloads);
        for (String authority : new String[]{documents, downloads}) {
            ProviderInfo info = new ProviderInfo();
            info.authority = authority;
            info.packageName = authority;
            info.name = "Documents";
            // Registering each authority with a provider that has the documents interface filter
            // lets DocumentsContract.isDocumentUri treat its uris as documents.
            shadowOf(page.activity.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(page.activity.getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(authority, "Documents"), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        for (String uri : new String[]{"file:///sdcard/a.jpg", "content://media/external/images/media/7",
                DocumentsContract.buildDocumentUri(documents, "image:42").toString(),
                DocumentsContract.buildDocumentUri(downloads, "msf:12").toString()}) {
            // Each uri is handed over as a picked photo, in the order file, media, media document,
            // downloads document.
            util.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        }
        assertEquals(4, page.events.size());
        assertEquals(Map.of("photoUrl", "/sdcard/a.jpg"), page.events.get(0));
        assertEquals(Map.of("photoUrl", "/sdcard/7"), page.events.get(1));
        // A file uri gives its own path and a media uri gives its id. The media document image:42
        // is looked up with the selection _id=42, and the downloads document gives its id
        // unchanged.
        assertEquals(Map.of("photoUrl", "/sdcard/_id=42"), page.events.get(2));
        assertEquals(Map.of("photoUrl", "/sdcard/msf:12"), page.events.get(3));
    }
}
