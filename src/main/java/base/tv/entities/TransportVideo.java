/*
 * Mutable holder for a video record tied to a game: ids, minute and added minute, scores, text,
 * second, bookmark type, team id, an offline UUID and an int game time. All boxed fields start
 * null; the getters for id, game_id, minute and additional_minute unbox to long and throw
 * NullPointerException while unset, whereas the others return the boxed value and can yield null.
 */
package base.tv.entities;

import java.util.UUID;

public class TransportVideo {

    private Long id;

    private Long game_id;

    private Long minute;

    private Long additional_minute;

    private Long team_home_score;

    private Long team_away_score;

    private String text;

    private Long second;

    private Long bookmark_type;

    private Long team_id;

    private UUID offlineId;

    /**
     * Primitive, so it reads 0 until setGameTime is called.
     */
    private int gameTime;

    /**
     * Leaves every reference field null and gameTime 0; values come only through the setters.
     */
    public TransportVideo() {
    }

    public UUID getOfflineId() {
        return offlineId;
    }

    public void setOfflineId(UUID offlineId) {
        this.offlineId = offlineId;
    }

    /**
     * Unboxes; throws NullPointerException if setId was never called or was given null.
     */
    public long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGame_id() {
        return game_id;
    }

    public void setGame_id(Long game_id) {
        this.game_id = game_id;
    }

    public long getMinute() {
        return minute;
    }

    public void setMinute(Long minute) {
        this.minute = minute;
    }

    public long getAdditional_minute() {
        return additional_minute;
    }

    public void setAdditional_minute(Long additional_minute) {
        this.additional_minute = additional_minute;
    }

    public Long getTeam_home_score() {
        return team_home_score;
    }

    public void setTeam_home_score(Long team_home_score) {
        this.team_home_score = team_home_score;
    }

    public Long getTeam_away_score() {
        return team_away_score;
    }

    public void setTeam_away_score(Long team_away_score) {
        this.team_away_score = team_away_score;
    }

    public String getText() {
        return text;
    }

    public Long getSecond() {
        return second;
    }

    public void setSecond(Long second) {
        this.second = second;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getBookmark_type() {
        return bookmark_type;
    }

    public void setBookmark_type(Long bookmark_type) {
        this.bookmark_type = bookmark_type;
    }

    public Long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(Long team_id) {
        this.team_id = team_id;
    }

    public int getGameTime(){return gameTime;}

    public void setGameTime(int gameTime){this.gameTime=gameTime;}
}
