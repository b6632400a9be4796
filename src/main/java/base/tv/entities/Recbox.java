/*
 * Serializable holder for one record's values, with a full constructor, an empty constructor, and
 * get/set pairs; several boolean flags have both an isX and a getX accessor. getBookmarkList
 * exposes the six bookmark slots as a list. isLiveCam and isAnalytics classify the record by the
 * length of its key rather than by any stored flag, so key must be set before either is called.
 */
package base.tv.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All fields are primitives, Strings or Longs, so default Java serialization covers the whole
 * object.
 */
public class Recbox implements Serializable{

    /**
     * After the no-argument constructor, primitive fields are 0 or false and object fields are
     * null.
     */
    private long id;
    private long channel;
    /**
     * Must be non-null before isLiveCam or isAnalytics is called, since both read its length.
     */
    private String key;
    private boolean recieves_updates;
    private String license;
    private String parameters;
    private long club_id;
    private boolean tv;
    private String teamviewer_id;
    private String gmail;
    private String name;
    private String ansprechpartner;
    /**
     * Read only by getAnalytics; isAnalytics ignores this flag and looks at the key length
     * instead.
     */
    private boolean analytics;
    private boolean dvd;
    private boolean single_management;
    private boolean multi_management;
    private boolean spieler;
    private boolean priv;
    private String branding;

    private String buttondefinitions;
    /**
     * Bookmark slots are Long so that an empty slot can be null; getBookmarkList keeps such nulls.
     */
    private Long bookmarkDef1;

    public Long getBookmarkDef1() {
        return bookmarkDef1;
    }

    public Long getBookmarkDef2() {
        return bookmarkDef2;
    }

    public Long getBookmarkDef3() {
        return bookmarkDef3;
    }

    public Long getBookmarkDef4() {
        return bookmarkDef4;
    }

    public Long getBookmarkDef5() {
        return bookmarkDef5;
    }

    public Long getBookmarkDef6() {
        return bookmarkDef6;
    }

    /**
     * Slots 2 to 6, declared after the slot getters; they follow the same null rules as
     * bookmarkDef1.
     */
    private Long bookmarkDef2;
    private Long bookmarkDef3;
    private Long bookmarkDef4;
    private Long bookmarkDef5;
    private Long bookmarkDef6;
    /**
     * Primitive, so setVideoqual(Long) unboxes its argument, and a null argument there throws
     * NullPointerException.
     */
    private long videoqual;

    /**
     * Arguments are assigned in declaration order with no checks, and every object argument may be
     * null.
     */
    public Recbox(long id, long channel, String key, boolean recieves_updates, String license, String parameters, long club_id, boolean tv, String teamviewer_id, String gmail, String name, String ansprechpartner, boolean analytics, boolean dvd, boolean single_management, boolean multi_management, boolean spieler, boolean priv, String branding, String buttondefinitions, Long bookmarkDef1, Long bookmarkDef2, Long bookmarkDef3, Long bookmarkDef4, Long bookmarkDef5, Long bookmarkDef6, long videoqual) {
        this.id = id;
        this.channel = channel;
        this.key = key;
        this.recieves_updates = recieves_updates;
        this.license = license;
        this.parameters = parameters;
        this.club_id = club_id;
        this.tv = tv;
        this.teamviewer_id = teamviewer_id;
        this.gmail = gmail;
        this.name = name;
        this.ansprechpartner = ansprechpartner;
        this.analytics = analytics;
        this.dvd = dvd;
        this.single_management = single_management;
        this.multi_management = multi_management;
        this.spieler = spieler;
        this.priv = priv;
        this.branding = branding;
        this.buttondefinitions = buttondefinitions;
        this.bookmarkDef1 = bookmarkDef1;
        this.bookmarkDef2 = bookmarkDef2;
        this.bookmarkDef3 = bookmarkDef3;
        this.bookmarkDef4 = bookmarkDef4;
        this.bookmarkDef5 = bookmarkDef5;
        this.bookmarkDef6 = bookmarkDef6;
        this.videoqual = videoqual;
    }

    /**
     * Leaves all fields at their defaults; callers fill them through the setters.
     */
    public Recbox(){}

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isRecieves_updates() {
        return recieves_updates;
    }

