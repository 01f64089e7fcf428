/*
 * Converts FeedbackHistoryBean objects to and from rows of the FEEDBACK_HISTORY_BEAN SQLite table
 * through greenDAO's AbstractDao, keyed by the text opinionId. The column order is fixed in three
 * places that must stay in step: the Properties ordinals, the CREATE TABLE column list, and the
 * cursor offsets and 1-based bind positions used when writing and reading. Writes go through
 * bindValues, and reads go through readEntity and readKey. The key methods let the base class look
 * up and track entities by opinionId.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.FeedbackHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "FEEDBACK_HISTORY_BEAN". */
public class FeedbackHistoryBeanDao extends AbstractDao<FeedbackHistoryBean, String> {

    public static final String TABLENAME = "FEEDBACK_HISTORY_BEAN";

    /**
     * Properties of entity FeedbackHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        /**
         * This is the only property flagged as primary key. It sits at ordinal 1 rather than 0, so
         * key reads use the cursor offset plus 1, not the first column.
         */
        public final static Property OpinionId = new Property(1, String.class, "opinionId", true, "OPINION_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property PublicDate = new Property(4, Long.class, "publicDate", false, "PUBLIC_DATE");
    }

    public FeedbackHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public FeedbackHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_ID\" TEXT," + // 0: userId
                "\"OPINION_ID\" TEXT PRIMARY KEY," + // 1: opinionId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"PUBLIC_DATE\" INTEGER);"); // 4: publicDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackHistoryBean entity) {
        // A reused statement would otherwise keep values from the previous entity in positions
        // skipped below for null fields. Cleared positions are written as SQL NULL.
        stmt.clearBindings();
        String userId = entity.getUserId();
        if (userId != null) {
            // Bind positions are 1-based, so column ordinal 0 (USER_ID) goes to position 1 and
            // every later column shifts by one the same way.
            stmt.bindString(1, userId);
        }

        String opinionId = entity.getOpinionId();
        if (opinionId != null) {
            stmt.bindString(2, opinionId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Long publicDate = entity.getPublicDate();
        if (publicDate != null) {
            // The Long is unboxed only when present; a null date is skipped and stored as NULL.
            stmt.bindLong(5, publicDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackHistoryBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column of this entity's block: with offset 0 it reads column 1,
        // OPINION_ID, and gives null when that column is NULL.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public FeedbackHistoryBean readEntity(Cursor cursor, int offset) {
        return new FeedbackHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // opinionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // publicDate
        );
    }

    /**
     * Overwrites every field of an existing entity from the cursor row, using the same mapping as
     * the constructor form above, so a held object can be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, FeedbackHistoryBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOpinionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublicDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(FeedbackHistoryBean entity, long rowId) {
        // The key is the opinionId the caller set, so the SQLite rowId is not used.
        return entity.getOpinionId();
    }

    @Override
    public String getKey(FeedbackHistoryBean entity) {
        // A null entity yields a null key instead of a dereference.
        return entity != null ? entity.getOpinionId() : null;
    }

    @Override
    public boolean hasKey(FeedbackHistoryBean entity) {
        return entity.getOpinionId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
