package com.fingpay.microatmsdk;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.fingpay.microatmsdk.data.Merchant;

import java.io.InputStream;
import java.util.HashMap;

import app.common.Messages;
import app.net.AppUtils;
import app.net.HttpRequests;

/**
 * The card SDK's transaction screen: MicroAtmFragment starts it for a result.
 */
public class MicroAtmLoginScreen extends AppCompatActivity {
    public static final String BASE_URL = "https://matm.sdk.example/sdk/";
    /**
     * The merchant of the last successful login.
     */
    public static Merchant merchant;

    /**
     * Logs the merchant in to the SDK backend, which answers with a session that SessionStore
     * keeps for the later calls. Returns null with Messages.errormsg set when refused.
     */
    public static Merchant login(Context context, String userId, String password, String superMerchantId, String imei,
                                 double latitude, double longitude) throws Exception {
        HashMap<String, Object> request = new HashMap<>();
        request.put("merchantUserId", userId);
        request.put("merchantPassword", password);
        request.put("superMerchantId", superMerchantId);
        request.put("latitude", latitude);
        request.put("longitude", longitude);
        InputStream in = HttpRequests.postEncrypted(BASE_URL + "sdklogin", AppUtils.gson.toJson(request), context, imei, superMerchantId);
        if (in == null) {
            return null;
        }
        Merchant reply = (Merchant) AppUtils.parseResponse(in, Merchant.class, context);
        if (!reply.status) {
            Messages.errormsg = reply.message;
            return null;
        }
        merchant = reply;
        return reply;
    }
}
