/*
 * Holds the data of one recorded video clip as plain get/set pairs: game, team, score and clock
 * fields, server state, the clip URL, upload progress and an offline UUID. No setter checks or
 * changes its value. The only values the class derives itself are the composite ID string and the
 * toString dump. Every field, including the random UUID, is copied along when an instance is
 * serialized.
 */
package base;

import java.util.UUID;

public class ExtendedVideo extends Video {
	/**
	 * Fixed serialization version, so serialized instances stay readable after field changes that
	 * Java serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	// legacy
	private long mType;
	/**
	 * mType, mTeamId, mTimeMin and timeSecond feed getVideoIdString; mDesc and mAdditionalTime do
	 * not appear in that string.
	 */
	private long mTeamId;
	private String mDesc;
	private int mTimeMin;
	private int mAdditionalTime;
	private long timeSecond;

	// webapp
	private long mVideoId;
	/**
	 * Starts false for every new instance, and only setCreatedOnServer changes it.
	 */
	private boolean mIsCreatedOnServer = false;

	private String mVideoUrl;
	private boolean countable;//für countable ja/nein
	//For Portal_Clips
	private long lastUploadTime;// Zeit zwischen Upload der einzelnen Clips in Millisekunden
	private long uploadedOffset;// Zeit von wo aus der Upload stattfinden soll in MILLISEKUNDEN

	/*
	 * Der Spielstand (team_home_score und team_away_score) wird auf jedem
	 * Video redundant gespeichert.
	 */
	private long team_home_score;
	private long team_away_score;
	private long gameId;
	private int gameTime;
	private String gameDesc;

	/**
	 * Each instance draws its own random UUID when it is built. Two videos with identical fields
	 * still differ here unless setOfflineId overwrites the value.
	 */
	private UUID offlineId = UUID.randomUUID();

	/**
	 * Baut aus Spiel, Team, Spielstand, Typ und Spielzeit einen ID-String.
	 */
	public String getVideoIdString() {
		// Numbers are joined without padding behind letter prefixes. For example, gameId 5, team
		// 2, score 1:0, type 3, minute 12 and second 30 give "g5t2th1ta0b3m12s30". The video ID,
		// additional time and descriptions do not change the result.
		return "g" + gameId + "t" + mTeamId + "th" + team_home_score + "ta"
				+ team_away_score + "b" + mType + "m" + mTimeMin + "s"
				+ timeSecond;
	}

	public UUID getOfflineId() {
		return offlineId;
	}

	public void setOfflineId(UUID offlineId) {
		this.offlineId = offlineId;
	}

	public String getGameDesc() {
		return gameDesc;
	}

	public void setGameDesc(String gameDesc) {
		this.gameDesc = gameDesc;
	}

	public long getGameId() {
		return gameId;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public long getType() {
		return mType;
	}

	public void setType(long type) {
		this.mType = type;
	}

	public long getTimeSecond() {
		return timeSecond;
	}

	public void setTimeSecond(long timeSecond) {
		this.timeSecond = timeSecond;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public void setTeamId(long teamId) {
		mTeamId = teamId;
	}

	public long getTeamId() {
		return mTeamId;
	}

	public int getTimeMin() {
		return mTimeMin;
	}

	public void setTimeMin(int timeMin) {
		this.mTimeMin = timeMin;
	}

	public int getAdditionalTime() {
		return mAdditionalTime;
	}

	public void setAdditionalTime(int mAdditionalTime) {
		this.mAdditionalTime = mAdditionalTime;
	}

	@Override
	public String toString() {
		// Lists only the fields declared in this class; super.toString() is not called, so
		// inherited state is absent.
		return "ExtendedVideo{" +
				"mType=" + mType +
				", mTeamId=" + mTeamId +
				", mDesc='" + mDesc + '\'' +
				", mTimeMin=" + mTimeMin +
				", mAdditionalTime=" + mAdditionalTime +
				", timeSecond=" + timeSecond +
				", mVideoId=" + mVideoId +
				", mIsCreatedOnServer=" + mIsCreatedOnServer +
				", mVideoUrl='" + mVideoUrl + '\'' +
				", countable=" + countable +
				", lastUploadTime=" + lastUploadTime +
				", uploadedOffset=" + uploadedOffset +
				", team_home_score=" + team_home_score +
				", team_away_score=" + team_away_score +
				", gameId=" + gameId +
				", gameTime=" + gameTime +
				", gameDesc='" + gameDesc + '\'' +
				", offlineId=" + offlineId +
				'}';
	}

	public long getVideoId() {
		return mVideoId;
	}

	public void setVideoId(long videoId) {
		this.mVideoId = videoId;
	}

	public boolean isCreatedOnServer() {
		return this.mIsCreatedOnServer;
	}

	public void setCreatedOnServer(boolean createdOnServer) {
		this.mIsCreatedOnServer = createdOnServer;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}

	public boolean isCountable() {
		return countable;
	}

	public void setCountable(boolean countable) {
		this.countable = countable;
	}

	public long getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(long lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public long getUploadedOffset() {
		return uploadedOffset;
	}

	public void setUploadedOffset(long uploadedOffset) {
		this.uploadedOffset = uploadedOffset;
	}

	public long getTeam_home_score() {
		return team_home_score;
	}

	public void setTeam_home_score(long team_home_score) {
		this.team_home_score = team_home_score;
	}

	public long getTeam_away_score() {
		return team_away_score;
	}

	public void setTeam_away_score(long team_away_score) {
		this.team_away_score = team_away_score;
	}

	public int getGameTime() {
		return gameTime;
	}

	/**
	 * gameTime is stored apart from mTimeMin and timeSecond and is not part of the ID string.
	 */
	public void setGameTime(int gameTime) {
		this.gameTime = gameTime;
	}
}
