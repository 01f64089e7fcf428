/*
 * Maps ThirdPartyAccountInfoBean objects to rows of a four-column, all-TEXT SQLite table through
 * greenDAO's AbstractDao, and the table has no primary key. createTable and dropTable manage the
 * schema. The bindValues overloads write an entity's fields to statement parameters 1 to 4, and
 * the readEntity overloads rebuild entities from cursor columns in the same order. When built with
 * a DaoSession, the DAO keeps it and hands it to each entity it attaches.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.ThirdPartyAccountInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "THIRD_PARTY_ACCOUNT_INFO_BEAN". */
public class ThirdPartyAccountInfoBeanDao extends AbstractDao<ThirdPartyAccountInfoBean, Void> {

    public static final String TABLENAME = "THIRD_PARTY_ACCOUNT_INFO_BEAN";

    /**
     * Properties of entity ThirdPartyAccountInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
    	
        /**
         * Positions 0 to 3 set the column order shared by createTable, the 1-based bind indexes
         * and the cursor offsets; changing one means changing all.
         */
        public final static Property UserSourceGroupName = new Property(0, String.class, "userSourceGroupName", false, "USER_SOURCE_GROUP_NAME");
        public final static Property UserSourceGroup = new Property(1, String.class, "userSourceGroup", false, "USER_SOURCE_GROUP");
        public final static Property UserSourceGroupDesc = new Property(2, String.class, "userSourceGroupDesc", false, "USER_SOURCE_GROUP_DESC");
        public final static Property UserSourceGroupImg = new Property(3, String.class, "userSourceGroupImg", false, "USER_SOURCE_GROUP_IMG");
    }

    /**
     * Set only by the two-argument constructor; it stays null when the DAO is built from a
     * DaoConfig alone.
     */
    private DaoSession daoSession;


    public ThirdPartyAccountInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ThirdPartyAccountInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false,
        // the statement fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_SOURCE_GROUP_NAME\" TEXT," + // 0: userSourceGroupName
                "\"USER_SOURCE_GROUP\" TEXT," + // 1: userSourceGroup
                "\"USER_SOURCE_GROUP_DESC\" TEXT," + // 2: userSourceGroupDesc
                "\"USER_SOURCE_GROUP_IMG\" TEXT);"); // 3: userSourceGroupImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true an absent table is tolerated; with false, a missing table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Through greenDAO's Database wrapper, each non-null field is bound at its column position
     * plus one; null fields stay unbound and are stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdPartyAccountInfoBean entity) {
        // Statements are reused, so old bindings must be dropped; otherwise a null field would
        // keep the previous entity's value.
        stmt.clearBindings();
 
        String userSourceGroupName = entity.getUserSourceGroupName();
        if (userSourceGroupName != null) {
            stmt.bindString(1, userSourceGroupName);
        }
 
        String userSourceGroup = entity.getUserSourceGroup();
        if (userSourceGroup != null) {
            stmt.bindString(2, userSourceGroup);
        }
 
        String userSourceGroupDesc = entity.getUserSourceGroupDesc();
        if (userSourceGroupDesc != null) {
            stmt.bindString(3, userSourceGroupDesc);
        }
 
        String userSourceGroupImg = entity.getUserSourceGroupImg();
        if (userSourceGroupImg != null) {
            stmt.bindString(4, userSourceGroupImg);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but on Android's SQLiteStatement; the two
     * overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdPartyAccountInfoBean entity) {
        stmt.clearBindings();
 
        String userSourceGroupName = entity.getUserSourceGroupName();
        if (userSourceGroupName != null) {
            stmt.bindString(1, userSourceGroupName);
        }
 
        String userSourceGroup = entity.getUserSourceGroup();
        if (userSourceGroup != null) {
            stmt.bindString(2, userSourceGroup);
        }
 
        String userSourceGroupDesc = entity.getUserSourceGroupDesc();
        if (userSourceGroupDesc != null) {
            stmt.bindString(3, userSourceGroupDesc);
        }
 
        String userSourceGroupImg = entity.getUserSourceGroupImg();
        if (userSourceGroupImg != null) {
            stmt.bindString(4, userSourceGroupImg);
        }
    }

    @Override
    protected final void attachEntity(ThirdPartyAccountInfoBean entity) {
        // The base class attaches the entity first; the entity then receives this DAO's session,
        // which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so nothing is read as a key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ThirdPartyAccountInfoBean readEntity(Cursor cursor, int offset) {
        // offset marks where this table's columns start in the cursor. With offset 0, columns 0 to
        // 3 feed the four constructor arguments in Properties order, and NULL columns become null.
        ThirdPartyAccountInfoBean entity = new ThirdPartyAccountInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userSourceGroupName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userSourceGroup
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userSourceGroupDesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userSourceGroupImg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ThirdPartyAccountInfoBean entity, int offset) {
    	// Overwrites all four fields of an existing entity from the row rather than creating a new
    	// one.
    	entity.setUserSourceGroupName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    	entity.setUserSourceGroup(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    	entity.setUserSourceGroupDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    	entity.setUserSourceGroupImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(ThirdPartyAccountInfoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ThirdPartyAccountInfoBean entity) {
        // No key is tracked: getKey always returns null, hasKey returns false, and
        // updateKeyAfterInsert ignores the rowId.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(ThirdPartyAccountInfoBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

}
