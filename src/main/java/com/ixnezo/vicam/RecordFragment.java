/*
 * Runs a live game recording screen: a camera preview, a game clock, the score and rows of
 * bookmark buttons, with a MediaRecorder writing the match into the game folder's video_full.mp4.
 * Starting the game builds the Game and PostGame records, registers the game with GameManager,
 * then starts the clock task and the first recording segment. Picking a team and then a bookmark
 * updates the score and logs and publishes the event. After the bookmark's Nachlauf delay, the
 * recorder stops, a new segment starts and the end of the old one is cut into a clip queued for
 * upload. Pausing stops recording, and finishing can merge the kept segments into one full-game
 * video.
 */
package com.ixnezo.vicam;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.CameraPreview;
import base.ExtendedVideo;
import base.GameManager;
import base.tv.entities.Bookmark;
import base.tv.entities.DaoSession;
import base.tv.entities.Event;
import base.tv.entities.Game;
import base.tv.entities.Recbox;
import base.tv.entities.RecboxDao;
import base.tv.entities.Team;
import base.tv.entities.TransportEvent;
import base.tv.q2e.PostGame;
import base.tv.q2e.PostTeam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.shawnlin.numberpicker.NumberPicker;
import com.wonderkiln.camerakit.CameraView;

import connector.HttpConnector;
import connector.Vicam;

import event.EventController;

import export.ExportService;

import gui.BookmarkButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.RecordSettings;

import upload.UploadManager;
import upload.UploadQueueManager;

import util.ChannelManager;
import util.FileIO;
import util.Log;
import util.Mp4Cutter;
import util.Tools;

public class RecordFragment extends Fragment implements NumberPicker.OnValueChangeListener
{
    Logger log = LoggerFactory.getLogger(RecordFragment.class);

    private CameraView cameraView;
    private CameraPreview mPreview;
    private RelativeLayout layout;

    /**
     * Reused for every segment: a stopped MediaRecorder goes back to its initial state, so
     * initRecorder can configure it again; it is released only in onDestroy.
     */
    MediaRecorder recorder;

    private Button buttonStartGame, buttonZoomedView, buttonDefaultView;
    private ImageButton buttonEventHome, buttonEventGuest, buttonPause, buttonShowQueue, buttonHideQueue;
    private LinearLayout containerBookmarkButtons, containerBookmarkButtons2, containerBookmarkButtons3;
    private LinearLayout containerQueueFragment;
    private boolean defaultView = true;
    /**
     * Which team the pending bookmark belongs to; set by showBookmarkButtons and read by action,
     * event and makeClip to pick the team, its id and the score that goes up.
     */
    boolean eventHome = true;
    private TextView textHomeClub, textGuestClub, textTime, textScore;
    TextView textUploadQueueItems;
    TextView textRemainCounterHome, textRemainCounterGuest;
    private ProgressBar uploadProgressBar;

    /**
     * Set only when the minute picker moves; the time dialog's set button applies the picked time
     * only while this is true, so a change to the seconds alone is not applied.
     */
    private boolean minutesChanged = false;
    /**
     * Pending clock value in milliseconds, with -1 meaning none. ElapsedTimeTask moves startTime
     * so the clock shows this value, then resets it to -1 unless the game is paused.
     */
    long milisecondOffset = -1;
    /**
     * Last values chosen in the pickers; they persist between dialogs and are combined by
     * recalculateTimerOffset.
     */
    private int secondsOffset = 0;
    private int minutesOffset = 0;
    /**
     * True from pauseGame until continueGame; while set, ElapsedTimeTask holds the clock at
     * pausedTime on every tick.
     */
    boolean timerPaused = false;
    /**
     * Set by startBookmarkTimer before BookmarkCountdownTask is scheduled with this fragment, to
     * the bookmark's Nachlauf value.
     */
    int bookmarkRemainSec;
    /**
     * Becomes true after the first clip; endGame then stores the anoying_popup_show preference.
     */
    private boolean clipMade = false;

    LinearLayout containerUploadQueueProgress;
    RelativeLayout containerRemainCounterHome, containerRemainCounterGuest;

    private RecordSettings recordSettings;
    private UploadManager uploadManager;
    UploadQueueManager uploadQueueManager;
    private Game game;
    private PostGame pGame;
    private EventController eventController;
    private GameManager gameManager;
    /**
     * startTime is the wall-clock millisecond the game clock counts from, zero until startTimer
     * runs; pausedTime is the game second at which pauseGame stopped, and it also names that
     * segment's join file.
     */
    long startTime, pausedTime = 0;
    /**
     * One Timer thread runs the clock, bookmark countdown and upload-queue tasks one after
     * another; cancelling it in endGame or onDestroy stops all of them, and it cannot schedule
     * tasks afterwards.
     */
    private Timer timer = new Timer();
    /**
     * Read from preferences once per view creation in onCreateView, so changing them mid-game has
     * no effect on this screen.
     */
    boolean saveHighlights,saveFullGame;
    SharedPreferences prefs;

    /**
     * Highlights and merged full-game videos go here, outside the per-game folder that holds
     * segments and clips.
     */
    private String videoSavePath = FileIO.getExternalStorageDirectory() + "/sport_video/sport_videos/";


