/*
 * Maps Game entities to and from the "game" SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, the two bindValues overloads write an entity's
 * fields into a compiled statement, and the two readEntity methods rebuild entities from cursor
 * rows by column position. Column positions are fixed by the ordinals in Properties, so the schema
 * string, the bind indexes and the cursor offsets must all change together. The deep-load path
 * builds a cached SELECT that left-joins two club rows and two team rows, and loadCurrentDeep
 * walks the joined row block by block to attach them. That path needs the DaoSession given to the
 * two-argument constructor.
 */
package base.tv.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "game".
*/
public class GameDao extends AbstractDao<Game, Long> {

    /**
     * The SQL strings in this class write the table name out literally, so renaming the table
     * means changing them as well as this constant.
     */
    public static final String TABLENAME = "game";

    /**
     * Properties of entity Game.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position: readEntity reads it at offset + ordinal,
         * and bindValues binds it at ordinal + 1. Only Id is the primary key, and its column name
         * is the lowercase "id", unlike the uppercase names of the other columns.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Priv = new Property(1, boolean.class, "priv", false, "PRIV");
        public final static Property Active = new Property(2, boolean.class, "active", false, "ACTIVE");
        public final static Property Video_available = new Property(3, boolean.class, "video_available", false, "VIDEO_AVAILABLE");
        public final static Property Image = new Property(4, String.class, "image", false, "IMAGE");
        public final static Property Competiton_id = new Property(5, Long.class, "competiton_id", false, "COMPETITON_ID");
        public final static Property Home_team_id = new Property(6, Long.class, "home_team_id", false, "HOME_TEAM_ID");
        public final static Property Away_team_id = new Property(7, Long.class, "away_team_id", false, "AWAY_TEAM_ID");
        public final static Property Away_club_id = new Property(8, Long.class, "away_club_id", false, "AWAY_CLUB_ID");
        public final static Property Home_club_id = new Property(9, Long.class, "home_club_id", false, "HOME_CLUB_ID");
        public final static Property Home_goals = new Property(10, Long.class, "home_goals", false, "HOME_GOALS");
        public final static Property Away_goals = new Property(11, Long.class, "away_goals", false, "AWAY_GOALS");
        /**
         * Date is stored in an INTEGER column that holds Date.getTime() milliseconds, not as text.
         */
        public final static Property Date = new Property(12, java.util.Date.class, "date", false, "DATE");
        public final static Property Half = new Property(13, Long.class, "half", false, "HALF");
        public final static Property Half_event_type = new Property(14, Long.class, "half_event_type", false, "HALF_EVENT_TYPE");
        public final static Property Type = new Property(15, String.class, "type", false, "TYPE");
    }

    /**
     * Set only by the two-argument constructor and null with the one-argument one. In that case
     * attachEntity hands null to entities, and the deep-load methods fail when they dereference
     * it.
     */
    private DaoSession daoSession;

    /**
     * Deep-join SELECT prefix, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public GameDao(DaoConfig config) {
        super(config);
    }
    
    public GameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This is an empty string when ifNotExists is false, so creating the table over an
        // existing one raises a SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are INTEGER NOT NULL columns that hold 0 or 1, and the nullable wrapper fields
        // map to plain nullable columns. The column order here must follow the Property ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"game\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"PRIV\" INTEGER NOT NULL ," + // 1: priv
                "\"ACTIVE\" INTEGER NOT NULL ," + // 2: active
                "\"VIDEO_AVAILABLE\" INTEGER NOT NULL ," + // 3: video_available
                "\"IMAGE\" TEXT," + // 4: image
                "\"COMPETITON_ID\" INTEGER," + // 5: competiton_id
                "\"HOME_TEAM_ID\" INTEGER," + // 6: home_team_id
                "\"AWAY_TEAM_ID\" INTEGER," + // 7: away_team_id
                "\"AWAY_CLUB_ID\" INTEGER," + // 8: away_club_id
                "\"HOME_CLUB_ID\" INTEGER," + // 9: home_club_id
                "\"HOME_GOALS\" INTEGER," + // 10: home_goals
                "\"AWAY_GOALS\" INTEGER," + // 11: away_goals
                "\"DATE\" INTEGER," + // 12: date
                "\"HALF\" INTEGER," + // 13: half
                "\"HALF_EVENT_TYPE\" INTEGER," + // 14: half_event_type
                "\"TYPE\" TEXT);"); // 15: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"game\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Game entity) {
        // The compiled statement may be reused across entities, so earlier bindings are cleared
        // first. A null field skipped below is then left unbound and written as NULL, not as the
        // previous entity's value.
        stmt.clearBindings();
        // Id is a primitive long, so it is always bound, unlike the wrapper fields below.
        stmt.bindLong(1, entity.getId());
        // true becomes 1 and false becomes 0, which matches the != 0 test in readEntity.
        stmt.bindLong(2, entity.getPriv() ? 1L: 0L);
        stmt.bindLong(3, entity.getActive() ? 1L: 0L);
        stmt.bindLong(4, entity.getVideo_available() ? 1L: 0L);
 
        // The bind index is the Property ordinal plus one because statement parameters start at 1:
        // IMAGE has ordinal 4 and binds at 5.
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        Long competiton_id = entity.getCompetiton_id();
        if (competiton_id != null) {
            stmt.bindLong(6, competiton_id);
        }
 
        Long home_team_id = entity.getHome_team_id();
        if (home_team_id != null) {
            stmt.bindLong(7, home_team_id);
        }
 
        Long away_team_id = entity.getAway_team_id();
        if (away_team_id != null) {
            stmt.bindLong(8, away_team_id);
        }
 
        Long away_club_id = entity.getAway_club_id();
        if (away_club_id != null) {
            stmt.bindLong(9, away_club_id);
        }
 
        Long home_club_id = entity.getHome_club_id();
        if (home_club_id != null) {
            stmt.bindLong(10, home_club_id);
        }
 
        Long home_goals = entity.getHome_goals();
        if (home_goals != null) {
            stmt.bindLong(11, home_goals);
        }
 
        Long away_goals = entity.getAway_goals();
        if (away_goals != null) {
            stmt.bindLong(12, away_goals);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds; readEntity wraps the number back into a Date.
            stmt.bindLong(13, date.getTime());
        }
 
        Long half = entity.getHalf();
        if (half != null) {
            stmt.bindLong(14, half);
        }
 
        Long half_event_type = entity.getHalf_event_type();
        if (half_event_type != null) {
            stmt.bindLong(15, half_event_type);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Game entity) {
        // Same binding as the DatabaseStatement overload above, but for Android's SQLiteStatement
        // path. Both overloads must use identical indexes and null handling.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPriv() ? 1L: 0L);
        stmt.bindLong(3, entity.getActive() ? 1L: 0L);
        stmt.bindLong(4, entity.getVideo_available() ? 1L: 0L);
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        Long competiton_id = entity.getCompetiton_id();
        if (competiton_id != null) {
            stmt.bindLong(6, competiton_id);
        }
 
        Long home_team_id = entity.getHome_team_id();
        if (home_team_id != null) {
            stmt.bindLong(7, home_team_id);
        }
 
        Long away_team_id = entity.getAway_team_id();
        if (away_team_id != null) {
            stmt.bindLong(8, away_team_id);
        }
 
        Long away_club_id = entity.getAway_club_id();
        if (away_club_id != null) {
            stmt.bindLong(9, away_club_id);
        }
 
        Long home_club_id = entity.getHome_club_id();
        if (home_club_id != null) {
            stmt.bindLong(10, home_club_id);
        }
 
        Long home_goals = entity.getHome_goals();
        if (home_goals != null) {
            stmt.bindLong(11, home_goals);
        }
 
        Long away_goals = entity.getAway_goals();
        if (away_goals != null) {
            stmt.bindLong(12, away_goals);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(13, date.getTime());
        }
 
        Long half = entity.getHalf();
        if (half != null) {
            stmt.bindLong(14, half);
        }
 
        Long half_event_type = entity.getHalf_event_type();
        if (half_event_type != null) {
            stmt.bindLong(15, half_event_type);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(16, type);
        }
    }

    @Override
    protected final void attachEntity(Game entity) {
        super.attachEntity(entity);
        // Passes this DAO's session into the entity after the base class has attached it. With the
        // one-argument constructor the value passed is null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column, the first column of the row block that starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Game readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. The offset lets the same code read a Game
        // block that does not start the row, as in deep loads. Each nullable column is checked
        // with isNull first, so a NULL comes back as null rather than as a number such as 0.
        Game entity = new Game( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // priv
            cursor.getShort(offset + 2) != 0, // active
            cursor.getShort(offset + 3) != 0, // video_available
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // competiton_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // home_team_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // away_team_id
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // away_club_id
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // home_club_id
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // home_goals
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // away_goals
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // date
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // half
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // half_event_type
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Game entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above; the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPriv(cursor.getShort(offset + 1) != 0);
        entity.setActive(cursor.getShort(offset + 2) != 0);
        entity.setVideo_available(cursor.getShort(offset + 3) != 0);
        entity.setImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompetiton_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setHome_team_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setAway_team_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAway_club_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setHome_club_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setHome_goals(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setAway_goals(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDate(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setHalf(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setHalf_event_type(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Game entity, long rowId) {
        // Copies the SQLite row id into the entity. For example, an insert that yields row id 42
        // leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Game entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Game entity) {
        // Throws for every argument: the id is a primitive and cannot show whether it was ever
        // set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }
    
    protected String getSelectDeep() {
        // Built only once; later calls return the cached string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column blocks are emitted in a fixed order, T, then T0, T1, T2 and T3, and
            // loadCurrentDeep reads them back in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getClubDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getClubDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getTeamDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getTeamDao().getAllColumns());
            builder.append(" FROM game T");
            // T0 is the away club and T1 the home club, both matched on the club's "_id" column.
            // T2 is the home team and T3 the away team, matched on "id". LEFT JOIN keeps games
            // whose foreign ids match no row.
            builder.append(" LEFT JOIN club T0 ON T.\"AWAY_CLUB_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN club T1 ON T.\"HOME_CLUB_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN team T2 ON T.\"HOME_TEAM_ID\"=T2.\"id\"");
            builder.append(" LEFT JOIN team T3 ON T.\"AWAY_TEAM_ID\"=T3.\"id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Game loadCurrentDeep(Cursor cursor, boolean lock) {
        // The game's own columns start at 0 in the joined row.
        Game entity = loadCurrent(cursor, 0, lock);
        // Each related block starts where the previous one ends. For example, the game's 16
        // columns put the away club at 16, and if club had 5 columns the home club would start at
        // 21.
        int offset = getAllColumns().length;

        // The reading order matches the SELECT: away club, home club, home team, away team.
        Club awayClub = loadCurrentOther(daoSession.getClubDao(), cursor, offset);
        entity.setAwayClub(awayClub);
        offset += daoSession.getClubDao().getAllColumns().length;

        Club homeClub = loadCurrentOther(daoSession.getClubDao(), cursor, offset);
        entity.setHomeClub(homeClub);
        offset += daoSession.getClubDao().getAllColumns().length;

        Team homeTeam = loadCurrentOther(daoSession.getTeamDao(), cursor, offset);
        entity.setHomeTeam(homeTeam);
        offset += daoSession.getTeamDao().getAllColumns().length;

        Team awayTeam = loadCurrentOther(daoSession.getTeamDao(), cursor, offset);
        entity.setAwayTeam(awayTeam);

        return entity;    
    }
    
    public Game loadDeep(Long key) {
        // Throws unless the entity has exactly one key column; appendColumnsEqValue below relies
        // on that single column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's key column with a ? placeholder. The key is passed as a
        // bound string argument and is not spliced into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row for the key throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load has not locked the identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Game objects. */
    public List<Game> loadAllDeepFromCursor(Cursor cursor) {
        // Does not close the cursor; loadDeepAllAndCloseCursor does that. An empty cursor returns
        // an empty list without touching the identity scope.
        int count = cursor.getCount();
        List<Game> list = new ArrayList<Game>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // so each row is then loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally so that a failing row cannot leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Game> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor whether loading succeeds or throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Game> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT's trailing space, so it must begin with
        // a keyword such as WHERE. It may refer to the aliases T and T0 to T3, and selectionArg
        // fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
