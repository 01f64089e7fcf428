/*
 * Maps VehicleViolationInfo objects to and from the VEHICLE_VIOLATION_INFO SQLite table through
 * greenDAO's AbstractDao. Properties records each column's ordinal, Java type, property name and
 * column name. createTable and dropTable build and remove the schema. bindValues writes an
 * entity's five fields into statement parameters 1 to 5, and both readEntity methods read them
 * back from cursor columns offset to offset+4 in the same order. The table has no primary key: the
 * key type is Void, readKey, getKey and updateKeyAfterInsert return null, and hasKey returns
 * false.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.VehicleViolationInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "VEHICLE_VIOLATION_INFO". */
public class VehicleViolationInfoDao extends AbstractDao<VehicleViolationInfo, Void> {

    /**
     * Shared by createTable and dropTable, so renaming the table here changes both statements
     * together.
     */
    public static final String TABLENAME = "VEHICLE_VIOLATION_INFO";

    /**
     * Properties of entity VehicleViolationInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must follow the column order in createTable and the cursor offsets in
         * readEntity. Bind indexes are one higher, so UserId at ordinal 0 binds to parameter 1.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property PlateNum = new Property(1, String.class, "plateNum", false, "PLATE_NUM");
        public final static Property Record = new Property(2, String.class, "record", false, "RECORD");
        /**
         * The only primitive column: it is declared NOT NULL, so it is bound and read with no null
         * check.
         */
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
    }

    public VehicleViolationInfoDao(DaoConfig config) {
        super(config);
    }

    public VehicleViolationInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, createTable(db, true) issues CREATE TABLE IF NOT EXISTS
        // "VEHICLE_VIOLATION_INFO" (...), so it does not fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_ID\" TEXT," + // 0: userId
                "\"PLATE_NUM\" TEXT," + // 1: plateNum
                "\"RECORD\" TEXT," + // 2: record
                "\"STATUS\" INTEGER NOT NULL," + // 3: status
                "\"URL\" TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VehicleViolationInfo entity) {
        // Null string fields skip their bind call. Clearing first resets every parameter to NULL,
        // so a reused statement cannot keep the previous entity's value in a skipped slot.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String plateNum = entity.getPlateNum();
        if (plateNum != null) {
            stmt.bindString(2, plateNum);
        }

        String record = entity.getRecord();
        if (record != null) {
            stmt.bindString(3, record);
        }
        // Bound unconditionally to satisfy the NOT NULL constraint on STATUS.
        stmt.bindLong(4, entity.getStatus());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VehicleViolationInfo entity) {
        // Wraps the raw Android statement so both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read.
        return null;
    }

    @Override
    public VehicleViolationInfo readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor row; with offset
        // 3, userId comes from column 3 and url from column 7.
        return new VehicleViolationInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // plateNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // record
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
    }

    /**
     * Refreshes an existing object in place, using the same column order as the constructor-based
     * readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, VehicleViolationInfo entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlateNum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * The SQLite row id returned by the insert is discarded, because the entity has no field to
     * store it.
     */
    @Override
    protected final Void updateKeyAfterInsert(VehicleViolationInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(VehicleViolationInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(VehicleViolationInfo entity) {
        // Returning false makes every entity look keyless to AbstractDao.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