    public RecordFragment()
    {
        // Required empty public constructor
    }

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    /**
     * Configures the shared recorder for one segment and starts it writing to outputPath. The call
     * order follows MediaRecorder's state machine: camera and sources before setProfile, which
     * fixes format and encoders, then output file and preview surface, then prepare and start.
     */
    private void initRecorder(String outputPath)
    {
        // Unlocks the camera of the preview in use, then replaces mPreview with a new
        // CameraPreview built with the same arguments as in setupCamera; the recorder gets the new
        // preview's camera, and this preview is not added to the layout.
        mPreview.getmCamera().unlock();
        mPreview = new CameraPreview(getActivity(), 0, CameraPreview.LayoutMode.FitToParent);

        mPreview.getmCamera().startPreview();
        recorder.setCamera(mPreview.getmCamera());
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        // Profile choice: 720p when the device has it, with the video bit rate set to 2*1024*1024
        // = 2097152; otherwise, only on API 17 and lower, 480p if present; in every other case
        // QUALITY_HIGH stays.
        CamcorderProfile camcorderProfile;
        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            // Set on the profile, because setProfile below applies the profile's bit rate.
            camcorderProfile.videoBitRate = 2*1024*1024;
        }
        else
        {
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
                {
                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                }
            }
        }
        recorder.setProfile(camcorderProfile);

        recorder.setOutputFile(outputPath);
        recorder.setPreviewDisplay(mPreview.getHolder().getSurface());

        try
        {
            recorder.prepare();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        recorder.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Leaves a game.unfinished marker in the game folder holding the current game second as
        // text, e.g. "754". It is written only once setupGame has made the GameManager, so
        // stopping before the game starts writes nothing.
        if(gameManager!=null) {
            FileIO.writeFile(new File(gameManager.getGamePath()+"game.unfinished"), ""+recordSettings.actualTime);
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
    {
        // The two pickers are told apart by their maximum: 59 marks the seconds picker, 150 the
        // minute picker built in showMinutePicker. Values are only stored here; the clock changes
        // only when the set button runs recalculateTimerOffset.
        if(picker.getMaxValue()==59)
        {
            secondsOffset = picker.getValue();
        }
        else if(picker.getMaxValue()==150)
        {
            minutesChanged = true;
            minutesOffset = picker.getValue();
        }
    }

    /**
     * Converts the picked time to milliseconds, e.g. 12 min 30 s gives 750000. Before the clock
     * starts only the time text is updated, since setupGame takes a non-zero actual time for a
     * resumed game's date; the next ElapsedTimeTask tick picks up the offset.
     */
    public void recalculateTimerOffset()
    {
        milisecondOffset = secondsOffset*1000+minutesOffset*60*1000;
        if(startTime==0)
            updateTimerText(milisecondOffset/1000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        uploadManager = new UploadManager(getContext());
        uploadQueueManager = new UploadQueueManager(getContext());
        new GsonBuilder().setDateFormat("MMM d, yyyy HH:mm:ss a");
        Bundle args = getArguments();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (args != null)
        {
            // Taken from the fragment arguments under the key "recordSettings", the same key
            // onSaveInstanceState uses; the settings supply team names, camera zoom, scores and
            // the resume state.
            recordSettings = args.getParcelable("recordSettings");
            recordSettings.setContext(getContext());
        }

        View view =inflater.inflate(R.layout.fragment_record, container, false);

        textHomeClub = (TextView)view.findViewById(R.id.text_home_club);
        textGuestClub = (TextView)view.findViewById(R.id.text_guest_club);

        buttonDefaultView = (Button)view.findViewById(R.id.button_default_view);
        buttonZoomedView = (Button)view.findViewById(R.id.button_zoomed_view);

        buttonPause = (ImageButton)view.findViewById(R.id.button_pause);
        buttonEventHome = (ImageButton)view.findViewById(R.id.button_action_home);
        buttonEventGuest = (ImageButton)view.findViewById(R.id.button_action_guest);
        buttonStartGame = (Button)view.findViewById(R.id.button_start_game);
        // Before the game starts only this button is offered; startGame swaps it for the pause
        // button.
        buttonStartGame.setVisibility(View.VISIBLE);

        textTime = (TextView)view.findViewById(R.id.text_time);
        textScore = (TextView)view.findViewById(R.id.text_score);
        textUploadQueueItems = (TextView)view.findViewById(R.id.upload_queue_items);

        containerBookmarkButtons = (LinearLayout)view.findViewById(R.id.container_bookmark_buttons);
        containerBookmarkButtons2 = (LinearLayout)view.findViewById(R.id.container_bookmark_buttons2);
        containerBookmarkButtons3 = (LinearLayout)view.findViewById(R.id.container_bookmark_buttons3);
        containerQueueFragment = (LinearLayout)view.findViewById(R.id.fragment_container);
        containerUploadQueueProgress = (LinearLayout)view.findViewById(R.id.upload_queue_progress_container);
        containerRemainCounterHome = (RelativeLayout)view.findViewById(R.id.remain_coutner_container);
        containerRemainCounterGuest = (RelativeLayout)view.findViewById(R.id.remain_coutner_container_guest);

        textRemainCounterHome = (TextView)view.findViewById(R.id.text_remain_home);
        textRemainCounterGuest = (TextView)view.findViewById(R.id.text_remain_guest);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.upload_queue_progress);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        saveHighlights = prefs.getBoolean("save_highlights",false);
        saveFullGame = prefs.getBoolean("save_full_video",false);
        buttonShowQueue = (ImageButton) view.findViewById(R.id.button_show_queue);
        buttonHideQueue = (ImageButton) view.findViewById(R.id.button_hide_queue);
        layout = (RelativeLayout) view.findViewById(R.id.layout);

        // Created once per view and shared by every segment until onDestroy releases it.
        recorder = new MediaRecorder();

        // setupCamera needs the layout and recordSettings bound above. The upload-queue checker
        // starts here, so it runs every second even before the game begins.
        setupListeners();
        setupCamera();
        setupClubNames();
        startUploadQueueChecker();

        // For a resumed game the clock is not running yet, so the saved time is shown directly and
        // also queued in milisecondOffset; the first ElapsedTimeTask tick after startTimer jumps
        // the clock there. E.g. 1530 s shows "25:30" and sets the offset to 1530000.
        if(recordSettings.isResumedGame)
        {
            buttonStartGame.setText(getString(R.string.continue_game));
            milisecondOffset = recordSettings.getUnfinishedGameTime()*1000L;
            updateScoreText();

            updateTimerText(recordSettings.getUnfinishedGameTime());
        }

        return view;
    }

    /**
     * The preview fills the layout and starts at the default zoom, matching the default-view
     * button's initial state; changeZoomView later switches between the two zoom levels.
     */
    private void setupCamera()
    {
        mPreview = new CameraPreview(getActivity(), 0, CameraPreview.LayoutMode.FitToParent);
        mPreview.setClickable(true);
        mPreview.setFocusableInTouchMode(true);
        mPreview.setFocusable(true);

        layout.addView(mPreview);
        mPreview.setZoom(recordSettings.getCameraSettings().getZoomDefault());

    }

    /**
     * Also called from onResume, so returning to the screen resets the team buttons to open the
     * bookmark rows even if showCancelButtons had replaced their listeners.
     */
    private void setupListeners()
    {
        buttonDefaultView.setOnClickListener(defaultViewClickListener);
        buttonZoomedView.setOnClickListener(zoomedViewClickListener);
        buttonStartGame.setOnClickListener(startGameClickListener);
        buttonEventHome.setOnClickListener(eventHomeClickListener);
        buttonEventGuest.setOnClickListener(eventGuestClickListener);
        buttonPause.setOnClickListener(pauseButtonClickListener);
        textTime.setOnClickListener((View v) -> {
            showMinutePicker();
        });
        containerUploadQueueProgress.setOnClickListener((View view) -> showQueueFragment());
        buttonHideQueue.setOnClickListener((View v) -> hideQueueFragment());
    }

    private void setupClubNames()
    {
        textHomeClub.setText(recordSettings.getHomeTeamName());
        textGuestClub.setText(recordSettings.getGuestTeamName());
    }

    /**
     * Reads the score from the dialog text and never shows less than zero: "0" with -1 gives -1,
     * shown as "0"; "2" with +1 gives "3". The set button parses this text again.
     */
    private void updateScoreInDialog(TextView textView, int delta)//+/- 1
    {
        int score = Integer.parseInt(textView.getText()+"");
        score+=delta;

        textView.setText(score>=0?score+"":"0");
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Both zoom levels come from the camera settings; defaultView records which one is active.
     */
    private void changeZoomView(boolean defaultView)
    {
        if(defaultView)
        {
            int zoom = recordSettings.getCameraSettings().getZoomDefault();
            mPreview.setZoom(zoom);
            this.defaultView = true;
        }
        else
        {
            int zoom = recordSettings.getCameraSettings().getZoomZoomed();
            mPreview.setZoom(zoom);
            this.defaultView = false;
        }
    }

    //Show plus buttons
    public void showEventButtons()
    {
        // Undoes hideEventButtons and the INVISIBLE state from showCancelButtons, and puts back
        // the plus icon and the listeners that open the bookmark rows, which showCancelButtons had
        // replaced.
        buttonEventHome.setVisibility(View.VISIBLE);
        buttonEventGuest.setVisibility(View.VISIBLE);

        buttonEventHome.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.mipmap.ic_plus));
        buttonEventGuest.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.mipmap.ic_plus));

        buttonEventHome.setOnClickListener(eventHomeClickListener);
        buttonEventGuest.setOnClickListener(eventGuestClickListener);
    }

    public void hideEventButtons()
    {
        buttonEventHome.setVisibility(View.GONE);
        buttonEventGuest.setVisibility(View.GONE);
    }

    /**
     * Turns both team buttons into cancel buttons that close the bookmark rows and bring back the
     * plus buttons. The other team's button becomes INVISIBLE rather than GONE, so it keeps its
     * space and the remaining button stays in place.
     */
    public void showCancelButtons()
    {
        buttonEventHome.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.mipmap.ic_cancel));
        buttonEventGuest.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.mipmap.ic_cancel));

        buttonEventHome.setOnClickListener((View v) -> {
            hideBookmarkButtons();
            showEventButtons();
        });
        buttonEventGuest.setOnClickListener((View v) -> {
            hideBookmarkButtons();
            showEventButtons();
        });

        if(eventHome)
            buttonEventGuest.setVisibility(View.INVISIBLE);
        else
            buttonEventHome.setVisibility(View.INVISIBLE);
    }

    /**
     * Registers the game with GameManager. game must already exist because its id becomes the
     * PostGame id, which is why startGame builds it first.
     */
    private void setupGame()
    {
        final ExportService exportService= new ExportService();
        gameManager = new GameManager(exportService, recordSettings);

        long unixTimeStamp;

        // The date is the current time when actualTime is zero, otherwise the value of actualTime.
        if(recordSettings.getActualTime()==0)
            unixTimeStamp = System.currentTimeMillis();
        else
            unixTimeStamp = recordSettings.getActualTime();

        //pokud chceme pokracovat v hre pouzije se stare timestamp
        if(recordSettings.gameFolderCreatedTime>0)
            unixTimeStamp = recordSettings.gameFolderCreatedTime;

        // Storing the chosen value makes a later setupGame and the highlight file names in
        // makeClip use the same timestamp.
        recordSettings.gameFolderCreatedTime = unixTimeStamp;
        pGame = new PostGame();
        pGame.setChannel_id(ChannelManager.getActualChannelId(getContext()));
        pGame.setDate(new Date(unixTimeStamp));
        pGame.setCompetition(recordSettings.getCompetition().getId());
        pGame.setType("live");

        PostTeam postTeam1 = new PostTeam();
        postTeam1.setHome();
        postTeam1.setId(recordSettings.getHomeTeam().getId());
        postTeam1.setGoals((int) recordSettings.getTeamHomeScore());

        PostTeam postTeam2 = new PostTeam();
        postTeam2.setGuest();
        postTeam2.setId(recordSettings.getGuestTeam().getId());
        postTeam2.setGoals((int) recordSettings.getTeamGuestScore());

        // Home is added first and guest second; publishEvent and the score dialog update goals by
        // indexes 0 and 1, relying on this order.
        pGame.getTeams().add(postTeam1);
        pGame.getTeams().add(postTeam2);
        pGame.setServerUrl(HttpConnector.getBaseUrl());
        log.debug("gameId "+game.getId()+" ligaId "+recordSettings.getCompetition().getId()+" t1id "+recordSettings.getHomeTeam().getId()+" t2id "+recordSettings.getGuestTeam().getId());
        pGame.setId(game.getId());
        // The login preference defaults to an empty string when it was never stored.
        gameManager.createGame(pGame,prefs.getString("login",""));

        // eventController and pGame exist only after this runs, so the publish methods and score
        // updates need the game to have started.
        eventController = new EventController(gameManager);
    }

    /**
     * The event minute is actualTime/60, e.g. game second 754 gives minute 12; the current scores
     * travel with it.
     */
    private void publishStartEvent()
    {
        Event event = new Event(ChannelManager.getActualChannelId(getContext()),
                System.currentTimeMillis(),
                Event.EVENT_TYPE_STARTING_WHISTLE,
                recordSettings.getActualTime()/60,
                0,
                "Start",
                recordSettings.getTeamHomeScore(),
                recordSettings.getTeamGuestScore());

        eventController.eventOccurred(event);
    }

    private void publishFinishEvent()
    {
        Event event = new Event(ChannelManager.getActualChannelId(getContext()),
                System.currentTimeMillis(),
                Event.EVENT_TYPE_FINAL_WHISTLE, recordSettings.getActualTime()/60,
                0,
                "Finish",
                recordSettings.getTeamHomeScore(),
                recordSettings.getTeamGuestScore());

        eventController.eventOccurred(event);
    }

    /**
     * Keeps three copies of the score in step: the PostGame teams, recordSettings and the Event.
     * The updated game goes to GameManager before the controller receives the event.
     */
    private void publishEvent(Bookmark bm, long homeScore, long guestScore, long teamId)
    {
        Event event = new Event(ChannelManager.getActualChannelId(getContext()),
                System.currentTimeMillis(),
                Event.EVENT_TYPE_BOOKMARK,
                recordSettings.getActualTime()/60,
                0,
                bm.getName(),
                bm.getIdnum(),
                homeScore,
                guestScore,
                teamId
        );

        pGame.getTeams().get(0).setGoals((int) homeScore);
        pGame.getTeams().get(1).setGoals((int) guestScore);

        recordSettings.setTeamHomeScore(homeScore);
        recordSettings.setTeamGuestScore(guestScore);

        gameManager.updateGame(pGame);
        eventController.eventOccurred(event);
    }

    /**
     * Rebuilds the bookmark rows from the database for the current channel.
     */
    private void setupBookmarkButtons()
    {
        Vicam app = (Vicam)getContext().getApplicationContext();
        DaoSession ds = app.getDaoSession();
        List<Bookmark> bookmarks = ds.getBookmarkDao().loadAll();
        // Only recboxes of the current channel count; a bookmark is shown only if at least one of
        // them lists its id.
        List<Recbox> recboxes = ds.getRecboxDao().queryBuilder().where(RecboxDao.Properties.Channel.eq(ChannelManager.getActualChannelId(getContext()))).list();

        // When no bookmarks load, the rows are left as they were rather than cleared.
        if(bookmarks!=null&&bookmarks.size()>0)
        {
            containerBookmarkButtons.removeAllViews();
            containerBookmarkButtons2.removeAllViews();
            containerBookmarkButtons3.removeAllViews();
            // i counts every matching bookmark, including an "Interview" one that is then skipped,
            // and places buttons five per row: 1-5 first row, 6-10 second, 11 and above third.
            // E.g. with Interview as the third match, the first row holds four buttons.
            int i=0;
            for(Bookmark bm:bookmarks)
            {
                boolean found = false;
                for(Recbox item:recboxes)
                {
                    if(item.getBookmarkList().contains(bm.getId()))
                    {
                        found = true;
                    }
                }
                if(!found)continue;
                i++;
                if(bm.getName().equalsIgnoreCase("Interview"))
                    continue;
                BookmarkButton button = new BookmarkButton(getActivity(), bm);
                // action reads the bookmark back from the button it receives.
                button.setOnClickListener(this::action);
                if(i>5&&i<=10)
                    containerBookmarkButtons2.addView(button);
                else if(i>10)
                    containerBookmarkButtons3.addView(button);
                else
                    containerBookmarkButtons.addView(button);
            }

        }

    }

    /**
     * Order matters: game must exist before setupGame reads its id, and setupGame must run before
     * startCapturing, which records into the GameManager's game folder. A resumed game keeps its
     * previous id; otherwise no id is set here.
     */
    public void startGame()
    {
        buttonStartGame.setVisibility(View.GONE);
        buttonPause.setVisibility(View.VISIBLE);
        game = new Game();
        if(recordSettings.isResumedGame())
            game.setId(recordSettings.getGameId());
        game.setCompetiton_id(recordSettings.getCompetition().getId());
        game.setDate(new Date());
        game.setHome_team_id(recordSettings.getHomeTeam().getId());
        game.setAway_team_id(recordSettings.getGuestTeam().getId());

        showEventButtons();
        setupGame();
        setupBookmarkButtons();
        startTimer();
        startCapturing(true);
    }

    /**
     * Shown by endGame only when full-game saving is on. Yes merges the join_ segments on the main
     * thread before closing the activity; either answer finishes it.
     */
    private void showGameSaveDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.finish_game));
        builder.setMessage(getString(R.string.save_full_game_video));

        builder.setPositiveButton(getString(R.string.yes), (DialogInterface dialog, int which) -> {
            joinFiles(new File(gameManager.getGamePath()));
            getActivity().finish();
        });

        builder.setNegativeButton(getString(R.string.no), (DialogInterface dialog, int which) -> {
            getActivity().finish();
        });

        // create and show the alert dialog
        builder.show();
    }

    /**
     * Cancelling the Timer stops the clock, countdown and upload-queue tasks together. In this
     * class endGame is reached only from the pause dialog, after pauseGame has stopped the
     * recorder. updateTimer(0) shows 00:00 and sets actualTime to 0, which onStop then writes into
     * game.unfinished.
     */
    private void endGame()
    {
        timer.cancel();
        pGame.setType("standard");
        gameManager.updateGame(pGame);
        gameManager.endGame();
        updateTimer(0);

        // Only a game that produced at least one clip sets this preference.
        if(clipMade)
            prefs.edit().putBoolean("anoying_popup_show",true).apply();
        if(saveFullGame)
            showGameSaveDialog();
        else
            getActivity().finish();
    }

    /**
     * Freezes the clock at the current game second and stops recording; errors from stop, such as
     * when no recording is running, are ignored. E.g. pausing at game second 1830 with full-game
     * saving keeps the segment as join_1830.mp4.
     */
    private void pauseGame()
    {
        timerPaused = true;
        pausedTime = recordSettings.getActualTime();
        try{
            recorder.stop();
        }
        catch (Exception ignored){}
        // The segment recorded so far is kept for the full game, as continueGame records into
        // video_full.mp4 again.
        if(saveFullGame)
            Tools.moveFile(gameManager.getGamePath()+"video_full.mp4", "join_"+pausedTime+".mp4", gameManager.getGamePath());

    }

    /**
     * The boolean parameter only selects this overload. Every segment is written to the same
     * video_full.mp4 file, so makeClip and pauseGame move the previous segment away before this
     * is called again.
     */
    private void startCapturing(boolean action)
    {
        initRecorder(gameManager.getGamePath()+"video_full.mp4");
    }

    private void startCapturing()
    {
        cameraView.captureVideo();
    }



    private void joinFiles(File path)
    {

        File files[] = path.listFiles((File dir, String name) -> name.startsWith("join_")&&name.endsWith(".mp4"));
        // Oldest first, so the segments are merged in recording order.
        Arrays.sort(files, (a, b) -> Long.valueOf(a.lastModified()).compareTo(b.lastModified()));

        if(files.length>0)
        {
            // The same millisecond value names the merged file fullGame<millis>.mp4 and the file
            // handed to the media scanner, which is notified only when save_to_gallery is on, true
            // by default.
            Long ts = System.currentTimeMillis();
            Mp4Cutter.mergeVideos(files,videoSavePath+"fullGame"+ts+".mp4",null,null);
            if (prefs.getBoolean("save_to_gallery", true))
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoSavePath+"fullGame"+ts+".mp4"))));
        }
    }

    /**
     * Runs on the worker thread from stopVideo after the recorder has stopped. It renames the
     * finished segment after the game second, starts the next segment at once so the gap in
     * recording stays short, cuts the clip from the end of the old segment, then keeps or deletes
     * that segment and queues the clip for upload.
     */
    private void makeClip(File video)
    {

        //kazdy clip je samostatna cast videa, pokial je ulozita cela partia, oddelaju sa od nej vsetky clips a vsetky sa pridaju do fullgame
        //video bude rozdelene na vsetky eventy aby nebolo treba ukladat cele jedno velke video

        Long gameSecond = recordSettings.getActualTime();

        // The move frees the video_full.mp4 name before startCapturing records into it again. E.g.
        // at game second 754 the segment becomes video_754.mp4 and the clip clip_video_754.mp4.
        Tools.moveFile(video.getPath(),"video_"+gameSecond+".mp4",gameManager.getGamePath());
        String outVideoPath = gameManager.getGamePath() + "video_" + gameSecond + ".mp4";
        File mp4Video = new File(outVideoPath);
        File shortVideoFile = new File(gameManager.getGamePath() + "/clip_video_" + gameSecond + ".mp4");

        // restart recording for the next segment
        startCapturing(true);

        // If reading the length fails, duration stays 0, so end is 0 and start is clamped to 0.
        long duration = 0;
        try
        {
            duration = Tools.getVideoLength(getContext(), mp4Video);
        }
        catch (Exception e)
        {
            Log.e("Video length exception", e.getMessage());
        }

        int end = (int) duration;
        // start is end minus (Nachlauf + Vorlauf) * 1000. E.g. duration 60000 with Nachlauf 5 and
        // Vorlauf 10 gives start 45000 and length 15000; a segment of 8000 gives -7000, clamped to
        // 0, so the whole segment becomes the clip.
        int start = end - (((int) recordSettings.actualBookmark.getNachlauf() * 1000) + ((int) recordSettings.actualBookmark.getVorlauf() * 1000));
        Log.d("Video trim", "start: " + start +" end:" + end);
        if (start < 0)
            start = 0;
        try {
            Mp4Cutter.cut(start, end - start, mp4Video.getAbsolutePath(), shortVideoFile.getAbsolutePath());
        }
        catch (IOException e)
        {
            Log.e("MCutter", e.getMessage());
        }
        // Copying runs on its own thread; the clip it copies was already written by the cut above.
        if (saveHighlights) {
            new Thread(() -> {
                // The finished clip is copied, named after the game and the game time in seconds,
                // so two bookmarks within the same second of one game write to the same file name.
                String outHighlightPath = videoSavePath + "highlight_" + recordSettings.gameFolderCreatedTime + "_" + gameSecond + ".mp4";
                try {
                    FileIO.copy(shortVideoFile.getPath(), outHighlightPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (prefs.getBoolean("save_to_gallery", true))
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outHighlightPath))));

            }).start();

        }
        // The metadata is serialized with Gson and stored with the upload entry. Its minute comes
        // from actualTime when the clip is made, which is the Nachlauf delay later than the
        // bookmark tap.
        ExtendedVideo extendedVideo = new ExtendedVideo();
        extendedVideo.setGameDesc(recordSettings.getHomeTeam().getTeamFullName() + " vs " + recordSettings.getGuestTeam().getTeamFullName());
        extendedVideo.setPath(shortVideoFile.getPath());
        extendedVideo.setStartTime(this.startTime);
        extendedVideo.setType(recordSettings.actualBookmark.getTyp());
        extendedVideo.setDesc(recordSettings.actualBookmark.getDescExtended());

        Team team = eventHome ? recordSettings.getHomeTeam() : recordSettings.getGuestTeam();
        extendedVideo.setTeamId(team.getId());
        extendedVideo.setTimeMin((int) recordSettings.getActualTime() / 60);
        extendedVideo.setAdditionalTime(0);
        extendedVideo.setCountable(recordSettings.actualBookmark.isCountable());
        extendedVideo.setTeam_home_score((int) recordSettings.getTeamHomeScore());
        extendedVideo.setTeam_away_score((int) recordSettings.getTeamGuestScore());

        // With full-game saving on, the segment becomes join_<second>.mp4 for joinFiles; otherwise
        // it is deleted and only the clip remains.
        if(saveFullGame)
            mp4Video.renameTo(new File(gameManager.getGamePath() + "join_" + gameSecond + ".mp4"));
        else
            FileIO.deleteFile(mp4Video.getAbsolutePath());

        uploadManager.addVideo(shortVideoFile.getAbsolutePath(), new Gson().toJson(extendedVideo));

        // The thumbnail is written next to the clip, with .jpg in place of .mp4, on a separate
        // thread.
        new Thread(() -> makeThumbnailFromVideo(extendedVideo, shortVideoFile.getAbsolutePath().replace(".mp4", ".jpg"))).start();

        clipMade = true;
    }

    /**
     * Takes a MINI_KIND frame from the clip, scales and crops it to 200x200 and writes it as JPEG
     * at quality 100; when no frame is obtained, only an error is logged.
     */
    public void makeThumbnailFromVideo(ExtendedVideo ev,String savePath)
    {
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(ev.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);

        thumb = ThumbnailUtils.extractThumbnail(thumb, 200, 200);

        if(thumb!=null)
        {
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(savePath);
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (out != null)
                    {
                        out.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            Log.d("Video thumbnail", "thumbnail created: "+savePath);
        }
        else
            Log.e("Thumbnail", "Thumbnail is null !");


    }
    //logika casovaca

    public void startTimer()
    {
        // The clock starts from now; any pending milisecondOffset, such as a resumed game's time,
        // is applied by the first tick. The 200 ms period keeps the seconds display within a fifth
        // of a second of the real value.
        startTime = System.currentTimeMillis();
        try {
            TimerTask timerTask = new ElapsedTimeTask(this);
            timer.schedule(timerTask, 0, 200);
        } catch (Exception ignored) { }
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled; the catch swallows
     * it, so after endGame or onDestroy no countdown starts.
     */
    public void startBookmarkTimer(int sec)
    {
        bookmarkRemainSec = sec;
        try {
            TimerTask timerTask = new BookmarkCountdownTask(this);
            timer.schedule(timerTask, 0, 1000);
        } catch (Exception ignored) { }
    }

    /**
     * Checks the upload queue every second for as long as the shared Timer runs.
     */
    public void startUploadQueueChecker()
    {
        try {
            TimerTask timerTask = new UploadQueueCheckTask(this);
            timer.schedule(timerTask, 0, 1*1000);
        } catch (Exception ignored) { }
    }

    /**
     * Turns elapsed milliseconds into whole game seconds, dropping the remainder: 754999 gives
     * 754, shown as "12:34". actualTime set here is what events, clips and onStop read as the
     * current game second.
     */
    final void updateTimer(long elapsedMillis)
    {
        long seconds = elapsedMillis / 1000;
        updateTimerText(seconds);
        recordSettings.setActualTime(seconds);
    }

    /**
     * Minutes do not wrap at 60, so 6000 s shows "100:00".
     */
    private void updateTimerText(long seconds)
    {
        long minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        String time = String.format("%02d:%02d", minutes, seconds);
        textTime.setText(time);
    }

    /**
     * Stores the chosen team before showing all three rows, empty ones included.
     */
    private void showBookmarkButtons(boolean eventHome)
    {
        this.eventHome = eventHome;
        containerBookmarkButtons.setVisibility(View.VISIBLE);
        containerBookmarkButtons2.setVisibility(View.VISIBLE);
        containerBookmarkButtons3.setVisibility(View.VISIBLE);
        showCancelButtons();
    }

    private void hideBookmarkButtons()
    {
        containerBookmarkButtons.setVisibility(View.GONE);
        containerBookmarkButtons2.setVisibility(View.GONE);
        containerBookmarkButtons3.setVisibility(View.GONE);
    }

    /**
     * Home score first, e.g. "2:1".
     */
    private void updateScoreText()
    {
        String text = recordSettings.getTeamHomeScore()+":"+recordSettings.getTeamGuestScore();
        textScore.setText(text);
    }

    /**
     * Records the bookmark locally as a TransportEvent with the game second, minute and scores
     * already raised by action, then locks the controls: team and pause buttons stay hidden until
     * stopVideo's thread brings them back.
     */
    private void event(Bookmark b)
    {
        Team team = eventHome ? recordSettings.getHomeTeam() : recordSettings.getGuestTeam();
        long teamId = team.getId();

        recordSettings.actualBookmark = b;

        TransportEvent transportEvent = new TransportEvent(
                ChannelManager.getActualChannelId(getContext()),
                recordSettings.getActualTime(),
                0,
                game.getId(),
                recordSettings.getActualTime()/60,
                0,b.getDesc(),
                recordSettings.getTeamHomeScore(),
                recordSettings.getTeamGuestScore(),
                0,
                teamId);

        recordSettings.addEvent(transportEvent);

        Log.d("INFO","Event created: "+b.getDesc());

        hideBookmarkButtons();
        hideEventButtons();
        buttonPause.setVisibility(View.GONE);
        action(getView());
        // The countdown length equals the Nachlauf value that stopVideo waits for.
        startBookmarkTimer((int) b.getNachlauf());
        updateScoreText();

        stopVideo();
    }

    /**
     * Waits getNachlauf() * 1000 through Tools.snooze on a new thread, so footage after the
     * bookmark is still recorded, then stops the recorder and hands the segment to makeClip on
     * that same thread. The catch covers only creating and starting the thread.
     */
    private void stopVideo()
    {
        try {
            new Thread(() -> {
                Tools.snooze(recordSettings.actualBookmark.getNachlauf() * 1000);

                // If the fragment has detached, onDestroy has released the recorder, and the
                // method returns before stopping it or cutting the segment.
                if(getActivity()==null)return;
                recorder.stop();
                getActivity().runOnUiThread(() -> {
                    showEventButtons();
                    buttonPause.setVisibility(View.VISIBLE);
                });

                makeClip(new File(gameManager.getGamePath()+"video_full.mp4"));
            }).start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles a bookmark tap; views other than BookmarkButton are ignored. The score changes
     * first, so the description, the TransportEvent in event and the published Event all carry the
     * new score.
     */
    public void action(View view)
    {
        Team team = eventHome ? recordSettings.getHomeTeam() : recordSettings.getGuestTeam();

        if (!(view instanceof BookmarkButton)) return;

        Bookmark b = ((BookmarkButton) view).getBookmark();
        Team selectedTeam = eventHome ? recordSettings.getHomeTeam() : recordSettings.getGuestTeam();
        long teamId = selectedTeam.getId();
        String minutes = String.format("%d",recordSettings.getActualTime()/60);

        log.debug("score count "+b.getScoreCount());
        // A countable bookmark adds its score count to the chosen team, or 1 when the count is 0:
        // a count of 3 raises the score by 3.
        if(b.isCountable()) {
            if (eventHome) {
                recordSettings.teamHomeScore += b.getScoreCount() != 0 ? b.getScoreCount() : 1;
                log.debug("action() update score team 1: " + recordSettings.teamHomeScore);
            } else {
                recordSettings.teamGuestScore += b.getScoreCount() != 0 ? b.getScoreCount() : 1;
                log.debug("action() update score team 2: " + recordSettings.teamGuestScore);
            }
        }

        // Action score is the chosen team's, other score the opponent's, whichever side is home.
        if (eventHome) {
            b.setTeamActionScore((int) recordSettings.teamHomeScore);
            b.setTeamOtherScore((int) recordSettings.teamGuestScore);
        } else {
            b.setTeamActionScore((int) recordSettings.teamGuestScore);
            b.setTeamOtherScore((int) recordSettings.teamHomeScore);
        }

        // E.g. countable gives "<desc> 2:1 <club> - <identifier> 12", otherwise "<desc> <club> -
        // <identifier> 12", with the minute last.
        String teamName = team.getClub().getName()+" - "+team.getTeamType().getIdentifier();
        if(b.isCountable())
        {
            b.setDescExtended(String.format("%s %s:%s %s %s", b.getDesc(), recordSettings.teamHomeScore, recordSettings.teamGuestScore, teamName, minutes));
        }
        else {
            b.setDescExtended(String.format("%s %s %s",b.getDesc(),teamName, minutes));
        }

        recordSettings.actualBookmark = b;

        // event runs first, so the countdown and clip are under way before the game update and
        // Event are sent.
        event(b);
        publishEvent(b, recordSettings.teamHomeScore, recordSettings.teamGuestScore, teamId);
    }


    /**
     * Lets the user correct the clock minute and both scores. The minute picker runs 0-150 and
     * starts at the current minute; its changes reach onValueChange through this fragment. Score
     * buttons only edit the dialog text; nothing is stored before the set button.
     */
    public void showMinutePicker()
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.correct_time_and_score);
        dialog.setContentView(R.layout.fragment_select_minutes);
        Button buttonSetTime = (Button)dialog.findViewById(R.id.button_set_time);
        final TextView teamHomeName = (TextView)dialog.findViewById(R.id.team_home_name);
        final TextView teamGuestName = (TextView)dialog.findViewById(R.id.team_guest_name);


        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        teamHomeName.setText(recordSettings.getHomeTeamName());
        teamGuestName.setText(recordSettings.getGuestTeamName());

        NumberPicker np = (NumberPicker)dialog.findViewById(R.id.minute_picker);
        np.setMaxValue(150);
        np.setMinValue(0);
        np.setValue((int) recordSettings.getActualTime() / 60 );
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);

        ImageButton buttonTeamHomeUp = (ImageButton)dialog.findViewById(R.id.button_team_home_up);
        ImageButton buttonTeamHomeDown = (ImageButton)dialog.findViewById(R.id.button_team_home_down);
        ImageButton buttonTeamGuestUp = (ImageButton)dialog.findViewById(R.id.button_team_guest_up);
        ImageButton buttonTeamGuestDown = (ImageButton)dialog.findViewById(R.id.button_team_guest_down);
        final TextView textTeamHomeScore = (TextView)dialog.findViewById(R.id.team_home_score);
        final TextView textTeamGuestScore = (TextView)dialog.findViewById(R.id.team_guest_score);

        textTeamHomeScore.setText(""+recordSettings.getTeamHomeScore());
        textTeamGuestScore.setText(""+recordSettings.getTeamGuestScore());

        buttonTeamHomeUp.setOnClickListener((View v) -> updateScoreInDialog(textTeamHomeScore,1));
        buttonTeamHomeDown.setOnClickListener((View v) -> updateScoreInDialog(textTeamHomeScore,-1));
        buttonTeamGuestUp.setOnClickListener((View v) -> updateScoreInDialog(textTeamGuestScore,1));
        buttonTeamGuestDown.setOnClickListener((View v) -> updateScoreInDialog(textTeamGuestScore,-1));

        buttonSetTime.setOnClickListener((View v) ->
        {
            // The seconds come from the last seconds-picker change still held in secondsOffset.
            if(minutesChanged)
            {
                recalculateTimerOffset();
                minutesChanged = false;
            }
            // The scores are stored even when the game has not started.
            recordSettings.setTeamHomeScore(Integer.parseInt(textTeamHomeScore.getText()+""));
            recordSettings.setTeamGuestScore(Integer.parseInt(textTeamGuestScore.getText()+""));
            updateScoreText();
            // Before startGame there is no game to send the score to yet.
            if(pGame != null)
            {
                pGame.getTeams().get(0).setGoals((int) recordSettings.getTeamHomeScore());
                pGame.getTeams().get(1).setGoals((int) recordSettings.getTeamGuestScore());
                gameManager.updateGame(pGame);
            }

            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * With timerPaused cleared, the next tick applies the offset left by the last paused tick, so
     * the clock resumes from pausedTime instead of jumping ahead by the pause length, then clears
     * it. Recording restarts into video_full.mp4.
     */
    public void continueGame()
    {
        timerPaused = false;
        startCapturing(true);
    }

    public void showGamePauseDialog()
    {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.game_paused);
        dialog.setContentView(R.layout.fragment_pause_game_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The dialog cannot be dismissed, so the user must continue or finish.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button buttonContinue = (Button)dialog.findViewById(R.id.button_continue_game);
        Button buttonFinish = (Button)dialog.findViewById(R.id.button_finish_game);

        buttonContinue.setOnClickListener((View v) -> {
            continueGame();
            dialog.dismiss();
        });

        buttonFinish.setOnClickListener((View v) -> {
            endGame();
            dialog.dismiss();
        });

        dialog.show();
    }

    private View.OnClickListener startGameClickListener = (View v) -> startGame();

    private View.OnClickListener eventHomeClickListener = (View v) -> showBookmarkButtons(true);

    private View.OnClickListener eventGuestClickListener = (View v) -> showBookmarkButtons(false);

    /**
     * pauseGame runs before the dialog, so clock and recording are already stopped while it is
     * open.
     */
    private View.OnClickListener pauseButtonClickListener = (View v) ->
    {
        pauseGame();
        showGamePauseDialog();
    };

    /**
     * The pressed view button is drawn ruby with white text and the other the reverse.
     */
    private View.OnClickListener defaultViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            changeZoomView(true);
            buttonDefaultView.setBackground(ContextCompat.getDrawable(v.getContext(),R.color.ruby));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ehite));
            buttonZoomedView.setBackground(ContextCompat.getDrawable(v.getContext(),R.color.ehite));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ruby));
        }
    };

    private View.OnClickListener zoomedViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            changeZoomView(false);
            buttonDefaultView.setBackground(ContextCompat.getDrawable(v.getContext(),R.color.ehite));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ruby));
            buttonZoomedView.setBackground(ContextCompat.getDrawable(v.getContext(),R.color.ruby));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ehite));
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Reattaches every listener, including the plus behaviour of both team buttons.
        super.onResume();
        setupListeners();
    }

    /**
     * Ending the game or leaving the screen ends the timer's tasks and frees the recorder and the
     * camera.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        timer.cancel();
        recorder.release();
        mPreview.getmCamera().release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the same key the arguments use, so onActivityCreated can read it back.
        outState.putParcelable("recordSettings", recordSettings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState!=null)
        {
            // This runs after onCreateView, so the view was built from the arguments and the
            // restored settings replace them afterwards.
            recordSettings = savedInstanceState.getParcelable("recordSettings");
        }
    }

    /**
     * A new UploadQueueFragment replaces whatever is in the container each time; the progress bar
     * is hidden while the queue is shown.
     */
    public void showQueueFragment()
    {
        Tools.swapFragment(UploadQueueFragment.newInstance(),getFragmentManager().beginTransaction(),true,R.id.fragment_container);
        containerQueueFragment.setVisibility(View.VISIBLE);
        buttonHideQueue.setVisibility(View.VISIBLE);
        containerUploadQueueProgress.setVisibility(View.GONE);
    }

    public void hideQueueFragment()
    {
        // Only hides the container; the queue fragment stays in place until the next
        // showQueueFragment replaces it.
        containerQueueFragment.setVisibility(View.GONE);
        buttonHideQueue.setVisibility(View.GONE);
        containerUploadQueueProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a new RecordActivity with the settings marked as a resumed game.
     */
    private void restartRecordingActivity()
    {
        Intent i = new Intent(getContext(),RecordActivity.class);
        recordSettings.isResumedGame = true;
        // The current game second is saved only if a game was started; otherwise the previously
        // stored unfinished time is passed on.
        if(game!=null)
            recordSettings.setUnfinishedGameTime(recordSettings.getActualTime());
        i.putExtra("recordSettings",recordSettings);
        startActivity(i);
    }
}
