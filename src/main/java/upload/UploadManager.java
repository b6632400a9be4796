/*
 * Uploads recorded games from per-login folders on external storage: each game folder holds one
 * project file and, per scene, a .txt JSON metadata file next to an .mp4 (and possibly a .jpg)
 * with the same base name. uploadGames walks the game folders, and uploadGame creates or edits the
 * game on the server. uploadVideos then uploads each scene oldest first, creating it through
 * addVideoUpload and sending its bytes in chunks through uploadVideoData, uploadByteChunk and
 * finishVideoUpload. The .txt file stores the offset, server video id and created flag, so an
 * interrupted upload can resume on a later pass. Negative long codes travel back up this chain to
 * decide whether a scene is reset. A static restart flag, shared by all instances, lets
 * restartProgressInSceneFile abort the chunk loop that is running.
 */
package upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.preference.PreferenceManager;

import base.ExtendedVideo;
import base.tv.entities.TransportGame;
import base.tv.entities.TransportVideo;
import base.tv.q2e.PostBookmark;
import base.tv.q2e.PostGame;
import base.tv.q2e.PostVideo;
import base.tv.q2e.ResponseVideo;
import base.tv.q2e.Result;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import connector.HttpConnector;

import converter.Converter;
import converter.PostGameTransportGameConverter;
import converter.PostVideoTransportVideoConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.Connectivity;
import util.FileIO;
import util.Log;
import util.Tools;

public class UploadManager {
	Logger log = LoggerFactory.getLogger(UploadManager.class);
	private final static String FOLDER_UPLOAD = "upload";

	/**
	 * Shared across all UploadManager instances. restartProgressInSceneFile sets it, and the chunk
	 * loop in uploadVideoData reads and clears it, returning -3, which makes uploadVideo reset the
	 * scene file.
	 */
	private static boolean restart = false;

	private Context mContext;

	private SharedPreferences prefs;
	private Gson gsonForUpload;
	/**
	 * Orders files by lastModified ascending; getSceneFiles uses it so scenes are processed oldest
	 * first.
	 */
	private Comparator<File> fileComp;

	/**
	 * Holds the id last produced by obtainGameId in uploadGame; it is only assigned when the
	 * project file had no id, and getGameId exposes it.
	 */
	private long gameId;
	private final GameUpload mGameUpload;
	private final EventUpload mEventUpload;

	/**
	 * Computed once in the constructor from the stored login; uploadGame uses it to choose which
	 * game id to store in the popup preference.
	 */
	private boolean isInDemoMode = false;

	public UploadManager(Context context) {
		this.mContext = context;
		// Boxed Long comparison; files with equal timestamps compare as 0, and because
		// Collections.sort is stable they keep their listing order.
		this.fileComp = (File f1, File f2) -> new Long(f1.lastModified()).compareTo(new Long(f2.lastModified()));
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Same Gson serializes the TransportVideo for scene creation and parses the server's
		// reply, so dates in the request follow this pattern.
		gsonBuilder.setDateFormat("MMM d, yyyy HH:mm:ss a");
		gsonForUpload = gsonBuilder.create();

		this.mGameUpload = new GameUpload(context);
		this.mEventUpload = new EventUpload(context);
		// prefs must be set before the login lookup below; getContext returns the mContext
		// assigned on the first line.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		isInDemoMode = prefs.getString("login", "").equals("demo@vendor.example");
	}

	public long getGameId() {
		return gameId;
	}

	private Context getContext() {
		return mContext;
	}

	/** Write the scene metadata as a .txt file next to the video file
	 * @param fileName
	 * @param videoJson
	 */
	public void addVideo(String fileName, String videoJson) {
		// Every ".mp4" in the path becomes ".txt", then the path is split at the last '/' so the
		// directory keeps its trailing slash, e.g. "/x/g1/s3.mp4" is written as directory "/x/g1/"
		// and name "s3.txt". Without any '/', lastIndexOf gives -1, so the directory is "" and the
		// name is the whole path.
		String metaDataFilePath = fileName.replace(".mp4", ".txt");
		FileIO.writeFile(
				metaDataFilePath.substring(0, metaDataFilePath.lastIndexOf("/") + 1),
				metaDataFilePath.substring(
						metaDataFilePath.lastIndexOf("/") + 1, metaDataFilePath.length()),
				videoJson);
	}

	public ResponseVideo addVideoUpload(@NonNull final String serverUrl, @NonNull TransportVideo sceneData) {
		Result result = HttpConnector.uploadScene( gsonForUpload.toJson(sceneData), mContext );
		// Only a 201 reply is parsed. Any other code is logged to Firebase and the log, and the
		// method returns null, which uploadScene treats as a failed attempt to retry.
		if (result.getCode() == 201) {
			try {
				// Parsing into a Map makes JSON numbers arrive as Double, so the id is read
				// through Double and cast, e.g. 42 arrives as 42.0 and becomes 42L. A missing id
				// or malformed body throws, is caught and logged, and leads to null.
				Map<String, Object> responseVideoJSON = gsonForUpload.fromJson(
						result.getValue(), new TypeToken<Map<String, Object>>() {}.getType());

				ResponseVideo responseVideo = new ResponseVideo();
				responseVideo.setId((long) Double.parseDouble(responseVideoJSON.get("id").toString()));
				return responseVideo;
			} catch (Exception e) {
				log.error("Exception " + e.getMessage() + "json was: " + result.getValue(), e);
			}
		} else {
			logFirebaseEvent("uploadSceneError", result.getCode() + ": " + result.getValue());
			log.error("Create scene on server failed with http-status code: {}, message: {}", result.getCode(), result.getValue());
		}
		return null;
	}

