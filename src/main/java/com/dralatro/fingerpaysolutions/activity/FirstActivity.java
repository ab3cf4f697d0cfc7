/*
 * Runs the app's launch screen and its route to login. onCreate shows a splash image, stores
 * client settings in preferences, queues one configuration request per screen type, and checks
 * runtime permissions; once they are settled it calls checkAppExpiry. That call scrapes the store
 * page for a version, and the version is handed to checkVersionUpdate, which either shows an
 * update dialog or routes to the splash fragment, the UI fragment, or a restored session.
 * Fragments for UI, login, registration and forgot password swap into relativeLayout1 on the back
 * stack. The fragments, the listener classes and AppSession share the public fields and the
 * preferences named by prefsName.
 */
package com.dralatro.fingerpaysolutions.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.Icon;
import com.dralatro.fingerpaysolutions.R;
import com.dralatro.fingerpaysolutions.receiver.GpsTrackerAlarmReceiver;

import app.aeps.listeners.AboutErrorListener;
import app.aeps.listeners.AboutListener;
import app.aeps.listeners.BroadbandErrorListener;
import app.aeps.listeners.BroadbandListener;
import app.aeps.listeners.BusErrorListener;
import app.aeps.listeners.BusListener;
import app.aeps.listeners.ChallanErrorListener;
import app.aeps.listeners.ChallanListener;
import app.aeps.listeners.ChangePasswordErrorListener;
import app.aeps.listeners.ChangePasswordListener;
import app.aeps.listeners.CreditErrorListener;
import app.aeps.listeners.CreditListener;
import app.aeps.listeners.CredentialRequestCallback;
import app.aeps.listeners.DashboardErrorListener;
import app.aeps.listeners.DashboardListener;
import app.aeps.listeners.DatacardErrorListener;
import app.aeps.listeners.DatacardListener;
import app.aeps.listeners.DthErrorListener;
import app.aeps.listeners.DthListener;
import app.aeps.listeners.ElectricityErrorListener;
import app.aeps.listeners.ElectricityListener;
import app.aeps.listeners.ExpiryIgnoreListener;
import app.aeps.listeners.ExpiryOkListener;
import app.aeps.listeners.FingerprintErrorListener;
import app.aeps.listeners.FingerprintListener;
import app.aeps.listeners.FlightErrorListener;
import app.aeps.listeners.FlightListener;
import app.aeps.listeners.GasErrorListener;
import app.aeps.listeners.GasListener;
import app.aeps.listeners.GooglePlayErrorListener;
import app.aeps.listeners.GooglePlayListener;
import app.aeps.listeners.HelpSupportErrorListener;
import app.aeps.listeners.HelpSupportListener;
import app.aeps.listeners.InsuranceErrorListener;
import app.aeps.listeners.InsuranceListener;
import app.aeps.listeners.LandlineErrorListener;
import app.aeps.listeners.LandlineListener;
import app.aeps.listeners.MetroErrorListener;
import app.aeps.listeners.MetroListener;
import app.aeps.listeners.NavigationErrorListener;
import app.aeps.listeners.NavigationListener;
import app.aeps.listeners.RechargeErrorListener;
import app.aeps.listeners.RechargeListener;
import app.aeps.listeners.SignupErrorListener;
import app.aeps.listeners.SignupListener;
import app.aeps.listeners.SplashLoginErrorListener;
import app.aeps.listeners.SplashLoginListener;
import app.aeps.listeners.TrainErrorListener;
import app.aeps.listeners.TrainListener;
import app.aeps.listeners.UpdateConfirmListener;
import app.aeps.listeners.UpdateIgnoreListener;
import app.aeps.listeners.WaterErrorListener;
import app.aeps.listeners.WaterListener;
import app.aeps.settlement.ForgotPasswordFragment;
import app.aeps.settlement.LoginFragment;
import app.aeps.settlement.RegistrationFragment;
import app.aeps.settlement.SessionTimer;
import app.aeps.settlement.SplashFragment;
import app.aeps.settlement.UiFragment;
import app.aeps.update.UpdateConfig;
import app.aeps.util.AppSession;
import app.aeps.util.LoginErrorListener;
import app.aeps.util.LoginListener;
import app.aeps.util.LoginWithLoaderErrorListener;
import app.aeps.util.LoginWithLoaderListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Hosts the UI and login fragments through their Listener interfaces and receives Credentials API
 * connection callbacks. Most fields are public so the listener and callback classes, which are
 * built with this activity as their argument, can read and set them.
 */
