/*
 * Lists the pending upload videos with their progress and shows the current network state. Video
 * data comes from the upload queue manager and is turned into list items, with in-progress uploads
 * first. A timer task started in onStart refreshes the list every three seconds on the UI thread
 * until onStop cancels it. A connectivity receiver registered over the same span restyles the
 * network label. A long press opens a context menu to restart or delete an upload, after which the
 * list is refreshed at once.
 */
package com.ixnezo.vicam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.ExtendedVideo;

import connector.HttpConnector;

import gui.QueueListAdapter;
import gui.QueueListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import upload.UploadManager;
import upload.UploadQueueManager;

import util.Connectivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UploadQueueFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UploadQueueFragment extends Fragment {
    private SharedPreferences prefs;
    private UploadManager uploadManager;
    private UploadQueueManager uploadQueueManager;
    private TextView connectivity;
    private TextView noVideos;
    private ListView listView;
    private QueueListAdapter adapter;
    /**
     * Item under the last long press, kept for onContextItemSelected.
     */
    private QueueListItem selectedItem;

    private List<ExtendedVideo> queue = new ArrayList<>();
    /**
     * Backing list of display items, cleared and refilled by every updateQueueList call.
     */
    private List<QueueListItem> queueList = new ArrayList<>();

    private int queueLoadCounter = -1;
    /**
     * One Timer for the fragment's life; onDestroy cancels it, after which no task can be
     * scheduled on it.
     */
    private Timer queueTimer = new Timer();
    /**
     * Current periodic refresh task, replaced on each start and cancelled on stop.
     */
    private TimerTask timerTask;

    private OnFragmentInteractionListener mListener;

    public UploadQueueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment UploadQueueFragment.
     */
    public static UploadQueueFragment newInstance() {
        UploadQueueFragment fragment = new UploadQueueFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onStop() {
        if(timerTask != null) {
            timerTask.cancel();
        }

        if(networkInformation != null) {
            // unregisterReceiver throws if the receiver is not registered, so failures here are
            // swallowed.
            try {
                getContext().unregisterReceiver(networkInformation);
            } catch(Exception e){
                // Ignore
            }
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register the BroadcastReceiver for internet connectivity changes
        getContext().registerReceiver(networkInformation, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // onCreateView already scheduled a task, so it is cancelled here to keep a single refresh
        // running.
        if(timerTask != null) {
            timerTask.cancel();
        }
        runThreadloadQueueList();
    }

    /**
     * Schedules the refresh with no delay and a 3000 ms period; scheduling on a Timer cancelled in
     * onDestroy throws IllegalStateException, which the catch logs.
     */
    private void runThreadloadQueueList(){
        try {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs tasks on its own background thread, so view work is posted to the
                    // UI thread, and a tick is skipped while the fragment is detached.
                    if(getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateQueueList();
                            adapter.notifyDataSetChanged();

                            // Shows the empty-state text whenever the adapter reports no rows
                            // after the refresh.
                            if(listView.getAdapter().getCount() == 0 ) {
                                noVideos.setVisibility(View.VISIBLE);
                            }else{
                                noVideos.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            queueTimer.schedule(timerTask, 0, 3000);
        } catch(Exception e) {
            Log.e("Upload queue list", e.getMessage());
        }
    }

    /**
     * Reloads the queue with argument 20 and rebuilds queueList from it; callers then notify the
     * adapter.
     */
    private void updateQueueList(){
        Log.d("QUEUE LIST", "Updating queue list");
        queue = uploadQueueManager.getUploadQueue(20);
        queueLoadCounter = 0;

        queueLoadCounter++;
        queueList.clear();

        // Returns with the list already cleared when detached, since getString below needs an
        // attached fragment.
        if(getActivity() == null) {
            return;
        }

        for (ExtendedVideo video : queue) {
            String heading = video.getDesc();
            String status = getString(R.string.in_queue);
            boolean isUploading = false;

            // Status by percentage: strictly between 0 and 100 shows the truncated value, e.g.
            // 42.7 gives "42%"; exactly 100 shows finalizing; any other value stays in queue.
            float uploadPercentage = UploadQueueManager.getOffsetPercentage(video);

            if(uploadPercentage > 0 && uploadPercentage < 100) {
                status = getString(R.string.uploaded) + ": " + (int) uploadPercentage + "%";
                isUploading = true;
            }else if(uploadPercentage == 100){
                status = getString(R.string.finalizing);
                isUploading = true;
            }

            String gameDesc = video.getGameDesc();
            // The thumbnail path is the video path with ".mp4" replaced by ".jpg", e.g. clip.mp4
            // becomes clip.jpg.
            QueueListItem item = new QueueListItem(heading, gameDesc, video.getPath().replace(".mp4", ".jpg"), status, video);

            // Uploading items are inserted at the front, so they lead the list, with later ones
            // ahead of earlier ones.
            if(isUploading) {
                queueList.add(0, item);
            }else{
                queueList.add(item);
            }
        }
    }

    /**
     * Builds the adapter once over queueList; later refreshes reuse it and only notify it.
     */
    private void loadQueueList(){
        updateQueueList();
        adapter = new QueueListAdapter(queueList, getContext().getApplicationContext());
        listView.setAdapter(adapter);

        if(listView.getAdapter().getCount() == 0 ) {
            noVideos.setVisibility(View.VISIBLE);
        }else{
            noVideos.setVisibility(View.GONE);
        }
    }

    /**
     * Vibrates for 50 ms, using VibrationEffect from API 26 on and the older millisecond call
     * before that.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);

        // Haptic feedback
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            vibrator.vibrate(50);
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes queueList, the list the adapter was built from.
        selectedItem = queueList.get(info.position);

        if(selectedItem != null){
            getActivity().getMenuInflater().inflate(R.menu.upload_queue_context, menu);
            menu.setHeaderTitle(selectedItem.getHeading());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.restart && selectedItem != null) {
            ExtendedVideo video = selectedItem.getExtendedVideo();

            if(video != null) {
                // The token refresh runs on its own thread, off the UI thread, and is not awaited
                // before the restart.
                new Thread(() -> {HttpConnector.refreshAccessToken(getContext());}).start();
                uploadManager.restartProgressInSceneFile(video);
            }
        }

        if (item.getItemId() == R.id.delete && selectedItem != null) {
            ExtendedVideo video = selectedItem.getExtendedVideo();

            if(video != null) {
                uploadManager.removeVideoAndSceneFile(video);
            }
        }

        // Refreshes immediately rather than waiting for the next timer tick; returning true marks
        // the item handled.
        updateQueueList();
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_upload_queue, container, false);

        // The managers are created with the view, before loadQueueList, which needs
        // uploadQueueManager.
        uploadManager = new UploadManager(getContext());
        uploadQueueManager = new UploadQueueManager(getContext());
        listView = (ListView) root.findViewById(R.id.listview);
        listView.setOnItemClickListener((parent, view, position, id) -> {

        });
        connectivity = root.findViewById(R.id.connectivity);
        noVideos = root.findViewById(R.id.text_no_videos);

        loadQueueList();
        runThreadloadQueueList();
        registerForContextMenu(listView);

        return root;
    }


    /**
     * Restyles the connectivity label on each connectivity broadcast; the extras are only logged.
     */
    private BroadcastReceiver networkInformation = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Needed because getString and the views require an attached fragment.
            if(!isAdded()) {
                return; // Ignore broadcasts while the fragment is not attached
            }

            Bundle extras = intent.getExtras();

            if (extras != null) {
                NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.i("app", "Network " + info.getTypeName() + " connected");
                } else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) {
                    Log.d("app", "There's no network connectivity");
                }
            }

            Drawable img;

            // Background and icon first reflect speed, green with full signal or yellow; the
            // branches below may then override text, icon and colour.
            if (Connectivity.isConnectedFast(context)){
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_green));
                img = context.getResources().getDrawable(R.drawable.ic_signal_full);
            } else {
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_yellow));
                img = context.getResources().getDrawable(R.drawable.ic_signal_90_white);
            }

            // Mobile keeps the speed-based icon, Wi-Fi switches to the Wi-Fi icon, and no
            // connection turns the label red with a warning; a connection that is neither leaves
            // the text unchanged.
            if(Connectivity.isConnectedMobile(context)) {
                connectivity.setText(getString(R.string.celular_network));
            }else if (Connectivity.isConnectedWifi(context)) {
                connectivity.setText(getString(R.string.wifi_network));
                img = context.getResources().getDrawable(R.drawable.ic_wifi);
            } else if(!Connectivity.isConnected(context))  {
                connectivity.setText(getString(R.string.no_network_connection));
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_red));
                img = context.getResources().getDrawable(R.drawable.ic_warning);
            }

            // setCompoundDrawables draws with the drawable's bounds, so they are set to 60 by 60
            // pixels first.
            int h = 60;
            int w = 60;
            img.setBounds(0, 0, w, h);
            connectivity.setCompoundDrawables(img, null, null, null);
        }
    };

    @Override
    public void onDestroy() {
        queueTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface and is cleared on
        // detach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
