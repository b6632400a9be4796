/*
 * Maps TeamType objects to rows of "team_type" and back. It keeps the same column rule as the
 * other DAOs: the Properties order gives cursor offsets, and bind indexes are one higher.
 * Team.getTeamType loads through this DAO by team_type_id. The key is a primitive long, so every
 * entity is bound with its own id, and hasKey cannot answer.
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
 * DAO for table "team_type".
*/
public class TeamTypeDao extends AbstractDao<TeamType, Long> {

    public static final String TABLENAME = "team_type";

    /**
     * Properties of entity TeamType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key column "id" is read without a null check, since it is NOT NULL.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
    }


    public TeamTypeDao(DaoConfig config) {
        super(config);
    }
    
    public TeamTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDENTIFIER may be NULL, which readEntity turns into a null String.
        db.execSQL("CREATE TABLE " + constraint + "\"team_type\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"IDENTIFIER\" TEXT);"); // 1: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"team_type\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamType entity) {
        stmt.clearBindings();
        // The entity's id is always bound, so an insert keeps it instead of letting SQLite choose
        // one.
        stmt.bindLong(1, entity.getId());
 
        String identifier = entity.getIdentifier();
        // Left unbound, parameter 2 is NULL after clearBindings.
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamType entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in a possibly wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public TeamType readEntity(Cursor cursor, int offset) {
        TeamType entity = new TeamType( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // identifier
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TeamType entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TeamType entity, long rowId) {
        // Writes SQLite's row id back into the object after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TeamType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamType entity) {
        // Throws for every caller, since a primitive id cannot mark an entity as not yet stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
