/*
 * Writes a game's JSON description into a folder on external storage and marks the game finished.
 * createGame names the folder after the game's timestamp, writes game.pro, stores the absolute
 * folder as gamePath and, for games with two teams, starts the export. updateGame rewrites the
 * .pro files in that folder, and endGame writes game.fin and deletes game.unfinished. Both
 * therefore need createGame or setGamePath to run first.
 */
package base;

import base.tv.q2e.PostGame;

import com.google.gson.Gson;
import com.ixnezo.vicam.RecordFragment;

import export.ExportService;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.RecordSettings;

import util.FileIO;
import util.Log;

public class GameManager implements Serializable {
    Logger log = LoggerFactory.getLogger(RecordFragment.class);
    String gamePath;
    private final ExportService exportService;
    RecordSettings recordSettings;

    public GameManager(ExportService exportService, RecordSettings recordSettings){

        this.exportService = exportService;
        this.recordSettings=recordSettings;
    }

    public Logger getLog() {
        return log;
    }

    public void setLog(Logger log) {
        this.log = log;
    }

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    // Millisekunden-Zeitstempel auf Sekunden kürzen (letzte 3 Ziffern weg)
    private String sliceGameFolderName(long timestamp) {
        String res = timestamp + "";
        // Drops the last three characters, so 1234567 becomes "1234". A value with fewer than
        // three characters makes substring throw.
        res = res.substring(0, res.length() - 3);
        return res;
    }
    public void updateGame(PostGame game) {
        // Lists gamePath with the ".pro" filter and overwrites each listed file by name with the
        // same JSON. A null list writes nothing.
        List<File> files = FileIO.getFileList(getGamePath(), ".pro");
        if (files != null) {
            for (File file : files) {
                String json = new Gson().toJson(game);
                FileIO.writeFile(getGamePath(),
                        file.getName(), json);
            }
        }
    }
    public void createGame(PostGame game,String video_path) {

        String json = new Gson().toJson(game);
        // With video_path "clips" and a timestamp of 1234567000 this yields
        // "/sport_video/upload/clips/1234567/".
        String gameUploadPath = "/sport_video/upload/"+video_path+"/" + sliceGameFolderName(game.getDate().getTime()) + "/";
        // The interview path is only converted and logged; nothing is written there and it is not
        // stored.
        String interviewUploadPath = "/sport_video/vidiv/" + sliceGameFolderName(game.getDate().getTime()) + "/";
        log.debug("gameUploadPath " + gameUploadPath + " interviewUploadPath " + interviewUploadPath + " json " + json);
        // game.pro is written using the relative path, before conversion. The result is only
        // logged, so a failed write does not stop the method.
        boolean success = FileIO.writeFile(gameUploadPath, "game.pro", json);
        gameUploadPath = FileIO.getAbsoluteExternalPath(gameUploadPath);
        interviewUploadPath = FileIO.getAbsoluteExternalPath(interviewUploadPath);
        log.debug("gameUploadPath " + gameUploadPath + " interviewUploadPath " + interviewUploadPath);
        // The absolute form stored here is the folder that updateGame and endGame write into.
        setGamePath(gameUploadPath);
        // The export starts only with exactly two teams. They are passed in list order, together
        // with the configured home and guest names.
        if(game.getTeams().size()==2){
            exportService.startGame(game.getDate(),game.getTeams().get(0),game.getTeams().get(1),recordSettings.getHomeTeamName(),recordSettings.getGuestTeamName());
        }
        log.debug("success: "+success);

    }
    public void endGame(){
        Log.d("finish game","writing finished file");
        FileIO.writeFile(getGamePath(),
                "game.fin",
                ""+System.currentTimeMillis());

        // The name is appended to gamePath with no separator added, so gamePath must end with one
        // to reach the file inside the folder.
        FileIO.deleteFile(getGamePath() + "game.unfinished");
    }
}
