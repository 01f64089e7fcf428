/*
 * Maps PaperWorkBean objects to rows of the PAPER_WORK_BEAN table for greenDAO's AbstractDao,
 * which calls these hooks when it writes and reads rows. Writes go through bindValues, which fills
 * statement parameters in the column order declared by Properties and createTable. Reads go
 * through readEntity, which takes the same columns from a cursor starting at an offset. The table
 * has no primary key, so the key hooks report none. _queryPaperWorkTypeBean_ItemsList lists the
 * rows whose CARD_FROM equals a given value; it builds its query once and shares it across calls.
 */
package net.lanvevan.baselib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanvevan.baselib.db.jmtBean.PaperWorkBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "PAPER_WORK_BEAN".
*/
public class PaperWorkBeanDao extends AbstractDao<PaperWorkBean, Void> {

    /**
     * Matches the quoted table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "PAPER_WORK_BEAN";

    /**
     * Properties of entity PaperWorkBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It is the cursor column index relative to
         * the read offset, and the bind index minus one in bindValues: Regex is ordinal 16, so it
         * is read at offset + 16 and bound at 17. No property is marked as primary key (fourth
         * argument false).
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property CardFrom = new Property(1, String.class, "cardFrom", false, "CARD_FROM");
        public final static Property PropertyId = new Property(2, String.class, "propertyId", false, "PROPERTY_ID");
        public final static Property PropertyCode = new Property(3, String.class, "propertyCode", false, "PROPERTY_CODE");
        public final static Property PropertyName = new Property(4, String.class, "propertyName", false, "PROPERTY_NAME");
        public final static Property PropertyLabelName = new Property(5, String.class, "propertyLabelName", false, "PROPERTY_LABEL_NAME");
        /**
         * INPUT_TYPE, IS_BLUR, IS_CHECK and IS_NOTNULL are Integer and stored as INTEGER.
         * ORDER_NUM is a String stored as TEXT, so sorting on it compares text, putting "10"
         * before "9".
         */
        public final static Property InputType = new Property(6, Integer.class, "inputType", false, "INPUT_TYPE");
        public final static Property Hint = new Property(7, String.class, "hint", false, "HINT");
        public final static Property IsBlur = new Property(8, Integer.class, "isBlur", false, "IS_BLUR");
        public final static Property OrderNum = new Property(9, String.class, "orderNum", false, "ORDER_NUM");
        public final static Property IsCheck = new Property(10, Integer.class, "isCheck", false, "IS_CHECK");
        public final static Property IsNotnull = new Property(11, Integer.class, "isNotnull", false, "IS_NOTNULL");
        public final static Property DictCode = new Property(12, String.class, "dictCode", false, "DICT_CODE");
        public final static Property PropertyValue = new Property(13, String.class, "propertyValue", false, "PROPERTY_VALUE");
        public final static Property PropertyGroup = new Property(14, String.class, "propertyGroup", false, "PROPERTY_GROUP");
        public final static Property IsShowApp = new Property(15, String.class, "isShowApp", false, "IS_SHOW_APP");
        public final static Property Regex = new Property(16, String.class, "regex", false, "REGEX");
    }

    /**
     * Shared query for _queryPaperWorkTypeBean_ItemsList. It stays null until the first call
     * builds it under synchronized(this).
     */
    private Query<PaperWorkBean> paperWorkTypeBean_ItemsListQuery;

    /**
     * Neither constructor keeps its own reference to the session in this DAO.
     */
    public PaperWorkBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PaperWorkBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does not
        // raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CARD_FROM is the only NOT NULL column. The column order here must match the Property
        // ordinals, the bind indexes and the cursor offsets used below.
        db.execSQL("CREATE TABLE " + constraint + "\"PAPER_WORK_BEAN\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"CARD_FROM\" TEXT NOT NULL ," + // 1: cardFrom
                "\"PROPERTY_ID\" TEXT," + // 2: propertyId
                "\"PROPERTY_CODE\" TEXT," + // 3: propertyCode
                "\"PROPERTY_NAME\" TEXT," + // 4: propertyName
                "\"PROPERTY_LABEL_NAME\" TEXT," + // 5: propertyLabelName
                "\"INPUT_TYPE\" INTEGER," + // 6: inputType
                "\"HINT\" TEXT," + // 7: hint
                "\"IS_BLUR\" INTEGER," + // 8: isBlur
                "\"ORDER_NUM\" TEXT," + // 9: orderNum
                "\"IS_CHECK\" INTEGER," + // 10: isCheck
                "\"IS_NOTNULL\" INTEGER," + // 11: isNotnull
                "\"DICT_CODE\" TEXT," + // 12: dictCode
                "\"PROPERTY_VALUE\" TEXT," + // 13: propertyValue
                "\"PROPERTY_GROUP\" TEXT," + // 14: propertyGroup
                "\"IS_SHOW_APP\" TEXT," + // 15: isShowApp
                "\"REGEX\" TEXT);"); // 16: regex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAPER_WORK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PaperWorkBean entity) {
        // The statement is reused across entities, so clearBindings first resets every parameter
        // to NULL. A null field below is skipped and stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        // cardFrom is bound with no null check, matching its NOT NULL column, so callers must set
        // it before the entity is written.
        stmt.bindString(2, entity.getCardFrom());
 
        String propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindString(3, propertyId);
        }
 
        String propertyCode = entity.getPropertyCode();
        if (propertyCode != null) {
            stmt.bindString(4, propertyCode);
        }
 
        String propertyName = entity.getPropertyName();
        if (propertyName != null) {
            stmt.bindString(5, propertyName);
        }
 
        String propertyLabelName = entity.getPropertyLabelName();
        if (propertyLabelName != null) {
            stmt.bindString(6, propertyLabelName);
        }
 
        Integer inputType = entity.getInputType();
        if (inputType != null) {
            // The Integer is unboxed and widened to long for bindLong; readEntity reads it back
            // with getInt.
            stmt.bindLong(7, inputType);
        }
 
        String hint = entity.getHint();
        if (hint != null) {
            stmt.bindString(8, hint);
        }
 
        Integer isBlur = entity.getIsBlur();
        if (isBlur != null) {
            stmt.bindLong(9, isBlur);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(10, orderNum);
        }
 
        Integer isCheck = entity.getIsCheck();
        if (isCheck != null) {
            stmt.bindLong(11, isCheck);
        }
 
        Integer isNotnull = entity.getIsNotnull();
        if (isNotnull != null) {
            stmt.bindLong(12, isNotnull);
        }
 
        String dictCode = entity.getDictCode();
        if (dictCode != null) {
            stmt.bindString(13, dictCode);
        }
 
        String propertyValue = entity.getPropertyValue();
        if (propertyValue != null) {
            stmt.bindString(14, propertyValue);
        }
 
        String propertyGroup = entity.getPropertyGroup();
        if (propertyGroup != null) {
            stmt.bindString(15, propertyGroup);
        }
 
        String isShowApp = entity.getIsShowApp();
        if (isShowApp != null) {
            stmt.bindString(16, isShowApp);
        }
 
        String regex = entity.getRegex();
        if (regex != null) {
            stmt.bindString(17, regex);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PaperWorkBean entity) {
        // Same binding as the DatabaseStatement overload, made against Android's SQLiteStatement.
        // Both must stay in step with createTable whenever a column changes.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        // Android's SQLiteStatement.bindString throws IllegalArgumentException when given null, so
        // an entity without cardFrom cannot be bound.
        stmt.bindString(2, entity.getCardFrom());
 
        String propertyId = entity.getPropertyId();
        if (propertyId != null) {
            stmt.bindString(3, propertyId);
        }
 
        String propertyCode = entity.getPropertyCode();
        if (propertyCode != null) {
            stmt.bindString(4, propertyCode);
        }
 
        String propertyName = entity.getPropertyName();
        if (propertyName != null) {
            stmt.bindString(5, propertyName);
        }
 
        String propertyLabelName = entity.getPropertyLabelName();
        if (propertyLabelName != null) {
            stmt.bindString(6, propertyLabelName);
        }
 
        Integer inputType = entity.getInputType();
        if (inputType != null) {
            stmt.bindLong(7, inputType);
        }
 
        String hint = entity.getHint();
        if (hint != null) {
            stmt.bindString(8, hint);
        }
 
        Integer isBlur = entity.getIsBlur();
        if (isBlur != null) {
            stmt.bindLong(9, isBlur);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(10, orderNum);
        }
 
        Integer isCheck = entity.getIsCheck();
        if (isCheck != null) {
            stmt.bindLong(11, isCheck);
        }
 
        Integer isNotnull = entity.getIsNotnull();
        if (isNotnull != null) {
            stmt.bindLong(12, isNotnull);
        }
 
        String dictCode = entity.getDictCode();
        if (dictCode != null) {
            stmt.bindString(13, dictCode);
        }
 
        String propertyValue = entity.getPropertyValue();
        if (propertyValue != null) {
            stmt.bindString(14, propertyValue);
        }
 
        String propertyGroup = entity.getPropertyGroup();
        if (propertyGroup != null) {
            stmt.bindString(15, propertyGroup);
        }
 
        String isShowApp = entity.getIsShowApp();
        if (isShowApp != null) {
            stmt.bindString(16, isShowApp);
        }
 
        String regex = entity.getRegex();
        if (regex != null) {
            stmt.bindString(17, regex);
        }
    }

    /**
     * The key type is Void, so there is no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PaperWorkBean readEntity(Cursor cursor, int offset) {
        // offset lets these columns start partway through a cursor row: with offset 3, userId is
        // column 3 and regex is column 19. Each nullable column is checked with isNull, so a NULL
        // INTEGER becomes null rather than the 0 that getInt would return.
        PaperWorkBean entity = new PaperWorkBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.getString(offset + 1), // cardFrom
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // propertyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // propertyCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // propertyName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // propertyLabelName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // inputType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hint
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // isBlur
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // orderNum
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isCheck
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isNotnull
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dictCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // propertyValue
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // propertyGroup
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isShowApp
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // regex
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaperWorkBean entity, int offset) {
        // Refills an existing instance from the current row, using the same column mapping as the
        // constructor version. cardFrom is read without an isNull check because its column is NOT
        // NULL.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardFrom(cursor.getString(offset + 1));
        entity.setPropertyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPropertyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPropertyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPropertyLabelName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInputType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHint(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsBlur(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setOrderNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsCheck(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIsNotnull(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDictCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPropertyValue(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPropertyGroup(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsShowApp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRegex(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }
    
    /**
     * With no primary key there is no field to copy the new rowId into, so it is dropped.
     */
    @Override
    protected final Void updateKeyAfterInsert(PaperWorkBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(PaperWorkBean entity) {
        return null;
    }

    /**
     * No entity of this type carries a key.
     */
    @Override
    public boolean hasKey(PaperWorkBean entity) {
        return false;
    }

    /**
     * Declares that readEntity(cursor, entity, offset) may overwrite the fields of an existing
     * instance.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "paperWorkTypeBean_ItemsList" to-many relationship of PaperWorkTypeBean. */
    public List<PaperWorkBean> _queryPaperWorkTypeBean_ItemsList(String cardFrom) {
        // The lock makes sure concurrent first calls build the shared query only once. eq(null)
        // only marks parameter 0, which setParameter fills on each call.
        synchronized (this) {
            if (paperWorkTypeBean_ItemsListQuery == null) {
                QueryBuilder<PaperWorkBean> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CardFrom.eq(null));
                paperWorkTypeBean_ItemsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the shared query, so setting the
        // parameter here does not disturb other threads. A call with cardFrom "A" lists every row
        // whose CARD_FROM is "A", with no orderBy applied.
        Query<PaperWorkBean> query = paperWorkTypeBean_ItemsListQuery.forCurrentThread();
        query.setParameter(0, cardFrom);
        return query.list();
    }

}
