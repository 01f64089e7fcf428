/*
 * Maps LoginBean objects to and from rows of the LOGIN_BEAN SQLite table on behalf of greenDAO's
 * AbstractDao, which calls these methods when inserting, loading and refreshing. Writing goes from
 * the entity getters through bindValues into statement parameters 1 to 13. Reading goes from
 * cursor columns offset to offset+12 through readEntity into the constructor or the setters. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all
 * share one column order, so a column added or moved must change in all four places. The table has
 * no primary key, so every key method returns null or false.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.LoginBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "LOGIN_BEAN".
*/
public class LoginBeanDao extends AbstractDao<LoginBean, Void> {

    /**
     * AbstractDao uses this name when it builds SQL, but createTable and dropTable spell the table
     * name out literally, so renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "LOGIN_BEAN";

    /**
     * Properties of entity LoginBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the property's ordinal. It equals the cursor offset used in
         * readEntity and is one less than the bind index used in bindValues. The false flag marks
         * the property as not a primary key, and the last argument is the SQL column name.
         */
        public final static Property Mode = new Property(0, String.class, "mode", false, "MODE");
        public final static Property Error = new Property(1, String.class, "error", false, "ERROR");
        public final static Property Identity = new Property(2, String.class, "identity", false, "IDENTITY");
        public final static Property Token = new Property(3, String.class, "token", false, "TOKEN");
        public final static Property Token_expires = new Property(4, String.class, "token_expires", false, "TOKEN_EXPIRES");
        public final static Property Service_ticket = new Property(5, String.class, "service_ticket", false, "SERVICE_TICKET");
        public final static Property Oauth_access_token_expires = new Property(6, String.class, "oauth_access_token_expires", false, "OAUTH_ACCESS_TOKEN_EXPIRES");
        public final static Property Oauth_refresh_token = new Property(7, String.class, "oauth_refresh_token", false, "OAUTH_REFRESH_TOKEN");
        public final static Property Oauth_access_token = new Property(8, String.class, "oauth_access_token", false, "OAUTH_ACCESS_TOKEN");
        public final static Property Account = new Property(9, String.class, "account", false, "ACCOUNT");
        public final static Property PassWord = new Property(10, String.class, "passWord", false, "PASS_WORD");
        public final static Property UserSourceAccount = new Property(11, String.class, "userSourceAccount", false, "USER_SOURCE_ACCOUNT");
        public final static Property UserSourceGroup = new Property(12, String.class, "userSourceGroup", false, "USER_SOURCE_GROUP");
    }


    /**
     * Passes only the config to AbstractDao, so no DaoSession is attached to this instance.
     */
    public LoginBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Attaches the owning DaoSession along with the table and statement config.
     */
    public LoginBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing. With false, a second call fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is nullable TEXT and none is declared PRIMARY KEY, so SQLite's implicit
        // rowid is the only row identity and identical rows can coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_BEAN\" (" + //
                "\"MODE\" TEXT," + // 0: mode
                "\"ERROR\" TEXT," + // 1: error
                "\"IDENTITY\" TEXT," + // 2: identity
                "\"TOKEN\" TEXT," + // 3: token
                "\"TOKEN_EXPIRES\" TEXT," + // 4: token_expires
                "\"SERVICE_TICKET\" TEXT," + // 5: service_ticket
                "\"OAUTH_ACCESS_TOKEN_EXPIRES\" TEXT," + // 6: oauth_access_token_expires
                "\"OAUTH_REFRESH_TOKEN\" TEXT," + // 7: oauth_refresh_token
                "\"OAUTH_ACCESS_TOKEN\" TEXT," + // 8: oauth_access_token
                "\"ACCOUNT\" TEXT," + // 9: account
                "\"PASS_WORD\" TEXT," + // 10: passWord
                "\"USER_SOURCE_ACCOUNT\" TEXT," + // 11: userSourceAccount
                "\"USER_SOURCE_GROUP\" TEXT);"); // 12: userSourceGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails in SQLite; with true it is
        // a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGIN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginBean entity) {
        // A null field below is skipped rather than bound, so without this clear, a value left
        // from the previous entity bound to the same reused statement would be written instead.
        // After clearing, any unbound parameter is NULL.
        stmt.clearBindings();
 
        // Bind indexes are 1-based: mode has ordinal 0 and goes to parameter 1, while
        // userSourceGroup, ordinal 12, goes to parameter 13.
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(1, mode);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(2, error);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(3, identity);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String token_expires = entity.getToken_expires();
        if (token_expires != null) {
            stmt.bindString(5, token_expires);
        }
 
        String service_ticket = entity.getService_ticket();
        if (service_ticket != null) {
            stmt.bindString(6, service_ticket);
        }
 
        String oauth_access_token_expires = entity.getOauth_access_token_expires();
        if (oauth_access_token_expires != null) {
            stmt.bindString(7, oauth_access_token_expires);
        }
 
        String oauth_refresh_token = entity.getOauth_refresh_token();
        if (oauth_refresh_token != null) {
            stmt.bindString(8, oauth_refresh_token);
        }
 
        String oauth_access_token = entity.getOauth_access_token();
        if (oauth_access_token != null) {
            stmt.bindString(9, oauth_access_token);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(10, account);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(11, passWord);
        }
 
        String userSourceAccount = entity.getUserSourceAccount();
        if (userSourceAccount != null) {
            stmt.bindString(12, userSourceAccount);
        }
 
        String userSourceGroup = entity.getUserSourceGroup();
        if (userSourceGroup != null) {
            stmt.bindString(13, userSourceGroup);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on the raw Android
     * SQLiteStatement. Both overloads must list the same fields at the same indexes, or inserts
     * through the two paths will disagree.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginBean entity) {
        // Clears leftover bindings for the same reason as in the overload above, so skipped null
        // fields end up as NULL.
        stmt.clearBindings();
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(1, mode);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(2, error);
        }
 
        String identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindString(3, identity);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(4, token);
        }
 
        String token_expires = entity.getToken_expires();
        if (token_expires != null) {
            stmt.bindString(5, token_expires);
        }
 
        String service_ticket = entity.getService_ticket();
        if (service_ticket != null) {
            stmt.bindString(6, service_ticket);
        }
 
        String oauth_access_token_expires = entity.getOauth_access_token_expires();
        if (oauth_access_token_expires != null) {
            stmt.bindString(7, oauth_access_token_expires);
        }
 
        String oauth_refresh_token = entity.getOauth_refresh_token();
        if (oauth_refresh_token != null) {
            stmt.bindString(8, oauth_refresh_token);
        }
 
        String oauth_access_token = entity.getOauth_access_token();
        if (oauth_access_token != null) {
            stmt.bindString(9, oauth_access_token);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(10, account);
        }
 
        String passWord = entity.getPassWord();
        if (passWord != null) {
            stmt.bindString(11, passWord);
        }
 
        String userSourceAccount = entity.getUserSourceAccount();
        if (userSourceAccount != null) {
            stmt.bindString(12, userSourceAccount);
        }
 
        String userSourceGroup = entity.getUserSourceGroup();
        if (userSourceGroup != null) {
            stmt.bindString(13, userSourceGroup);
        }
    }

    /**
     * The key type is Void and the table has no key column, so there is nothing to read and every
     * row yields null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public LoginBean readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's fields begin in the cursor row. With offset 0,
        // mode is column 0 and userSourceGroup is column 12. With offset 13, they are columns 13
        // and 25. Each column is tested with isNull first, so a SQL NULL becomes a null field.
        LoginBean entity = new LoginBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // error
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identity
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // token
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // token_expires
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // service_ticket
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // oauth_access_token_expires
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // oauth_refresh_token
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // oauth_access_token
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // account
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // passWord
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userSourceAccount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // userSourceGroup
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoginBean entity, int offset) {
        // Overwrites an existing instance through its setters, using the same offset mapping as
        // the constructor version. The object reference stays the same while every field is
        // replaced, including with null when the column is NULL.
        entity.setMode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setError(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToken(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken_expires(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setService_ticket(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOauth_access_token_expires(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOauth_refresh_token(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOauth_access_token(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPassWord(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserSourceAccount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserSourceGroup(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(LoginBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(LoginBean entity) {
        // There is no key field, so null is returned for every entity.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LoginBean entity) {
        // Reports false for every entity, since there is no key field whose presence could be
        // tested.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, which matches the mutable LoginBean that the setter-based readEntity
        // writes into in place.
        return true;
    }
    
}
