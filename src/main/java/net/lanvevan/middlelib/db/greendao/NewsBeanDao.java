/*
 * Maps NewsBean objects to rows of the NEWS_BEAN table through greenDAO's AbstractDao, keyed by
 * the text detailUrl held in the first column. bindValues writes the five fields at 1-based
 * positions, and readKey and both readEntity forms read them at cursor offsets from 0. The
 * publication time and order number are stored as INTEGER columns and come back as Long and
 * Integer, with NULL mapped to null. Column order must stay the same across Properties,
 * createTable and the bind and read methods.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.NewsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "NEWS_BEAN". */
public class NewsBeanDao extends AbstractDao<NewsBean, String> {

    public static final String TABLENAME = "NEWS_BEAN";

    /**
     * Properties of entity NewsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * detailUrl is the primary key, so the table holds at most one row per URL.
         */
        public final static Property DetailUrl = new Property(0, String.class, "detailUrl", true, "DETAIL_URL");
        public final static Property TypeId = new Property(1, String.class, "typeId", false, "TYPE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        /**
         * Stored as INTEGER, so SQL ordering on this column is numeric; for example, 1000 sorts
         * before 20000, which a text column would not do.
         */
        public final static Property PubdateMs = new Property(3, Long.class, "pubdateMs", false, "PUBDATE_MS");
        public final static Property OrderNum = new Property(4, Integer.class, "orderNum", false, "ORDER_NUM");
    }

    public NewsBeanDao(DaoConfig config) {
        super(config);
    }

    public NewsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because DETAIL_URL is the TEXT PRIMARY KEY, a plain INSERT of a bean whose URL is
        // already stored violates the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"DETAIL_URL\" TEXT PRIMARY KEY," + // 0: detailUrl
                "\"TYPE_ID\" TEXT," + // 1: typeId
                "\"TITLE\" TEXT," + // 2: title
                "\"PUBDATE_MS\" INTEGER," + // 3: pubdateMs
                "\"ORDER_NUM\" INTEGER);"); // 4: orderNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsBean entity) {
        // Prevents values from a previous entity lingering in positions skipped below for null
        // fields; cleared positions become NULL.
        stmt.clearBindings();
        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            stmt.bindString(1, detailUrl);
        }

        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(2, typeId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        Long pubdateMs = entity.getPubdateMs();
        if (pubdateMs != null) {
            stmt.bindLong(4, pubdateMs);
        }

        Integer orderNum = entity.getOrderNum();
        if (orderNum != null) {
            // bindLong takes a long, so the Integer is widened here. readEntity reads it back with
            // getInt, which fits because only int values are written from this field.
            stmt.bindLong(5, orderNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start later in a wider cursor; the key is always
        // the first column of that block.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NewsBean readEntity(Cursor cursor, int offset) {
        return new NewsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // detailUrl
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // pubdateMs
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // orderNum
        );
    }

    @Override
    public void readEntity(Cursor cursor, NewsBean entity, int offset) {
        entity.setDetailUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPubdateMs(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // A NULL ORDER_NUM restores a null Integer rather than 0.
        entity.setOrderNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(NewsBean entity, long rowId) {
        // The key is the URL the caller set, so rowId is not used.
        return entity.getDetailUrl();
    }

    @Override
    public String getKey(NewsBean entity) {
        // A null entity yields a null key instead of a dereference.
        return entity != null ? entity.getDetailUrl() : null;
    }

    @Override
    public boolean hasKey(NewsBean entity) {
        return entity.getDetailUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
