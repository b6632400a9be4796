/*
 * Holds one video row's display strings: heading, subheading, image, uploaded text, and the video
 * path, base URL and instance from which VideoListAdapter builds a thumbnail URL. The adapter
 * reads the fields directly and expects the heading to start with a bookmark name and end with a
 * minute.
 */
package gui;

public class VideoListItem {

    String heading;
    String subHeading;
    String image;
    String textUploaded;
    String url;
    String base_url;
    String amazon_instance;

    /**
     * Leaves url, base_url and amazon_instance null, so VideoListAdapter's getView throws
     * NullPointerException when building the thumbnail URL for an item made this way.
     */
    public VideoListItem(String heading, String subHeading, String image, String textUploaded) {
        this.heading = heading;
        this.subHeading = subHeading;
        this.image = image;
        this.textUploaded = textUploaded;
    }

    /**
     * Full form needed by VideoListAdapter; the adapter turns every .mp4 in url into .jpg for the
     * thumbnail path.
     */
    public VideoListItem(String heading, String subHeading, String image, String textUploaded, String url, String base_url, String amazon_instance) {
        this.heading = heading;
        this.subHeading = subHeading;
        this.image = image;
        this.textUploaded = textUploaded;
        this.url = url;
        this.base_url = base_url;
        this.amazon_instance = amazon_instance;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getAmazon_instance() {
        return amazon_instance;
    }

    public void setAmazon_instance(String amazon_instance) {
        this.amazon_instance = amazon_instance;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTextUploaded() {
        return textUploaded;
    }

    public void setTextUploaded(String textUploaded) {
        this.textUploaded = textUploaded;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