	public Result uploadVideo(@NonNull String serverUrl, Long videoId, long offset, byte[] body, String uploadId, long fileLength) {
		// An empty body turns this into the finish request with finish=1; otherwise the chunk's
		// offset and length are sent, e.g. the second full chunk sends offset=1024000 and
		// length=1024000. file_length goes with both kinds. The URL is built by appending
		// "v4/upload/video/<id>" directly to serverUrl, so serverUrl needs a trailing '/'.
		Map<String, String> params = new HashMap<>();
		if (body.length == 0) {
			params.put("finish", "1");
			logFirebaseEvent("videoUploadFinish", "videoId="+videoId);
		} else {
			params.put("offset", "" + offset);
			params.put("length", "" + body.length);
		}
		params.put("file_length", ""+ fileLength );

		return HttpConnector.postMultipartUrl(serverUrl + "v4/upload/video/" + videoId, HttpConnector.mapAndByteArrayToMultipartEntity(params, body), null, mContext);
	}

	public Result finishVideo(@NonNull String serverUrl, Long videoId, long offset, String uploadId, long fileLength) {
		// Passing an empty byte array makes uploadVideo take its finish branch.
		return uploadVideo(serverUrl, videoId, offset, "".getBytes(), uploadId, fileLength);
	}

	private void logFirebaseEvent( String eventId, String message ){
		Bundle bundle = new Bundle();
		// Any exception while filling the bundle is swallowed, so the event is still logged with
		// whichever fields were already set.
		try {
			bundle.putString("login", prefs.getString("login", ""));
			bundle.putString("imei", prefs.getString("imei", "notSet"));
			bundle.putString("message", message);
		}catch (Exception e){}
		FirebaseAnalytics.getInstance(getContext()).logEvent(eventId, bundle);
	}

	/**
	 * @param serverUrl
	 * @param videoId
	 * @param uploadId
	 * @param offset
	 * @param buf
	 * @param fileLength
	 * @return long returns the next offset
	 */
	private long uploadByteChunk(String serverUrl, long videoId, String uploadId, long offset, byte[] buf, long fileLength) {
		// A 200 reply means the chunk was accepted, so the next offset is offset plus the chunk
		// length, e.g. 0 + 1024000. A 400 or 401 reply whose JSON error is "no-event" or
		// "wrong-filesize" returns -3. Other 400/401 errors are logged, a snooze follows, and
		// then, like every other non-200 reply, they fall through to parseRequiredOffset below.
		Log.d("Video upload", videoId + " Uploading chunk with offset: " + offset);
		Result result = uploadVideo(serverUrl, videoId, offset, buf, uploadId, fileLength);
		if (result != null && result.getCode() == 200) {
			//since the offset on server is everything sent so far we can get the next offset with:
			return offset + buf.length;

		} else if (result.getCode() == 400 || result.getCode() == 401) {

			// A body that is not JSON or has no "error" key throws JSONException; it is ignored,
			// so the snooze and offset parsing still run.
			try {
				JSONObject jsonObject = new JSONObject(result.getValue());
				String errorstring = jsonObject.getString("error");
				Log.e("Video upload", errorstring);
				if (errorstring.equals("no-event")) {
					logFirebaseEvent("noEvent", "");
					return -3; // TODO Use Constants
				}
				if (errorstring.equals("wrong-filesize")) {
					logFirebaseEvent("wrongFilesize", "videoId=" + videoId);
					return -3; // TODO Use Constants
				}
				logFirebaseEvent("chunkUploadError", "videoId=" + videoId + "; message=" + result.getValue());
			} catch (JSONException e) { /*do nothing*/ }
			Tools.snooze(10000);

		}
		// otherwise take the offset the server expects from the response

			long offsetFromError = UploadUtils.parseRequiredOffset(result);
			// A -1 or -5 from parseRequiredOffset ends this chunk with -5, which uploadVideoData
			// returns at once. For -1, one more uploadVideo call is sent with offset -1 and its
			// result is discarded. Any other value is returned as the offset the server expects.
			if (offsetFromError == -1) {
				log.warn("offset wrong. can't parse offset:" + offsetFromError);
				uploadVideo(serverUrl, videoId, offsetFromError, buf, uploadId, fileLength);
				return -5; // TODO Use Constants
			}else if (offsetFromError == -5) {
				log.warn("offset wrong. can't parse offset " + offsetFromError);
				logFirebaseEvent("wrongOffset", "videoId="+videoId + "; message=" + result.getValue());
				return -5; // TODO Use Constants
			} else return offsetFromError;
	}

	/** Update the progress of the current scene with video id
	 * @param extendedVideo
	 * @param sceneFile
	 * @param offset
	 */
	private void saveProgressToSceneFile(ExtendedVideo extendedVideo,
			File sceneFile, long offset) {
		// Stores the offset and the current time on the object, then rewrites the whole scene
		// JSON, but only while the scene file still exists, so a scene deleted in the meantime is
		// not recreated.
		extendedVideo.setUploadedOffset(offset);
		extendedVideo.setLastUploadTime(System.currentTimeMillis());
		String sceneJson = new Gson().toJson(extendedVideo);
		if(sceneFile.exists()) {
			FileIO.writeFile(sceneFile, sceneJson);
		}
	}

