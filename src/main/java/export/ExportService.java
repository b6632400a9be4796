/*
 * Creates a game project file when a game starts: startGame builds a time-stamped path under
 * external storage, creates its folder, fills a GameProject with the start time and both teams,
 * and writes it out as Gson JSON. The gameFile and gameProject fields hold the current game, and
 * each startGame call replaces both.
 */
package export;

import base.tv.q2e.PostTeam;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.FileIO;

public class ExportService {
    private File gameFile;
    private GameProject gameProject;


    public void startGame(Date gameDate, PostTeam team1, PostTeam team2, String team1Name, String team2Name) {
        // create game file
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStamp = dateFormat.format(gameDate);
        gameFile = new File(FileIO.getExternalStorageDirectory() + "/sport_video/vid/g_" + dateStamp + ".game");
        gameFile.getParentFile().mkdirs();
        gameProject = new GameProject(gameDate.getTime(), team1.getId(), team2.getId(), team1Name, team2Name);
        writeGameProject();
    }

    private void writeGameProject() {
        Gson gson = new Gson();
        FileIO.writeFile(gameFile, gson.toJson(gameProject));
    }

    private class GameProject {

        /**
         * Starts empty, so the written JSON carries an empty videos list.
         */
        List<String> videos = new ArrayList<>();
        long startedTime;
        long team1Id;
        long team2Id;
        String team1Name;
        String team2Name;

        public GameProject() {
        }

        GameProject(long startedTime, long team1Id, long team2Id, String team1Name, String team2Name) {
            this.startedTime = startedTime;
            this.team1Id = team1Id;
            this.team2Id = team2Id;
            this.team1Name = team1Name;
            this.team2Name = team2Name;
        }
    }


}
