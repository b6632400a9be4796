/*
 * Carries the state of one recorded game: teams, clubs, competition, scores, current time,
 * bookmark, resume data and camera zoom. The class moves between Android components as a
 * Parcelable, so its Parcel constructor and writeToParcel must keep the same field order. It can
 * also be copied into a new instance bound to another Context. Camera settings take a separate
 * path: they are saved as Gson JSON to sport_video/camera.s under the external storage directory
 * and read back whenever an instance is built from a Context.
 */
package settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import base.tv.entities.Bookmark;
import base.tv.entities.Club;
import base.tv.entities.Competition;
import base.tv.entities.Team;
import base.tv.entities.TransportEvent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import util.FileIO;

public class RecordSettings implements Parcelable {
    public Team homeTeam;
    public Team guestTeam;
    public Club homeClub;
    public Club guestClub;
    public Competition competition;
    private long gameId;

    private Context context;

    /**
     * Fallback zoom values (default 0, zoomed 10) that stay in place when no saved camera file can
     * be read or parsed.
     */
    public CameraSettings cameraSettings = new CameraSettings(0,10);

    public long actualTime = 0;
    public Bookmark actualBookmark;

    public long teamHomeScore;
    public long teamGuestScore;

    public boolean isResumedGame = false;
    /**
     * Starts empty, and neither the Parcel nor the copy constructor carries it over, so recreated
     * or copied settings begin with no events.
     */
    private List<TransportEvent> eventList = new ArrayList<>();
    public long unfinishedGameTime;
    public long gameFolderCreatedTime = 0;


    public long getUnfinishedGameTime() {
        return unfinishedGameTime;
    }
    public void setUnfinishedGameTime(long unfinishedGameTime) {
        this.unfinishedGameTime = unfinishedGameTime;
    }

