/*
 * Maps AppBean objects to rows of the 29-column APP_BEAN SQLite table and back, through greenDAO's
 * AbstractDao. Four places use one shared column order: the Properties list, the CREATE TABLE
 * text, both bindValues methods and both readEntity methods. A property at index n binds to
 * statement parameter n+1 and is read from cursor column offset+n, so adding, removing or
 * reordering a column means editing all four in step. The table has no primary key, so the key
 * methods return null or false. The DAO also hands its session to every entity it attaches, and
 * keeps one lazily built query that lists rows by a fromId and userId pair.
 */
package net.lanvevan.baselib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.lanvevan.baselib.db.jmtBean.AppBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "APP_BEAN".
*/
public class AppBeanDao extends AbstractDao<AppBean, Void> {

    /**
     * Table name as written in the SQL below; createTable and dropTable repeat it as a literal
     * rather than reading this constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "APP_BEAN";

    /**
     * Properties of entity AppBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds a zero-based column index, a Java type, a field name, a primary-key
         * flag (false for every column here) and the SQL column name. Query code uses these
         * objects to build WHERE clauses, and the indexes must match the cursor positions that
         * readEntity reads.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property CustomId = new Property(1, String.class, "customId", false, "CUSTOM_ID");
        public final static Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        /**
         * The only primitive-typed column apart from nothing else; it is declared int, so it can
         * never hold null, matching the NOT NULL column in createTable.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
        public final static Property CategoryName = new Property(4, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryId = new Property(5, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryIcon = new Property(6, String.class, "categoryIcon", false, "CATEGORY_ICON");
        public final static Property AppUrl = new Property(7, String.class, "appUrl", false, "APP_URL");
        public final static Property DownloadNum = new Property(8, String.class, "downloadNum", false, "DOWNLOAD_NUM");
        public final static Property SimpleName = new Property(9, String.class, "simpleName", false, "SIMPLE_NAME");
        public final static Property AppId = new Property(10, String.class, "appId", false, "APP_ID");
        /**
         * Several flags and counters use Integer rather than int so that a missing value is stored
         * as SQL NULL instead of being forced to 0.
         */
        public final static Property IsLimitTerminalVersion = new Property(11, Integer.class, "isLimitTerminalVersion", false, "IS_LIMIT_TERMINAL_VERSION");
        public final static Property IsLimitProperty = new Property(12, Integer.class, "isLimitProperty", false, "IS_LIMIT_PROPERTY");
        public final static Property LastRankNum = new Property(13, Integer.class, "lastRankNum", false, "LAST_RANK_NUM");
        public final static Property BigIcon = new Property(14, String.class, "bigIcon", false, "BIG_ICON");
        public final static Property FrameworkType = new Property(15, Integer.class, "frameworkType", false, "FRAMEWORK_TYPE");
        public final static Property IsShowIcon = new Property(16, Integer.class, "isShowIcon", false, "IS_SHOW_ICON");
        public final static Property FrameworkKey = new Property(17, String.class, "frameworkKey", false, "FRAMEWORK_KEY");
        public final static Property CategoryAppType = new Property(18, String.class, "categoryAppType", false, "CATEGORY_APP_TYPE");
        public final static Property IsLimitRank = new Property(19, Integer.class, "isLimitRank", false, "IS_LIMIT_RANK");
        public final static Property Size = new Property(20, String.class, "size", false, "SIZE");
        public final static Property AppName = new Property(21, String.class, "appName", false, "APP_NAME");
        public final static Property SmallIcon = new Property(22, String.class, "smallIcon", false, "SMALL_ICON");
        public final static Property LastTerminalVersionNum = new Property(23, Integer.class, "lastTerminalVersionNum", false, "LAST_TERMINAL_VERSION_NUM");
        public final static Property BusinessAreaType = new Property(24, Integer.class, "businessAreaType", false, "BUSINESS_AREA_TYPE");
        public final static Property AppCode = new Property(25, String.class, "appCode", false, "APP_CODE");
        public final static Property DownloadPath = new Property(26, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        /**
         * The only Long column; it is bound with bindLong and read with getLong, so values outside
         * the int range survive the round trip.
         */
        public final static Property PublishDate = new Property(27, Long.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property VersionNum = new Property(28, Integer.class, "versionNum", false, "VERSION_NUM");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryAppBean_ItemList and then reused for every later call; guarded
     * by synchronizing on this DAO instance.
     */
    private Query<AppBean> appBean_ItemListQuery;

    /**
     * Leaves daoSession null, so entities loaded through this instance are attached without a
     * session.
     */
    public AppBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity needs it, in addition to what
     * the superclass stores.
     */
    public AppBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "APP_BEAN" (...),
        // which does nothing when the table is already there instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only FROM_ID and ORDER are NOT NULL; every other column accepts NULL, which is why the
        // bind and read code below checks for null on all the others. Column names are quoted
        // because ORDER is an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_BEAN\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"CUSTOM_ID\" TEXT," + // 1: customId
                "\"FROM_ID\" TEXT NOT NULL ," + // 2: fromId
                "\"ORDER\" INTEGER NOT NULL ," + // 3: order
                "\"CATEGORY_NAME\" TEXT," + // 4: categoryName
                "\"CATEGORY_ID\" TEXT," + // 5: categoryId
                "\"CATEGORY_ICON\" TEXT," + // 6: categoryIcon
                "\"APP_URL\" TEXT," + // 7: appUrl
                "\"DOWNLOAD_NUM\" TEXT," + // 8: downloadNum
                "\"SIMPLE_NAME\" TEXT," + // 9: simpleName
                "\"APP_ID\" TEXT," + // 10: appId
                "\"IS_LIMIT_TERMINAL_VERSION\" INTEGER," + // 11: isLimitTerminalVersion
                "\"IS_LIMIT_PROPERTY\" INTEGER," + // 12: isLimitProperty
                "\"LAST_RANK_NUM\" INTEGER," + // 13: lastRankNum
                "\"BIG_ICON\" TEXT," + // 14: bigIcon
                "\"FRAMEWORK_TYPE\" INTEGER," + // 15: frameworkType
                "\"IS_SHOW_ICON\" INTEGER," + // 16: isShowIcon
                "\"FRAMEWORK_KEY\" TEXT," + // 17: frameworkKey
                "\"CATEGORY_APP_TYPE\" TEXT," + // 18: categoryAppType
                "\"IS_LIMIT_RANK\" INTEGER," + // 19: isLimitRank
                "\"SIZE\" TEXT," + // 20: size
                "\"APP_NAME\" TEXT," + // 21: appName
                "\"SMALL_ICON\" TEXT," + // 22: smallIcon
                "\"LAST_TERMINAL_VERSION_NUM\" INTEGER," + // 23: lastTerminalVersionNum
                "\"BUSINESS_AREA_TYPE\" INTEGER," + // 24: businessAreaType
                "\"APP_CODE\" TEXT," + // 25: appCode
                "\"DOWNLOAD_PATH\" TEXT," + // 26: downloadPath
                "\"PUBLISH_DATE\" INTEGER," + // 27: publishDate
                "\"VERSION_NUM\" INTEGER);"); // 28: versionNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the text becomes DROP TABLE IF EXISTS "APP_BEAN", so dropping a
        // missing table succeeds quietly.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Copies an entity's 29 fields into a prepared insert or update statement, one parameter per
     * column in Properties order (parameter = property index + 1). Must stay identical to the
     * SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppBean entity) {
        // The statement object is reused across entities and null fields are skipped rather than
        // bound. Without clearing first, a parameter left from the previous entity would be
        // written in place of NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Parameter indexes are one-based: userId is property 0, so it goes to parameter 1.
            stmt.bindString(1, userId);
        }
 
