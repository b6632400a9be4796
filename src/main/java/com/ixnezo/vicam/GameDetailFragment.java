/*
 * Shows one game's teams, logos, score and date from the "game" argument, and lists that game's
 * videos. onCreateView fills the header, shows a loading dialog, binds an adapter to queueList and
 * starts a background thread. That thread loads the videos through HttpConnector and hands them to
 * the main thread, which replaces the list contents, refreshes the adapter and closes the dialog.
 * Tapping a video opens VideoPlayerActivity with a URL built from the item.
 */
package com.ixnezo.vicam;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import connector.HttpConnector;

import gui.GameListItem;
import gui.VideoListAdapter;
import gui.VideoListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Use the {@link GameDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GameDetailFragment extends Fragment {
    /**
     * Captured in onCreateView and used by the list click listener to start the player.
     */
    private Context context;
    private OnFragmentInteractionListener mListener;
    private TextView textTeam1;
    private TextView textTeam2;
    private TextView textScore;
    private TextView textDate;
    private ImageView logoTeam1;
    private ImageView logoTeam2;
    private ListView listView;
    private Dialog syncDialog;
    /**
     * Held by the adapter; the loading thread hands the loaded videos to the UI thread, which
     * refills it and notifies the adapter.
     */
    private List<VideoListItem> queueList = new ArrayList();
    VideoListAdapter adapter;
    private TimerTask timerTask;

    /**
     * Stays null without arguments, yet the background load reads its id, so the "game" argument
     * must be supplied.
     */
    private GameListItem game;

    public GameDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GameDetailFragment.
     */
    public static GameDetailFragment newInstance() {
        GameDetailFragment fragment = new GameDetailFragment();
        return fragment;
    }

    public void showSyncDialog() {
        syncDialog = new Dialog(getContext());
        syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        syncDialog.setContentView(R.layout.fragment_syncing);
        syncDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The user may close the dialog with back or a tap outside, and loading continues
        // regardless.
        syncDialog.setCancelable(true);
        syncDialog.setCanceledOnTouchOutside(true);
        syncDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();

        final View view = inflater.inflate(R.layout.fragment_game_detail, container, false);
        textTeam1= (TextView) view.findViewById(R.id.text_team_1);
        textTeam2= (TextView) view.findViewById(R.id.text_team_2);
        textScore= (TextView) view.findViewById(R.id.text_score);
        textDate= (TextView) view.findViewById(R.id.text_date);
        logoTeam1 = (ImageView) view.findViewById(R.id.logo_team_1);
        logoTeam2 = (ImageView) view.findViewById(R.id.logo_team_2);
        listView = (ListView) view.findViewById(R.id.listview);

        Bundle arguments = getArguments();
        if (arguments != null) {
            GameListItem game = arguments.getParcelable("game");
            renderGameInfo(game);

            this.game = game;
        }

        showSyncDialog();
        loadVideoList();
        runThreadloadQueueList();
        return view;
    }

    private void renderGameInfo(GameListItem game) {
        // Picasso loads the logos asynchronously into the two image views.
        Picasso.get().load(game.getLogoTeam1()).into(logoTeam1);
        Picasso.get().load(game.getLogoTeam2()).into(logoTeam2);

        textTeam1.setText(game.getTextTeam1());
        textTeam2.setText(game.getTextTeam2());
        textScore.setText(game.getScore());
        textDate.setText(game.getDateString());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void loadVideoList() {
        adapter = new VideoListAdapter(queueList, getContext().getApplicationContext());
        listView.setAdapter(adapter);
        // The clicked position indexes queueList, the same list handed to the adapter.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            VideoListItem vli = queueList.get(position);

            if (vli != null) {
                Intent i = new Intent(context, VideoPlayerActivity.class);
                // Base URL and instance are joined with no separator and the path follows a slash,
                // so base "b", instance "i" and url "v.mp4" give "bi/v.mp4".
                i.putExtra("url", vli.getBase_url() + vli.getAmazon_instance() + "/" + vli.getUrl());
                context.startActivity(i);
            }
        });
    }

    private void runThreadloadQueueList() {
        // Runs the network load off the main thread; the list itself is changed only on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                updateQueueList();

                // Skipped when the fragment has detached in the meantime.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        adapter.notifyDataSetChanged();
                    });
                }
            }
        }.start();
    }

    private void updateQueueList() {
        Log.d("GAME LIST", "Game list");
        // Runs on the background thread started by runThreadloadQueueList.
        List<VideoListItem> videos = HttpConnector.loadVideos(getContext(), game.getId());

        // If the fragment detached during the load, the videos are dropped and nothing on screen
        // changes.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Clearing before adding replaces any earlier entries instead of appending to them.
            queueList.clear();
            queueList.addAll(videos);
            adapter.notifyDataSetChanged();
            syncDialog.dismiss();
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