public class FirstActivity extends AppCompatActivity implements UiFragment.Listener, LoginFragment.Listener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes matched in onActivityResult: RC_READ selects the saved-credential branch and
     * RC_SAVE the credential-save branch, while code 0 has its own restore-session branch.
     */
    public static final int RC_SAVE = 1, RC_READ = 3;
    public ImageView gifImageView;
    /**
     * status holds the last Status value from the version response, and appVersion holds the
     * installed versionName read in onCreate; updateType is only overwritten by a non-empty
     * version_update_type.
     */
    public String status = "", appVersion = "", updateType = "";
    public ProgressDialog progressDialog;
    public SharedPreferences prefs;
    public RelativeLayout splashLayout;
    /**
     * Both flags are written to the instance-state bundle and read back in onCreate, so they
     * survive recreation; requesting becomes true when a credential request starts in onConnected,
     * and resolving is cleared after every activity result.
     */
    public boolean resolving, requesting;
    /**
     * onBackPressed reads sessionActive on this object, so it must be assigned before the first
     * back press; onCreate creates it as its last object setup.
     */
    public SessionTimer sessionHelper;
    public String phone = "";

    public GoogleApiClient apiClient;
    /**
     * The tracking fields are written by toggleTracking; the persisted "currentlyTracking"
     * preference, not this field, decides which branch runs.
     */
    public boolean tracking;
    public AlarmManager alarmManager;
    public PendingIntent pendingIntent;
    public Intent gpsIntent;
    /**
     * One preferences file serves everything here: the login flag, the client settings written in
     * onCreate, profile fields read by openHomeByRole, and the tracking state.
     */
    public String prefsName = "com.example.wallet.gpstracker.prefs";
    /**
     * Holds a "#RRGGBB" string computed at the end of onCreate and inserted into the HTML font tag
     * of every action-bar title.
     */
    public String colorHex = "";
    public LoginFragment loginFragment;
    public RegistrationFragment registrationFragment;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation passes through ViewPump, whose font
        // interceptor onCreate sets up with a default font path.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs only with a network; otherwise it shows the offline toast and stops. It is called from
     * the permission paths in onCreate and onRequestPermissionsResult, and its success path starts
     * the version check, so the whole routing chain depends on it.
     */
    public void checkAppExpiry() {

        if (AppSession.isNetworkAvailable(this)) {
            final String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=checkexpiredate";

            // Make new object for Volley call
            Request<String> request = new StringRequest
                    (0, template_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The reply must be a JSON array whose first element is an object;
                                // an empty array or a missing key throws JSONException and ends in
                                // the server-error toast.
                                JSONArray ja1 = new JSONArray(response);
                                JSONObject c = ja1.getJSONObject(0);

                                // An "ExpDate" of "True", in any letter case, continues to the
                                // version check; any other value shows the expiry dialog and no
                                // routing happens from here.
                                if (c.getString("ExpDate").equalsIgnoreCase("True")) {

                                    // The store URL is built from this app's package name with
                                    // hl=en, which asks for the English page so that the scraper's
                                    // English label can match.
                                    PlayStoreVersionTask PlayStoreVersionTask = new PlayStoreVersionTask("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en");
                                    PlayStoreVersionTask.execute();

                                    // Only a non-empty Template_id is stored, so a blank value
                                    // leaves any earlier AppSession.templateId in place.
                                    if (!c.getString("Template_id").equalsIgnoreCase("")) {
                                        AppSession.templateId = c.getString("Template_id");


                                    }

                                } else {
                                    // The dialog cannot be cancelled, so the user must pick Ok or
                                    // Ignore; what each does is left to the listener objects,
                                    // which receive this activity.
                                    new FancyAlertDialog.Builder(FirstActivity.this)
                                    .setTitle("Expiry Information")
                                    .setMessage("Kindly inform you your Application is expired. Please conect to Admin(Application Provider).")
                                    .setPositiveBtnText("Ok")
                                    .setNegativeBtnText("Ignore")
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(R.drawable.ic_info_white, Icon.Visible)
                                    .OnPositiveClicked(new ExpiryOkListener(FirstActivity.this))
                                    .OnNegativeClicked(new ExpiryIgnoreListener(FirstActivity.this))
                                    .build();


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(FirstActivity.this, "Server Error... Please try again some time later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(FirstActivity.this, "**" + "Expiredate_verify" + "**", Toast.LENGTH_SHORT).show();
                        }
                    });

            // Adding request to request queue
            RequestQueue queue = Volley.newRequestQueue(FirstActivity.this);
            // A 60 s timeout with one retry; Volley grows the timeout by timeout times multiplier,
            // so with 1.0 the retry waits 60000 + 60000 × 1.0 = 120000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
            queue.add(request);
        } else {
            Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * localpath is joined to the file name without a separator, so it must end with "/";
     * ApkDownloadTask passes ".../Download/", which yields ".../Download/app_update.apk".
     */
    public void installApk(String localpath) {
        String fileName = "app_update.apk";
        Intent promptInstall = new Intent(
                Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(new File(localpath + fileName)),
                "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even from the download task's background
        // thread.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(promptInstall);
    }
    /**
     * The parameter is the version scraped from the store (or the "1.0" fallback), and it shadows
     * the field; FirstActivity.this.appVersion is the installed version. A match routes the user
     * onward, and a mismatch shows the update dialog.
     */
    public void checkVersionUpdate(final String appVersion) {

        if (AppSession.isNetworkAvailable(this)) {
            final String template_url = "http://app.provider.example/servicesapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=VersionUpdate";

            // Make new object for Volley call
            Request<JSONArray> request = new JsonArrayRequest
                    (Request.Method.GET, template_url, null, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray getresponse) {
                            try {
                                // Only the first object of the returned array is read; an empty
                                // array throws and ends in the server-error toast.
                                JSONObject c = getresponse.getJSONObject(0);
                                status = c.getString("Status");
                                if (status.equalsIgnoreCase("True")) {
                                    // The splash layout is hidden as soon as the server returns
                                    // Status "True", before either the routing or the update
                                    // dialog appears.
                                    splashLayout.setVisibility(View.GONE);
                                    if (!c.getString("version_update_type").equalsIgnoreCase("")) {
                                        updateType = c.getString("version_update_type");
                                    }
                                    // Compared ignoring case. For example, installed "1.0" with a
                                    // failed scrape (fallback "1.0") matches and routes on, while
                                    // installed "1.2" with the same fallback shows the update
                                    // dialog.
                                    if (FirstActivity.this.appVersion.equalsIgnoreCase(appVersion)) {
                                        // prefs is reloaded here so the isLogged check reads the
                                        // same file that onCreate prepared.
                                        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
                                        // An "EXIT" extra set to true ends the activity and the
                                        // process rather than routing anywhere.
                                        if (getIntent().getBooleanExtra("EXIT", false)) {
                                            FirstActivity.this.finish();
                                            System.exit(1);
                                            return;
                                        } else if (prefs.getBoolean("isLogged", false)) {
                                            FirstActivity.this.showSplash();
                                        } else if (AppSession.isSetupDone) {
                                            FirstActivity.this.showUiFragment();
                                        } else {
                                            FirstActivity.this.showSplash();
                                        }
                                    }else

                                {
                                    new FancyAlertDialog.Builder(FirstActivity.this)
                                    .setTitle("Update available")
                                    .setMessage("A quick update is available. Would you like  to update it ?")
                                    .setNegativeBtnText("Ignore")
                                    .setPositiveBtnText("Update")
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setIcon(R.drawable.ic_info_white, Icon.Visible)
                                    .OnPositiveClicked(new UpdateConfirmListener(FirstActivity.this))
                                    .OnNegativeClicked(new UpdateIgnoreListener(FirstActivity.this))
                                    .build();


                                }


                                } else if (FirstActivity.this.status.equalsIgnoreCase("False")) {
                                    // A non-empty server Message is put before the fixed text; an
                                    // empty one gives just "Version update verify".
                                    String message = !c.getString("Message").equalsIgnoreCase("") ? c.getString("Message") : "";
                                    Toast.makeText(FirstActivity.this, message + "Version update verify", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Reached for any Status other than "True" or "False",
                                    // including an empty one.
                                    Toast.makeText(FirstActivity.this, "2131820803Version update verify", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(FirstActivity.this, "Server Error... Please try again some time later.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(FirstActivity.this, "**" + "Version_update_verify" + "**", Toast.LENGTH_SHORT).show();
                        }
                    });

            // Adding request to request queue
            RequestQueue queue = Volley.newRequestQueue(FirstActivity.this);
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);

        } else {
            Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Flow: onPreExecute shows a blocking dialog, doInBackground saves the file from
     * UpdateConfig.apkUrl into the Download folder and launches the installer, progress updates
     * drive the dialog, and onPostExecute reports the outcome. The Boolean result is true only if
     * the whole download and the installer launch finished without an exception.
     */
    public class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {


        @Override
        public Boolean doInBackground(String... sUrl) {
            try {
                URL url = new URL(UpdateConfig.apkUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();

                // The trailing "/" matters because installApk appends the file name directly to
                // this path.
                String PATH = Environment.getExternalStorageDirectory() + "/Download/";

                File file = new File(PATH);
                // Creates the Download folder and any missing parents; it does nothing if the
                // folder already exists.
                file.mkdirs();
                File outputFile = new File(file, "app_update.apk");
                // delete the original file
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                InputStream is = c.getInputStream();

                int total_size = c.getContentLength();//size of apk

                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                int per = 0;
                int downloaded = 0;
                FileOutputStream fos = new FileOutputStream(outputFile);
                while ((bytesRead = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                    downloaded += bytesRead;
                    // The 100L forces long arithmetic so large files do not overflow int. For
                    // example, 30,000,000 bytes × 100 = 3,000,000,000, which is above the int
                    // limit of 2,147,483,647. With 512,000 of 2,048,000 bytes read, the result is
                    // 25.
                    per = (int) (downloaded * 100L / total_size);
                    // A progress update is published after every chunk of up to 1024 bytes, so the
                    // dialog can receive the same percentage many times in a row.
                    publishProgress(per);
                }
                fos.close();
                is.close();


                Log.d("opopopokme", PATH);

                // The installer is started before true is returned, so "Update Done" means the
                // install screen was launched, not that the install finished.
                installApk(PATH);


                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FirstActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading....");
            // The dialog stays indeterminate until the first progress value arrives and switches
            // it to a 0–100 bar.
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
            String msg = "";
            // Only 100 passes the > 99 test and shows "Finishing..."; a value such as 42 shows
            // "Downloading...42%".
            if (progress[0] > 99) {
                msg = "Finishing...";
            } else {
                msg = new StringBuilder("Downloading...").append(progress[0]).append("%").toString();
            }
            progressDialog.setMessage(msg);

        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismissed on both outcomes, so the non-cancellable dialog never stays on screen
            // after the task ends.
            progressDialog.dismiss();
            Log.d("opopopokme", String.valueOf(result));
            if (result) {
                Toast.makeText(FirstActivity.this, "Update Done", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(FirstActivity.this, "Error: Try  Again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Fetches the store page on a background thread with Jsoup, pulls out a version string, and on
     * the main thread passes it to checkVersionUpdate. Exactly one version check runs per task.
     */
    public class PlayStoreVersionTask extends AsyncTask<Void, Void, String> {
        public String url = "";


        public PlayStoreVersionTask(String url) {

            this.url = url;
        }

        @Override
        public String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // The request waits up to 20 s and sends a desktop user agent and a referrer
                // header with the page request.
                Document document = Jsoup.connect(url)
                        .timeout(20000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                // the version number is the text of the elements next to the "Current Version" label
                for (Element label : document.getElementsContainingOwnText("Current Version")) {
                    Iterator<Element> it = label.siblingElements().iterator();
                    while (it.hasNext()) {

                        // Each sibling overwrites newVersion, so the last sibling of the last
                        // matching label wins; if a label has siblings "a" and "2.3", the result
                        // is "2.3".
                        newVersion = it.next().text();

                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            return newVersion;
        }

        @Override
        public void onPostExecute(String mlVersion) {
            super.onPostExecute(mlVersion);

            // Both a null and an empty result fall back to "1.0", so checkVersionUpdate always
            // receives a non-empty string.
            if (mlVersion != null) {
                if (!mlVersion.isEmpty()) {

                    checkVersionUpdate(mlVersion);
                } else {

                    checkVersionUpdate("1.0");

                }
            } else {

                checkVersionUpdate("1.0");
            }
            Log.d("update", " playstore App version " + mlVersion);
        }


    }

    /**
     * Copies the stored profile fields into AppSession before leaving, so prefs must already be
     * loaded (onCreate does this). Role names are compared ignoring case, and any role not listed
     * starts nothing.
     */
    public void openHomeByRole(String role) {

        AppSession.userName = prefs.getString("name", "");
        AppSession.userId = prefs.getString("id", "");
        AppSession.userEmail = prefs.getString("email", "");
        AppSession.userMobile = prefs.getString("phone", "");

        if (role.equalsIgnoreCase("Retailer")) {
            Intent i = new Intent(this, MainActivity.class);
            // Clearing the task means back from the home screen cannot return to this launch
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (role.equalsIgnoreCase("Distributor")) {
            // Distributor, Master Distributor and State Head all open the same distributor home.
            Intent i = new Intent(this, MainDistributerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (role.equalsIgnoreCase("Master Distributor")) {
            Intent i = new Intent(this, MainDistributerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (role.equalsIgnoreCase("State Head")) {
            Intent i = new Intent(this, MainDistributerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

    }

    /**
     * Adds the splash fragment over the container without a back-stack entry, then decides after
     * two seconds whether to restore a session or show the UI fragment.
     */
    public void showSplash() {


        ActionBar supportActionBar = getSupportActionBar();
        // Throws if the activity has no support action bar, as every title method here does.
        Objects.requireNonNull(supportActionBar).hide();
        SplashFragment splashFragment = new SplashFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.relativeLayout1, splashFragment, "Splash");
        ft.commit();

        // The Handler is created on the main thread, so the delayed task runs there and may touch
        // fragments directly.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (prefs.getBoolean("isLogged", false)) {
                    // A saved login skips the UI fragment; restoring the session is left to
                    // AppSession using these preferences.
                    AppSession.restoreSession(prefs, FirstActivity.this);

                } else {
                    showUiFragment();
                }


            }
        }, 2000);
    }

    /**
     * Does nothing but show the offline toast without a network. Otherwise it swaps in the UI
     * fragment and builds the Credentials API client whose connection leads to onConnected.
     */
    public void showUiFragment() {

        if (isNetworkAvailable(FirstActivity.this)) {


            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.enter_y, R.anim.exit_y, R.anim.pop_enter_y, R.anim.pop_exit_y);


            String currentFrag = null;
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // Only the first fragment's tag is checked. With the splash present it is "Splash", so
            // the UI fragment replaces it; if "UI" is already first, nothing is replaced or
            // rebuilt.
            if (fragments != null && fragments.size() != 0) {
                Fragment frag = fragments.get(0);
                if (frag != null) {
                    currentFrag = frag.getTag();
                }
            }

            if (currentFrag == null || !currentFrag.equals("UI")) {
                UiFragment fragment = new UiFragment();
                // The listener is set directly so the fragment can call back into this activity.
                fragment.listener = this;
                ft.replace(R.id.relativeLayout1, fragment, "UI");
                // The "UI" back-stack entry is usually the only one; onBackPressed finishes the
                // activity when the count is 1 instead of popping it.
                ft.addToBackStack("UI");
                ft.commit();

                // forceEnableSaveDialog asks the Credentials API to offer its save prompt when a
                // credential is saved.
                CredentialsOptions apioptions = new CredentialsOptions.Builder().forceEnableSaveDialog().build();
                try {
                    GoogleApiClient.Builder apibuilder = new GoogleApiClient.Builder(this);
                    apibuilder.addConnectionCallbacks(this);
                    // Auto-manage ties connect and disconnect to this activity's lifecycle under
                    // client id 0, and sends unresolved failures to onConnectionFailed. Because of
                    // the "UI" check above, the client is not built twice while the UI fragment is
                    // first.
                    apibuilder.enableAutoManage(this, 0, this);

                    apibuilder.addApi(Auth.CREDENTIALS_API, apioptions);
                    apiClient = apibuilder.build();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else {
            Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true whenever some active network is reported; it does not check whether that
     * network is actually connected.
     */
    public final boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Runs when the Credentials API client connects. It acts only before setup is done: it
     * disables the UI fragment's inputs, marks a request in progress, and asks for saved
     * credentials, with the result going to CredentialRequestCallback.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (!AppSession.isSetupDone) {
            notifyUiFragment(false);
            this.requesting = true;
            // An empty account-type list combined with password login support limits the request
            // to saved password credentials.
            String[] hints = new String[0];
            CredentialRequest hintRequest = new CredentialRequest.Builder()
                    .setPasswordLoginSupported(true)
                    .setAccountTypes(hints)
                    .build();
            Auth.CredentialsApi.request(this.apiClient, hintRequest).setResultCallback(new CredentialRequestCallback(this));

        }


    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Opens the forgot-password screen with the phone number stored by showLoginOrRegister, so
     * that method must run first or the argument is empty.
     */
    public void showForgotPassword() {
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar).setTitle(Html.fromHtml(new StringBuilder("<font color=\"").append(colorHex).append("\"> Forgot Password  ").append("</font>").toString()));
        Bundle argsBundle = new Bundle();
        argsBundle.putString("Phone", phone);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment forgotPasswordFragment = new ForgotPasswordFragment();
        forgotPasswordFragment.setArguments(argsBundle);
        ft.replace(R.id.relativeLayout1, forgotPasswordFragment, "Forgot");

        // The "Forgot" back-stack entry lets back return to the previous screen.
        ft.addToBackStack("Forgot");


        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // While the session timer reports an active session, back is swallowed completely.
        if (sessionHelper.sessionActive) {
            return;
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getSupportFragmentManager().findFragmentByTag("PassFragment") != null) {
            // Inside a "PassFragment" flow, back asks for confirmation first. The positive "No"
            // button only closes the dialog, and the negative "Yes" button performs the normal
            // back.
            AlertDialog.Builder aldialog = new AlertDialog.Builder(this);
            aldialog.setTitle("ALERT!!");
            aldialog.setMessage("You are in middle of a Process. Are you sure you want to leave.");

            aldialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            aldialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FirstActivity.super.onBackPressed();
                }
            });

            aldialog.create().show();
        } else {
            super.onBackPressed();

            // After a pop that leaves one entry, the title is reset to "Welcome". For example, UI
            // → Login has 2 entries, and back leaves 1 and shows "Welcome".
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                ActionBar supportActionBar = getSupportActionBar();
                Objects.requireNonNull(supportActionBar).setTitle(Html.fromHtml(new StringBuilder("<font color=\"").append(colorHex).append("\"> Welcome  ").append("</font>").toString()));
            }

        }
    }

    /**
     * Setup order: layout and splash, client preferences, then, only with a network, the
     * configuration requests, the version lookup and the permission check. It ends with
     * saved-state flags, fonts, the session timer and the title color. Without a network the
     * splash stays up and no routing starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        getSupportActionBar().hide();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // permitAll lifts all thread-policy checks for this process's main thread.
        StrictMode.setThreadPolicy(policy);
        splashLayout = findViewById(R.id.splash_layout);
        gifImageView = findViewById(R.id.gifImageView_2);
        splashLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.tinker).into(gifImageView);
        // The device's ANDROID_ID is kept in AppSession for other code to read.
        AppSession.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();

        // The key is spelled "clint_id"; any reader must use the same spelling.
        editor.putString("clint_id", "YOUR_CLIENT_ID");
        editor.putString("url", "https://payments.example/api/location.aspx?");
        editor.apply();

        // Two checks guard each request: this activity's own check around the whole block, and
        // AppSession's check around each request.
        if (isNetworkAvailable(FirstActivity.this)) {

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"Splashlogin";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                        (Request.Method.GET, template_url, null, new SplashLoginListener(this), new SplashLoginErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(FirstActivity.this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                // The same pattern repeats for each screen type: a GET with the type name in the
                // query, handled by its own listener pair, with a 60 s timeout and one retry. All
                // requests are queued at once and may finish in any order.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=deshboard";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                        (Request.Method.GET, template_url, null, new DashboardListener(this), new DashboardErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(FirstActivity.this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                // Recharge configuration goes to RechargeListener, or to its error listener on
                // failure.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"Recharge";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                        (Request.Method.GET, template_url, null, new RechargeListener(this), new RechargeErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+ "Electricity";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new ElectricityListener(this), new ElectricityErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }



            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"Dth";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new DthListener(this), new DthErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }
            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "Datacard";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new DatacardListener(this), new DatacardErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"gas";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new GasListener(this), new GasErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                // The type is sent as "ladline", spelled as the server expects; the reply goes to
                // the landline listener pair.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "ladline";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new LandlineListener(this), new LandlineErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"Broadband";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new BroadbandListener(this), new BroadbandErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"water";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new WaterListener(this), new WaterErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }




            if (AppSession.isNetworkAvailable(this)) {
                // The credit configuration follows the same request-and-listener pattern as the
                // blocks above.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"credit";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new CreditListener(this), new CreditErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"googleplay";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new GooglePlayListener(this), new GooglePlayErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }
            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"insurance";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new InsuranceListener(this), new InsuranceErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"metro";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new MetroListener(this), new MetroErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"bus";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new BusListener(this), new BusErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+"flight";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new FlightListener(this), new FlightErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                // The change-password screen configuration is fetched here like the others.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "ChangePassword";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new ChangePasswordListener(this), new ChangePasswordErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }
            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "Helpandsupport";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new HelpSupportListener(this), new HelpSupportErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "navigation";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new NavigationListener(this), new NavigationErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "about";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new AboutListener(this), new AboutErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }


            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+ "Train";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new TrainListener(this), new TrainErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+ "Challan";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new ChallanListener(this), new ChallanErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                // The type is sent as "Singup", spelled as the server expects; SignupListener
                // handles the reply.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type="+ "Singup";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new SignupListener(this), new SignupErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            if (AppSession.isNetworkAvailable(this)) {
                // The fingerprint configuration is the last of the batch; the version lookup and
                // permission check follow.
                String template_url = "http://app.provider.example/designapi.aspx?ClientIDs=" + "YOUR_CLIENT_ID" + "&type=" + "fingerprint";

                // Make new object for Volley call
                Request<JSONArray> request = new JsonArrayRequest
                (Request.Method.GET, template_url, null, new FingerprintListener(this), new FingerprintErrorListener(this));

                // Adding request to request queue
                RequestQueue queue = Volley.newRequestQueue(this);
                request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(request);

            } else {
                Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
            }

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // If the lookup fails, appVersion stays "", so no scraped or fallback version
                // matches and the update dialog appears.
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when
            // all eight are granted; two denials give -2.
            int storagePermissionCode = ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.READ_CONTACTS);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.WRITE_CONTACTS);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.CAMERA);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.READ_PHONE_STATE);
            storagePermissionCode += ContextCompat.checkSelfPermission(FirstActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);


            if (storagePermissionCode != PackageManager.PERMISSION_GRANTED) {

                // If any permission was denied before without "don't ask again", an explanation
                // dialog comes first; otherwise the system request is shown directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.READ_CONTACTS) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.WRITE_CONTACTS) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.READ_PHONE_STATE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(FirstActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION
                        )) {
                    //If the user has denied the permission previously your code will come to this block
                    //Explain here why you need this permission
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Cancel closes this dialog without requesting anything, so on that path
                    // neither checkAppExpiry nor routing runs.
                    builder.setCancelable(false);
                    builder.setMessage(" Some permissions are required to do the task.");
                    builder.setTitle("Please grant those permissions");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Prompt the user once explanation has been shown

                            ActivityCompat.requestPermissions(FirstActivity.this,
                                    new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.READ_CONTACTS,
                                            Manifest.permission.WRITE_CONTACTS,
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    },
                                    123);
                        }
                    });
                    builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();


                } else {
                    ActivityCompat.requestPermissions(FirstActivity.this,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.WRITE_CONTACTS,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            123);
                }
            } else {

                // With every permission already granted, the expiry and version chain starts right
                // away.
                checkAppExpiry();

                // permissionsChecked is set only when all permissions are granted, here or in
                // onRequestPermissionsResult.
                AppSession.permissionsChecked = true;
            }


        } else {
            Toast.makeText(FirstActivity.this, "You are Offline, Please check Network Connection...", Toast.LENGTH_SHORT).show();
        }

        // Restores the credential flags saved in onSaveInstanceState; a fresh launch keeps their
        // false defaults.
        if (savedInstanceState != null) {
            // Restore save state
            resolving = savedInstanceState.getBoolean("is_resolving");
            requesting = savedInstanceState.getBoolean("is_requesting");
        }
        ViewPump.Builder calligraphyBuilder = ViewPump.builder();
        // Sets up ViewPump so that inflated views get the default font, while the fontPath
        // attribute can override it per view.
        ViewPump.init(calligraphyBuilder.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Brandon_reg.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        sessionHelper = new SessionTimer();

        // argb(255,158,158,158) is 0xFF9E9E9E; masking with 0xFFFFFF drops the alpha byte, leaving
        // 0x9E9E9E, which formats as "#9E9E9E".
        colorHex = String.format(Locale.US, "#%06X", (0xFFFFFF & Color.argb(255, 158, 158, 158)));


    }





    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Results are classified by permission. If all are granted, the expiry check runs and
     * permissionsChecked is set. A still-askable denial also runs the expiry check. A "never ask
     * again" denial shows a settings dialog, whose Cancel button runs the expiry check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty permissions array means the request was interrupted, so nothing runs and the
        // user stays on the splash.
        if (permissions.length == 0) {
            //If length is 0 it means the user has interrupted permission request
            return;
        }
        boolean allPermissionsGranted = true;
        // If grantResults were empty while permissions were not, allPermissionsGranted would stay
        // true and be treated as a full grant.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            boolean somePermissionsDenied = false;
            for (String permission : permissions) {
                // A permission that is denied but still shows a rationale can be asked for again
                // later. One that is not granted and shows no rationale is treated as set to never
                // ask again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    somePermissionsDenied = true;

                    Log.e("denied", permission);

                } else {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // After an ordinary denial the app continues into the expiry check without the missing
            // permissions.
            if (somePermissionsDenied) checkAppExpiry();
            if (somePermissionsForeverDenied) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("Permissions Required");
                builder.setMessage("You have forcefully denied some of the required permissions " +
                        "for this action. Please open settings, go to permissions and allow them.");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app-details settings page so the user can grant the
                        // permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel continues into the expiry check anyway, so a permanent denial
                        // does not block launch.
                        checkAppExpiry();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        } else {

            checkAppExpiry();
            AppSession.permissionsChecked = true;

        }

    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Save current state
        bundle.putBoolean("is_resolving", resolving);
        bundle.putBoolean("is_requesting", requesting);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 0 with RESULT_OK restores the session from prefs; the other branches are
        // matched by the RC_READ and RC_SAVE constants.
        if (resultCode == RESULT_OK && requestCode == 0) {

            AppSession.restoreSession(prefs, this);


        } else if (requestCode == RC_READ) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the credential is expected in data under Credential.EXTRA_KEY and
                // is logged in straight away.
                Credential crd = data
                        .getParcelableExtra(Credential.EXTRA_KEY);
                loginWithCredential(crd);
            } else {
                Log.e("MainActivity", "Credential Read: NOT OK");
                // A cancelled or failed credential pick re-enables the UI fragment's inputs that
                // onConnected disabled.
                notifyUiFragment(true);
            }
        } else if (requestCode == RC_SAVE) {
            if (resultCode != RESULT_OK) {
                Log.e("MainActivity", "Credential Save Failed");
            }
            // The session is restored whether or not the save succeeded; a failure is only logged.
            Toast.makeText(this, "Activity Result", Toast.LENGTH_SHORT).show();
            AppSession.restoreSession(prefs,this);

        }
        // Cleared after every result, whichever branch ran.
        resolving = false;

    }



    /**
     * Logs in with a retrieved credential while showing a custom loader. The loader is passed to
     * both listeners along with the user id, prefs, this activity and the password, leaving the
     * reply to them. It matches loginWithCredential apart from the loader.
     */
    public void processRetrievedCredential(Credential credential) {
        if (AppSession.isNetworkAvailable(this)) {
            final SharedPreferences prefs = FirstActivity.this.prefs;
            final String uname = credential.getId();
            final String pwd = credential.getPassword();


            // ProgressDialog.show creates an indeterminate dialog; its content is then replaced by
            // the custom loader layout on a transparent background so only the animated image
            // shows.
            final ProgressDialog pDialog = ProgressDialog.show(FirstActivity.this, null, null, true);
            pDialog.setContentView(R.layout.custom_loader);
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView gifImageView = pDialog.findViewById(R.id.gif_img_custom_loader);
            Context activity=FirstActivity.this;
            Glide.with(activity).load(R.drawable.asclate_mini).into(gifImageView);

            // Uri.encode escapes the id for the query string; for example, "a b+c" becomes
            // "a%20b%2Bc". IMEI is sent empty and Login_Type as "1".
            StringBuilder urlBuilder = new StringBuilder("https://payments.example/api/Loginapi.aspx?ClientIDs=").append("YOUR_CLIENT_ID").append("&mobileno=").append(Uri.encode(uname));
            urlBuilder.append("&IMEI=").append("").append("&Login_Type=");
            String loginUrl = urlBuilder.append("1").toString();

            // Make new object for Volley call
            // the password goes in the form body, out of the URL
            Request<JSONArray> request = new JsonArrayRequest
                    (Request.Method.POST, loginUrl, null, new LoginWithLoaderListener(pDialog, uname, prefs, this, pwd), new LoginWithLoaderErrorListener(pDialog, this)) {
                @Override
                public String getBodyContentType() {
                    // The content type is overridden because the body below is form-encoded, not
                    // JSON.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public byte[] getBody() {
                    // Encoding the password keeps characters such as "&" from splitting the form
                    // field; "p&ss" is sent as "password=p%26ss", which is plain ASCII whatever
                    // charset getBytes uses.
                    return ("password=" + Uri.encode(pwd)).getBytes();
                }
            };

            // Adding request to request queue
            RequestQueue queue = Volley.newRequestQueue(this);
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);

        } else {
            Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called from onActivityResult after a saved credential is picked. It sends the same POST
     * login as processRetrievedCredential but without a loader, and LoginListener receives the
     * user id, prefs, this activity and the password.
     */
    public final void loginWithCredential(Credential crd) {

        if (AppSession.isNetworkAvailable(this)) {
            final SharedPreferences prefs = FirstActivity.this.prefs;
            final String uname = crd.getId();
            final String pwd = crd.getPassword();


            StringBuilder urlBuilder = new StringBuilder("https://payments.example/api/Loginapi.aspx?ClientIDs=").append("YOUR_CLIENT_ID").append("&mobileno=").append(Uri.encode(uname));
            urlBuilder.append("&IMEI=").append("").append("&Login_Type=");
            String loginUrl = urlBuilder.append("1").toString();

            // Make new object for Volley call
            // the password goes in the form body, out of the URL
            Request<JSONArray> request = new JsonArrayRequest
                    (Request.Method.POST, loginUrl, null, new LoginListener(uname, prefs, FirstActivity.this, pwd), new LoginErrorListener(FirstActivity.this)) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public byte[] getBody() {
                    return ("password=" + Uri.encode(pwd)).getBytes();
                }
            };

            // Adding request to request queue
            RequestQueue queue = Volley.newRequestQueue(FirstActivity.this);
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        } else {
            Toast.makeText(this, getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        }




    }
    /**
     * Does nothing unless the "UI" fragment exists and is visible. onConnected passes false to
     * lock its inputs during a credential request, and a failed pick passes true to unlock them.
     */
    public final void notifyUiFragment(boolean success) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag("UI");
        if (frag != null && frag.isVisible()) {
            UiFragment uiFragment = (UiFragment) frag;
            uiFragment.setInputEnabled(success);
        }
    }

    /**
     * Switches GPS tracking on or off, based on the persisted "currentlyTracking" flag so the
     * state survives restarts; apply writes the new state in the background.
     */
    public void toggleTracking() {
        SharedPreferences trackingPrefs = this.getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = trackingPrefs.edit();
        this.tracking = trackingPrefs.getBoolean("currentlyTracking", false);
        if (this.tracking) {
            this.tracking = false;
            editor.putBoolean("currentlyTracking", false);
            this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // A new PendingIntent for the same receiver and request code 0 matches the scheduled
            // one, because intents are compared by component and not by extras, so cancel removes
            // the existing alarm.
            this.alarmManager.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, GpsTrackerAlarmReceiver.class), 0));

        } else {

            this.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            this.gpsIntent = new Intent(this, GpsTrackerAlarmReceiver.class);
            this.pendingIntent = PendingIntent.getBroadcast(this, 0, this.gpsIntent, 0);
            // Fires now and then every 30000 ms (30 s), waking the device on elapsed real time;
            // repeating alarms may be batched by the system on newer platforms.
            this.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 30000L, this.pendingIntent);
            this.tracking = true;
            editor.putBoolean("currentlyTracking", true);
            // Starting a new tracking run resets the distance to 0, marks the next position as the
            // first one, and clears the session id.
            editor.putFloat("totalDistanceInMeters", 0.0f);
            editor.putBoolean("firstTimeGettingPosition", true);
            editor.putString("sessionID", "");
        }
        editor.apply();
    }

    /**
     * The phone number is stored before either screen opens so that showForgotPassword can pass it
     * on later. Only the login fragment gets this activity as its listener; both fragments receive
     * the number as the "Phone" argument and get a back-stack entry named after their tag.
     */
    public void showLoginOrRegister(boolean isLogin, String phoneNumber) {
        this.phone = phoneNumber;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isLogin) {
            ActionBar supportActionBar = getSupportActionBar();
            Objects.requireNonNull(supportActionBar).setTitle(Html.fromHtml(new StringBuilder("<font color=\"").append(this.colorHex).append("\"> Login  ").append("</font>").toString()));
            Bundle argsBundle = new Bundle();
            argsBundle.putString("Phone", phoneNumber);
            this.loginFragment = new LoginFragment();
            this.loginFragment.listener = this;
            this.loginFragment.setArguments(argsBundle);

            ft.replace(R.id.relativeLayout1, this.loginFragment, "Login");

            ft.addToBackStack("Login");
            ft.commit();
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            Objects.requireNonNull(supportActionBar).setTitle(Html.fromHtml(new StringBuilder("<font color=\"").append(this.colorHex).append("\"> Registration ").append("</font>").toString()));
            Bundle argsBundle = new Bundle();
            argsBundle.putString("Phone", phoneNumber);
            this.registrationFragment = new RegistrationFragment();
            this.registrationFragment.setArguments(argsBundle);

            ft.replace(R.id.relativeLayout1, this.registrationFragment, "Registration");

            ft.addToBackStack("Registration");
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only delegates; the credential flags are saved by the single-bundle overload.
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
