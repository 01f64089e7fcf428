/*
 * Maps LinkMessageBean objects to rows of a 22-column SQLite table keyed by the message id string,
 * on top of greenDAO's AbstractDao. createTable fixes the column order, both bindValues overloads
 * write an entity's fields into statement parameters in that order, and readEntity rebuilds or
 * refills an entity from a cursor row in the same order. The one rule tying them together is that
 * a field's ordinal in Properties, its position in CREATE TABLE, its bind index minus one and its
 * cursor offset are the same number. Adding, removing or reordering a field means changing all
 * four places together.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.message.LinkMessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LINK_MESSAGE_BEAN".
*/
public class LinkMessageBeanDao extends AbstractDao<LinkMessageBean, String> {

    /**
     * Table name used by the static DDL helpers below; the SQL strings spell the name out again
     * rather than reading this constant, so a rename has to touch them as well.
     */
    public static final String TABLENAME = "LINK_MESSAGE_BEAN";

    /**
     * Properties of entity LinkMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal must match the column's position in createTable and the cursor offset
         * used in readEntity.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        /**
         * The only property flagged as primary key, so queries and the key methods below treat
         * msgId as the row identity rather than SQLite's rowid.
         */
        public final static Property MsgId = new Property(1, String.class, "msgId", true, "MSG_ID");
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(4, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property FromType = new Property(5, Integer.class, "fromType", false, "FROM_TYPE");
        public final static Property FromId = new Property(6, String.class, "fromId", false, "FROM_ID");
        public final static Property FromCid = new Property(7, String.class, "fromCid", false, "FROM_CID");
        public final static Property FromUserId = new Property(8, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FromName = new Property(9, String.class, "fromName", false, "FROM_NAME");
        public final static Property FromCompany = new Property(10, String.class, "fromCompany", false, "FROM_COMPANY");
        public final static Property FromAppId = new Property(11, String.class, "fromAppId", false, "FROM_APP_ID");
        public final static Property ToType = new Property(12, Integer.class, "toType", false, "TO_TYPE");
        public final static Property ToId = new Property(13, String.class, "toId", false, "TO_ID");
        public final static Property ToCid = new Property(14, String.class, "toCid", false, "TO_CID");
        public final static Property ToUserId = new Property(15, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property ToName = new Property(16, String.class, "toName", false, "TO_NAME");
        public final static Property ToCompany = new Property(17, String.class, "toCompany", false, "TO_COMPANY");
        public final static Property ToAppId = new Property(18, String.class, "toAppId", false, "TO_APP_ID");
        /**
         * Declared as primitive boolean, so unlike the boxed fields this column can never be null;
         * createTable marks it NOT NULL and both bindValues overloads always bind it.
         */
        public final static Property IsRead = new Property(19, boolean.class, "isRead", false, "IS_READ");
        public final static Property IsShown = new Property(20, boolean.class, "isShown", false, "IS_SHOWN");
        /**
         * Boxed Long, so an unset dateTime is stored as SQL NULL and read back as null rather than
         * 0.
         */
        public final static Property DateTime = new Property(21, Long.class, "dateTime", false, "DATE_TIME");
    }


    /**
     * Builds the DAO without a session, passing the table configuration straight to AbstractDao.
     */
    public LinkMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also links the DAO to a DaoSession, handing both to the base class.
     */
    public LinkMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the DDL becomes CREATE TABLE IF NOT EXISTS, so calling this
        // against a database that already has the table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines positions 0 to 21 that bindValues and readEntity rely on;
        // MSG_ID is a TEXT primary key, while IS_READ and IS_SHOWN are the only other NOT NULL
        // columns, holding booleans as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"LINK_MESSAGE_BEAN\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"MSG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: msgId
                "\"MSG_TYPE\" INTEGER," + // 2: msgType
                "\"CONTENT\" TEXT," + // 3: content
                "\"CONTENT_TYPE\" TEXT," + // 4: contentType
                "\"FROM_TYPE\" INTEGER," + // 5: fromType
                "\"FROM_ID\" TEXT," + // 6: fromId
                "\"FROM_CID\" TEXT," + // 7: fromCid
                "\"FROM_USER_ID\" TEXT," + // 8: fromUserId
                "\"FROM_NAME\" TEXT," + // 9: fromName
                "\"FROM_COMPANY\" TEXT," + // 10: fromCompany
                "\"FROM_APP_ID\" TEXT," + // 11: fromAppId
                "\"TO_TYPE\" INTEGER," + // 12: toType
                "\"TO_ID\" TEXT," + // 13: toId
                "\"TO_CID\" TEXT," + // 14: toCid
                "\"TO_USER_ID\" TEXT," + // 15: toUserId
                "\"TO_NAME\" TEXT," + // 16: toName
                "\"TO_COMPANY\" TEXT," + // 17: toCompany
                "\"TO_APP_ID\" TEXT," + // 18: toAppId
                "\"IS_READ\" INTEGER NOT NULL ," + // 19: isRead
                "\"IS_SHOWN\" INTEGER NOT NULL ," + // 20: isShown
                "\"DATE_TIME\" INTEGER);"); // 21: dateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LinkMessageBean entity) {
        // Reset every parameter to NULL first, because null fields below are skipped rather than
        // bound; without this a skipped field would keep whatever value an earlier use of the
        // statement left there.
        stmt.clearBindings();
 
        // SQLite parameter indices are 1-based, so each bind index is the property ordinal plus
        // one: userId has ordinal 0 and binds at 1.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        // A null msgId leaves parameter 2 as NULL, which the NOT NULL primary key column rejects
        // when the row is written.
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        // Integer fields go through bindLong, widening the int to long; null leaves the column
        // NULL.
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(5, contentType);
        }
 
