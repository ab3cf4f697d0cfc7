/*
 * Sends requests to a given URL over HttpURLConnection and returns either the raw response stream
 * or a parsed object. Each method sets the same identity headers: the session id and token stored
 * in SessionStore, a timestamp, the fixed SDK version values, the app name and the super-merchant
 * id; the POST methods add the device MAC, an AES-encrypted body, a Base64 SHA-256 hash of the
 * plaintext and an encrypted key. openGet and postEncrypted save a token and JSESSIONID returned
 * with a 200 reply, which later calls of any method send back; postForObject only reads them.
 * Non-200 replies set Messages.errormsg and return null, and exceptions are rethrown as
 * ClientException with a localized title.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import app.common.Messages;
import app.matm.sdk.R;
import app.matm.sdk.storage.SessionStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Date;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.net.ssl.HttpsURLConnection;

public class HttpRequests {
    private static final Gson gson = new Gson();

    /**
     * send a GET request to the URL specified and return the {@link InputStream} as response
     */
    public static InputStream openGet(String url, Context context, String imei, String superMerchantId) throws ClientException {
        Log.d("FingPay", url);
        try {
            // Nothing is sent yet: the GET goes out at getResponseCode below, so every header must
            // be set before that call.
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            SessionStore sessionstore = new SessionStore(context);
            if (AppUtils.isNotBlank(imei)) {
                httpUrlConnection.setRequestProperty("deviceIMEI", imei);
            }
            // The stored session id travels as a custom header named JSESSIONID, not inside a
            // Cookie header.
            String sessionId = sessionstore.prefs.get("SESSION_ID");
            if (AppUtils.isNotBlank(sessionId)) {
                httpUrlConnection.setRequestProperty("JSESSIONID", sessionId);
            }
            String token = sessionstore.prefs.get("TOKEN");
            if (AppUtils.isNotBlank(token)) {
                httpUrlConnection.setRequestProperty("token", token);
            }
            String dateFormat = "dd/MM/yyyy HH:mm:ss";
            // Day/month/year with 24-hour time in the default time zone, taken per request; half
            // past two in the afternoon reads 14:30:00.
            String currentTimeStamp = AppUtils.formatDate(new Date(), dateFormat);
            httpUrlConnection.setRequestProperty("trnTimestamp", currentTimeStamp);
            Log.d("FingPay", "Time : " + currentTimeStamp);
            String version = AppUtils.getVersionCode();
            if (AppUtils.isNotBlank(version)) {
                httpUrlConnection.setRequestProperty("sdKVersionCode", version);
                Log.d("FingPay", "Version : " + version);
            }
            httpUrlConnection.setRequestProperty("sdkType", "Android-SDK");
            String versionName = AppUtils.getVersionName();
            if (AppUtils.isNotBlank(versionName)) {
                httpUrlConnection.setRequestProperty("sdkVersion", versionName);
            }
            httpUrlConnection.setRequestProperty("appName", context.getString(R.string.app_name));
            // Set without a blank check, unlike the optional headers above.
            httpUrlConnection.setRequestProperty("superMerchantId", superMerchantId);
            // This call connects, sends the request and reads the status line; setting a header
            // after it throws IllegalStateException.
            int responseCode = httpUrlConnection.getResponseCode();
            Log.d("FingPay", "Status Code : " + responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                // A token in a 200 reply replaces the stored one and is sent with the next
                // request; a missing or blank header keeps the old token.
                String tokenVal = httpUrlConnection.getHeaderField("token");
                if (AppUtils.isNotBlank(tokenVal)) {
                    sessionstore.prefs.put("TOKEN", tokenVal);
                }
                String cookieVal = httpUrlConnection.getHeaderField("Set-Cookie");
                if (AppUtils.isNotBlank(cookieVal)) {
                    // Keeps the first cookie's value: "JSESSIONID=abc123; Path=/; HttpOnly" stores
                    // "abc123". If several Set-Cookie headers arrive, getHeaderField returns only
                    // the last.
                    String sessVal = cookieVal.split(";")[0].replace("JSESSIONID=", "");
                    sessionstore.prefs.put("SESSION_ID", sessVal);
                }
                // The caller must read and close this stream.
                InputStream serverResponse = httpUrlConnection.getInputStream();
                return serverResponse;
            }  else if (responseCode == HttpsURLConnection.HTTP_BAD_REQUEST) {
                Messages.errormsg = context.getString(R.string.bad_req);
            } else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                Messages.errormsg = context.getString(R.string.internal_error);
            } else {
                Messages.errormsg = context.getString(R.string.server_issue);
            }
            // Callers must check for null and read Messages.errormsg for the reason.
            return null;
        } catch (UnknownHostException e) {
            Messages.errormsg = context.getString(R.string.device_connectivity);
            throw new ClientException(Messages.errormsg, "");
        } catch (Exception e) {
            Messages.errormsg = context.getString(R.string.network_error);
            throw new ClientException(Messages.errormsg, "");
        }
    }

    /**
     * With a blank requestObject the POST goes out with an empty body and without hash or eskey
     * headers.
     */
    public static InputStream postEncrypted(String url, String requestObject, Context context, String imei, String superMerchantId) throws ClientException {
        Log.d("FingPay", url);
        try {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            SessionStore sessionstore = new SessionStore(context);
            String encryptedRequestObject = "";
            String dateFormat = "dd/MM/yyyy HH:mm:ss";
            if (AppUtils.isNotBlank(requestObject)) {
                // the body is encrypted with a fresh AES key
                final KeyGenerator keygen;
                // A new 128-bit AES key is generated per request, so no key is shared between
                // calls.
                keygen = KeyGenerator.getInstance("AES");
                keygen.init(128);
                final SecretKey encryptionKey = keygen.generateKey();
                byte[] keyParam = encryptionKey.getEncoded();
                // CryptoHelper.encrypt turns the key and plaintext bytes into the string written
                // below as the body.
                encryptedRequestObject = CryptoHelper.encrypt(keyParam, requestObject.getBytes());

                byte[] hash = null;

                byte[] plainBytes = requestObject.getBytes();
                // Security.addProvider returns -1 without adding anything when the provider is
                // already installed, so repeated calls do not stack providers.
                java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
                try {
                    // The hash covers the plaintext bytes, not the encrypted body.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.reset();
                    hash = digest.digest(plainBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The 32-byte SHA-256 digest becomes 44 Base64 characters in the hash header.
                hash = org.bouncycastle.util.encoders.Base64.encode(hash);
                httpUrlConnection.setRequestProperty("hash", new String(hash));
                // The AES key itself is sent in eskey, in the form CryptoHelper.encryptKey returns
                // for it.
                String encryptedSecretKey = CryptoHelper.encryptKey(keyParam, context);
                httpUrlConnection.setRequestProperty("eskey", encryptedSecretKey);
            }
            String currentTimeStamp = AppUtils.formatDate(new Date(), dateFormat);
            httpUrlConnection.setRequestProperty("trnTimestamp", currentTimeStamp);
            // See getMacAddress for when this is an empty string.
            String macAddress = AppUtils.getMacAddress(context);
            // Set even when the address is empty.
            httpUrlConnection.setRequestProperty("deviceMac", macAddress);
            Log.d("FingPay", "imei: " + imei);
            if (AppUtils.isNotBlank(imei)) {
                httpUrlConnection.setRequestProperty("deviceIMEI", imei);
            }
            String sessionId = sessionstore.prefs.get("SESSION_ID");
            if (AppUtils.isNotBlank(sessionId)) {
                httpUrlConnection.setRequestProperty("JSESSIONID", sessionId);

            }
            String token = sessionstore.prefs.get("TOKEN");
            if (AppUtils.isNotBlank(token)) {
                httpUrlConnection.setRequestProperty("token", token);
            }
            String version = AppUtils.getVersionCode();
            if (AppUtils.isNotBlank(version)) {
                httpUrlConnection.setRequestProperty("sdKVersionCode", version);
            }
            httpUrlConnection.setRequestProperty("sdkType", "Android-SDK");
            String versionName = AppUtils.getVersionName();
            if (AppUtils.isNotBlank(versionName)) {
                httpUrlConnection.setRequestProperty("sdkVersion", versionName);
            }

            httpUrlConnection.setRequestProperty("appName", context.getString(R.string.app_name));
            httpUrlConnection.setRequestProperty("superMerchantId", superMerchantId);
            // setDoOutput must come before getOutputStream, which otherwise throws
            // ProtocolException.
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);

            // For a blank requestObject this is zero bytes.
            byte[] output = encryptedRequestObject.getBytes("UTF-8");
            OutputStream os = httpUrlConnection.getOutputStream();
            os.write(output);
            // Closing the stream ends the body; getResponseCode then waits for the reply.
            os.close();

            int responseCode = httpUrlConnection.getResponseCode();
            Log.d("FingPay", "Status Code " + responseCode);
            // Same token and cookie handling as openGet, so later calls reuse what this reply
            // sets.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String tokenVal = httpUrlConnection.getHeaderField("token");
                if (AppUtils.isNotBlank(tokenVal)) {
                    sessionstore.prefs.put("TOKEN", tokenVal);
                }
                String cookieVal = httpUrlConnection.getHeaderField("Set-Cookie");
                if (AppUtils.isNotBlank(cookieVal)) {
                    String sessVal = cookieVal.split(";")[0].replace("JSESSIONID=", "");
                    sessionstore.prefs.put("SESSION_ID", sessVal);
                }
                InputStream serverResponse = httpUrlConnection.getInputStream();
                return serverResponse;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                Messages.errormsg = context.getString(R.string.bad_req);
            } else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                Messages.errormsg = context.getString(R.string.internal_error);
            } else {
                Messages.errormsg = context.getString(R.string.server_issue);
            }
            // As in openGet, null signals a non-200 reply whose reason is in Messages.errormsg.
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Messages.errormsg = context.getString(R.string.device_connectivity);
            throw new ClientException(context.getString(R.string.device_connectivity), "");
        } catch (Exception e) {
            e.printStackTrace();
            Messages.errormsg = context.getString(R.string.network_error);
            throw new ClientException(context.getString(R.string.network_error), "");
        }
    }

    /**
     * Encrypts and posts like postEncrypted, but with timeouts, no blank check on the body, and
     * parsing of a 200 reply into clazz; it never stores a returned token or session id.
     */
    public static Object postForObject(String url, String requestObject, Context context, Class clazz, String imei, String superMerchantId) throws ClientException {
        InputStream serverResponse = null;
        try {
            Log.d("FingPay", url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            // 5,000 ms to connect before SocketTimeoutException.
            httpUrlConnection.setConnectTimeout(5 * 1000);
            // 10 * 10000 is 100,000 ms, so a read may block for 100 seconds before timing out.
            httpUrlConnection.setReadTimeout(10 * 10000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");

            // Here the key bytes come from CryptoHelper.generateKey rather than a KeyGenerator.
            byte[] keyParam = CryptoHelper.generateKey();
            // An empty requestObject is still encrypted and hashed; a null one throws
            // NullPointerException into the general catch, surfacing as a network error.
            String encryptedRequestObject = CryptoHelper.encrypt(keyParam, requestObject.getBytes());
            String encryptedSecretKey = CryptoHelper.encryptKey(keyParam, context);
            httpUrlConnection.setRequestProperty("eskey", encryptedSecretKey);
            byte[] hash = null;
            byte[] plainBytes = requestObject.getBytes();
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                hash = digest.digest(plainBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hash = org.bouncycastle.util.encoders.Base64.encode(hash);
            httpUrlConnection.setRequestProperty("hash", new String(hash));
            String dateFormat = "dd/MM/yyyy HH:mm:ss";
            String currentTimeStamp = AppUtils.formatDate(new Date(), dateFormat);
            httpUrlConnection.setRequestProperty("trnTimestamp", currentTimeStamp);
            // Unlike postEncrypted, this header, eskey and hash are set in the same order whether
            // or not the body has content.
            String macAddress = AppUtils.getMacAddress(context);
            httpUrlConnection.setRequestProperty("deviceMac", macAddress);
            SessionStore sessionstore = new SessionStore(context);
            if (AppUtils.isNotBlank(imei)) {
                httpUrlConnection.setRequestProperty("deviceIMEI", imei);
            }
            String sessionId = sessionstore.prefs.get("SESSION_ID");
            if (AppUtils.isNotBlank(sessionId)) {
                httpUrlConnection.setRequestProperty("JSESSIONID", sessionId);
            }
            String token = sessionstore.prefs.get("TOKEN");
            if (AppUtils.isNotBlank(token)) {
                httpUrlConnection.setRequestProperty("token", token);
            }
            String version = AppUtils.getVersionCode();
            if (AppUtils.isNotBlank(version)) {
                httpUrlConnection.setRequestProperty("sdKVersionCode", version);
            }
            httpUrlConnection.setRequestProperty("sdkType", "Android-SDK");
            String versionName = AppUtils.getVersionName();
            if (AppUtils.isNotBlank(versionName)) {
                httpUrlConnection.setRequestProperty("sdkVersion", versionName);
            }
            httpUrlConnection.setRequestProperty("appName", context.getString(R.string.app_name));
            httpUrlConnection.setRequestProperty("superMerchantId", superMerchantId);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);

            byte[] output = encryptedRequestObject.getBytes("UTF-8");
            Log.d("FingPay", "Output bytes : " + output);
            Log.d("FingPay", "" + httpUrlConnection.getConnectTimeout());
            OutputStream os = httpUrlConnection.getOutputStream();
            os.write(output);
            os.close();
            Log.d("FingPay", "After execute");

            int responseCode = httpUrlConnection.getResponseCode();
            Log.d("FingPay", "Status Code " + responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                serverResponse = httpUrlConnection.getInputStream();
                // A parse failure here throws ClientException, which the general catch below
                // replaces with a network-error ClientException, overwriting the parse message in
                // Messages.errormsg.
                return AppUtils.parseResponse(serverResponse, clazz, context);
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                Messages.errormsg = context.getString(R.string.bad_req);
            } else if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                Messages.errormsg = context.getString(R.string.internal_error);
            } else if (responseCode == HttpsURLConnection.HTTP_GATEWAY_TIMEOUT) {
                Messages.errormsg = context.getString(R.string.timeout);
            } else {
                Messages.errormsg = context.getString(R.string.server_issue);
            }
            return null;
        } catch (SocketTimeoutException e) {
            String msg = e.toString();
            Log.e("FingPay", msg);
            Messages.errormsg = context.getString(R.string.timeout);
            throw new ClientException(Messages.errormsg, "");

        } catch (UnknownHostException e) {
            String msg = e.toString();
            Log.e("FingPay", msg);
            throw new ClientException(context.getString(R.string.device_connectivity), "");
        } catch (Exception e) {
            String msg = e.toString();
            Log.e("FingPay", msg);
            Messages.errormsg = context.getString(R.string.network_error);
            throw new ClientException(context.getString(R.string.network_error), "");
        }
    }

}
