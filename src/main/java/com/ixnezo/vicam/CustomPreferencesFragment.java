/*
 * Builds the settings screen from a preference resource and fills in the current channel, the
 * stored identifier, the app version and the last sync time. Its actions pick a channel from the
 * local database, open the registration page, compose a feedback email, share the identifier and
 * start a sync. A sync clears local data when online, starts HttpConnector.synchronize, shows a
 * dialog and polls every second until the sync is reported done, then refreshes the summaries. The
 * prefs field is set in onCreateView and read later by the click listeners and the polling task.
 */
package com.ixnezo.vicam;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import base.DatabaseManager;
import base.tv.entities.Channel;

import connector.HttpConnector;
import connector.Vicam;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.ChannelManager;
import util.Connectivity;
import util.Tools;

public class CustomPreferencesFragment extends PreferenceFragmentCompat {
    private Preference channel;
    private Preference imei;
    SharedPreferences prefs;
    Dialog syncDialog;

    /**
     * Left empty because the preferences are added in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here, before onCreateView, lets onCreateView find every preference it fills in.
        addPreferencesFromResource(R.xml.fragment_preferences);
    }


    /**
     * Channel names keep the order loadAll returned, so the index the dialog reports picks the
     * matching Channel from the same list. Choosing one saves it as the current channel.
     */
    public void selectChannel() {
        Vicam vicam = ((Vicam) getContext().getApplicationContext());

        final List<Channel> channels = vicam.getDaoSession().getChannelDao().loadAll();

        final List<String> list = new ArrayList<>();
        for (Channel channel : channels) {
            list.add(channel.getName());
        }

        final String[] arr = new String[list.size()];
        list.toArray(arr);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.select_channel));
        builder.setItems(arr, (dialog, which) -> {
            Channel selected = channels.get(which);
            loadChannel(selected);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * With null, shows the saved current channel. If none is saved yet, the first channel in the
     * database becomes the current one, so the database must then hold at least one channel. With
     * a channel, shows it and saves it as current.
     */
    public void loadChannel(Channel selected) {
        if (selected == null) {
            // Load Actual channel
            Channel actualChannel = ChannelManager.getActualChannel(getContext());
            if (actualChannel == null) {
                Vicam vicam = ((Vicam) getContext().getApplicationContext());
                final List<Channel> channels = vicam.getDaoSession().getChannelDao().loadAll();

                // if actualChannel is null get the first channel in the list and save as actualChannel
                actualChannel = channels.get(0);
                ChannelManager.saveActualChannel(actualChannel, getContext());
            }
            channel.setSummary(actualChannel.getName());
        } else {
            channel.setSummary(selected.getName());
            ChannelManager.saveActualChannel(selected, getContext());
        }
    }

    public void showSyncDialog() {
        // Kept in a field so the polling task can dismiss it once the sync finishes.
        syncDialog = new Dialog(getContext());
        syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        syncDialog.setContentView(R.layout.fragment_syncing);
        syncDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        syncDialog.show();
    }

    private void runThreadCheckSync() {
        // Polls once a second from the start until HttpConnector reports the data is synchronized,
        // then closes the dialog, stops and refreshes the channel and last sync summaries.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the fragment has detached there is no activity to call into, so the timer
                // stops.
                if (getActivity() == null) {
                    timer.cancel();
                    return;
                }

                // The check and its follow-up run on the main thread because they dismiss the
                // dialog and change preference summaries.
                getActivity().runOnUiThread(() -> {
                    boolean sync = HttpConnector.isSynchronized(getContext());

                    if (sync == true) {
                        syncDialog.dismiss();
                        timer.cancel();
                        loadChannel(null);
                        findPreference(getString(R.string.synchronize_now)).setSummary(prefs.getString("last_sync", ""));
                    }
                });
            }
        },0, 1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Read here and used later by the click listeners and the polling task.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        view.setBackgroundColor(getResources().getColor(android.R.color.white));

        channel = findPreference("channel");
        Channel actualChannel = ChannelManager.getActualChannel(getContext());
        // Before a current channel has been saved the summary stays empty.
        if (actualChannel != null) {
            channel.setSummary(actualChannel.getName());
        }

        imei = findPreference("imei");
        // Shows an empty summary when no "imei" value is stored.
        imei.setSummary(prefs.getString("imei", ""));

        findPreference(getString(R.string.change_channel)).setOnPreferenceClickListener(preference -> {
            selectChannel();
            return true;
        });

        findPreference(getString(R.string.register_channel)).setOnPreferenceClickListener(preference -> {
            Tools.openUrl("https://www.app.example/registration/", getContext(), false);
            return true;
        });

        findPreference(getString(R.string.send_us_feedback)).setOnPreferenceClickListener(preference -> {
            openEmailClient();
            return true;
        });

        findPreference(getString(R.string.share_identifier)).setOnPreferenceClickListener(preference -> {
            shareImei(prefs.getString("imei", ""));
            return true;
        });

        Preference version = findPreference(getString(R.string.version));
        String versionString = Tools.getAppVersion(getContext(), getActivity());
        version.setSummary("v " + versionString);

        final Preference syncPref = findPreference(getString(R.string.synchronize_now));
        syncPref.setSummary(prefs.getString("last_sync", ""));

        // sync
        syncPref.setOnPreferenceClickListener(preference -> {
            // Local data is cleared only when a connection is up, while synchronize is started
            // either way.
            if (Connectivity.isConnected(getContext()) == true) {
                DatabaseManager.clearDatabase(getContext());
            }

            HttpConnector.synchronize(getContext());

            showSyncDialog();

            // Reads "last_sync" right after starting the sync, so the summary shows the previous
            // value until runThreadCheckSync sees the sync finish.
            syncPref.setSummary(prefs.getString("last_sync", ""));

            runThreadCheckSync();
            return true;
        });
        return view;
    }

    /**
     * Sends the identifier as plain text through a chooser, using the share title also as the
     * subject.
     */
    private void shareImei(String imei) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_identifier));
        shareIntent.putExtra(Intent.EXTRA_TEXT, imei);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_identifier)));
    }

    private void openEmailClient() {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        // Subject and body are URL-encoded into the mailto URI, and the chooser gets an empty
        // title.
        intent.setData(Uri.parse("mailto:" + "info@app.example" + "?subject=" + URLEncoder.encode("Feedback") + "&body=" + URLEncoder.encode("s")));

        startActivity(Intent.createChooser(intent, ""));
    }
}