    public long getGameId() {
        return gameId;
    }
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }


    /**
     * Builds fresh settings and then replaces the default zoom with the one saved on external
     * storage, if there is one.
     */
    public RecordSettings(Context context) {
        this.context = context;
        loadCameraSettings();

    }

    /**
     * Copies fields into a new instance bound to the given Context. Teams, bookmark and
     * cameraSettings are shared by reference, so changing the zoom on one copy changes it on the
     * other; the event list is not copied and starts empty.
     */
    public RecordSettings(Context context, RecordSettings recordSettings) {
        this.context = context;
        this.homeTeam = recordSettings.getHomeTeam();
        this.guestTeam = recordSettings.getGuestTeam();
        this.homeClub = recordSettings.homeClub;
        this.guestClub = recordSettings.guestClub;
        this.competition = recordSettings.competition;
        this.cameraSettings = recordSettings.cameraSettings;
        this.actualTime = recordSettings.actualTime;
        this.teamHomeScore = recordSettings.teamHomeScore;
        this.teamGuestScore = recordSettings.teamGuestScore;
        this.actualBookmark = recordSettings.actualBookmark;
        this.isResumedGame = recordSettings.isResumedGame;
        this.gameId = recordSettings.gameId;
        this.unfinishedGameTime = recordSettings.unfinishedGameTime;
        this.gameFolderCreatedTime = recordSettings.gameFolderCreatedTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing a field in one method
     * but not the other shifts every later read. The Context stays null until setContext is
     * called.
     */
    protected RecordSettings(Parcel in) {
        homeTeam = in.readParcelable(Team.class.getClassLoader());
        guestTeam = in.readParcelable(Team.class.getClassLoader());
        homeClub = in.readParcelable(Club.class.getClassLoader());
        guestClub = in.readParcelable(Club.class.getClassLoader());
        competition = in.readParcelable(Competition.class.getClassLoader());
        cameraSettings =in.readParcelable(CameraSettings.class.getClassLoader());
        actualTime = in.readLong();
        teamHomeScore = in.readLong();
        teamGuestScore = in.readLong();
        actualBookmark =  in.readParcelable(Bookmark.class.getClassLoader());
        // The boolean is sent as a byte, so any non-zero value reads back as true.
        isResumedGame = in.readByte() != 0;
        gameId = in.readLong();
        unfinishedGameTime = in.readLong();
        gameFolderCreatedTime = in.readLong();
    }

    public static final Creator<RecordSettings> CREATOR = new Creator<RecordSettings>() {
        @Override
        public RecordSettings createFromParcel(Parcel in) {
            return new RecordSettings(in);
        }

        @Override
        public RecordSettings[] newArray(int size) {
            return new RecordSettings[size];
        }
    };

    /**
     * Ensures filesPath/sport_video/ and its sport_videos subfolder exist; mkdirs also creates
     * missing parent folders and leaves existing ones untouched.
     */
    private void createSportVideoDirIfNotExists(String filesPath){
        String sportVideoPath = filesPath+"/sport_video/";
        File sportVideoDir = new File(sportVideoPath);
        if(!sportVideoDir.exists()){
            sportVideoDir.mkdirs();
        }

        String sportVideosPath = filesPath+"/sport_video/sport_videos";
        File sportVideosDir = new File(sportVideosPath);
        if(!sportVideosDir.exists()){
            sportVideosDir.mkdirs();
        }
    }

    /**
     * Save the camera settings to folder
     */
    public boolean saveCameraSettings(){
        // Creates the folders first so that camera.s has a parent directory to be written into.
        createSportVideoDirIfNotExists(FileIO.getExternalStorageDirectory().getPath());
        Gson gson = new Gson();
        File file = new File(FileIO.getExternalStorageDirectory()+"/sport_video/camera.s");
        // Serialises only the two zoom values and returns what FileIO.writeFile reports.
        return FileIO.writeFile(file, gson.toJson(cameraSettings));
    }

    /**
     * Replaces cameraSettings only when camera.s yields a non-null object; a null read, malformed
     * JSON or an empty document keeps the current value.
     */
    public void loadCameraSettings(){
        Gson gson = new Gson();
        String json = FileIO.readFile(new File(FileIO.getExternalStorageDirectory()+"/sport_video/camera.s"));
        if(json == null){
            return;
        }

        CameraSettings cam;
        try {
            cam = gson.fromJson(new JsonReader(new StringReader(json)), CameraSettings.class);
        } catch (JsonParseException e) {
            // A truncated or malformed file keeps the current settings.
            return;
        }
        // Gson returns null instead of throwing for an empty JSON document, so this check keeps
        // cameraSettings from becoming null.
        if(cam != null){
            cameraSettings = cam;
        }
    }

    public boolean isResumedGame() {
        return isResumedGame;
    }

    public void setResumedGame(boolean resumedGame) {
        isResumedGame = resumedGame;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getGuestTeam() {
        return guestTeam;
    }

    public void setGuestTeam(Team guestTeam) {
        this.guestTeam = guestTeam;
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public void setCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    public Competition getCompetition() {
        return competition;
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    public Club getHomeClub() {
        return homeClub;
    }

    public void setHomeClub(Club homeClub) {
        this.homeClub = homeClub;
    }

    public Club getGuestClub() {
        return guestClub;
    }

    public void setGuestClub(Club guestClub) {
        this.guestClub = guestClub;
    }

    public long getActualTime() {
        return actualTime;
    }

    public void setActualTime(long actualTime) {
        this.actualTime = actualTime;
    }

    public long getTeamHomeScore() {
        return teamHomeScore;
    }

    public void setTeamHomeScore(long teamHomeScore) {
        this.teamHomeScore = teamHomeScore;
    }

    public long getTeamGuestScore() {
        return teamGuestScore;
    }

    public void setTeamGuestScore(long teamGuestScore) {
        this.teamGuestScore = teamGuestScore;
    }

    public List<TransportEvent> getEventList() {
        return eventList;
    }

    public void setEventList(List<TransportEvent> eventList) {
        this.eventList = eventList;
    }

    /**
     * Appends to the current list, which may be one handed to setEventList, so the caller's list
     * is changed too.
     */
    public void addEvent(TransportEvent transportEvent){
        eventList.add(transportEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string instead of null when no home team is set, so the result can be shown
     * or concatenated directly.
     */
    public String getHomeTeamName(){
        if(homeTeam != null){
            return homeTeam.getName();
        }
        return "";

    }
    /**
     * Uses the same null handling for the guest team.
     */
    public String getGuestTeamName(){
        if(guestTeam != null){
            return guestTeam.getName();
        }
        return "";
    }

    public Bookmark getActualBookmark() {
        return actualBookmark;
    }

    public void setActualBookmark(Bookmark actualBookmark) {
        this.actualBookmark = actualBookmark;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; eventList and context are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(guestTeam, flags);
        dest.writeParcelable(homeClub, flags);
        dest.writeParcelable(guestClub, flags);
        dest.writeParcelable(competition, flags);
        dest.writeParcelable(cameraSettings, flags);
        dest.writeLong(actualTime);
        dest.writeLong(teamHomeScore);
        dest.writeLong(teamGuestScore);
        dest.writeParcelable(actualBookmark, flags);
        dest.writeByte((byte) (isResumedGame ? 1 : 0));
        dest.writeLong(gameId);
        dest.writeLong(unfinishedGameTime);
        dest.writeLong(gameFolderCreatedTime);
    }
}
