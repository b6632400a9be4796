/*
 * Maps TeamCompetition objects to rows of "team_competition" and back. The Properties order gives
 * each column's cursor offset in readKey and readEntity, and its bind index in bindValues is one
 * higher, since SQL parameters start at 1. The key is a nullable Long. An entity without an id is
 * bound without one, SQLite assigns it, and updateKeyAfterInsert copies it back.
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
 * DAO for table "team_competition".
*/
public class TeamCompetitionDao extends AbstractDao<TeamCompetition, Long> {

    public static final String TABLENAME = "team_competition";

    /**
     * Properties of entity TeamCompetition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named "_id", unlike "id" in the team and team_type tables.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Team_id = new Property(1, long.class, "team_id", false, "TEAM_ID");
        public final static Property Competition_id = new Property(2, long.class, "competition_id", false, "COMPETITION_ID");
    }


    public TeamCompetitionDao(DaoConfig config) {
        super(config);
    }
    
    public TeamCompetitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps the ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"team_competition\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 1: team_id
                "\"COMPETITION_ID\" INTEGER NOT NULL );"); // 2: competition_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"team_competition\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamCompetition entity) {
        // The statement may be reused across entities, so without clearing, a null id would leave
        // the previous entity's id bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound sends NULL, so SQLite chooses the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTeam_id());
        stmt.bindLong(3, entity.getCompetition_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamCompetition entity) {
        // Binds the same values as the DatabaseStatement version, for the platform statement type;
        // the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTeam_id());
        stmt.bindLong(3, entity.getCompetition_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so a wider query can hold
        // other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TeamCompetition readEntity(Cursor cursor, int offset) {
        TeamCompetition entity = new TeamCompetition( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // team_id
            cursor.getLong(offset + 2) // competition_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TeamCompetition entity, int offset) {
        // Refills an existing object in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeam_id(cursor.getLong(offset + 1));
        entity.setCompetition_id(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TeamCompetition entity, long rowId) {
        // Writes the generated row id back, so the caller's object can be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TeamCompetition entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamCompetition entity) {
        // Returns true only once the entity has been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
