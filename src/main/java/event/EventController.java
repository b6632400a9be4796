/*
 * Logs each event reported for the game held by a GameManager, and derives the game's path and a
 * Gson JSON form of the event; the manager is fixed at construction.
 */
package event;

import android.support.annotation.NonNull;

import base.GameManager;
import base.tv.entities.Event;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventController {

    private static final String EVENT_FILE_EXTENSION = ".event";

    private Logger log = LoggerFactory.getLogger(EventController.class);

    private final GameManager gameManager;

    public EventController(@NonNull GameManager gameManager) {
        this.gameManager = gameManager;
    }

    public void eventOccurred(@NonNull Event event) {
        log.info("" + event);
        getGamePath();
        getEventJson(event);
    }

    @NonNull
    private String getEventJson(@NonNull Event event) {
        Gson gson = new Gson();
        return gson.toJson(event);
    }

    @NonNull
    private String getGamePath() {
        return gameManager.getGamePath();
    }

    @NonNull
    private String getEventFileName() {
        // The name is the current epoch milliseconds plus the extension, e.g. 12345 ms gives
        // 12345.event, so two calls in the same millisecond produce the same name.
        return System.currentTimeMillis() + EVENT_FILE_EXTENSION;
    }
}
