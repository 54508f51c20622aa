/*
 * Exposes native helpers to the JS layer through @UniJSMethod methods: request signing, RSA
 * encryption, starting a payment, an image picker, small key-value storage in the "DataCache"
 * preferences, an installed-package check and a web dialog. encryptByArgKey and encryptSHA256 both
 * build one canonical string with buildSignContent. encryptByArgKey signs it with an RSA private
 * key recovered by decryptByPublicKey from the stored "arg_key", while encryptSHA256 hashes it
 * with sha256Hex. insertArg has to run before encryptByArgKey, because it writes the "arg_key"
 * entry that signing reads back. Keys read from raw resources pass through readBase64, which hands
 * them on as Base64 text for the key helpers.
 */
package cn.weldabex.encryptplugin;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.PayResultCallback;

import com.huawei.ethiopia.pay.sdk.api.core.data.PayInfo;
import com.huawei.ethiopia.pay.sdk.api.core.utils.PaymentManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptUtil extends UniModule {

    /**
     * The field is static, so every module object shares this one instance.
     */
    public static final PaymentManager paymentManager = PaymentManager.getInstance();


    /**
     * Builds the string to be signed, e.g. "amount=5&to=A&appKey=K&nonce=N&timestamp=T&version=V".
     * The dataOpt pairs come first, sorted by key, and the fixed fields follow in a fixed order.
     * The signature check on the receiving side has to rebuild exactly this string.
     */
    public final String buildSignContent(String content, String nonce, long timestamp) throws Exception {
        StringBuffer signContentBuffer = new StringBuffer();
        // 获取传递过来的参数
        JSONObject root = new JSONObject(content);
        // 传递的参数不一定存在参数名
        JSONObject headerOpt = root.has("headerOpt") ? root.getJSONObject("headerOpt") : null;
        // headerOpt and dataOpt are both optional; without dataOpt the string starts directly with
        // appKey.
        JSONObject dataOpt = root.has("dataOpt") ? root.getJSONObject("dataOpt") : null;
        // Stays null when dataOpt is absent, and the appKey step below relies on that to decide
        // whether a leading "&" is needed.
        TreeMap<String, String> data = null;
        if (dataOpt != null) {
            // TreeMap orders keys as Strings, so JSON keys "to" then "amount" come out as
            // "amount=...&to=..." whatever order the JSON had.
            data = new TreeMap<>();
            try {
                //遍历json Obj
                Iterator<String> keys = dataOpt.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object obj = dataOpt.get(key);
                    // Entries with a null, empty, " " or "<null>" value are left out entirely, so
                    // they are not part of the signed string.
                    if (obj != null && !TextUtils.isEmpty(obj.toString()) && !" ".equals(obj.toString()) && !"<null>".equals(obj.toString()))
                        data.put(key, obj.toString());
                }
            } catch (JSONException e) {
                // Pairs gathered before the error are kept and still go into the string.
                e.printStackTrace();
            }
            String dataStr = "";
            if (!data.isEmpty()) {
                StringBuffer stringBuilder = new StringBuffer();
                for (java.util.Map.Entry<String, String> e : data.entrySet()) {
                    stringBuilder.append(e.getKey() + "=" + e.getValue());
                    stringBuilder.append("&");
                }
                dataStr = stringBuilder.toString();
                // Drops the trailing separator, so "a=1&b=2&" becomes "a=1&b=2".
                if (dataStr.endsWith("&")) {
                    dataStr = dataStr.substring(0, dataStr.length() - 1);
                }
            }
            signContentBuffer.append(dataStr);
        }
        // The raw resource is Base64-encoded and decoded straight back, so appKey is the
        // resource's bytes turned into a String with the platform default charset.
        String publicKey = readBase64(mUniSDKInstance.getContext().getResources().openRawResource(R.raw.df));
        String appKey = new String(Base64.decode(publicKey.getBytes(), Base64.NO_WRAP));
        // appKey
        if (data != null && !data.isEmpty()) {
            // With dataOpt {} and headerOpt {"version":"1"} nothing was written above, so the else
            // branch gives "appKey=K&nonce=N&timestamp=T&version=1" with no leading "&".
            signContentBuffer.append("&");
            signContentBuffer.append("appKey");
            signContentBuffer.append("=");
            signContentBuffer.append(appKey);
        } else {
            signContentBuffer.append("appKey");
            signContentBuffer.append("=");
            signContentBuffer.append(appKey);
        }
        // nonce
        signContentBuffer.append("&");
        signContentBuffer.append("nonce");
        signContentBuffer.append("=");
        signContentBuffer.append(nonce);
        //timestamp
        String timestampStr = String.valueOf(timestamp);
        signContentBuffer.append("&");
        signContentBuffer.append("timestamp");
        signContentBuffer.append("=");
        signContentBuffer.append(timestampStr);
        // version
        if (headerOpt != null) {
            // getString throws if headerOpt has no "version", which aborts the whole call; without
            // headerOpt the version field is left out.
            String versionStr = headerOpt.getString("version");
            signContentBuffer.append("&");
            signContentBuffer.append("version");
            signContentBuffer.append("=");
            signContentBuffer.append(versionStr);
        }
        return signContentBuffer.toString();
    }

    // 从资源文件中读取数据
    public final String readBase64(InputStream in) throws Exception {
        // Reads the whole stream in 1 KB chunks; try-with-resources closes the caller's stream, so
        // a stream can only be passed in once.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try (in) {
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        // NO_WRAP keeps the output on one line, matching the NO_WRAP decoding in the key helpers.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // 公钥解密
    public byte[] decryptByPublicKey(String data, String publicKey) throws Exception {
        // Both the key and the ciphertext arrive as Base64 text; the key bytes must be an X.509
        // public key encoding for generatePublic to accept them.
        byte[] publicKeys = Base64.decode(publicKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeys);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey keyPublic = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        // 用公钥解密
        cipher.init(Cipher.DECRYPT_MODE, keyPublic);
        //分段解密
        byte[] encryptedData = Base64.decode(data, Base64.NO_WRAP);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // Each slice goes through its own doFinal and the plaintexts are concatenated, so slice
        // boundaries have to line up with the RSA blocks in the ciphertext.
        int MAX_DECRYPT_BLOCK = 128 * 3;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            if (inputLen - offset > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offset, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the slice count: after 2 slices it is 768.
            offset = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥加密
     */
    public final byte[] rsaEncryptByPublicKey(byte[] data, String publicKey) throws Exception {
        // 得到公钥
        byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey keyPublic = kf.generatePublic(x509KeySpec);
        // 加密数据
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 加密时超过117字节就报错。为此采用分段加密的办法来加密
        while (inputLen - offSet > 0) {
            // Each chunk of at most 117 bytes becomes its own RSA block. For example, 300 input
            // bytes give chunks of 117, 117 and 66 and three cipher blocks joined together.
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(data, offSet, 117);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 117;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * Returns the MediaStore DATA column of the first matching row, or null when there is no
     * cursor, no row or no such column.
     */
    public final String getDataColumn(Activity context, Uri uri, String selection) {

        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    //使用协议后生成加密值
    @UniJSMethod(uiThread = true)
    public void encryptByArgKey(String data, UniJSCallback onCallback) throws Exception {
        // Any failure, such as a missing or bad stored key, bad JSON or a signing error, reaches
        // the JS side as invoke(null).
        try {
            // 从sp中拿到pk
            SharedPreferences sp = ((Activity) mUniSDKInstance.getContext()).getSharedPreferences("DataCache", Context.MODE_PRIVATE);
            // Empty when insertArg was never called; the empty key then fails in generatePrivate
            // and the callback gets null.
            String argKey = sp.getString("arg_key", "");
            // 使用公钥解密
            String publicKey = readBase64(mUniSDKInstance.getContext().getResources()
                    .openRawResource(R.raw.rn));
            // The stored value is RSA ciphertext decrypted with the rn public key; its plaintext
            // is itself Base64 text of a PKCS#8 private key, which is decoded again below.
            byte[] deArgKey = decryptByPublicKey(argKey, publicKey);
            // 使用pk签名
            String nonce = UUID.randomUUID().toString();
            long timestamp = System.currentTimeMillis();
            final String module_signContent = buildSignContent(data, nonce, timestamp);
            final byte[] planToBeSign = module_signContent.getBytes(StandardCharsets.UTF_8);
            // 对private key进行base64解码
            final byte[] privateKeyBytes = Base64.decode(deArgKey, Base64.NO_WRAP);
            // 使用rsa生成私钥
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            final KeyFactory rsa = KeyFactory.getInstance("RSA");
            final PrivateKey privateKey = rsa.generatePrivate(keySpec);
            // 使用SHA256withRSA签名
            Signature instance = Signature.getInstance("SHA256withRSA");
            instance.initSign(privateKey);
            instance.update(planToBeSign);
            // The callback receives a JSON string such as
            // {"sign":"...","timestamp":"1700000000000","nonce":"..."}, with the timestamp as a
            // string.
            String sign = Base64.encodeToString(instance.sign(), Base64.NO_WRAP);
            JSONObject result = new JSONObject();
            result.put("sign", sign);
            result.put("timestamp", String.valueOf(timestamp));
            result.put("nonce", nonce);
            if (onCallback != null) onCallback.invoke(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (onCallback != null) onCallback.invoke(null);
        }
    }

    @UniJSMethod(uiThread = true)
    //公钥加密
    public void encryptByPublicKey(String data, UniJSCallback onCallback) {
        try {
            // 生成加密
            String pko = readBase64(mUniSDKInstance.getContext().getResources()
                    .openRawResource(R.raw.rpo));
            // data.getBytes() uses the platform default charset; the concatenated RSA blocks are
            // returned as a single Base64 string.
            byte[] pke = rsaEncryptByPublicKey(data.getBytes(), pko);
            // 返回加密
            String param = Base64.encodeToString(pke, Base64.NO_WRAP);
            if (onCallback != null) onCallback.invoke(param);
        } catch (Exception e) {
            e.printStackTrace();
            if (onCallback != null) onCallback.invoke(null);
        }
    }

    @UniJSMethod(uiThread = true)
    //sha256Hex加密
    public void encryptSHA256(String data, UniJSCallback onCallback) {
        try {
            // 生成加密
            String nonce = UUID.randomUUID().toString();
            long timestamp = System.currentTimeMillis();
            final String module_signContent = buildSignContent(data, nonce, timestamp);
            // Returns the same fields as encryptByArgKey, but the sign is the 64-character
            // uppercase hex SHA-256 of the content; if hashing fails, sha256Hex yields "" and that
            // empty sign is sent.
            String sign = sha256Hex(module_signContent).toUpperCase();
            // 返回加密
            JSONObject result = new JSONObject();
            result.put("sign", sign);
            result.put("timestamp", String.valueOf(timestamp));
            result.put("nonce", nonce);
            if (onCallback != null) onCallback.invoke(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            if (onCallback != null) onCallback.invoke(null);
        }
    }

    @UniJSMethod(uiThread = true)
    public void executeInApp(String data, UniJSCallback onCallback) {
        try {
            // 执行
            JSONObject root = new JSONObject(data);
            // appid, shortCode and receiveCode are all required; a missing one throws before pay
            // is reached.
            String appId = root.getString("appid");
            String shortCode = root.getString("shortCode");
            String receiveCode = root.getString("receiveCode");
            paymentManager.pay((FragmentActivity) mUniSDKInstance.getContext(), new PayInfo.Builder()
                    .setAppId(appId)
                    .setShortCode(shortCode)
                    .setReceiveCode(receiveCode)
                    .build());
            // The result callback is built from this module and the JS callback and is registered
            // after pay() returns.
            paymentManager.setPayCallback(new PayResultCallback(this, onCallback));
        } catch (Exception e) {
            e.printStackTrace();
             // invokeAndKeepAlive is used here, while the other methods call invoke.
             onCallback.invokeAndKeepAlive(null);
        }
    }

    /**
     * 使用JAVA标准库计算SHA-256，返回十六进制字符串，出错时返回空串
     */
    public final String sha256Hex(String str) {
        String signStr = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // & 0xFF maps the signed byte to 0 to 255, so -1 becomes "ff"; a value below 16
                // such as 0x0a gives "a", which is padded to "0a".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() == 1) hexString.append('0');
                hexString.append(shaHex);
            }
            signStr = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }

    // 打开相册
    @UniJSMethod(uiThread = true)
    public void gotoPhotoList() {
        // Does nothing when the context is not an Activity, since startActivityForResult needs
        // one.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Activity context = (Activity) mUniSDKInstance.getContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 102 is what onActivityResult matches to pick up the chosen image.
            context.startActivityForResult(intent, 102);
        }
    }

    //打开相册的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;
        // Only a successful result for the picker request is handled; a cancel fires no event.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            Activity context = (Activity) mUniSDKInstance.getContext();
            Uri uri = data.getData();
            // Turns the picked Uri into a file path according to its kind; document Uris from
            // other authorities leave imagePath null.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document ids look like "image:42", so the part after ":" is the row
                    // _ID.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Numeric download document ids are looked up in the public downloads; other
                    // ids, such as "raw:/path" or "msf:12", are queried through the document uri.
                    Uri contentUri = TextUtils.isDigitsOnly(docId) ? ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)) : uri;
                    imagePath = getDataColumn(context, contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 如果是 content 类型的 Uri
                imagePath = getDataColumn(context, uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // 如果是 file 类型的 Uri,直接获取图片对应的路径
                imagePath = uri.getPath();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("photoUrl", imagePath);
            // The path goes to JS as the global "getPhoneEvent" event under "photoUrl", and it may
            // be null when no path was resolved.
            mUniSDKInstance.fireGlobalEventCallback("getPhoneEvent", map);
        }
    }

    //查询sp中数据
    @UniJSMethod(uiThread = true)
    public void queryData(String data, UniJSCallback onCallback) {
        SharedPreferences sp = ((Activity) mUniSDKInstance.getContext()).getSharedPreferences("DataCache", Context.MODE_PRIVATE);
        // A missing key comes back as an empty string, not null.
        String s = sp.getString(data, "");
        onCallback.invoke(s);
    }

    //存储sp数组
    @UniJSMethod(uiThread = true)
    public void insertArg(String data, UniJSCallback onCallback) {
        Activity context = (Activity) mUniSDKInstance.getContext();
        boolean insterSuccess;
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("DataCache", Context.MODE_PRIVATE).edit();
            // commit() writes synchronously, so the boolean tells whether the value was stored;
            // encryptByArgKey reads this "arg_key" entry.
            insterSuccess = edit.putString("arg_key", data)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            insterSuccess = false;
        }
        onCallback.invoke(insterSuccess);
    }

    // 存储sp json数据
    @UniJSMethod(uiThread = true)
    public void insertDate(String jsonData, UniJSCallback onCallback) {
        Activity context = (Activity) mUniSDKInstance.getContext();
        boolean insterSuccess;
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("DataCache", Context.MODE_PRIVATE).edit();
            JSONObject root = new JSONObject(jsonData);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into text, for example 5 becomes "5"; empty
                // keys or values are skipped rather than stored or cleared.
                String value = root.getString(key);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                edit.putString(key, value);
            }
            // apply() writes asynchronously, so success here means the edits were queued.
            edit.apply();
            insterSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            insterSuccess = false;
        }
        onCallback.invoke(insterSuccess);
    }

    //是否安装三方包
    @UniJSMethod(uiThread = true)
    public void isInstallApp(String data, UniJSCallback onCallback) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws when the package is not installed or not visible to this app,
            // which leaves packageInfo null and the answer false.
            packageInfo = mUniSDKInstance.getContext().getPackageManager().getPackageInfo(data, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.invoke(packageInfo != null);
    }


    //隐私政策弹窗
    @UniJSMethod(uiThread = true)
    public void showStatementDialog(String data, UniJSCallback onCallback) throws JSONException {
        JSONObject root = new JSONObject(data);
        String url = root.getString("url");
        // The percentages are fractions of the display, so 0.8 means 80%; a missing key throws
        // JSONException, and onCallback is not invoked on any path.
        double widthPercent = root.getDouble("widthPercent");
        double heightPercent = root.getDouble("heightPercent");
        StatementDialog statementDialog = new StatementDialog(mUniSDKInstance.getContext());
        // The fields are set before show(), because onCreate sizes the window from them and
        // onStart loads the url.
        statementDialog.url = url;
        statementDialog.widthPercent = widthPercent;
        statementDialog.heightPercent = heightPercent;
        statementDialog.show();
    }

    //删除sp数组
    @UniJSMethod(uiThread = true)
    public void removeData(String data, UniJSCallback onCallback) {
        ((Activity) mUniSDKInstance.getContext()).getSharedPreferences("DataCache", Context.MODE_PRIVATE)
                .edit().remove(data).apply();
        // Reports true without waiting for apply() to write.
        onCallback.invoke(true);
    }
}
