/*
 * Maps MessageTypeBean objects to the MESSAGE_TYPE_BEAN table for greenDAO's AbstractDao. The
 * table has six columns, and its String key is the ACCOUNT_ID text primary key at ordinal 0.
 * bindValues writes the fields to parameters 1 to 6 and readEntity reads them from offset + 0 to
 * 5, both in the same column order as the Properties and the CREATE TABLE. The key always comes
 * from the entity's own accountId and never from the SQLite row id.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.message.MessageTypeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_TYPE_BEAN".
*/
public class MessageTypeBeanDao extends AbstractDao<MessageTypeBean, String> {

    public static final String TABLENAME = "MESSAGE_TYPE_BEAN";

    /**
     * Properties of entity MessageTypeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true argument marks accountId as the primary key, and its ordinal 0 is the column
         * that readKey reads.
         */
        public final static Property AccountId = new Property(0, String.class, "accountId", true, "ACCOUNT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property OrderNo = new Property(5, int.class, "orderNo", false, "ORDER_NO");
    };


    public MessageTypeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MessageTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // If an entity has a null accountId, parameter 1 is left NULL and SQLite rejects the row
        // under NOT NULL. A repeated accountId breaks the primary key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_TYPE_BEAN\" (" +
                "\"ACCOUNT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: accountId
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"ICON\" TEXT," + // 3: icon
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"ORDER_NO\" INTEGER NOT NULL );"); // 5: orderNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_TYPE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageTypeBean entity) {
        // Clearing first makes a skipped null string bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(1, accountId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        // orderNo is the only numeric column. It is widened from int to long, and its NOT NULL
        // column always gets a value.
        stmt.bindLong(6, entity.getOrderNo());
    }

    /**
     * Same binding for Android's SQLiteStatement; both overloads must keep identical parameter
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageTypeBean entity) {
        stmt.clearBindings();
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(1, accountId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
        stmt.bindLong(6, entity.getOrderNo());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column of the row starting at offset, giving null when it holds NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageTypeBean readEntity(Cursor cursor, int offset) {
        // Text columns map NULL to null, while orderNo is read directly because its column is NOT
        // NULL.
        MessageTypeBean entity = new MessageTypeBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // accountId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.getInt(offset + 5) // orderNo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageTypeBean entity, int offset) {
        // Overwrites all six fields of the given object using the same ordinals as the constructor
        // version.
        entity.setAccountId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderNo(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MessageTypeBean entity, long rowId) {
        // The row id is ignored because the key is a text column and not the row id, so the
        // accountId already set on the entity is returned.
        return entity.getAccountId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MessageTypeBean entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getAccountId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageTypeBean entity) {
        // The entity must be non-null here, since accountId is read without a check. The result is
        // true exactly when accountId is set.
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, so AbstractDao treats these entities as updatable.
        return true;
    }
    
}
