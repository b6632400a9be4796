/*
 * Holds one match moment or user bookmark for a channel. Every field except channel_id is final
 * and is set by one of five constructors. The constructors differ in which optional parts they
 * take: scores, location, bookmark type and team. Parts that are not passed get -1, null or a
 * no-argument Optional. equals and hashCode compare content but leave out channel_id and
 * bookmark_type, so the same moment recorded on two channels compares equal.
 */
package base.tv.entities;

import android.support.annotation.NonNull;

import base.Optional;

/**
 * Chamada para o cadastro de momentos do jogo e marcações do usuário
 * type: 1 -> primeiro apito
 * type: 2 -> minuto final do jogo
 * type: 3 -> marcação de usuário
 */

public class Event {

    /**
     * The constructors do not check type against these constants, so any long value is kept as
     * given.
     */
    public static final long EVENT_TYPE_STARTING_WHISTLE = 1;
    public static final long EVENT_TYPE_FINAL_WHISTLE = 2;
    public static final long EVENT_TYPE_BOOKMARK = 3;
    
    /**
     * The -1 initializer is always overwritten, since every constructor assigns channel_id; after
     * that, setChannel_id is the only way to change it.
     */
    private long channel_id = -1;
    private final long time;
    private final long type;
    private final long minute;
    private final long additionalMinute;
    private final String description;
    private final long teamHomeScore;
    private final long teamAwayScore;
    /**
     * The location parts are wrapped from primitive doubles by the constructors that take them, so
     * a null coordinate can never be passed in; the other constructors use a no-argument Optional.
     */
    private final Optional<Double> latitude;
    private final Optional<Double> longitude;
    private final Optional<Double> altitude;
    /**
     * Boxed so it can be null. Only the two constructors that take bookmark_type set it; the other
     * three store null.
     */
    private final Long bookmark_type;
    /**
     * Only the same two constructors that take bookmark_type put a team id here; the rest use a
     * no-argument Optional.
     */
    private final Optional<Long> teamId;