	/** Reset the progress of the current scene with video id
	 * @param extendedVideo
	 */
	public void restartProgressInSceneFile(ExtendedVideo extendedVideo) {
		// Gives the scene a fresh offline id and offset 0. The .txt file is rewritten and restart
		// is raised only when that file exists; otherwise the change stays on the passed object
		// alone.
		if (extendedVideo != null) {

			/*Reset offsetId and offline id*/
			extendedVideo.setOfflineId(UUID.randomUUID());
			extendedVideo.setUploadedOffset(0);

			/*DELETE Not Use text file from scene*/
			File sceneFile = new File(extendedVideo.getPath().replace(".mp4", ".txt"));
			if (sceneFile.exists()) {

				String sceneJson;

				FileIO.deleteFile(sceneFile.getAbsolutePath());

				sceneJson = new Gson().toJson(extendedVideo);
				addVideo(extendedVideo.getPath(), sceneJson);
				// The next chunk iteration of a running uploadVideoData sees this and returns -3,
				// which makes uploadVideo mark the scene as not created, so a later pass creates
				// it on the server again.
				restart = true;

				logFirebaseEvent("restartSceneFile", "extendedVideo="+extendedVideo.toString());
			}
		}
	}

	/** Remove video and not use text file
	 * @param extendedVideo
	 */
	public void removeVideoAndSceneFile(ExtendedVideo extendedVideo) {
		// The .txt is deleted only when it exists, while deletion of the .mp4 path is always
		// requested.
		if (extendedVideo != null) {

			/*DELETE Not Use text file from scene*/
			File sceneFile = new File(extendedVideo.getPath().replace(".mp4", ".txt"));
			if (sceneFile.exists()) {
				FileIO.deleteFile(sceneFile.getAbsolutePath());
			}

			/*DELETE Recorded video from scene*/
			FileIO.deleteFile(extendedVideo.getPath());

			logFirebaseEvent("removeSceneFile", "extendedVideo="+extendedVideo.toString());
		}
	}

	/**
	 * @param sceneFile
	 */
	private void deleteScene(File sceneFile) {
		// Derives the sibling .mp4 and .jpg paths from the .txt path and deletes all three; it is
		// called after a successful upload and when a chunk returns -6.
		String fname = sceneFile.getAbsolutePath();
		String vidFname = fname.replace(".txt", ".mp4");
		String imgFname = fname.replace(".txt", ".jpg");
		FileIO.deleteFile(fname);
		FileIO.deleteFile(vidFname);
		FileIO.deleteFile(imgFname);
	}

	/**
	 * @param sceneFolder
	 * @return
	 */
	private boolean hasScenesToUpload(File sceneFolder) {
		// Any .txt file counts, including ones that later fail to deserialize.
		return !getSceneFiles(sceneFolder).isEmpty();
	}

	/**
	 * @param sceneFolder
	 * @return
	 */
	private List<File> getSceneFiles(File sceneFolder) {
		// A null listing becomes Collections.emptyList(), which callers can iterate but not
		// modify; a non-null listing is sorted in place, oldest first.
		List<File> sceneFiles =
				FileIO.getFileList(sceneFolder.getAbsolutePath(), ".txt");

		// sort oldest first
		if (sceneFiles != null){
			Collections.sort(sceneFiles, fileComp);
		}else{
			sceneFiles = Collections.emptyList();
		}
		return sceneFiles;
	}

