/*
 * Maps NewsDetailBean objects to rows of the NEWS_DETAIL_BEAN table through greenDAO's
 * AbstractDao, keyed by a String id. The id is stored in a column named _id, and the table also
 * holds title and subtitle text. bindValues writes the three fields at positions 1 to 3, and
 * readKey and both readEntity forms read them at offsets 0 to 2. The key methods all return the
 * caller-set id, so nothing is assigned by the database.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.NewsDetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "NEWS_DETAIL_BEAN". */
public class NewsDetailBeanDao extends AbstractDao<NewsDetailBean, String> {

    public static final String TABLENAME = "NEWS_DETAIL_BEAN";

    /**
     * Properties of entity NewsDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is a String in a column named _id and declared TEXT, not INTEGER, so in
         * SQLite it is not an alias for the rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SubTitle = new Property(2, String.class, "subTitle", false, "SUB_TITLE");
    }

    public NewsDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public NewsDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" TEXT PRIMARY KEY," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SUB_TITLE\" TEXT);"); // 2: subTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsDetailBean entity) {
        // Stops a reused statement from carrying earlier values into positions skipped below;
        // cleared positions are written as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, and hasKey then reports the entity as having no
            // key.
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(3, subTitle);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsDetailBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column 0, the _id key, as text; a NULL value gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NewsDetailBean readEntity(Cursor cursor, int offset) {
        return new NewsDetailBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // subTitle
        );
    }

    /**
     * Refreshes an existing object in place with the same column mapping as the constructor form
     * above.
     */
    @Override
    public void readEntity(Cursor cursor, NewsDetailBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(NewsDetailBean entity, long rowId) {
        // The key is the id the caller set; since _id is TEXT, the rowId is not the key and is
        // ignored.
        return entity.getId();
    }

    @Override
    public String getKey(NewsDetailBean entity) {
        // A null entity yields a null key instead of a dereference.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NewsDetailBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
