/*
 * Uploads the events recorded for one game. Each ".event" file in a game folder is read and parsed
 * into an Event, and files that can't be read or parsed are deleted. Each remaining Event is
 * converted to a TransportEvent carrying the game id derived from the folder's ".pro" file, then
 * posted through HttpConnector. An event file is deleted after an upload only when the server
 * answers 201 with an id; otherwise it stays in the folder. hasEventsToUpload lets callers check
 * for pending files before calling uploadEvents.
 */
package upload;

import android.content.Context;
import android.support.annotation.NonNull;

import base.Optional;
import base.tv.entities.Event;
import base.tv.entities.TransportEvent;
import base.tv.q2e.Result;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import connector.HttpConnector;

import converter.Converter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import util.FileIO;
import util.Log;

public class EventUpload {

    private static Logger log = LoggerFactory.getLogger(EventUpload.class);
    /**
     * Parses the stored event files; sendEvent builds its own Gson for the outgoing JSON.
     */
    private final Gson gson = new Gson();
    private final Gson gsonForUpload;
    /**
     * Handed to HttpConnector with every upload request.
     */
    private Context context;


    public EventUpload(Context context) {
        GsonBuilder gb = new GsonBuilder();
        gb.setDateFormat("MMM d, yyyy HH:mm:ss a");
        this.gsonForUpload = gb.create();
        this.context=context;
    }

    /**
     * Any file whose path contains ".event" counts. A missing game folder makes getFileList return
     * null, which is treated as an empty list, so the answer is false.
     */
    public boolean hasEventsToUpload(@NonNull File gameFolder) {
        // all events must be uploaded!
        List<File> events = FileIO.getFileList(gameFolder.getPath(), ".event");
        if (events == null) events = new ArrayList<>();

        return !events.isEmpty();
    }

    /**
     * Events are processed one by one, and the game id is read again from the folder for each
     * event. When no id can be derived, that event is neither uploaded nor deleted.
     */
    public void uploadEvents(@NonNull String user, File gameFolder) {
        Map<File,Event> events = getEvents(gameFolder);
        Stream.of(events).forEach(me -> {

            Optional<Long> optionalGameId = UploadUtils.getGameIdFromGameFolder(gameFolder);

            if (optionalGameId.isPresent()) {
                long gameId = optionalGameId.getValue();

                if (uploadEvent(user, me.getValue(), gameId)) {
                    deleteEvent(me.getKey());
                } else {
                    // Returning from the lambda ends only this entry; forEach goes on with the
                    // next event.
                    return; // keep the event file for a later attempt
                }
            }
        });
    }

    /**
     * Builds a map from each readable event file to its parsed Event. A file that can't be read,
     * is empty, parses to null or throws JsonParseException gets no entry and is deleted at once,
     * so it is never retried.
     */
    private Map<File, Event> getEvents(File gameFolder) {
        List<File> events = FileIO.getFileList(gameFolder.getPath(), ".event");
        if (events == null) events = new ArrayList<>();

        Map<File, Event> res = new HashMap<>();

        for (File eventFile : events) {
            String eventJson = FileIO.readFile(eventFile);
            Event e = null;
            if (eventJson != null) {
                try {
                    e = gson.fromJson(eventJson, Event.class);
                    if (e != null) res.put(eventFile, e);
                } catch (JsonParseException ex) {
                    log.error("Couldn't parse event: " + eventFile);
                }
            }
            // Reached both when reading failed and when parsing failed, because e is still null in
            // either case.
            if (e == null) {
                log.warn((eventJson == null || eventJson.isEmpty() ? "event file non-existent or empty": "NULL event from gson parse") +
                        eventFile.getPath() + " -- " + eventJson);
                deleteEvent(eventFile); // drop unusable event file
            }
        }

        return res;
    }

    private boolean deleteEvent(@NonNull File fEvent) {
        if (fEvent.exists()) {
            boolean ok = fEvent.delete();
            return !ok;
        } else {
            return false;
        }
    }

    /**
     * Converts the event with the current game id and sends it. Success is reported only when
     * sendEvent returned an upload id; the id itself is used only for that check.
     */
    private boolean uploadEvent(@NonNull String user, @NonNull Event event, long gameId) {
        TransportEvent te = new EventToTransportEventConverter(gameId).convertAToB(event);
        Optional<Long> uploadId = sendEvent(user, te);

       if (!uploadId.isPresent()) {
         Log.d("event", "couldn't upload event: " + te);
       }

       return uploadId.isPresent();
    }

