package base;

import java.io.Serializable;

/**
 * A recorded video file and the game clock time (ms) at which it started. The field names differ
 * from ExtendedVideo's, as Gson requires.
 */
public class Video implements Serializable {
	/**
	 * Changing this makes Video objects serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String mPath;
	/**
	 * The game clock time in ms, set through setStartTime.
	 */
	private long mStartTime;

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void setStartTime(long startTime) {
		this.mStartTime = startTime;
	}
}