    public void setRecieves_updates(boolean recieves_updates) {
        this.recieves_updates = recieves_updates;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public long getClub_id() {
        return club_id;
    }

    public void setClub_id(long club_id) {
        this.club_id = club_id;
    }

    public boolean isTv() {
        return tv;
    }

    public void setTv(boolean tv) {
        this.tv = tv;
    }

    public String getTeamviewer_id() {
        return teamviewer_id;
    }

    public void setTeamviewer_id(String teamviewer_id) {
        this.teamviewer_id = teamviewer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnsprechpartner() {
        return ansprechpartner;
    }

    public void setAnsprechpartner(String ansprechpartner) {
        this.ansprechpartner = ansprechpartner;
    }

    public void setAnalytics(boolean analytics) {
        this.analytics = analytics;
    }

    public boolean isDvd() {
        return dvd;
    }

    public void setDvd(boolean dvd) {
        this.dvd = dvd;
    }

    public boolean isSingle_management() {
        return single_management;
    }

    public void setSingle_management(boolean single_management) {
        this.single_management = single_management;
    }

    public boolean isMulti_management() {
        return multi_management;
    }

    public void setMulti_management(boolean multi_management) {
        this.multi_management = multi_management;
    }

    public boolean isSpieler() {
        return spieler;
    }

    public void setSpieler(boolean spieler) {
        this.spieler = spieler;
    }

    public boolean isPriv() {
        return priv;
    }

    public void setPriv(boolean priv) {
        this.priv = priv;
    }

    public String getBranding() {
        return branding;
    }

    public void setBranding(String branding) {
        this.branding = branding;
    }

    public String getButtondefinitions() {
        return buttondefinitions;
    }

    public void setButtondefinitions(String buttondefinitions) {
        this.buttondefinitions = buttondefinitions;
    }

    /**
     * Overloaded with setVideoqual(Long) below: a primitive long argument binds here, and a Long
     * object binds to the other overload.
     */
    public void setVideoqual(long videoqual) {
        this.videoqual = videoqual;
    }

    /**
     * Builds a new list on each call, always with six entries in slot order 1 to 6 and nulls
     * included, so index i holds bookmarkDef(i+1). Changes to the returned list do not reach the
     * fields.
     */
    public List<Long> getBookmarkList() {
        List<Long> bookmarkIds = new ArrayList<>();
        bookmarkIds.add(bookmarkDef1);
        bookmarkIds.add(bookmarkDef2);
        bookmarkIds.add(bookmarkDef3);
        bookmarkIds.add(bookmarkDef4);
        bookmarkIds.add(bookmarkDef5);
        bookmarkIds.add(bookmarkDef6);
        return bookmarkIds;
    }

    @Override
    public String toString() {
        // Lists every field except channel, with string fields wrapped in single quotes.
        return "Recbox{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", recieves_updates=" + recieves_updates +
                ", license='" + license + '\'' +
                ", parameters='" + parameters + '\'' +
                ", club_id=" + club_id +
                ", tv=" + tv +
                ", teamviewer_id='" + teamviewer_id + '\'' +
                ", gmail='" + gmail + '\'' +
                ", name='" + name + '\'' +
                ", ansprechpartner='" + ansprechpartner + '\'' +
                ", analytics=" + analytics +
                ", dvd=" + dvd +
                ", single_management=" + single_management +
                ", multi_management=" + multi_management +
                ", spieler=" + spieler +
                ", priv=" + priv +
                ", branding='" + branding + '\'' +
                ", buttondefinitions='" + buttondefinitions + '\'' +
                ", bookmarkDef1=" + bookmarkDef1 +
                ", bookmarkDef2=" + bookmarkDef2 +
                ", bookmarkDef3=" + bookmarkDef3 +
                ", bookmarkDef4=" + bookmarkDef4 +
                ", bookmarkDef5=" + bookmarkDef5 +
                ", bookmarkDef6=" + bookmarkDef6 +
                ", videoqual=" + videoqual +
                '}';
    }

    /**
     * True for keys shorter than 18 characters: a 17-character key counts, an 18-character key
     * does not. Throws NullPointerException if key is null.
     */
    public boolean isLiveCam(){return getKey().length() < 18;}

    /**
     * True only for keys longer than 30 characters, so a key of 18 to 30 characters makes both
     * this and isLiveCam false. It does not read the analytics field set by setAnalytics.
     */
    public boolean isAnalytics(){return getKey().length() > 30;}

    public String getGmail() {
        return gmail;
    }

    public void setGmail(String gmail) {
        this.gmail = gmail;
    }

    public long getVideoqual() {
        return videoqual;
    }

    /**
     * Unboxes into the primitive field, so passing null throws.
     */
    public void setVideoqual(Long videoqual) {
        this.videoqual = videoqual;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }

    /**
     * Returns the field directly, like the other getX flag accessors below.
     */
    public boolean getRecieves_updates() {
        return this.recieves_updates;
    }

    public boolean getTv() {
        return this.tv;
    }

    /**
     * Returns the stored flag, which can differ from isAnalytics because that method looks only at
     * the key length.
     */
    public boolean getAnalytics() {
        return this.analytics;
    }

    public boolean getDvd() {
        return this.dvd;
    }

    public boolean getSingle_management() {
        return this.single_management;
    }

    public boolean getMulti_management() {
        return this.multi_management;
    }

    public boolean getSpieler() {
        return this.spieler;
    }

    public boolean getPriv() {
        return this.priv;
    }

    public void setBookmarkDef1(Long bookmarkDef1) {
        this.bookmarkDef1 = bookmarkDef1;
    }

    public void setBookmarkDef2(Long bookmarkDef2) {
        this.bookmarkDef2 = bookmarkDef2;
    }

    public void setBookmarkDef3(Long bookmarkDef3) {
        this.bookmarkDef3 = bookmarkDef3;
    }

    public void setBookmarkDef4(Long bookmarkDef4) {
        this.bookmarkDef4 = bookmarkDef4;
    }

    public void setBookmarkDef5(Long bookmarkDef5) {
        this.bookmarkDef5 = bookmarkDef5;
    }

    public void setBookmarkDef6(Long bookmarkDef6) {
        this.bookmarkDef6 = bookmarkDef6;
    }
}
