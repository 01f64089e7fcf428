/*
 * Maps MessageModel objects to rows of the MESSAGE_MODEL SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to build the schema, fill insert and update statements, and turn
 * cursor rows back into objects. There are 35 columns, and one index order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the 1-based bind indexes and the 0-based
 * cursor offsets, so all four must change together. The table has no primary key and the key type
 * is Void, so getKey, readKey and updateKeyAfterInsert all return null and hasKey is false. String
 * fields become nullable TEXT columns, while primitive fields become INTEGER NOT NULL columns.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.MessageModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_MODEL".
*/
public class MessageModelDao extends AbstractDao<MessageModel, Void> {

    /**
     * The same name is written out as a quoted literal in createTable and dropTable, so renaming
     * the table means changing all three places.
     */
    public static final String TABLENAME = "MESSAGE_MODEL";

    /**
     * Properties of entity MessageModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the zero-based column ordinal, which readEntity adds to its offset
         * and which bindValues uses plus one. For example, SendTime has ordinal 16, so it is read
         * at offset + 16 and bound at index 17. The false argument means that no property of this
         * entity is a primary key.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", false, "MSG_ID");
        public final static Property MsgType = new Property(1, int.class, "msgType", false, "MSG_TYPE");
        public final static Property ContentType = new Property(2, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property FromAppId = new Property(4, String.class, "fromAppId", false, "FROM_APP_ID");
        public final static Property FromCid = new Property(5, String.class, "fromCid", false, "FROM_CID");
        public final static Property FromCompany = new Property(6, String.class, "fromCompany", false, "FROM_COMPANY");
        public final static Property FromId = new Property(7, String.class, "fromId", false, "FROM_ID");
        public final static Property FromName = new Property(8, String.class, "fromName", false, "FROM_NAME");
        public final static Property FromType = new Property(9, int.class, "fromType", false, "FROM_TYPE");
        public final static Property ToAppId = new Property(10, String.class, "toAppId", false, "TO_APP_ID");
        public final static Property ToCid = new Property(11, String.class, "toCid", false, "TO_CID");
        public final static Property ToCompany = new Property(12, String.class, "toCompany", false, "TO_COMPANY");
        public final static Property ToId = new Property(13, String.class, "toId", false, "TO_ID");
        public final static Property ToName = new Property(14, String.class, "toName", false, "TO_NAME");
        public final static Property ToType = new Property(15, int.class, "toType", false, "TO_TYPE");
        public final static Property SendTime = new Property(16, long.class, "sendTime", false, "SEND_TIME");
        public final static Property CreatedTime = new Property(17, long.class, "createdTime", false, "CREATED_TIME");
        public final static Property TalkWithCompany = new Property(18, String.class, "talkWithCompany", false, "TALK_WITH_COMPANY");
        public final static Property TalkWithId = new Property(19, String.class, "talkWithId", false, "TALK_WITH_ID");
        public final static Property TalkWithName = new Property(20, String.class, "talkWithName", false, "TALK_WITH_NAME");
        public final static Property TalkWithType = new Property(21, int.class, "talkWithType", false, "TALK_WITH_TYPE");
        public final static Property IsRead = new Property(22, int.class, "isRead", false, "IS_READ");
        public final static Property SendStatus = new Property(23, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property IsReceived = new Property(24, int.class, "isReceived", false, "IS_RECEIVED");
        public final static Property MarkNotification = new Property(25, int.class, "markNotification", false, "MARK_NOTIFICATION");
        public final static Property Keyword = new Property(26, String.class, "keyword", false, "KEYWORD");
        public final static Property FilePath = new Property(27, String.class, "filePath", false, "FILE_PATH");
        public final static Property ThumbnailPath = new Property(28, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property IsVoicePlayed = new Property(29, int.class, "isVoicePlayed", false, "IS_VOICE_PLAYED");
        public final static Property ReceiptStatus = new Property(30, int.class, "receiptStatus", false, "RECEIPT_STATUS");
        public final static Property IsSyncMsg = new Property(31, int.class, "isSyncMsg", false, "IS_SYNC_MSG");
        public final static Property LoadProg = new Property(32, int.class, "loadProg", false, "LOAD_PROG");
        /**
         * This is the only boolean column; it is stored as an INTEGER holding 1 or 0.
         */
        public final static Property NeedShowTime = new Property(33, boolean.class, "needShowTime", false, "NEED_SHOW_TIME");
        public final static Property FileStatus = new Property(34, int.class, "fileStatus", false, "FILE_STATUS");
    };


    /**
     * Passes the config directly to AbstractDao, with no session attached.
     */
    public MessageModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes both the config and the session directly to AbstractDao.
     */
    public MessageModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this again on a database that already has the table does
        // nothing instead of making SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY or UNIQUE, and MSG_ID is plain nullable TEXT, so the
        // database accepts duplicate or null message ids.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_MODEL\" (" +
                "\"MSG_ID\" TEXT," + // 0: msgId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 1: msgType
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 2: contentType
                "\"CONTENT\" TEXT," + // 3: content
                "\"FROM_APP_ID\" TEXT," + // 4: fromAppId
                "\"FROM_CID\" TEXT," + // 5: fromCid
                "\"FROM_COMPANY\" TEXT," + // 6: fromCompany
                "\"FROM_ID\" TEXT," + // 7: fromId
                "\"FROM_NAME\" TEXT," + // 8: fromName
                "\"FROM_TYPE\" INTEGER NOT NULL ," + // 9: fromType
                "\"TO_APP_ID\" TEXT," + // 10: toAppId
                "\"TO_CID\" TEXT," + // 11: toCid
                "\"TO_COMPANY\" TEXT," + // 12: toCompany
                "\"TO_ID\" TEXT," + // 13: toId
                "\"TO_NAME\" TEXT," + // 14: toName
                "\"TO_TYPE\" INTEGER NOT NULL ," + // 15: toType
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 16: sendTime
                "\"CREATED_TIME\" INTEGER NOT NULL ," + // 17: createdTime
                "\"TALK_WITH_COMPANY\" TEXT," + // 18: talkWithCompany
                "\"TALK_WITH_ID\" TEXT," + // 19: talkWithId
                "\"TALK_WITH_NAME\" TEXT," + // 20: talkWithName
                "\"TALK_WITH_TYPE\" INTEGER NOT NULL ," + // 21: talkWithType
                "\"IS_READ\" INTEGER NOT NULL ," + // 22: isRead
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 23: sendStatus
                "\"IS_RECEIVED\" INTEGER NOT NULL ," + // 24: isReceived
                "\"MARK_NOTIFICATION\" INTEGER NOT NULL ," + // 25: markNotification
                "\"KEYWORD\" TEXT," + // 26: keyword
                "\"FILE_PATH\" TEXT," + // 27: filePath
                "\"THUMBNAIL_PATH\" TEXT," + // 28: thumbnailPath
                "\"IS_VOICE_PLAYED\" INTEGER NOT NULL ," + // 29: isVoicePlayed
                "\"RECEIPT_STATUS\" INTEGER NOT NULL ," + // 30: receiptStatus
                "\"IS_SYNC_MSG\" INTEGER NOT NULL ," + // 31: isSyncMsg
                "\"LOAD_PROG\" INTEGER NOT NULL ," + // 32: loadProg
                "\"NEED_SHOW_TIME\" INTEGER NOT NULL ," + // 33: needShowTime
                "\"FILE_STATUS\" INTEGER NOT NULL );"); // 34: fileStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes SQLite fail inside
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * The prepared statement is reused for each entity. Clearing first resets every parameter to
     * NULL, so a parameter skipped because its string is null does not keep the value bound for
     * the previous entity. Each parameter index is the column ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageModel entity) {
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        // A null string is left unbound, so the TEXT column is stored as NULL and read back as
        // null.
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // The int fields are widened to long for bindLong, and every int value fits without loss.
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String fromAppId = entity.getFromAppId();
        if (fromAppId != null) {
            stmt.bindString(5, fromAppId);
        }
 
        String fromCid = entity.getFromCid();
        if (fromCid != null) {
            stmt.bindString(6, fromCid);
        }
 
        String fromCompany = entity.getFromCompany();
        if (fromCompany != null) {
            stmt.bindString(7, fromCompany);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(8, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(9, fromName);
        }
        stmt.bindLong(10, entity.getFromType());
 
        String toAppId = entity.getToAppId();
        if (toAppId != null) {
            stmt.bindString(11, toAppId);
        }
 
        String toCid = entity.getToCid();
        if (toCid != null) {
            stmt.bindString(12, toCid);
        }
 
        String toCompany = entity.getToCompany();
        if (toCompany != null) {
            stmt.bindString(13, toCompany);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(14, toId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(15, toName);
        }
        stmt.bindLong(16, entity.getToType());
        // The two time fields are already long, so they are bound unchanged; their NOT NULL
        // columns always get a value.
        stmt.bindLong(17, entity.getSendTime());
        stmt.bindLong(18, entity.getCreatedTime());
 
        String talkWithCompany = entity.getTalkWithCompany();
        if (talkWithCompany != null) {
            stmt.bindString(19, talkWithCompany);
        }
 
        String talkWithId = entity.getTalkWithId();
        if (talkWithId != null) {
            stmt.bindString(20, talkWithId);
        }
 
        String talkWithName = entity.getTalkWithName();
        if (talkWithName != null) {
            stmt.bindString(21, talkWithName);
        }
        stmt.bindLong(22, entity.getTalkWithType());
        stmt.bindLong(23, entity.getIsRead());
        stmt.bindLong(24, entity.getSendStatus());
        stmt.bindLong(25, entity.getIsReceived());
        stmt.bindLong(26, entity.getMarkNotification());
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(27, keyword);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(28, filePath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(29, thumbnailPath);
        }
        stmt.bindLong(30, entity.getIsVoicePlayed());
        stmt.bindLong(31, entity.getReceiptStatus());
        stmt.bindLong(32, entity.getIsSyncMsg());
        stmt.bindLong(33, entity.getLoadProg());
        // SQLite has no boolean type, so the value is stored as 1 or 0, and readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(34, entity.getNeedShowTime() ? 1L: 0L);
        stmt.bindLong(35, entity.getFileStatus());
    }

    /**
     * This overload does the same work for Android's SQLiteStatement. Its body matches the
     * DatabaseStatement version line for line, so the two must be edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageModel entity) {
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        stmt.bindLong(2, entity.getMsgType());
        stmt.bindLong(3, entity.getContentType());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String fromAppId = entity.getFromAppId();
        if (fromAppId != null) {
            stmt.bindString(5, fromAppId);
        }
 
        String fromCid = entity.getFromCid();
        if (fromCid != null) {
            stmt.bindString(6, fromCid);
        }
 
        String fromCompany = entity.getFromCompany();
        if (fromCompany != null) {
            stmt.bindString(7, fromCompany);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(8, fromId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(9, fromName);
        }
        stmt.bindLong(10, entity.getFromType());
 
        String toAppId = entity.getToAppId();
        if (toAppId != null) {
            stmt.bindString(11, toAppId);
        }
 
        String toCid = entity.getToCid();
        if (toCid != null) {
            stmt.bindString(12, toCid);
        }
 
        String toCompany = entity.getToCompany();
        if (toCompany != null) {
            stmt.bindString(13, toCompany);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(14, toId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(15, toName);
        }
        stmt.bindLong(16, entity.getToType());
        stmt.bindLong(17, entity.getSendTime());
        stmt.bindLong(18, entity.getCreatedTime());
 
        String talkWithCompany = entity.getTalkWithCompany();
        if (talkWithCompany != null) {
            stmt.bindString(19, talkWithCompany);
        }
 
        String talkWithId = entity.getTalkWithId();
        if (talkWithId != null) {
            stmt.bindString(20, talkWithId);
        }
 
        String talkWithName = entity.getTalkWithName();
        if (talkWithName != null) {
            stmt.bindString(21, talkWithName);
        }
        stmt.bindLong(22, entity.getTalkWithType());
        stmt.bindLong(23, entity.getIsRead());
        stmt.bindLong(24, entity.getSendStatus());
        stmt.bindLong(25, entity.getIsReceived());
        stmt.bindLong(26, entity.getMarkNotification());
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(27, keyword);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(28, filePath);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(29, thumbnailPath);
        }
        stmt.bindLong(30, entity.getIsVoicePlayed());
        stmt.bindLong(31, entity.getReceiptStatus());
        stmt.bindLong(32, entity.getIsSyncMsg());
        stmt.bindLong(33, entity.getLoadProg());
        stmt.bindLong(34, entity.getNeedShowTime() ? 1L: 0L);
        stmt.bindLong(35, entity.getFileStatus());
    }

    /**
     * The table has no key column, so there is nothing to read and null is always returned.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public MessageModel readEntity(Cursor cursor, int offset) {
        // Offset is the cursor index of this table's first column, so each field is read at offset
        // plus its ordinal. For example, with offset 2, fromType is read from index 11. TEXT
        // columns are checked with isNull to give Java null, while NOT NULL integer columns are
        // read directly. The constructor arguments must follow column order.
        MessageModel entity = new MessageModel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getInt(offset + 1), // msgType
            cursor.getInt(offset + 2), // contentType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromAppId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromCid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromCompany
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromName
            cursor.getInt(offset + 9), // fromType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // toAppId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // toCid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // toCompany
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // toId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toName
            cursor.getInt(offset + 15), // toType
            cursor.getLong(offset + 16), // sendTime
            cursor.getLong(offset + 17), // createdTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // talkWithCompany
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // talkWithId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // talkWithName
            cursor.getInt(offset + 21), // talkWithType
            cursor.getInt(offset + 22), // isRead
            cursor.getInt(offset + 23), // sendStatus
            cursor.getInt(offset + 24), // isReceived
            cursor.getInt(offset + 25), // markNotification
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // keyword
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // filePath
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // thumbnailPath
            cursor.getInt(offset + 29), // isVoicePlayed
            cursor.getInt(offset + 30), // receiptStatus
            cursor.getInt(offset + 31), // isSyncMsg
            cursor.getInt(offset + 32), // loadProg
            cursor.getShort(offset + 33) != 0, // needShowTime
            cursor.getInt(offset + 34) // fileStatus
        );
        // A new object is built for every row, so callers that keep it do not share state with
        // other rows.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageModel entity, int offset) {
        // Fills an existing object instead of creating one, setting every field from the same
        // ordinals as the constructor version, so the two readers must stay in step.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgType(cursor.getInt(offset + 1));
        entity.setContentType(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromCid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromType(cursor.getInt(offset + 9));
        entity.setToAppId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setToCid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToCompany(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setToId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setToType(cursor.getInt(offset + 15));
        entity.setSendTime(cursor.getLong(offset + 16));
        entity.setCreatedTime(cursor.getLong(offset + 17));
        entity.setTalkWithCompany(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTalkWithId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTalkWithName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTalkWithType(cursor.getInt(offset + 21));
        entity.setIsRead(cursor.getInt(offset + 22));
        entity.setSendStatus(cursor.getInt(offset + 23));
        entity.setIsReceived(cursor.getInt(offset + 24));
        entity.setMarkNotification(cursor.getInt(offset + 25));
        entity.setKeyword(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFilePath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setThumbnailPath(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsVoicePlayed(cursor.getInt(offset + 29));
        entity.setReceiptStatus(cursor.getInt(offset + 30));
        entity.setIsSyncMsg(cursor.getInt(offset + 31));
        entity.setLoadProg(cursor.getInt(offset + 32));
        // needShowTime is read as a short and compared with zero, which matches the 1 or 0 that
        // bindValues writes.
        entity.setNeedShowTime(cursor.getShort(offset + 33) != 0);
        entity.setFileStatus(cursor.getInt(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(MessageModel entity, long rowId) {
        // The entity has no primary key
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(MessageModel entity) {
        // Every MessageModel gives a null key, because the entity has no key property.
        return null;
    }

    @Override
    public boolean hasKey(MessageModel entity) {
        // Returns false for every entity, so the base class never treats a MessageModel as already
        // having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so AbstractDao treats these entities as updatable.
        return true;
    }
    
}
