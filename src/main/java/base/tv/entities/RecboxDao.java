/*
 * Maps Recbox objects to rows of the SQLite table "recbox" for greenDAO, whose AbstractDao base
 * class calls these methods while it inserts, updates and loads rows. createTable and dropTable
 * build the schema. The two bindValues methods copy an entity's fields into a prepared statement,
 * and the two readEntity methods rebuild or refill an entity from a cursor row. The Properties
 * ordinals, the column order in createTable, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal) all describe the same 27 columns, so any change to one must be made to all of
 * them. The id column is the key: it is read by readKey and getKey and written back after insert
 * by updateKeyAfterInsert.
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
 * DAO for table "recbox".
*/
public class RecboxDao extends AbstractDao<Recbox, Long> {

    /**
     * Must match the quoted table name used in the createTable and dropTable SQL, which repeat it
     * as a literal rather than using this constant.
     */
    public static final String TABLENAME = "recbox";

    /**
     * Properties of entity Recbox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: readEntity reads it at cursor offset + ordinal,
         * and bindValues binds it at index ordinal + 1. Id is the only property flagged as primary
         * key, and its column name "id" is lower case, unlike every other column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "id");
        public final static Property Channel = new Property(1, long.class, "channel", false, "CHANNEL");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        /**
         * Boolean properties are stored as INTEGER columns holding 1 for true and 0 for false; see
         * bindValues and readEntity.
         */
        public final static Property Recieves_updates = new Property(3, boolean.class, "recieves_updates", false, "RECIEVES_UPDATES");
        public final static Property License = new Property(4, String.class, "license", false, "LICENSE");
        public final static Property Parameters = new Property(5, String.class, "parameters", false, "PARAMETERS");
        public final static Property Club_id = new Property(6, long.class, "club_id", false, "CLUB_ID");
        public final static Property Tv = new Property(7, boolean.class, "tv", false, "TV");
        public final static Property Teamviewer_id = new Property(8, String.class, "teamviewer_id", false, "TEAMVIEWER_ID");
        public final static Property Gmail = new Property(9, String.class, "gmail", false, "GMAIL");
        public final static Property Name = new Property(10, String.class, "name", false, "NAME");
        public final static Property Ansprechpartner = new Property(11, String.class, "ansprechpartner", false, "ANSPRECHPARTNER");
        public final static Property Analytics = new Property(12, boolean.class, "analytics", false, "ANALYTICS");
        public final static Property Dvd = new Property(13, boolean.class, "dvd", false, "DVD");
        public final static Property Single_management = new Property(14, boolean.class, "single_management", false, "SINGLE_MANAGEMENT");
        public final static Property Multi_management = new Property(15, boolean.class, "multi_management", false, "MULTI_MANAGEMENT");
        public final static Property Spieler = new Property(16, boolean.class, "spieler", false, "SPIELER");
        public final static Property Priv = new Property(17, boolean.class, "priv", false, "PRIV");
        public final static Property Branding = new Property(18, String.class, "branding", false, "BRANDING");
        public final static Property Buttondefinitions = new Property(19, String.class, "buttondefinitions", false, "BUTTONDEFINITIONS");
        /**
         * These six use boxed Long, so they may be null, matching the only INTEGER columns in
         * createTable without NOT NULL.
         */
        public final static Property BookmarkDef1 = new Property(20, Long.class, "bookmarkDef1", false, "BOOKMARK_DEF1");
        public final static Property BookmarkDef2 = new Property(21, Long.class, "bookmarkDef2", false, "BOOKMARK_DEF2");
        public final static Property BookmarkDef3 = new Property(22, Long.class, "bookmarkDef3", false, "BOOKMARK_DEF3");
        public final static Property BookmarkDef4 = new Property(23, Long.class, "bookmarkDef4", false, "BOOKMARK_DEF4");
        public final static Property BookmarkDef5 = new Property(24, Long.class, "bookmarkDef5", false, "BOOKMARK_DEF5");
        public final static Property BookmarkDef6 = new Property(25, Long.class, "bookmarkDef6", false, "BOOKMARK_DEF6");
        /**
         * Last column, ordinal 26, which gives the table 27 columns; it is bound at index 27.
         */
        public final static Property Videoqual = new Property(26, long.class, "videoqual", false, "VIDEOQUAL");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public RecboxDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a DaoSession, which is passed on to the base class.
     */
    public RecboxDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "recbox" (...),
        // so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order. Primitive fields get NOT NULL, while TEXT and
        // BOOKMARK_DEF columns accept NULL. The id uses AUTOINCREMENT, so a new row id is never
        // lower than one handed out before.
        db.execSQL("CREATE TABLE " + constraint + "\"recbox\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"CHANNEL\" INTEGER NOT NULL ," + // 1: channel
                "\"KEY\" TEXT," + // 2: key
                "\"RECIEVES_UPDATES\" INTEGER NOT NULL ," + // 3: recieves_updates
                "\"LICENSE\" TEXT," + // 4: license
                "\"PARAMETERS\" TEXT," + // 5: parameters
                "\"CLUB_ID\" INTEGER NOT NULL ," + // 6: club_id
                "\"TV\" INTEGER NOT NULL ," + // 7: tv
                "\"TEAMVIEWER_ID\" TEXT," + // 8: teamviewer_id
                "\"GMAIL\" TEXT," + // 9: gmail
                "\"NAME\" TEXT," + // 10: name
                "\"ANSPRECHPARTNER\" TEXT," + // 11: ansprechpartner
                "\"ANALYTICS\" INTEGER NOT NULL ," + // 12: analytics
                "\"DVD\" INTEGER NOT NULL ," + // 13: dvd
                "\"SINGLE_MANAGEMENT\" INTEGER NOT NULL ," + // 14: single_management
                "\"MULTI_MANAGEMENT\" INTEGER NOT NULL ," + // 15: multi_management
                "\"SPIELER\" INTEGER NOT NULL ," + // 16: spieler
                "\"PRIV\" INTEGER NOT NULL ," + // 17: priv
                "\"BRANDING\" TEXT," + // 18: branding
                "\"BUTTONDEFINITIONS\" TEXT," + // 19: buttondefinitions
                "\"BOOKMARK_DEF1\" INTEGER," + // 20: bookmarkDef1
                "\"BOOKMARK_DEF2\" INTEGER," + // 21: bookmarkDef2
                "\"BOOKMARK_DEF3\" INTEGER," + // 22: bookmarkDef3
                "\"BOOKMARK_DEF4\" INTEGER," + // 23: bookmarkDef4
                "\"BOOKMARK_DEF5\" INTEGER," + // 24: bookmarkDef5
                "\"BOOKMARK_DEF6\" INTEGER," + // 25: bookmarkDef6
                "\"VIDEOQUAL\" INTEGER NOT NULL );"); // 26: videoqual
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true produces DROP TABLE IF EXISTS "recbox", which does not fail
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recbox\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into a prepared insert or update statement using 1-based parameter index =
     * ordinal + 1. It must stay in step with the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Recbox entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves them NULL.
        // Without it, a reused statement would keep the previous entity's value in those slots.
        stmt.clearBindings();
        // The id is bound without a null check at index 1, like the other primitive columns.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChannel());
 
