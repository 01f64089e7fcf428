/*
 * Maps ThirdLoginBean objects to the THIRD_LOGIN_BEAN table, which holds four nullable text
 * columns and no primary key. The key type is Void, so readKey, getKey and updateKeyAfterInsert
 * return null and hasKey returns false; rows can be inserted, queried and read through the cursor
 * methods but not found, updated or removed by key. Nothing makes a row unique, so the same values
 * may be stored in several rows.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.ThirdLoginBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "THIRD_LOGIN_BEAN". */
public class ThirdLoginBeanDao extends AbstractDao<ThirdLoginBean, Void> {

    public static final String TABLENAME = "THIRD_LOGIN_BEAN";

    /**
     * Properties of entity ThirdLoginBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and the bind position minus one, so reordering
         * these means changing createTable, bindValues and both readEntity methods together.
         */
        public final static Property UserSourceAccount = new Property(0, String.class, "userSourceAccount", false, "USER_SOURCE_ACCOUNT");
        public final static Property UserSourceGroup = new Property(1, String.class, "userSourceGroup", false, "USER_SOURCE_GROUP");
        public final static Property UserSpecialSecret = new Property(2, String.class, "userSpecialSecret", false, "USER_SPECIAL_SECRET");
        public final static Property UserSpecialSecretKey = new Property(3, String.class, "userSpecialSecretKey", false, "USER_SPECIAL_SECRET_KEY");
    }

    public ThirdLoginBeanDao(DaoConfig config) {
        super(config);
    }

    public ThirdLoginBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All four columns are plain TEXT with no constraints, so the table accepts any mix of
        // nulls and repeated rows.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_SOURCE_ACCOUNT\" TEXT," + // 0: userSourceAccount
                "\"USER_SOURCE_GROUP\" TEXT," + // 1: userSourceGroup
                "\"USER_SPECIAL_SECRET\" TEXT," + // 2: userSpecialSecret
                "\"USER_SPECIAL_SECRET_KEY\" TEXT);"); // 3: userSpecialSecretKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThirdLoginBean entity) {
        // Clearing first matters because statements are reused: a null field skips its bind call
        // and must end up NULL, not the value bound for the previous entity.
        stmt.clearBindings();
        String userSourceAccount = entity.getUserSourceAccount();
        if (userSourceAccount != null) {
            stmt.bindString(1, userSourceAccount);
        }

        String userSourceGroup = entity.getUserSourceGroup();
        if (userSourceGroup != null) {
            stmt.bindString(2, userSourceGroup);
        }

        String userSpecialSecret = entity.getUserSpecialSecret();
        if (userSpecialSecret != null) {
            stmt.bindString(3, userSpecialSecret);
        }

        String userSpecialSecretKey = entity.getUserSpecialSecretKey();
        if (userSpecialSecretKey != null) {
            stmt.bindString(4, userSpecialSecretKey);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThirdLoginBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * There is no key column, so nothing is read from the cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Builds a new bean from the four string columns starting at offset, passed in constructor
     * order userSourceAccount, userSourceGroup, userSpecialSecret, userSpecialSecretKey; a NULL
     * column becomes a null argument.
     */
    @Override
    public ThirdLoginBean readEntity(Cursor cursor, int offset) {
        return new ThirdLoginBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userSourceAccount
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userSourceGroup
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userSpecialSecret
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userSpecialSecretKey
        );
    }

    /**
     * Fills an existing bean from the same four columns, overwriting every field and setting it to
     * null where the column is NULL, so no earlier value survives.
     */
    @Override
    public void readEntity(Cursor cursor, ThirdLoginBean entity, int offset) {
        entity.setUserSourceAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserSourceGroup(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserSpecialSecret(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserSpecialSecretKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Void updateKeyAfterInsert(ThirdLoginBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(ThirdLoginBean entity) {
        return null;
    }

    /**
     * False makes AbstractDao's save always insert, so saving one bean twice stores two rows.
     */
    @Override
    public boolean hasKey(ThirdLoginBean entity) {
        return false;
    }

    /**
     * True lets greenDAO refill an existing bean through the three-argument readEntity instead of
     * building a new object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
