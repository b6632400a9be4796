/*
 * Shows the home screen with battery, free storage and network status badges, the current channel
 * with its logo, and buttons for logout, contact and changing channel. onCreateView finds the
 * views and registers battery and connectivity receivers that recolour the badges; both receivers
 * also refresh the storage badge. It then opens a blocking sync dialog and starts a SyncCheckTask
 * timer. That task reads the package-private context, syncDialog and syncCounter fields, and
 * either calls loadChannel(null) on success or showCantSyncDialog() after too many ticks. A saved
 * login equal to the demo account turns the logout button into a direct login action and reveals a
 * registration button.
 */
package com.ixnezo.vicam;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import auth.AuthManager;

import base.DatabaseManager;
import base.tv.entities.Channel;

import com.squareup.picasso.Picasso;

import connector.Vicam;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import util.ChannelManager;
import util.Connectivity;
import util.Storage;
import util.Tools;

/**
 * Fragment displaying the main page of vicam app.
 * Here you can check battery, storage, connectivity status, choose channel or logout.
 */
public class HomePageFragment extends Fragment {

    /**
     * Set only when the host context implements OnFragmentInteractionListener, and cleared again
     * in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private NotificationManager mNotificationManager;

    private TextView mTextMessage;
    private TextView batteryLevel;
    private TextView connectivity;
    private TextView storageInfo;
    private Button buttonLogout;
    private Button buttonContact;
    private TextView textChannel;
    private Button buttonChangeChannel;
    /**
     * Decided in onCreateView by comparing the saved login with the demo account; it picks the
     * logout button's text and click action.
     */
    private boolean isInDemoMode = false;

    private ImageView logoChannel;
    /**
     * Package-private so SyncCheckTask can pass it to HttpConnector.isSynchronized; it is assigned
     * at the start of onCreateView and is null before that.
     */
    Context context;
    private SharedPreferences prefs;

    /**
     * Package-private so SyncCheckTask can dismiss it; created by showSyncDialog.
     */
    Dialog syncDialog;

    public HomePageFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomePageFragment.
     */
    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        mTextMessage = (TextView) view.findViewById(R.id.message);
        batteryLevel = (TextView) view.findViewById(R.id.battery_level);
        connectivity = (TextView) view.findViewById(R.id.connectivity);
        storageInfo = (TextView) view.findViewById(R.id.storage);
        buttonLogout = (Button) view.findViewById(R.id.button_logout);
        buttonContact = (Button) view.findViewById(R.id.button_contact);
        textChannel = (TextView) view.findViewById(R.id.text_channel);
        buttonChangeChannel = (Button) view.findViewById(R.id.button_change_channel);
        logoChannel = (ImageView) view.findViewById(R.id.logo_channel);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String loginName = prefs.getString("login", "");
        // The default preferences key "login" holds the signed-in name; onResume treats an empty
        // value as signed out.
        isInDemoMode = loginName.equals("demo@vendor.example");

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering instead of waiting for the next change. Each registration
        // here is matched by an unregister in onDestroyView, so adding a receiver needs both.
        getContext().registerReceiver(this.batteryInformation,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        getContext().registerReceiver(this.networkInformation,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        view.findViewById(R.id.visit_sport_video).setOnClickListener(v -> {
            Tools.openWebpage(v.getContext(), "https://vendor.example");
        });


        // In demo mode the extra button opens the registration page and signs out through
        // AuthManager, but leaves this screen running.
        if (isInDemoMode) {
            Button createChannelButton = (Button) view.findViewById(R.id.create_channel);
            createChannelButton.setVisibility(View.VISIBLE);
            createChannelButton.setOnClickListener(v -> {
                Tools.openWebpage(v.getContext(), "https://vendor.example/registration/");
                AuthManager.logout(getContext());
            });
        }

        // Demo users leave without a confirmation, since their button reads as login; everyone
        // else gets the confirmation dialog.
        if (isInDemoMode) {
            buttonLogout.setOnClickListener(v -> logout());
        } else {
            buttonLogout.setOnClickListener(v -> showLogoutDialog());
        }
        if (isInDemoMode) {
            buttonLogout.setText(R.string.login);
        }
        buttonChangeChannel.setOnClickListener((v) -> selectChannel());
        buttonContact.setOnClickListener((v) -> openEmailClient());
        // The dialog has to exist before the timer starts, because SyncCheckTask dismisses
        // syncDialog on a successful or final tick.
        showSyncDialog();
        runThreadCheckSync();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so these calls must stay paired with the registrations in onCreateView.
        getContext().unregisterReceiver(this.batteryInformation);
        getContext().unregisterReceiver(this.networkInformation);
    }

    private void openEmailClient() {
        String recipient = "info@vendor.example";
        String subject = "Feedback";
        String message = "s";

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        // Subject and body are URL-encoded so that spaces and symbols survive inside the mailto
        // query string.
        intent.setData(Uri.parse("mailto:" + recipient + "?subject=" + URLEncoder.encode(subject) + "&body=" + URLEncoder.encode(message)));
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Method that clears access token and launches LoginActivity.
     */
    private void logout() {
        // The token is cleared first and LoginActivity started, and the hosting activity is
        // finished last so that back does not return here.
        AuthManager.logout(getContext());
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);

        // clear database and stop uploading
        try {
            // Any exception from clearing the database or from the upload thread, including a null
            // MainActivity.uploadingThread, is ignored so that finish() still runs.
            DatabaseManager.clearDatabase(context);
            if (MainActivity.uploadingThread.isAlive()) {
                MainActivity.uploadingThread.interrupt();
            }
        } catch (Exception e) {
        }

        getActivity().finish();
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
     * Host activities may implement this to receive a URI; the fragment only keeps the reference
     * in mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Here we receive info about current battery state
    private BroadcastReceiver batteryInformation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can arrive while the fragment is detached, and the view fields and
            // getDrawable calls below need it attached.
            if (!isAdded()) {
                return;
            }

            // GETING OF ALL AVAILABLE INFORMATIONS - EXAMPLE
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // Level over scale gives the percentage, e.g. level 45 of scale 100 gives 45.0,
            // rounded to 45.
            float percent = ((float) level / (float) scale) * 100;
            int batteryPercent = Math.round(percent);

            // If battery level is high, status is green.
            batteryLevel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_green));

