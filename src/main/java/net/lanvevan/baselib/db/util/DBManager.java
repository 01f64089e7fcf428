/*
 * Process-wide holder for one greenDAO helper, its writable database and a session, created by
 * init and read through getInstance.
 */
package net.lanvevan.baselib.db.util;

import android.content.Context;

import net.lanvevan.baselib.db.greendao.DaoMaster;
import net.lanvevan.baselib.db.greendao.DaoSession;
import com.obbevo.baselib.config.AppConfig;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库管理类
 */

public class DBManager {
    private static DBManager manager;

    private DevOpenHelper helper;
    private Database db;
    private DaoSession daoSession;

    /**
     * Returns null until init has been called.
     */
    public static DBManager getInstance() {
        return manager;
    }

    //初始化
    public static void init(Context context) {
        // Later init calls keep the first instance and ignore their context.
        if (manager == null) {
            manager = new DBManager(context);
        }
    }

    public DBManager(Context context) {
        helper = new DevOpenHelper(context, AppConfig.getDbName(), null);
        // Opening the writable database here runs table creation or the onUpgrade migration before
        // the session is built.
        db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    //获取数据库帮助类
    public DevOpenHelper getHelper() {
        return helper;
    }

    //获取database
    public Database getDb() {
        return db;
    }

    //获取会话
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
