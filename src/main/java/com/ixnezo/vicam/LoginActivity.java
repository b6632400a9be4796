/*
 * Runs the sign-in screen. It skips straight to MainActivity when a saved access token exists;
 * otherwise it takes typed or demo credentials and exchanges them for a token in LoginTask, off
 * the main thread. Until the stateChecked_new flag is stored, checkAccountState() also queries the
 * server with the device IMEI on a worker thread. A show_reset_link answer opens
 * PasswordResetActivity, and any other parsed answer sets the flag. When the phone-state
 * permission is missing, the permission callback reruns that check.
 */
package com.ixnezo.vicam;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import auth.AccessToken;
import auth.TokenManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import connector.HttpConnector;

import java.lang.reflect.Type;
import java.util.Map;

import util.Log;
import util.Tools;

/**
 * Welcome screen as whole activity
 */
public class LoginActivity extends AppCompatActivity {

    SharedPreferences prefs;

    private Button buttonRegister;
    private Button buttonLogin;
    private Button buttonDemo;
    private EditText textLogin;
    private EditText textPassword;
    private TextView login_status;
    /**
     * The field initialiser runs at construction, so context is this activity and can be used from
     * the background threads below.
     */
    private Context context = this;
    private Gson gsonForUpload;
    private final String REGISTER_URL = "https://vendor.example/registration/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        buttonRegister = (Button) findViewById(R.id.button_register);
        buttonLogin = (Button) findViewById(R.id.button_login);
        buttonDemo = (Button) findViewById(R.id.button_demo);
        textLogin = (EditText) findViewById(R.id.text_login);
        textPassword = (EditText) findViewById(R.id.text_password);
        login_status = (TextView) findViewById(R.id.login_status);

        setupListeners();

        // The remembered login name and the stateChecked_new flag live in this named private file,
        // not in the default preferences that hold the IMEI.
        SharedPreferences prefs = context.getSharedPreferences(
                "sk.vicam.smartbase.vicam2", Context.MODE_PRIVATE);
        boolean stateChecked = prefs.getBoolean("stateChecked_new", false);

        // gsonForUpload has to be built before checkAccountState, because the thread that method
        // starts parses the response with it.
        GsonBuilder gsonBuilderForUpload = new GsonBuilder();
        gsonBuilderForUpload.setDateFormat("MMM d, yyyy HH:mm:ss a");
        gsonForUpload = gsonBuilderForUpload.create();
        // The check repeats on each launch until a response sets stateChecked_new, and it runs
        // even when a token already exists.
        if (!stateChecked) {
            checkAccountState();
        }

        // An existing token skips login; onCreate ends here, so a "demo" extra starts no second
        // login.
        if (isLoggedIn()) {
            startMain();
            return;
        }

        String loginLogin = prefs.getString("loginName", "");
        // Names starting with "demo" are not prefilled, so the demo account never appears in the
        // form.
        if (!loginLogin.isEmpty() && !loginLogin.startsWith("demo")) {
            textLogin.setText(loginLogin);
            textPassword.setText("");
        }