	/**
	 * @param sceneFolder
	 * @return
	 */
	private boolean hasGameScenes(File sceneFolder) {
		// Returns true for the first scene that parses and whose description does not start with
		// "Interview"; scenes that fail to parse are skipped.
		for (File sceneFile : getSceneFiles(sceneFolder)) {
			ExtendedVideo extendedVideo = deserializeExtendedVideo(sceneFile.getAbsoluteFile());
			if (extendedVideo != null && !extendedVideo.getDesc().startsWith("Interview")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param sceneFile
	 * @return
	 */
	private ExtendedVideo deserializeExtendedVideo(File sceneFile) {

		// Returns null for an unreadable file or invalid JSON; uploadVideos treats null as a
		// corrupt scene and moves it to the isolate folder.
		String sceneJson = FileIO.readFile(sceneFile.getAbsoluteFile());
		if (sceneJson == null) {
			log.error("jsonGame == null", "sceneFile " + sceneFile);
			return null;
		}
		try {
			return new Gson().fromJson(sceneJson, ExtendedVideo.class);
		} catch (Exception e) {
			log.error("Exception " + e.getMessage(),
					"Invalid jsonGame " + sceneJson + "\n" + e);
			return null;
		}
	}

	/**
	 * @param serverUrl
	 * @param videoId
	 * @param uploadId
	 * @param offset
	 * @param fileLength
	 * @return
	 */

	private long finishVideoUpload(String serverUrl, long videoId, String uploadId, long offset, long fileLength) {
		// Sends the finish request at the given offset and keeps resending it at the offset
		// parseRequiredOffset reports for as long as that value is not -100. A "wrong-filesize"
		// error in any reply stops the loop with -4; leaving the loop returns 1.
		Log.d("upload", String.format("finishVideoUpload: offset: %d", offset));
		Result result = finishVideo(serverUrl, videoId, offset, uploadId, fileLength);
		long requiredOffset = UploadUtils.parseRequiredOffset(result);

		while(requiredOffset!=-100) {
			try {
				// Reply bodies without JSON or without an "error" key are ignored by the catch,
				// and the finish request is sent again.
				JSONObject jObject = new JSONObject(result.getValue());
				String errorstring = jObject.getString("error");
				Log.e("Video upload", errorstring );
				if (errorstring.equals("wrong-filesize")){
					return -4; // TODO use constants, wrong file size
				}
			} catch (Exception ignore) {}
			result = finishVideo(serverUrl, videoId, requiredOffset, uploadId, fileLength);
			requiredOffset = UploadUtils.parseRequiredOffset(result);
		}
		Log.d("upload", "result.getCode() "+ result.getCode() + " result.getValue() " + result.getValue() );
		return 1;
	}

	/**
	 * @param extendedVideo
	 * @return
	 */
	private boolean sceneWasCreated(ExtendedVideo extendedVideo) {
		// Null-safe check of the createdOnServer flag that markSceneCreated persists.
		return extendedVideo != null && extendedVideo.isCreatedOnServer();
	}

	/**
	 * @param serverUrl
	 * @param extVid
	 * @param postVideo
	 * @return
	 */
	private ResponseVideo uploadScene(String serverUrl, ExtendedVideo extVid, PostVideo postVideo) {
		// Converts the PostVideo to a TransportVideo, copies the scene's game time and offline id
		// into it, and sends the create request. On null it retries up to 10 more times with
		// snooze(tries * 10000): 0 before the first retry, then 10000, 20000 and so on up to
		// 90000, so at most 11 requests.
		PostVideoTransportVideoConverter postvideoTransportVideoConverter =
				new PostVideoTransportVideoConverter();
		TransportVideo transportvideo =
				postvideoTransportVideoConverter.convertAToB(postVideo);
		transportvideo.setGameTime(extVid.getGameTime());
		transportvideo.setOfflineId(extVid.getOfflineId());
		ResponseVideo rv = addVideoUpload(serverUrl, transportvideo);
		int tries;
		for (tries = 0; rv == null && tries < 10; ++tries) {
			Tools.snooze(tries * 1000 * 10);
			rv = addVideoUpload(serverUrl, transportvideo);
		}
		return rv;
	}

	/**
	 * @param sceneFile
	 * @param deserializedSceneFile
	 */
	private boolean uploadVideo(String serverUrl, File sceneFile, ExtendedVideo deserializedSceneFile, long gameId, File gameFolder) {
		// Returns true only when uploadVideoData returns 1. A .txt file whose .mp4 is missing is
		// deleted, and a video below 5 KiB is deleted together with its .txt file; both cases
		// return false.
		deserializedSceneFile.setGameId(gameId);

		File videoFile = new File(sceneFile.getAbsolutePath().replace(".txt",
				".mp4"));
		if (!videoFile.exists()) {
			FileIO.deleteFile(sceneFile.getAbsolutePath());
			return false;
		}
		// Integer division: a 5119-byte file gives 4 and is deleted, while a 5120-byte file gives
		// 5 and is kept.
		if(videoFile.length()/1024 < 5){
			FileIO.deleteFile(videoFile.getAbsolutePath());
			FileIO.deleteFile(sceneFile.getAbsolutePath());
			return false;
		}

		// The PostVideo and its single bookmark are only sent in the not-yet-created branch, but
		// they are built for both.
		PostVideo postVideo = createPostVideo(deserializedSceneFile, gameId);

		postVideo.getBookmarks().add(createPostBookmark(deserializedSceneFile));

		deserializedSceneFile.setGameId(gameId);

		Log.d("upload", "extendedVideo " + deserializedSceneFile + " gameTime "
		+ deserializedSceneFile.getGameTime());

		long res;
		// Already-created scenes reuse the stored video id and url. uploadVideoData still reads
		// from byte 0, so any resumption comes from the offset the server sends back through
		// uploadByteChunk.
		if (sceneWasCreated(deserializedSceneFile)) {
			log.debug(" extendedVideo.getVideoId() " + deserializedSceneFile.getVideoId() + " was already created");

			res = uploadVideoData(serverUrl, deserializedSceneFile.getVideoId(), deserializedSceneFile.getVideoUrl(),
					deserializedSceneFile, sceneFile, gameFolder, videoFile);

		} else {

			// Creation uses the scene as re-read from disk, with its persisted offline id and game
			// time, not the object passed in whose gameId was set above.
			deserializedSceneFile = deserializeExtendedVideo(new File(sceneFile.getAbsolutePath()));
			ResponseVideo responseVideo = uploadScene(serverUrl, deserializedSceneFile, postVideo);
			// the scene could not be created on the server, it is retried on a later pass
			if (responseVideo == null) {
				Log.d("event", "extendedVideo " + deserializedSceneFile + " is null!");
				return false;
			}
			// The server id is persisted before any bytes are sent, so if the upload stops midway
			// the next pass takes the already-created branch.
			markSceneCreated(sceneFile, deserializedSceneFile, responseVideo);

			res = uploadVideoData(serverUrl, responseVideo.getId(), "",deserializedSceneFile,
					sceneFile, gameFolder, videoFile);
		}

		// -3 and -4 clear the server id and give a new offline id, so the next pass creates a new
		// server scene; -5 and 0 leave the scene file as it is, and -6 has already deleted it.
		if (res == -3 || res == -4) {
			Log.e("Video upload", "Err:" +res +" reuploading event");
			markSceneNotCreated(sceneFile, deserializedSceneFile);
		}

		return res == 1;
	}

	private void isolateScene( File sceneFile ){
		try {
			// Moves the .txt and .mp4 into sport_video/isolate on external storage under their own
			// names; the rename results are only logged.
			String fname = sceneFile.getAbsolutePath();
			File vidFile = new File(fname.replace(".txt", ".mp4"));
			boolean ret = true;

			String vidFileName = sceneFile.getName().replace(".txt", ".mp4");
			String isolateFolderPath = Environment.getExternalStorageDirectory()
					+ "/sport_video/isolate/";
			FileIO.ensureDirectory(isolateFolderPath);
			final String isolatedScenePath = isolateFolderPath + sceneFile.getName();
			final String isolatedVideoPath = isolateFolderPath + vidFileName;
			File isolateSceneFile = new File(isolatedScenePath);
			File isolateVidFile = new File(isolatedVideoPath);
			// The non-short-circuit &= makes the second rename run even when the first fails.
			ret &= sceneFile.renameTo(isolateSceneFile);
			ret &= vidFile.renameTo(isolateVidFile);
			log.debug("ret1 " + ret + " isolateGamFile "
					+ isolateSceneFile.getAbsolutePath() + " isolateVidFile "
					+ isolateVidFile.getAbsolutePath());

		} catch ( java.lang.SecurityException e){
			log.error("SecurityException " + e.getMessage(), e );
		} catch ( java.lang.NullPointerException e){
			log.error("NullPointerException " + e.getMessage(), e );
		}
	}

	/**
	 * @param serverUrl
	 * @param projectFile
	 * @param gameFolder
	 * @param gameId
	 * @return true if all videos were successfully uploaded, false otherwise
	 */
	private boolean uploadVideos(String serverUrl, File projectFile, File gameFolder, long gameId) {
		// The outer loop lists the folder again until no .txt files remain. The inner loop waits
		// for internet before each scene and retries a failed scene at the same index, so scenes
		// go strictly in order. The result is false if any attempt failed or any scene was
		// isolated, even when a later retry succeeded.
		boolean allVideosUploadSuccess = true;

		while (hasScenesToUpload(gameFolder)) {
			List<File> sceneFiles = getSceneFiles(gameFolder);

			for (int i = 0; i < sceneFiles.size(); ++i) {
				File sceneFile = sceneFiles.get(i);

				// Block until internet is available
				Tools.waitForInternet(getContext());

				ExtendedVideo extendedVideo = deserializeExtendedVideo(sceneFile);
				log.info("upload sceneFile " + sceneFile + " extendedVideo "
						+ extendedVideo + " evid.getTime "
						+ (extendedVideo != null?extendedVideo.getGameTime() : "N/A")
						+ " gameId " + gameId);
				if (extendedVideo == null) {
					allVideosUploadSuccess = false;
					log.error("Can't deserialize sceneFile " + sceneFile
							+ ". MOVE TO QUARANTINE!");

					isolateScene(sceneFile);

				} else {
					if (uploadVideo(serverUrl, sceneFile, extendedVideo, gameId, gameFolder)) {
						deleteScene(sceneFile);

					} else {
						allVideosUploadSuccess = false;
						log.debug("couldn't complete upload of extendedVideo yet: "
								+ extendedVideo);
						// Paired with the loop's ++i, this keeps i on the same scene for the next
						// attempt.
						--i;
					}
				}
				
			}
		}
		
		return allVideosUploadSuccess;
	}


	/**
	 * Uploads only when events are pending; any exception is logged and not rethrown, so the chunk
	 * upload that calls this continues.
	 */
	private void handleEventUpload(String serverUrl, File gameFolder){
		log.debug("serverUrl : {}, gameFolder: {}", serverUrl, gameFolder);
		if(mEventUpload.hasEventsToUpload(gameFolder)){
			try {
				log.debug("uploadEvents");
				mEventUpload.uploadEvents(serverUrl, gameFolder);
			} catch (Exception e) {
				log.error("couldn't upload event " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Keeps one project file and deletes the rest: the first whose path ends with "_" (the form
	 * storeGameId gives), or else the first in the list. For example, [a.pro, b.pro_17_] keeps
	 * b.pro_17_ and [a.pro, c.pro] keeps a.pro.
	 */
	private void handleMultipleProjectFiles(List< File > fList){
		// index of the first project file already marked with a game id, -1 if none
		int markedIndex = -1;
		for(int i = 0; i< fList.size(); ++i){
			if (fList.get(i).toString().endsWith("_")) {
				markedIndex = i;
				break;
			}
		}
		final boolean hasMarkedProjectFile = markedIndex != -1;
		log.debug("hasMarkedProjectFile: " + hasMarkedProjectFile);
		for(int i = 0; i< fList.size(); ++i){
			if(hasMarkedProjectFile) {
				if (i != markedIndex) {
					String fileName = fList.get(i).toString();
					boolean delete_succ = fList.get(i).delete();
					log.debug("delete: fileName " + fileName + " delete_succ " + delete_succ);
				}
			} else {
				if (i != 0) {
					String fileName = fList.get(i).toString();
					boolean delete_succ = fList.get(i).delete();
					log.debug("delete: fileName " + fileName + " delete_succ " + delete_succ);
				}
			}
		}
	}

	/**
	 * Parses the project file with a lenient JsonReader. A JsonSyntaxException caused by a
	 * ParseException, meaning a date Gson cannot read, triggers a second parse with the date
	 * removed and set to now. Every other failure returns null.
	 */
	public PostGame getProjectFile(File projectFile){
		String json = FileIO.readFile(projectFile);

		PostGame pGame;

		if(json == null){
			log.error("json is null!", "projectFile " + projectFile);
			return null;
		}
		log.debug("json " + json);

		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);

		try {
			// de-serialize json to pGame
			pGame = gson.fromJson(reader, PostGame.class);
			return pGame;

		} catch (java.lang.IllegalStateException e) {
			log.error("IllegalStateException " + e.getMessage() + " json "  + json, e);
		} catch (JsonSyntaxException e) {
			// corrupted? try to unjam it:
			if (e.getCause() instanceof ParseException) {
				log.error("project file json is funked up with invalid date format, replacing with current date; json: " + json, e);

				try {
					// Removes each "date" member with its string value, surrounding whitespace and
					// one trailing comma, e.g. {"name":"A", "date":"x", "id":3} becomes
					// {"name":"A","id":3}.
					String modJson = json.replaceAll("\\s*\"date\"\\s*:\\s*\"[^\"]*\"\\s*,?\\s*", "");
					reader = new JsonReader(new StringReader(modJson));
					reader.setLenient(true);
					pGame = gson.fromJson(reader, PostGame.class);
					// add back the date:
					pGame.setDate(new Date());
					return pGame;
				} catch (Exception ee){
					log.error("project file json parsing failed even with json date modifications", ee);
				}
			} else {
				log.error("project file json is invalid: " + json, e);
			}
		}

		return null;
	}
	/**
	 * Tries three sources in order: an id encoded in a renamed project file path, the id inside
	 * the parsed game, or a new game created through addGame. Returns -1 when none yields one. For
	 * example, ".../game.pro_123_" takes the text after the first ".pro", "_123_", strips the
	 * underscores and parses 123.
	 */
	private long obtainGameId( File projectFile, PostGame pGame ){


		long gameId;
		String pFName = projectFile.getAbsolutePath();
		if (pFName.endsWith("_")) {
			gameId = Long.parseLong(pFName.substring(pFName.indexOf(".pro") + 4)
					.replace("_", ""));

		}
		else if (pGame != null && pGame.getId() != 0) {
			gameId = pGame.getId();
		} else if ( pGame != null ) {
			PostGameTransportGameConverter postgameTransportGameConverter =
					new PostGameTransportGameConverter();
			TransportGame transportGame =
					postgameTransportGameConverter.convertAToB(pGame);

			gameId = mGameUpload.addGame(transportGame);
			if (gameId != -1) {
				log.debug("gameId " + gameId);
			}
			else return gameId ; // = -1
		} else return -1;
		return gameId;
	}

	/**
	 * Synchronized, so calls on one instance run one at a time. Each game folder is processed only
	 * when Connectivity.canUpload allows it at that moment; the others wait for the next call.
	 */
	public synchronized void uploadGames() {

		final String login = prefs.getString("login", "");
		List<File> gameFolders = FileIO.getFileList("/sport_video/" + FOLDER_UPLOAD + "/" + login + "/", null);

		if(gameFolders == null){
			Log.d("UPLOAD GAMES", "NO GAMES TO UPLOAD");
			return;
		}

		for (File gameFolder : gameFolders) {
			if (Connectivity.canUpload(mContext)) {
				uploadGame(gameFolder.getAbsoluteFile());
			}
		}
	}

	/**
	 * Needs exactly one project file. Otherwise the extras are deleted and the folder waits for
	 * the next run.
	 */
	private void uploadGame(File gameFolder) {
		List<File> fList = FileIO.getFileList(gameFolder.getAbsolutePath(), ".pro");

		if (fList == null){
			Log.d("UPLOAD GAMES", "Projet files == null");
			return;
		}

		if (fList == null || fList.size() != 1) {
			log.error("Not exactly 1 project file gameFolder " + gameFolder);
			handleMultipleProjectFiles(fList);
			return;
		}

		// read project file and split info and get equal videos from server
		File projectFile = fList.get(0);
		PostGame pGame = getProjectFile(projectFile);
		// if pGame is still null (see above) we're boned w/ the game
		if(pGame == null){
			log.warn("pGame is null, can't continue with this game!");
			return;
		}

		long gameId;
		// A game without an id gets one from obtainGameId; a game with an id is edited instead.
		if(pGame.getId() == 0) {
			Log.d("UPLOAD GAMES", "Game id == null");
			gameId = obtainGameId(projectFile, pGame);
			this.gameId = gameId;

		} else {

			gameId = pGame.getId();

			final PostGameTransportGameConverter postgameTransportGameConverter = new PostGameTransportGameConverter(gameId);
			final TransportGame transportGame = postgameTransportGameConverter.convertAToB(pGame);

			boolean success = false;
			int attempt = 0;

			// Retries editGame with snooze(attempt * 10000). After the eleventh failed call, at
			// attempt 10, the whole game folder is deleted.
			while (!success) {
				success = mGameUpload.editGame(transportGame);

				//If edit keeps failing, the game dir will be deleted.
				if (!success) {
					Log.d("Game edit", "can't edit game, deleting dir");
					if (attempt >= 10) {
						if (gameFolder.exists()) {
							FileIO.deleteFile(gameFolder.getAbsolutePath());
						}
						return;
					}
					Tools.snooze(attempt * 1000 * 10);
					attempt++;
				}
			}
		}

		// Without a game id the folder is deleted together with all of its scenes.
		if(gameId == -1){
			Log.d("Game upload", "can't obtain Game ID, deleting dir");
			if (gameFolder.exists()) {
				FileIO.deleteFile(gameFolder.getAbsolutePath());
			}
			return;
		}

		// Local prefs shadows the field but reads the same default preferences.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// In demo mode the popup key stores this game's id, otherwise -1; the email-sent flag is
		// reset for every game processed here.
		if (isInDemoMode) {
			prefs.edit().putLong("anoying_popup_game_id", gameId).apply();
		} else {
			prefs.edit().putLong("anoying_popup_game_id", -1).apply();
		}
		prefs.edit().putBoolean("anoying_email_popup_email_sent", false).apply();

		// Renaming the project file puts the id into its name, so later runs read it back through
		// obtainGameId.
		projectFile = storeGameId(projectFile, gameId);

		// First upload pass; the game may still be recording, so more scenes can appear later.
		if (hasScenesToUpload(gameFolder)) {
			uploadVideos(pGame.getServerUrl(), projectFile, gameFolder, gameId);
		}

		// if upload finished:
		if (finishedFileExists(gameFolder) && !hasScenesToUpload(gameFolder)
				&& hasInterviewsToUpload(gameFolder) == false) {
			Tools.snooze(3000);
			if (uploadVideos(pGame.getServerUrl(), projectFile, gameFolder, gameId)) {
				finishGame(pGame.getServerUrl(), gameFolder, projectFile, gameId);
			} else {

				Log.d("Uploading", "pGame " + pGame.toString() + " failed after finished file was created!");
			}
		}
	}

	/**
	 * @param serverUrl
	 * @param gameFolder
	 * @param projectFileWithId
	 * @param gameId
	 */
	private void finishGame(String serverUrl, File gameFolder, File projectFileWithId, long gameId) {
		// Re-reads the project file from its renamed path, sets type "standard" and edits the
		// game. On success it deletes the game folder and the matching interview folder; on
		// failure everything stays for a later run. The last path segment names the interview
		// folder, e.g. ".../upload/user/g42" gives ".../sport_video/vidiv/g42".
		PostGame postGame = getProjectFile(projectFileWithId);
		if(postGame == null){
			log.error("Cannot finish game", "projectFile " + projectFileWithId );
			return;
		}
		postGame.setType("standard");

		Converter<PostGame, TransportGame> converter = new PostGameTransportGameConverter(gameId);
		TransportGame transportGame = converter.convertAToB(postGame);
		boolean ret = mGameUpload.editGame(transportGame);
		if (ret) {
			String[] pathSegments = gameFolder.toString().split(File.separator);
			deleteFolder(gameFolder);

			final String interviewFolderPath = Environment.getExternalStorageDirectory()
					+ "/sport_video/vidiv/" + pathSegments[pathSegments.length - 1];

			log.info("successfully fid " + pathSegments + " ivDelPath " + interviewFolderPath);

			deleteFolder(new File(interviewFolderPath));
			log.info("successfully finished game " + projectFileWithId);
		} else {
			log.warn("editGame failed");
		}
	}

	/**
	 * @param folder
	 */
	private void deleteFolder(File folder) {
		log.info("folder " + folder);
		FileIO.deleteRecursive(folder);
	}

	/**
	 * @param gameFolder
	 * @return
	 */
	private boolean hasInterviewsToUpload(File gameFolder) {
		// True when vidiv/<folder name> lists any file; a null listing gives false.
		boolean ret = false;
		String[] pathSegments = gameFolder.toString().split(File.separator);
		String gid = pathSegments[pathSegments.length - 1];
		log.debug("gid " + gid);
		List<File> fList = FileIO.getFileList(
				Environment.getExternalStorageDirectory()
						+ "/sport_video/vidiv/" + gid, null);
		if (fList != null) {
			ret = fList.isEmpty() == false;
		}
		log.debug("ret " + ret + " fList " + fList);
		return ret;
	}

	/**
	 * @param gameFolder
	 * @return
	 */
	private boolean finishedFileExists(File gameFolder) {
		
		// The game.fin marker in the game folder decides, in uploadGame, whether the game may be
		// finished.
		final File finishedFile = new File(
				gameFolder.getAbsoluteFile() + "/game.fin");

		return finishedFile.exists();
	}

	/**
	 * @param projectFile
	 * @param gameId
	 * @return
	 */
	private File storeGameId(File projectFile, long gameId) {
		// rename pGame:
		// in case we have a pGame stored now, included the gameID for
		// later loads:
		final String pFName = projectFile.getAbsolutePath();

		// Appends "_<id>_" once, e.g. "game.pro" with id 17 becomes "game.pro_17_"; names already
		// ending in "_" are left unchanged.
		if (!pFName.endsWith("_")) {
			final File newFile = new File(projectFile + "_" + gameId + "_");
			boolean rename_succ = projectFile.renameTo(newFile);
			log.debug("rename_succ " + rename_succ + " newFile " + newFile);
			projectFile = newFile;
		}
		return projectFile;
	}

	/**
	 * @param extendedVideo
	 * @return
	 */
	private PostBookmark createPostBookmark(ExtendedVideo extendedVideo) {
		PostBookmark postBookmark = new PostBookmark();
		// Only the scene type is copied into the bookmark.
		postBookmark.setBookmarkType(extendedVideo.getType());
		return postBookmark;
	}

	/**
	 * @param sceneFile
	 * @param deserializedSceneFile
	 */
	private void markSceneCreated(File sceneFile,
			ExtendedVideo deserializedSceneFile, ResponseVideo responseVideo) {
		// Overwrites the scene file with the created flag, the server id and an empty URL.
		deserializedSceneFile.setCreatedOnServer(true);
		deserializedSceneFile.setVideoId(responseVideo.getId());
		deserializedSceneFile.setVideoUrl("");
		String jsonVideo = new Gson().toJson(deserializedSceneFile);
		FileIO.writeFile(sceneFile, jsonVideo);
		log.debug("sceneFile " + sceneFile + " id " + deserializedSceneFile.getVideoId() + " url " + deserializedSceneFile.getVideoUrl());
	}

	/**
	 * @param sceneFile
	 * @param deserializedSceneFile
	 */
	private void markSceneNotCreated(File sceneFile,
			ExtendedVideo deserializedSceneFile) {
		// Clears the server id to -1 and gives a fresh offline id, so the next create request
		// carries a different offline id than the failed scene did.
		deserializedSceneFile.setCreatedOnServer(false);
		deserializedSceneFile.setVideoId(-1L);
		deserializedSceneFile.setVideoUrl("");
		deserializedSceneFile.setOfflineId(UUID.randomUUID());
		String jsonEVid = new Gson().toJson(deserializedSceneFile);
		FileIO.writeFile(sceneFile, jsonEVid);
		
	}

	/**
	 * @param extendedVideo
	 * @return
	 */
	private PostVideo createPostVideo(ExtendedVideo extendedVideo, long gameId) {

		PostVideo postVideo = new PostVideo();
		// Copies time, added time, scores and description from the scene; the extension is always
		// "mp4".
		postVideo.setMinute(extendedVideo.getTimeMin());
		postVideo.setSecond(extendedVideo.getTimeSecond());
		postVideo.setAdditional_minute(extendedVideo.getAdditionalTime());
		postVideo.setTeam_home_score(extendedVideo.getTeam_home_score());
		postVideo.setTeam_away_score(extendedVideo.getTeam_away_score());

		postVideo.setExtension("mp4");
		postVideo.setGame(gameId);
		postVideo.setText(extendedVideo.getDesc());
		//convert this to null if the team id equals 0
		postVideo.setTeamId(extendedVideo.getTeamId() == 0 ? null : extendedVideo.getTeamId());
		return postVideo;
	}

	private void saveLastPercentage(long offset, File videoFile) {
		// The offset is the start of the current chunk, e.g. 2,048,000 of a 4,096,000-byte file
		// gives 50.0. Offset 0, an empty file (0/0 is NaN) or an offset beyond the length all
		// store -1.
		float percentage = ((float) offset / (float) videoFile.length()) * 100;

		if (!(percentage > 0 && percentage <= 100)) percentage = -1;

		prefs.edit().putFloat("last_upload_percentage", percentage).apply();
	}


	/**
	 * @param videoId
	 * @param vidUrl
	 * @param extendedVideo
	 * @param sceneFile
	 * @return
	 */
	private long uploadVideoData(String serverUrl, long videoId, String vidUrl,
			ExtendedVideo extendedVideo, File sceneFile, File gameFolder,
								 File videoFile) {

		// 1,024,000 bytes per chunk; the short-read check below compares against this same size.
		byte[] buf = new byte[1024 * 1000];

		// Bytes come from extendedVideo.getPath(); videoFile is used only for the percentage.
		try (RandomAccessFile ranf = new RandomAccessFile(extendedVideo.getPath(), "r")) {
			long fLength = ranf.length();
			log.debug("video " + extendedVideo.getDesc() + " ranf.length() "
					+ fLength);
			Log.d("Video upload", "video " + extendedVideo.getDesc() + " ranf.length() "
					+ fLength);

			long offset = 0;
			int lengthRead;
			long nextOffset;
			// Each iteration uploads pending events, honours restart, saves the progress, sends
			// one chunk and handles negative codes, then seeks when the server asks for another
			// offset. RandomAccessFile.read returns -1 at end of file, which ends the loop.
			while ((lengthRead = ranf.read(buf)) > 0) {
				// upload pending events between the video chunks

				handleEventUpload(serverUrl, gameFolder);
				if (restart) {
					restart = false;
					return -3;
				}
				
				log.debug("from " + offset + " to " + (offset+lengthRead));
				long chunkEndOffset = offset + lengthRead;

				saveLastPercentage(offset, videoFile);

				//persist the offset info in the scene file.
				saveProgressToSceneFile(extendedVideo, sceneFile, offset+lengthRead);
				// eventually if we did not send a full chunk as we reached
				// the end of file, let's handle it

				if (lengthRead < 1024000) {
					byte[] tmpbuf;
					log.info("last chunk-length " + lengthRead + " offset " + offset);
					Log.d("Video upload", "last chunk-length " + lengthRead + " offset " + offset);
					// A short read is copied into an array of exactly lengthRead bytes, so the
					// length parameter and body size match.
					tmpbuf = new byte[lengthRead];
					System.arraycopy(buf, 0, tmpbuf, 0, lengthRead);
					nextOffset = uploadByteChunk(serverUrl, videoId, vidUrl, offset,
							tmpbuf, fLength);
				}
				else {
					nextOffset = uploadByteChunk(serverUrl, videoId, vidUrl, offset,
							buf, fLength);
					Log.d("Video upload", "Offset: " + nextOffset);
				}

				// -6 can only arrive as the value parseRequiredOffset returned; the scene's files
				// are deleted.
				if (nextOffset == -6){
					deleteScene(sceneFile);
					logFirebaseEvent("eventFailed", "message=event upload failed and scene was deleted");
					return -6;
				}
				if (nextOffset == -5) // TODO Use Constants
					return -5;

				if (nextOffset == -3)  // TODO Use Constants
					return -3;

				if (nextOffset == -4) // TODO Use Constants
					return -4;

				// Seeks only when the server wants a different offset, e.g. after sending bytes 0
				// to 1024000, a reply asking for 512000 rewinds the file to 512000.
				if (nextOffset != chunkEndOffset){
					ranf.seek(nextOffset);
				}
				offset = nextOffset;
			}
			
			ranf.close();
			long res;
			log.debug("id " + videoId + " url " + vidUrl + " extVid " + extendedVideo + " sceneFile " + sceneFile + " gameFolder " + gameFolder);

			// Runs after end of file with the last offset the server accepted.
			res = finishVideoUpload(serverUrl, videoId, vidUrl, offset, fLength);

			if(res == -4L){
				logFirebaseEvent("wrongFilesize", "videoId="+videoId);
				return -4; // wrong file size
			}

			// Any finish result other than -4 counts as success.
			return 1; 

		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException ", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException ", e.getMessage());
		}
		// A missing file or an I/O error returns 0, which uploadVideo treats as a failure without
		// resetting the scene.
		return 0;
	}

}
