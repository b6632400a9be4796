/*
 * Maps Bookmark objects to rows of the "bookmark" table and back for greenDAO. Properties fixes
 * each field's column position, and createTable lays the columns out in that order. The bindValues
 * methods fill statement parameters at position + 1, and the readEntity methods read cursor
 * columns at offset + position, so all four must change together. The long id serves as the key:
 * it is bound on insert, read back by readKey and set again from the row id after insert.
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
 * DAO for table "bookmark". Columns follow Bookmark's field order, so the key is column 5.
*/
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "bookmark";

    /**
     * Properties of entity Bookmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, and its fourth marks the primary
         * key, which here is only Id.
         */
        public final static Property TeamActionScore = new Property(0, int.class, "teamActionScore", false, "TEAM_ACTION_SCORE");
        public final static Property TeamOtherScore = new Property(1, int.class, "teamOtherScore", false, "TEAM_OTHER_SCORE");
        public final static Property NoTeam = new Property(2, Boolean.class, "noTeam", false, "NO_TEAM");
        public final static Property Scorecount = new Property(3, long.class, "scorecount", false, "SCORECOUNT");
        public final static Property DescExtended = new Property(4, String.class, "descExtended", false, "DESC_EXTENDED");
        /**
         * Unlike the other columns, the key column keeps the lower-case SQL name "id".
         */
        public final static Property Id = new Property(5, long.class, "id", true, "id");
        public final static Property Idnum = new Property(6, long.class, "idnum", false, "IDNUM");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Vorlauf = new Property(8, long.class, "vorlauf", false, "VORLAUF");
        public final static Property Nachlauf = new Property(9, long.class, "nachlauf", false, "NACHLAUF");
        public final static Property Jawoitv = new Property(10, boolean.class, "jawoitv", false, "JAWOITV");
        public final static Property Color = new Property(11, String.class, "color", false, "COLOR");
        public final static Property Countable = new Property(12, boolean.class, "countable", false, "COUNTABLE");
    }


    public BookmarkDao(DaoConfig config) {
        super(config);
    }
    
    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, CREATE TABLE fails if the table already exists; "IF NOT EXISTS "
        // turns that case into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"bookmark\" (" + //
                "\"TEAM_ACTION_SCORE\" INTEGER NOT NULL ," + // 0: teamActionScore
                "\"TEAM_OTHER_SCORE\" INTEGER NOT NULL ," + // 1: teamOtherScore
                "\"NO_TEAM\" INTEGER," + // 2: noTeam
                "\"SCORECOUNT\" INTEGER NOT NULL ," + // 3: scorecount
                "\"DESC_EXTENDED\" TEXT," + // 4: descExtended
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 5: id
                "\"IDNUM\" INTEGER NOT NULL ," + // 6: idnum
                "\"NAME\" TEXT," + // 7: name
                "\"VORLAUF\" INTEGER NOT NULL ," + // 8: vorlauf
                "\"NACHLAUF\" INTEGER NOT NULL ," + // 9: nachlauf
                "\"JAWOITV\" INTEGER NOT NULL ," + // 10: jawoitv
                "\"COLOR\" TEXT," + // 11: color
                "\"COUNTABLE\" INTEGER NOT NULL );"); // 12: countable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bookmark\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // The statement is reused across entities, so its bindings must be cleared first. Nullable
        // fields that are skipped below then go in as NULL instead of keeping the previous
        // bookmark's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTeamActionScore());
        stmt.bindLong(2, entity.getTeamOtherScore());
 
        // noTeam has three states: null leaves parameter 3 unbound, so it is stored as NULL, true
        // binds 1 and false binds 0.
        Boolean noTeam = entity.getNoTeam();
        if (noTeam != null) {
            stmt.bindLong(3, noTeam ? 1L: 0L);
        }
        stmt.bindLong(4, entity.getScorecount());
 
        String descExtended = entity.getDescExtended();
        if (descExtended != null) {
            stmt.bindString(5, descExtended);
        }
        // The parameter index is the column position plus one, because SQLite parameters start at
        // 1; the id at position 5 is parameter 6.
        stmt.bindLong(6, entity.getId());
        stmt.bindLong(7, entity.getIdnum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getVorlauf());
        stmt.bindLong(10, entity.getNachlauf());
        // Primitive booleans are stored as 1 or 0 in NOT NULL INTEGER columns.
        stmt.bindLong(11, entity.getJawoitv() ? 1L: 0L);
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(12, color);
        }
        stmt.bindLong(13, entity.getCountable() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        // Binds the same values as the DatabaseStatement overload above, for a raw Android
        // SQLiteStatement; keep the two in step when a column changes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTeamActionScore());
        stmt.bindLong(2, entity.getTeamOtherScore());
 
        Boolean noTeam = entity.getNoTeam();
        if (noTeam != null) {
            stmt.bindLong(3, noTeam ? 1L: 0L);
        }
        stmt.bindLong(4, entity.getScorecount());
 
        String descExtended = entity.getDescExtended();
        if (descExtended != null) {
            stmt.bindString(5, descExtended);
        }
        stmt.bindLong(6, entity.getId());
        stmt.bindLong(7, entity.getIdnum());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
        stmt.bindLong(9, entity.getVorlauf());
        stmt.bindLong(10, entity.getNachlauf());
        stmt.bindLong(11, entity.getJawoitv() ? 1L: 0L);
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(12, color);
        }
        stmt.bindLong(13, entity.getCountable() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 5, not column 0, because the id comes after the five score and
        // description fields.
        return cursor.getLong(offset + 5);
    }    

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code reads a
        // plain bookmark query (offset 0) or a bookmark inside a wider joined row.
        Bookmark entity = new Bookmark( //
            cursor.getInt(offset + 0), // teamActionScore
            cursor.getInt(offset + 1), // teamOtherScore
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // noTeam
            cursor.getLong(offset + 3), // scorecount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // descExtended
            cursor.getLong(offset + 5), // id
            cursor.getLong(offset + 6), // idnum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.getLong(offset + 8), // vorlauf
            cursor.getLong(offset + 9), // nachlauf
            cursor.getShort(offset + 10) != 0, // jawoitv
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // color
            cursor.getShort(offset + 12) != 0 // countable
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        // Refreshes an existing Bookmark in place from the row, setting every field so that no
        // stale value survives.
        entity.setTeamActionScore(cursor.getInt(offset + 0));
        entity.setTeamOtherScore(cursor.getInt(offset + 1));
        // A NULL NO_TEAM gives a null Boolean, and any non-zero value reads as true.
        entity.setNoTeam(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setScorecount(cursor.getLong(offset + 3));
        entity.setDescExtended(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setId(cursor.getLong(offset + 5));
        entity.setIdnum(cursor.getLong(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVorlauf(cursor.getLong(offset + 8));
        entity.setNachlauf(cursor.getLong(offset + 9));
        entity.setJawoitv(cursor.getShort(offset + 10) != 0);
        entity.setColor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCountable(cursor.getShort(offset + 12) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // Copies the row id from SQLite into the entity after insert; for this table it equals the
        // id that was bound, since an INTEGER PRIMARY KEY column is the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Bookmark entity) {
        // A null entity gives a null key instead of throwing; otherwise the primitive id is boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        // The key is a primitive long that always holds a value, so there is no unset state to
        // test, and every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports Bookmark objects as mutable, so greenDAO may write row values into existing
        // instances, as the readEntity overload with an entity argument does.
        return true;
    }
    
}
