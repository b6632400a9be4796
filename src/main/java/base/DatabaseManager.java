/*
 * Static helpers over the greenDAO session held by the application object: a bookmark lookup by
 * id, per-channel lists of competitions and teams, and a wipe of all synced tables. Each call
 * fetches the session again through getDaoSession, so this class keeps no state of its own.
 */
package base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import base.tv.entities.Bookmark;
import base.tv.entities.BookmarkDao;
import base.tv.entities.Competition;
import base.tv.entities.CompetitionDao;
import base.tv.entities.DaoSession;
import base.tv.entities.Team;
import base.tv.entities.TeamDao;
import connector.Vicam;

/**
 * Reads and clears the synced data through the application's DaoSession.
 */
public class DatabaseManager {

    private static DaoSession getDaoSession(Context ctx) {
        // The application object must be connector.Vicam; any other application class makes this
        // cast throw ClassCastException.
        return ((Vicam) ctx.getApplicationContext()).getDaoSession();
    }

    /**
     * Bookmarks whose id is one of ids; null entries are skipped.
     */
    public static List<Bookmark> getAllBookmarks(Context ctx, Long[] ids) {
        // ids itself must be non-null, as the loop dereferences it. For example, {4, null, 9}
        // becomes [4, 9] before the IN query.
        List<Long> idList = new ArrayList<>();
        for (Long id : ids) {
            if (id != null) {
                idList.add(id);
            }
        }
        return getDaoSession(ctx).getBookmarkDao().queryBuilder().where(BookmarkDao.Properties.Id.in(idList)).list();
    }

    /**
     * Deletes every row of every table.
     */
    public static void clearDatabase(Context ctx) {
        // The nine deletes run one after another with no surrounding transaction in this method,
        // so an exception part-way leaves the earlier tables already empty.
        DaoSession session = getDaoSession(ctx);
        session.getChannelDao().deleteAll();
        session.getCompetitionDao().deleteAll();
        session.getClubDao().deleteAll();
        session.getTeamDao().deleteAll();
        session.getTeamTypeDao().deleteAll();
        session.getTeamCompetitionDao().deleteAll();
        session.getBookmarkDao().deleteAll();
        session.getRecboxDao().deleteAll();
        session.getGameDao().deleteAll();
    }

    /**
     * Competitions of one channel; -1 gives all competitions.
     */
    public static List<Competition> getCompetitionsByChannel(long channelId, Context ctx) {
        CompetitionDao dao = getDaoSession(ctx).getCompetitionDao();
        if (channelId == -1) {
            return dao.loadAll();
        }
        // Any value other than -1 filters on CHANNEL_ID. For example, 3 gives the rows whose
        // channel_id equals 3.
        return dao.queryBuilder().where(CompetitionDao.Properties.Channel_id.eq(channelId)).list();
    }

    /**
     * Teams of one channel; -1 gives all teams.
     */
    public static List<Team> getAllTeams(Context ctx, long channelId) {
        TeamDao dao = getDaoSession(ctx).getTeamDao();
        if (channelId == -1) {
            return dao.loadAll();
        }
        return dao.queryBuilder().where(TeamDao.Properties.Channel_id.eq(channelId)).list();
    }
}
