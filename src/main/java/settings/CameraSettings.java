/*
 * Holds two zoom levels, a default one and a zoomed one. They can move between Android components
 * as a Parcel or through Java serialisation, and each has a plain getter and setter.
 */
package settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CameraSettings implements Serializable, Parcelable {
    private int zoomDefault;
    private int zoomZoomed;

    public CameraSettings(int zoomDefault, int zoomZoomed) {
        this.zoomDefault = zoomDefault;
        this.zoomZoomed = zoomZoomed;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them: zoomDefault first, then
     * zoomZoomed.
     */
    protected CameraSettings(Parcel in) {
        zoomDefault = in.readInt();
        zoomZoomed = in.readInt();
    }

    /**
     * Lets Android rebuild single instances or arrays from a Parcel; a Parcelable class needs this
     * public static field.
     */
    public static final Creator<CameraSettings> CREATOR = new Creator<CameraSettings>() {
        @Override
        public CameraSettings createFromParcel(Parcel in) {
            return new CameraSettings(in);
        }

        @Override
        public CameraSettings[] newArray(int size) {
            return new CameraSettings[size];
        }
    };

    public int getZoomDefault() {
        return zoomDefault;
    }

    public void setZoomDefault(int zoomDefault) {
        this.zoomDefault = zoomDefault;
    }

    public int getZoomZoomed() {
        return zoomZoomed;
    }

    public void setZoomZoomed(int zoomZoomed) {
        this.zoomZoomed = zoomZoomed;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.zoomDefault);
        dest.writeInt(this.zoomZoomed);
    }
}
