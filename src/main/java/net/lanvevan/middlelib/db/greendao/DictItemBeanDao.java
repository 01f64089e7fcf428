/*
 * greenDAO mapper between DictItemBean and DICT_ITEM_BEAN, keyed by the String id in the TEXT
 * PRIMARY KEY column _id. bindValues writes id, dictCode, code and text into slots 1 to 4.
 * readEntity and readKey read them back from the cursor starting at offset, and getKey and hasKey
 * expose the entity's own id. The entity supplies the key rather than the database generating it,
 * so updateKeyAfterInsert ignores the SQLite row id and returns the existing id.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.DictItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "DICT_ITEM_BEAN". */
public class DictItemBeanDao extends AbstractDao<DictItemBean, String> {

    public static final String TABLENAME = "DICT_ITEM_BEAN";

    /**
     * Properties of entity DictItemBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property DictCode = new Property(1, String.class, "dictCode", false, "DICT_CODE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
    }

    public DictItemBeanDao(DaoConfig config) {
        super(config);
    }

    public DictItemBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is a TEXT PRIMARY KEY, so inserting a second row with the same id breaks the key's
        // uniqueness and fails unless it is done as a replace.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" TEXT PRIMARY KEY," + // 0: id
                "\"DICT_CODE\" TEXT," + // 1: dictCode
                "\"CODE\" TEXT," + // 2: code
                "\"TEXT\" TEXT);"); // 3: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictItemBean entity) {
        // Clearing first leaves any skipped null field as NULL instead of a value from an entity
        // bound earlier on the same statement.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String dictCode = entity.getDictCode();
        if (dictCode != null) {
            stmt.bindString(2, dictCode);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictItemBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only column offset+0, the _id column, is read, so with offset 0 a row whose _id is NULL
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DictItemBean readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 3 fill id, dictCode, code and text in that order, and each
        // NULL column becomes a null field.
        return new DictItemBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dictCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // text
        );
    }

    @Override
    public void readEntity(Cursor cursor, DictItemBean entity, int offset) {
        // Overwrites all four fields of the passed entity, including the id, so the entity takes
        // on the row's key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDictCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final String updateKeyAfterInsert(DictItemBean entity, long rowId) {
        // rowId is ignored because the key is the entity's own String id, not SQLite's numeric row
        // id, and that id is what this DAO reports as the inserted key.
        return entity.getId();
    }

    @Override
    public String getKey(DictItemBean entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DictItemBean entity) {
        // True only when the id is non-null: an item built with a null id reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
