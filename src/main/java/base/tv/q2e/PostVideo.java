/*
 * Video upload payload for a game: text, file extension, minute, second, added minute, bookmarks,
 * scores and team id. Defaults are an empty text, extension "mp4", zero times and an empty
 * bookmark list. fillPostData writes the fields to send into a caller's map in the same key/value
 * shape AbstractPostData uses, but this class does not extend it.
 */
package base.tv.q2e;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostVideo {

    /**
     * Null until setGame is called.
     */
    private Long game;

    private Long team_home_score;

    private Long team_away_score;

    private String text = "";

    private String extension = "mp4";

    private int minute = 0;

    /**
     * second is a long while minute and additional_minute are ints.
     */
    private long second = 0;

    private int additional_minute = 0;

    private List<PostBookmark> bookmarks = new ArrayList<>();

    private Long teamId;


    public Long getGame() {
        return game;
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


    public void setGame(Long game) {
        this.game = game;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public List<PostBookmark> getBookmarks() {
        return bookmarks;
    }

    public void setBookmarks(List<PostBookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Puts game, minute, additional_minute, text, extension, bookmarks and second; the scores and
     * teamId are not included. The primitive times are autoboxed and never null, so only game,
     * text, extension or bookmarks can be null.
     */
    protected void fillPostData(Map<String, Object> usedFieldValues) {
        usedFieldValues.put("game", game);
        usedFieldValues.put("minute", minute);
        usedFieldValues.put("additional_minute", additional_minute);
        usedFieldValues.put("text", text);
        usedFieldValues.put("extension", extension);
        usedFieldValues.put("bookmarks", bookmarks);
        usedFieldValues.put("second", second);
    }

    public int getMinute() {
        return minute;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getAdditional_minute() {
        return additional_minute;
    }

    public void setAdditional_minute(int additional_minute) {
        this.additional_minute = additional_minute;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public Long getTeamId() {
        return teamId;
    }
}
