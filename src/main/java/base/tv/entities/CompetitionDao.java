/*
 * Maps Competition objects to rows of the "competition" table for greenDAO and answers which
 * competitions belong to a team. Every column except NAME is NOT NULL, and Properties,
 * createTable, bindValues and readEntity share the column order id, name, parent, channel_id. The
 * team lookup joins through the team-competition link table, using one query built lazily and
 * cached in team_CompetitionsQuery.
 */
package base.tv.entities;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "competition".
*/
public class CompetitionDao extends AbstractDao<Competition, Long> {

    public static final String TABLENAME = "competition";

    /**
     * Properties of entity Competition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Parent = new Property(2, long.class, "parent", false, "PARENT");
        public final static Property Channel_id = new Property(3, long.class, "channel_id", false, "CHANNEL_ID");
    }

    /**
     * Null until the first team lookup builds it, then reused for every later lookup.
     */
    private Query<Competition> team_CompetitionsQuery;

    public CompetitionDao(DaoConfig config) {
        super(config);
    }
    
    public CompetitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes createTable harmless on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"competition\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PARENT\" INTEGER NOT NULL ," + // 2: parent
                "\"CHANNEL_ID\" INTEGER NOT NULL );"); // 3: channel_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"competition\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Competition entity) {
        // Clearing first means a null name, left unbound below, becomes NULL rather than the last
        // competition's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // parent and channel_id are primitives, so they are always bound, as their NOT NULL
        // columns require.
        stmt.bindLong(3, entity.getParent());
        stmt.bindLong(4, entity.getChannel_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Competition entity) {
        // Binds the same values for a raw SQLiteStatement; keep it in step with the overload
        // above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getParent());
        stmt.bindLong(4, entity.getChannel_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Competition readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so a competition can be taken from a joined row;
        // only name may be NULL.
        Competition entity = new Competition( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // parent
            cursor.getLong(offset + 3) // channel_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Competition entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent(cursor.getLong(offset + 2));
        entity.setChannel_id(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Competition entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Competition entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Competition entity) {
        // id is a primitive long with no unset state, so any call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "competitions" to-many relationship of Team. */
    public List<Competition> _queryTeam_Competitions(long teamId) {
        // Locking on the DAO lets only one thread build the cached query, so two first calls
        // cannot race.
        synchronized (this) {
            if (team_CompetitionsQuery == null) {
                QueryBuilder<Competition> queryBuilder = queryBuilder();
                // Joins TeamCompetition rows whose competition_id equals this table's key, and
                // keeps those whose team_id equals teamId.
                queryBuilder.join(TeamCompetition.class, TeamCompetitionDao.Properties.Competition_id)
                    .where(TeamCompetitionDao.Properties.Team_id.eq(teamId));
                team_CompetitionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the cached query, so setting the
        // parameter does not disturb other threads.
        Query<Competition> query = team_CompetitionsQuery.forCurrentThread();
        // The cached query still carries the teamId of its first caller, and this line replaces
        // it. For example, if the query was built for team 7, a later call for team 9 sets
        // parameter 0 to 9 and lists team 9's competitions.
        query.setParameter(0, teamId);
        return query.list();
    }

}