        // When key is null, index 3 stays unbound and SQLite stores NULL, which the TEXT column
        // allows.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        // Booleans become 1L or 0L; for example, true is stored as 1 in RECIEVES_UPDATES.
        stmt.bindLong(4, entity.getRecieves_updates() ? 1L: 0L);
 
        String license = entity.getLicense();
        if (license != null) {
            stmt.bindString(5, license);
        }
 
        String parameters = entity.getParameters();
        if (parameters != null) {
            stmt.bindString(6, parameters);
        }
        stmt.bindLong(7, entity.getClub_id());
        stmt.bindLong(8, entity.getTv() ? 1L: 0L);
 
        String teamviewer_id = entity.getTeamviewer_id();
        if (teamviewer_id != null) {
            stmt.bindString(9, teamviewer_id);
        }
 
        String gmail = entity.getGmail();
        if (gmail != null) {
            stmt.bindString(10, gmail);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String ansprechpartner = entity.getAnsprechpartner();
        if (ansprechpartner != null) {
            stmt.bindString(12, ansprechpartner);
        }
        // Indexes 13 through 18 are six consecutive boolean columns, each stored as 1 or 0.
        stmt.bindLong(13, entity.getAnalytics() ? 1L: 0L);
        stmt.bindLong(14, entity.getDvd() ? 1L: 0L);
        stmt.bindLong(15, entity.getSingle_management() ? 1L: 0L);
        stmt.bindLong(16, entity.getMulti_management() ? 1L: 0L);
        stmt.bindLong(17, entity.getSpieler() ? 1L: 0L);
        stmt.bindLong(18, entity.getPriv() ? 1L: 0L);
 
        String branding = entity.getBranding();
        if (branding != null) {
            stmt.bindString(19, branding);
        }
 
        String buttondefinitions = entity.getButtondefinitions();
        if (buttondefinitions != null) {
            stmt.bindString(20, buttondefinitions);
        }
 
        // The nullable bookmark columns follow the same pattern as strings. Null leaves indexes 21
        // through 26 as NULL; otherwise the Long is unboxed into bindLong.
        Long bookmarkDef1 = entity.getBookmarkDef1();
        if (bookmarkDef1 != null) {
            stmt.bindLong(21, bookmarkDef1);
        }
 
        Long bookmarkDef2 = entity.getBookmarkDef2();
        if (bookmarkDef2 != null) {
            stmt.bindLong(22, bookmarkDef2);
        }
 
        Long bookmarkDef3 = entity.getBookmarkDef3();
        if (bookmarkDef3 != null) {
            stmt.bindLong(23, bookmarkDef3);
        }
 
        Long bookmarkDef4 = entity.getBookmarkDef4();
        if (bookmarkDef4 != null) {
            stmt.bindLong(24, bookmarkDef4);
        }
 
        Long bookmarkDef5 = entity.getBookmarkDef5();
        if (bookmarkDef5 != null) {
            stmt.bindLong(25, bookmarkDef5);
        }
 
        Long bookmarkDef6 = entity.getBookmarkDef6();
        if (bookmarkDef6 != null) {
            stmt.bindLong(26, bookmarkDef6);
        }
        // VIDEOQUAL is NOT NULL, so it is always bound, at index 27.
        stmt.bindLong(27, entity.getVideoqual());
    }

