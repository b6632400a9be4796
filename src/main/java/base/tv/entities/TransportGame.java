/*
 * Mutable holder for one game: its id, type, channel, competition, home and away team ids with
 * goals, date, and version and imei strings. Numeric fields are stored boxed and start null, but
 * several getters return primitive long, so reading one before its setter has been called throws
 * NullPointerException. The type is kept as a string and can be set either directly or from the
 * nested Type enum, which maps to a lowercase name.
 */
package base.tv.entities;

import java.util.Date;

public class TransportGame {

    private Long id;

    private String type;

    private Long channel_id;

    private Long competition_id;

    private Long team_home_id;

    private Long team_home_goals;

    private Long team_away_id;

    private Long team_away_goals;

    private Date date;

    private String version;

    private String imei;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getChannel_id() {
        return channel_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Stores the string unchecked, so values other than the three names setType(Type) produces can
     * be stored.
     */
    public void setType(String type){
        this.type=type;
    }

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Choices for setType(Type); each maps to its lowercase name as the stored string.
     */
    public enum Type {
        LIVE, STANDARD, UPCOMMING
    }

    /**
     * Unboxes the stored Long; like the other getters declared to return long, it throws
     * NullPointerException while its field is still null.
     */
    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    /**
     * Falls through to "upcomming" for UPCOMMING and also for null, since null matches neither
     * comparison; no exception is thrown.
     */
    public void setType(Type type) {
        if (type == Type.LIVE) {
            this.type = "live";
        } else if (type == Type.STANDARD) {
            this.type = "standard";
        } else {
            this.type = "upcomming";
        }
    }

    public long getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(Long competition_id) {
        this.competition_id = competition_id;
    }

    public long getTeam_home_id() {
        return team_home_id;
    }

    public void setTeam_home_id(Long team_home_id) {
        this.team_home_id = team_home_id;
    }

    public long getTeam_home_goals() {
        return team_home_goals;
    }

    public void setTeam_home_goals(Long team_home_goals) {
        this.team_home_goals = team_home_goals;
    }

    public long getTeam_away_id() {
        return team_away_id;
    }

    public void setTeam_away_id(Long team_away_id) {
        this.team_away_id = team_away_id;
    }

    public long getTeam_away_goals() {
        return team_away_goals;
    }

    public void setTeam_away_goals(Long team_away_goals) {
        this.team_away_goals = team_away_goals;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Leaves out channel_id, version and imei.
     */
    @Override
    public String toString() {
        return "TransportGame{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", competition_id=" + competition_id +
                ", team_home_id=" + team_home_id +
                ", team_home_goals=" + team_home_goals +
                ", team_away_id=" + team_away_id +
                ", team_away_goals=" + team_away_goals +
                ", date=" + date +
                '}';
    }


}
