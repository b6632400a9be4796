package base;

import android.app.Activity;
import android.hardware.Camera;

import com.ixnezo.vicam.CameraPreview2;

/**
 * Preview that opens its own camera and sizes itself to the camera's preview aspect ratio.
 */
public class CameraPreview extends CameraPreview2 {

    /**
     * FitToParent shows the whole picture inside the parent.
     */
    public enum LayoutMode {
        FitToParent
    }

    private final LayoutMode mLayoutMode;

    /**
     * Opens camera cameraId at once; Camera.open throws if it is not available.
     */
    public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
        // The camera is opened before the superclass constructor runs, so a failure to open throws
        // out of this constructor.
        super(activity, Camera.open(cameraId));
        mLayoutMode = mode;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Sets the zoom step at once, clamped to 0..max zoom.
     */
    public void setZoom(int zoom) {
        Camera.Parameters parameters = mCamera.getParameters();
        // Example: with max zoom 30, zoom 45 sets 30 and zoom -2 sets 0.
        parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
        mCamera.setParameters(parameters);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        try {
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // A zero size would divide by zero or give a zero measure, so the given space is kept
            // instead.
            if (size != null && size.width > 0 && size.height > 0 && width > 0 && height > 0) {
                // preview sizes are landscape: width by height
                float ratio = (float) size.width / size.height;
                // Example with a 640x480 preview (ratio 1.33): a 1000x600 parent is wider, since
                // 1000 > 800.
                boolean parentWider = width > height * ratio;
                // One side always keeps its given size. In the example above, 1000x600 becomes
                // 800x600, and a 600x800 parent becomes 600x450.
                if (parentWider == (mLayoutMode == LayoutMode.FitToParent)) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
        } catch (RuntimeException e) {
            // no camera parameters: fill the given space
        }
        setMeasuredDimension(width, height);
    }
}
