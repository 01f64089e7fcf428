/*
 * greenDAO mapper between FeedBackDetailBean and the six-column FEED_BACK_DETAIL_BEAN table, which
 * has no key. bindValues writes title, content, publicDate, replyContent, replyDate and
 * replyUserName into slots 1 to 6, skipping nulls. The readEntity overloads read the same columns
 * from offset onward into a new or existing bean. The two dates are Longs in INTEGER columns and
 * the rest are text. With no primary key, every key method returns null or false.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.FeedBackDetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FEED_BACK_DETAIL_BEAN". */
public class FeedBackDetailBeanDao extends AbstractDao<FeedBackDetailBean, Void> {

    public static final String TABLENAME = "FEED_BACK_DETAIL_BEAN";

    /**
     * Properties of entity FeedBackDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * publicDate and replyDate are boxed Longs, so an unset date stays NULL in the table
         * instead of becoming 0.
         */
        public final static Property PublicDate = new Property(2, Long.class, "publicDate", false, "PUBLIC_DATE");
        public final static Property ReplyContent = new Property(3, String.class, "replyContent", false, "REPLY_CONTENT");
        public final static Property ReplyDate = new Property(4, Long.class, "replyDate", false, "REPLY_DATE");
        public final static Property ReplyUserName = new Property(5, String.class, "replyUserName", false, "REPLY_USER_NAME");
    }

    public FeedBackDetailBeanDao(DaoConfig config) {
        super(config);
    }

    public FeedBackDetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Property ordinals 0 to 5. Both the bind slots (ordinal
        // plus one) and the cursor reads (offset plus ordinal) depend on it.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"TITLE\" TEXT," + // 0: title
                "\"CONTENT\" TEXT," + // 1: content
                "\"PUBLIC_DATE\" INTEGER," + // 2: publicDate
                "\"REPLY_CONTENT\" TEXT," + // 3: replyContent
                "\"REPLY_DATE\" INTEGER," + // 4: replyDate
                "\"REPLY_USER_NAME\" TEXT);"); // 5: replyUserName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedBackDetailBean entity) {
        // Clearing first makes each skipped null field NULL, not a value left from an entity bound
        // earlier on the same statement.
        stmt.clearBindings();
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }

        Long publicDate = entity.getPublicDate();
        if (publicDate != null) {
            // The Long is unboxed for binding, so only non-null dates reach the statement.
            stmt.bindLong(3, publicDate);
        }

        String replyContent = entity.getReplyContent();
        if (replyContent != null) {
            stmt.bindString(4, replyContent);
        }

        Long replyDate = entity.getReplyDate();
        if (replyDate != null) {
            stmt.bindLong(5, replyDate);
        }

        String replyUserName = entity.getReplyUserName();
        if (replyUserName != null) {
            stmt.bindString(6, replyUserName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedBackDetailBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public FeedBackDetailBean readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so a NULL never turns into 0. With
        // offset 0, a row with no reply yet gives null replyContent, replyDate and replyUserName,
        // while title, content and publicDate are filled.
        return new FeedBackDetailBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // publicDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // replyContent
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // replyDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // replyUserName
        );
    }

    @Override
    public void readEntity(Cursor cursor, FeedBackDetailBean entity, int offset) {
        // All six fields of the passed entity are replaced, and NULL columns overwrite earlier
        // values with null.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPublicDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReplyContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReplyDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setReplyUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    /**
     * No key column exists, so the new row id is not put on the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(FeedBackDetailBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(FeedBackDetailBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(FeedBackDetailBean entity) {
        // Returns false for every entity, since the table has no primary key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
