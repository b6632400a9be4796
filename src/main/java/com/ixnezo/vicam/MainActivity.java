/*
 * Runs the app's main screen, where a bottom navigation bar swaps fragments. On creation it wipes
 * old upload data on the first run, asks for storage and audio permissions, and resynchronizes
 * with the server when there is no sync record or the last sync is older than 72 hours. It then
 * starts a static upload loop that polls every five seconds, plus an email thread that is started
 * only for the demo login. Each resume registers a local receiver that turns Firebase
 * notifications into dialogs and system notifications. It also scans the user's upload folders for
 * games without a game.fin marker so the user can continue or cancel them, and on the first resume
 * it fetches remote config to offer an update. Default SharedPreferences keys carry the state
 * between the email popup, the email loop and the first-run and sync checks.
 */
package com.ixnezo.vicam;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.DatabaseManager;
import base.Supervisor;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import connector.HttpConnector;

import converter.PostGameToRecordsettingsConverter;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import notifications.NotificationBuilder;

import settings.RecordSettings;

import upload.UploadManager;

import util.Connectivity;
import util.FileIO;
import util.Tools;

public class MainActivity extends AppCompatActivity {

    /**
     * Set at the end of onCreate. onResume always runs after onCreate, so the email popup check
     * sees the final value.
     */
    private boolean isInDemoMode = false;
    /**
     * Static, so it outlives a single activity instance. onCreate starts a new loop only when this
     * is null or the thread has died, so a recreated activity keeps the loop that is already
     * running.
     */
    public static Thread uploadingThread;
    public static List<String> uploadedVideos = new ArrayList<>();
    /**
     * Created in onCreate before the upload loop starts, because the loop calls uploadGames on it.
     * handleUnfinishedGames also uses it to read project files.
     */
    private UploadManager uploadManager;
    public Thread uploadSupervisor;
    /**
     * A new thread object is built on every onCreate but started only in demo mode. onDestroy
     * interrupts it either way.
     */
    public Thread emailSender;
    TextView connectivity;

    /**
     * Keeps remote config setup and fetch to the first onResume of each activity instance. The
     * flag is set before the fetch, so a failed fetch is not retried by later resumes.
     */
    private boolean remoteConfigFetched = false;

    /**
     * Non-null after handleUnfinishedGames means a resumable game was found. openUnfinishedGame
     * sends it to the camera screen, and finishGame clears it.
     */
    private RecordSettings recordSettings;

    /**
     * Assigned in initializeFirebaseRemoteConfig, which onResume calls before fetchFirebaseData
     * uses this field.
     */
    private FirebaseRemoteConfig mFirebaseConfig;

    /**
     * Function used to set new fragment in the app
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true lets the bar mark the tapped item as selected. An unknown id returns
            // false and leaves the selection as it was.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    startHomepageFragment();
                    return true;
                case R.id.navigation_queue:
                    startUploadQueueFragment();
                    return true;
                case R.id.navigation_my_videos:
                    startVideosFragment();
                    return true;
                case R.id.navigation_settings:
                    startSettingsFragment();
                    return true;
            }
            return false;
        }
    };

    /**
     * Assigned in onCreate before any other method reads it; onResume, uploadEmail and the popup
     * all depend on that order.
     */
    private SharedPreferences prefs;

