/*
 * Records a game with the camera while keeping the game clock, the score and the event bookmarks.
 * startGame builds the game data and the bookmark rows, then starts the clock task and the first
 * recording segment; the clock, upload badge, storage and bookmark countdown tasks all run on one
 * shared Timer, which endGame and onDestroy cancel. Choosing a team and then a bookmark logs an
 * event and updates the score. A background thread then waits out the bookmark's getNachlauf()
 * seconds, stops the segment, may merge it with earlier segments, cuts a clip, starts the next
 * segment and queues the clip for upload. Pausing stops the recorder and freezes the clock; at the
 * end the segments can be joined into one full-game file.
 */
package com.ixnezo.vicam;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import base.DatabaseManager;
import base.ExtendedVideo;
import base.GameManager;
import base.tv.entities.Bookmark;
import base.tv.entities.Game;
import base.tv.entities.Recbox;
import base.tv.entities.RecboxDao;
import base.tv.entities.Team;
import base.tv.entities.TransportEvent;
import base.tv.q2e.PostGame;
import base.tv.q2e.PostTeam;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.shawnlin.numberpicker.NumberPicker;

import connector.HttpConnector;
import connector.Vicam;

import event.EventController;

import export.ExportService;

import gui.BookmarkButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.greenrobot.greendao.query.QueryBuilder;

import settings.RecordSettings;

import upload.UploadManager;
import upload.UploadQueueManager;

import util.ChannelManager;
import util.FileIO;
import util.Log;
import util.Mp4Cutter;
import util.Tools;

/**
 * Activity used for recording a game
 */
