/*
 * Checks the GPS tracking alarm: toggling tracking on schedules an alarm, and firing it with a
 * simulated position makes the receiver post the location. The server's session id and running
 * distance are then kept in preferences. alarmAt sets the position, fires the next scheduled
 * alarm's PendingIntent and waits until those preferences change. Toggling tracking off must leave
 * no alarm scheduled.
 */
package com.dralatro.fingerpaysolutions.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;
import com.fingpay.microatmsdk.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerAlarmReceiverTest {

    /** Puts the device at a position, fires the tracking alarm and waits for the server's answer. */
    static void alarmAt(FirstActivity activity, double latitude, double longitude, SharedPreferences prefs) throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The session id and distance are joined into one string, so the wait ends when either
        // changes, which shows the reply was stored.
        String before = prefs.getString("sessionID", "") + prefs.getFloat("totalDistanceInMeters", 0);
        // Sends the PendingIntent of the next scheduled alarm directly instead of waiting for its
        // time.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        Wait.until(() -> !before.equals(prefs.getString("sessionID", "") + prefs.getFloat("totalDistanceInMeters", 0)));
    }

    @Test
    public void trackingAlarmPostsTheLocationAndKeepsTheServersDistance() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE);
        // Turns tracking on; the test then expects the currentlyTracking flag set and an alarm
        // scheduled for alarmAt to fire.
        activity.toggleTracking();
        assertTrue(prefs.getBoolean("currentlyTracking", false));

        alarmAt(activity, 12.9716, 77.5946, prefs);
        String session = prefs.getString("sessionID", "");
        assertTrue(session.startsWith("YOUR_CLIENT_ID-"));
        assertFalse(prefs.getBoolean("firstTimeGettingPosition", true));
        // The first position has nothing earlier to measure from, so the distance is 0.
        assertEquals(0f, prefs.getFloat("totalDistanceInMeters", -1), 0f);

        // 0.001 degree of latitude north: about 111 m
        alarmAt(activity, 12.9726, 77.5946, prefs);
        // A later fix keeps the same session.
        assertEquals(session, prefs.getString("sessionID", ""));
        // 0.001° × about 111.2 km per degree of latitude ≈ 111.2 m; the 0.5 m tolerance absorbs
        // rounding in the distance calculation.
        assertEquals(111.2f, prefs.getFloat("totalDistanceInMeters", 0), 0.5f);

        // tracking off stops the alarm
        activity.toggleTracking();
        assertFalse(prefs.getBoolean("currentlyTracking", true));
        // After toggling off, no alarm remains for the next fire.
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
