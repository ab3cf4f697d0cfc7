/*
 * Forwards only SMS_RETRIEVED_ACTION broadcasts whose status is SUCCESS. Any other status, such as
 * a timeout, is dropped without calling the listener.
 */
package com.dralatro.fingerpaysolutions.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast. When an SMS has arrived, it hands the consent intent (the
 * prompt that asks the user to share that SMS) to the listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before the receiver is registered, because onReceive calls it directly.
     */
    public Listener listener;

    public interface Listener {
        void onSuccess(Intent consentIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                // The receiver of this intent is expected to start it for a result. The user's
                // answer then carries the SMS text, as the settlement test shows.
                listener.onSuccess(extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT));
            }
        }
    }
}