    /**
     * Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement directly. The
     * indexes and null handling of the two methods must match exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Recbox entity) {
        // As above, clearing keeps skipped null fields from inheriting values left bound by an
        // earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChannel());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
        stmt.bindLong(4, entity.getRecieves_updates() ? 1L: 0L);
 
        String license = entity.getLicense();
        if (license != null) {
            stmt.bindString(5, license);
        }
 
        String parameters = entity.getParameters();
        if (parameters != null) {
            stmt.bindString(6, parameters);
        }
        stmt.bindLong(7, entity.getClub_id());
        stmt.bindLong(8, entity.getTv() ? 1L: 0L);
 
        String teamviewer_id = entity.getTeamviewer_id();
        if (teamviewer_id != null) {
            stmt.bindString(9, teamviewer_id);
        }
 
        String gmail = entity.getGmail();
        if (gmail != null) {
            stmt.bindString(10, gmail);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(11, name);
        }
 
        String ansprechpartner = entity.getAnsprechpartner();
        if (ansprechpartner != null) {
            stmt.bindString(12, ansprechpartner);
        }
        stmt.bindLong(13, entity.getAnalytics() ? 1L: 0L);
        stmt.bindLong(14, entity.getDvd() ? 1L: 0L);
        stmt.bindLong(15, entity.getSingle_management() ? 1L: 0L);
        stmt.bindLong(16, entity.getMulti_management() ? 1L: 0L);
        stmt.bindLong(17, entity.getSpieler() ? 1L: 0L);
        stmt.bindLong(18, entity.getPriv() ? 1L: 0L);
 
        String branding = entity.getBranding();
        if (branding != null) {
            stmt.bindString(19, branding);
        }
 
        String buttondefinitions = entity.getButtondefinitions();
        if (buttondefinitions != null) {
            stmt.bindString(20, buttondefinitions);
        }
 
        Long bookmarkDef1 = entity.getBookmarkDef1();
        if (bookmarkDef1 != null) {
            stmt.bindLong(21, bookmarkDef1);
        }
 
        Long bookmarkDef2 = entity.getBookmarkDef2();
        if (bookmarkDef2 != null) {
            stmt.bindLong(22, bookmarkDef2);
        }
 
        Long bookmarkDef3 = entity.getBookmarkDef3();
        if (bookmarkDef3 != null) {
            stmt.bindLong(23, bookmarkDef3);
        }
 
        Long bookmarkDef4 = entity.getBookmarkDef4();
        if (bookmarkDef4 != null) {
            stmt.bindLong(24, bookmarkDef4);
        }
 
        Long bookmarkDef5 = entity.getBookmarkDef5();
        if (bookmarkDef5 != null) {
            stmt.bindLong(25, bookmarkDef5);
        }
 
        Long bookmarkDef6 = entity.getBookmarkDef6();
        if (bookmarkDef6 != null) {
            stmt.bindLong(26, bookmarkDef6);
        }
        stmt.bindLong(27, entity.getVideoqual());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0. The offset lets the
        // entity's columns start later in a wider cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recbox readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order, each read at offset + ordinal. A NULL text or
        // bookmark column becomes null, and a boolean column is true for any non-zero value, so a
        // stored 2 also reads as true.
        Recbox entity = new Recbox( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // channel
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.getShort(offset + 3) != 0, // recieves_updates
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // license
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parameters
            cursor.getLong(offset + 6), // club_id
            cursor.getShort(offset + 7) != 0, // tv
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // teamviewer_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // gmail
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ansprechpartner
            cursor.getShort(offset + 12) != 0, // analytics
            cursor.getShort(offset + 13) != 0, // dvd
            cursor.getShort(offset + 14) != 0, // single_management
            cursor.getShort(offset + 15) != 0, // multi_management
            cursor.getShort(offset + 16) != 0, // spieler
            cursor.getShort(offset + 17) != 0, // priv
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // branding
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // buttondefinitions
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // bookmarkDef1
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // bookmarkDef2
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // bookmarkDef3
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // bookmarkDef4
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // bookmarkDef5
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // bookmarkDef6
            cursor.getLong(offset + 26) // videoqual
        );
        // A new object is returned on each call; compare the overload below, which refills an
        // existing instance.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recbox entity, int offset) {
        // Refills an existing entity in place, using the same offsets and conversions as the
        // constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChannel(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecieves_updates(cursor.getShort(offset + 3) != 0);
        entity.setLicense(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParameters(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClub_id(cursor.getLong(offset + 6));
        entity.setTv(cursor.getShort(offset + 7) != 0);
        entity.setTeamviewer_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAnsprechpartner(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAnalytics(cursor.getShort(offset + 12) != 0);
        entity.setDvd(cursor.getShort(offset + 13) != 0);
        entity.setSingle_management(cursor.getShort(offset + 14) != 0);
        entity.setMulti_management(cursor.getShort(offset + 15) != 0);
        entity.setSpieler(cursor.getShort(offset + 16) != 0);
        entity.setPriv(cursor.getShort(offset + 17) != 0);
        entity.setBranding(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setButtondefinitions(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // isNull is checked before getLong so that a NULL bookmark becomes null instead of a
        // number.
        entity.setBookmarkDef1(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setBookmarkDef2(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setBookmarkDef3(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setBookmarkDef4(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setBookmarkDef5(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setBookmarkDef6(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        // VIDEOQUAL is NOT NULL, so it is read directly without an isNull check.
        entity.setVideoqual(cursor.getLong(offset + 26));
     }
    
    /**
     * After an insert, the database row id is written into the entity and returned as its key. For
     * example, rowId 42 sets the id to 42 and returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Recbox entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity; otherwise it returns the id.
     */
    @Override
    public Long getKey(Recbox entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws for every entity, including null, so a caller cannot learn through this method
     * whether an entity already has a key.
     */
    @Override
    public boolean hasKey(Recbox entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class run updates on existing rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
