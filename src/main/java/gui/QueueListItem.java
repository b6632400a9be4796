package gui;

import base.ExtendedVideo;

/**
 * Row data for the upload queue. image is a local file path (the clip's .jpg thumbnail).
 */
public class QueueListItem {

    String heading;
    String subHeading;
    String image;
    String textUploaded;
    ExtendedVideo extendedVideo;

    /**
     * Fields are package-private: code in gui reads them directly; only heading and extendedVideo
     * have getters.
     */
    public QueueListItem(String heading, String subHeading, String image, String textUploaded, ExtendedVideo extendedVideo) {
        this.heading = heading;
        this.subHeading = subHeading;
        this.image = image;
        this.textUploaded = textUploaded;
        this.extendedVideo = extendedVideo;
    }

    public String getHeading() {
        return heading;
    }

    public ExtendedVideo getExtendedVideo() {
        return extendedVideo;
    }
}
