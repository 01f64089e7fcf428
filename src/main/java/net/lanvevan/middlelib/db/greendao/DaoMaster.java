/*
 * Declares the greenDAO schema: one fixed list of DAO classes, repeated in three places, is used
 * to create tables, drop tables and register DAO configurations. A DaoMaster wraps an open
 * database, and its constructor registers every DAO so that newSession can hand the collected
 * configurations to a DaoSession. The nested helpers open the database file, create all tables on
 * first open and, in the development helper, rebuild everything when the stored schema version
 * differs. When adding an entity, add its DAO to all three lists.
 */
package net.lanvevan.middlelib.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * master of DAO (schema version 40): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This number is passed both to the DaoMaster base class and to the open helpers. When the
     * file on disk has an older version (for example 39 against 40), the platform calls onUpgrade.
     */
    public static final int SCHEMA_VERSION = 40;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO issues its own CREATE TABLE. When ifNotExists is false, a table that is already
        // present makes the statement fail, so callers pass true if tables may exist.
        BaseInfoBeanDao.createTable(db, ifNotExists);
        BusLogModelDao.createTable(db, ifNotExists);
        AppBeanDao.createTable(db, ifNotExists);
        AreaBeanDao.createTable(db, ifNotExists);
        BusinessBeanDao.createTable(db, ifNotExists);
        DepartmentInfoBeanDao.createTable(db, ifNotExists);
        DictItemBeanDao.createTable(db, ifNotExists);
        FeedBackDetailBeanDao.createTable(db, ifNotExists);
        FeedbackHistoryBeanDao.createTable(db, ifNotExists);
        HotNewsBeanDao.createTable(db, ifNotExists);
        LoginBeanDao.createTable(db, ifNotExists);
        NewsBeanDao.createTable(db, ifNotExists);
        NewsDetailBeanDao.createTable(db, ifNotExists);
        PaperWorkBeanDao.createTable(db, ifNotExists);
        PaperWorkTypeBeanDao.createTable(db, ifNotExists);
        PolicemenInfoDao.createTable(db, ifNotExists);
        RegexBeanDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
        SignBeanDao.createTable(db, ifNotExists);
        SignHistoryBeanDao.createTable(db, ifNotExists);
        ThirdLoginBeanDao.createTable(db, ifNotExists);
        ThirdPartyAccountChildInfoBeanDao.createTable(db, ifNotExists);
        ThirdPartyAccountInfoBeanDao.createTable(db, ifNotExists);
        TopicBeanDao.createTable(db, ifNotExists);
        UserInfoBeanDao.createTable(db, ifNotExists);
        VehicleViolationInfoDao.createTable(db, ifNotExists);
        LinkMessageBeanDao.createTable(db, ifNotExists);
        MessageTypeBeanDao.createTable(db, ifNotExists);
        MessageModelDao.createTable(db, ifNotExists);
        PlatLogModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Mirrors createAllTables table for table. With ifExists set to true, tables that are
        // absent are skipped instead of raising an error.
        BaseInfoBeanDao.dropTable(db, ifExists);
        BusLogModelDao.dropTable(db, ifExists);
        AppBeanDao.dropTable(db, ifExists);
        AreaBeanDao.dropTable(db, ifExists);
        BusinessBeanDao.dropTable(db, ifExists);
        DepartmentInfoBeanDao.dropTable(db, ifExists);
        DictItemBeanDao.dropTable(db, ifExists);
        FeedBackDetailBeanDao.dropTable(db, ifExists);
        FeedbackHistoryBeanDao.dropTable(db, ifExists);
        HotNewsBeanDao.dropTable(db, ifExists);
        LoginBeanDao.dropTable(db, ifExists);
        NewsBeanDao.dropTable(db, ifExists);
        NewsDetailBeanDao.dropTable(db, ifExists);
        PaperWorkBeanDao.dropTable(db, ifExists);
        PaperWorkTypeBeanDao.dropTable(db, ifExists);
        PolicemenInfoDao.dropTable(db, ifExists);
        RegexBeanDao.dropTable(db, ifExists);
        SearchBeanDao.dropTable(db, ifExists);
        SignBeanDao.dropTable(db, ifExists);
        SignHistoryBeanDao.dropTable(db, ifExists);
        ThirdLoginBeanDao.dropTable(db, ifExists);
        ThirdPartyAccountChildInfoBeanDao.dropTable(db, ifExists);
        ThirdPartyAccountInfoBeanDao.dropTable(db, ifExists);
        TopicBeanDao.dropTable(db, ifExists);
        UserInfoBeanDao.dropTable(db, ifExists);
        VehicleViolationInfoDao.dropTable(db, ifExists);
        LinkMessageBeanDao.dropTable(db, ifExists);
        MessageTypeBeanDao.dropTable(db, ifExists);
        MessageModelDao.dropTable(db, ifExists);
        PlatLogModelDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file. That call is what triggers onCreate or the
        // drop-everything onUpgrade, so existing data can be lost right here.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Adapts a raw Android database to greenDAO's Database interface, then uses the main
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The schema version is recorded before registration. Each registerDaoClass adds a DAO
        // configuration to daoConfigMap. A DAO missing from this list gets no configuration in
        // sessions built from this master.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BaseInfoBeanDao.class);
        registerDaoClass(BusLogModelDao.class);
        registerDaoClass(AppBeanDao.class);
        registerDaoClass(AreaBeanDao.class);
        registerDaoClass(BusinessBeanDao.class);
        registerDaoClass(DepartmentInfoBeanDao.class);
        registerDaoClass(DictItemBeanDao.class);
        registerDaoClass(FeedBackDetailBeanDao.class);
        registerDaoClass(FeedbackHistoryBeanDao.class);
        registerDaoClass(HotNewsBeanDao.class);
        registerDaoClass(LoginBeanDao.class);
        registerDaoClass(NewsBeanDao.class);
        registerDaoClass(NewsDetailBeanDao.class);
        registerDaoClass(PaperWorkBeanDao.class);
        registerDaoClass(PaperWorkTypeBeanDao.class);
        registerDaoClass(PolicemenInfoDao.class);
        registerDaoClass(RegexBeanDao.class);
        registerDaoClass(SearchBeanDao.class);
        registerDaoClass(SignBeanDao.class);
        registerDaoClass(SignHistoryBeanDao.class);
        registerDaoClass(ThirdLoginBeanDao.class);
        registerDaoClass(ThirdPartyAccountChildInfoBeanDao.class);
        registerDaoClass(ThirdPartyAccountInfoBeanDao.class);
        registerDaoClass(TopicBeanDao.class);
        registerDaoClass(UserInfoBeanDao.class);
        registerDaoClass(VehicleViolationInfoDao.class);
        registerDaoClass(LinkMessageBeanDao.class);
        registerDaoClass(MessageTypeBeanDao.class);
        registerDaoClass(MessageModelDao.class);
        registerDaoClass(PlatLogModelDao.class);
    }
    
    public DaoSession newSession() {
        // Session identity scope caches loaded entities per session, so loading the same row twice
        // through one session gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another scope, such as None, to turn off that caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Binds the database file to SCHEMA_VERSION, so a subclass decides only how to handle
         * upgrades.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
    
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a new, empty database, where no table
            // can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate: that call creates tables without the
            // if-not-exists guard and would fail on tables left in place. Every row is discarded,
            // whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
}
