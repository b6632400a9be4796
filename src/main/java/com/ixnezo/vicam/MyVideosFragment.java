package com.ixnezo.vicam;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import connector.HttpConnector;

import gui.GameListAdapter;
import gui.GameListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import util.Connectivity;
import util.Tools;

/**
 * Lists the user's games from the server in reverse order and opens a game's details when it is
 * tapped.
 */
public class MyVideosFragment extends Fragment {


    private List<GameListItem> gameList = new ArrayList<>();
    ListView listView;
    TextView noVideos;
    GameListAdapter adapter;

    private Timer queueTimer = new Timer();

    private Dialog syncDialog;


    private OnFragmentInteractionListener mListener;

    public MyVideosFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method creating a new instance of this fragment.
     *
     * @return A new instance of fragments MyVideosFragment.
     */
    public static MyVideosFragment newInstance() {
        MyVideosFragment fragment = new MyVideosFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showSyncDialog() {
        syncDialog = new Dialog(this.getContext());
        syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        syncDialog.setContentView(R.layout.fragment_syncing);
        syncDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        syncDialog.setCancelable(true);
        syncDialog.setCanceledOnTouchOutside(true);

        syncDialog.show();
    }

    /**
     * Function used to reload all games of the currently logged in user from the server
     * when connected, then hides the sync dialog.
     */
    final void updateQueueList() {
        // Offline, the list keeps its earlier contents.
        final List<GameListItem> games = new ArrayList<>(gameList);
        if (Connectivity.isConnected(getContext())) {
            Log.d("GAME LIST", "Game list");
            // Runs off the UI thread, so the adapter's list is refilled and notified on the UI
            // thread below.
            games.clear();
            games.addAll(HttpConnector.loadGames(this.getContext()));
            Collections.reverse(games);
        }

        // The fragment may have been detached while loading; without an activity the dialog is
        // left as it is.
        if (getActivity() == null) {
            return;
        } else {
            //Updating view in UI thread.
            getActivity().runOnUiThread(() -> {
                gameList.clear();
                gameList.addAll(games);
                adapter.notifyDataSetChanged();
                // Called on every finish, so onCreateView must have shown syncDialog before the
                // load can end.
                syncDialog.dismiss();
            });
        }
    }

    /**
     * Creating new thread that runs updateQueueList
     *
     * @see #updateQueueList()
     */
    private void runThreadloadQueueList() {
        new QueueListThread(this).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_videos, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        noVideos = (TextView) view.findViewById(R.id.text_no_videos);
        // The adapter is set before the thread starts, so the thread can notify it.
        loadQueueList();
        runThreadloadQueueList();
        // Shown after starting the thread; a very fast load could hide the dialog before it is
        // created.
        showSyncDialog();
        return view;
    }

    /**
     * Creates adapter for list of games.
     * Then sets items for list of games and adds listener for game on click.
     * If any item is clicked it shows {@link GameDetailFragment}.
     */
    private void loadQueueList() {
        adapter = new GameListAdapter(gameList, getContext().getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions match gameList because the adapter is built on that same list.
                GameListItem item = gameList.get(position);
                if (item != null) {
                    Fragment fragment = GameDetailFragment.newInstance();
                    Bundle b = new Bundle();
                    b.putParcelable("game", item);
                    fragment.setArguments(b);
                    Tools.swapFragment(fragment, getFragmentManager().beginTransaction());
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * Interaction callback that a hosting activity may implement
     * to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
