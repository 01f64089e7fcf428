/*
 * Maps HotNewsBean objects to rows of the HOT_NEWS_BEAN table through greenDAO's AbstractDao, with
 * seven text columns and no primary key, which is why the key type is Void. bindValues writes the
 * fields in column order, and the two readEntity forms read them back at the same offsets. The key
 * methods return null or false, so rows are only reached through queries on the Properties
 * columns, not by key. Any added column has to be added to Properties, createTable, bindValues and
 * both readEntity forms together.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "HOT_NEWS_BEAN". */
public class HotNewsBeanDao extends AbstractDao<HotNewsBean, Void> {

    public static final String TABLENAME = "HOT_NEWS_BEAN";

    /**
     * Properties of entity HotNewsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * None of the seven properties passes true as the primary-key flag (fourth argument).
         */
        public final static Property TypeId = new Property(0, String.class, "typeId", false, "TYPE_ID");
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property SubTitle = new Property(3, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        /**
         * The publication date is a String kept in a TEXT column, so SQL ordering on it compares
         * text, not numbers.
         */
        public final static Property Pubdate = new Property(5, String.class, "pubdate", false, "PUBDATE");
        public final static Property DetailUrl = new Property(6, String.class, "detailUrl", false, "DETAIL_URL");
    }

    public HotNewsBeanDao(DaoConfig config) {
        super(config);
    }

    public HotNewsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no PRIMARY KEY or UNIQUE column, so inserting the same news item twice
        // stores two rows.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"TYPE_ID\" TEXT," + // 0: typeId
                "\"TYPE_NAME\" TEXT," + // 1: typeName
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: subTitle
                "\"SOURCE\" TEXT," + // 4: source
                "\"PUBDATE\" TEXT," + // 5: pubdate
                "\"DETAIL_URL\" TEXT);"); // 6: detailUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotNewsBean entity) {
        // A reused statement would otherwise keep earlier values in positions skipped below for
        // null fields. Cleared positions are written as SQL NULL.
        stmt.clearBindings();
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(1, typeId);
        }

        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }

        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(6, pubdate);
        }

        String detailUrl = entity.getDetailUrl();
        if (detailUrl != null) {
            // Position 7 matches ordinal 6, the last column. Bind positions run one above the
            // Properties ordinals throughout.
            stmt.bindString(7, detailUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HotNewsBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read and the key is always null.
        return null;
    }

    @Override
    public HotNewsBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 6, and each NULL column becomes a null
        // field.
        return new HotNewsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // typeId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pubdate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // detailUrl
        );
    }

    @Override
    public void readEntity(Cursor cursor, HotNewsBean entity, int offset) {
        entity.setTypeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPubdate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDetailUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Void updateKeyAfterInsert(HotNewsBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(HotNewsBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(HotNewsBean entity) {
        // Always false: with no key, an entity cannot be matched to its stored row by key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
