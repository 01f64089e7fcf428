/*
 * Maps SearchBean objects to rows of the SEARCH_BEAN table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads and refreshes entities. A row has a text KEY_WORD column,
 * which is both the primary key and the entity key, and a nullable integer TIME column. bindValues
 * writes an entity into statement parameters 1 and 2, and readKey and both readEntity methods read
 * the same two columns back from a cursor starting at a given offset. createTable must have run on
 * the database before any of them is used.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.SearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SEARCH_BEAN". */
public class SearchBeanDao extends AbstractDao<SearchBean, String> {

    public static final String TABLENAME = "SEARCH_BEAN";

    /**
     * Properties of entity SearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the cursor column order and the bind position minus one; only
         * KeyWord carries the primary-key flag.
         */
        public final static Property KeyWord = new Property(0, String.class, "keyWord", true, "KEY_WORD");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
    }

    public SearchBeanDao(DaoConfig config) {
        super(config);
    }

    public SearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"KEY_WORD\" TEXT PRIMARY KEY," + // 0: keyWord
                "\"TIME\" INTEGER);"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchBean entity) {
        // Statements are reused across entities, so clearing comes first; a null field then leaves
        // its parameter unbound, which SQLite stores as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(1, keyWord);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a query on this table
        // alone; a NULL key column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SearchBean readEntity(Cursor cursor, int offset) {
        return new SearchBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyWord
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // time
        );
    }

    @Override
    public void readEntity(Cursor cursor, SearchBean entity, int offset) {
        entity.setKeyWord(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /**
     * The key is the keyword text itself, so the rowId SQLite reports for the insert is ignored
     * and the entity's own keyword is returned.
     */
    @Override
    protected final String updateKeyAfterInsert(SearchBean entity, long rowId) {
        return entity.getKeyWord();
    }

    @Override
    public String getKey(SearchBean entity) {
        return entity != null ? entity.getKeyWord() : null;
    }

    /**
     * A non-null keyword makes AbstractDao's save update the row with that keyword; a null one
     * makes it insert.
     */
    @Override
    public boolean hasKey(SearchBean entity) {
        return entity.getKeyWord() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