    /**
     * uploads an event
     * @param user the current user
     * @param data the event, sent as JSON
     * @return Optional<Long> with upload id, empty - optional on errors
     */
     private Optional<Long> sendEvent(String user, @NonNull TransportEvent data) {

         Gson gson1 = new Gson();
         String json = gson1.toJson(data);
         Result result = HttpConnector.uploadEvent(json, context);

    // Success needs status 201 and a non-blank body. The id is turned into a string before
    // parsing, so {"id": 17} and {"id": "17"} both give 17. A missing id or a value such as 17.0
    // throws and falls through to the empty Optional.
    if(result.getCode() == 201 && result.getValue()!= null && !result.getValue().trim().equals("")){
        try{
            JSONObject resultValue = new JSONObject(result.getValue());
            System.out.println(resultValue.get("id"));
            return new Optional<Long>(Long.parseLong(""+resultValue.get("id")));
        }catch(Exception ex){
            log.error("Exception " + ex.getMessage(), ex);
        }
    }
        return new Optional<>();
     }


    /**
     * helper to convert events into (new) transport events
     */
    private final class EventToTransportEventConverter implements Converter<Event, TransportEvent> {
        /**
         * Passed into every TransportEvent this converter builds.
         */
        private final long gameId;

        public EventToTransportEventConverter(long gameId) {
            this.gameId = gameId;
        }

        /**
         * Bookmark data counts only when the bookmark type is set and the team id is present; one
         * without the other is dropped.
         */
        private boolean hasBookmarkData(Event e) {
            return e.getBookmark_type()!=null && e.getTeamId().isPresent();
        }

        /**
         * All three coordinates are needed, so an event with latitude and longitude but no
         * altitude is sent without any GPS values.
         */
        private boolean hasGpsData(Event e) {
            return e.getLatitude().isPresent() &&
                    e.getLongitude().isPresent() &&
                    e.getAltitude().isPresent();
        }

        /**
         * Example: an event with all three coordinates and a bookmark type but no team id has GPS
         * but no bookmark data. The second branch then builds the TransportEvent with coordinates
         * only.
         */
        @Override
        public TransportEvent convertAToB(Event e) {

            // pick the constructor matching the available GPS & Bookmark properties
            if (hasGpsData(e) && hasBookmarkData(e)) {
                return new TransportEvent(
                        e.getChannel_id(),
                        e.getTime(),
                        e.getType(),
                        gameId,
                        e.getMinute(),
                        e.getAdditionalMinute(),
                        e.getDescription(),
                        e.getTeamHomeScore(),
                        e.getTeamAwayScore(),
                        e.getLatitude().getValue(),
                        e.getLongitude().getValue(),
                        e.getAltitude().getValue(),
                        e.getBookmark_type(),
                        e.getTeamId().getValue());
            } else if (hasGpsData(e) && !hasBookmarkData(e)) {
                return new TransportEvent(
                        e.getChannel_id(),
                        e.getTime(),
                        e.getType(),
                        gameId,
                        e.getMinute(),
                        e.getAdditionalMinute(),
                        e.getDescription(),
                        e.getTeamHomeScore(),
                        e.getTeamAwayScore(),

                        e.getLatitude().getValue(),
                        e.getLongitude().getValue(),
                        e.getAltitude().getValue());
            } else if (!hasGpsData(e) && hasBookmarkData(e)) {
                return new TransportEvent(
                        e.getChannel_id(),
                        e.getTime(),
                        e.getType(),
                        gameId,
                        e.getMinute(),
                        e.getAdditionalMinute(),
                        e.getDescription(),
                        e.getTeamHomeScore(),
                        e.getTeamAwayScore(),

                        e.getBookmark_type(),
                        e.getTeamId().getValue());
            } else {
                // no GPS and no Bookmark data: plain event
                return new TransportEvent(
                        e.getChannel_id(),
                        e.getTime(),
                        e.getType(),
                        gameId,
                        e.getMinute(),
                        e.getAdditionalMinute(),
                        e.getDescription(),
                        e.getTeamHomeScore(),
                        e.getTeamAwayScore());
            }
        }

        @Override
        public Event convertBToA(TransportEvent b) {
            // Conversion runs one way only, from a stored Event to a TransportEvent.
            throw new UnsupportedOperationException("you can't convert TransportEvents to Events");
        }
    }
}