        String customId = entity.getCustomId();
        if (customId != null) {
            stmt.bindString(2, customId);
        }
        // Bound without a null check because FROM_ID is NOT NULL; the caller must give every
        // entity a non-null fromId before writing it.
        stmt.bindString(3, entity.getFromId());
        // order is a primitive int, so it always has a value; property 3 goes to parameter 4.
        stmt.bindLong(4, entity.getOrder());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(5, categoryName);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(6, categoryId);
        }
 
        String categoryIcon = entity.getCategoryIcon();
        if (categoryIcon != null) {
            stmt.bindString(7, categoryIcon);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(8, appUrl);
        }
 
        String downloadNum = entity.getDownloadNum();
        if (downloadNum != null) {
            stmt.bindString(9, downloadNum);
        }
 
        String simpleName = entity.getSimpleName();
        if (simpleName != null) {
            stmt.bindString(10, simpleName);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
 
        // Integer values are widened to long for bindLong; SQLite stores them all as INTEGER.
        Integer isLimitTerminalVersion = entity.getIsLimitTerminalVersion();
        if (isLimitTerminalVersion != null) {
            stmt.bindLong(12, isLimitTerminalVersion);
        }
 
        Integer isLimitProperty = entity.getIsLimitProperty();
        if (isLimitProperty != null) {
            stmt.bindLong(13, isLimitProperty);
        }
 
        Integer lastRankNum = entity.getLastRankNum();
        if (lastRankNum != null) {
            stmt.bindLong(14, lastRankNum);
        }
 
        String bigIcon = entity.getBigIcon();
        if (bigIcon != null) {
            stmt.bindString(15, bigIcon);
        }
 
        Integer frameworkType = entity.getFrameworkType();
        if (frameworkType != null) {
            stmt.bindLong(16, frameworkType);
        }
 
        Integer isShowIcon = entity.getIsShowIcon();
        if (isShowIcon != null) {
            stmt.bindLong(17, isShowIcon);
        }
 
        String frameworkKey = entity.getFrameworkKey();
        if (frameworkKey != null) {
            stmt.bindString(18, frameworkKey);
        }
 
        String categoryAppType = entity.getCategoryAppType();
        if (categoryAppType != null) {
            stmt.bindString(19, categoryAppType);
        }
 
        Integer isLimitRank = entity.getIsLimitRank();
        if (isLimitRank != null) {
            stmt.bindLong(20, isLimitRank);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(21, size);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(22, appName);
        }
 
        String smallIcon = entity.getSmallIcon();
        if (smallIcon != null) {
            stmt.bindString(23, smallIcon);
        }
 
        Integer lastTerminalVersionNum = entity.getLastTerminalVersionNum();
        if (lastTerminalVersionNum != null) {
            stmt.bindLong(24, lastTerminalVersionNum);
        }
 
        Integer businessAreaType = entity.getBusinessAreaType();
        if (businessAreaType != null) {
            stmt.bindLong(25, businessAreaType);
        }
 
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(26, appCode);
        }
 
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(27, downloadPath);
        }
 
        // publishDate is property 27, so it binds to parameter 28.
        Long publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(28, publishDate);
        }
 
        Integer versionNum = entity.getVersionNum();
        if (versionNum != null) {
            // Last column: property 28, parameter 29. Any new column would continue at parameter
            // 30 and needs the same addition in the other overload and both readEntity methods.
            stmt.bindLong(29, versionNum);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement directly;
     * the two bodies must be kept identical, or rows written through one path would differ from
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppBean entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit an
        // earlier entity's values.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String customId = entity.getCustomId();
        if (customId != null) {
            stmt.bindString(2, customId);
        }
        // Same NOT NULL rule as above: fromId must be non-null before the entity reaches this
        // method.
        stmt.bindString(3, entity.getFromId());
        stmt.bindLong(4, entity.getOrder());
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(5, categoryName);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(6, categoryId);
        }
 
        String categoryIcon = entity.getCategoryIcon();
        if (categoryIcon != null) {
            stmt.bindString(7, categoryIcon);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(8, appUrl);
        }
 
        String downloadNum = entity.getDownloadNum();
        if (downloadNum != null) {
            stmt.bindString(9, downloadNum);
        }
 
        String simpleName = entity.getSimpleName();
        if (simpleName != null) {
            stmt.bindString(10, simpleName);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(11, appId);
        }
 
        Integer isLimitTerminalVersion = entity.getIsLimitTerminalVersion();
        if (isLimitTerminalVersion != null) {
            stmt.bindLong(12, isLimitTerminalVersion);
        }
 
        Integer isLimitProperty = entity.getIsLimitProperty();
        if (isLimitProperty != null) {
            stmt.bindLong(13, isLimitProperty);
        }
 
        Integer lastRankNum = entity.getLastRankNum();
        if (lastRankNum != null) {
            stmt.bindLong(14, lastRankNum);
        }
 
        String bigIcon = entity.getBigIcon();
        if (bigIcon != null) {
            stmt.bindString(15, bigIcon);
        }
 
        Integer frameworkType = entity.getFrameworkType();
        if (frameworkType != null) {
            stmt.bindLong(16, frameworkType);
        }
 
        Integer isShowIcon = entity.getIsShowIcon();
        if (isShowIcon != null) {
            stmt.bindLong(17, isShowIcon);
        }
 
        String frameworkKey = entity.getFrameworkKey();
        if (frameworkKey != null) {
            stmt.bindString(18, frameworkKey);
        }
 
        String categoryAppType = entity.getCategoryAppType();
        if (categoryAppType != null) {
            stmt.bindString(19, categoryAppType);
        }
 
        Integer isLimitRank = entity.getIsLimitRank();
        if (isLimitRank != null) {
            stmt.bindLong(20, isLimitRank);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(21, size);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(22, appName);
        }
 
        String smallIcon = entity.getSmallIcon();
        if (smallIcon != null) {
            stmt.bindString(23, smallIcon);
        }
 
        Integer lastTerminalVersionNum = entity.getLastTerminalVersionNum();
        if (lastTerminalVersionNum != null) {
            stmt.bindLong(24, lastTerminalVersionNum);
        }
 
        Integer businessAreaType = entity.getBusinessAreaType();
        if (businessAreaType != null) {
            stmt.bindLong(25, businessAreaType);
        }
 
        String appCode = entity.getAppCode();
        if (appCode != null) {
            stmt.bindString(26, appCode);
        }
 
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(27, downloadPath);
        }
 
        Long publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(28, publishDate);
        }
 
        Integer versionNum = entity.getVersionNum();
        if (versionNum != null) {
            stmt.bindLong(29, versionNum);
        }
    }

    @Override
    protected final void attachEntity(AppBean entity) {
        // Runs the base attachment first, then gives the entity this DAO's session.
        super.attachEntity(entity);
        // Passes null if the DAO was built with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /**
     * The table has no primary key column, so there is nothing to read and the key is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AppBean readEntity(Cursor cursor, int offset) {
        // Builds a new AppBean from the cursor row, reading column offset+n for property n.
        // Example with offset 0: userId from column 0, order from column 3, versionNum from column
        // 28. A non-zero offset lets this entity's columns start later in a wider row. Every
        // nullable column is tested with isNull first, because getInt, getLong and getString do
        // not report NULL on their own. Testing first keeps a missing value as null instead of a
        // number.
        AppBean entity = new AppBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customId
            cursor.getString(offset + 2), // fromId
            cursor.getInt(offset + 3), // order
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // categoryId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // categoryIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // downloadNum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // simpleName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // appId
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // isLimitTerminalVersion
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // isLimitProperty
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // lastRankNum
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bigIcon
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // frameworkType
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // isShowIcon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // frameworkKey
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // categoryAppType
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // isLimitRank
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // size
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // appName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // smallIcon
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // lastTerminalVersionNum
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // businessAreaType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // appCode
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // downloadPath
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // publishDate
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // versionNum
        );
        // The constructor arguments above follow the same index order as Properties; a mismatch
        // would put values into the wrong fields without any error.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppBean entity, int offset) {
        // Refills an existing entity in place instead of creating one, using the same column
        // positions and null checks as the constructing readEntity above.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCustomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Read without isNull because FROM_ID is NOT NULL; the same holds for ORDER on the next
        // line, which fills a primitive int.
        entity.setFromId(cursor.getString(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
        entity.setCategoryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategoryId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSimpleName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAppId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsLimitTerminalVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsLimitProperty(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setLastRankNum(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setBigIcon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFrameworkType(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIsShowIcon(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setFrameworkKey(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCategoryAppType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsLimitRank(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setSize(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAppName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSmallIcon(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLastTerminalVersionNum(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setBusinessAreaType(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setAppCode(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDownloadPath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Uses getLong to match the Long type of publishDate, so large values are not truncated.
        entity.setPublishDate(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        // Last column, offset+28; a new column would be read from offset+29 here and in the
        // constructing readEntity.
        entity.setVersionNum(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(AppBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AppBean entity) {
        // With no key column there is no key to report, so every entity yields null.
        return null;
    }

    @Override
    public boolean hasKey(AppBean entity) {
        // Reports that no entity carries a key, which is consistent with getKey and readKey
        // returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that AppBean rows may be updated as well as inserted and read.
        return true;
    }
    
    /** Internal query to resolve the "itemList" to-many relationship of AppBean. */
    public List<AppBean> _queryAppBean_ItemList(String fromId, String userId) {
        // Builds the shared query at most once; the lock stops two threads from both seeing null
        // and each building their own copy.
        synchronized (this) {
            if (appBean_ItemListQuery == null) {
                QueryBuilder<AppBean> queryBuilder = queryBuilder();
                // The null values are only placeholders: the query is built with two parameters,
                // FROM_ID = ? first and USER_ID = ? second, whose values are set on each call
                // below.
                queryBuilder.where(Properties.FromId.eq(null));
                queryBuilder.where(Properties.UserId.eq(null));
                appBean_ItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance for the calling thread, so the parameter
        // values set next do not collide with another thread using the shared query at the same
        // time.
        Query<AppBean> query = appBean_ItemListQuery.forCurrentThread();
        // Parameter indexes follow the order of the where calls above: 0 is fromId, 1 is userId.
        // Swapping the where calls would require swapping these.
        query.setParameter(0, fromId);
        query.setParameter(1, userId);
        // Runs the query and returns every row whose FROM_ID and USER_ID equal the given values;
        // an empty list means no row matched.
        return query.list();
    }

}