            // If battery is middle level, status is yellow.
            if (batteryPercent < 50) {
                // Green is set first and each later match overrides it: 45 % ends yellow, 25 %
                // passes both checks and ends red, 50 % stays green.
                batteryLevel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_yellow));
            }

            // If battery level is low, status is red.
            if (batteryPercent < 30) {
                batteryLevel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_red));

            }

            batteryLevel.setText(batteryPercent + " %");
            // Storage has no receiver of its own, so both receivers refresh it whenever they fire.
            storageStatus(context);
        }
    };

    // Here we receive info about storage state
    private void storageStatus(Context context) {
        try {
            //Checking of free memory size in MB
            long memory = Storage.getFreeMemory();
            //Converting to GB
            double converted = memory / 1000.F;

            // Storage.getFreeMemory() is treated as megabytes, and dividing by 1000 gives
            // gigabytes; multiplying by 100, rounding and dividing by 100 keeps two decimals, so
            // 12345 MB becomes 12.345, then 1234.5, 1235 and finally 12.35 GB.
            converted = converted * 100;
            converted = (double) Math.round(converted);
            converted = converted / 100;

            storageInfo.setText(converted + " GB");
            // Green is the default and the checks below override it: 7.5 GB turns yellow, while
            // 5.2 GB passes both checks and turns red.
            storageInfo.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_green));

            // If free storage is middle level, status is yellow.
            if (converted < 8) {
                storageInfo.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_yellow));
            }
            // If free storage is low, status is red.
            if (converted < 6) {
                storageInfo.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_red));
            }
        } catch (Exception e) {
            // A failure leaves the last shown value and colour in place and only writes a log
            // line.
            Log.e("Storage", "storage status failed");
        }
    }

    // Here we receive info about current connection state and mode
    private BroadcastReceiver networkInformation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isAdded()) {
                return;
            }
            //Calling of storage status method
            storageStatus(context);

            // These extras are only logged; the badge below is computed from Connectivity queries,
            // not from this intent.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.i("app", "Network " + info.getTypeName() + " connected");
                } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.d("app", "There's no network connectivity");
                }
            }

            // If eveything is ok, status is shown in green with connection icon.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_wifi);
            if (Connectivity.isConnectedFast(context)) {
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_green));
                drawable = context.getResources().getDrawable(R.drawable.ic_signal_full);
            }
            // If connection is slow or medium quality, status is shown in yellow with a weaker signal icon.
            else {
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_yellow));
                drawable = context.getResources().getDrawable(R.drawable.ic_signal_90_white);
            }

            // If mobile connetion is connected, we show this info in status.
            if (Connectivity.isConnectedMobile(context)) {
                // After speed picks colour and icon, the type checks override the text and
                // sometimes the icon: mobile keeps the speed icon, Wi-Fi swaps in the Wi-Fi icon,
                // and no connection turns the badge red with a warning icon. A link that is
                // connected but neither mobile nor Wi-Fi keeps whatever text was shown before.
                connectivity.setText(getString(R.string.celular_network));
            }
            // If Wifi connection is connected, we show this info in status and change used icon.
            else if (Connectivity.isConnectedWifi(context)) {
                connectivity.setText(getString(R.string.wifi_network));
                drawable = context.getResources().getDrawable(R.drawable.ic_wifi);
            }
            // If is none connected (both disconnected), we show this info in status and change used icon.
            else if (!Connectivity.isConnected(context)) {
                connectivity.setText(getString(R.string.no_network_connection));
                connectivity.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_corner_red));
                drawable = context.getResources().getDrawable(R.drawable.ic_warning);
            }

            //Change of used icon based on connectivity status
            drawable.setBounds(0, 0, 60, 60);
            // setCompoundDrawables draws with the drawable's own bounds, which is why the chosen
            // icon is sized to 60 by 60 pixels just before.
            connectivity.setCompoundDrawables(drawable, null, null, null);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // prefs is set in onCreateView, which runs before onResume. An empty login sends the user
        // back to LoginActivity through logout().
        String loginName = prefs.getString("login", "");
        if (loginName.isEmpty()) {
            logout();
            return;
        }
    }

    /**
     * Passing null restores the saved channel, or falls back to the first channel in sorted order
     * and saves it; that fallback assumes the channel table holds at least one row. A non-null
     * channel is shown and saved as the current one. Logos load through Picasso from the channel's
     * logo path appended to the site's base URL.
     */
    public void loadChannel(Channel channel) {
        if (channel == null) {
            Channel actualChannel = ChannelManager.getActualChannel(context);

            if (actualChannel == null) {
                List<Channel> channels = ((Vicam) context.getApplicationContext()).getDaoSession().getChannelDao().loadAll();
                Collections.sort(channels);
                actualChannel = channels.get(0);
                ChannelManager.saveActualChannel(actualChannel, context);
            }

            textChannel.setText(actualChannel.getName());
            Picasso.get().load("https://vendor.example" + actualChannel.getLogo()).into(logoChannel);
        } else {
            textChannel.setText(channel.getName());
            Picasso.get().load("https://vendor.example" + channel.getLogo()).into(logoChannel);
            ChannelManager.saveActualChannel(channel, context);
        }
    }

    public void showSyncDialog() {
        syncDialog = new Dialog(context);
        syncDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        syncDialog.setContentView(R.layout.fragment_syncing);
        syncDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Neither back nor outside taps close it, so only SyncCheckTask dismisses it, on success
        // or when its tick limit is reached.
        syncDialog.setCancelable(false);
        syncDialog.setCanceledOnTouchOutside(false);
        syncDialog.show();
    }

    /**
     * Counts SyncCheckTask ticks. The first tick comes after 500 ms and the next ones every
     * second, so the tick at about 40.5 s sees 40 and gives up.
     */
    int syncCounter = 0;

    private void runThreadCheckSync() {
        // A Timer runs its task on its own background thread; SyncCheckTask posts its UI work to
        // the main thread and cancels this timer itself.
        Timer syncTimer = new Timer();
        syncTimer.schedule(new SyncCheckTask(this, syncTimer), 500, 1000);
    }

    /**
     * Confirmation for non-demo users: only the positive button reaches logout(), and cancel just
     * closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.logout));
        builder.setMessage(getString(R.string.are_sure_you_want_to_logout));

        // Set positive button and its click listener on alert dialog
        builder.setPositiveButton(getString(R.string.yes_logout), (dialog, which) -> logout());

        // Set the negative button and its click listener on alert dialog
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });

        builder.show();
    }

    /**
     * Not cancelable, so its single button makes logout() the only way out once sync has failed.
     */
    final void showCantSyncDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.cant_sync));
        builder.setMessage(getString(R.string.cant_sync_desc));

        // Set positive button and its click listener on alert dialog
        builder.setPositiveButton(getString(R.string.logout), (dialog, which) -> logout());

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * Names are listed in the same sorted order as channels, so the dialog's index which maps back
     * to the matching Channel.
     */
    public void selectChannel() {
        List<Channel> channels = ((Vicam) getContext().getApplicationContext()).getDaoSession().getChannelDao().loadAll();
        Collections.sort(channels);

        List<String> channelsCharSequenceList = new ArrayList<>();
        for (Channel channel : channels) {
            channelsCharSequenceList.add(channel.getName());
        }
        // toArray fills the pre-sized array because setItems takes an array rather than a list.
        String[] channelsCharSequence = new String[channelsCharSequenceList.size()];
        channelsCharSequenceList.toArray(channelsCharSequence);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.select_channel));
        builder.setItems(channelsCharSequence, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //The 'which' argument contains the index position of the selected item
                loadChannel(channels.get(which));
            }
        });
        builder.create().show();
    }

}
