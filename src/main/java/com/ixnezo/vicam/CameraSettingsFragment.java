/*
 * Lets the user set two zoom levels, a default and a zoomed one, kept in the camera settings of a
 * RecordSettings object, while a live camera preview shows each level. onCreateView reads the
 * settings, adds the preview, sizes the seek bar to the camera's maximum zoom, wires the listeners
 * and selects the default level. The seek bar writes into whichever level the defaultView flag
 * marks, and the two buttons switch that flag and move the bar to the stored value. Saving
 * persists the settings, frees the camera and starts CameraActivity with them. onPause and
 * onResume drop and rebuild the camera and preview.
 */
package com.ixnezo.vicam;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.wonderkiln.camerakit.CameraView;

import settings.RecordSettings;

import util.Log;

public class CameraSettingsFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private Button buttonDefaultView;
    private Button buttonZoomedView;
    private Button buttonSaveSettings;
    private SeekBar zoomSeekBar;
    private CameraView cameraView;
    private RelativeLayout layout;
    /**
     * True while the seek bar edits the default zoom and false while it edits the zoomed one;
     * onResume uses it to reapply the active level.
     */
    private boolean defaultView = true;

    private Camera mCamera;
    private CameraPreview2 mPreview;

    private RecordSettings recordSettings;

    public CameraSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CameraSettingsFragment.
     */
    public static CameraSettingsFragment newInstance() {
        CameraSettingsFragment fragment = new CameraSettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // recordSettings stays null when no "recordSettings" argument is given, and changeZoom and
        // changeZoomView then throw, so callers must always supply it. A recreated fragment takes
        // the settings it saved, which may differ from the arguments.
        Bundle arguments = getArguments();
        if (savedInstanceState != null) {
            recordSettings = savedInstanceState.getParcelable("recordSettings");
        } else if (arguments != null) {
            recordSettings = arguments.getParcelable("recordSettings");
        }

        final View view = inflater.inflate(R.layout.fragment_camera_settings, container, false);
        layout = view.findViewById(R.id.layout);
        zoomSeekBar = view.findViewById(R.id.zoomSeekBar);
        buttonDefaultView = view.findViewById(R.id.button_default_view);
        buttonZoomedView = view.findViewById(R.id.button_zoomed_view);
        buttonSaveSettings = view.findViewById(R.id.button_save_settings);
        cameraView = view.findViewById(R.id.camera);

        setupCamera();  // also adds the preview to the layout

        // set max zoom after surface created
        try {
            // The maximum is set only when a camera and its parameters are available; otherwise,
            // or if reading them throws, the seek bar keeps the maximum it already had.
            if (mCamera != null && mPreview.getCameraParameters() != null) {
                zoomSeekBar.setMax(mPreview.getCameraParameters().getMaxZoom());
            }
        } catch (Exception e) {
        }
        // after setMax, which reports progress 0 to a listener and would overwrite the default zoom
        setupListeners();

        // set zoomDefault view on startup
        changeZoomView(true);
        return view;
    }

    /**
     * Opens the camera through CameraPreview2 and builds a preview around it; both are kept in
     * fields so onPause can release and remove them.
     */
    private void setupCamera() {
        mCamera = CameraPreview2.getCameraInstance();
        mPreview = new CameraPreview2(getContext(), mCamera);
        layout.addView(mPreview);
    }

    private void setupListeners() {
        buttonDefaultView.setOnClickListener(this.defaultViewClickListener);
        buttonZoomedView.setOnClickListener(this.zoomedViewClickListener);
        buttonSaveSettings.setOnClickListener(this.saveSettingsClickListener);

        zoomSeekBarChangeListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Applies a seek bar value to the preview and stores it in the level being edited, so moving
     * the bar to 12 while the zoomed level is active zooms to 12 and sets zoomZoomed to 12.
     */
    private void changeZoom(int value) {
        mPreview.zoomSmooth(value);
        if (defaultView) {
            recordSettings.getCameraSettings().setZoomDefault(value);
        } else {
            recordSettings.getCameraSettings().setZoomZoomed(value);
        }
    }

    /**
     * The flag is set before setProgress because a changed progress is reported to the seek bar
     * listener, which calls changeZoom and writes into the level the flag names. With zoomZoomed
     * at 30 the bar moves to 30 and 30 is written back to zoomZoomed. A stored value above the
     * bar's maximum is clamped by setProgress, and the clamped value is then what gets stored.
     */
    private void changeZoomView(boolean defaultView) {
        int newZoom;

        if (defaultView == true) {
            newZoom = recordSettings.getCameraSettings().getZoomDefault();
            mPreview.zoomSmooth(newZoom);
            CameraSettingsFragment.this.defaultView = true;
        } else {
            newZoom = recordSettings.getCameraSettings().getZoomZoomed();
            mPreview.zoomSmooth(newZoom);
            CameraSettingsFragment.this.defaultView = false;
        }

        zoomSeekBar.setProgress(newZoom);
    }

    /**************** Listeners ****************/
    private View.OnClickListener defaultViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selects the default level, then swaps the two buttons' colours so the active one is
            // shown filled.
            changeZoomView(true);

            buttonDefaultView.setBackground(ContextCompat.getDrawable(v.getContext(), R.color.ruby));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ehite));

            buttonZoomedView.setBackground(ContextCompat.getDrawable(v.getContext(), R.color.ehite));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ruby));
        }
    };

    private View.OnClickListener zoomedViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeZoomView(false);

            buttonDefaultView.setBackground(ContextCompat.getDrawable(v.getContext(), R.color.ehite));
            buttonDefaultView.setTextColor(getResources().getColor(R.color.ruby));

            buttonZoomedView.setBackground(ContextCompat.getDrawable(v.getContext(), R.color.ruby));
            buttonZoomedView.setTextColor(getResources().getColor(R.color.ehite));
        }
    };

    private View.OnClickListener saveSettingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("recordSettings", recordSettings);

            // save new settings
            boolean settingsSaved = recordSettings.saveCameraSettings();

            // When saving fails nothing happens, so the user stays here with the edits kept. On
            // success the camera is freed before CameraActivity starts; a failed release is only
            // logged, and the activity still starts with its transition animation turned off.
            if (settingsSaved) {
                try {
                    releaseCamera();
                } catch (Exception e) {
                    Log.e("Release camera", "cant release camera");
                }
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        }
    };

    private void zoomSeekBarChangeListener() {
        zoomSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Fires for user drags and for programmatic setProgress calls alike, since
                        // fromUser is not checked.
                        Log.d("SEEK BAR", "VALUE: " + progress);
                        changeZoom(progress);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
    }

    /**************** Lifecycle Methods ****************/
    private void releaseCamera() {
        // Setting the field to null makes repeated calls do nothing and tells onResume to open the
        // camera again.
        if (mCamera != null) {
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is removed and cut off from the released camera, and both fields become null
        // so onResume rebuilds them.
        releaseCamera();
        if (mPreview != null) {
            layout.removeView(mPreview);
            mPreview.setmCamera(null);
            mPreview = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // After onCreateView both fields are already set, so the first onResume changes nothing;
        // after onPause both are null and get recreated.
        if (mCamera == null) {
            mCamera = CameraPreview2.getCameraInstance();
        }

        if (mPreview == null) {
            mPreview = new CameraPreview2(getContext(), mCamera);
            layout.addView(mPreview);
            // A new preview starts without the chosen zoom, so the level being edited is applied
            // again.
            changeZoomView(defaultView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps unsaved zoom edits across recreation; onCreateView and onActivityCreated read them
        // back.
        outState.putParcelable("recordSettings", recordSettings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore state
        if (savedInstanceState != null) {
            // The same saved object that onCreateView already took.
            recordSettings = savedInstanceState.getParcelable("recordSettings");
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
