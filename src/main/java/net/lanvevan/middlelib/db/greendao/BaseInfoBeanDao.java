/*
 * greenDAO mapper between BaseInfoBean and the three-column BASE_INFO_BEAN table, which has no
 * key. bindValues writes success, message and errcode into slots 1 to 3. The two readEntity
 * overloads read them back starting at the cursor offset, either building a new bean or
 * overwriting a given one. success is a boolean stored as an integer and always written. The two
 * text fields may be NULL. The key methods return null or false because no primary key exists.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.BaseInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BASE_INFO_BEAN". */
public class BaseInfoBeanDao extends AbstractDao<BaseInfoBean, Void> {

    public static final String TABLENAME = "BASE_INFO_BEAN";

    /**
     * Properties of entity BaseInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Success = new Property(0, boolean.class, "success", false, "SUCCESS");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Errcode = new Property(2, String.class, "errcode", false, "ERRCODE");
    }

    public BaseInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public BaseInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SUCCESS is declared NOT NULL, which matches bindValues: it binds that slot for every
        // entity, while MESSAGE and ERRCODE may be left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"SUCCESS\" INTEGER NOT NULL," + // 0: success
                "\"MESSAGE\" TEXT," + // 1: message
                "\"ERRCODE\" TEXT);"); // 2: errcode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BaseInfoBean entity) {
        // Clearing first means a skipped null message or errcode is stored as NULL, not as a value
        // left over from an earlier entity bound on the same statement.
        stmt.clearBindings();
        // The boolean becomes 1 or 0 and is never skipped, so the NOT NULL rule on SUCCESS always
        // holds for rows written here.
        stmt.bindLong(1, entity.getSuccess() ? 1L: 0L);

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        String errcode = entity.getErrcode();
        if (errcode != null) {
            stmt.bindString(3, errcode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BaseInfoBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public BaseInfoBean readEntity(Cursor cursor, int offset) {
        // success is true for any non-zero stored value, so 1 gives true and 0 gives false. No
        // isNull check is made because the column cannot hold NULL.
        return new BaseInfoBean( //
            cursor.getShort(offset + 0) != 0, // success
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // errcode
        );
    }

    @Override
    public void readEntity(Cursor cursor, BaseInfoBean entity, int offset) {
        // Every field of the passed entity is overwritten, including with null when MESSAGE or
        // ERRCODE is NULL in the row.
        entity.setSuccess(cursor.getShort(offset + 0) != 0);
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setErrcode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Void updateKeyAfterInsert(BaseInfoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(BaseInfoBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(BaseInfoBean entity) {
        // Returns false for every entity, since the table has no primary key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
