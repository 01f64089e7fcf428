/*
 * Maps SignBean objects to rows of the SIGN_BEAN table, whose two nullable text columns, INFO and
 * SIGN, have no primary key. Because the key type is Void, readKey, getKey and
 * updateKeyAfterInsert return null and hasKey returns false, so rows can be inserted and read back
 * through a cursor but cannot be found by key. Nothing makes a row unique, so identical rows may
 * be stored more than once.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.SignBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SIGN_BEAN". */
public class SignBeanDao extends AbstractDao<SignBean, Void> {

    public static final String TABLENAME = "SIGN_BEAN";

    /**
     * Properties of entity SignBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Info = new Property(0, String.class, "info", false, "INFO");
        public final static Property Sign = new Property(1, String.class, "sign", false, "SIGN");
    }

    public SignBeanDao(DaoConfig config) {
        super(config);
    }

    public SignBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither column is declared a key or unique, so SQLite keeps its own hidden row id and
        // the table accepts any mix of nulls and duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"INFO\" TEXT," + // 0: info
                "\"SIGN\" TEXT);"); // 1: sign
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SignBean entity) {
        // Clearing first keeps a value bound for the previous entity from staying on parameter 1
        // or 2 when this entity's field is null; an unbound parameter is stored as NULL.
        stmt.clearBindings();
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(1, info);
        }

        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(2, sign);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SignBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * No key column exists, so nothing is read; the result is null whatever the cursor holds.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Both columns are read as strings with NULL mapped to null; offset is where this entity's
     * first column sits in the cursor, 0 for a plain query on this table.
     */
    @Override
    public SignBean readEntity(Cursor cursor, int offset) {
        return new SignBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // info
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // sign
        );
    }

    @Override
    public void readEntity(Cursor cursor, SignBean entity, int offset) {
        entity.setInfo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSign(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(SignBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(SignBean entity) {
        return null;
    }

    /**
     * With false here, AbstractDao's save always takes the insert path for this entity, so saving
     * the same object twice writes two rows.
     */
    @Override
    public boolean hasKey(SignBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