        boolean demo = getIntent().getBooleanExtra("demo", false);
        if (demo) {
            startDemo();
        }
    }

    private void startDemo() {
        // The fields are hidden before the demo credentials are filled in and login() runs; a
        // failed attempt shows them again in LoginTask.
        textLogin.setVisibility(View.GONE);
        textPassword.setVisibility(View.GONE);
        textLogin.setText("demo@vendor.example");
        textPassword.setText("<DEMO_PASSWORD>");
        login();
    }

    /**
     * Sets listener to all buttons.
     */
    private void setupListeners() {
        buttonRegister.setOnClickListener(view -> {
            Tools.openUrl(REGISTER_URL, LoginActivity.this, false);
        });
        buttonLogin.setOnClickListener(view -> {
            login();
        });
        buttonDemo.setOnClickListener(view -> startDemo());
    }


    /**
     * All extras given to this activity are passed on to MainActivity, and finish() takes the
     * login screen off the back stack.
     */
    public void startMain() {
        Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
        // Forward extras received by this activity
        if (getIntent().getExtras() != null) {
            myIntent.putExtras(getIntent().getExtras());
        }
        LoginActivity.this.startActivity(myIntent);
        finish();
    }

    public void startPasswordReset(String resetLink) {
        Intent myIntent = new Intent(LoginActivity.this, PasswordResetActivity.class);
        // send reset link to start screen for resolving new password
        myIntent.putExtra("reset_link", resetLink);
        LoginActivity.this.startActivity(myIntent);
        finish();
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent lets later getIntent() calls, such as the one in startMain, see
        // its extras.
        setIntent(intent);
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = TokenManager.loadActualToken(context);
        return accessToken != null;
    }

    private void login() {
        String login = textLogin.getText().toString();
        String password = textPassword.getText().toString();
        login_status.setVisibility(View.INVISIBLE);
        // The name is saved before the fields are checked, so even an attempt with an empty field
        // updates the remembered login.
        context.getSharedPreferences(
                "sk.vicam.smartbase.vicam2", Context.MODE_PRIVATE)
                .edit()
                .putString("loginName", login)
                .apply();
        // With either field empty nothing is sent and the status stays hidden.
        if (!login.isEmpty() && !password.isEmpty()) {
            LoginTask loginTask = new LoginTask();
            loginTask.execute(login, password);
        }
    }

    private class LoginTask extends AsyncTask<String, String, AccessToken> {
        @Override
        protected AccessToken doInBackground(String... loginData) {
            // Runs off the main thread; a null token from HttpConnector.login means the login
            // failed.
            return HttpConnector.login(loginData[0], loginData[1], context);
        }

        @Override
        protected void onPostExecute(AccessToken result) {
            if (result != null) {
                Log.d("token", "Token loaded from server");
                startMain();
            } else {
                // Shows the error and brings back the fields that startDemo hid.
                login_status.setVisibility(View.VISIBLE);
                textLogin.setVisibility(View.VISIBLE);
                textPassword.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from checkAccountState() -> checks access permission, gets IMEI number and stores it in preferences
     *
     * @return IMEI number in String, or null if the permission is not granted yet
     */
    private String getDeviceImei() {
        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // not granted so we ask user for permission and wait
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
            // The permission request is asynchronous, so null comes back at once and the account
            // query still goes out with a null id this time.
            return null;
        }

        String imei = tMgr.getDeviceId();
        // The IMEI is also kept under the key "imei" in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("imei", imei).apply();
        return imei;
    }

    /**
     * Gets called after the permission request from getDeviceImei() is answered
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reruns the account check for any request code and whatever the user answered.
        checkAccountState();
    }

    /**
     * Checks if this device was set by trainer interface and sets credentials,
     * changes state to stateChecked_new to true.
     */
    private void checkAccountState() {
        // do this in a background thread
        new Thread(() -> {

            // HttpConnector.checkAccountState is a blocking network call, which is why the whole
            // check runs on a new thread.
            String response = HttpConnector.checkAccountState(
                    getDeviceImei()
            );
            // A null response leaves stateChecked_new false, so the next launch tries again.
            if (response == null) {
                return;
            }

            Map map = null;
            try {
                Type type = new MapTypeToken().getType();
                map = gsonForUpload.fromJson(response, type);
            } catch (Exception ignored) {
            }
            if (map == null) {
                return;
            }

            // Missing keys become the string "null" and an empty link, so a response without an
            // action falls to the default branch and sets the flag. An action of show_reset_link
            // opens PasswordResetActivity with its reset_link and leaves the flag unset.
            String action = map.get("action") == null ? "null" : map.get("action").toString();
            String resetLink = map.get("reset_link") == null ? "" : map.get("reset_link").toString();

            switch (action) {
                case "show_reset_link":
                    startPasswordReset(resetLink);
                    break;
                default:
                    Log.d("Account state", response);
                    // Assigns the prefs field, which the local variable of the same name in
                    // onCreate shadows.
                    prefs = getSharedPreferences("sk.vicam.smartbase.vicam2", Context.MODE_PRIVATE);

                    prefs.edit().putBoolean("stateChecked_new", true).apply();
            }
        }).start();

    }

}
