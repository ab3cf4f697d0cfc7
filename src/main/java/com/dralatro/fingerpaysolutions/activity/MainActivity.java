/*
 * Hosts the signed-in home screen and builds one of five layouts, chosen in onCreate from the
 * string in AppSession.templateId ("1" to "5"). Each layout has its own menu: a right-hand drawer,
 * a left-hand ShapedNavigationView, a fan menu, a boom menu or a floating navigation view. Every
 * menu swaps fragments in R.id.uiContainer under a fixed tag, or opens HistoryActivity, and checks
 * the network before each step. Public fields hold the UI state these handlers share, such as
 * isMenuOpen, isSubPageOpen, isDrawerLocked, currentMenuIndex and activeMenuFlags, and the back
 * handling reads that state. Payments flow out through PayUmoney hashing or a Razorpay checkout.
 * Results return through onActivityResult, onPaymentSuccess and onPaymentError, and those credit
 * the wallet through AppSession.
 */
package com.dralatro.fingerpaysolutions.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.aeps.settlement.AboutFragment;
import app.aeps.settlement.HelpFragment;
import app.aeps.settlement.PasswordFragment;
import app.aeps.settlement.ProfileFragment;
import app.aeps.settlement.ServicesFragment;
import app.aeps.settlement.WalletFragment;
import app.aeps.util.AppSession;
import app.aeps.util.LogoutErrorListener;
import app.aeps.util.LogoutSuccessListener;
import app.aeps.util.MenuColorPalette;
import app.support.StringHelper;

import com.andremion.floatingnavigationview.FloatingNavigationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bcgdv.asia.lib.fanmenu.FanMenuButtons;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.dralatro.fingerpaysolutions.R;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import softpro.naseemali.ShapedNavigationView;

