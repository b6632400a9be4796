/*
 * Holds client settings in memory: a server URL, the time of the last sync, a video bitrate, a
 * bookmark list and three zoom values. It has only constructors, getters and setters, with no
 * validation or persistence of its own.
 */
package base.tv.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Settings {
    /**
     * Stays null until set through the setter or one of the argument constructors.
     */
    private String serverUrl = null;
    private Date lastSyncedDate = null;

    private long videoBitrate;
    /**
     * Only the no-argument constructor leaves this as an empty list. The other constructors store
     * whatever list they are given, which may be null.
     */
    private List<Bookmark> bookmarks = new ArrayList<Bookmark>();

    private int minZoom;
    private int maxZoom;
    /**
     * The six-argument constructor never sets this, so it stays 0 there.
     */
    private int interviewZoom;

    public Settings(){}

    public Settings(String serverUrl, long videoBitrate, Date lastSyncedDate,
                    List<Bookmark> bookmarks, int minZoom, int maxZoom) {
        this.serverUrl = serverUrl;
        this.videoBitrate = videoBitrate;
        this.lastSyncedDate = lastSyncedDate;
        // The caller's list object itself is kept, not a copy, so later changes the caller makes
        // to it show up here.
        this.bookmarks = bookmarks;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public Settings(String serverUrl, long videoBitrate, Date lastSyncedDate,
                    List<Bookmark> bookmarks, int minZoom, int maxZoom,int interviewZoom) {
        this.serverUrl = serverUrl;
        this.videoBitrate = videoBitrate;
        this.lastSyncedDate = lastSyncedDate;
        this.bookmarks = bookmarks;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.interviewZoom = interviewZoom;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public long getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(long bitrate) {
        this.videoBitrate = bitrate;
    }

    public Date getLastSyncedDate() {
        return lastSyncedDate;
    }

    public void setLastSyncedDate(Date lastSyncedDate) {
        this.lastSyncedDate = lastSyncedDate;
    }

    /**
     * Returns the stored list itself, so changes made through it alter these settings.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public int getInterviewZoom() { return interviewZoom;  }

    public  void setInterviewZoom(int interviewZoom) { this.interviewZoom = interviewZoom;}
}
