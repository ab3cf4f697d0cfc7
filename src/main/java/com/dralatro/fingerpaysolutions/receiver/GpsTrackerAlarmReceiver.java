package com.dralatro.fingerpaysolutions.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GpsTrackerAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
