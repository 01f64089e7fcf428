/*
 * greenDAO mapper between BusinessBean and the nine-column BUSINESS_BEAN table. bindValues writes
 * each non-null field into the slot equal to its Property ordinal plus one. The readEntity
 * overloads read the same columns back from offset plus the ordinal, either into a new bean or
 * into an existing one. The _id column holds the entity's id as plain text, but it is not declared
 * as a key. So the table has no primary key, and every key method returns null or false.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.BusinessBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "BUSINESS_BEAN". */
public class BusinessBeanDao extends AbstractDao<BusinessBean, Void> {

    public static final String TABLENAME = "BUSINESS_BEAN";

    /**
     * Properties of entity BusinessBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        /**
         * id maps to the column _id, but the Property is marked as not a primary key and the table
         * declares no constraint on it, so duplicate or null ids are all stored.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Brief = new Property(3, String.class, "brief", false, "BRIEF");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        /**
         * isRead and createdDateMs are boxed types, so a missing value is stored as NULL instead
         * of 0 and read back as null.
         */
        public final static Property IsRead = new Property(5, Integer.class, "isRead", false, "IS_READ");
        public final static Property CreatedDate = new Property(6, String.class, "createdDate", false, "CREATED_DATE");
        public final static Property CreatedDateMs = new Property(7, Long.class, "createdDateMs", false, "CREATED_DATE_MS");
        public final static Property ActionParam = new Property(8, String.class, "actionParam", false, "ACTION_PARAM");
    }

    public BusinessBeanDao(DaoConfig config) {
        super(config);
    }

    public BusinessBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns follow the order of the Property ordinals 0 to 8. bindValues uses ordinal
        // plus one as the slot, and readEntity uses offset plus ordinal, so reordering one place
        // without the others moves values into the wrong fields.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_ID\" TEXT," + // 0: userId
                "\"_id\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"BRIEF\" TEXT," + // 3: brief
                "\"STATUS\" TEXT," + // 4: status
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"CREATED_DATE\" TEXT," + // 6: createdDate
                "\"CREATED_DATE_MS\" INTEGER," + // 7: createdDateMs
                "\"ACTION_PARAM\" TEXT);"); // 8: actionParam
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BusinessBean entity) {
        // The statement may be reused, and any field below that is null skips its bind. Clearing
        // first leaves such slots NULL instead of holding the previous entity's values.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(4, brief);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }

        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            // The Integer is unboxed and widened to long for binding, so isRead 1 is stored as
            // INTEGER 1.
            stmt.bindLong(6, isRead);
        }

        String createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindString(7, createdDate);
        }

        Long createdDateMs = entity.getCreatedDateMs();
        if (createdDateMs != null) {
            // Bound as a 64-bit INTEGER, so any Long value fits without loss.
            stmt.bindLong(8, createdDateMs);
        }

        String actionParam = entity.getActionParam();
        if (actionParam != null) {
            stmt.bindString(9, actionParam);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BusinessBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public BusinessBean readEntity(Cursor cursor, int offset) {
        // Each column has its own isNull check. With offset 0, a row whose IS_READ holds 1 and
        // whose CREATED_DATE_MS is NULL gives isRead 1 and a null createdDateMs, never 0.
        return new BusinessBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brief
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdDate
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createdDateMs
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // actionParam
        );
    }

    @Override
    public void readEntity(Cursor cursor, BusinessBean entity, int offset) {
        // Every field of the passed entity is replaced by the row's values, and NULL columns
        // overwrite earlier values with null.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrief(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreatedDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedDateMs(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setActionParam(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Void updateKeyAfterInsert(BusinessBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(BusinessBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(BusinessBean entity) {
        // Returns false for every entity, because the table has no primary key even though it has
        // an _id column.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
