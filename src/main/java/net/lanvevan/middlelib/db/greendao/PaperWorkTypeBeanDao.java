/*
 * Maps PaperWorkTypeBean objects to and from the PAPER_WORK_TYPE_BEAN table through greenDAO's
 * AbstractDao. The schema helpers create and drop the table. bindValues writes the eight fields as
 * statement parameters 1–8, and the readEntity overloads read them back from cursor columns
 * offset+0 through offset+7. The table has no primary key, so the key methods return null or
 * false. When the DAO is built with a DaoSession, it keeps the session and hands it to each entity
 * it attaches.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAPER_WORK_TYPE_BEAN".
*/
public class PaperWorkTypeBeanDao extends AbstractDao<PaperWorkTypeBean, Void> {

    /**
     * The CREATE and DROP statements below repeat this name as a literal, so a rename must touch
     * them too.
     */
    public static final String TABLENAME = "PAPER_WORK_TYPE_BEAN";

    /**
     * Properties of entity PaperWorkTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: column offset + ordinal when reading, parameter
         * ordinal + 1 when binding, so BindCount, ordinal 7, is bound at 8. No column here is NOT
         * NULL, so every field may be null.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property CardName = new Property(1, String.class, "cardName", false, "CARD_NAME");
        public final static Property CardIcon = new Property(2, String.class, "cardIcon", false, "CARD_ICON");
        public final static Property CardCode = new Property(3, String.class, "cardCode", false, "CARD_CODE");
        /**
         * IsUnique, IsBind and BindCount are Integer and stored as INTEGER. OrderNum is TEXT, so
         * it orders as a string.
         */
        public final static Property IsUnique = new Property(4, Integer.class, "isUnique", false, "IS_UNIQUE");
        public final static Property OrderNum = new Property(5, String.class, "orderNum", false, "ORDER_NUM");
        public final static Property IsBind = new Property(6, Integer.class, "isBind", false, "IS_BIND");
        public final static Property BindCount = new Property(7, Integer.class, "bindCount", false, "BIND_COUNT");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes null
     * to every entity.
     */
    private DaoSession daoSession;


    public PaperWorkTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PaperWorkTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept here because attachEntity needs the session after construction.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. There is no PRIMARY KEY clause.
        db.execSQL("CREATE TABLE " + constraint + "\"PAPER_WORK_TYPE_BEAN\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"CARD_NAME\" TEXT," + // 1: cardName
                "\"CARD_ICON\" TEXT," + // 2: cardIcon
                "\"CARD_CODE\" TEXT," + // 3: cardCode
                "\"IS_UNIQUE\" INTEGER," + // 4: isUnique
                "\"ORDER_NUM\" TEXT," + // 5: orderNum
                "\"IS_BIND\" INTEGER," + // 6: isBind
                "\"BIND_COUNT\" INTEGER);"); // 7: bindCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite rejects dropping a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAPER_WORK_TYPE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PaperWorkTypeBean entity) {
        // Clears the reused statement so that fields skipped below as null become NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Every field, userId included, is optional. A null field is simply not bound and is
            // written as NULL.
            stmt.bindString(1, userId);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(2, cardName);
        }
 
        String cardIcon = entity.getCardIcon();
        if (cardIcon != null) {
            stmt.bindString(3, cardIcon);
        }
 
        String cardCode = entity.getCardCode();
        if (cardCode != null) {
            stmt.bindString(4, cardCode);
        }
 
        Integer isUnique = entity.getIsUnique();
        if (isUnique != null) {
            // The null check keeps unboxing from throwing. The int is widened to long for
            // bindLong.
            stmt.bindLong(5, isUnique);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(6, orderNum);
        }
 
        Integer isBind = entity.getIsBind();
        if (isBind != null) {
            stmt.bindLong(7, isBind);
        }
 
        Integer bindCount = entity.getBindCount();
        if (bindCount != null) {
            stmt.bindLong(8, bindCount);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PaperWorkTypeBean entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
        // be edited together.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(2, cardName);
        }
 
        String cardIcon = entity.getCardIcon();
        if (cardIcon != null) {
            stmt.bindString(3, cardIcon);
        }
 
        String cardCode = entity.getCardCode();
        if (cardCode != null) {
            stmt.bindString(4, cardCode);
        }
 
        Integer isUnique = entity.getIsUnique();
        if (isUnique != null) {
            stmt.bindLong(5, isUnique);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(6, orderNum);
        }
 
        Integer isBind = entity.getIsBind();
        if (isBind != null) {
            stmt.bindLong(7, isBind);
        }
 
        Integer bindCount = entity.getBindCount();
        if (bindCount != null) {
            stmt.bindLong(8, bindCount);
        }
    }

    @Override
    protected final void attachEntity(PaperWorkTypeBean entity) {
        // The superclass attachment runs first. The entity then receives the session stored by the
        // two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null: the table has no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PaperWorkTypeBean readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal, so with offset 3 bindCount is column 10. Each
        // column is checked with isNull so SQL NULL stays Java null instead of 0.
        PaperWorkTypeBean entity = new PaperWorkTypeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardIcon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardCode
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // isUnique
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderNum
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isBind
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // bindCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PaperWorkTypeBean entity, int offset) {
        // Overwrites an existing instance through its setters, keeping the same column order and
        // null handling as the constructing overload.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsUnique(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOrderNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsBind(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBindCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(PaperWorkTypeBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PaperWorkTypeBean entity) {
        // Null for every entity; there is no key.
        return null;
    }

    @Override
    public boolean hasKey(PaperWorkTypeBean entity) {
        // No entity ever has a key, matching the Void key type.
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which the in-place readEntity overload relies on.
        return true;
    }

}
