package base.tv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * Entity mapped to table "team", with to-one relations to its Club and TeamType and a to-many
 * relation to its competitions through TeamCompetition. The parcel carries club and team type, so
 * an unparcelled team still answers getClub() and getTeamType() without a DaoSession.
 */
public class Team implements Parcelable, Serializable, Searchable {

    private long id;
    private String name;
    private Long club_id;
    private Long team_type_id;
    private long channel_id;

    private Club club;

    private TeamType teamType;

    private List<Competition> competitions;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Holds the club_id the cached club was loaded for. getClub reloads whenever club_id no longer
     * equals it.
     */
    private transient Long club__resolvedKey;

    private transient Long teamType__resolvedKey;

    public Team(long id, String name, Long club_id, Long team_type_id, long channel_id) {
        this.id = id;
        this.name = name;
        this.club_id = club_id;
        this.team_type_id = team_type_id;
        this.channel_id = channel_id;
    }

    public Team() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Setting the resolved keys to the ids
     * marks the parcelled club and team type as already loaded. With a null club_id the key stays
     * null, so getClub() on a detached copy throws.
     */
    protected Team(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // readValue/writeValue carry null ids through the parcel, which readLong could not.
        club_id = (Long) in.readValue(Long.class.getClassLoader());
        team_type_id = (Long) in.readValue(Long.class.getClassLoader());
        channel_id = in.readLong();
        club = in.readParcelable(Club.class.getClassLoader());
        club__resolvedKey = club_id;
        teamType = in.readParcelable(TeamType.class.getClassLoader());
        teamType__resolvedKey = team_type_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeValue(club_id);
        dest.writeValue(team_type_id);
        dest.writeLong(channel_id);
        // An attached team resolves its relations first; a detached one writes what it holds.
        dest.writeParcelable(daoSession != null ? getClub() : club, flags);
        dest.writeParcelable(daoSession != null ? getTeamType() : teamType, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };

    /**
     * Club name and team type identifier, e.g. "FC Example - U19"; the plain name when the team
     * has no club or no team type.
     */
    public String getTeamFullName() {
        // Checks the ids first so a team without a club or type skips the lookup. This also avoids
        // the detached-entity exception for such a team.
        Club club = club_id == null ? null : getClub();
        TeamType teamType = team_type_id == null ? null : getTeamType();
        // Also falls back when an id is set but no matching row was loaded. The result is null if
        // name is null.
        if (club == null || teamType == null) {
            return name;
        }
        return club.getName() + " - " + teamType.getIdentifier();
    }

    /**
     * Label and search text in the team search dialog.
     */
    @Override
    public String getTitle() {
        return getTeamFullName();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getClub_id() {
        return this.club_id;
    }

    public void setClub_id(Long club_id) {
        this.club_id = club_id;
    }

    public Long getTeam_type_id() {
        return this.team_type_id;
    }

    public void setTeam_type_id(Long team_type_id) {
        this.team_type_id = team_type_id;
    }

    public long getChannel_id() {
        return this.channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    /** To-one relationship, resolved on first access. */
    public Club getClub() {
        Long __key = this.club_id;
        if (club__resolvedKey == null || !club__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClubDao targetDao = daoSession.getClubDao();
            Club clubNew = targetDao.load(__key);
            // The load happens outside the lock. Storing the entity and its key together keeps
            // them consistent for other threads.
            synchronized (this) {
                club = clubNew;
                club__resolvedKey = __key;
            }
        }
        return club;
    }

    /** To-one relationship, resolved on first access. */
    public TeamType getTeamType() {
        Long __key = this.team_type_id;
        if (teamType__resolvedKey == null || !teamType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamTypeDao targetDao = daoSession.getTeamTypeDao();
            TeamType teamTypeNew = targetDao.load(__key);
            synchronized (this) {
                teamType = teamTypeNew;
                teamType__resolvedKey = __key;
            }
        }
        return teamType;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Competition> getCompetitions() {
        // The list is cached after the first query. Later changes to team_competition rows are not
        // seen by this object.
        if (competitions == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CompetitionDao targetDao = daoSession.getCompetitionDao();
            List<Competition> competitionsNew = targetDao._queryTeam_Competitions(id);
            synchronized (this) {
                // If another thread stored a list while this one queried, that list is kept and
                // this result is discarded.
                if (competitions == null) {
                    competitions = competitionsNew;
                }
            }
        }
        return competitions;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
