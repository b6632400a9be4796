/*
 * Hosts the recording flow in a title-less window, taking record settings from saved state or, on
 * first launch, from the intent. It shows a recording fragment when settings exist, or the
 * competition picker on a fresh start without them. Each creation also asks for camera and
 * microphone permission if either is not yet granted.
 */
package com.ixnezo.vicam;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import settings.RecordSettings;

import util.Tools;

public class RecordActivity extends AppCompatActivity {

    SharedPreferences prefs;
    Fragment fragment;
    RecordSettings recordSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_record);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // On recreation the settings come from the saved bundle rather than the launching intent.
        if(savedInstanceState != null){
            recordSettings = savedInstanceState.getParcelable("recordSettings");
        }else{
            recordSettings = getIntent().getParcelableExtra("recordSettings");
        }

        if(savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, "myFragmentName");
        }

            // Whenever settings exist, a new recording fragment receives them and is swapped in,
            // even if one was restored just above.
            if(recordSettings != null) {
                fragment = RecordFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putParcelable("recordSettings", recordSettings);
                fragment.setArguments(bundle);
                Tools.swapFragment(fragment, getSupportFragmentManager().beginTransaction());
            } else {
                // After recreation without settings, the fragment manager restores the previous
                // fragment itself, so nothing is swapped.
                if(savedInstanceState == null) {
                    fragment = RecordSelectCompetitionFragment.newInstance();
                    Tools.swapFragment(fragment, getSupportFragmentManager().beginTransaction(), false);
                }
            }

        // Get permission
        getCameraPermission();
    }

    /**
     * Public with a View parameter, which is the signature a layout onClick attribute needs.
     */
    public void cancel(View view) {
        finish();
    }

    private void getCameraPermission(){
        String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if(!Tools.hasPermissions(this, requiredPermissions)) {
            // Request code 1 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }
    }

}
