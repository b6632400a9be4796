/*
 * Builds the list of videos waiting for upload from JSON descriptions stored in per-game folders
 * under the upload directory of the logged-in user. It also reports how far a video's upload has
 * progressed. The upload path is fixed in the constructor from the "login" preference, so a later
 * change of login needs a new instance.
 */
package upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import base.ExtendedVideo;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import util.FileIO;
import util.Tools;

public class UploadQueueManager {
  private String videoUploadPath = "/sport_video/upload/";
  private SharedPreferences prefs;
  private Context context;
    public UploadQueueManager(Context context){
        this.context =  context;
     prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With login "u1" the path becomes "/sport_video/upload/u1/". FileIO adds the storage root
        // when the path doesn't start with it.
        videoUploadPath = videoUploadPath + prefs.getString("login", "") + "/";
   }

    /**
     * Orders files oldest first by last modification time.
     */
    private static final Comparator<File> FILE_MOD_CMP = (file, t1) -> new Long(file.lastModified()).compareTo(new Long(t1.lastModified()));

    /**
     * A negative maxCount means no limit. Within each game folder the ".txt" files are taken
     * oldest first, and empty, unparsable or null entries are skipped without counting toward
     * maxCount. Once the queue is full, the loop for each remaining folder breaks at its first
     * file.
     */
    public List<ExtendedVideo> getUploadQueue(int maxCount){
        List<File> gameFolders = FileIO.getFileList(videoUploadPath, null);
        if (gameFolders == null||gameFolders.isEmpty()) {
            return Collections.emptyList();
        }

        List<ExtendedVideo> queue = new LinkedList<ExtendedVideo>();


        for (File gameFolder : gameFolders) {
            List<File> videos = FileIO.getFileList(gameFolder.getAbsolutePath(), ".txt");
            if (videos == null) {
                continue;
            } else {
                try {
                    // If sorting fails, the files stay in listing order.
                    Collections.sort(videos, FILE_MOD_CMP);
                } catch (Exception ignore) {
                }
            }

            for (File videoJson : videos) {
                if (maxCount<0 || queue.size() < maxCount) {
                    String data = FileIO.readFile(videoJson.getAbsoluteFile());
                    if (data == null || data.trim().isEmpty()) {

                        continue;
                    }
                    try {
                        ExtendedVideo video = Tools.fromJson(data, ExtendedVideo.class);
                        if (video == null) {
                            continue;
                        } else {
                            queue.add(video);
                        }
                    } catch (Exception e) { // skip entries that can't be parsed
                    }
                } else {
                    break;
                }
            }
        }
        return queue;
    }

    public static float getOffsetPercentage(ExtendedVideo	video) {
        try {
            File videoFile = new File(video.getPath());
            float uploaded	= video.getUploadedOffset();
            long videoLength =  videoFile.length();
            // Example: an uploaded offset of 250 for a 1000-byte file gives 25.0. Any exception,
            // such as one from a null path, yields 0.
            return (uploaded/videoLength)*100;
        }catch (Exception e){
            return 0;
        }
    }
}
