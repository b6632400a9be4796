// Stand-in for CameraKit's CameraView: a plain View (the app shows its own previews on
// android.hardware.Camera); it has no camera, so it cannot capture.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraView extends View {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void captureVideo() {
        throw new UnsupportedOperationException("CameraView stand-in has no camera");
    }
}
