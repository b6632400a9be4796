/*
 * Holds one row linking a team id to a competition id, with no relation getters of its own. id is
 * a Long that stays null until the row is inserted; TeamCompetitionDao then writes the new row id
 * back into it.
 */
package base.tv.entities;

/**
 * Join entity (table "team_competition") linking a team to each of its competitions.
 */
public class TeamCompetition {

    /**
     * A null value means the row is not yet stored, which is what TeamCompetitionDao.hasKey
     * reports.
     */
    private Long id;
    private long team_id;
    private long competition_id;

    public TeamCompetition(Long id, long team_id, long competition_id) {
        this.id = id;
        this.team_id = team_id;
        this.competition_id = competition_id;
    }

    public TeamCompetition() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTeam_id() {
        return this.team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public long getCompetition_id() {
        return this.competition_id;
    }

    public void setCompetition_id(long competition_id) {
        this.competition_id = competition_id;
    }

}
