/*
 * greenDAO mapper between AreaBean and the two-column AREA_BEAN table, which has no key.
 * createTable and dropTable manage the schema. bindValues writes areaId and name into statement
 * slots 1 and 2, and both readEntity overloads read them back from the cursor columns at offset
 * and offset+1. The entity has no primary key, so every key method returns null or false, and
 * nothing in this DAO identifies a row by key.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.AreaBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "AREA_BEAN". */
public class AreaBeanDao extends AbstractDao<AreaBean, Void> {

    public static final String TABLENAME = "AREA_BEAN";

    /**
     * Properties of entity AreaBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property AreaId = new Property(0, String.class, "areaId", false, "AREA_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public AreaBeanDao(DaoConfig config) {
        super(config);
    }

    public AreaBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "AREA_BEAN" (...), so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"AREA_ID\" TEXT," + // 0: areaId
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AreaBean entity) {
        // One statement may be bound for several entities in turn. Clearing first means a null
        // field, whose bind is skipped below, is stored as NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(1, areaId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AreaBean entity) {
        // Wraps the raw Android SQLiteStatement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public AreaBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row: with offset 0, AREA_ID
        // comes from column 0 and NAME from column 1, and a NULL column gives a null field.
        return new AreaBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // areaId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
    }

    @Override
    public void readEntity(Cursor cursor, AreaBean entity, int offset) {
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(AreaBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(AreaBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(AreaBean entity) {
        // Returns false for every entity, since the table has no key column.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
