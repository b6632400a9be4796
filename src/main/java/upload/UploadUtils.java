/*
 * Static helpers for the upload code: one reads the resume offset from a server reply, the other
 * derives a game id from the name of the ".pro" file in a game folder.
 */
package upload;

import android.support.annotation.NonNull;

import base.Optional;
import base.tv.q2e.Result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.FileIO;

public class UploadUtils {

    public static long parseRequiredOffset(Result result) {
        Logger log = LoggerFactory.getLogger(UploadUtils.class);

        try {
            log.info("Parsing resval " + result.getValue());
            // {"offset": "0.0"}  f. ex.
            String res = result.getValue();

            // Double implicitly
              Map<String, String> map = new Gson().fromJson(res, new TypeToken<Map<String, String>>() {
        }.getType());
            // The offset arrives as text such as "0.0" or "1536.7". It is parsed as a double and
            // truncated, so "1536.7" gives 1536.
            long requiredOffset = (long) Double.parseDouble(map.get("offset"));
            log.info("req offset " + requiredOffset);
            return requiredOffset;
        } catch (Exception e) {
          log.info("Parsing failed result "+result);
          // A parse failure returns -2 if the reply was 404 and -1 otherwise, so callers can tell
          // the two apart.
          if(result.getCode()==404){
              return -2;
          }

        }

        return -1;
    }


    /**
     * infers the game_id from a given game folder
     * @param gameFolder folder
     * @return the game_id if any
     */
    public static Optional<Long> getGameIdFromGameFolder(@NonNull File gameFolder) {
        // Requires exactly one file whose path contains ".pro" and ends with "_". For
        // "game.pro_42_" the text after ".pro" is "_42_", which becomes 42 once the underscores
        // are removed. Non-digits there make Long.parseLong throw.
        List<File> pros = FileIO.getFileList(gameFolder.getAbsolutePath(), ".pro");
        if (pros != null && pros.size() == 1) {
            String proPath = pros.get(0).getPath();
            if (proPath.endsWith("_")) {
                long extractedGameId = Long.parseLong(proPath.substring(proPath.indexOf(".pro") + 4).replace("_",""));
                return new Optional<>(extractedGameId);
            }
        }

        return new Optional<>();
    }
}