        Integer fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindLong(6, fromType);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String fromCid = entity.getFromCid();
        if (fromCid != null) {
            stmt.bindString(8, fromCid);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(9, fromUserId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(10, fromName);
        }
 
        String fromCompany = entity.getFromCompany();
        if (fromCompany != null) {
            stmt.bindString(11, fromCompany);
        }
 
        String fromAppId = entity.getFromAppId();
        if (fromAppId != null) {
            stmt.bindString(12, fromAppId);
        }
 
        Integer toType = entity.getToType();
        if (toType != null) {
            stmt.bindLong(13, toType);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(14, toId);
        }
 
        String toCid = entity.getToCid();
        if (toCid != null) {
            stmt.bindString(15, toCid);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(16, toUserId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(17, toName);
        }
 
        String toCompany = entity.getToCompany();
        if (toCompany != null) {
            stmt.bindString(18, toCompany);
        }
 
        String toAppId = entity.getToAppId();
        if (toAppId != null) {
            stmt.bindString(19, toAppId);
        }
        // Booleans are always bound, as 1 for true and 0 for false, matching the NOT NULL INTEGER
        // columns at positions 19 and 20; readEntity turns any non-zero value back into true.
        stmt.bindLong(20, entity.isRead() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsShown() ? 1L: 0L);
 
        // Last column, at bind index 22; a null dateTime stays NULL through the earlier
        // clearBindings call.
        Long dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindLong(22, dateTime);
        }
    }

    /**
     * Same binding as the overload above but against Android's SQLiteStatement directly; the two
     * bodies must stay identical in field order and null handling, or rows written through one
     * path would differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LinkMessageBean entity) {
        // Cleared for the same reason as in the DatabaseStatement overload, so skipped null fields
        // end up NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(5, contentType);
        }
 
        Integer fromType = entity.getFromType();
        if (fromType != null) {
            stmt.bindLong(6, fromType);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(7, fromId);
        }
 
        String fromCid = entity.getFromCid();
        if (fromCid != null) {
            stmt.bindString(8, fromCid);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(9, fromUserId);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(10, fromName);
        }
 
        String fromCompany = entity.getFromCompany();
        if (fromCompany != null) {
            stmt.bindString(11, fromCompany);
        }
 
        String fromAppId = entity.getFromAppId();
        if (fromAppId != null) {
            stmt.bindString(12, fromAppId);
        }
 
        Integer toType = entity.getToType();
        if (toType != null) {
            stmt.bindLong(13, toType);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(14, toId);
        }
 
        String toCid = entity.getToCid();
        if (toCid != null) {
            stmt.bindString(15, toCid);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(16, toUserId);
        }
 
        String toName = entity.getToName();
        if (toName != null) {
            stmt.bindString(17, toName);
        }
 
        String toCompany = entity.getToCompany();
        if (toCompany != null) {
            stmt.bindString(18, toCompany);
        }
 
        String toAppId = entity.getToAppId();
        if (toAppId != null) {
            stmt.bindString(19, toAppId);
        }
        // Booleans again bound unconditionally as 1 or 0, keeping the NOT NULL columns filled.
        stmt.bindLong(20, entity.isRead() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsShown() ? 1L: 0L);
 
        Long dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindLong(22, dateTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits one column past the row's start, since msgId has ordinal 1; with offset 0
        // it reads column 1, with offset 5 it reads column 6.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public LinkMessageBean readEntity(Cursor cursor, int offset) {
        // Offset is the cursor column where this entity's 22 columns begin, so column i of the
        // table is read at offset + i; each nullable column is checked with isNull first, because
        // getInt or getLong would otherwise turn NULL into 0.
        LinkMessageBean entity = new LinkMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // fromType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromCid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromUserId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fromName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fromCompany
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fromAppId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // toType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // toId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toCid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // toUserId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // toName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // toCompany
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // toAppId
            cursor.getShort(offset + 19) != 0, // isRead
            cursor.getShort(offset + 20) != 0, // isShown
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21) // dateTime
        );
        // A fresh entity built through the all-fields constructor, whose argument order must match
        // the column order.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkMessageBean entity, int offset) {
        // Refills an existing entity in place using the same offset scheme as the constructing
        // overload, overwriting every field, including setting unset columns to null.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFromId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromCid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFromCompany(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFromAppId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setToType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setToId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToCid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setToUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setToName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setToCompany(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setToAppId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Boolean columns are read without an isNull check, since the schema forbids NULL there; 0
        // maps to false and any other value to true.
        entity.setRead(cursor.getShort(offset + 19) != 0);
        entity.setIsShown(cursor.getShort(offset + 20) != 0);
        // dateTime is read as long to keep the full 64-bit value, with NULL mapped back to null.
        entity.setDateTime(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LinkMessageBean entity, long rowId) {
        // The key is the caller-supplied msgId, so the SQLite rowid returned by the insert is
        // ignored; an entity's key is the same before and after it is inserted.
        return entity.getMsgId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LinkMessageBean entity) {
        // Returns null for a null entity instead of throwing, so callers can ask for the key of an
        // absent entity.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LinkMessageBean entity) {
        // Unlike getKey this dereferences the entity directly, so it expects a non-null argument;
        // an entity whose msgId is null counts as having no key.
        return entity.getMsgId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, reporting to the base AbstractDao that LinkMessageBean
        // entities are updateable.
        return true;
    }
    
}
