/*
 * Holds a persistent match record for greenDAO: scalar columns plus foreign keys to the home and
 * away team and club. Those relations are loaded lazily. Each relation caches its loaded object
 * with the key it was resolved for, and a getter goes to the database only when the current
 * foreign key differs from that key. A DaoSession must be attached through __setDaoSession before
 * a relation reload, delete, refresh or update, or DaoException is thrown. The session, DAO and
 * resolved keys are transient, so a deserialized Game starts detached and unresolved.
 */
package base.tv.entities;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class Game implements Serializable {

    /**
     * A primitive id, so a Game built with the no-argument constructor has id 0 rather than null.
     */
    private long id;

    private boolean priv;
    private boolean active;
    private boolean video_available;

    private String image;
    /**
     * The foreign keys are boxed so they can be null; the relation getters compare them to the
     * resolved keys with equals, not ==.
     */
    private Long competiton_id;
    private Long home_team_id;
    private Long away_team_id;
    private Long away_club_id;
    private Long home_club_id;
    private Long home_goals;
    private Long away_goals;

    private Date date;
    private Long half;
    private Long half_event_type;

    /**
     * Held as free text: setType(Type) writes fixed lowercase spellings, while setType(String)
     * stores whatever it is given.
     */
    private String type;

    private Team homeTeam;

    private Team awayTeam;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient GameDao myDao;

    private Club awayClub;

    private Club homeClub;

    /**
     * The key the cached homeTeam was loaded or set for; null means it has not been resolved yet,
     * which forces a load on the next getHomeTeam.
     */
    private transient Long homeTeam__resolvedKey;

    private transient Long awayTeam__resolvedKey;

    /** Used for to-one key resolution. */
    private transient Long awayClub__resolvedKey;

    /** Used for to-one key resolution. */
    private transient Long homeClub__resolvedKey;

    /**
     * Fills every persisted column. The relation objects stay unresolved and the entity stays
     * detached until a session is attached.
     */
    public Game(long id, boolean priv, boolean active, boolean video_available, String image, Long competiton_id,
                Long home_team_id, Long away_team_id, Long away_club_id, Long home_club_id, Long home_goals,
                Long away_goals, Date date, Long half, Long half_event_type, String type) {
        this.id = id;
        this.priv = priv;
        this.active = active;
        this.video_available = video_available;
        this.image = image;
        this.competiton_id = competiton_id;
        this.home_team_id = home_team_id;
        this.away_team_id = away_team_id;
        this.away_club_id = away_club_id;
        this.home_club_id = home_club_id;
        this.home_goals = home_goals;
        this.away_goals = away_goals;
        this.date = date;
        this.half = half;
        this.half_event_type = half_event_type;
        this.type = type;
    }

    /**
     * Leaves id at 0, the booleans false and every reference null.
     */
    public Game() {
    }

    public enum Type {LIVE, STANDARD, UPCOMMING}

    ;

    public long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    /**
     * LIVE becomes "live" and STANDARD becomes "standard". Every other value, including UPCOMMING
     * and a null argument, becomes "upcomming".
     */
    public void setType(Type type) {
        if (type == Type.LIVE)
            this.type = "live";
        else if (type == Type.STANDARD)
            this.type = "standard";
        else
            this.type = "upcomming";
    }

    public long getCompetiton_id() {
        return competiton_id;
    }

    public void setCompetiton_id(Long competiton_id) {
        this.competiton_id = competiton_id;
    }


    public Long getHome_team_id() {
        return home_team_id;
    }

    public void setHome_team_id(Long home_team_id) {
        this.home_team_id = home_team_id;
    }

    public Long getAway_team_id() {
        return away_team_id;
    }

    public void setAway_team_id(Long away_team_id) {
        this.away_team_id = away_team_id;
    }

    public Long getAway_club_id() {
        return away_club_id;
    }

    public void setAway_club_id(Long away_club_id) {
        this.away_club_id = away_club_id;
    }

    public Long getHome_club_id() {
        return home_club_id;
    }

    public void setHome_club_id(Long home_club_id) {
        this.home_club_id = home_club_id;
    }

    public Long getHome_goals() {
        return home_goals;
    }

    public void setHome_goals(Long home_goals) {
        this.home_goals = home_goals;
    }

    public Long getAway_goals() {
        return away_goals;
    }

    public void setAway_goals(Long away_goals) {
        this.away_goals = away_goals;
    }

    public Long getHalf() {
        return half;
    }

    public void setHalf(Long half) {
        this.half = half;
    }

    public Long getHalf_event_type() {
        return half_event_type;
    }

    public void setHalf_event_type(Long half_event_type) {
        this.half_event_type = half_event_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(Date date) {
        this.date = date;

    }

    public Date getDate() {
        return this.date;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * To-one relationship, resolved on first access.
     */

    public Club getAwayClub() {
        // Reloads only when the cached club was never resolved or was resolved for another key.
        // For example, after setAway_club_id(9) with a resolved key of 4, the next call loads row
        // 9. The database read runs outside the lock; only the swap of object and key is
        // synchronized, so the two always change together.
        Long __key = this.away_club_id;
        if (awayClub__resolvedKey == null
                || !awayClub__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Reached only when a reload is needed, so a club already resolved for the current
                // key is returned even with no session attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            ClubDao targetDao = daoSession.getClubDao();
            Club awayClubNew = targetDao.load(__key);
            synchronized (this) {
                awayClub = awayClubNew;
                awayClub__resolvedKey = __key;
            }
        }
        return awayClub;
    }

    /**
     * Writes the object, the foreign key and the resolved key together, so the next getAwayClub
     * returns this club without a load. Passing null clears both keys, so the next get calls load
     * with a null key.
     */
    public void setAwayClub(Club awayClub) {
        synchronized (this) {
            this.awayClub = awayClub;
            away_club_id = awayClub == null ? null : awayClub.getId();
            awayClub__resolvedKey = away_club_id;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */

    public Club getHomeClub() {
        // Same lazy resolution as getAwayClub, comparing home_club_id against
        // homeClub__resolvedKey and loading through the ClubDao.
        Long __key = this.home_club_id;
        if (homeClub__resolvedKey == null
                || !homeClub__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClubDao targetDao = daoSession.getClubDao();
            Club homeClubNew = targetDao.load(__key);
            synchronized (this) {
                homeClub = homeClubNew;
                homeClub__resolvedKey = __key;
            }
        }
        return homeClub;
    }

    /**
     * Keeps home_club_id and homeClub__resolvedKey in step with the object, as setAwayClub does.
     */
    public void setHomeClub(Club homeClub) {
        synchronized (this) {
            this.homeClub = homeClub;
            home_club_id = homeClub == null ? null : homeClub.getId();
            homeClub__resolvedKey = home_club_id;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */

    public Team getHomeTeam() {
        // Same lazy resolution, but it goes through the TeamDao and compares home_team_id against
        // homeTeam__resolvedKey.
        Long __key = this.home_team_id;
        if (homeTeam__resolvedKey == null
                || !homeTeam__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            Team homeTeamNew = targetDao.load(__key);
            synchronized (this) {
                homeTeam = homeTeamNew;
                homeTeam__resolvedKey = __key;
            }
        }
        return homeTeam;
    }

    /**
     * For example, a team whose getId() is 7 sets both home_team_id and homeTeam__resolvedKey to
     * 7, so getHomeTeam skips the TeamDao until home_team_id changes.
     */
    public void setHomeTeam(Team homeTeam) {
        synchronized (this) {
            this.homeTeam = homeTeam;
            home_team_id = homeTeam == null ? null : homeTeam.getId();
            homeTeam__resolvedKey = home_team_id;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */

    public Team getAwayTeam() {
        // Same lazy resolution via the TeamDao, keyed on away_team_id against
        // awayTeam__resolvedKey.
        Long __key = this.away_team_id;
        if (awayTeam__resolvedKey == null
                || !awayTeam__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TeamDao targetDao = daoSession.getTeamDao();
            Team awayTeamNew = targetDao.load(__key);
            synchronized (this) {
                awayTeam = awayTeamNew;
                awayTeam__resolvedKey = __key;
            }
        }
        return awayTeam;
    }

    /**
     * Keeps away_team_id and awayTeam__resolvedKey equal to the team's id, so the cached team is
     * reused on the next get.
     */
    public void setAwayTeam(Team awayTeam) {
        synchronized (this) {
            this.awayTeam = awayTeam;
            away_team_id = awayTeam == null ? null : awayTeam.getId();
            awayTeam__resolvedKey = away_team_id;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */

    public void delete() {
        // myDao is set only by __setDaoSession, so a Game that was never attached, or was
        // deserialized, cannot delete itself.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */

    public void refresh() {
        // Reloads this object's columns from the database through the attached DAO; it uses the
        // same detached check as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */

    public void update() {
        // Writes the current field values back through the attached DAO; it throws when detached,
        // like delete and refresh.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */

    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so delete, refresh, update and
        // any relation reload then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGameDao() : null;
    }

    public boolean getPriv() {
        return this.priv;
    }

    public void setPriv(boolean priv) {
        this.priv = priv;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getVideo_available() {
        return this.video_available;
    }

    public void setVideo_available(boolean video_available) {
        this.video_available = video_available;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
