/*
 * Stores PlatLogModel objects in PLAT_LOG_MODEL, a table whose only column is an INTEGER primary
 * key, through greenDAO's AbstractDao. Because that key is INTEGER PRIMARY KEY, it is SQLite's
 * rowid. An entity inserted with a null id therefore receives one from the database, and
 * updateKeyAfterInsert copies it back onto the entity.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.PlatLogModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PLAT_LOG_MODEL". */
public class PlatLogModelDao extends AbstractDao<PlatLogModel, Long> {

    public static final String TABLENAME = "PLAT_LOG_MODEL";

    /**
     * Properties of entity PlatLogModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public PlatLogModelDao(DaoConfig config) {
        super(config);
    }

    public PlatLogModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the rowid, so inserting with it NULL lets
        // SQLite pick the id, for example 4 after rows 1 to 3.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlatLogModel entity) {
        // Cleared so that a null id stays NULL instead of reusing a previously bound id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlatLogModel entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlatLogModel readEntity(Cursor cursor, int offset) {
        return new PlatLogModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
    }

    @Override
    public void readEntity(Cursor cursor, PlatLogModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(PlatLogModel entity, long rowId) {
        // Writes the rowId SQLite assigned back into the entity, so getKey and hasKey see it after
        // insert. For example, inserting with a null id into a table whose largest id is 7
        // typically sets id 8.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlatLogModel entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PlatLogModel entity) {
        // An entity with a null id counts as not yet having a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
