/*
 * Holds one game event: its time, type, game, minute and added minute, text and home and away
 * scores, plus two optional groups, a location (latitude, longitude, altitude) and a bookmark type
 * with a team id. Each of the four constructors fills the core fields and one combination of the
 * optional groups and leaves the rest null, so a null getter result means that constructor did not
 * supply the value. Only channel_id can change after construction. Equality and hashing use every
 * field except channel_id and bookmark_type, while toString prints every field except channel_id.
 */
package base.tv.entities;

public class TransportEvent {

    /**
     * The only field that is not final, so setChannel_id can move the event to another channel
     * after construction; equals and hashCode leave it out, so such a move does not change
     * equality.
     */
    private long channel_id;

    private final long time;

    private final long type;

    private final long game_id;

    private final long minute;

    private final long additional_minute;

    private final String description;

    private final long team_home_score;

    private final long team_away_score;

    /**
     * Boxed so that null can mark a missing location; the two constructors without location
     * arguments set all three to null.
     */
    private final Double latitude;

    private final Double longitude;

    private final Double altitude;

    /**
     * Boxed so null marks a missing bookmark; no getter returns it and equals and hashCode ignore
     * it, so it shows up only in toString.
     */
    private final Long bookmark_type;

    private final Long team_id;


    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Core-only constructor: location, bookmark type and team id all stay null.
     */
    public TransportEvent(long channel_id, long time, long type, long game_id, long minute, long additional_minute,
                          String description, long team_home_score, long team_away_score) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.game_id = game_id;
        this.minute = minute;
        this.additional_minute = additional_minute;
        this.description = description;
        this.team_home_score = team_home_score;
        this.team_away_score = team_away_score;
        latitude = null;
        longitude = null;
        altitude = null;
        bookmark_type = null;
        team_id = null;
    }

    /**
     * The location arguments are primitive doubles, autoboxed on assignment, so events built here
     * always have a non-null location but no bookmark type or team id.
     */
    public TransportEvent(long channel_id, long time, long type, long game_id, long minute, long additional_minute,
                          String description, long team_home_score, long team_away_score, double latitude,
                          double longitude, double altitude) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.game_id = game_id;
        this.minute = minute;
        this.additional_minute = additional_minute;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.team_home_score = team_home_score;
        this.team_away_score = team_away_score;
        bookmark_type = null;
        team_id = null;
    }

    /**
     * Bookmark type and team id arrive as primitives and are autoboxed, so both are non-null here,
     * while the location stays null.
     */
    public TransportEvent(long channel_id, long time, long type, long game_id, long minute, long additional_minute,
                          String description, long team_home_score, long team_away_score, long bookmark_type, long team_id) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.game_id = game_id;
        this.minute = minute;
        this.additional_minute = additional_minute;
        this.description = description;
        this.bookmark_type = bookmark_type;
        this.team_home_score = team_home_score;
        this.team_away_score = team_away_score;
        this.team_id = team_id;
        latitude = null;
        longitude = null;
        altitude = null;
    }

    /**
     * Full constructor: the location is taken as boxed Doubles and may be null, while bookmark
     * type and team id come in as primitives and are therefore always set.
     */
    public TransportEvent(long channel_id, long time, long type, long game_id, long minute, long additional_minute,
                          String description, long team_home_score, long team_away_score, Double latitude, Double longitude,
                          Double altitude, long bookmark_type, long team_id) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.game_id = game_id;
        this.minute = minute;
        this.additional_minute = additional_minute;
        this.team_home_score = team_home_score;
        this.team_away_score = team_away_score;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.bookmark_type = bookmark_type;
        this.team_id = team_id;
    }

    public long getTime() {
        return time;
    }

    public long getType() {
        return type;
    }

    public long getGame_id() {
        return game_id;
    }

    public long getMinute() {
        return minute;
    }

    public long getAdditional_minute() {
        return additional_minute;
    }

    public String getDescription() {
        return description;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    /**
     * The score fields are primitive, so this autoboxes and never returns null, unlike the
     * location and team id getters.
     */
    public Long getTeam_home_score() {
        return team_home_score;
    }

    public Long getTeam_away_score() {
        return team_away_score;
    }

    /**
     * Null unless the event came from one of the two constructors that take a team id.
     */
    public Long getTeam_id() {
        return team_id;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a TransportEvent;
     * channel_id and bookmark_type are not compared, so two events that differ only in those are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransportEvent that = (TransportEvent) o;

        if (time != that.time) return false;
        if (type != that.type) return false;
        if (game_id != that.game_id) return false;
        if (minute != that.minute) return false;
        if (additional_minute != that.additional_minute) return false;
        if (team_home_score != that.team_home_score) return false;
        if (team_away_score != that.team_away_score) return false;
        // Nullable fields match when both are null or both are equal; Double.equals compares bit
        // patterns, so 0.0 and -0.0 differ and NaN equals NaN.
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        if (altitude != null ? !altitude.equals(that.altitude) : that.altitude != null) return false;
        return team_id != null ? team_id.equals(that.team_id) : that.team_id == null;

    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high 32 bits into the low 32, the same fold
        // Long.hashCode uses; for example time 0x1_0000_0001 gives 0x1_0000_0000, which truncates
        // to 0. Null references add 0, and the field set matches equals, so equal events hash
        // alike.
        int result = (int)(time ^ (time >>> 32));
        result = 31 * result + (int)(type ^ (type >>> 32));
        result = 31 * result + (int)(game_id ^ (game_id >>> 32));
        result = 31 * result + (int)(minute ^ (minute >>> 32));
        result = 31 * result + (int)(additional_minute ^ (additional_minute >>> 32));
        result = 31 * result + (int)(team_home_score ^ (team_home_score >>> 32));
        result = 31 * result + (int)(team_away_score ^ (team_away_score >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (altitude != null ? altitude.hashCode() : 0);
        result = 31 * result + (team_id != null ? team_id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints bookmark_type, which equals ignores, but not channel_id.
        return "{" +
                "time=" + time +
                ", type=" + type +
                ", game_id=" + game_id +
                ", minute=" + minute +
                ", additional_minute=" + additional_minute +
                ", team_home_score=" + team_home_score +
                ", team_away_score=" + team_away_score +
                ", description='" + description + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", bookmark_type=" + bookmark_type +
                ", team_id=" + team_id +
                '}';
    }
}
