/*
 * Process-wide holder for the greenDAO database: init opens it once and builds one DaoSession, and
 * getInstance hands that same manager to every later caller. A debug build opens a plain database
 * under the debug name; any other build opens an encrypted one under the formal name.
 */
package net.lanvevan.middlelib.db.util;

import android.content.Context;

import com.obbevo.baselib.config.AppConfig;

import net.lanvevan.middlelib.db.greendao.DaoMaster;
import net.lanvevan.middlelib.db.greendao.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * <pre>
 *     desc   : DB管理器
 * </pre>
 */
public class DBManager {
    private static DBManager manager;
    private  DaoSession daoSession;
    private DevOpenHelper helper;
    private Database db;

    /**
     * Returns null until init has run, so init must come before any DAO access.
     */
    public static DBManager getInstance(){
        return manager;
    }

    /**
     * Only the first call builds the manager; later calls, even with another password, change
     * nothing.
     */
    public static void init(Context context,String dbPassword){
        if (manager==null){
            manager = new DBManager(context,dbPassword);
        }
    }

    public DBManager(Context context,String dbPassword){
        // The debug branch never uses dbPassword, so its database stays unencrypted.
        if (AppConfig.isDebug()){
            helper = new DevOpenHelper(context, AppConfig.getDbName(), null);
            db = helper.getWritableDb();
        }else {
            helper = new DevOpenHelper(context, AppConfig.getDbNameFormal(), null);
            db = helper.getEncryptedWritableDb(dbPassword);
        }

        // One session is built over whichever database was opened, and every caller shares it
        // through getDaoSession.
        daoSession = new DaoMaster(db).newSession();
    }

    public DevOpenHelper getHelper(){
        return helper;
    }

    public Database getDb() {
        return db;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
