/*
 * Maps RegexBean objects, each a code and value pair of strings, to rows of the REGEX_BEAN table
 * through greenDAO's AbstractDao. The table has no primary key, so the key type is Void and every
 * key method returns null or false. Rows are written by bindValues at positions 1 and 2 and read
 * back at cursor offsets 0 and 1. They can only be found through queries on the Code or Value
 * properties.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.RegexBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "REGEX_BEAN". */
public class RegexBeanDao extends AbstractDao<RegexBean, Void> {

    public static final String TABLENAME = "REGEX_BEAN";

    /**
     * Properties of entity RegexBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Neither column is flagged as primary key, so a code can appear in any number of rows.
         */
        public final static Property Code = new Property(0, String.class, "code", false, "CODE");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public RegexBeanDao(DaoConfig config) {
        super(config);
    }

    public RegexBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no key or UNIQUE constraint, saving the same code twice keeps both rows.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"CODE\" TEXT," + // 0: code
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RegexBean entity) {
        // Clears earlier bindings so that a null code or value is written as NULL instead of a
        // leftover value.
        stmt.clearBindings();
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RegexBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so the key is always null.
        return null;
    }

    @Override
    public RegexBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: code at offset 0, value at offset 1.
        return new RegexBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
    }

    @Override
    public void readEntity(Cursor cursor, RegexBean entity, int offset) {
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(RegexBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(RegexBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(RegexBean entity) {
        // Always false, because no entity of this table can be matched to its row by key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
