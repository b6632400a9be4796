package upload;

import android.content.Context;

import base.tv.entities.TransportGame;
import base.tv.q2e.Result;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import connector.HttpConnector;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameUpload {

    private final Logger log = LoggerFactory.getLogger(GameUpload.class);
    private final Gson gsonForUpload;
    private Context context;


    /**
     * Uses the same date pattern as EventUpload so both uploads format dates the same way.
     */
    public GameUpload(Context context) {
        GsonBuilder gb = new GsonBuilder();
        gb.setDateFormat("MMM d, yyyy HH:mm:ss a");
        this.gsonForUpload = gb.create();
        this.context = context;
    }

    /**
     * uploads a game, retrying on failure
     *
     * @param data to upload
     * @return game id or -1 if failure happened
     */
    public long addGame(TransportGame data) {
        Result res = HttpConnector.uploadGame(gsonForUpload.toJson(data), context);
        int retries=0;
        // The loop exits with a 200/201 result or after the eleventh retry; the status check below
        // decides on the last response.
        while (res.getCode()!=200 && res.getCode()!=201) {
            res = HttpConnector.uploadGame(gsonForUpload.toJson(data), context);
            retries++;
            if(retries>10){
                break;
            }
        }
        if(res.getCode()==200 || res.getCode()==201){
            try {
                Map<String, String> map = gsonForUpload.fromJson(res.getValue(), new TypeToken<Map<String, String>>() {
                }.getType());
                // The response must be a flat JSON object whose values can be read as strings; a
                // missing "id" makes parseLong throw, which ends in -1.
                return Long.parseLong(map.get("id"));
            } catch (Exception e) {
                log.warn("Exception "+e.getMessage(),e);
            }
        }

        return -1;
    }

    /**
     * Sends a single request with no retry; only HTTP 200 counts as success, unlike addGame, which
     * also accepts 201.
     */
    public boolean editGame(TransportGame data) {
      return HttpConnector.uploadGame(gsonForUpload.toJson(data), context).getCode()==200;

    }
}
