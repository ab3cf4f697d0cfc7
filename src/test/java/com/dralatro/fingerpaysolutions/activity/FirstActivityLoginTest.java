/*
 * Walks the launch activity FirstActivity through what follows the expiry dialog: the update
 * prompt, the welcome and login fragments, registration, forgot-password, saved-credential
 * results, and a restart that restores the saved session. start grants permissions and waits for
 * the expiry dialog, after which each test calls the activity's next step directly. Fragments are
 * found by tag and driven by click, which idles the main looper. Steps that wait on the network
 * are awaited with Wait.until, by polling toasts or started intents. logged reads
 * target/server.log, so tests here and elsewhere can check that passwords travel in POST bodies,
 * not URLs.
 */
package com.dralatro.fingerpaysolutions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;
import com.fingpay.microatmsdk.Wait;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import app.aeps.listeners.CredentialRequestCallback;
import app.aeps.settlement.ForgotPasswordFragment;
import app.aeps.settlement.LoginFragment;
import app.aeps.settlement.RegistrationFragment;
import app.aeps.settlement.UiFragment;
import app.aeps.util.AppSession;

/** The steps behind the expiry check: each test calls the step after it, as a passed check would. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityLoginTest {

    /** A launch with the permissions granted, run up to the expiry dialog; the template is what a passed check sets. */
    static FirstActivity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.PERMISSIONS);
        AppSession.templateId = "1";
        // Resetting clears the dialogs of earlier starts, so dialogTitled waits for this launch's
        // expiry dialog instead of returning a stale one.
        ShadowAlertDialog.reset();
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        dialogTitled("Expiry Information");
        return activity;
    }

    static Fragment fragment(FirstActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static AlertDialog dialogTitled(String title) throws Exception {
        // Polls until the latest alert dialog has exactly this title. String.valueOf keeps a null
        // title from throwing.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDialogDownloadsTheApkOrIgnoreGoesOn() throws Exception {
        FirstActivity activity = start();
        activity.checkVersionUpdate("2.0");
        // Positive starts the download. The toast reports the end, the saved file is a zip whose
        // version.txt reads 1.0, and an ACTION_VIEW start follows.
        dialogTitled("Update available").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Update Done", ShadowToast.getTextOfLatestToast());
        try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), "Download/app_update.apk"))) {
            assertEquals("1.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A fresh launch for the negative branch: Ignore shows the splash, and two seconds of
        // looper time later the UI fragment is present.
        FirstActivity other = start();
        other.checkVersionUpdate("2.0");
        dialogTitled("Update available").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment(other, "Splash"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(fragment(other, "UI"));
    }

    static void click(Fragment fragment, int id) {
        // Idling after the click runs fragment transactions and posted work, so the next lookup by
        // tag sees their result.
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String prefix) throws Exception {
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
        // The repeated check passes the actual toast text as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    /** The requests of the server's log that call a page. */
    public static List<String> logged(String page) throws IOException {
        // Reads the whole log on every call and keeps lines containing page as a plain substring.
        // A missing log file throws IOException.
        return Files.readAllLines(Paths.get("target/server.log")).stream().filter(l -> l.contains(page)).collect(Collectors.toList());
    }

    static void assertPasswordOutOfTheUrl() throws IOException {
        // Every login line must be a POST without the word password in it. If there are no login
        // lines, allMatch is true.
        assertTrue(logged("Loginapi.aspx").stream().allMatch(l -> l.startsWith("POST ") && !l.contains("password")));
    }

    static Intent nextStarted(FirstActivity activity) throws Exception {
        // Waits with peek so nothing is consumed early; the get then removes the intent, so a
        // later call sees the next one.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void welcomeAndLoginShowErrorsReachHomeAndRestoreTheSession() throws Exception {
        FirstActivity activity = start();
        activity.showUiFragment();
        shadowOf(Looper.getMainLooper()).idle();
        UiFragment ui = (UiFragment) fragment(activity, "UI");
        assertTrue(activity.getSupportActionBar().isShowing());
        // An empty mobile number stops at the UI fragment with an error, and no Login fragment is
        // added.
        click(ui, R.id.btn_login);
        assertEquals("Enter Mobile Number", String.valueOf(ui.mobileEdit.getError()));
        assertNull(fragment(activity, "Login"));

        ui.mobileEdit.setText("9876543210");
        click(ui, R.id.btn_login);
        LoginFragment login = (LoginFragment) fragment(activity, "Login");
        // An empty password is caught on the form. A wrong one produces a toast and starts
        // nothing.
        click(login, R.id.btn_login);
        assertEquals("Enter Password", String.valueOf(login.passwordEdit.getError()));
        login.passwordEdit.setText("wrong");
        click(login, R.id.btn_login);
        waitForToast("Invalid mobile number or password");
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The right password starts MainActivity and fills AppSession from the login reply, and no
        // login request carried the password in its URL.
        login.passwordEdit.setText("pass@123");
        click(login, R.id.btn_login);
        Intent home = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("MA1001", AppSession.memberId);
        assertEquals("Ravi Kumar", AppSession.userName);
        assertEquals("9876543210", AppSession.userMobile);
        assertEquals("4321", AppSession.transactionPassword);
        assertPasswordOutOfTheUrl();

        // Clearing memberId before the restart shows that the value comes back from the saved
        // session, not from the static left by this login.
        AppSession.memberId = "";
        assertEquals(MainActivity.class.getName(), restart());
        assertEquals("MA1001", AppSession.memberId);
    }

    /** The next start: what a passed expiry check starts (the store version, equal to this one), the splash, then the saved session; the screen it opens. */
    static String restart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.PERMISSIONS);
        FirstActivity next = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // on the pool: a wallet test's Razorpay advertising-id task, waiting for Play services, holds the serial executor
        next.new PlayStoreVersionTask("https://play.google.com/store/apps/details?id=" + next.getPackageName() + "&hl=en")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The splash is awaited first. Two seconds of looper time then let it hand over to the
        // screen the saved session chooses, whose class name is returned.
        Wait.until(() -> fragment(next, "Splash") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(next).getComponent().getClassName();
    }

    @Test
    public void registrationThenLoginAndForgotPassword() throws Exception {
        FirstActivity activity = start();
        activity.showUiFragment();
        shadowOf(Looper.getMainLooper()).idle();
        UiFragment ui = (UiFragment) fragment(activity, "UI");
        ui.mobileEdit.setText("9000012345");
        // Registration takes its mobile number from the UI fragment. On success it shows a toast
        // starting "Registered as RT", and the UI fragment is visible again.
        click(ui, R.id.btn_register);
        RegistrationFragment registration = (RegistrationFragment) fragment(activity, "Registration");
        registration.nameEdit.setText("Asha Devi");
        registration.passwordEdit.setText("asha@1");
        click(registration, R.id.btn_register);
        waitForToast("Registered as RT");
        assertTrue(fragment(activity, "UI").isVisible());

        click(ui, R.id.btn_login);
        LoginFragment login = (LoginFragment) fragment(activity, "Login");
        click(login, R.id.txt_forgot_password);
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) fragment(activity, "Forgot");
        // Forgot-password is prefilled with the mobile number entered earlier. The SMS toast masks
        // all but the last four digits, so 9000012345 becomes ******2345.
        assertEquals("9000012345", forgot.mobileEdit.getText().toString());
        click(forgot, R.id.btn_send_password);
        waitForToast("Password sent by SMS to ******2345");

        // the back key is held while a timed session runs
        activity.sessionHelper.sessionActive = true;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forgot.isVisible());
        // With the flag cleared, back leaves the forgot screen, so the login button can be used
        // again.
        activity.sessionHelper.sessionActive = false;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        login.passwordEdit.setText("asha@1");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The name given at registration comes back with the login.
        assertEquals("Asha Devi", AppSession.userName);
    }

    @Test
    public void smartLockFailsOverToTheManualLoginAndSignsInWithASavedCredential() throws Exception {
        FirstActivity activity = start();
        activity.showUiFragment();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the API client stops connecting. It ends unconnected, and the manual login
        // controls stay enabled.
        Wait.until(() -> !activity.apiClient.isConnecting());
        assertFalse(activity.apiClient.isConnected());
        UiFragment ui = (UiFragment) fragment(activity, "UI");
        assertTrue(ui.loginButton.isEnabled() && ui.mobileEdit.isEnabled());

        // A SIGN_IN_REQUIRED status with no credential leaves the manual login usable.
        activity.notifyUiFragment(false);
        new CredentialRequestCallback(activity).onResult(result(new Status(CommonStatusCodes.SIGN_IN_REQUIRED), null));
        assertTrue(ui.loginButton.isEnabled());

        Credential saved = new Credential.Builder("9988776655").setPassword("master@123").build();
        // A successful result logs in with the saved credential directly. This account opens
        // MainDistributerActivity, and its password also stays out of the URL.
        new CredentialRequestCallback(activity).onResult(result(Status.RESULT_SUCCESS, saved));
        assertEquals(MainDistributerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertPasswordOutOfTheUrl();
    }

    /**
     * Builds a fixed CredentialRequestResult from the given status and credential; the credential
     * may be null.
     */
    static CredentialRequestResult result(Status status, Credential credential) {
        return new CredentialRequestResult() {
            @Override
            public Credential getCredential() {
                return credential;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }
}
