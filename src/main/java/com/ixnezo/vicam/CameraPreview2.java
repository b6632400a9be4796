package com.ixnezo.vicam;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import util.Log;

/**
 * Camera preview surface with touch-to-focus and zoom. The owner opens and releases the camera;
 * after release it calls setmCamera(null) and the preview no longer touches the camera.
 */
public class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview2";
    /**
     * Half the side of the touch focus square, in view pixels.
     */
    private static final int FOCUS_AREA_SIZE = 50;

    protected Camera mCamera;
    private DrawingView drawingView;
    /**
     * Tap focus is switched off while the bookmark buttons are shown.
     */
    boolean focusOnTouch = true;

    /**
     * @param camera may be null, then the surface stays empty
     */
    public CameraPreview2(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * @return the first back-facing camera, null if it cannot be opened
     */
    public static Camera getCameraInstance() {
        try {
            // Camera.open throws when the camera is in use or unavailable, and gives null on a
            // device without a back camera.
            return Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "Camera not available: " + e.getMessage());
            return null;
        }
    }

    /**
     * After release the owner must pass null here; the other methods test mCamera for null before
     * use.
     */
    public void setmCamera(Camera camera) {
        mCamera = camera;
    }

    public void setDrawingView(DrawingView drawingView) {
        this.drawingView = drawingView;
    }

    /**
     * Null without a camera, so callers must check.
     */
    public Camera.Parameters getCameraParameters() {
        return mCamera == null ? null : mCamera.getParameters();
    }

    /**
     * Zooms to the given step, clamped to 0..max zoom; smoothly where the camera supports it.
     */
    public void zoomSmooth(int zoom) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Example: with max zoom 30, a request of 45 becomes 30 and -3 becomes 0.
            int value = Math.max(0, Math.min(zoom, parameters.getMaxZoom()));
            if (parameters.isSmoothZoomSupported()) {
                // Smooth zoom steps toward value by itself and leaves the parameters unchanged.
                mCamera.startSmoothZoom(value);
            } else {
                parameters.setZoom(value);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Zoom failed: " + e.getMessage());
        }
    }

    /**
     * A tap focuses on the touched square and draws it on the drawing view until focus is done.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press starts focus; moves and releases get the default handling, so one tap
        // focuses once.
        if (!focusOnTouch || mCamera == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Clipped to the view, so near an edge the square is smaller than 100 by 100 pixels.
        Rect touchRect = new Rect(Math.max(x - FOCUS_AREA_SIZE, 0), Math.max(y - FOCUS_AREA_SIZE, 0),
                Math.min(x + FOCUS_AREA_SIZE, getWidth()), Math.min(y + FOCUS_AREA_SIZE, getHeight()));
        focusOn(touchRect);
        if (drawingView != null) {
            drawingView.setHaveTouch(true, touchRect);
            drawingView.invalidate();
        }
        return true;
    }

    private void focusOn(Rect touchRect) {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // Without focus area support, or before layout (a zero size would divide by zero),
            // only the plain autofocus below runs.
            if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
                // camera areas run from -1000 to 1000 on both axes
                Rect focusRect = new Rect(touchRect.left * 2000 / getWidth() - 1000, touchRect.top * 2000 / getHeight() - 1000,
                        touchRect.right * 2000 / getWidth() - 1000, touchRect.bottom * 2000 / getHeight() - 1000);
                // The rect above maps view pixels to camera space, e.g. x 450..550 on a
                // 1000-pixel-wide view becomes -100..100; 1000 is the top of the 1..1000 weight
                // range.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
                List<String> modes = parameters.getSupportedFocusModes();
                // Auto mode is set only where it is offered, since setParameters throws on an
                // unsupported mode.
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                mCamera.setParameters(parameters);
            }
            // The callback clears the drawn square whether focus succeeded or not.
            mCamera.autoFocus((success, camera) -> {
                if (drawingView != null) {
                    drawingView.setHaveTouch(false, null);
                    drawingView.invalidate();
                }
            });
        } catch (RuntimeException e) {
            // Camera calls report failure as RuntimeException; the tap is then dropped.
            Log.e(TAG, "Focus failed: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, then restarted with the new
            // surface.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    /**
     * Nothing to do: the owner stops and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Does nothing without a camera; errors are logged and the surface stays empty.
     */
    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
}
