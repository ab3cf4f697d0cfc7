/*
 * Checks FirstActivity's launch under Robolectric. With every permission in PERMISSIONS granted,
 * the launch loads design settings into AppSession and stops at the expiry dialog. With them all
 * denied, it still reaches that dialog by either denial branch. PERMISSIONS is shared with
 * FirstActivityLoginTest, which grants it before each of its launches.
 */
package com.dralatro.fingerpaysolutions.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fingpay.microatmsdk.Wait;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.aeps.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * Granting all eight of these before setup is how the launch tests avoid the denial paths.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void launchLoadsTheDesignAndStopsAtTheExpiryDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Waits for three results together: the dialog exists, the header title is non-empty, and
        // all 24 design settings are loaded.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !AppSession.headerTitle.isEmpty()
                && AppSession.designSettings.size() == 24);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Expiry Information", shadowOf(dialog).getTitle().toString());
        assertEquals(24, AppSession.designSettings.size());
        assertEquals("Agent Banking", AppSession.headerTitle);
        assertEquals("#0D47A1", AppSession.menuBackgroundColor);

        // the licence check stays in force: Ok closes the app
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void deniedPermissionsStillEndAtTheExpiryDialog() throws Exception {
        // Nothing is granted here; the denial is fed straight into onRequestPermissionsResult with
        // request code 123.
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // never ask again: Cancel on the "Permissions Required" dialog
        activity.onRequestPermissionsResult(123, PERMISSIONS, denied);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        FirstActivityLoginTest.dialogTitled("Expiry Information");

        // denied with a rationale to show
        ShadowAlertDialog.reset();
        // Once a rationale is flagged for the first permission, the same denial takes the other
        // branch. The reset above ensures the expiry dialog found is a new one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        activity.onRequestPermissionsResult(123, PERMISSIONS, denied);
        FirstActivityLoginTest.dialogTitled("Expiry Information");
    }
}
