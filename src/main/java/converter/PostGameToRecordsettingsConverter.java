/*
 * Builds a RecordSettings from a PostGame by loading its competition and both teams from the
 * application's database session, then copying the teams' clubs, the scores, the game id and the
 * start time. The first team in the game's team list is treated as home and the second as guest.
 */
package converter;

import android.content.Context;

import base.tv.entities.Competition;
import base.tv.entities.DaoSession;
import base.tv.entities.Team;
import base.tv.q2e.PostGame;

import connector.Vicam;

import settings.RecordSettings;

public class PostGameToRecordsettingsConverter {

    public static RecordSettings convertGameToRecordSettings(Context context, PostGame g) {
        RecordSettings result = new RecordSettings(context);
        // A null game returns null rather than a settings object.
        if (g == null) {
            return null;
        }
        // The application context must be the Vicam application class, otherwise this cast throws
        // ClassCastException.
        DaoSession daoSession = ((Vicam) context.getApplicationContext()).getDaoSession();
        Competition comp = daoSession.getCompetitionDao().load(g.getCompetition());
        // Index 0 is home and index 1 guest; a game with fewer than two teams throws
        // IndexOutOfBoundsException, which nothing in this method catches.
        Team homeTeam = daoSession.getTeamDao().load(g.getTeams().get(0).getId());
        Team guestTeam = daoSession.getTeamDao().load(g.getTeams().get(1).getId());
        result.setCompetition(comp);
        result.setHomeTeam(homeTeam);
        result.setGuestTeam(guestTeam);
        // Clubs are only copied for teams the DAO actually returned.
        if (null != homeTeam) {
            result.setHomeClub(homeTeam.getClub());
        }
        if (null != guestTeam) {
            result.setGuestClub(guestTeam.getClub());
        }
        if (null != g) {
            result.setTeamHomeScore(g.getTeams().get(0).getGoals());
        }
        if (null != g) {
            result.setTeamGuestScore(g.getTeams().get(1).getGoals());
        }
        if (null != g) {
            result.setGameId(g.getId());
        }
        if (null != g) {
            result.setActualTime(g.getDate().getTime());
        }
        return result;
    }
}