    /**
     * Function used to show announcements received from firebase
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            // Log.d throws on a null message, so a missing "message" extra is logged as "null".
            Log.d("MESSAGE", String.valueOf(message));
            // The dialog appears at once, while the notification built below stays in the tray for
            // later.
            showMessageDialog(message);

            // Tapping the notification opens LoginActivity with the same message and title.
            // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task instead of
            // stacking a new one.
            Intent loginIntent = new Intent(context, LoginActivity.class);

            loginIntent.putExtra("message", message);
            loginIntent.putExtra("title", title);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A random request code gives each notification its own PendingIntent. With a fixed
            // code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications that
            // are still shown.
            PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.this.getApplicationContext(), new Random().nextInt(), loginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationBuilder.createNotification(context, "MatchCam", title, contentIntent);
        }
    };


    /**
     * Function used to create and show message dialog in user's view.
     */
    private void checkIntentMessages() {
        // Reads the intent that launched the activity. onNewIntent swaps in a newer intent, but
        // this method is called only from onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("message")) {
                String message = (String) extras.get("message");
                // A "message" key mapped to null, as a push without that entry forwards, shows
                // no dialog.
                if (message != null && !message.isEmpty()) {
                    showMessageDialog((String) extras.get("message"));
                }
            }
        }
    }

    /**
     * Function used to prepare message dialog ;)
     *
     * @param message string message to be shown.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("matchcam");

        alert.setMessage(message);

        // The OK button only closes the dialog; no other action is tied to it.
        alert.setPositiveButton("OK", (dialog, whichButton) -> {
            dialog.dismiss();
        });

        alert.show();
    }

    /**
     * Function launched in separate { Thread } class that uses upload manager to handle uploading games.
     */
    private void startUploadingGames() {
        // The token refresh runs on its own thread, so the first upload pass can start before the
        // refresh has finished.
        new Thread(() -> HttpConnector.refreshAccessToken(this)).start();
        // The loop ends only when the thread is interrupted, which onDestroy does unless the
        // activity is merely being recreated.
        while (!Thread.currentThread().isInterrupted()) {
            if (Connectivity.isConnected(this) && Connectivity.canUpload(this)) {
                util.Log.d("LOAD GAMES", "Searching...");
                uploadManager.uploadGames();
            }
            // Pauses five seconds between passes, whether or not a pass ran.
            Tools.snooze(5000);
        }
    }

    /**
     * Function launched in separate { Thread } class that periodically tries to upload the given email.
     */
    private void sendMail() {
        // Same five-second loop as the upload thread, but it checks only that a connection exists.
        while (!Thread.currentThread().isInterrupted()) {
            if (Connectivity.isConnected(this)) {
                uploadEmail();
            }
            Tools.snooze(5000);
        }
    }

    private void uploadEmail() {
        // A send needs all four flags. For example, with email sent false, email got true, game id
        // 12 and can send true, the address for game 12 is sent. With game id -1, nothing is sent.
        if (!prefs.getBoolean("anoying_email_popup_email_sent", false) &&
                prefs.getBoolean("anoying_email_popup_email_got", false) &&
                (prefs.getLong("anoying_popup_game_id", -1)) > -1 &&
                (prefs.getBoolean("anoying_popup_can_send", false))
        ) {
            long gameId = prefs.getLong("anoying_popup_game_id", -1);

            // The flags are written before the network call. The next pass five seconds later
            // therefore cannot send again, and the send is made once whatever its outcome.
            prefs.edit().putBoolean("anoying_email_popup_email_sent", true).apply();
            prefs.edit().putBoolean("anoying_popup_can_send", false).apply();
            prefs.edit().putLong("anoying_popup_game_id", -1).apply();

            HttpConnector.sendEmailAddress(getApplicationContext(), gameId);
        } else if (prefs.getLong("anoying_popup_game_id", -1) > -1 &&
                prefs.getBoolean("anoying_popup_game_finished", false) &&
                !prefs.getBoolean("anoying_popup_game_clip_made", false)) {
            // When the game finished without a clip being made, the game id is reset to -1. No
            // email is then tied to that game.
            prefs.edit().putLong("anoying_popup_game_id", -1).apply();
        }
    }

    /**
     * Function used to handle unfinished games.
     * If there are any unfinished games folders in folder, return them to be operated later.
     *
     * @return list of unfinished games folders
     */
    private List<File> getUnfinishedGameFolders() {
        // The listing path is relative to the login stored in preferences, so only the current
        // user's folders are scanned. A null listing yields an empty result.
        List<File> unfinishedFolders = new ArrayList<>();
        List<File> upload = FileIO.getFileList("/sport_video/upload/" + prefs.getString("login", ""), null);
        if (upload != null) {
            for (File folder : upload) {
                if (folder.isDirectory()) {
                    // Only subfolders whose game.fin lookup returns an empty list count as
                    // unfinished. A null lookup leaves the folder out.
                    List<File> localFiles = FileIO.getFileList(folder.getPath(), "game.fin");

                    if (localFiles != null) {
                        if (localFiles.size() == 0) {
                            unfinishedFolders.add(folder);
                        }
                    }
                }
            }
        }

        return unfinishedFolders;
    }

    /**
     * Function used to search for unfinished games.
     */
    private void handleUnfinishedGames() {
        // recordSettings and unfinishedGameFile keep the values of the last matching .pro file
        // across all folders; a game continued and finished since the last call is not offered again.
        recordSettings = null;
        List<File> unfinishedFolders = getUnfinishedGameFolders();
        for (File gameFolder : unfinishedFolders) {
            long unfinishedTime = 0;
            // Names are matched by substring, so any name that contains ".pro" or ".unfinished"
            // anywhere passes the filter.
            for (File file : gameFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.contains(".pro") || name.contains(".unfinished");
                }
            })) {
                if (file.getName().contains(".pro")) {
                    // A null conversion result leaves recordSettings null for the rest of the
                    // scan. The stored unfinishedGameFile then keeps the value from an earlier
                    // match.
                    recordSettings = PostGameToRecordsettingsConverter.convertGameToRecordSettings(this, uploadManager.getProjectFile(file));
                    if (recordSettings != null) {
                        recordSettings.isResumedGame = true;
                        unfinishedGameFile = file;
                    }
                } else if (file.getName().contains(".unfinished")) {

                    try {
                        // An unreadable or non-numeric file leaves unfinishedTime at 0, so no time
                        // is applied to the settings.
                        unfinishedTime = Long.parseLong(FileIO.readFile(file));
                    } catch (Exception e) {

                    }
                }
            }
            // unfinishedTime starts at 0 for each folder, so a folder with no .unfinished file
            // takes no time of an earlier one.
            if (unfinishedTime > 0 && recordSettings != null) {
                // The time is set on whichever settings object the scan currently holds, which is
                // the one from the last matching .pro file.
                recordSettings.setUnfinishedGameTime(unfinishedTime);
            }
        }
    }

    /**
     * Function used to mark the unfinished game as canceled and remove its unfinished marker file
     */
    private void finishGame() {
        // Writing game.fin with the text canceled makes the folder stop counting as unfinished on
        // the next scan. The path comes from unfinishedGameFile, which the latest
        // handleUnfinishedGames call must have set.
        FileIO.writeFile(new File(unfinishedGameFile.getParentFile().getPath() + "/game" + ".fin"), "canceled");
        FileIO.deleteFile(unfinishedGameFile.getParentFile().getPath() + "/game" + ".unfinished");
        recordSettings = null;
    }

    private File unfinishedGameFile;


    /**
     * Function used to disable shift of bottom bar
     *
     * @param view view of material Navigation Menu
     */
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the menu view is the navigation view's first child; the cast fails otherwise.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reaches a private field of the support library by name. If the field is absent, the
            // error is only logged and the bar keeps its default shifting behaviour.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    Dialog unfinishedGameDialog;

    /**
     * Function used to show unfinished game dialog
     */
    private void showUnfinishedGameDialog() {
        // onResume can call this many times. The guard keeps a second dialog from stacking over
        // one that is already visible.
        if (unfinishedGameDialog == null || !unfinishedGameDialog.isShowing()) {
            unfinishedGameDialog = new Dialog(this);
            unfinishedGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            unfinishedGameDialog.setContentView(R.layout.fragment_unfinished_game);
            unfinishedGameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog cannot be cancelled by back or an outside tap, so the user must choose to
            // continue or cancel the game.
            unfinishedGameDialog.setCancelable(false);
            unfinishedGameDialog.setCanceledOnTouchOutside(false);

            Button continueGame = unfinishedGameDialog.findViewById(R.id.button_continue_game);
            Button finishGame = unfinishedGameDialog.findViewById(R.id.button_cancel_game);

            continueGame.setOnClickListener((v) -> {
                // Starts the camera screen with the current recordSettings before closing the
                // dialog.
                openUnfinishedGame();
                unfinishedGameDialog.dismiss();
            });

            finishGame.setOnClickListener((v) -> {
                // Marks the game as canceled on disk, then closes the dialog.
                finishGame();
                unfinishedGameDialog.dismiss();
            });

            unfinishedGameDialog.show();
        }
    }

    /**
     * Function used to get storage permissions which are required to work with video files
     */
    private void getStoragePermision() {

        // Storage is requested under code 123 when a rationale is due and under 7682 otherwise.
        // Only 7682 reaches the switch in onRequestPermissionsResult.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        7682);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any request code other than 7682 falls through the switch with no action.
        switch (requestCode) {
            case 7682: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                return;
            }
        }
    }

    /**
     * Function used to get the audio capture permission
     */
    private void getAudioPermision() {

        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Both branches ask for audio under request code 123, which the result callback does not
        // handle.
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        123);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        123);
            }
        }
    }

    @Override
    public void onResume() {
        // The receiver is registered here and unregistered in onPause, so notification broadcasts
        // are received only while the activity is in the foreground.
        super.onResume();
        // Register for local broadcast messages
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("firebaseNotification"));

        // The email popup needs its show flag set, no email collected yet, and the demo login.
        if (prefs.getBoolean("anoying_popup_show", false) &&
                !prefs.getBoolean("anoying_email_popup_email_got", false) &&
                isInDemoMode) {
            showAnoyingEmailPopup();
        }

        // The scan runs on every resume, so a game canceled or finished elsewhere is checked again
        // on return.
        handleUnfinishedGames();
        if (recordSettings != null) {
            showUnfinishedGameDialog();
        }

        if (!remoteConfigFetched) {
            remoteConfigFetched = true;
            initializeFirebaseRemoteConfig();
            fetchFirebaseData();
        }

    }

    private void initializeFirebaseRemoteConfig() {
        // Firebase is initialized from resources only when no app is registered yet, which avoids
        // initializing it twice.
        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(getApplicationContext(), FirebaseOptions.fromResource(getApplicationContext()));
        }
        mFirebaseConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseConfig.setConfigSettings(configSettings);
        mFirebaseConfig.setDefaults(R.xml.firebase_defaults);
    }


    private void checkCurrentVersion() {
        // A missing or non-numeric value makes parseInt throw. The catch below ends the check with
        // no dialog.
        String latest_version = FirebaseRemoteConfig.getInstance().getString("latest_app_version_code");
        int intVersionApp = 0;
        int intVersionGoogle = 0;

        try {
            intVersionApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            intVersionGoogle = Integer.parseInt(latest_version);

            // For example, an installed version 41 with a remote value of 42 shows the dialog; 41
            // or lower shows nothing.
            if (intVersionGoogle > intVersionApp) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.new_version_found));

                alert.setMessage(getString(R.string.new_version_found_desc));

                alert.setPositiveButton(getString(R.string.update), (dialog, whichButton) -> {
                    // Opens the store page for this package through the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.ixnezo.vicam")));
                });

                alert.show();
            }
        } catch (Exception e) {

        }
    }

    private void fetchFirebaseData() {
        // Values cached less than 1800 seconds ago satisfy the fetch without a new network
        // request.
        mFirebaseConfig.fetch(1800L)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Activation must come first so that checkCurrentVersion reads the newly
                        // fetched values instead of the defaults.
                        mFirebaseConfig.activateFetched();
                        checkCurrentVersion();

                    }
                });
    }

    private void showAnoyingEmailPopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.give_mail);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The view is inflated against the decor root only to resolve its layout params. It is not
        // attached there; the dialog attaches it through setView.
        View promptView = layoutInflater.inflate(R.layout.dialog_anoying_mail, (ViewGroup) getWindow().getDecorView().getRootView(), false);
        EditText email = promptView.findViewById(R.id.email);

        alert.setView(promptView);

        alert.setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
            if (email.getText().toString().contains("@") &&
                    email.getText().toString().contains(".")) {
                prefs.edit().putString("anoying_popup_given_email", email.getText().toString()).apply();
                prefs.edit().putBoolean("anoying_email_popup_email_got", true).apply();
            }
            dialog.dismiss();
        });
        // The show flag is cleared before the dialog appears. The popup is therefore offered once
        // per flag, even if it is dismissed without a valid address.
        prefs.edit().putBoolean("anoying_popup_show", false).apply();
        alert.show();
    }

    @Override
    public void onPause() {
        // Unregister since the activity is not visible
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Keeps getIntent returning the newest intent; the message check is not run again here.
        setIntent(intent);
    }

    public void clearOldDataOnFirstRun() {
        // A missing flag counts as a first run.
        if (prefs.getBoolean("firstrun", true)) {

            // Clears the whole upload folder for every login, not only the current user's.
            File folder = new File(FileIO.getExternalStorageDirectory() + "/sport_video/upload/");
            if (folder.exists()) {
                if (folder.isDirectory()) {
                    String[] children = folder.list();
                    for (int i = 0; i < children.length; i++) {
                        // Folders are removed with everything in them.
                        FileIO.deleteRecursive(new File(folder, children[i]));
                    }

                }
            }

            // The flag is set only after the deletion, so a crash during it repeats the wipe on
            // the next start.
            prefs.edit().putBoolean("firstrun", false).apply();
        }
    }

    /**
     * Function called when activity is created. Sets current layout it's components and logic
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before the first onResume scan, so leftover folders are gone before they could be
        // offered as unfinished games.
        clearOldDataOnFirstRun();

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment = HomePageFragment.newInstance();
        // The home fragment is the screen shown at start.
        Tools.swapFragment(fragment, transaction);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        disableShiftMode(navigation);

        checkIntentMessages();
        getStoragePermision();
        getAudioPermision();
        DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // Reads the same default preferences as the field.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String syncDate = prefs.getString("last_sync", null);

        // A missing last_sync value or an unsynchronized state skips the age check and syncs at
        // once.
        if (!HttpConnector.isSynchronized(this) || syncDate == null) {
            sync();
        } else {
            try {
                Date lastSyncDate = formatter.parse(syncDate);
                // For example, a difference of 260,000,000 ms is 4,333 minutes, which exceeds the
                // 4,320 minutes of 72 hours and triggers a sync. Math.abs means a stored date in
                // the future is measured by its distance too.
                long difference = Math.abs(new Date().getTime() - lastSyncDate.getTime());
                long minutes = (difference / 1000) / 60;

                // Resynchronize when the last sync is older than 72 hours
                if (minutes > 60 * 72) {
                    sync();
                } else {
                    Log.d("SYNC", "No need to sync. " + difference);
                }
            } catch (ParseException e) {
                // An unparsable stored date only logs the error, and no sync happens.
                e.printStackTrace();
            }

        }

        uploadManager = new UploadManager(this);
        //Starts new uploading games thread if previous one was dead
        if (uploadingThread == null || !uploadingThread.isAlive()) {
            uploadingThread = new Thread(() -> {
                startUploadingGames();
            });

            uploadingThread.start();
        }

        // The Supervisor wrapper gets the mail loop and the value 3000; the thread is named so it
        // is easy to identify.
        emailSender = new Thread(new Supervisor(() -> {
            sendMail();
        }, 3000), "emailSender");

        // Demo mode means the stored login equals one fixed demo account.
        isInDemoMode = prefs.getString("login", "").equals("demo@vendor.example");
        if (isInDemoMode) {
            emailSender.start();
        }
    }

    /**
     * Synchronize function: clears the local database when online and synchronizes with the server
     */
    private void sync() {
        // The local database is cleared only when online, so offline use keeps the local data.
        // Synchronize is still called in both cases.
        if (Connectivity.isConnected(this)) {
            DatabaseManager.clearDatabase(this);
        }

        HttpConnector.synchronize(this);
    }

    private void openUnfinishedGame() {
        Intent recordActivityIntent = new Intent(this, CameraActivity.class);
        // The settings passed here come from the last scan and have isResumedGame set to true.
        recordActivityIntent.putExtra("recordSettings", recordSettings);
        startActivity(recordActivityIntent);
    }

    /**
     * Function launched when user presses record video button!
     * It starts RecordActivity
     *
     * @param view
     */
    public void startRecorgingActivity(View view) {
        Intent recordActivityIntent = new Intent(this, RecordActivity.class);
        // NO_HISTORY keeps RecordActivity out of the back stack once the user leaves it.
        recordActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(recordActivityIntent);
    }

    /**
     * Function used to swap current fragment for UploadQueue fragment
     */
    public void startUploadQueueFragment() {
        // Each tap builds a new fragment instance instead of reusing an earlier one.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment queuefragment = UploadQueueFragment.newInstance();
        Tools.swapFragment(queuefragment, transaction);
    }

    /**
     * Function used to swap current fragment for settings fragment
     */
    public void startSettingsFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The settings screen is built with its constructor, unlike the other tabs, which use
        // newInstance.
        android.support.v4.app.Fragment fragment = new CustomPreferencesFragment();
        Tools.swapFragment(fragment, transaction);
    }

    /**
     * Function used to swap current fragment for videos fragment
     */
    public void startVideosFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new MyVideosFragment reloads the game list from the server when it creates its view.
        android.support.v4.app.Fragment fragment = MyVideosFragment.newInstance();
        Tools.swapFragment(fragment, transaction);
    }

    /**
     * Function used to swap current fragment for homepage fragment
     */
    public void startHomepageFragment() {

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The same path that onCreate uses for the first screen.
        android.support.v4.app.Fragment fragment = HomePageFragment.newInstance();
        Tools.swapFragment(fragment, transaction);

    }

    /**
     * On Destroy interrupts the upload service. It will be stopped on next interrupted check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Throws when no uploading thread exists; the exception is logged. Interrupting ends
            // the loop at its next check; a recreation keeps it for the new activity.
            if (uploadingThread.isAlive() && !isChangingConfigurations()) {
                uploadingThread.interrupt();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Interrupting a thread that was never started has no effect, so this is harmless outside
        // demo mode.
        emailSender.interrupt();
    }

    @Override
    protected void onStop() {
        // No work beyond the superclass call.
        super.onStop();
    }
}
