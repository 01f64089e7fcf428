/*
 * Opens the greenDAO database and, on a schema version upgrade, moves the rows of every listed
 * table into the new schema instead of dropping them. DBManager builds it with a null cursor
 * factory and then asks it for a plain or an encrypted writable database. onUpgrade hands the work
 * to MigrationHelper and gives it callbacks to drop and recreate all tables through DaoMaster.
 */
package net.lanvevan.middlelib.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import net.lanvevan.middlelib.db.greendao.AppBeanDao;
import net.lanvevan.middlelib.db.greendao.AreaBeanDao;
import net.lanvevan.middlelib.db.greendao.BaseInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.BusLogModelDao;
import net.lanvevan.middlelib.db.greendao.BusinessBeanDao;
import net.lanvevan.middlelib.db.greendao.DaoMaster;
import net.lanvevan.middlelib.db.greendao.DepartmentInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.DictItemBeanDao;
import net.lanvevan.middlelib.db.greendao.FeedBackDetailBeanDao;
import net.lanvevan.middlelib.db.greendao.FeedbackHistoryBeanDao;
import net.lanvevan.middlelib.db.greendao.HotNewsBeanDao;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.greendao.LoginBeanDao;
import net.lanvevan.middlelib.db.greendao.MessageModelDao;
import net.lanvevan.middlelib.db.greendao.MessageTypeBeanDao;
import net.lanvevan.middlelib.db.greendao.NewsBeanDao;
import net.lanvevan.middlelib.db.greendao.NewsDetailBeanDao;
import net.lanvevan.middlelib.db.greendao.PaperWorkBeanDao;
import net.lanvevan.middlelib.db.greendao.PaperWorkTypeBeanDao;
import net.lanvevan.middlelib.db.greendao.PlatLogModelDao;
import net.lanvevan.middlelib.db.greendao.PolicemenInfoDao;
import net.lanvevan.middlelib.db.greendao.RegexBeanDao;
import net.lanvevan.middlelib.db.greendao.SearchBeanDao;
import net.lanvevan.middlelib.db.greendao.SignBeanDao;
import net.lanvevan.middlelib.db.greendao.SignHistoryBeanDao;
import net.lanvevan.middlelib.db.greendao.ThirdLoginBeanDao;
import net.lanvevan.middlelib.db.greendao.ThirdPartyAccountChildInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.ThirdPartyAccountInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.TopicBeanDao;
import net.lanvevan.middlelib.db.greendao.UserInfoBeanDao;
import net.lanvevan.middlelib.db.greendao.VehicleViolationInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 升级时迁移所有表数据的 OpenHelper
 */
@SuppressWarnings("WeakerAccess")
public class DevOpenHelper extends DaoMaster.OpenHelper {

    /**
     * Opens with the default cursor factory.
     */
    public DevOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * A null factory, as DBManager passes, also means the default cursor factory.
     */
    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Runs when the stored schema version is older than the one DaoMaster declares; both version
     * numbers are passed but left unused, because the migration goes by the listed DAO classes and
     * not by version steps.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // MigrationHelper copies each listed table into a temp table, drops all tables, creates
        // them again in the new schema, and then copies the rows back for the columns the old and
        // new tables share; a column that is new in the schema gets no old data.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // Uses the full DaoMaster schema, so every entity table exists after the upgrade,
                // listed or not.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                // Drops every DaoMaster table, not only the listed ones, so a table left out of
                // the list below comes back empty after an upgrade.
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AppBeanDao.class,AreaBeanDao.class,BaseInfoBeanDao.class,BusinessBeanDao.class,
                BusLogModelDao.class,DepartmentInfoBeanDao.class,DictItemBeanDao.class,
                FeedBackDetailBeanDao.class, FeedbackHistoryBeanDao.class,HotNewsBeanDao.class,
                LinkMessageBeanDao.class,LoginBeanDao.class,MessageModelDao.class,MessageTypeBeanDao.class,
                NewsBeanDao.class, NewsDetailBeanDao.class,PaperWorkBeanDao.class, PaperWorkTypeBeanDao.class,
                PlatLogModelDao.class, PolicemenInfoDao.class,RegexBeanDao.class, SearchBeanDao.class,
                SignBeanDao.class,SignHistoryBeanDao.class,ThirdLoginBeanDao.class,
                ThirdPartyAccountChildInfoBeanDao.class, ThirdPartyAccountInfoBeanDao.class, TopicBeanDao.class,
                UserInfoBeanDao.class,VehicleViolationInfoDao.class);
    }
}
