/*
 * Maps ThirdPartyAccountChildInfoBean objects to rows of a five-column SQLite table through
 * greenDAO's AbstractDao, and the table has no primary key. createTable and dropTable manage the
 * schema. The bindValues overloads copy an entity's fields into statement parameters, and the
 * readEntity overloads copy a cursor row back, all in the column order set by Properties. Every
 * key method reports no key, so rows are reached only through queries.
 * _queryThirdPartyAccountInfoBean_Data lists the rows whose USER_SOURCE_CODE equals a given code,
 * compiling its query once and keeping it in a field.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountChildInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** DAO for table "THIRD_PARTY_ACCOUNT_CHILD_INFO_BEAN". */
public class ThirdPartyAccountChildInfoBeanDao extends AbstractDao<ThirdPartyAccountChildInfoBean, Void> {

    public static final String TABLENAME = "THIRD_PARTY_ACCOUNT_CHILD_INFO_BEAN";

    /**
     * Built lazily on the first call to _queryThirdPartyAccountInfoBean_Data and reused by every
     * later call; it is created while holding this DAO's monitor.
     */
    private Query<ThirdPartyAccountChildInfoBean> thirdPartyAccountInfoBean_DataQuery;

    /**
     * Properties of entity ThirdPartyAccountChildInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position and must match three things: the
         * column order in createTable, the bind index (position plus one) and the read offset. The
         * false argument marks that no column is a primary key.
         */
        public final static Property UserSourceImg = new Property(0, String.class, "userSourceImg", false, "USER_SOURCE_IMG");
        public final static Property UserSourceCode = new Property(1, String.class, "userSourceCode", false, "USER_SOURCE_CODE");
        public final static Property UserSourceName = new Property(2, String.class, "userSourceName", false, "USER_SOURCE_NAME");
        public final static Property UserSourceDesc = new Property(3, String.class, "userSourceDesc", false, "USER_SOURCE_DESC");
        /**
         * A boxed Integer lets a NULL column and an unset field both map to null rather than 0.
         */
        public final static Property IsBind = new Property(4, Integer.class, "isBind", false, "IS_BIND");
    }

    public ThirdPartyAccountChildInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ThirdPartyAccountChildInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS
        // "THIRD_PARTY_ACCOUNT_CHILD_INFO_BEAN" (...), which does nothing if the table already
        // exists; with false, an existing table makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_SOURCE_IMG\" TEXT," + // 0: userSourceImg
                "\"USER_SOURCE_CODE\" TEXT," + // 1: userSourceCode
                "\"USER_SOURCE_NAME\" TEXT," + // 2: userSourceName
                "\"USER_SOURCE_DESC\" TEXT," + // 3: userSourceDesc
                "\"IS_BIND\" INTEGER);"); // 4: isBind
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table succeeds; with false, a missing table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 5 from the entity through greenDAO's Database wrapper; a null field
     * leaves its parameter unbound, which SQLite stores as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdPartyAccountChildInfoBean entity) {
        // Statements are reused across entities, so clearing first stops a null field from keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        String userSourceImg = entity.getUserSourceImg();
        if (userSourceImg != null) {
            stmt.bindString(1, userSourceImg);
        }
 
        String userSourceCode = entity.getUserSourceCode();
        if (userSourceCode != null) {
            stmt.bindString(2, userSourceCode);
        }
 
        String userSourceName = entity.getUserSourceName();
        if (userSourceName != null) {
            stmt.bindString(3, userSourceName);
        }
 
        String userSourceDesc = entity.getUserSourceDesc();
        if (userSourceDesc != null) {
            stmt.bindString(4, userSourceDesc);
        }

        Integer isBind = entity.getIsBind();
        if (isBind != null) {
            // The Integer is unboxed and widened to long, only when non-null, since unboxing null
            // would throw.
            stmt.bindLong(5, isBind);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload but on a plain Android SQLiteStatement; both
     * overloads must keep the same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdPartyAccountChildInfoBean entity) {
        stmt.clearBindings();
 
        String userSourceImg = entity.getUserSourceImg();
        if (userSourceImg != null) {
            stmt.bindString(1, userSourceImg);
        }
 
        String userSourceCode = entity.getUserSourceCode();
        if (userSourceCode != null) {
            stmt.bindString(2, userSourceCode);
        }
 
        String userSourceName = entity.getUserSourceName();
        if (userSourceName != null) {
            stmt.bindString(3, userSourceName);
        }
 
        String userSourceDesc = entity.getUserSourceDesc();
        if (userSourceDesc != null) {
            stmt.bindString(4, userSourceDesc);
        }

        Integer isBind = entity.getIsBind();
        if (isBind != null) {
            stmt.bindLong(5, isBind);
        }
    }

    /**
     * The table has no key column, so no key is read from any cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ThirdPartyAccountChildInfoBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column; with offset 2, userSourceImg
        // comes from column 2 and isBind from column 6. Each isNull check turns a NULL column into
        // null instead of the cursor's default value.
        ThirdPartyAccountChildInfoBean entity = new ThirdPartyAccountChildInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userSourceImg
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userSourceCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userSourceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userSourceDesc
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // isBind
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThirdPartyAccountChildInfoBean entity, int offset) {
    	// Refills an existing entity in place, using the same column mapping as the constructor
    	// form.
    	entity.setUserSourceImg(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    	entity.setUserSourceCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    	entity.setUserSourceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    	entity.setUserSourceDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    	entity.setIsBind(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ThirdPartyAccountChildInfoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ThirdPartyAccountChildInfoBean entity) {
        // No key exists: getKey gives null and hasKey false for every entity, and
        // updateKeyAfterInsert discards the SQLite rowId.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(ThirdPartyAccountChildInfoBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that this entity type may be used with update calls.
        return true;
    }
    
    /** Internal query to resolve the "data" to-many relationship of ThirdPartyAccountInfoBean. */
    public List<ThirdPartyAccountChildInfoBean> _queryThirdPartyAccountInfoBean_Data(String userSourceCode) {
        // The lock on this DAO keeps two threads from building the query at once; the built query
        // stays in the field for all later calls.
        synchronized (this) {
            if (thirdPartyAccountInfoBean_DataQuery == null) {
                QueryBuilder<ThirdPartyAccountChildInfoBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 for the USER_SOURCE_CODE comparison; each
                // call sets the actual code.
                queryBuilder.where(ThirdPartyAccountChildInfoBeanDao.Properties.UserSourceCode.eq(null));
                thirdPartyAccountInfoBean_DataQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a Query copy owned by the calling thread, so setting the
        // parameter here cannot disturb a concurrent call on another thread.
        Query<ThirdPartyAccountChildInfoBean> query = thirdPartyAccountInfoBean_DataQuery.forCurrentThread();
        query.setParameter(0, userSourceCode);
        // Returns every matching row, or an empty list when none match. A null code yields an
        // empty list, because SQL's "= NULL" is never true.
        return query.list();
    }

}
