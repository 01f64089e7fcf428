/*
 * Maps PolicemenInfo objects to rows of the POLICEMEN_INFO table through greenDAO's AbstractDao,
 * keyed by the text pid in the first column. Besides the key, the table holds a user id, name,
 * image and chat strings, the last message text, an unread count and a creation value kept as
 * text. bindValues writes the eight fields at positions 1 to 8, and readKey and both readEntity
 * forms read them at offsets 0 to 7. The order must match across Properties, createTable and these
 * methods.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "POLICEMEN_INFO". */
public class PolicemenInfoDao extends AbstractDao<PolicemenInfo, String> {

    public static final String TABLENAME = "POLICEMEN_INFO";

    /**
     * Properties of entity PolicemenInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * pid is the primary key, so the table holds at most one row per pid.
         */
        public final static Property Pid = new Property(0, String.class, "pid", true, "PID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Polname = new Property(2, String.class, "polname", false, "POLNAME");
        public final static Property Headimg = new Property(3, String.class, "headimg", false, "HEADIMG");
        public final static Property ChatUrl = new Property(4, String.class, "chatUrl", false, "CHAT_URL");
        public final static Property MsgContent = new Property(5, String.class, "msgContent", false, "MSG_CONTENT");
        /**
         * Integer rather than int, so a NULL column stays null instead of becoming 0.
         */
        public final static Property NewMsgCount = new Property(6, Integer.class, "newMsgCount", false, "NEW_MSG_COUNT");
        /**
         * The creation value is a String in a TEXT column, so SQL ordering on it compares text.
         */
        public final static Property Created = new Property(7, String.class, "created", false, "CREATED");
    }

    public PolicemenInfoDao(DaoConfig config) {
        super(config);
    }

    public PolicemenInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines the cursor offsets and bind positions used below;
        // reordering it without changing them would put values in the wrong fields.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"PID\" TEXT PRIMARY KEY," + // 0: pid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"POLNAME\" TEXT," + // 2: polname
                "\"HEADIMG\" TEXT," + // 3: headimg
                "\"CHAT_URL\" TEXT," + // 4: chatUrl
                "\"MSG_CONTENT\" TEXT," + // 5: msgContent
                "\"NEW_MSG_COUNT\" INTEGER," + // 6: newMsgCount
                "\"CREATED\" TEXT);"); // 7: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PolicemenInfo entity) {
        // Clears earlier values so that fields skipped below for being null are written as NULL,
        // not as the previous entity's data.
        stmt.clearBindings();
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String polname = entity.getPolname();
        if (polname != null) {
            stmt.bindString(3, polname);
        }

        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(4, headimg);
        }

        String chatUrl = entity.getChatUrl();
        if (chatUrl != null) {
            stmt.bindString(5, chatUrl);
        }

        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(6, msgContent);
        }

        Integer newMsgCount = entity.getNewMsgCount();
        if (newMsgCount != null) {
            // The Integer is widened to long for bindLong and is read back with getInt.
            stmt.bindLong(7, newMsgCount);
        }

        String created = entity.getCreated();
        if (created != null) {
            // Position 8 matches ordinal 7, the last column, one above its ordinal like every
            // other position.
            stmt.bindString(8, created);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PolicemenInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, PID; a NULL value gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PolicemenInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7, and each NULL column becomes a null field,
        // including the Integer count.
        return new PolicemenInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // polname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headimg
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chatUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgContent
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // newMsgCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // created
        );
    }

    @Override
    public void readEntity(Cursor cursor, PolicemenInfo entity, int offset) {
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPolname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadimg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChatUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // A NULL NEW_MSG_COUNT restores null rather than 0.
        entity.setNewMsgCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreated(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(PolicemenInfo entity, long rowId) {
        // The key is the pid the caller set, so rowId is not used.
        return entity.getPid();
    }

    @Override
    public String getKey(PolicemenInfo entity) {
        // A null entity yields a null key instead of a dereference.
        return entity != null ? entity.getPid() : null;
    }

    @Override
    public boolean hasKey(PolicemenInfo entity) {
        // Only a non-null pid counts as having a key.
        return entity.getPid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