public class CameraActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    private Button buttonView;
    /**
     * A single Timer runs every periodic task here on one background thread: the 200 ms clock, the
     * 1 s upload badge, the 20 s storage check and each 1 s bookmark countdown. Once it is
     * cancelled it takes no new tasks, and the schedule calls below swallow the exception that
     * follows.
     */
    private Timer timer = new Timer();

    private TextView textTime;
    private TextView textScore;
    /**
     * Package-visible so UploadQueueCheckTask can write the queued count and show or hide it.
     */
    TextView textUploadQueueItems;
    LinearLayout containerUploadQueueProgress;



    private TextView textHomeClub;
    private TextView textGuestClub;

    private MediaRecorder mMediaRecorder;
    private CameraPreview2 mPreview;
    private Camera mCamera;
    private RelativeLayout preview;
    private RelativeLayout main_container;
    private DrawingView drawingView;

    //Buttons
    private ImageButton buttonPause;
    private Button buttonStartGame;

    private ImageButton buttonEventHome;
    private ImageButton buttonEventGuest;


    /**
     * The side of the event being logged. showBookmarkButtons sets it; action, event, makeClip and
     * BookmarkCountdownTask read it to pick the team and the counter.
     */
    boolean eventHome = true;

    /**
     * Set by the minute picker and cleared when the time dialog is confirmed, so the clock moves
     * only if the minutes were touched.
     */
    private boolean minutesChanged = false;
    /**
     * Picker values in seconds and minutes; recalculateTimerOffset turns them into
     * milisecondOffset.
     */
    private int secondsOffset = 0;
    private int minutesOffset = 0;
    private Button buttonSaveSettings;
    private Button buttonDefaultView;
    private Button buttonZoomedView;
    private RelativeLayout zoom_settings_container;
    private SeekBar zoomSeekBar;

    private Button buttonZoomSettings;

    /**
     * True while the preview uses the default zoom and false for the zoomed one; it also picks the
     * settings slot the seek bar writes to.
     */
    private boolean defaultView = true;

    private UploadManager uploadManager;
    UploadQueueManager uploadQueueManager;

    //BOOKMARK TIMERS
    TextView textRemainCounterHome;
    TextView textRemainCounterGuest;
    RelativeLayout containerRemainCounterHome;
    RelativeLayout containerRemainCounterGuest;

    private LinearLayout containerBookmarkButtons;
    private LinearLayout containerBookmarkButtons2;
    private LinearLayout containerBookmarkButtons3;
    private LinearLayout containerQueueFragment;

    private ProgressBar uploadProgressBar;
    private ProgressBar progressRemainHome;
    private ProgressBar progressRemainGuest;

    private RecordSettings recordSettings;

    SharedPreferences prefs;
    /**
     * Seconds left on the event countdown; startBookmarkTimer sets it and BookmarkCountdownTask
     * counts it down.
     */
    int bookmarkRemainSec;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * In addition to save highlights video, or full game video. If config is on.
     */
    boolean saveHighlights;
    /**
     * Read from preferences in bindGUI. When it is true, endGame asks whether to join the recorded
     * segments into one file.
     */
    boolean saveFullGame;
    /**
     * Folder for the copied highlight clips and the joined full-game file; the clips themselves
     * are cut into the game path.
     */
    private String videoSavePath =
            FileIO.getExternalStorageDirectory() + "/sport_video/sport_videos/";

    TextView storageInfo;

    private GameManager gameManager;

    private ImageButton buttonHideQueue;
    private ImageButton buttonShowQueue;

    private PostGame pGame;
    private Game game;
    private ImageView imageZoom;

    //saving game
    private Dialog savingInProgressDialog;
    //game pause
    Dialog gamePausedDialog;

    boolean paused = false;
    /**
     * Each tap on a remaining counter adds 5 here and to the two fields below, and each one is
     * used up in a different place: this one by the next BookmarkCountdownTask tick,
     * aditionalWaitingTime by the clip thread's wait, and aditionalWaitingTimeSum by makeClip,
     * which starts the clip that many seconds earlier.
     */
    int aditionalWaitingTimeText=0;

    Context context;
    //Seconds added to the event waiting time
    private int aditionalWaitingTime = 0;
    /**
     * makeClip resets this to 0 after using it for the clip start.
     */
    private int aditionalWaitingTimeSum = 0;

    private EventController eventController;

    private boolean isInDemoMode = false;

    /**
     * Set once a clip has been made; endGame reads it together with isInDemoMode.
     */
    private boolean clipMade= false;

    private Thread makeClipThread;

    /**
     * Names of recorded segments in the game path that may be merged before a clip is cut. A
     * merged file's name is added here and removed again after its clip is made.
     */
    List<String> videos = new ArrayList<>();

    /**
     * Names of the segments startCapturing started; the full-game save renames only these for
     * joining.
     */
    List<String> fullGameVideos = new ArrayList<>();
    /**
     * Suffix for merged files, so two merges with the same segment stamp get different names.
     */
    int joinCounter = 0;

    /**
     * True while no clip is being cut. makeClip waits for it and holds it false during the cut, so
     * clips from close events are cut one after another.
     */
    boolean clipSemaphore = true;

    private View.OnClickListener startGameClickListener = view -> startGame();

    private View.OnClickListener eventHomeClickListener = view -> showBookmarkButtons(true);

    private View.OnClickListener eventGuestClickListener = view -> showBookmarkButtons(false);

    /**
     * The isShowing check stops a second tap from pausing again while the pause dialog is up.
     */
    private View.OnClickListener pauseButtonClickListener = view -> {
        if(!gamePausedDialog.isShowing()){
            pauseGame();
            showGamePauseDialog();
        }
    };
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Created early so the pause listener and onPause can call isShowing before any pause
        // dialog has been built.
        if (gamePausedDialog == null) {
            gamePausedDialog = new Dialog(this);
        }

        setContentView(R.layout.activity_camera);
        context = this;


        uploadManager = new UploadManager(this);
        uploadQueueManager = new UploadQueueManager(this);


        // The permission request does not wait for an answer, so the camera code below runs
        // whether or not permission has been granted yet.
        getCameraPermission();
        // A fresh start reads the settings from the launching intent; a re-created activity takes
        // them and the recording flag from the saved state.
        if(savedInstanceState == null && recordSettings == null){
            recordSettings = getIntent().getParcelableExtra("recordSettings");
        } else {
            if(savedInstanceState.getParcelable("recordSettings") != null) {
                recordSettings = savedInstanceState.getParcelable("recordSettings");
                isRecording    = savedInstanceState.getBoolean("isRecording");
            }
        }

        // Must be set before bindGUI, which reads the highlight and full-game preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        bindGUI();
        // Needs recordSettings and the views that bindGUI has just bound.
        showClubNames();

        // Create an instance of Camera
        mCamera = CameraPreview2.getCameraInstance();

        // Create our Preview view and set it as the content of our activity.
        mPreview = new CameraPreview2(this, mCamera);
        preview = (RelativeLayout) findViewById(R.id.camera_layout);


        // The preview is added to the layout here; onPause removes it and onResume builds a new
        // one.
        preview.addView(mPreview);
        mPreview.setDrawingView(drawingView);

        // For a resumed game, the saved seconds become milisecondOffset, which the first
        // GameClockTask tick uses to move the clock forward. The labels are filled now because no
        // tick runs before start. Example: 1260 s gives an offset of 1260000 ms and the label
        // 21:00.
        if(recordSettings.isResumedGame){
            buttonStartGame.setText(getString(R.string.continue_game));
            milisecondOffset = recordSettings.getUnfinishedGameTime()*1000;
            updateScoreText();
            updateTimerText(recordSettings.getUnfinishedGameTime());
        }

        startUploadQueueChecker();
        startStorageChecker();

        //Demo mode is recognized by the demo login
        isInDemoMode = this.prefs.getString("login", "").equals("demo@vendor.example");

        // Errors while reading the camera parameters are ignored, and the seek bar then keeps its
        // default maximum.
        try {
            if(mCamera != null && mPreview.getCameraParameters() != null) {
                this.zoomSeekBar.setMax(mPreview.getCameraParameters().getMaxZoom());
            }
        }catch (Exception e){}
        // after setMax, which reports progress 0 to a listener and would overwrite the default zoom
        zoomSeekBarChangeListener();
    }
    /**
     * Finds all ciews by id declared in xml
     */
    private void bindGUI(){
        // All lookups must come before setupListeners at the end, which attaches listeners to
        // these views.
        textHomeClub  = findViewById(R.id.text_home_club);
        textGuestClub = findViewById(R.id.text_guest_club);

        buttonPause = findViewById(R.id.button_pause);

        buttonEventHome = findViewById(R.id.button_action_home);
        buttonEventGuest = findViewById(R.id.button_action_guest);

        buttonStartGame = findViewById(R.id.button_start_game);
        buttonStartGame.setVisibility(View.VISIBLE);

        textTime = findViewById(R.id.text_time);
        textScore = findViewById(R.id.text_score);
        textUploadQueueItems = findViewById(R.id.upload_queue_items);

        containerBookmarkButtons  = findViewById(R.id.container_bookmark_buttons);
        containerBookmarkButtons2 = findViewById(R.id.container_bookmark_buttons2);
        containerBookmarkButtons3 = findViewById(R.id.container_bookmark_buttons3);

        containerQueueFragment = findViewById(R.id.fragment_container);
        containerUploadQueueProgress = (LinearLayout)findViewById(R.id.upload_queue_progress_container);

        containerRemainCounterHome = findViewById(R.id.remain_coutner_container);
        containerRemainCounterGuest = findViewById(R.id.remain_coutner_container_guest);


        textRemainCounterHome  = findViewById(R.id.text_remain_home);
        textRemainCounterGuest = findViewById(R.id.text_remain_guest);

        uploadProgressBar   = findViewById(R.id.upload_queue_progress);
        progressRemainHome  = findViewById(R.id.progress_remain_home);
        progressRemainGuest = findViewById(R.id.progress_remain_guest);

        // These reads need prefs, so bindGUI must run after onCreate has set it.
        saveHighlights  = prefs.getBoolean("save_highlights", false);
        saveFullGame    = prefs.getBoolean("save_full_video", false);

        buttonShowQueue = findViewById(R.id.button_show_queue);
        buttonHideQueue = findViewById(R.id.button_hide_queue);

        storageInfo = findViewById(R.id.storage_info);
        storageInfo = findViewById(R.id.storage_info);

        drawingView = findViewById(R.id.drawing_surface);
        buttonView = (Button) findViewById(R.id.buttonView);

        zoom_settings_container = (RelativeLayout) findViewById(R.id.zoom_settings_container);
        zoomSeekBar = findViewById(R.id.zoomSeekBar);
        main_container = (RelativeLayout) findViewById(R.id.main_container);

        buttonZoomSettings = (Button) findViewById(R.id.buttonZoomSettings);
        buttonSaveSettings = (Button) findViewById(R.id.button_save_settings);
        buttonDefaultView = (Button) findViewById(R.id.button_default_view);
        buttonZoomedView = (Button) findViewById(R.id.button_zoomed_view);

        setupListeners();
    }

    /**
     * Listens for changes in zoom controller and updates zoom preview realtime
     */
    private void zoomSeekBarChangeListener(){

        // The progress is applied to the preview and also written into the slot of the current
        // view, so dragging the bar edits either the default or the zoomed zoom. Nothing is
        // persisted until saveZoomSettings.
        this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d("SEEK BAR", "VALUE: " + i);
                if(mPreview != null){
                    mPreview.zoomSmooth(i);
                    if(defaultView){
                        recordSettings.getCameraSettings().setZoomDefault(i);
                    }else{
                        recordSettings.getCameraSettings().setZoomZoomed(i);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void setupListeners(){

        buttonStartGame.setOnClickListener(startGameClickListener);
        buttonEventHome.setOnClickListener(eventHomeClickListener);
        buttonEventGuest.setOnClickListener(eventGuestClickListener);
        buttonPause.setOnClickListener(pauseButtonClickListener);

        textTime.setOnClickListener(view -> showMinutePicker());

        containerUploadQueueProgress.setOnClickListener(view -> showQueueFragment());

        buttonHideQueue.setOnClickListener(view -> hideQueueFragment());

        buttonView.setOnClickListener(view -> toggleZoomView());

        // Tapping either remaining-time counter lengthens the wait after the current event by 5
        // seconds.
        containerRemainCounterHome.setOnClickListener(view -> addAditionalSeconds());
        containerRemainCounterGuest.setOnClickListener(view -> addAditionalSeconds());
        buttonSaveSettings.setOnClickListener(view -> saveZoomSettings());
        buttonDefaultView.setOnClickListener(view -> toggleZoomView());
        buttonZoomedView.setOnClickListener(view -> toggleZoomView());

    }

    /**
     * Example: a tap while the countdown shows 4 sets the label to 9 and adds 5 to all three
     * counters; two taps add 10.
     */
    private void addAditionalSeconds(){
        aditionalWaitingTimeText+=5;
        aditionalWaitingTime+=5;
        aditionalWaitingTimeSum+=5;
        if(eventHome) {
            // The label already shows the seconds of earlier taps, so it gets this tap's 5. This
            // throws if the label text is not a whole number.
            textRemainCounterHome.setText(""+(Integer.parseInt(""+textRemainCounterHome.getText())+5));
        }
        else
            textRemainCounterGuest.setText(""+(Integer.parseInt(""+textRemainCounterGuest.getText())+5));
    }
    /**
     * Shows zoom settings container
     */
    private void showZoomSettingsContainer(){
        // The zoom panel takes the place of the main controls. It is opened from the pause dialog,
        // which that button dismisses.
        zoom_settings_container.setVisibility(View.VISIBLE);
        main_container.setVisibility(View.INVISIBLE);
    }
    /**
     * Hide zoom settings view
     */
    private void hideZoomSettingsContainer(){
        zoom_settings_container.setVisibility(View.INVISIBLE);
        main_container.setVisibility(View.VISIBLE);
        // The panel is reached from the pause dialog, so leaving the panel shows that dialog
        // again.
        showGamePauseDialog();
    }

    private void saveZoomSettings(){

        hideZoomSettingsContainer();

        // Persists the zoom values edited through the seek bar.
        recordSettings.saveCameraSettings();
        // Settings are always left in the default view; if the zoomed view was being edited, it
        // toggles back.
        if(!defaultView) {
            toggleZoomView();
        }
    }
    /**
     * Changes zoom view when zoom on / off button is clicked
     */
    private void toggleZoomView(){
        // The colours follow defaultView as changeZoomView has just set it: the default button is
        // highlighted in the default view, and the zoomed button otherwise.
        changeZoomView(!defaultView);
        if(defaultView) {
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_zoom, 0);
            buttonDefaultView.setBackground(ContextCompat.getDrawable(this, R.color.ruby));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ehite));
            buttonZoomedView.setBackground(ContextCompat.getDrawable(this, R.color.ehite));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ruby));

        }else{
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_zoom_out, 0);
            buttonDefaultView.setBackground(ContextCompat.getDrawable(this, R.color.ehite));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ruby));
            buttonZoomedView.setBackground(ContextCompat.getDrawable(this, R.color.ruby));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ehite));
        }
    }
    /**
     * Shows simple waiting dialog before leaving camera activity
     */
    public void showSavingInProgressDialog(){
        // Not cancelable, so the user cannot leave while the full-game join on the background
        // thread runs; that thread dismisses it.
        savingInProgressDialog = new Dialog(context);
        savingInProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        savingInProgressDialog.setContentView(R.layout.fragment_saving_game);
        savingInProgressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        savingInProgressDialog.setCancelable(false);
        savingInProgressDialog.setCanceledOnTouchOutside(false);

        savingInProgressDialog.show();
    }
    /**
     * Shows dialog, saving full game video
     */
    private void showGameSaveDialog(){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.finish_game));
        builder.setMessage(getString(R.string.save_full_game_video));

        // Renaming and joining large files runs on a new thread; only dismissing the dialogs,
        // ending the game and finishing return to the UI thread.
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            showSavingInProgressDialog();
            new Thread(() -> {
                if(this.saveFullGame && this.gameManager != null){
                    File gamePath = new File(this.gameManager.getGamePath());
                    if(gamePath.exists()){
                        // Only segments named in fullGameVideos are taken, oldest first by
                        // modification time. Each is renamed to join_<millis>.mp4 so that
                        // joinFiles can find it.
                        File[] files = gamePath.listFiles((dir, name) -> this.fullGameVideos.contains(name));
                        Arrays.sort(files, (a, b) -> Long.valueOf(a.lastModified()).compareTo(b.lastModified()));
                        Log.d("joining", "number of files to join: "+files.length);
                        for(File file:files){
                            if(file.exists()){
                                // The pause before each rename lets currentTimeMillis move on, so
                                // two segments do not get the same join_ name.
                                Tools.snooze(1);
                                String joinedFileName = this.gameManager.getGamePath()+"join_"+(System.currentTimeMillis())+".mp4";
                                Log.d("joining", "File joined "+joinedFileName);
                                file.renameTo(new File(joinedFileName));
                            }
                        }
                    }
                }
                // Runs even when nothing was renamed; joinFiles then merges whatever join_ files
                // the folder holds, or writes nothing if there are none.
                joinFiles(new File(this.gameManager.getGamePath()));
                runOnUiThread(() -> {
                    this.savingInProgressDialog.dismiss();
                    this.gamePausedDialog.dismiss();
                    this.gameManager.endGame();
                    finish();
                });

            }).start();

        });
        // Ends the game on the UI thread without joining any segments.
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
            this.gamePausedDialog.dismiss();
            this.gameManager.endGame();
            finish();
        });

        builder.show();
    }
    /**
     * Join parts of full game video recorded in repeating intervals
     * @param gamePath
     */
    private void joinFiles(File gamePath){
        // Merges every join_*.mp4 in the game folder, oldest first, into fullGame<millis>.mp4
        // under videoSavePath; with no such file, nothing is written.
        File[] files = gamePath.listFiles((dir, name) -> name.startsWith("join_") && name.endsWith(".mp4"));
        Arrays.sort(files, (a, b) -> Long.valueOf(a.lastModified()).compareTo(b.lastModified()));
        if(files.length>0){
            Long timeStamp = System.currentTimeMillis();
                Mp4Cutter.mergeVideos(files, this.videoSavePath +"fullGame"+timeStamp+".mp4", null, null);
                // The media scan broadcast lets the gallery list the file; save_to_gallery is on
                // unless the user turned it off.
                if(prefs.getBoolean("save_to_gallery", true))
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(this.videoSavePath +"fullGame"+timeStamp+".mp4"))));

        }
        Log.d("Joining files", "finished");
    }

    /**
     * Merges the listed segments, oldest first, into video_full_<timeStamp>-<joinCounter>.mp4,
     * passing maxDuration and this activity to Mp4Cutter.
     */
    private void joinFilesBeforeMakingClip(File gamePath, long timeStamp, long maxDuration){
        File[] files = gamePath.listFiles((dir, name) -> videos.contains(name));
        Arrays.sort(files, (a, b) -> Long.valueOf(a.lastModified()).compareTo(b.lastModified()));
        if(files.length>0){
            Mp4Cutter.mergeVideos(files, gamePath.getAbsolutePath() +"/video_full_"+timeStamp+"-"+joinCounter+".mp4", maxDuration,this);
        }
        // The merged name is appended even when no file matched, so the caller reads it as the
        // last entry; joinCounter then moves on.
        videos.add("video_full_"+timeStamp+"-"+joinCounter+".mp4");
        joinCounter++;
        Log.d("Joining files before making clip", "finished");
    }
    /**
     * Shows dialog when game is paused
     */
    public void showGamePauseDialog() {
        // Each call builds a new dialog and replaces the field, so the isShowing checks elsewhere
        // only see the latest one.
        gamePausedDialog = new Dialog(this);
        gamePausedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        gamePausedDialog.setTitle(R.string.game_paused);
        gamePausedDialog.setContentView(R.layout.fragment_pause_game_dialog);
        gamePausedDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        gamePausedDialog.setCancelable(false);
        gamePausedDialog.setCanceledOnTouchOutside(false);

        Button continueButton = (Button) gamePausedDialog.findViewById(R.id.button_continue_game);
        Button finishButton = (Button) gamePausedDialog.findViewById(R.id.button_finish_game);
        Button buttonZoomSettings = (Button) gamePausedDialog.findViewById(R.id.buttonZoomSettings);


        // Continue starts a new recording segment and unfreezes the clock before the dialog
        // closes.
        continueButton.setOnClickListener(view -> {
            continueGame();
            gamePausedDialog.dismiss();
        });

        // The pause dialog closes while the zoom panel is open; hideZoomSettingsContainer reopens
        // it.
        buttonZoomSettings.setOnClickListener(view -> {
            showZoomSettingsContainer();
            gamePausedDialog.dismiss();
        });
        finishButton.setOnClickListener(view -> {

            // Hidden rather than dismissed here; endGame or the save dialog dismisses it later.
            runOnUiThread(() -> gamePausedDialog.hide());

            endGame();
        });

        gamePausedDialog.show();
    }


    /**
     * Ends game, updates game data and either offers saving the full game video
     * or finishes the activity.
     */
    private void endGame(){

        // Cancels every periodic task, the clock included, so the time stops before it is reset
        // below.
        timer.cancel();

        // The game is sent once more with type "standard"; setupGame created it as "live".
        if (pGame != null && gameManager!=null) {
            pGame.setType("standard");
            gameManager.updateGame(pGame);
        }

        // The demo-mode flags are set only after at least one clip was made.
        if(clipMade&&isInDemoMode){
            prefs.edit().putBoolean("anoying_popup_show", true).apply();
            prefs.edit().putBoolean("anoying_popup_can_send", true).apply();
        }
        prefs.edit().putBoolean("anoying_popup_game_finished", true).apply();

        // Resets the clock label and recordSettings.actualTime to 0.
        updateTimer(0L);
        // With full-game saving on, ending waits for the user's answer in showGameSaveDialog;
        // otherwise the game ends and the activity finishes at once.
        if(saveFullGame){
            showGameSaveDialog();
        }else{
            gamePausedDialog.dismiss();
            gameManager.endGame();
            finish();
        }
    }
    /**
     * While this is true, each GameClockTask tick pins the clock to pausedTime.
     */
    boolean timerPaused = false;
    /**
     * Game seconds at the moment the game was paused.
     */
    long pausedTime =0;
    /**
     * The clock task is not cancelled; timerPaused freezes it, and the current recording segment
     * ends here.
     */
    private void pauseGame(){
        timerPaused = true;
        pausedTime = recordSettings.getActualTime();
        try {
            stopMediaRecorder();
        } catch(Exception e){

        }
    }

    /**
     * The queue view takes taps, so tap-to-focus on the preview is turned off while it is shown.
     */
    public void showQueueFragment(){
        Tools.swapFragment(UploadQueueFragment.newInstance(), getSupportFragmentManager().beginTransaction(), true, R.id.fragment_container);
        containerQueueFragment.setVisibility(View.VISIBLE);
        buttonHideQueue.setVisibility(View.VISIBLE);
        containerUploadQueueProgress.setVisibility(View.INVISIBLE);
        disableFocus();

    }
    public void hideQueueFragment(){
        containerQueueFragment.setVisibility(View.GONE);
        buttonHideQueue.setVisibility(View.GONE);
        // The badge is left invisible here; UploadQueueCheckTask sets it again on its next tick.
        containerUploadQueueProgress.setVisibility(View.INVISIBLE);
        enableFocus();
    }
    private void showClubNames(){

        textHomeClub.setText(recordSettings.getHomeTeamName());
        textGuestClub.setText(recordSettings.getGuestTeamName());

    }
    /**
     * Starts at once and repeats every second on the shared Timer; if the Timer is cancelled,
     * schedule throws and the exception is ignored.
     */
    public void startUploadQueueChecker(){
        try {
            UploadQueueCheckTask timerTask = new UploadQueueCheckTask(this);
            timer.schedule(timerTask, 0, 1 * 1000L);
        } catch (Exception e){

        }
    }
    /**
     * Refreshes the free-storage label every 20 seconds, starting at once.
     */
    public void startStorageChecker(){
        try {
            StorageCheckTask timerTask = new StorageCheckTask(this);
            timer.schedule(timerTask, 0, 20 * 1000L);
        } catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A hidden start button means a game is running. Leaving the activity then pauses the
        // clock, shows the pause dialog and frees the recorder.
        if(this.buttonStartGame.getVisibility() != View.VISIBLE){
            if(gamePausedDialog != null && !gamePausedDialog.isShowing()){
                showGamePauseDialog();
            }
            timerPaused=true;
            pausedTime= recordSettings.getActualTime();
            releaseMediaRecorder();
        }
        // The camera is freed for other apps and the preview that holds it is detached, game or
        // not. onResume opens both again.
        releaseCamera();
        if(mPreview != null) {
            preview.removeView(mPreview);
            mPreview.setmCamera(null);
            mPreview = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the camera and dropped the preview, so both are built again here and
        // the zoom of the current view is reapplied. On the first start, onCreate has already made
        // the preview and that branch is skipped.
        if(mCamera == null){
            mCamera = CameraPreview2.getCameraInstance();
        }
        if(mPreview == null) {
            mPreview = new CameraPreview2(this, mCamera);
            preview.addView(mPreview);
            mPreview.setDrawingView(drawingView);
            changeZoomView(defaultView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the shared timer's thread and tasks when the screen is closed without endGame.
        timer.cancel();
    }

    /**
     * The order matters: stop, reset and release the recorder before calling lock, so the app
     * takes the camera back from MediaRecorder. Failures are logged and not rethrown; a stop that
     * throws because the recorder never started still lets the rest run.
     */
    private void releaseMediaRecorder(){
        try {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    Log.e("Release media recorder", "Recorder was not recording");
                }
                mMediaRecorder.reset();   // clear recorder configuration
                mMediaRecorder.release(); // release the recorder object
                mMediaRecorder = null;
                mCamera.lock();           // lock camera for later use
            }
        }catch (Exception e){
            Log.e("Release media recorder", "Error during releasing media recorder");
            Crashlytics.logException(e);
        }
    }

    /**
     * Sets mCamera to null so that onResume and prepareVideoRecorder open it again.
     */
    private void releaseCamera() {
        if (mCamera != null){
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * startCapturing reads this as a toggle: true means the next call stops the recording.
     */
    private boolean isRecording = false;

    /**
     * releaseMediaRecorder already locks the camera when a recorder existed; with no recorder,
     * only this lock runs. Any failure shows the camera error dialog, which restarts the app.
     */
    private void stopMediaRecorder() {
        try {
            releaseMediaRecorder();
            mCamera.lock();
            isRecording = false;
        } catch (Exception e){
            Log.e("StopMediaRecorder", "Error during stopping media recorder");
            Crashlytics.logException(e);
            showCameraErrorDialog();
        }
    }
    /**
     * Millisecond stamp in the name of the current segment; the clip thread reads it to find the
     * file to cut.
     */
    private long actualVideoFileId =0;
    /**
     * Acts as a toggle on isRecording. Starting needs gameManager, so nothing records before
     * setupGame. Example: a stamp of 123 gives <game path>video_full_123.mp4.
     */
    private void startCapturing(){
        try {
            if (isRecording) {

                stopMediaRecorder();

            } else {
                if(gameManager == null){
                    return;
                }
                // The same stamp names the file and is kept for the clip thread, so the two must
                // match.
                actualVideoFileId = Long.valueOf(System.currentTimeMillis());
                if (prepareVideoRecorder(gameManager.getGamePath()+"video_full_" + actualVideoFileId +".mp4")) {
                    mMediaRecorder.start();
                    isRecording = true;
                    // Only segments whose recorder actually started are listed for the full-game
                    // join.
                    fullGameVideos.add("video_full_" + actualVideoFileId +".mp4");
                } else {
                    releaseMediaRecorder();
                }
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            showCameraErrorDialog();
        }
    }

    /**
     * Posted to the UI thread because camera errors can also come from the clip thread.
     */
    private void showCameraErrorDialog(){
        runOnUiThread(() -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
            alert.setTitle(getString(R.string.camera_error));
            alert.setCancelable(false);
            alert.setMessage(getString(R.string.camera_error_desc));

            alert.setPositiveButton(getString(R.string.camera_error_finish), (dialog, whichButton) -> {

                restart();
            });

            alert.show();
        });
    }

    /**
     * Schedules MainActivity to open about 100 ms later through AlarmManager, then ends the whole
     * process, which also stops recording and any background threads.
     */
    private void restart(){

        Intent mStartActivity = new Intent(this.context, MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this.context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    private void getCameraPermission() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        // Asks only when a permission is missing; the result is not awaited here.
        if(!Tools.hasPermissions(this, permissions)){
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * The setup follows MediaRecorder's order: unlock and set the camera, then sources, profile,
     * output file, preview surface, and prepare. A failed prepare releases the recorder and
     * returns false, so the caller's own release does nothing. Other exceptions reach
     * startCapturing's catch and show the camera error dialog.
     */
    private boolean prepareVideoRecorder(String actualPath) {

        if( mCamera == null ){
            mCamera = CameraPreview2.getCameraInstance();
        }

        mMediaRecorder = new MediaRecorder();

        // Step 1: Unlock and set camera to MediaRecorder
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);

        // Step 2: Set sources
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // On one device model the recording is rotated by 180 degrees; if that fails, it is logged
        // and recording goes on.
        if("Nexus 5X".equals(android.os.Build.MODEL)){
            try {
                mMediaRecorder.setOrientationHint(180);
            } catch(Exception e){
                Crashlytics.logException(e);
            }
        }


        // Step 3: Set a CamcorderProfile
        if(Tools.isSamsungCamera()) {
            // Profile choice: 480p when the Tools camera check is true, otherwise 720p if the
            // device supports it, otherwise the highest profile.
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
        } else{
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
            } else {
                mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            }
        }

        // Set after the profile so it replaces the profile's bit rate: 2 * 1024 * 1024 = 2,097,152
        // bits per second.
        mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);

        // Step 4: Set output file
        mMediaRecorder.setOutputFile(actualPath);
        if( mCamera == null ){
            mCamera = CameraPreview2.getCameraInstance();
        }
        // onPause sets mPreview to null, so a new preview is made here to supply the surface
        // below.
        if( mPreview == null ){
            mPreview = new CameraPreview2(this, mCamera);
        }
        // Step 5: Set the preview output
        mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

        // Step 6: Prepare configured MediaRecorder
        try {
            // A failed prepare is reported as false instead of being thrown.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Log.d("t", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            Log.d("g", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Updates timer
     * @param milis
     */
    final void updateTimer(long milis){
        //count seconds
        long secundes = (milis/1000L);

        // Keeps whole seconds only: 75999 ms gives 75 s, shown as 01:15. The same 75 is stored as
        // the game time that events and clips read.
        updateTimerText(secundes);

        recordSettings.setActualTime(secundes);
    }

    private void updateTimerText(long secundes) {
        // Minutes are not capped at 59: 5400 s shows 90:00.
        final String time = String.format("%02d:%02d", (secundes / 60L), (secundes % 60L));
        textTime.setText(time);
    }

    /**
     * The side is stored first, because showCancelButtons reads eventHome to hide the other side's
     * button.
     */
    private void showBookmarkButtons(boolean eventHome){
        this.eventHome = eventHome;
        containerBookmarkButtons.setVisibility(View.VISIBLE);
        containerBookmarkButtons2.setVisibility(View.VISIBLE);
        containerBookmarkButtons3.setVisibility(View.VISIBLE);

        showCancelButtons();
    }

    private void hideBookmarkButtons(){

        containerBookmarkButtons.setVisibility(View.GONE);
        containerBookmarkButtons2.setVisibility(View.GONE);
        containerBookmarkButtons3.setVisibility(View.GONE);
    }

    /**
     * Shown as home:guest, for example 2:1.
     */
    private void updateScoreText(){

        String score = recordSettings.getTeamHomeScore()+":"+recordSettings.getTeamGuestScore();
        textScore.setText(score);
    }

    /**
     * Switches the preview between default and zoomed view
     * @param toDefaultView true for default view, false for zoomed view
     */
    private void changeZoomView(boolean toDefaultView){
        int zoom;
        if(toDefaultView){
            zoom = recordSettings.getCameraSettings().getZoomDefault();
            mPreview.zoomSmooth(zoom);
            defaultView = true;
        }else{
            zoom = recordSettings.getCameraSettings().getZoomZoomed();
            mPreview.zoomSmooth(zoom);
            defaultView = false;
        }
        // defaultView is set before this call because setProgress, when the value changes,
        // triggers the seek bar listener. That listener zooms again and writes the value back into
        // the slot chosen by defaultView.
        zoomSeekBar.setProgress(zoom);
    }

    /**
     * Shows minutes picker
     */
    public void showMinutePicker(){

        // Does nothing until setupGame has created pGame.
        if(pGame == null){ return; }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setTitle(R.string.correct_time_and_score);
        dialog.setContentView(R.layout.fragment_select_minutes);

        Button setMinutes = dialog.findViewById(R.id.button_set_time);
        TextView teamHome = dialog.findViewById(R.id.team_home_name);
        TextView teamGuest = dialog.findViewById(R.id.team_guest_name);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        teamHome.setText(recordSettings.getHomeTeamName());
        teamGuest.setText(recordSettings.getGuestTeamName());

        NumberPicker minutes = (NumberPicker) dialog.findViewById(R.id.minute_picker);


        // Minutes run from 0 to 150; the maximum of 150 is also how onValueChange tells this
        // picker from a seconds picker.
        minutes.setMaxValue(150);
        minutes.setMinValue(0);
        // Starts at the current minute: 1985 s gives 33.
        minutes.setValue((int)recordSettings.getActualTime()/60);
        minutes.setWrapSelectorWheel(false);
        minutes.setOnValueChangedListener(this);

        //SCORE
        ImageButton teamHomeScoreUp = (ImageButton) dialog.findViewById(R.id.button_team_home_up);
        ImageButton teamHomeScoreDown = (ImageButton) dialog.findViewById(R.id.button_team_home_down);
        ImageButton teamGuestScoreUp = (ImageButton) dialog.findViewById(R.id.button_team_guest_up);
        ImageButton teamGuestScoreDown = (ImageButton) dialog.findViewById(R.id.button_team_guest_down);

        TextView score_home = (TextView) dialog.findViewById(R.id.team_home_score);
        TextView score_guest = (TextView) dialog.findViewById(R.id.team_guest_score);

        score_home.setText(""+recordSettings.getTeamHomeScore());
        score_guest.setText(""+recordSettings.getTeamGuestScore());

        teamHomeScoreUp.setOnClickListener(view -> updateScoreInDialog(score_home,1));
        teamHomeScoreDown.setOnClickListener(view -> updateScoreInDialog(score_home,-1));

        teamGuestScoreUp.setOnClickListener(view -> updateScoreInDialog(score_guest,1));
        teamGuestScoreDown.setOnClickListener(view -> updateScoreInDialog(score_guest,-1));

        setMinutes.setOnClickListener(view -> {
            // The clock moves only when the minutes were changed; the score is taken from the
            // dialog every time it is confirmed.
            if(minutesChanged) {
                recalculateTimerOffset();
                minutesChanged = false;
            }

            // Update actual score
            if(recordSettings != null){
                // The labels only hold numbers written by this dialog and updateScoreInDialog.
                recordSettings.setTeamHomeScore(Integer.parseInt(score_home.getText()+""));
                recordSettings.setTeamGuestScore(Integer.parseInt(score_guest.getText()+""));
                updateScoreText();
            }

            if(pGame != null) {
                // Index 0 is the home team and 1 the guest, the order setupGame added them in.
                pGame.getTeams().get(0).setGoals((int) recordSettings.getTeamHomeScore());
                pGame.getTeams().get(1).setGoals((int) recordSettings.getTeamGuestScore());
                gameManager.updateGame(pGame);
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    private void updateScoreInDialog(TextView textView, int delta){
        int score = Integer.parseInt(textView.getText()+"");
        score += delta;
        // Scores are clamped at 0: "0" with -1 stays "0".
        textView.setText(score>=0 ? ""+(score) : "0");
    }

    /**
     * Milliseconds the clock should jump to on its next tick; -1 means no jump is pending.
     * GameClockTask clears it after use unless the game is paused.
     */
    long milisecondOffset = -1;
    /**
     * Epoch milliseconds the clock counts from. It is 0 until startTimer sets it, and
     * GameClockTask moves it to apply offsets.
     */
    long startTime;

    public void continueGame() {
        timerPaused = false;
        // Clearing this makes startCapturing start a new segment rather than stop one.
        isRecording = false;
        startCapturing();
    }

    /**
     * Example: minutes 12 and seconds 30 give 750000 ms. While startTime is 0 the clock task has
     * not started, so the label and game time are set directly; after that, the next GameClockTask
     * tick applies the offset.
     */
    public void recalculateTimerOffset(){
        this.milisecondOffset = this.secondsOffset*1000 + this.minutesOffset*60*1000;
        if (startTime == 0L)
        {
            updateTimer(milisecondOffset);
        }
    }

    public void onValueChange(NumberPicker picker, int oldVal, int newVal){
        // The two pickers are told apart by their maximum: 59 for seconds, 150 for minutes.
        if(picker.getMaxValue() == 59){
            this.secondsOffset = picker.getValue();
        } else if(picker.getMaxValue() == 150){
            this.minutesChanged = true;
            this.minutesOffset = picker.getValue();
        }
    }

    /**
     * Turns both event buttons into cancel buttons, which close the bookmark rows and restore the
     * event listeners.
     */
    public void showCancelButtons(){

        buttonEventHome.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_cancel));
        buttonEventGuest.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_cancel));

        buttonEventHome.setOnClickListener(view -> {
            hideBookmarkButtons();
            showEventButtons();
        });

        buttonEventGuest.setOnClickListener(view -> {
            hideBookmarkButtons();
            showEventButtons();
        });

        //HIDE CANCEL BUTTON -> the one that was not used
        if(eventHome){
            buttonEventGuest.setVisibility(View.INVISIBLE);
        }else{
            buttonEventHome.setVisibility(View.INVISIBLE);
        }

        // Stops taps on the bookmark rows from moving the camera focus; action and
        // showEventButtons turn focus back on.
        disableFocus();
    }

    /**
     * Prevents double tap focus when event button is pressed
     */
    private void disableFocus(){

        if(mPreview!=null) {
            mPreview.focusOnTouch = false;
        }
    }
    /**
     * Retores double tap focus when event button is pressed
     */
    private void enableFocus(){

         if(mPreview!=null) {
             mPreview.focusOnTouch = true;
         }
    }

    /**
     * Also restores the original listeners that showCancelButtons replaced.
     */
    public void showEventButtons(){
        buttonEventHome.setVisibility(View.VISIBLE);
        buttonEventGuest.setVisibility(View.VISIBLE);

        buttonEventHome.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_plus));
        buttonEventGuest.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_plus));

        buttonEventHome.setOnClickListener(eventHomeClickListener);
        buttonEventGuest.setOnClickListener(eventGuestClickListener);

        enableFocus();
    }

    /**
     * The buttons stay hidden from event() until makeClip shows them again after the segment has
     * stopped.
     */
    public void hideEventButtons(){
        buttonEventHome.setVisibility(View.GONE);
        buttonEventGuest.setVisibility(View.GONE);
    }

    /**
     * Needs the game made by startGame, whose id becomes the posted game's id. It creates the
     * gameManager that startCapturing requires.
     */
    private void setupGame(){

        gameManager = new GameManager(new ExportService(), recordSettings);
        // The date is now when actualTime is 0, and actualTime otherwise. A stored
        // gameFolderCreatedTime above 0 overrides both and is stored back, so a resumed game keeps
        // its first date.
        long gameDate = (recordSettings.getActualTime()==0) ? System.currentTimeMillis() : recordSettings.getActualTime();
        gameDate = (recordSettings.gameFolderCreatedTime >0) ? recordSettings.gameFolderCreatedTime : gameDate;
        recordSettings.gameFolderCreatedTime = gameDate;

        // Clears the per-game clip and finished flags; makeClip and endGame set them again.
        this.prefs.edit().putBoolean("anoying_popup_game_clip_made", false).apply();
        this.prefs.edit().putBoolean("anoying_popup_game_finished", false).apply();

        pGame = new PostGame();
        pGame.setChannel_id(ChannelManager.getActualChannelId(this));
        pGame.setDate(new Date(gameDate));
        pGame.setCompetition(recordSettings.getCompetition().getId());
        pGame.setImei(prefs.getString("imei", ""));
        pGame.setVersion(Tools.getAppVersion(context, this));
        // Posted as "live" while the game runs; endGame sends it again as "standard".
        pGame.setType("live");

        PostTeam postTeamHome = new PostTeam();
                 postTeamHome.setHome();
                 postTeamHome.setId(recordSettings.getHomeTeam().getId());
                 postTeamHome.setGoals((int)recordSettings.getTeamHomeScore());

        PostTeam postTeamGuest = new PostTeam();
                 postTeamGuest.setGuest();
                 postTeamGuest.setId(recordSettings.getGuestTeam().getId());
                 postTeamGuest.setGoals((int)recordSettings.getTeamGuestScore());

        // Home goes first and guest second; publishEvent and the time dialog reach them by index 0
        // and 1.
        pGame.getTeams().add(postTeamHome);
        pGame.getTeams().add(postTeamGuest);
        pGame.setServerUrl(HttpConnector.getBaseUrl());


        //Posted game gets the id of the game
        pGame.setId(game.getId());

        // Creates the game under the stored login; the EventController then shares the same
        // gameManager.
        this.gameManager.createGame(this.pGame,
                this.prefs.getString("login", ""));

        eventController = new EventController(this.gameManager);
    }

    public void startGame(){

        // A hidden start button is also what onPause reads as a running game.
        buttonStartGame.setVisibility(View.GONE);
        buttonPause.setVisibility(View.VISIBLE);

        game = new Game();

        // Only a resumed game takes its stored id.
        if(recordSettings.isResumedGame()) {
            game.setId(recordSettings.getGameId());
        }
        game.setCompetiton_id(recordSettings.getCompetition().getId());
        game.setDate(new Date());
        game.setHome_team_id(recordSettings.getHomeTeam().getId());
        game.setAway_team_id(recordSettings.getGuestTeam().getId());


        showEventButtons();
        // setupGame must run before startCapturing, which returns without recording while
        // gameManager is null.
        setupGame();
        setupBookmarkButtons();
        // startTimer sets startTime, so from here on recalculateTimerOffset leaves the jump to
        // GameClockTask.
        startTimer();
        startCapturing();
    }
    /**
     * Creates bookmark buttons
     */
    private void setupBookmarkButtons(){
        //CREATE QUERY
        QueryBuilder<Recbox> qb = (((Vicam) getApplicationContext()).getDaoSession().getRecboxDao().queryBuilder());

        // Only bookmark lists of the current channel are read.
        qb.where(RecboxDao.Properties.Channel.eq(ChannelManager.getActualChannelId(this)));

        //Select all saved reclisists from database
        List<Recbox> list = qb.list();
        //Create set that will contain all bookmark IDs saved in one channel
        Set<Long> set = new HashSet<Long>();

        // The ids go into a set, so a bookmark that appears in several lists gives one button.
        for(Recbox recbox :list){
            set.addAll(recbox.getBookmarkList());
        }
        //Get all bookmarks associated with all reclists connected to one channel
        List<Bookmark> bookmarkList = DatabaseManager.getAllBookmarks(this.context, set.toArray(new Long[0]));

        // With no bookmarks the rows are not cleared, so any views they already hold remain.
        if(bookmarkList!=null && bookmarkList.size() > 0){
            int i = 0;
            containerBookmarkButtons.removeAllViews();
            containerBookmarkButtons2.removeAllViews();
            containerBookmarkButtons3.removeAllViews();
            for(Bookmark bookmark : bookmarkList){
                // Counting from 1: buttons 1 to 5 go to the first row, 6 to 10 to the second, and
                // every later one to the third.
                i++;
                BookmarkButton button = new BookmarkButton(this, bookmark);
                // Each button calls action, which reads the bookmark back from the button.
                button.setOnClickListener(this::action);
                //5 buttons per row, the rest goes to the third row
                if(i>5 && i<=10) {
                    containerBookmarkButtons2.addView(button);
                } else if(i>10) {
                    containerBookmarkButtons3.addView(button);
                } else {
                    containerBookmarkButtons.addView(button);
                }
            }
        }
    }

    /**
     * When bookmark button is clicked
     * @param view Button to identify which button triggered function
     */
    public void action (View view){

        // Focus is turned back on first, even when the view is not a bookmark button.
        enableFocus();

        Team team = eventHome ? recordSettings.getHomeTeam() : recordSettings.getGuestTeam();

        if(!(view instanceof BookmarkButton)){
            return;
        }

        Bookmark bookmark = ((BookmarkButton)view).getBookmark();
        long teamId = eventHome ? recordSettings.getHomeTeam().getId() : recordSettings.getGuestTeam().getId();

        // Whole minutes of game time: 2059 s gives "34".
        String minutes = String.format ("%d", recordSettings.getActualTime()/60);

        // A countable bookmark adds its scoreCount to the acting team, or 1 when scoreCount is 0.
        // Example: at 2:1, a home event with scoreCount 0 makes 3:1.
        if(bookmark.isCountable()) {
            if (eventHome) {
                recordSettings.teamHomeScore = (recordSettings.teamHomeScore + ((bookmark.getScoreCount()!=0)?bookmark.getScoreCount():1));
            } else {
                recordSettings.teamGuestScore = (recordSettings.teamGuestScore + ((bookmark.getScoreCount()!=0)?bookmark.getScoreCount():1));
            }
        }

        //Set actual score
        if (eventHome) {
            // Scores are stored from the acting team's side: a guest event at 3:1 gives action
            // score 1 and other score 3.
            bookmark.setTeamActionScore((int) recordSettings.teamHomeScore);
            bookmark.setTeamOtherScore((int) recordSettings.teamGuestScore);
        } else {
            bookmark.setTeamActionScore((int) recordSettings.teamGuestScore);
            bookmark.setTeamOtherScore((int) recordSettings.teamHomeScore);
        }
        String teamName = team.getName();
        // Example with desc "Goal", score 3:1, team "Team A" and minute 34: "Goal 3:1 Team A 34"
        // when countable, otherwise "Goal Team A 34".
        bookmark.setDescExtended(bookmark.isCountable() ? String.format("%s %s:%s %s %s", bookmark.getDesc(),recordSettings.teamHomeScore, recordSettings.teamGuestScore,teamName, minutes) : String.format("%s %s %s", bookmark.getDesc(),teamName, minutes));
        this.recordSettings.actualBookmark = bookmark;
        // event starts the countdown and the clip thread; publishEvent then sends the new score.
        event(bookmark);
        publishEvent(bookmark, recordSettings.teamHomeScore, recordSettings.teamGuestScore, teamId);
    }

    /**
     * Writes the scores into the posted game's teams (index 0 home, 1 guest) and into the
     * settings, then sends the game through gameManager.
     */
    private void publishEvent(Bookmark bookmark, long teamHomeScore, long teamGuestScore, long teamId) {

        pGame.getTeams().get(0).setGoals((int) teamHomeScore);
        pGame.getTeams().get(1).setGoals((int) teamGuestScore);
        recordSettings.setTeamHomeScore(teamHomeScore);
        recordSettings.setTeamGuestScore(teamGuestScore);


        gameManager.updateGame(pGame);
    }


    private void event(Bookmark actualBookmark){
        long teamId = eventHome ? recordSettings.getHomeTeam().getId() : recordSettings.getGuestTeam().getId();

        //Create event and add it to record settings
        this.recordSettings.actualBookmark = actualBookmark;

        // Carries the channel, game second, game id, minute, bookmark desc, both scores and the
        // team id; the remaining values are 0.
        TransportEvent event = new TransportEvent(ChannelManager.getActualChannelId(this),
                recordSettings.getActualTime(),
                0L,
                game.getId(),
                recordSettings.getActualTime()/60, 0,
                actualBookmark.getDesc(),
                recordSettings.getTeamHomeScore(), recordSettings.getTeamGuestScore(), 0L, teamId);

        recordSettings.addEvent(event);
        Log.d("INFO", "Event created: "+actualBookmark.getDesc());

        // The bookmark, event and pause controls stay hidden until makeClip shows them again, so
        // no second event or pause can start while this clip is pending.
        hideBookmarkButtons();
        hideEventButtons();
        buttonPause.setVisibility(View.GONE);
        //Nachlauf
        startBookmarkTimer((int)actualBookmark.getNachlauf());
        updateScoreText();

        // Must come last: stopVideo builds its RecordSettings from the state set above, including
        // actualBookmark and the new score.
        stopVideo();
    }
    /**
     *   Stop secondly seperated video and waits for end of event
     */
    private void stopVideo() {

        // Exceptions while setting up or starting the thread are ignored.
        try {
            //Get record settings for current clip and show it in thread
            RecordSettings actualSettings = new RecordSettings(getBaseContext(), recordSettings);

            // Runs off the UI thread because it sleeps through the whole wait and then stops,
            // merges and cuts video.
            makeClipThread = new Thread(() -> {

                // Read when the thread starts, before makeClip starts a new segment and changes
                // actualVideoFileId.
                long timeStamp = actualVideoFileId;

                //Waiting for end of event
                Tools.snooze(actualSettings.actualBookmark.getNachlauf()*1000);

                // The loop reads aditionalWaitingTime on every pass, so taps during the wait
                // lengthen it. Example: after the getNachlauf() sleep, two taps give 10 more
                // one-second sleeps.
                for(int i=0; i<this.aditionalWaitingTime; i++){
                    Tools.snooze(1000);
                }
                //Reset waiting time
                aditionalWaitingTime=0;
                // Stopping here ends the segment that holds the event; makeClip starts the next
                // one.
                stopMediaRecorder();

                // Uses the stamp read above, which names the segment that was just stopped.
                videos.add("video_full_" + timeStamp +".mp4");


                long durationVideo=0;
                try {
                    // If the length cannot be read it stays 0, which counts as too short below.
                    durationVideo = Tools.getVideoLength(this, new File(gameManager.getGamePath()+videos.get(videos.size() - 1)));
                }
                catch(Exception e){}
                // In seconds: getVorlauf() 10 and getNachlauf() 5 give 15.
                long maxLength = actualSettings.actualBookmark.getNachlauf()+actualSettings.actualBookmark.getVorlauf();

                boolean joined= false;
                // Earlier segments are merged in when the bookmark name does not contain
                // "interview", more than one segment is listed, and this one is shorter than
                // maxLength. Example: an 8 s segment with maxLength 15 is merged.
                if(!actualSettings.actualBookmark.getName().toLowerCase().contains("interview") && videos.size() >1 && (durationVideo/1000f) <maxLength) {
                    Log.d("joining", "Joining videos");
                    Log.d("joining", "Video lenght " + durationVideo);
                    // Appends the merged file's name to videos, so the last entry used below is
                    // the merged file.
                    joinFilesBeforeMakingClip(new File(gameManager.getGamePath()), timeStamp, maxLength);
                    joined=true;
                }

                //Create clip from video stored in array

                makeClip(new File(gameManager.getGamePath()+ videos.get(videos.size() - 1)), actualSettings,joined);
                System.out.println("Video: " + videos.get(videos.size() - 1));
                //Remove joined video from the list
                if(joined){
                    // Only the merged name is removed; the segment names it was built from stay
                    // listed.
                    videos.remove(videos.size()-1);
                }

                // Posted because a toast must be shown on the UI thread.
                runOnUiThread(() -> showToastVideoSaved());
            });
            makeClipThread.start();
        }catch (Exception e){

        }
    }

    private void showToastVideoSaved(){

        Toast toast = Toast.makeText(this, R.string.highlight_video_saved, Toast.LENGTH_LONG);
        toast.getView().setBackgroundResource(R.drawable.rounded_corner_green);
        ((TextView)toast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);

        toast.show();
    }
    /**
     * Start timer counting düwn event delay
     * @param seconds
     */
    public void startBookmarkTimer(int seconds){
        // The field is set before scheduling because the first tick runs at once and reads it.
        bookmarkRemainSec=seconds;
        try {
            BookmarkCountdownTask timerTask = new BookmarkCountdownTask(this);
            // Starts at once and repeats every second until the task cancels itself at 0.
            timer.schedule(timerTask, 0, 1 * 1000L);
        } catch (Exception e){

        }
    }

    public void startTimer(){
        // The clock counts from here; GameClockTask may move this value to apply offsets.
        startTime = System.currentTimeMillis();
        try {
            GameClockTask timerTask = new GameClockTask(this);
            // Each tick recomputes the time from startTime and the current clock, so a late tick
            // does not add drift.
            timer.schedule(timerTask, 0, 200);
        } catch (Exception e){

        }
    }

    /**
     * Create clip, start new recording and prepare for upload
     * @param videoFile
     * @param actualSettings
     */
    private void makeClip(File videoFile, RecordSettings actualSettings, boolean joined){


            // The game second from the settings built at event time names the clip, for example
            // clip_video_2059.mp4.
            Long gameSecond = actualSettings.getActualTime();

            this.prefs.edit().putBoolean("anoying_popup_game_clip_made", true).apply();
            clipMade = true;
            File actualPath = new File(gameManager.getGamePath() + "/clip_video_" + gameSecond + ".mp4");

        // A new segment starts before the slow cut, so recording goes on meanwhile. isRecording is
        // false after the stop in the clip thread, so this call starts a segment rather than stops
        // one.
        startCapturing();
        // Controls hidden by event() come back on the UI thread.
        runOnUiThread(() -> {
            showEventButtons();
            buttonPause.setVisibility(View.VISIBLE);
        });

        // Polls every 500 ms until no other clip is being cut.
        while (!clipSemaphore) {
            Tools.snooze(500);
        }
        clipSemaphore = false;

            long duration = 0;


            try {
                duration = Tools.getVideoLength(this, videoFile);
            } catch (Exception e) {

            }


            //Clip starts vorlauf + nachlauf + added seconds before the end of the video
            int totalDuration = (int)duration;
            // end and start are milliseconds from the start of the file. Example: a 40000 ms file
            // with getNachlauf() 5 and getVorlauf() 10 gives end 25000; 5 extra seconds make start
            // 20000, so the last 20000 ms are kept. With no extra seconds, the last 15000 ms are
            // kept.
            int end = totalDuration - ((int)(actualSettings.actualBookmark.getNachlauf()*1000) + (int)(actualSettings.actualBookmark.getVorlauf()*1000));
            int start = end - aditionalWaitingTimeSum*1000;
            // Cleared so that taps for this event do not lengthen the next clip.
            aditionalWaitingTimeSum = 0;
            Log.d("Video trim", "start: " + start + " end:" + totalDuration);
            // If the file is shorter than the wanted clip, the clip is taken from the file's
            // start.
            if(start < 0){ start = 0; }

            // Length in milliseconds from start to the end of the file.
            double lengthMs = totalDuration - start;

            try {
                // A failed cut is only logged; the clip is still queued below.
                Mp4Cutter.cut(start, lengthMs, videoFile.getAbsolutePath(), actualPath.getAbsolutePath());
            }catch(Exception e){
                Log.e("MCutter", "error during cut");
            }


            // The copy and the gallery scan run on their own thread; the highlight's name combines
            // the game's created time and the game second.
            if (this.saveHighlights) {
                new Thread(() -> {
                    String videoAddress = videoSavePath + "highlight_" + actualSettings.gameFolderCreatedTime + "_" + gameSecond + ".mp4";
                    try {
                        FileIO.copy(actualPath.getPath(), videoAddress);
                    } catch (Exception e) {

                    }
                    // The gallery scan runs unless save_to_gallery was turned off; it is on by
                    // default.
                    if (prefs.getBoolean("save_to_gallery", true))
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(videoAddress))));
                }).start();
            }


            //CREATE VIDEO MODAL and store it to memory (upload it later)
            ExtendedVideo video = new ExtendedVideo();

            video.setGameDesc(actualSettings.getHomeTeam().getTeamFullName() + " vs " + actualSettings.getGuestTeam().getTeamFullName());
            video.setPath(actualPath.getPath());
            video.setStartTime(startTime);
            video.setType(actualSettings.actualBookmark.getTyp());
            video.setDesc(actualSettings.actualBookmark.getDescExtended());
            Team team = eventHome ? actualSettings.getHomeTeam() : actualSettings.getGuestTeam();
            video.setTeamId(team.getId());

            // Minutes come from integer division and seconds are the raw game second: 2059 gives
            // 34 and 2059.
            video.setTimeMin((int) actualSettings.getActualTime() / 60);
            video.setTimeSecond(actualSettings.actualTime);
            video.setAdditionalTime(0);
            video.setCountable(actualSettings.actualBookmark.isCountable());

            video.setTeam_home_score((int) actualSettings.getTeamHomeScore());
            video.setTeam_away_score((int) actualSettings.getTeamGuestScore());

            //Save video to file storage
            this.uploadManager.addVideo(actualPath.getAbsolutePath(), new Gson().toJson(video));
            // The thumbnail is written next to the clip, with .jpg in place of .mp4, on its own
            // thread.
            new Thread(() -> makeThumbnailFromVideo(video, actualPath.getAbsolutePath().replace(".mp4", ".jpg"))).start();

            // Failures while filling in the analytics parameters are ignored, and the event is
            // logged anyway.
            Bundle params = new Bundle();
            try {
                params.putString("login", prefs.getString("login", ""));
                params.putString("version", Tools.getAppVersion(this, this));
                params.putString("imei", prefs.getString("imei", "notSet"));
            } catch (Exception e) {}
            mFirebaseAnalytics.logEvent("videoCreated", params);

            if (!joined && videos != null) {
                videos.indexOf(videoFile.getName());
            }

            // Lets the next waiting clip thread start its cut.
            clipSemaphore = true;

    }

    /**
     *  Thumbnail for every game video
     *
     * @param video
     * @param output absolute path of output file
     */
    public void makeThumbnailFromVideo(ExtendedVideo video, String output){
        // A MINI_KIND frame is scaled and cropped to 200 x 200, then stored as JPEG at quality
        // 100.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(
                ThumbnailUtils.createVideoThumbnail(video.getPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND),
                200, 200);
        // If there is no thumbnail, this is logged and no file is written.
        if(thumbnail != null){

            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(output);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, even when compress throws.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d("Video thumbnail", "thumbnail created: "+output);
        }else{
            Log.e("Thumbnail", "Thumbnail is null !");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The saved settings are marked as a resumed game with the current second, so after
        // re-creation onCreate restarts the clock from there.
        super.onSaveInstanceState(savedInstanceState);
        //Mark game as resumed
        recordSettings.isResumedGame = true;
        recordSettings.setUnfinishedGameTime(recordSettings.getActualTime());
        Log.d("Actual time: ", ""+recordSettings.getActualTime());
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putParcelable("recordSettings", recordSettings);
        // Saved as not recording, so a re-created activity waits for start or continue before it
        // captures.
        savedInstanceState.putBoolean("isRecording", false);
        savedInstanceState.putBoolean("paused", true);
    }

    @Override
    public void onStop  (){
        super.onStop();
        // Runs on every stop, whether or not the game is paused.
        saveUnfinishedGameTime();
    }

    private void saveUnfinishedGameTime(){
        // Writes the game second as text to game.unfinished in the game path, but only once
        // setupGame has created gameManager.
        if(this.gameManager != null) {
            FileIO.writeFile(new File(gameManager.getGamePath() + "game.unfinished"), "" + recordSettings.actualTime);
        }
    }
}
