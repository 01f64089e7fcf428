/*
 * A greenDAO open helper whose upgrade path migrates data instead of discarding it. When the
 * stored schema is older, onUpgrade hands the database to MigrationHelper. It passes a listener
 * that drops and recreates all tables through DaoMaster, along with the list of DAO classes whose
 * data should carry over.
 */
package net.lanvevan.baselib.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import net.lanvevan.baselib.db.greendao.AppBeanDao;
import net.lanvevan.baselib.db.greendao.AreaBeanDao;
import net.lanvevan.baselib.db.greendao.BaseInfoBeanDao;
import net.lanvevan.baselib.db.greendao.BusLogModelDao;
import net.lanvevan.baselib.db.greendao.BusinessBeanDao;
import net.lanvevan.baselib.db.greendao.DaoMaster;
import net.lanvevan.baselib.db.greendao.DepartmentInfoBeanDao;
import net.lanvevan.baselib.db.greendao.DictItemBeanDao;
import net.lanvevan.baselib.db.greendao.FeedBackDetailBeanDao;
import net.lanvevan.baselib.db.greendao.FeedbackHistoryBeanDao;
import net.lanvevan.baselib.db.greendao.HotNewsBeanDao;
import net.lanvevan.baselib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.baselib.db.greendao.LoginBeanDao;
import net.lanvevan.baselib.db.greendao.MessageModelDao;
import net.lanvevan.baselib.db.greendao.MessageTypeBeanDao;
import net.lanvevan.baselib.db.greendao.NewsBeanDao;
import net.lanvevan.baselib.db.greendao.NewsDetailBeanDao;
import net.lanvevan.baselib.db.greendao.PaperWorkBeanDao;
import net.lanvevan.baselib.db.greendao.PaperWorkTypeBeanDao;
import net.lanvevan.baselib.db.greendao.PlatLogModelDao;
import net.lanvevan.baselib.db.greendao.PolicemenInfoDao;
import net.lanvevan.baselib.db.greendao.RegexBeanDao;
import net.lanvevan.baselib.db.greendao.SearchBeanDao;
import net.lanvevan.baselib.db.greendao.SignHistoryBeanDao;
import net.lanvevan.baselib.db.greendao.TopicBeanDao;
import net.lanvevan.baselib.db.greendao.UserInfoBeanDao;
import net.lanvevan.baselib.db.greendao.VehicleViolationInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库帮助类
 */

public class DevOpenHelper extends DaoMaster.OpenHelper {
    public DevOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * DBManager uses this form with a null factory.
     */
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * oldVersion and newVersion are not consulted, so every upgrade, for example from 3 to 5, runs
     * the same full migration over all listed tables.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        //数据升级
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            // MigrationHelper copies each listed table into a temporary table, calls these two
            // methods to drop and recreate the schema, then copies back the columns that still
            // exist in the new tables.
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                // This drops every table DaoMaster creates, so rows survive only for the DAO
                // classes listed below. A new entity's DAO must be added to that list to keep its
                // data across later upgrades.
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BaseInfoBeanDao.class, BusLogModelDao.class, AppBeanDao.class, AreaBeanDao.class, BusinessBeanDao.class, DepartmentInfoBeanDao.class,
                DictItemBeanDao.class, FeedBackDetailBeanDao.class, FeedbackHistoryBeanDao.class, HotNewsBeanDao.class, LoginBeanDao.class,
                NewsBeanDao.class, NewsDetailBeanDao.class, PaperWorkBeanDao.class, PaperWorkTypeBeanDao.class,
                PolicemenInfoDao.class, RegexBeanDao.class, SearchBeanDao.class, SignHistoryBeanDao.class, TopicBeanDao.class
                , UserInfoBeanDao.class, VehicleViolationInfoDao.class
                , LinkMessageBeanDao.class, MessageTypeBeanDao.class, MessageModelDao.class, PlatLogModelDao.class);
    }
}