/**
 * Acts as its own click, navigation-item, Google API connection, Razorpay result and
 * ServicesFragment listener, so all those callbacks land on this one instance and share its
 * fields. Most view fields are filled only for the template that onCreate picked; the views of the
 * other templates stay null for the life of the activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NavigationView.OnNavigationItemSelectedListener, PaymentResultListener, ServicesFragment.ServiceListener {

    public DrawerLayout drawerLayout;
    public CoordinatorLayout mainContainer;
    public RelativeLayout menuContainer, barLayout, barLayout_1, barLayout_3, barLayout_5, template_1Container;
    public LinearLayout barLayout_2;
    public ImageView navIcon, menuIconHome, menuIconWallet, menuIconPassword, menuIconHistory, menuIconHelp, menuIconAbout, dividerVertical1, dividerVertical2, dividerVertical3, dividerVertical4, dividerVertical5, dividerVertical6, dividerHorizontal1, dividerHorizontal2, menuIconTemplate3;
    public LinearLayout menuItemHome, menuItemWallet, menuItemPassword, menuItemHistory, menuItemHelp, menuItemAbout, menuItemLogout, menuItemProfile;
    public TextView proName, proMail, menuTextHome, menuTextWallet, menuTextPassword, menuTextHistory, menuTextHelp, menuTextAbout, headerText,headerText_1,headerText_2,headerText_3,headerText_5;
    public TextView walletBalance,walletBalance_1,walletBalance_2,walletBalance_3,walletBalance_5, newsText;
    public Toolbar toolbar;
    /**
     * Reports whether the drawer entry at index (0 home, 1 wallet, 2 history, 3 password, 4 help,
     * 5 about) is the selected one. An index outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public boolean isMenuItemActive(int index) {
        return activeMenuFlags[index] == 1;
    }
    /**
     * menuState holds "open" or "close" once the template-3 fan menu has finished animating, and
     * stays empty until then. paymentMode and amountInPaise are read by onPaymentSuccess, and
     * amount is read by onActivityResult as the sum to credit.
     */
    public String menuState = "", paymentMode = "", amountInPaise = "", amount = "";
    /**
     * Index of the drawer entry shown as selected, in the same 0..5 numbering as activeMenuFlags;
     * selectMenuItem reads it to find the entry to dim before it overwrites it.
     */
    public int currentMenuIndex;
    /**
     * Pixel distance the template-1 content slides left when the drawer is fully open, computed
     * once in onCreate from drawerWidthPercent.
     */
    public float drawerWidthPx;
    /**
     * SystemClock.elapsedRealtime() of the last back press that showed the exit hint; 0 means none
     * yet.
     */
    public long lastBackPressTime = 0;
    /**
     * One slot per drawer entry, in the same order as isMenuItemActive. Exactly one slot holds 1
     * as long as selectMenuItem is the only writer, and home starts selected.
     */
    public int[] activeMenuFlags={1, 0, 0, 0, 0, 0};
    public SharedPreferences prefs;
    /**
     * Share of the screen width, in percent, used to compute drawerWidthPx.
     */
    public float drawerWidthPercent = 41;
    /**
     * Read only in the PayUmoney fallback of onActivityResult, which takes "txnid" from it when
     * the gateway response JSON can't be parsed.
     */
    public PayUmoneySdkInitializer.PaymentParam pendingPaymentParams;
    public GoogleApiClient apiClient;
    /**
     * isOnline and isDrawerLocked are written by loadServicesFragment and setHeaderTitle.
     * isMenuOpen follows the drawer or menu listeners and gates every menu item. isSubPageOpen
     * tells handleBackPress to return home instead of popping. isNavIconAnimating keeps the drawer
     * callbacks from overwriting an icon animation that was started by a tap.
     */
    public boolean isNavIconAnimating = false,isOnline,isMenuOpen,isProfileOpen,isSubPageOpen,isDrawerLocked;
    /**
     * The Services fragment most recently created by any menu. handleBackPress and
     * onNavigationItemSelected read its isActive flag.
     */
    public ServicesFragment servicesFragment;
    public ShapedNavigationView shapedNavView;
    public TextView navProfileName, navProfileMail;
    public CircleImageView imgProfile,navProfileImage;
    public FanMenuButtons fanMenu;
    public FloatingNavigationView floatingNav;

    /**
     * Razorpay calls this after a successful checkout. Only the "Wallet" payment mode credits
     * anything, and the Razorpay payment id serves as both transaction id and reference.
     */
    @Override
    public void onPaymentSuccess(String txnId) {
        if (paymentMode.equalsIgnoreCase("Wallet")) {
            // Converts paise to rupees as a decimal string, for example "12550" becomes 125.5 and
            // then "125.5". amountInPaise must already hold a number, since Double.parseDouble
            // throws NumberFormatException on the initial empty string.
            String serviceAmount = String.valueOf(Double.parseDouble(amountInPaise) / 100);
            AppSession.addMoneyToWallet(MainActivity.this, txnId, serviceAmount, "Amount added by Payment Gateway", "Add Money", txnId, "success", "0");
        }
    }

    /**
     * Wraps the base context with ViewPump so that every view inflated by this activity passes
     * through the interceptors that onCreate registers, including the Calligraphy font
     * interceptor.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Handles the back press once the drawers and the floating menu are known to be closed. At the
     * root page it asks for a second press within one second before finishing. On a sub page it
     * routes back to home through the home menu item. Otherwise it pops the fragment stack and
     * restores the home title. When offline it only shows the offline toast.
     */
    public void handleBackPress() {
        if (AppSession.isNetworkAvailable(MainActivity.this)) {
            // A count of 1 means only the root "Services" entry added by loadServicesFragment is
            // left, so popping further would leave the container empty.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                // Two presses less than 1000 ms apart finish the activity. For example, a first
                // press at 5000 ms records 5000, a press at 5600 (600 ms later) finishes, and a
                // press at 6200 (1200 ms later) shows the hint again and records 6200.
                if (SystemClock.elapsedRealtime() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    if (AppSession.templateId.equalsIgnoreCase("1")) {
                        // Each template anchors the hint on its own header bar, because only that
                        // bar was found in onCreate. setDuration(1000) replaces the indefinite
                        // length, so the hint lasts exactly as long as the double-press window.
                        Snackbar snackbar = Snackbar.make(barLayout, "Press Back Again to Exit", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Action", null);
                        snackbar.setDuration(1000);
                        snackbar.show();
                    } else if (AppSession.templateId.equalsIgnoreCase("2")) {
                        Snackbar snackbar = Snackbar.make(barLayout_1, "Press Back Again to Exit", Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Action", null);
                        snackbar.setDuration(1000);
                        snackbar.show();
                    } else if (AppSession.templateId.equalsIgnoreCase("3")) {

                        // In template 3 an open fan menu is closed instead of showing the hint.
                        // lastBackPressTime is still recorded below, so a second press within a
                        // second exits.
                        if (menuState.equalsIgnoreCase("open")) {
                            fanMenu.animateOut();
                        } else {
                            Snackbar snackbar = Snackbar.make(barLayout_2, "Press Back Again to Exit", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Action", null);
                            snackbar.setDuration(1000);
                            snackbar.show();
                        }
                    }else if (AppSession.templateId.equalsIgnoreCase("4")) {
                            Snackbar snackbar = Snackbar.make(barLayout_3, "Press Back Again to Exit", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Action", null);
                            snackbar.setDuration(1000);
                            snackbar.show();

                    }else if (AppSession.templateId.equalsIgnoreCase("5")) {
                            Snackbar snackbar = Snackbar.make(barLayout_5, "Press Back Again to Exit", Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("Action", null);
                            snackbar.setDuration(1000);
                            snackbar.show();
                    }

                    // Recorded after any hint or fan-menu close, so the next press is measured
                    // from this one.
                    lastBackPressTime = SystemClock.elapsedRealtime();
                }
            } else {
                // Sub pages are the wallet, history, password, help and about entries. Back from
                // one of them goes to home through the same path as tapping the home item, rather
                // than popping a single entry.
                if (isSubPageOpen) {
                    // onClick ignores menu items while isMenuOpen is false, so the flag is raised
                    // just for the synchronous performClick and then lowered again.
                    isMenuOpen = true;
                    menuItemHome.performClick();
                    isMenuOpen = false;
                } else {
                    // Pops the top fragment first. After the pop, if the Services page reports
                    // itself active, the home title comes back and, in template 1, the drawer that
                    // setHeaderTitle had locked is unlocked.
                    super.onBackPressed();
                    if (servicesFragment.isActive) {
                        if (AppSession.templateId.equalsIgnoreCase("1")) {
                            headerText.setText(AppSession.headerTitle);
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            isDrawerLocked = false;
                        } else if (AppSession.templateId.equalsIgnoreCase("2")) {
                            headerText_1.setText(AppSession.headerTitle);
                            isDrawerLocked = false;
                        } else if (AppSession.templateId.equalsIgnoreCase("3")) {
                            headerText_2.setText(AppSession.headerTitle);
                            fanMenu.animateOut();
                        } else if (AppSession.templateId.equalsIgnoreCase("4")) {
                            headerText_3.setText(AppSession.headerTitle);
                        }else if (AppSession.templateId.equalsIgnoreCase("5")) {
                            headerText_5.setText(AppSession.headerTitle);
                        }
                    }
                }
            }
        } else {
            StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Fills in the PayUmoney merchant hash on the given parameters and returns the same object.
     * The value is the SHA-512 of the pipe-joined sequence below, so any change to the order or to
     * the field names breaks verification by the gateway.
     */
    public final PayUmoneySdkInitializer.PaymentParam buildPaymentHash(PayUmoneySdkInitializer.PaymentParam paymentParams) {
        HashMap<String, String> hashDataMap = paymentParams.getParams();
        // Order: key, txnid, amount, productInfo, firstName, email, udf1 to udf5, six empty
        // fields, then the salt. A key missing from the map is concatenated as the text "null".
        String hashSeq = hashDataMap.get("key")
                + "|" + hashDataMap.get("txnid")
                + "|" + hashDataMap.get("amount")
                + "|" + hashDataMap.get("productInfo")
                + "|" + hashDataMap.get("firstName")
                + "|" + hashDataMap.get("email")
                + "|" + hashDataMap.get("udf1")
                + "|" + hashDataMap.get("udf2")
                + "|" + hashDataMap.get("udf3")
                + "|" + hashDataMap.get("udf4")
                + "|" + hashDataMap.get("udf5")
                + "||||||"
                + AppSession.payuSalt;
        // SHA-512 of the hash sequence, written as lowercase hex
        byte[] hashseq = hashSeq.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255 before formatting, for
                // example byte -1 gives "ff". A single-digit result such as 10 giving "a" is
                // padded to "0a", so the 64-byte digest always yields 128 characters.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1)
                    hexString.append("0");
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        // If SHA-512 is unavailable, the ignored exception leaves the builder empty and an empty
        // merchant hash is set.
        String hash = hexString.toString();
        paymentParams.setMerchantHash(hash);
        return paymentParams;
    }

    /**
     * Shows the Services page as the root of the container, or locks the drawer when offline. The
     * isonline argument is stored in isOnline, which the nav-icon click requires to be true before
     * it toggles the drawer.
     */
    public void loadServicesFragment(Boolean isonline) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        isOnline = isonline;
        if (isonline) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            isDrawerLocked = false;
            // The first call adds the fragment and pushes a "Services" back-stack entry. That
            // entry is what handleBackPress counts as the root. A later call passes the existing
            // tag to StringHelper.popBackStack instead of stacking a second copy.
            if (fragmentManager.findFragmentByTag("Services") == null) {
                servicesFragment = new ServicesFragment();
                // Registers this activity as the fragment's ServiceListener so that the fragment
                // can call back into it.
                servicesFragment.serviceListener=this;
                fragmentTransaction.add(R.id.uiContainer, servicesFragment, "Services");
                fragmentTransaction.addToBackStack("Services");
                fragmentTransaction.commit();
            } else StringHelper.popBackStack(fragmentManager, "Services", -1, 0, false);
        } else {
            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swiping it open, and
            // isDrawerLocked makes the nav icon act as back.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            isDrawerLocked = true;
            StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Ends the session: asks the server to log out when online, then clears local state in every
     * case and starts FirstActivity as a fresh task. prefs must already be set, which onCreate
     * does in every template branch.
     */
    public void logoutUser() {
        if (AppSession.isNetworkAvailable(MainActivity.this)) {
            // GET request that sends the user's mobile number as a query parameter. Its outcome
            // goes only to LogoutSuccessListener and LogoutErrorListener and does not affect the
            // local sign-out below.
            Request<JSONArray> logoutRequest = new JsonArrayRequest(Request.Method.GET, "https://payments.example/api/logout.aspx?MobileNo=" + AppSession.userMobile, null,
                    new LogoutSuccessListener(), new LogoutErrorListener(MainActivity.this));

            // Builds a new Volley queue on each logout instead of reusing a shared one.
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            // Gives the request a 60000 ms timeout with one retry, using Volley's default backoff
            // multiplier.
            logoutRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(logoutRequest);
        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

        // Runs whether or not the request was sent, so the device is signed out even when offline.
        AppSession.clearSession(MainActivity.this);
        // Google sign-out
        if (apiClient.isConnected()) Auth.CredentialsApi.disableAutoSignIn(apiClient);

        // Removes the stored login fields one at a time. Each apply() writes asynchronously, so
        // the removals are not guaranteed to be on disk when FirstActivity starts.
        prefs.edit().remove("name").apply();
        prefs.edit().remove("id").apply();
        prefs.edit().remove("email").apply();
        prefs.edit().remove("phone").apply();
        prefs.edit().remove("password").apply();
        prefs.edit().remove("isLogged").apply();
        Intent intent = new Intent(MainActivity.this, FirstActivity.class);
        // NEW_TASK together with CLEAR_TASK discards this activity and its back stack, so back
        // from FirstActivity cannot return to the signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Set before startActivity so that the flag already holds when the next screen starts.
        AppSession.isSetupDone = true;
        startActivity(intent);
    }

    /**
     * Sets the header title for the active template. Template 1 also turns the nav icon into the
     * back animation and locks the drawer, so the icon then acts as back; template 2 only marks
     * the drawer as locked. An empty templateId changes nothing.
     */
    public void setHeaderTitle(String title) {
        if (!AppSession.templateId.equalsIgnoreCase("")) {
            if (AppSession.templateId.equalsIgnoreCase("1")) {
                headerText.setText(title);
                navIcon.setImageResource(R.drawable.menu_to_back);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                isDrawerLocked = true;
            } else if (AppSession.templateId.equalsIgnoreCase("2")) {
                headerText_1.setText(title);
                isDrawerLocked = true;
            } else if (AppSession.templateId.equalsIgnoreCase("3")) {
                headerText_2.setText(title);
            } else if (AppSession.templateId.equalsIgnoreCase("4")) {
                headerText_3.setText(title);
            }else if (AppSession.templateId.equalsIgnoreCase("5")) {
                headerText_5.setText(title);
            }
        }
    }

    /**
     * Opens Razorpay checkout for an existing order; the amount is a string in paise. Success and
     * failure arrive later at onPaymentSuccess and onPaymentError, since this activity implements
     * PaymentResultListener.
     */
    public void startRazorpayCheckout(String orderId, String amountInPaise) {
        final Checkout co = new Checkout();

        // The key comes from AppSession; Checkout.preload in onCreate has already prepared the
        // SDK.
        co.setKeyID(AppSession.razorpayKey);


        co.setImage(R.mipmap.ic_launcher);

        try {
            JSONObject options = new JSONObject();
            options.put("name", getResources().getString(R.string.app_name));
            options.put("description", "Add Money");
            options.put("order_id", orderId);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("currency", "INR");
            // Razorpay expects the smallest currency unit, so 500 rupees is passed as "50000".
            options.put("amount", amountInPaise);

            JSONObject prefill = new JSONObject();
            prefill.put("email", AppSession.userEmail);
            // Prefill fills the checkout form with the session's email and mobile, so the user
            // doesn't retype them.
            prefill.put("contact", AppSession.userMobile);

            options.put("prefill", prefill);
            co.open(MainActivity.this, options);
        } catch (Exception e) {
            // A JSON or SDK error is only printed, and the checkout is not shown.
            e.printStackTrace();
        }
    }

    /**
     * Moves the highlight in the template-1 drawer from the entry at currentMenuIndex to the given
     * entry, then updates activeMenuFlags and currentMenuIndex. newIndex must be 0..5 and must
     * match the views passed in, because later home and back logic trusts these flags.
     */
    public void selectMenuItem(LinearLayout menuItem, ImageView menuIcon, TextView menuText, int newIndex) {
        LinearLayout currentMenuItem = menuItemHome;
        ImageView currentMenuIcon = menuIconHome;
        TextView currentMenuText = menuTextHome;

        // Maps the old index to its views: 1 wallet, 2 history, 3 password, 4 help, 5 about. 0, or
        // any other value, falls back to the home views set above.
        switch (currentMenuIndex) {
            case 1:
                currentMenuItem = menuItemWallet;
                currentMenuIcon = menuIconWallet;
                currentMenuText = menuTextWallet;
                break;
            case 2:
                currentMenuItem = menuItemHistory;
                currentMenuIcon = menuIconHistory;
                currentMenuText = menuTextHistory;
                break;
            case 3:
                currentMenuItem = menuItemPassword;
                currentMenuIcon = menuIconPassword;
                currentMenuText = menuTextPassword;
                break;
            case 4:
                currentMenuItem = menuItemHelp;
                currentMenuIcon = menuIconHelp;
                currentMenuText = menuTextHelp;
                break;
            case 5:
                currentMenuItem = menuItemAbout;
                currentMenuIcon = menuIconAbout;
                currentMenuText = menuTextAbout;
                break;
        }

        // The old entry gets the plain indicator and the new one the filled indicator.
        currentMenuIcon.setImageResource(R.drawable.ic_menuind);
        menuIcon.setImageResource(R.drawable.ic_menufill);

        AnimatorSet animatorSet = new AnimatorSet();
        // Lifts the new entry to translationZ 8, lowers the old one to 0 and fades their labels to
        // 1 and 0.5, all over 150 ms.
        ObjectAnimator translationZAnimNew = ObjectAnimator.ofFloat(menuItem, "translationZ", 8);
        translationZAnimNew.setDuration(150);

        ObjectAnimator translationZAnimPrev = ObjectAnimator.ofFloat(currentMenuItem, "translationZ", 0);
        translationZAnimPrev.setDuration(150);

        ObjectAnimator alphaAnimNew = ObjectAnimator.ofFloat(menuText, "alpha", 1f);
        alphaAnimNew.setDuration(150);

        ObjectAnimator alphaAnimPrev = ObjectAnimator.ofFloat(currentMenuText, "alpha", .5f);
        alphaAnimPrev.setDuration(150);

        animatorSet.play(translationZAnimNew)
                .with(translationZAnimPrev)
                .with(alphaAnimNew)
                .with(alphaAnimPrev);

        // Each animator is started directly, so all four run side by side.
        translationZAnimNew.start();
        translationZAnimPrev.start();
        alphaAnimNew.start();
        alphaAnimPrev.start();

        // The new flag is set before the old one is cleared, so with equal indices the flag would
        // end at 0. Callers rule this out by testing isMenuItemActive first. Example: moving from
        // home to wallet leaves {0,1,0,0,0,0} with currentMenuIndex 1.
        activeMenuFlags[newIndex] = 1;
        activeMenuFlags[currentMenuIndex] = 0;

        currentMenuIndex = newIndex;
    }

    /**
     * Receives the PayUmoney result. A successful transaction credits the wallet, and a failed one
     * shows the gateway's status. Results with any other request code pass only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a finished PayUmoney flow with data attached is read; a cancelled flow returns
        // something other than RESULT_OK and is ignored.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");

            // getPayuResponse holds the gateway's JSON text. Without it, the ResultModel extra is
            // checked for an error, and the outcome is only logged.
            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    try {
                        // Expects a top-level "result" object holding mode, status, txnid and
                        // amount. A missing key throws JSONException, which moves to the fallback
                        // below.
                        JSONObject jsonObject = new JSONObject(transactionResponse.getPayuResponse());
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        String mode = resultObject.getString("mode");
                        String status = resultObject.getString("status");
                        String txnId = resultObject.getString("txnid");
                        String amount = resultObject.getString("amount");

                        // The local amount from the gateway shadows the field, so this.amount, the
                        // sum set before the payment, is passed as the credited amount and the
                        // gateway's own amount is passed as the last argument.
                        AppSession.addMoneyToWallet(MainActivity.this, txnId, this.amount, "Amount added by " + mode, "Add Money", txnId, status, amount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // the gateway's text can't be read, but the payment went through: credit it on the order it was made for
                        String txnId = pendingPaymentParams.getParams().get("txnid");
                        String status = transactionResponse.getTransactionStatus().toString();
                        AppSession.addMoneyToWallet(MainActivity.this, txnId, this.amount, "Amount added by PayUmoney", "Add Money", txnId, status, this.amount);
                    }
                } else {
                    // A non-successful transaction shows the gateway's "result.status" through
                    // AppSession.showPaymentFailure. If that JSON can't be read, the error is only
                    // printed.
                    try {
                        JSONObject jsonObject = new JSONObject(transactionResponse.getPayuResponse());
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        String status = resultObject.getString("status");
                        AppSession.showPaymentFailure(MainActivity.this, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                // No transaction response came back, so the error's transaction response is only
                // logged for debugging.
                Log.d("TAG", "Error response : " + resultModel.getError().getTransactionResponse());
            } else {
                Log.d("TAG", "Both objects are null!");
            }
        }

    }

    /**
     * Closes whatever is on top before handling the page: the end drawer, then the start drawer,
     * then the template-5 floating menu. Only when none is open does handleBackPress run.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END, true);
        }else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, true);
        } else if (AppSession.templateId.equalsIgnoreCase("5")) {
            if (floatingNav.isOpened()) {
                floatingNav.close();
            }else {handleBackPress();}
        }
        else {
            handleBackPress();}
    }

    /**
     * Click handler for the template-1 views only, since no other template registers this
     * listener. Drawer entries act only while the drawer is open; a tap on the entry already
     * selected just closes the drawer.
     */
    @Override
    public void onClick(View view) {
        // Every click clears isProfileOpen first, and only the profile branch sets it back, so
        // onDrawerClosed knows whether to leave a back icon in place.
        isProfileOpen = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // One transaction is prepared for every click, with vertical enter and exit animations. It
        // is committed only in branches that replace a fragment, and the other branches leave it
        // unused.
        fragmentTransaction.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);
        switch (view.getId()) {
            // Toggles the end drawer when online, Services was loaded and the drawer is unlocked.
            // isMenuOpen is flipped here, before the drawer callbacks run, and the icon plays the
            // menu-to-back or back-to-menu animation. With the drawer locked, the icon behaves
            // like the system back button.
            case R.id.navIcon:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {
                    if (isOnline) {
                        if (!isDrawerLocked) {
                            // Raised so that the drawer's opened and closed callbacks don't
                            // replace the animated vector drawable set here before it finishes.
                            isNavIconAnimating = true;
                            if (isMenuOpen) {
                                navIcon.setImageDrawable(MainActivity.this.getDrawable(R.drawable.back_to_menu));
                                isMenuOpen = false;
                                drawerLayout.closeDrawer(Gravity.END,true);
                            } else {
                                navIcon.setImageDrawable(MainActivity.this.getDrawable(R.drawable.menu_to_back));
                                isMenuOpen = true;
                                drawerLayout.openDrawer(Gravity.END,true);
                            }
                            ((AnimatedVectorDrawable) navIcon.getDrawable()).start();
                        } else onBackPressed();
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            // Opens the profile page over whatever is shown. The drawer is not closed here; the
            // header switch to "Edit Profile" locks it and turns the icon into back.
            case R.id.profile:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isProfileOpen = true;
                        if (fragmentManager.findFragmentByTag("Profile") == null) {
                            fragmentTransaction.replace(R.id.uiContainer, new ProfileFragment(), "Profile");
                            fragmentTransaction.addToBackStack("Profile");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "Profile", -1, 0, false);
                        setHeaderTitle("Edit Profile");
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            // Home: clears isSubPageOpen so that back no longer redirects. It then restores the
            // header title, shows or reuses the Services page, and moves the highlight to index 0.
            case R.id.item1:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isSubPageOpen = false;
                        Toast.makeText(MainActivity.this, "Home", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(0)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            // The Services fragment created here is a new instance and replaces
                            // the field, so handleBackPress reads the isActive flag of the newest
                            // instance.
                            headerText.setText(AppSession.headerTitle);
                            if (fragmentManager.findFragmentByTag("Services") == null) {
                                servicesFragment=new ServicesFragment();

                                fragmentTransaction.replace(R.id.uiContainer, servicesFragment, "Services");
                                fragmentTransaction.addToBackStack("Services");
                                fragmentTransaction.commit();
                            } else StringHelper.popBackStack(fragmentManager, "Services", -1, 0, false);
                            selectMenuItem(menuItemHome,menuIconHome,menuTextHome,0);
                            // isMenuOpen is still true, so this click takes the close branch of
                            // the nav icon and plays the back-to-menu animation.
                            navIcon.performClick();
                        }
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            // Wallet, password, help and about follow one pattern: mark a sub page, set the
            // header, show or reuse the tagged fragment, move the highlight, then close the drawer
            // through the nav icon.
            case R.id.item2:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isSubPageOpen = true;
                        Toast.makeText(MainActivity.this, "Wallet", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(1)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            headerText.setText(R.string.Wallet);
                            if (fragmentManager.findFragmentByTag("Wallet") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new WalletFragment(), "Wallet");
                                fragmentTransaction.addToBackStack("Wallet");
                                fragmentTransaction.commit();
                            } else StringHelper.popBackStack(fragmentManager, "Wallet", -1, 0, false);

                           selectMenuItem(menuItemWallet,menuIconWallet,menuTextWallet,1);
                            navIcon.performClick();
                        }
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            case R.id.item3:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isSubPageOpen = true;
                        Toast.makeText(MainActivity.this, "History", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(2)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            headerText.setText(R.string.Transecton_History);
                            // History is a separate activity, so no fragment is swapped. The
                            // highlight still moves to index 2, and the header keeps the history
                            // title after returning.
                            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                            startActivity(intent);
                            selectMenuItem(menuItemHistory, menuIconHistory, menuTextHistory, 2);
                            navIcon.performClick();
                        }
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            case R.id.item4:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isSubPageOpen = true;
                        Toast.makeText(MainActivity.this, "Password", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(3)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            headerText.setText(R.string.Change_Password);
                            if (fragmentManager.findFragmentByTag("Password") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new PasswordFragment(), "Password");
                                fragmentTransaction.addToBackStack("Password");
                                fragmentTransaction.commit();
                            } else StringHelper.popBackStack(fragmentManager, "Password", -1, 0, false);

                            selectMenuItem(menuItemPassword, menuIconPassword, menuTextPassword, 3);
                            navIcon.performClick();
                        }
                    }

                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                break;
            case R.id.item5:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {

                    if (isMenuOpen) {
                        isSubPageOpen = true;
                        Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(4)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            headerText.setText(R.string.help_and_support);
                            if (fragmentManager.findFragmentByTag("Help") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new HelpFragment(), "Help");
                                fragmentTransaction.addToBackStack("Help");
                                fragmentTransaction.commit();
                            } else StringHelper.popBackStack(fragmentManager, "Help", -1, 0, false);

                            selectMenuItem(menuItemHelp, menuIconHelp, menuTextHelp, 4);
                            navIcon.performClick();
                        }
                    }

                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                break;
            case R.id.item6:
                if (AppSession.isNetworkAvailable(MainActivity.this)) {
                    if (isMenuOpen) {
                        isSubPageOpen = true;
                        Toast.makeText(MainActivity.this, "About", Toast.LENGTH_SHORT).show();
                        if (isMenuItemActive(5)) {
                            drawerLayout.closeDrawer(Gravity.END,true);
                        } else {
                            headerText.setText(R.string.about);
                            if (fragmentManager.findFragmentByTag("About") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new AboutFragment(), "About");
                                fragmentTransaction.addToBackStack("About");
                                fragmentTransaction.commit();
                            } else StringHelper.popBackStack(fragmentManager, "About", -1, 0, false);

                            selectMenuItem(menuItemAbout, menuIconAbout, menuTextAbout, 5);
                            navIcon.performClick();
                        }
                    }
                } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                break;
            // Logout asks for confirmation first. "No" is the positive button and only dismisses;
            // "Yes" is the negative button and runs logoutUser.
            case R.id.logout:
                if (isMenuOpen) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                    builder1.setTitle("Logout!!");
                    builder1.setMessage("Are you sure you want to exit.");
                    builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            logoutUser();
                            // Removes "id" from the same preferences file that logoutUser already
                            // edited.
                            SharedPreferences.Editor editor = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE).edit();
                            editor.remove("id");
                            editor.apply();
                        }
                    });
                    builder1.create().show();
                }
                break;

        }
    }

    /**
     * Prepares the session when online and preloads Razorpay. It then builds the layout picked by
     * AppSession.templateId. Each branch finds its views, applies server-supplied colours, shows
     * Services, initializes fonts and the Google credentials client, and wires its own menu. A
     * templateId outside "1" to "5" sets no layout and leaves every field null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prepareSession runs before the templateId checks below, which read the template id and
        // theme strings from AppSession.
        if (AppSession.isNetworkAvailable(MainActivity.this))
            AppSession.prepareSession(MainActivity.this);


        // Warms up the Razorpay SDK early so that a later startRazorpayCheckout opens faster.
        Checkout.preload(getApplicationContext());

        // Template 1: a right-hand drawer where the content slides and shrinks away to reveal a
        // custom menu of six entries plus profile and logout.
        if (AppSession.templateId.equalsIgnoreCase("1")) {
            setContentView(R.layout.activity_main);
            drawerLayout = findViewById(R.id.drawerLayout);
            mainContainer = findViewById(R.id.mainContainer);
            menuContainer = findViewById(R.id.menuContainer);
            navIcon = findViewById(R.id.navIcon);
            barLayout = findViewById(R.id.barLayout);
            template_1Container = findViewById(R.id.template_1);
            newsText=findViewById(R.id.txt_news);
            template_1Container.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.VISIBLE);


            // Dashboard data is requested only when online; offline, the view keeps its layout
            // defaults.
            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                AppSession.loadDashboardData(MainActivity.this);

            }

            // The same preferences file is read in every template, and logoutUser clears its login
            // keys.
            prefs = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE);
            menuItemHome = findViewById(R.id.item1);
            menuItemWallet = findViewById(R.id.item2);
            menuItemHistory = findViewById(R.id.item3);
            menuItemPassword = findViewById(R.id.item4);
            menuItemHelp = findViewById(R.id.item5);
            menuItemAbout = findViewById(R.id.item6);
            menuItemLogout = findViewById(R.id.logout);
            menuItemProfile = findViewById(R.id.profile);
            menuIconHome = findViewById(R.id.item1img);
            menuIconWallet = findViewById(R.id.item2img);
            menuIconHistory = findViewById(R.id.item3img);
            menuIconPassword = findViewById(R.id.item4img);
            menuIconHelp = findViewById(R.id.item5img);
            menuIconAbout = findViewById(R.id.item6img);
            imgProfile = findViewById(R.id.img_profile_temp_1);
            dividerHorizontal1 = findViewById(R.id.img_divider_1_horizontal);
            dividerHorizontal2 = findViewById(R.id.img_divider_2_horizontal);
            dividerVertical1 = findViewById(R.id.item1img_divider_vertical);
            dividerVertical2 = findViewById(R.id.item2img_divider_vertical);
            dividerVertical3 = findViewById(R.id.item3img_divider_vertical);
            dividerVertical4 = findViewById(R.id.item4img_divider_vertical);
            dividerVertical5 = findViewById(R.id.item5img_divider_vertical);
            dividerVertical6 = findViewById(R.id.item6img_divider_vertical);
            menuTextHome = findViewById(R.id.text1);
            menuTextWallet = findViewById(R.id.text2);
            menuTextHistory = findViewById(R.id.text3);
            menuTextPassword = findViewById(R.id.text4);
            menuTextHelp = findViewById(R.id.text5);
            menuTextAbout = findViewById(R.id.text6);
            walletBalance = findViewById(R.id.txt_wallet_balance);
            headerText = findViewById(R.id.headText);

            proName = findViewById(R.id.proName);
            proMail = findViewById(R.id.proMail);

            // Theme values are colour strings passed to Color.parseColor, and an empty value keeps
            // the layout default. A value Color.parseColor doesn't recognise throws
            // IllegalArgumentException and stops onCreate.
            if (!AppSession.headerThemeEnabled.equalsIgnoreCase("") && AppSession.headerThemeEnabled.equalsIgnoreCase("True")) {
                if (!AppSession.headerBackgroundColor.equalsIgnoreCase("")) {
                    barLayout.setBackgroundColor(Color.parseColor(AppSession.headerBackgroundColor));
                }

                if (!AppSession.containerBackgroundColor.equalsIgnoreCase("")) {
                    mainContainer.setBackgroundColor(Color.parseColor(AppSession.containerBackgroundColor));
                }

                if (!AppSession.headerTextColor.equalsIgnoreCase("")) headerText.setTextColor(Color.parseColor(AppSession.headerTextColor));

                if (!AppSession.headerTitle.equalsIgnoreCase("")) headerText.setText(AppSession.headerTitle);

            }

            // The menu theme colours the drawer background, the profile row, the name and mail
            // text, each entry's shape background and the divider images.
            if (!AppSession.menuThemeEnabled.equalsIgnoreCase("") && AppSession.menuThemeEnabled.equalsIgnoreCase("True")) {

                if (!AppSession.menuBackgroundColor.equalsIgnoreCase("")) {
                    menuContainer.setBackgroundColor(Color.parseColor(AppSession.menuBackgroundColor));
                    menuItemProfile.setBackgroundColor(Color.parseColor(AppSession.menuBackgroundColor));
                    // Casts each background's current drawable to GradientDrawable, so these views
                    // must keep shape backgrounds; any other drawable type throws
                    // ClassCastException.
                    GradientDrawable bgShape = (GradientDrawable) imgProfile.getBackground().getCurrent();
                    bgShape.setColor(Color.parseColor(AppSession.menuBackgroundColor));
                }

                if (!AppSession.profileNameColor.equalsIgnoreCase("")) proName.setTextColor(Color.parseColor(AppSession.profileNameColor));
                if (!AppSession.profileMailColor.equalsIgnoreCase("")) proMail.setTextColor(Color.parseColor(AppSession.profileMailColor));

                if (!AppSession.menuItemBackgroundColor.equalsIgnoreCase("")) {
                    GradientDrawable bgShape = (GradientDrawable) menuItemHome.getBackground().getCurrent();
                    bgShape.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape2 = (GradientDrawable) menuItemWallet.getBackground().getCurrent();
                    bgShape2.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape3 = (GradientDrawable) menuItemHistory.getBackground().getCurrent();
                    bgShape3.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape4 = (GradientDrawable) menuItemPassword.getBackground().getCurrent();
                    bgShape4.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape5 = (GradientDrawable) menuItemHelp.getBackground().getCurrent();
                    bgShape5.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape6 = (GradientDrawable) menuItemAbout.getBackground().getCurrent();
                    bgShape6.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                    GradientDrawable bgShape7 = (GradientDrawable) menuItemLogout.getBackground().getCurrent();
                    bgShape7.setColor(Color.parseColor(AppSession.menuItemBackgroundColor));
                }

                if (!AppSession.horizontalDividerColor.equalsIgnoreCase("")) {
                    // mutate() gives each divider its own drawable state, so the colour filter
                    // does not spread to other views that share the same image resource.
                    dividerHorizontal1.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.horizontalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerHorizontal2.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.horizontalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                }
                if (!AppSession.verticalDividerColor.equalsIgnoreCase("")) {
                    dividerVertical1.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerVertical2.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerVertical3.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerVertical4.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerVertical5.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                    dividerVertical6.getDrawable().mutate().setColorFilter(Color.parseColor(AppSession.verticalDividerColor),
                            PorterDuff.Mode.SRC_ATOP);
                }

            }

            proName.setText(AppSession.userName);
            proMail.setText(AppSession.userEmail);

            // Home starts selected, in step with activeMenuFlags and with the elevation of 8 given
            // to the home entry just below, which selectMenuItem later animates between entries.
            currentMenuIndex = 0;
            menuItemHome.setZ(8);
            // Raises the sliding content above the menu so that it covers the drawer entries as it
            // moves.
            mainContainer.setElevation(30);

            // Offline, Services is not loaded, so isOnline stays false and the nav icon does
            // nothing until the activity is created again.
            if (AppSession.isNetworkAvailable(MainActivity.this)) {
               loadServicesFragment(AppSession.isNetworkAvailable(MainActivity.this));
            }

            // Only these eight views send clicks to onClick; its other view ids belong to no view
            // registered here.
            navIcon.setOnClickListener(this);
            menuItemHome.setOnClickListener(this);
            menuItemWallet.setOnClickListener(this);
            menuItemHistory.setOnClickListener(this);
            menuItemPassword.setOnClickListener(this);
            menuItemHelp.setOnClickListener(this);
            menuItemAbout.setOnClickListener(this);
            menuItemProfile.setOnClickListener(this);
            menuItemLogout.setOnClickListener(this);


            // Sets the global ViewPump instance with Calligraphy's default font and the fontPath
            // attribute; attachBaseContext routes this activity's inflation through it.
            ViewPump.Builder builder = ViewPump.builder();
            CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Brandon_reg.otf")
                    .setFontAttrId(R.attr.fontPath).build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
            ViewPump.init(builder.build());

            // enableAutoManage with client id 0 ties the Google client to this activity's
            // lifecycle, so it connects on start and disconnects on stop. logoutUser uses it to
            // turn off auto sign-in for stored credentials.
            GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(this);
            builder2.addConnectionCallbacks(this);
            builder2.enableAutoManage(this, 0, this);
            builder2.addApi(Auth.CREDENTIALS_API);
            apiClient = builder2.build();



            // Example: a 1080 px wide screen gives 1080 × 41 / 100 = 442.8 px of slide.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            drawerWidthPx = displayMetrics.widthPixels * drawerWidthPercent / 100;

            // A transparent scrim keeps the content from dimming, since the slide and scale below
            // already mark that the drawer is open.
            drawerLayout.setScrimColor(Color.TRANSPARENT);
            DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int newState) {
                    // Cleared on any drag or settle change, which ends the guard set by the nav
                    // icon tap.
                    isNavIconAnimating = false;
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // Slides the content left and shrinks it in proportion to the drawer's
                    // progress, with zero duration so that it follows the finger. On a 1080 px
                    // screen, offset 0.5 gives x −221.4 and scale 0.875, and offset 1 gives x
                    // −442.8 and scale 0.75. The menu's alpha equals the offset.
                    mainContainer.animate().x(-(drawerWidthPx * slideOffset)).scaleY(1 - .25f * slideOffset).scaleX(1 - .25f * slideOffset).setDuration(0).start();
                    menuContainer.animate().alpha(slideOffset).setDuration(0).start();
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // An open that didn't come from the nav icon, such as a swipe, gets a static
                    // back icon and a menu data refresh when online.
                    if (!isNavIconAnimating) {
                        navIcon.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_back));

                        if (AppSession.isNetworkAvailable(MainActivity.this))
                            AppSession.refreshMenuData(MainActivity.this);
                    }

                    // isMenuOpen is set whatever the drawer was opened by, because every drawer
                    // entry in onClick requires it.
                    isMenuOpen = true;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // After a close, the profile page keeps a back icon and every other page gets
                    // the menu icon. Closes started by the nav icon keep their animated drawable.
                    if (!isNavIconAnimating) {
                        if (isProfileOpen)
                            navIcon.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_back));
                        else
                            navIcon.setImageDrawable(MainActivity.this.getDrawable(R.drawable.ic_menu));
                    }
                    isMenuOpen = false;
                }
            };
            // Adds the listener next to any already registered on the drawer
            drawerLayout.addDrawerListener(drawerListener);


        } else if (AppSession.templateId.equalsIgnoreCase("2")) {
            // Template 2: a left-hand ShapedNavigationView driven by the toolbar toggle; items
            // arrive at onNavigationItemSelected.
            setContentView(R.layout.activity_main_template_2);
            drawerLayout = findViewById(R.id.drawerLayout_template_2);
            mainContainer = findViewById(R.id.mainContainer);
            shapedNavView = findViewById(R.id.nav_view);
            barLayout_1 = findViewById(R.id.barLayout_1);
            headerText_1 = findViewById(R.id.headText_1);
            walletBalance_1 = findViewById(R.id.txt_wallet_balance_1);
            toolbar = findViewById(R.id.toolbar_1);
            newsText=findViewById(R.id.txt_news_1);
            shapedNavView.setVisibility(View.VISIBLE);
            barLayout_1.setVisibility(View.VISIBLE);

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                AppSession.loadDashboardData(MainActivity.this);

            }

            // The toggle ties the toolbar button to the drawer and animates its icon as the drawer
            // moves.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.setDrawerListener(toggle);
            // Syncs the toggle indicator with the current drawer state
            toggle.syncState();
            shapedNavView.setNavigationItemSelectedListener(this);
            // Tracks the drawer for onNavigationItemSelected, whose items need isMenuOpen, and
            // refreshes menu data when it opens online.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int i) {
                }

                @Override
                public void onDrawerSlide(View view, float v) {
                }

                @Override
                public void onDrawerOpened(View view) {
                    isMenuOpen = true;
                    if (AppSession.isNetworkAvailable(MainActivity.this)) {
                        AppSession.refreshMenuData(MainActivity.this);

                    }
                }

                @Override
                public void onDrawerClosed(View view) {
                    // Closing the drawer clears isSubPageOpen, so in this template back pops the
                    // fragment stack instead of redirecting home.
                    isSubPageOpen = false;
                    isMenuOpen = false;
                }
            });

            // The profile image, name and mail live in the navigation header, which is the first
            // header view.
            View header = shapedNavView.getHeaderView(0);
            navProfileImage = header.findViewById(R.id.img_profile_circle);
            navProfileName = header.findViewById(R.id.profile_name);
            navProfileMail = header.findViewById(R.id.profile_mail);

            prefs = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE);

            if (!AppSession.headerThemeEnabled.equalsIgnoreCase("") && AppSession.headerThemeEnabled.equalsIgnoreCase("True")) {
                if (!AppSession.headerBackgroundColor.equalsIgnoreCase("")) {
                    barLayout_1.setBackgroundColor(Color.parseColor(AppSession.headerBackgroundColor));
                }

                if (!AppSession.containerBackgroundColor.equalsIgnoreCase("")) {
                    mainContainer.setBackgroundColor(Color.parseColor(AppSession.containerBackgroundColor));
                }

                if (!AppSession.headerTextColor.equalsIgnoreCase("")) headerText_1.setTextColor(Color.parseColor(AppSession.headerTextColor));

                if (!AppSession.headerTitle.equalsIgnoreCase("")) headerText_1.setText(AppSession.headerTitle);

            }

            // Reset for consistency, though only selectMenuItem reads it and that runs from
            // template-1 clicks.
            currentMenuIndex = 0;
            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                loadServicesFragment(AppSession.isNetworkAvailable(MainActivity.this));
            }

            ViewPump.Builder builder = ViewPump.builder();
            CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Brandon_reg.otf")
                    .setFontAttrId(R.attr.fontPath).build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
            ViewPump.init(builder.build());

            GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(this);
            builder2.addConnectionCallbacks(this);
            builder2.enableAutoManage(this, 0, this);
            builder2.addApi(Auth.CREDENTIALS_API);
            apiClient = builder2.build();



        } else if (AppSession.templateId.equalsIgnoreCase("3")) {
            // Template 3: a fan menu opened from the header icon; each fan button maps to a page
            // by its index.
            setContentView(R.layout.activity_main_template_3);
            drawerLayout = findViewById(R.id.drawerLayout_template_3);
            mainContainer =  findViewById(R.id.mainContainer_template_3);
            menuIconTemplate3 = findViewById(R.id.menu_template_2);
            fanMenu = findViewById(R.id.myFABSubmenu);
            barLayout_2 = findViewById(R.id.barLayout_2);
            headerText_2 = findViewById(R.id.headText_2);
            walletBalance_2 = findViewById(R.id.txt_wallet_balance_2);
            newsText=findViewById(R.id.txt_news);
            barLayout_2.setVisibility(View.VISIBLE);

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                AppSession.loadDashboardData(MainActivity.this);

            }

            prefs = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE);

            if (!AppSession.headerThemeEnabled.equalsIgnoreCase("") && AppSession.headerThemeEnabled.equalsIgnoreCase("True")) {
                if (!AppSession.headerBackgroundColor.equalsIgnoreCase("")) {
                    barLayout_2.setBackgroundColor(Color.parseColor(AppSession.headerBackgroundColor));
                }

                if (!AppSession.containerBackgroundColor.equalsIgnoreCase("")) {
                    mainContainer.setBackgroundColor(Color.parseColor(AppSession.containerBackgroundColor));
                }

                if (!AppSession.headerTextColor.equalsIgnoreCase("")) headerText_2.setTextColor(Color.parseColor(AppSession.headerTextColor));

                if (!AppSession.headerTitle.equalsIgnoreCase("")) headerText_2.setText(AppSession.headerTitle);

            }

            currentMenuIndex = 0;

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                loadServicesFragment(AppSession.isNetworkAvailable(MainActivity.this));
            }

            ViewPump.Builder builder = ViewPump.builder();
            CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Brandon_reg.otf")
                    .setFontAttrId(R.attr.fontPath).build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
            ViewPump.init(builder.build());

            GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(this);
            builder2.addConnectionCallbacks(this);
            builder2.enableAutoManage(this, 0, this);
            builder2.addApi(Auth.CREDENTIALS_API);
            apiClient = builder2.build();


            // The fan menu listeners are attached only if the layout contains that view.
            if (fanMenu != null) {
                fanMenu.setOnFanButtonClickListener(new FanMenuButtons.OnFanClickListener() {
                    @Override
                    public void onFanButtonClicked(int index) {
                        // The fan closes before any navigation, so the new page is not hidden
                        // behind it.
                        fanMenu.animateOut();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // tags and titles are parallel, one per fan index 0..6: Services, Profile,
                        // Wallet, History, Password, Help, About. Index 7 is logout and reads
                        // neither array.
                        String[] tags = {"Services", "Profile", "Wallet", "History", "Password", "Help", "About"};
                        String[] titles = {AppSession.headerTitle, "Profile", "Wallet", "History", "Change Password", "Help & Support", "About Us"};
                        if (index == 7) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                            builder1.setTitle("Logout!!");
                            builder1.setMessage("Are you sure you want to exit.");
                            builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logoutUser();
                                }
                            });
                            builder1.create().show();
                        } else if (!AppSession.isNetworkAvailable(MainActivity.this)) {
                            StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                        } else if (index == 3) {
                            startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                        } else if (fragmentManager.findFragmentByTag(tags[index]) != null) {
                            StringHelper.popBackStack(fragmentManager, tags[index], -1, 0, false);
                            setHeaderTitle(titles[index]);
                        } else {
                            // Builds the page for the index. For example, index 4 gives a new
                            // PasswordFragment under tag "Password" with title "Change Password".
                            // Index 0 falls through to a new ServicesFragment, which is stored in
                            // the field as well.
                            Fragment page = index == 1 ? new ProfileFragment() : index == 2 ? new WalletFragment() : index == 4 ? new PasswordFragment()
                                    : index == 5 ? new HelpFragment() : index == 6 ? new AboutFragment() : (servicesFragment = new ServicesFragment());
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);
                            fragmentTransaction.replace(R.id.uiContainer, page, tags[index]);
                            fragmentTransaction.addToBackStack(tags[index]);
                            fragmentTransaction.commit();
                            setHeaderTitle(titles[index]);
                        }
                    }
                });
                // Only the finished states are recorded, so menuState tells handleBackPress
                // whether a fully open fan must be closed first.
                fanMenu.setOnFanAnimationListener(new FanMenuButtons.OnFanAnimationListener() {
                    @Override
                    public void onAnimateInStarted() {
                    }

                    @Override
                    public void onAnimateOutStarted() {
                    }

                    @Override
                    public void onAnimateInFinished() {
                        menuState = "open";
                    }

                    @Override
                    public void onAnimateOutFinished() {
                        menuState = "close";
                    }
                });
                // The header icon toggles the fan by its visibility: a visible fan is animated
                // out, otherwise it is animated in.
                menuIconTemplate3.setOnClickListener(new View.OnClickListener() {
                   @Override
                    public void onClick(View view) {
                        if (fanMenu.getVisibility() == View.VISIBLE) {
                            fanMenu.animateOut();
                        } else {
                            fanMenu.animateIn();
                        }

                    }
                });

            }

        } else if (AppSession.templateId.equalsIgnoreCase("4")) {
            // Template 4: a boom menu whose button index picks the page, with 0 home, 1 profile, 2
            // wallet, 3 history, 4 password, 5 help, 6 about and 7 logout.
            setContentView(R.layout.activity_main_template_4);
            drawerLayout = findViewById(R.id.drawerLayout_emplate_4);
            mainContainer = findViewById(R.id.mainContainer_template_4);
            barLayout_3 = findViewById(R.id.barLayout_3);
            headerText_3 = findViewById(R.id.headText_3);
            walletBalance_3 = findViewById(R.id.txt_wallet_balance_3);
            toolbar = findViewById(R.id.toolbar_3);
            newsText=findViewById(R.id.txt_news);
            barLayout_3.setVisibility(View.VISIBLE);

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                AppSession.loadDashboardData(MainActivity.this);

            }

            prefs = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE);

            if (!AppSession.headerThemeEnabled.equalsIgnoreCase("") && AppSession.headerThemeEnabled.equalsIgnoreCase("True")) {
                if (!AppSession.headerBackgroundColor.equalsIgnoreCase("")) {
                    barLayout_3.setBackgroundColor(Color.parseColor(AppSession.headerBackgroundColor));
                }

                if (!AppSession.containerBackgroundColor.equalsIgnoreCase("")) {
                    mainContainer.setBackgroundColor(Color.parseColor(AppSession.containerBackgroundColor));
                }

                if (!AppSession.headerTextColor.equalsIgnoreCase("")) headerText_3.setTextColor(Color.parseColor(AppSession.headerTextColor));

                if (!AppSession.headerTitle.equalsIgnoreCase("")) headerText_3.setText(AppSession.headerTitle);

            }

            currentMenuIndex = 0;

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                loadServicesFragment(AppSession.isNetworkAvailable(MainActivity.this));
            }

            ViewPump.Builder builder = ViewPump.builder();
            CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Brandon_reg.otf")
                    .setFontAttrId(R.attr.fontPath).build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
            ViewPump.init(builder.build());

            GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(this);
            builder2.addConnectionCallbacks(this);
            builder2.enableAutoManage(this, 0, this);
            builder2.addApi(Auth.CREDENTIALS_API);
            apiClient = builder2.build();

            BoomMenuButton boomMenuButton = findViewById(R.id.bmb3);
            // Adds one button builder for each piece that the boom button's piece layout defines.
            for (int i = 0; i < boomMenuButton.getPiecePlaceEnum().pieceNumber(); i++) {

                TextOutsideCircleButton.Builder builder3 = new TextOutsideCircleButton.Builder();
                // The palette indexes are static and wrap at their array lengths, so they carry on
                // across activity instances. For example, with four primaryColors and eight
                // pieces, the images use entries 0,1,2,3,0,1,2,3. primaryColors entries are used
                // as image resources and secondaryColors entries as text resources.
                if (MenuColorPalette.primaryIndex >= MenuColorPalette.primaryColors.length) {
                    MenuColorPalette.primaryIndex = 0;
                }
                builder3.normalImageRes(MenuColorPalette.primaryColors[MenuColorPalette.primaryIndex++]);
                if (MenuColorPalette.secondaryIndex >= MenuColorPalette.secondaryColors.length) {
                    MenuColorPalette.secondaryIndex = 0;
                }
                builder3.normalTextRes(MenuColorPalette.secondaryColors[MenuColorPalette.secondaryIndex++]);
                builder3.normalColor(Color.WHITE);
                boomMenuButton.addBuilder(builder3);
            }
            boomMenuButton.setOnBoomListener(new OnBoomListener() {
                @Override
                public void onClicked(int index, BoomButton boomButton) {

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);


                    // Each online branch sets the header text, then shows or reuses the tagged
                    // fragment, then calls setHeaderTitle with the page's title. Offline, only the
                    // toast is shown.
                    if (index == 0) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "Home", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(AppSession.headerTitle);
                            if (fragmentManager.findFragmentByTag("Services") == null) {
                                servicesFragment = new ServicesFragment();
                                fragmentTransaction.replace(R.id.uiContainer, servicesFragment, "Services");
                                fragmentTransaction.addToBackStack("Services");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "Services", -1, 0, false);


                            // Sets the same title again through setHeaderTitle, which in this
                            // template only writes headerText_3.
                            setHeaderTitle(AppSession.headerTitle);
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                    } else if (index == 1) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            if (fragmentManager.findFragmentByTag("Profile") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new ProfileFragment(), "Profile");
                                fragmentTransaction.addToBackStack("Profile");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "Profile", -1, 0, false);

                            setHeaderTitle("Profile");
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                    } else if (index == 2) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "Wallet", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(R.string.Wallet);
                            if (fragmentManager.findFragmentByTag("Wallet") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new WalletFragment(), "Wallet");
                                fragmentTransaction.addToBackStack("Wallet");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "Wallet", -1, 0, false);

                            setHeaderTitle("Wallet");
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                    } else if (index == 3) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "History", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(AppSession.headerTitle);
                            Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                            startActivity(intent);
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                    } else if (index == 4) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "Password", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(R.string.Change_Password);
                            if (fragmentManager.findFragmentByTag("Password") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new PasswordFragment(), "Password");
                                fragmentTransaction.addToBackStack("Password");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "Password", -1, 0, false);

                            setHeaderTitle("Change Password");
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                    } else if (index == 5) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(R.string.help_and_support);
                            if (fragmentManager.findFragmentByTag("Help") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new HelpFragment(), "Help");
                                fragmentTransaction.addToBackStack("Help");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "Help", -1, 0, false);

                            setHeaderTitle("Help & Support");
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                    } else if (index == 6) {
                        if (AppSession.isNetworkAvailable(MainActivity.this)) {
                            Toast.makeText(MainActivity.this, "About", Toast.LENGTH_SHORT).show();
                            headerText_3.setText(R.string.about);
                            if (fragmentManager.findFragmentByTag("About") == null) {
                                fragmentTransaction.replace(R.id.uiContainer, new AboutFragment(), "About");
                                fragmentTransaction.addToBackStack("About");
                                fragmentTransaction.commit();
                            } else
                                StringHelper.popBackStack(fragmentManager, "About", -1, 0, false);

                            setHeaderTitle("About Us");
                        } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                    } else if (index == 7) {
                        // Logout confirmation is offered without a network check, as in the other
                        // menus.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                        builder1.setTitle("Logout!!");
                        builder1.setMessage("Are you sure you want to exit.");
                        builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logoutUser();
                                SharedPreferences.Editor editor = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE).edit();
                                editor.remove("id");
                                editor.apply();
                            }
                        });
                        builder1.create().show();
                    }
                }

                @Override
                public void onBackgroundClick() {

                }

                @Override
                public void onBoomWillHide() {
                }

                @Override
                public void onBoomDidHide() {
                }

                @Override
                public void onBoomWillShow() {
                }

                @Override
                public void onBoomDidShow() {
                }
            });

        }
        else if (AppSession.templateId.equalsIgnoreCase("5")) {
            // Template 5: a floating navigation view whose items are matched by their title text.
            setContentView(R.layout.activity_main_template_5);
            drawerLayout = findViewById(R.id.drawerLayout_template_5);
            mainContainer = findViewById(R.id.mainContainer_template_5);
            barLayout_5 = findViewById(R.id.barLayout_5);
            headerText_5 = findViewById(R.id.headText_5);
            walletBalance_5 = findViewById(R.id.txt_wallet_balance_5);
            newsText=findViewById(R.id.txt_news);
            floatingNav=findViewById(R.id.floating_navigation_view);

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                AppSession.loadDashboardData(MainActivity.this);

            }

            // The profile fields come from the floating view's first header, just as in template
            // 2.
            View header = floatingNav.getHeaderView(0);
            navProfileImage = header.findViewById(R.id.img_profile_circle);
            navProfileName = header.findViewById(R.id.profile_name);
            navProfileMail = header.findViewById(R.id.profile_mail);

            prefs = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE);

            if (!AppSession.headerThemeEnabled.equalsIgnoreCase("") && AppSession.headerThemeEnabled.equalsIgnoreCase("True")) {
                if (!AppSession.headerBackgroundColor.equalsIgnoreCase("")) {
                    barLayout_5.setBackgroundColor(Color.parseColor(AppSession.headerBackgroundColor));
                }

                if (!AppSession.containerBackgroundColor.equalsIgnoreCase("")) {
                    mainContainer.setBackgroundColor(Color.parseColor(AppSession.containerBackgroundColor));
                }

                if (!AppSession.headerTextColor.equalsIgnoreCase("")) headerText_5.setTextColor(Color.parseColor(AppSession.headerTextColor));

                if (!AppSession.headerTitle.equalsIgnoreCase("")) headerText_5.setText(AppSession.headerTitle);

            }

            currentMenuIndex = 0;

            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                loadServicesFragment(AppSession.isNetworkAvailable(MainActivity.this));
            }

            ViewPump.Builder builder = ViewPump.builder();
            CalligraphyConfig config = new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Brandon_reg.otf")
                    .setFontAttrId(R.attr.fontPath).build();
            builder.addInterceptor(new CalligraphyInterceptor(config));
            ViewPump.init(builder.build());

            GoogleApiClient.Builder builder2 = new GoogleApiClient.Builder(this);
            builder2.addConnectionCallbacks(this);
            builder2.enableAutoManage(this, 0, this);
            builder2.addApi(Auth.CREDENTIALS_API);
            apiClient = builder2.build();


            // The floating view's listeners are attached only if the layout contains it.
            if (floatingNav != null) {
                // A tap opens the floating menu and refreshes menu data when online. onBackPressed
                // closes the menu again before any page handling.
                floatingNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        floatingNav.open();

                        if(AppSession.isNetworkAvailable(MainActivity.this)) {
                            AppSession.refreshMenuData(MainActivity.this);
                        }
                    }
                });
                floatingNav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);
                        // Items are matched by exact title text, so a changed menu title in
                        // resources stops its branch from running and the menu only closes.
                        if (item.getTitle().equals("Home")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "Home", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(AppSession.headerTitle);
                                if (fragmentManager.findFragmentByTag("Services") == null) {
                                    servicesFragment = new ServicesFragment();
                                    fragmentTransaction.replace(R.id.uiContainer, servicesFragment, "Services");
                                    fragmentTransaction.addToBackStack("Services");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "Services", -1, 0, false);


                                setHeaderTitle(AppSession.headerTitle);
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                        }  else if (item.getTitle().equals("Profile")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                if (fragmentManager.findFragmentByTag("Profile") == null) {
                                    fragmentTransaction.replace(R.id.uiContainer, new ProfileFragment(), "Profile");
                                    fragmentTransaction.addToBackStack("Profile");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "Profile", -1, 0, false);

                                setHeaderTitle("Profile");
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                        }else if (item.getTitle().equals("Wallet")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "Wallet", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(R.string.Wallet);
                                if (fragmentManager.findFragmentByTag("Wallet") == null) {
                                    fragmentTransaction.replace(R.id.uiContainer, new WalletFragment(), "Wallet");
                                    fragmentTransaction.addToBackStack("Wallet");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "Wallet", -1, 0, false);

                                setHeaderTitle("Wallet");
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                        } else if (item.getTitle().equals("History")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "History", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(AppSession.headerTitle);
                                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                                startActivity(intent);
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                        } else if (item.getTitle().equals("Change Password")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "Password", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(R.string.Change_Password);
                                if (fragmentManager.findFragmentByTag("Password") == null) {
                                    fragmentTransaction.replace(R.id.uiContainer, new PasswordFragment(), "Password");
                                    fragmentTransaction.addToBackStack("Password");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "Password", -1, 0, false);

                                setHeaderTitle("Change Password");
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

                        } else if (item.getTitle().equals("Help & Support")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(R.string.help_and_support);
                                if (fragmentManager.findFragmentByTag("Help") == null) {
                                    fragmentTransaction.replace(R.id.uiContainer, new HelpFragment(), "Help");
                                    fragmentTransaction.addToBackStack("Help");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "Help", -1, 0, false);

                                setHeaderTitle("Help & Support");
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                        } else if (item.getTitle().equals("About Us")) {
                            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                                Toast.makeText(MainActivity.this, "About", Toast.LENGTH_SHORT).show();
                                headerText_5.setText(R.string.about);
                                if (fragmentManager.findFragmentByTag("About") == null) {
                                    fragmentTransaction.replace(R.id.uiContainer, new AboutFragment(), "About");
                                    fragmentTransaction.addToBackStack("About");
                                    fragmentTransaction.commit();
                                } else
                                    StringHelper.popBackStack(fragmentManager, "About", -1, 0, false);

                                setHeaderTitle("About Us");
                            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
                        }  else if (item.getTitle().equals("Logout")) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                            builder1.setTitle("Logout!!");
                            builder1.setMessage("Are you sure you want to exit.");
                            builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    logoutUser();
                                    SharedPreferences.Editor editor = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE).edit();
                                    editor.remove("id");
                                    editor.apply();
                                }
                            });
                            builder1.create().show();

                        }
                        // The menu closes after every item, including an unmatched one and the
                        // logout dialog. Returning true shows the item as selected.
                        floatingNav.close();
                        return true;
                    }
                });
            }
        }

    }

    /**
     * Item handler for the template-2 ShapedNavigationView. Items act only while the drawer is
     * open, each online branch shows or reuses its tagged page, and the drawer is always closed at
     * the end.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Cleared for every item; only the profile branch sets it again.
        isProfileOpen = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);
        if (id == R.id.action_home) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                // isMenuOpen comes from the drawer listener's onDrawerOpened, so a selection that
                // arrives while the drawer is marked closed only falls through to the close below.
                if (isMenuOpen) {
                    isSubPageOpen = false;
                    Toast.makeText(MainActivity.this, "Home", Toast.LENGTH_SHORT).show();
                    // If the Services page reports isActive, home just closes the drawer;
                    // otherwise home restores the title and shows or reuses Services.
                    if (servicesFragment.isActive) {
                        drawerLayout.closeDrawer(Gravity.START,true);
                    } else {
                        headerText_1.setText(AppSession.headerTitle);
                        if (fragmentManager.findFragmentByTag("Services") == null) {
                            servicesFragment=new ServicesFragment();

                            fragmentTransaction.replace(R.id.uiContainer, servicesFragment, "Services");
                            fragmentTransaction.addToBackStack("Services");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "Services", -1, 0, false);
                       setHeaderTitle(AppSession.headerTitle);
                    }
                }
            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }


        else if (id == R.id.action_profile) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                if (isMenuOpen) {
                    isProfileOpen = true;
                    if (fragmentManager.findFragmentByTag("Profile") == null) {
                        fragmentTransaction.replace(R.id.uiContainer, new ProfileFragment(), "Profile");
                        fragmentTransaction.addToBackStack("Profile");
                        fragmentTransaction.commit();
                    } else StringHelper.popBackStack(fragmentManager, "Profile", -1, 0, false);
                    setHeaderTitle("Profile");
                }
            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }

        else if (id == R.id.action_wallet) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                if (isMenuOpen) {
                    isSubPageOpen = true;
                    Toast.makeText(MainActivity.this, "Wallet", Toast.LENGTH_SHORT).show();
                    if (isMenuItemActive(1)) {
                        drawerLayout.closeDrawer(Gravity.END,true);
                    } else {
                        headerText_1.setText(R.string.Wallet);
                        if (fragmentManager.findFragmentByTag("Wallet") == null) {
                            fragmentTransaction.replace(R.id.uiContainer, new WalletFragment(), "Wallet");
                            fragmentTransaction.addToBackStack("Wallet");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "Wallet", -1, 0, false);

                        setHeaderTitle("Wallet");
                    }
                }
            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }
        else if (id == R.id.action_history) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {
                if (isMenuOpen) {
                    isSubPageOpen = true;
                    Toast.makeText(MainActivity.this, "History", Toast.LENGTH_SHORT).show();
                    if (isMenuItemActive(2)) {
                        drawerLayout.closeDrawer(Gravity.END,true);
                    } else {
                        headerText_1.setText(AppSession.headerTitle);
                        Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                        startActivity(intent);
                    }
                }
            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

        }
        else if (id == R.id.action_change_pass) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                if (isMenuOpen) {
                    isSubPageOpen = true;
                    Toast.makeText(MainActivity.this, "Password", Toast.LENGTH_SHORT).show();
                    if (isMenuItemActive(3)) {
                        drawerLayout.closeDrawer(Gravity.END,true);
                    } else {
                        headerText_1.setText(R.string.Change_Password);
                        if (fragmentManager.findFragmentByTag("Password") == null) {
                            fragmentTransaction.replace(R.id.uiContainer, new PasswordFragment(), "Password");
                            fragmentTransaction.addToBackStack("Password");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "Password", -1, 0, false);
                        setHeaderTitle("Change Password");
                    }
                }
            }else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);

        }
        else if (id == R.id.action_help) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                if (isMenuOpen) {
                    isSubPageOpen = true;
                    Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                    if (isMenuItemActive(4)) {
                        drawerLayout.closeDrawer(Gravity.END,true);
                    } else {
                        headerText_1.setText(R.string.help_and_support);
                        if (fragmentManager.findFragmentByTag("Help") == null) {
                            fragmentTransaction.replace(R.id.uiContainer, new HelpFragment(), "Help");
                            fragmentTransaction.addToBackStack("Help");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "Help", -1, 0, false);

                        setHeaderTitle("Help & Support");
                    }
                }

            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }
        else if (id == R.id.action_about_us) {
            if (AppSession.isNetworkAvailable(MainActivity.this)) {

                if (isMenuOpen) {
                    isSubPageOpen = true;
                    Toast.makeText(MainActivity.this, "About", Toast.LENGTH_SHORT).show();
                    if (isMenuItemActive(5)) {
                        drawerLayout.closeDrawer(Gravity.END,true);
                    } else {
                        headerText_1.setText(R.string.about);
                        if (fragmentManager.findFragmentByTag("About") == null) {
                            fragmentTransaction.replace(R.id.uiContainer, new AboutFragment(), "About");
                            fragmentTransaction.addToBackStack("About");
                            fragmentTransaction.commit();
                        } else StringHelper.popBackStack(fragmentManager, "About", -1, 0, false);

                        setHeaderTitle("About Us");
                    }
                }
            } else StringHelper.showToast(MainActivity.this, R.string.offline_text, MainActivity.this, Toast.LENGTH_SHORT);
        }
        else if (id == R.id.action_logout) {
            if (isMenuOpen) {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setTitle("Logout!!");
                builder1.setMessage("Are you sure you want to exit.");
                builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logoutUser();
                        SharedPreferences.Editor editor = getSharedPreferences("com.example.wallet.gpstracker.prefs", MODE_PRIVATE).edit();
                        editor.remove("id");
                        editor.apply();
                    }
                });
                builder1.create().show();
            }

        }


        // Closes the left drawer whatever the outcome, since this template's drawer opens from the
        // start edge.
        drawerLayout.closeDrawer(Gravity.START,true);

        // Returning true tells NavigationView to show the chosen item as selected.
        return true;

    }

    /**
     * Razorpay failure callback; the SDK's response text is shown to the user as is, and the error
     * code is not used.
     */
    @Override
    public void onPaymentError(int code, String response) {
        Toast.makeText(MainActivity.this, response, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Google client is used only for disableAutoSignIn during logout, which first checks
     * isConnected, so a suspended connection needs no handling here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * With enableAutoManage, failures that have no resolution are delivered here; they are not
     * acted on, and logout then skips the auto sign-in call.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Nothing is needed on connect; logoutUser checks isConnected when it runs.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

}
