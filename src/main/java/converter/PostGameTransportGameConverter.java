/*
 * Maps a PostGame payload to a TransportGame entity, copying competition, date, type, channel,
 * device IMEI and version, then team ids and goals with the first team as home and the second as
 * away. An optional game id given to the constructor becomes the entity id, and the reverse
 * direction throws UnsupportedOperationException.
 */
package converter;

import base.tv.entities.TransportGame;
import base.tv.q2e.PostGame;
import base.tv.q2e.PostTeam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostGameTransportGameConverter implements Converter<PostGame, TransportGame> {
    Logger log = LoggerFactory.getLogger(PostGameTransportGameConverter.class);
    /**
     * -1 means no id was given, and convertAToB then leaves the TransportGame id untouched.
     */
    private long gameId = -1;

    public PostGameTransportGameConverter() {
    }

    public PostGameTransportGameConverter(long gameId) {
        this.gameId = gameId;
    }

    @Override
    public TransportGame convertAToB(PostGame postGame) {
        TransportGame trans = new TransportGame();
        log.debug("value " + postGame + " trans " + trans);
        trans.setCompetition_id(postGame.getCompetition());
        trans.setDate(postGame.getDate());
        // This type is replaced below by LIVE or STANDARD from the live flag, unless the team
        // block fails before reaching that step.
        trans.setType(postGame.getType());
        trans.setChannel_id(postGame.getChannel_id());
        trans.setImei(postGame.getImei());
        trans.setVersion(postGame.getVersion());

        // Exceptions here are logged and swallowed, so a game with fewer than two teams still
        // returns a TransportGame with the header fields set but without team ids, goals, the
        // LIVE/STANDARD type or the id.
        try {
            PostTeam postHomeTeam = postGame.getTeams().get(0);
            PostTeam postGuestTeam = postGame.getTeams().get(1);
            trans.setTeam_away_id(postGuestTeam.getId());
            trans.setTeam_away_goals((long) postGuestTeam.getGoals());
            trans.setTeam_home_id(postHomeTeam.getId());
            trans.setTeam_home_goals((long) postHomeTeam.getGoals());
            if (postGame.isLive()) {
                trans.setType(TransportGame.Type.LIVE);
            } else {
                trans.setType(TransportGame.Type.STANDARD);
            }
            if (gameId != -1) {
                trans.setId(gameId);
            }
            log.debug("trans " + trans);
        } catch (IndexOutOfBoundsException e) {
            log.error("IndexOutOfBoundsException " + e.getMessage(), e);
        } catch (Exception e) {
            log.error("Exception " + e.getMessage(), e);
        }

        return trans;
    }

    @Override
    public PostGame convertBToA(TransportGame transportGame) {
        throw new UnsupportedOperationException();
    }
}
