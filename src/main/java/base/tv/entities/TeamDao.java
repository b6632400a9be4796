/*
 * Maps Team objects to rows of "team" and back, and gives its DaoSession to every team it
 * attaches. The column order in Properties fixes the cursor offsets in readEntity, and the bind
 * indexes in bindValues are one higher. Unlike TeamCompetitionDao, the key is a primitive long, so
 * every team is bound with its id, and getKey never returns null for a non-null entity.
 * attachEntity is where a team gains the session that getClub, getTeamType and getCompetitions
 * need.
 */
package base.tv.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "team".
*/
public class TeamDao extends AbstractDao<Team, Long> {

    public static final String TABLENAME = "team";

    /**
     * Properties of entity Team.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Backed by a primitive long, so a Team made with the empty constructor holds id 0.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Nullable: a team may have no club or no team type, and Team.getTeamFullName then falls
         * back to the plain name.
         */
        public final static Property Club_id = new Property(2, Long.class, "club_id", false, "CLUB_ID");
        public final static Property Team_type_id = new Property(3, Long.class, "team_type_id", false, "TEAM_TYPE_ID");
        public final static Property Channel_id = new Property(4, long.class, "channel_id", false, "CHANNEL_ID");
    }

    /**
     * Null when the DAO is built with the one-argument constructor; teams attached then get a null
     * session, and their unresolved relation getters throw DaoException.
     */
    private DaoSession daoSession;


    public TeamDao(DaoConfig config) {
        super(config);
    }
    
    public TeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLUB_ID and TEAM_TYPE_ID accept NULL; CHANNEL_ID does not, which matches the primitive
        // channel_id field.
        db.execSQL("CREATE TABLE " + constraint + "\"team\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CLUB_ID\" INTEGER," + // 2: club_id
                "\"TEAM_TYPE_ID\" INTEGER," + // 3: team_type_id
                "\"CHANNEL_ID\" INTEGER NOT NULL );"); // 4: channel_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"team\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Team entity) {
        stmt.clearBindings();
        // The id is always bound, so an inserted row takes the id the object holds, e.g. 0 for a
        // Team built with the empty constructor, rather than one chosen by SQLite.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        // Parameters left unbound after clearBindings are NULL, which is how a null name, club or
        // team type is stored.
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long club_id = entity.getClub_id();
        if (club_id != null) {
            stmt.bindLong(3, club_id);
        }
 
        Long team_type_id = entity.getTeam_type_id();
        if (team_type_id != null) {
            stmt.bindLong(4, team_type_id);
        }
        stmt.bindLong(5, entity.getChannel_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Team entity) {
        // Mirrors the DatabaseStatement version; both must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long club_id = entity.getClub_id();
        if (club_id != null) {
            stmt.bindLong(3, club_id);
        }
 
        Long team_type_id = entity.getTeam_type_id();
        if (team_type_id != null) {
            stmt.bindLong(4, team_type_id);
        }
        stmt.bindLong(5, entity.getChannel_id());
    }

    @Override
    protected final void attachEntity(Team entity) {
        // Runs for entities this DAO loads or stores, giving them the session their lazy relation
        // getters query through.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because the id column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Team readEntity(Cursor cursor, int offset) {
        Team entity = new Team( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // club_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // team_type_id
            cursor.getLong(offset + 4) // channel_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        // When refilled in place, a team keeps its resolved-key caches, so getClub reloads only if
        // the new club_id differs from the key it last resolved.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClub_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTeam_type_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setChannel_id(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Team entity, long rowId) {
        // Stores SQLite's row id in the object; when an id was bound, the row id equals it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Team entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Team entity) {
        // A primitive key is always present, so stored and unstored teams cannot be told apart,
        // and any call that reaches hasKey throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