    public Event(long channel_id, long time, long type, long minute, long additionalMinute,
                 long teamHomeScore, long teamAwayScore,
                 @NonNull String description, double latitude, double longitude, double altitude) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.minute = minute;
        this.additionalMinute = additionalMinute;
        this.description = description;
        this.teamHomeScore = teamHomeScore;
        this.teamAwayScore = teamAwayScore;
        this.latitude = new Optional<>(latitude);
        this.longitude = new Optional<>(longitude);
        this.altitude = new Optional<>(altitude);
        this.bookmark_type = null;
        this.teamId = new Optional<>();
    }

    /**
     * The smallest constructor: it stores -1 for both scores instead of taking them, and leaves
     * location, bookmark type and team unset.
     */
    public Event(long channel_id, long time, long type, long minute, long additionalMinute,
                 String description) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.minute = minute;
        this.additionalMinute = additionalMinute;
        this.description = description;
        
        this.teamHomeScore = -1;
        this.teamAwayScore = -1;
        
        this.latitude = new Optional<>();
        this.longitude = new Optional<>();
        this.altitude = new Optional<>();
        this.bookmark_type = null;
        this.teamId = new Optional<>();

    }

    /**
     * The argument order differs from the first constructor: description comes before the
     * coordinates here, and bookmark_type before the scores. Mixing up the long arguments compiles
     * silently.
     */
    public Event(long channel_id, long time, long type, long minute, long additionalMinute,
                 String description, double latitude, double longitude, double altitude,
                 long bookmark_type, long teamHomeScore, long teamAwayScore, long teamId) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.minute = minute;
        this.additionalMinute = additionalMinute;
        this.description = description;
        this.bookmark_type = bookmark_type;
        this.teamHomeScore = teamHomeScore;
        this.teamAwayScore = teamAwayScore;
        this.teamId = new Optional<>(teamId);

        this.latitude = new Optional<>(latitude);
        this.longitude = new Optional<>(longitude);
        this.altitude = new Optional<>(altitude);
    }

    /**
     * Works like the minimal constructor but keeps real scores; location, bookmark type and team
     * stay unset.
     */
    public Event(long channel_id, long time, long type, long minute, long additionalMinute,
                 String description, long teamHomeScore, long teamAwayScore) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.minute = minute;
        this.additionalMinute = additionalMinute;
        this.description = description;
        this.teamHomeScore = teamHomeScore;
        this.teamAwayScore = teamAwayScore;
        this.latitude = new Optional<>();
        this.longitude = new Optional<>();
        this.altitude = new Optional<>();
        this.bookmark_type = null;
        this.teamId = new Optional<>();
    }

    /**
     * Bookmark form without location: takes bookmark_type, scores and teamId, and gives the
     * coordinates no-argument Optionals.
     */
    public Event(long channel_id, long time, long type, long minute, long additionalMinute,
                 String description, long bookmark_type, long teamHomeScore, long teamAwayScore,
                 long teamId) {
        this.channel_id = channel_id;
        this.time = time;
        this.type = type;
        this.minute = minute;
        this.additionalMinute = additionalMinute;
        this.description = description;
        this.bookmark_type = bookmark_type;
        this.teamHomeScore = teamHomeScore;
        this.teamAwayScore = teamAwayScore;
        this.teamId = new Optional<>(teamId);
        
        this.latitude = new Optional<>();
        this.longitude = new Optional<>();
        this.altitude = new Optional<>();
    }
    
    public long getChannel_id() {
        return channel_id;
    }

    /**
     * Changing the channel after construction does not affect equals or hashCode, because neither
     * reads channel_id.
     */
    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }
    
    /**
     * Returns null for events built without bookmark_type, so unboxing without a null check
     * throws.
     */
    public Long getBookmark_type() {
        return bookmark_type;
    }
    public long getTime() {
        return time;
    }

    public long getType() {
        return type;
    }

    public long getMinute() {
        return minute;
    }

    public long getAdditionalMinute() {
        return additionalMinute;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public Optional<Double> getLatitude() {
        return latitude;
    }

    public Optional<Double> getLongitude() {
        return longitude;
    }

    public Optional<Double> getAltitude() {
        return altitude;
    }

    public long getTeamHomeScore() {
        return teamHomeScore;
    }

    public long getTeamAwayScore() {
        return teamAwayScore;
    }

    public Optional<Long> getTeamId() {
        return teamId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (time != event.time) return false;
        if (type != event.type) return false;
        if (minute != event.minute) return false;
        if (additionalMinute != event.additionalMinute) return false;
        if (teamHomeScore != event.teamHomeScore) return false;
        if (teamAwayScore != event.teamAwayScore) return false;
        if (description != null ? !description.equals(event.description) : event.description != null)
            return false;
        if (latitude != null ? !latitude.equals(event.latitude) : event.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(event.longitude) : event.longitude != null)
            return false;
        if (altitude != null ? !altitude.equals(event.altitude) : event.altitude != null)
            return false;
        return teamId != null ? teamId.equals(event.teamId) : event.teamId == null;

    }

    /**
     * Hashes the same fields as equals, so equal events hash alike. Each long is folded to an int
     * by XORing its high and low 32 bits. For example, time = 2^32 + 5 gives time >>> 32 = 1, and
     * (int)(time ^ 1) = 4.
     */
    @Override
    public int hashCode() {
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + (int) (type ^ (type >>> 32));
        result = 31 * result + (int) (minute ^ (minute >>> 32));
        result = 31 * result + (int) (additionalMinute ^ (additionalMinute >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (int) (teamHomeScore ^ (teamHomeScore >>> 32));
        result = 31 * result + (int) (teamAwayScore ^ (teamAwayScore >>> 32));
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (altitude != null ? altitude.hashCode() : 0);
        result = 31 * result + (teamId != null ? teamId.hashCode() : 0);
        return result;
    }

    /**
     * Prints the fields in reverse declaration order. It includes bookmark_type but not
     * channel_id.
     */
    @Override
    public String toString() {
        return "Event{" +
                "teamId=" + teamId +
	            ", bookmarkType=" + bookmark_type +
                ", altitude=" + altitude +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", teamAwayScore=" + teamAwayScore +
                ", teamHomeScore=" + teamHomeScore +
                ", description='" + description + '\'' +
                ", additionalMinute=" + additionalMinute +
                ", minute=" + minute +
                ", type=" + type +
                ", time=" + time +
                '}';
    }
}
