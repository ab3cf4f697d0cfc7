/*
 * Robolectric tests of the member home screen in each of its five layout templates: theming, every
 * menu entry, password change, logout and wallet top-ups. logIn loads the design settings once by
 * running the launcher, then fills AppSession as a login would. open sets the template and builds
 * MainActivity. pick reaches a menu entry through that template's own menu widget, and settle lets
 * the drawer animation finish. AppSession is static and shared by every test in the JVM, so each
 * test sets the fields it reads, and a test that ends with setup done resets isSetupDone itself.
 */
package com.dralatro.fingerpaysolutions.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dralatro.fingerpaysolutions.R;
import com.fingpay.microatmsdk.Wait;
import com.google.android.material.navigation.NavigationView;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.aeps.settlement.MicroAtmFragment;
import app.aeps.settlement.PasswordFragment;
import app.aeps.settlement.WalletFragment;
import app.aeps.util.AppSession;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Ordered like pick's entries 0..7, so MENU_IDS[entry] is the item id for the templates whose
     * menu is a NavigationView menu (template 2 and the default branch).
     */
    static final int[] MENU_IDS = {R.id.action_home, R.id.action_profile, R.id.action_wallet, R.id.action_history,
            R.id.action_change_pass, R.id.action_help, R.id.action_about_us, R.id.action_logout};

    /** The design settings as a launch with the permissions granted loads them, and a member logged in as the login leaves the session. */
    public static void logIn(String memberId, String name, String email, String mobile) throws InterruptedException {
        // The launcher runs only while fewer than 24 settings are loaded, so within one JVM it
        // runs once and later calls only overwrite the session fields. The wait below requires
        // exactly 24 to arrive.
        if (AppSession.designSettings.size() < 24) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FirstActivityTest.PERMISSIONS);
            // setup() takes the activity through create, start and resume; the settings arrive
            // afterwards, which is why the next line waits for them.
            Robolectric.buildActivity(FirstActivity.class).setup();
            Wait.until(() -> AppSession.designSettings.size() == 24);
        }
        // Chained assignment gives both fields of each pair the same value, so code reading either
        // one sees this member.
        AppSession.memberId = AppSession.userId = memberId;
        AppSession.userName = AppSession.agentName = name;
        AppSession.userEmail = email;
        AppSession.userMobile = AppSession.mobileNumber = mobile;
    }

    @Before
    public void loggedIn() throws Exception {
        logIn("MA1001", "Ravi Kumar", "ravi@shop.example", "9876543210");
        // Both transaction password fields get the same value before every test, after logIn has
        // run.
        AppSession.transactionPassword = AppSession.tpassCode = "4321";
    }

    /**
     * templateId is set before the build so the created activity sees it; a non-empty news text is
     * what signals that the screen's load has finished.
     */
    public static MainActivity open(String template) throws InterruptedException {
        AppSession.templateId = template;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> activity.newsText.getText().length() > 0);
        return activity;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks menu entry 0..7 (Home, Profile, Wallet, History, Password, Help, About, Logout) as a user of the template does. */
    static void pick(MainActivity a, int entry) {
        // Branches on AppSession.templateId, so it must still hold the template the activity was
        // opened with.
        switch (AppSession.templateId) {
            case "1":
                // Clicks the icon once if the drawer is locked, then again only if the menu is not
                // open yet, so an already open menu gets no extra click.
                if (a.isDrawerLocked) a.navIcon.performClick();
                if (!a.isMenuOpen) a.navIcon.performClick();
                settle(a);
                // The array is in entry order 0..7, so indexing by entry clicks the matching menu
                // row.
                new View[]{a.menuItemHome, a.menuItemProfile, a.menuItemWallet, a.menuItemHistory, a.menuItemPassword, a.menuItemHelp,
                        a.menuItemAbout, a.menuItemLogout}[entry].performClick();
                break;
            case "2":
                a.drawerLayout.openDrawer(Gravity.START);
                settle(a);
                // performIdentifierAction runs the item's action as a tap on the item with that id
                // would, without needing the menu to be drawn.
                a.shapedNavView.getMenu().performIdentifierAction(MENU_IDS[entry], 0);
                break;
            case "3":
                // Template 3 opens a fan menu whose children sit in entry order.
                a.menuIconTemplate3.performClick();
                a.fanMenu.getChildAt(entry).performClick();
                break;
            case "4":
                // Template 4 shows its menu in a dialog; the entries are the children of the first
                // child of that dialog's content view.
                a.findViewById(R.id.bmb3).performClick();
                ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
                ((ViewGroup) content.getChildAt(0)).getChildAt(entry).performClick();
                break;
            default:
                // Templates 5 and any others open a NavigationView that is the last child of
                // floatingNav's parent.
                a.floatingNav.performClick();
                ViewGroup parent = (ViewGroup) a.floatingNav.getParent();
                ((NavigationView) parent.getChildAt(parent.getChildCount() - 1)).getMenu().performIdentifierAction(MENU_IDS[entry], 0);
        }
        // Settling after every pick lets the closing drawer and any posted fragment transaction
        // finish before the caller checks the screen.
        settle(a);
    }

    /** Lets the drawer's slide run to its end, frame by frame, as the screen would draw it. */
    static void settle(MainActivity a) {
        // 40 steps of 20 ms advance the main looper's clock by 800 ms. computeScroll on each step
        // moves the drawer's scroller as drawing a frame would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.drawerLayout.computeScroll();
        }
    }

    /**
     * Fails the test unless a fragment with this tag exists and is visible, then returns it so the
     * caller can read its view.
     */
    static Fragment shown(MainActivity a, String tag) {
        Fragment fragment = a.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " shown", fragment != null && fragment.isVisible());
        return fragment;
    }

    @Test
    public void eachTemplateOpensThemedAndEveryMenuEntryOpensItsScreen() throws Exception {
        // The "deshboard" key is used as it stands; the header and menu settings are read once and
        // compared against every template.
        JSONObject header = AppSession.designSettings.get("deshboard"), menu = AppSession.designSettings.get("navigation");
        // t runs 0..4 and opens templates "1".."5"; the view arrays below list each template's
        // fields in that same order.
        for (int t = 0; t < 5; t++) {
            MainActivity a = open(String.valueOf(t + 1));
            View bar = new View[]{a.barLayout, a.barLayout_1, a.barLayout_2, a.barLayout_3, a.barLayout_5}[t];
            TextView title = new TextView[]{a.headerText, a.headerText_1, a.headerText_2, a.headerText_3, a.headerText_5}[t];
            TextView balance = new TextView[]{a.walletBalance, a.walletBalance_1, a.walletBalance_2, a.walletBalance_3, a.walletBalance_5}[t];
            assertEquals(Color.parseColor(header.getString("Header_Bg_Color")), ((ColorDrawable) bar.getBackground()).getColor());
            assertEquals(header.getString("Header_Title"), text(title));
            assertEquals(Color.parseColor(header.getString("Header_Text_Color")), title.getCurrentTextColor());
            // The session member's balance from the server, shown with the rupee sign and two
            // decimals in every template.
            assertEquals("\u20B9 2500.00", text(balance));
            // Only template 1 has menuContainer and proName, so the menu colours are checked there
            // alone.
            if (t == 0) {
                assertEquals(Color.parseColor(menu.getString("Menu_Bg_Color")), ((ColorDrawable) a.menuContainer.getBackground()).getColor());
                assertEquals(Color.parseColor(menu.getString("Profile_Name_Color")), a.proName.getCurrentTextColor());
            }

            pick(a, 1);
            View profile = shown(a, "Profile").getView();
            // The profile text is filled asynchronously, so the test waits for the name before
            // comparing the full text.
            Wait.until(() -> text(profile).contains("Name: Ravi Kumar"));
            assertEquals("Member Id: MA1001\nName: Ravi Kumar\nMobile: 9876543210\nEmail: ravi@shop.example\nRole: Retailer", text(profile));
            pick(a, 2);
            WalletFragment wallet = (WalletFragment) shown(a, "Wallet");
            Wait.until(() -> wallet.balanceText.length() > 0);
            assertEquals("2500.00", text(wallet.balanceText));
            pick(a, 3);
            // History starts an activity instead of showing a fragment, so it is read from the
            // started-activity queue; getNextStartedActivity also removes it from the queue.
            Intent history = shadowOf(a).getNextStartedActivity();
            assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
            if (t == 0) {
                // For template 1 only, the History activity is built from the captured intent and
                // its first row is checked once the list has loaded.
                HistoryActivity list = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
                Wait.until(() -> list.transactions.getCount() > 0);
                assertEquals("2020-02-10  Cash Withdrawal  500.00  Success\nMA1001-0001", list.transactions.getItem(0));
            }
            pick(a, 4);
            shown(a, "Password");
            pick(a, 5);
            assertEquals(AppSession.designSettings.get("Helpandsupport").getString("Text"), text(shown(a, "Help").getView()));
            pick(a, 6);
            assertEquals(AppSession.designSettings.get("about").getString("Text"), text(shown(a, "About").getView()));
            // Home is picked before the Micro ATM check so the services fragment is the active
            // screen.
            pick(a, 0);
            assertTrue(a.servicesFragment.isActive);
            if (t == 0) {
                a.servicesFragment.getView().findViewById(R.id.btn_micro_atm).performClick();
                // Idling runs the fragment transaction posted by the click before the MicroAtm
                // fragment is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(shown(a, "MicroAtm") instanceof MicroAtmFragment);
                assertEquals(a.getString(R.string.micro_atm), text(a.headerText));
                // Back from Micro ATM must restore the services fragment and the configured header
                // title.
                a.onBackPressed();
                assertTrue(a.servicesFragment.isActive);
                assertEquals(header.getString("Header_Title"), text(a.headerText));
            }
            pick(a, 7);
            Dialog logout = ShadowDialog.getLatestDialog();
            assertTrue(logout instanceof AlertDialog && logout.isShowing());
            ((AlertDialog) logout).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(!a.isFinishing() && !logout.isShowing());
        }
    }

    /** The message of the newest dialog, once one newer than the given one shows. */
    static String nextMessage(Dialog previous) throws InterruptedException {
        // Compares dialogs by identity, so a new dialog with the same message as the last one
        // still ends the wait.
        Wait.until(() -> ShadowDialog.getLatestDialog() != previous);
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndAnEmptyFieldAndTheNextStartLogsInWithTheNewOne() throws Exception {
        // A different member is logged in here; after each successful change, a restart must land
        // on MainDistributerActivity.
        logIn("MD3001", "Arjun Mehta", "arjun@dist.example", "9988776655");
        MainActivity a = open("1");
        pick(a, 4);
        PasswordFragment password = (PasswordFragment) shown(a, "Password");
        // Only the new password is filled in, so the click must be refused with the fill_passwords
        // toast.
        password.newPasswordEdit.setText("new@123");
        a.findViewById(R.id.btn_change_password).performClick();
        assertEquals(a.getString(R.string.fill_passwords), ShadowToast.getTextOfLatestToast());

        // These preferences hold the saved login, including the password that the old password is
        // checked against.
        SharedPreferences prefs = a.getSharedPreferences("com.example.wallet.gpstracker.prefs", 0);
        prefs.edit().putBoolean("isLogged", true).putString("phone", "9988776655").putString("password", "master@123").apply();
        // Each row is old, new and expected message, and the rows depend on their order. The first
        // row is refused. The second changes the saved password to new@123. The third uses the
        // former password and is refused. The fourth changes it back to master@123.
        String[][] tries = {{"master@12", "new@123", "Old password is wrong"}, {"master@123", "new@123", "Password changed"},
                {"master@123", "other@123", "Old password is wrong"}, {"new@123", "master@123", "Password changed"}};
        for (String[] attempt : tries) {
            password.oldPasswordEdit.setText(attempt[0]);
            password.newPasswordEdit.setText(attempt[1]);
            // Captured before the click so nextMessage waits for the dialog that this click opens.
            Dialog previous = ShadowDialog.getLatestDialog();
            a.findViewById(R.id.btn_change_password).performClick();
            assertEquals(attempt[2], nextMessage(previous));
            // the next start logs in with the password now saved
            if (attempt[2].equals("Password changed")) assertEquals(MainDistributerActivity.class.getName(), FirstActivityLoginTest.restart());
        }
    }

    @Test
    public void logoutReturnsToTheWelcomeFlowWithoutTheSavedSession() throws Exception {
        // Stores the keys that logout has to remove, so the assertion below can prove they were
        // cleared.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.wallet.gpstracker.prefs", 0);
        prefs.edit().putBoolean("isLogged", true).putString("id", "MA1001").putString("password", "pass@123").apply();
        MainActivity a = open("1");
        // Entry 7 opens the logout dialog; its negative button is the one that logs out.
        pick(a, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the click before the started intent and preferences are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        Intent welcome = shadowOf(a).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), welcome.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK means the welcome screen starts on an emptied task, so
        // back cannot return to the logged-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
        assertTrue(!prefs.contains("isLogged") && !prefs.contains("id") && !prefs.contains("password"));
        assertTrue(AppSession.isSetupDone && AppSession.memberId.isEmpty());
        // AppSession is static, so the setup flag that logout set is reset for later tests.
        AppSession.isSetupDone = false;
    }

    @Test
    public void walletShowsTheServersBalanceAndOnlyAGatewaySuccessCreditsIt() throws Exception {
        // A separate member is used so the credits made here do not change the balance other tests
        // expect for their member.
        logIn("SH4001", "Meena Iyer", "meena@dist.example", "9090909090");
        MainActivity a = open("1");
        pick(a, 2);
        WalletFragment wallet = (WalletFragment) shown(a, "Wallet");
        Wait.until(() -> wallet.balanceText.length() > 0);
        // The server's balance is taken as the baseline; every later check is relative to it, with
        // a 0.001 tolerance for doubles.
        double balance = Double.parseDouble(text(wallet.balanceText));
        View addMoney = a.findViewById(R.id.btn_add_money);
        addMoney.performClick();
        // With no amount entered, the click only shows the enter_amount toast.
        assertEquals(a.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());

        // Razorpay: the checkout opens with the server's order; only the success callback credits the wallet
        wallet.amountEdit.setText("150");
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The loop above drained older pending results, so the next result request is this click's
        // checkout.
        addMoney.performClick();
        Wait.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent checkout = shadowOf(a).getNextStartedActivityForResult().intent;
        // The server's order id embeds the member id, and the checkout intent carries it.
        assertTrue(checkout.toUri(0).contains("order_SH4001_"));
        // 150 rupees × 100 = 15000 paise, kept as a string.
        assertEquals("15000", a.amountInPaise);
        // Opening the checkout alone must leave the balance unchanged.
        assertEquals(balance, Double.parseDouble(text(wallet.balanceText)), 0.001);
        // nanoTime gives each run a distinct payment id.
        a.onPaymentSuccess("pay_" + System.nanoTime());
        Wait.until(() -> Double.parseDouble(text(wallet.balanceText)) != balance);
        assertEquals(balance + 150, Double.parseDouble(text(wallet.balanceText)), 0.001);
        // The header shows the same sum formatted as "₹ %.2f"; a baseline of 100, for example,
        // would read "₹ 250.00".
        assertEquals(String.format("\u20B9 %.2f", balance + 150), text(a.walletBalance));

        // PayUmoney: the hashed parameters wait for the result; a failure shows its status and credits nothing
        ((RadioButton) a.findViewById(R.id.rb_payumoney)).setChecked(true);
        // The PayUmoney radio button is checked just above, so this 70 goes through that gateway.
        wallet.amountEdit.setText("70");
        addMoney.performClick();
        // pendingPaymentParams is filled asynchronously once the server has returned the hashed
        // parameters.
        Wait.until(() -> a.pendingPaymentParams != null);
        String txnId = a.pendingPaymentParams.getParams().get("txnid");
        assertEquals(128, a.pendingPaymentParams.getParams().get("hash").length());
        Dialog previous = ShadowDialog.getLatestDialog();
        // The result is delivered by calling onActivityResult directly with the payment request
        // code. The status text "failure" appears in the dialog, and no credit is made.
        a.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, payuResult(TransactionResponse.TransactionStatus.FAILED, txnId, "failure"));
        assertEquals("Payment not completed: failure", nextMessage(previous));
        assertEquals(balance + 150, Double.parseDouble(text(wallet.balanceText)), 0.001);
        a.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, payuResult(TransactionResponse.TransactionStatus.SUCCESSFUL, txnId, "success"));
        // The success reuses the failed attempt's txnid and credits 70, taking the total to
        // baseline + 220.
        Wait.until(() -> Double.parseDouble(text(wallet.balanceText)) != balance + 150);
        assertEquals(balance + 220, Double.parseDouble(text(wallet.balanceText)), 0.001);

        // a success whose text lacks the result is still credited, on its order
        wallet.amountEdit.setText("30");
        // A new click creates a new order; waiting until the txnid differs ensures the result
        // below is applied to this order.
        addMoney.performClick();
        Wait.until(() -> !txnId.equals(a.pendingPaymentParams.getParams().get("txnid")));
        a.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK, new Intent().putExtra(
                PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(TransactionResponse.TransactionStatus.SUCCESSFUL, "{}")));
        Wait.until(() -> Double.parseDouble(text(wallet.balanceText)) != balance + 220);
        // 150 + 70 + 30 = 250 above the baseline.
        assertEquals(balance + 250, Double.parseDouble(text(wallet.balanceText)), 0.001);
    }

    /**
     * Builds a gateway response with the given status text and txnid; the amount is fixed at
     * "70.00", matching the 70 order above.
     */
    static Intent payuResult(TransactionResponse.TransactionStatus status, String txnId, String text) {
        String response = "{\"result\":{\"mode\":\"CC\",\"status\":\"" + text + "\",\"txnid\":\"" + txnId + "\",\"amount\":\"70.00\"}}";
        return new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(status, response));
    }
}
