/*
 * Gives each session its own copy of the nine DAO configs and one DAO per entity type. The
 * constructor clones every config from the map built by DaoMaster, sets the copy's identity scope
 * to the requested type, and builds the DAO over that copy. It then registers each DAO under its
 * entity class so the base session can find it. Each DAO receives this session, which lets
 * entities such as Team resolve their relations through the getters here.
 */
package base.tv.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones; the identity scope lives in the config, so sharing the
     * master's copies would share one cache across sessions.
     */
    private final DaoConfig channelDaoConfig;
    private final DaoConfig competitionDaoConfig;
    private final DaoConfig clubDaoConfig;
    private final DaoConfig teamTypeDaoConfig;
    private final DaoConfig teamDaoConfig;
    private final DaoConfig teamCompetitionDaoConfig;
    private final DaoConfig bookmarkDaoConfig;
    private final DaoConfig recboxDaoConfig;
    private final DaoConfig gameDaoConfig;

    /**
     * Each DAO is created once per session, and its getter returns that same instance for the
     * session's lifetime.
     */
    private final ChannelDao channelDao;
    private final CompetitionDao competitionDao;
    private final ClubDao clubDao;
    private final TeamTypeDao teamTypeDao;
    private final TeamDao teamDao;
    private final TeamCompetitionDao teamCompetitionDao;
    private final BookmarkDao bookmarkDao;
    private final RecboxDao recboxDao;
    private final GameDao gameDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the master's config untouched, so another
        // session can pick a different scope type. A missing map entry throws NullPointerException
        // here.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        competitionDaoConfig = daoConfigMap.get(CompetitionDao.class).clone();
        competitionDaoConfig.initIdentityScope(type);

        clubDaoConfig = daoConfigMap.get(ClubDao.class).clone();
        clubDaoConfig.initIdentityScope(type);

        teamTypeDaoConfig = daoConfigMap.get(TeamTypeDao.class).clone();
        teamTypeDaoConfig.initIdentityScope(type);

        teamDaoConfig = daoConfigMap.get(TeamDao.class).clone();
        teamDaoConfig.initIdentityScope(type);

        teamCompetitionDaoConfig = daoConfigMap.get(TeamCompetitionDao.class).clone();
        teamCompetitionDaoConfig.initIdentityScope(type);

        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        recboxDaoConfig = daoConfigMap.get(RecboxDao.class).clone();
        recboxDaoConfig.initIdentityScope(type);

        gameDaoConfig = daoConfigMap.get(GameDao.class).clone();
        gameDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready, and they take this session so they can
        // attach it to the entities they load.
        channelDao = new ChannelDao(channelDaoConfig, this);
        competitionDao = new CompetitionDao(competitionDaoConfig, this);
        clubDao = new ClubDao(clubDaoConfig, this);
        teamTypeDao = new TeamTypeDao(teamTypeDaoConfig, this);
        teamDao = new TeamDao(teamDaoConfig, this);
        teamCompetitionDao = new TeamCompetitionDao(teamCompetitionDaoConfig, this);
        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);
        recboxDao = new RecboxDao(recboxDaoConfig, this);
        gameDao = new GameDao(gameDaoConfig, this);

        // Maps each entity class to its DAO, which the base class uses for generic calls such as
        // insert or load given an entity or its class.
        registerDao(Channel.class, channelDao);
        registerDao(Competition.class, competitionDao);
        registerDao(Club.class, clubDao);
        registerDao(TeamType.class, teamTypeDao);
        registerDao(Team.class, teamDao);
        registerDao(TeamCompetition.class, teamCompetitionDao);
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(Recbox.class, recboxDao);
        registerDao(Game.class, gameDao);
    }
    
    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public CompetitionDao getCompetitionDao() {
        return competitionDao;
    }

    public ClubDao getClubDao() {
        return clubDao;
    }

    public TeamTypeDao getTeamTypeDao() {
        return teamTypeDao;
    }

    /**
     * TeamDao was given this session, so teams it loads can resolve their club, team type and
     * competitions.
     */
    public TeamDao getTeamDao() {
        return teamDao;
    }

    public TeamCompetitionDao getTeamCompetitionDao() {
        return teamCompetitionDao;
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public RecboxDao getRecboxDao() {
        return recboxDao;
    }

    public GameDao getGameDao() {
        return gameDao;
    }

}
