/*
 * Maps TopicBean objects, three string fields, to a three-column TEXT table in SQLite through
 * greenDAO's AbstractDao, and the table has no primary key. Static methods create and drop the
 * table. The bindValues overloads write the fields to statement parameters 1 to 3, and the
 * readEntity overloads read them back from cursor columns in the same order.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.topic.TopicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "TOPIC_BEAN". */
public class TopicBeanDao extends AbstractDao<TopicBean, Void> {

    public static final String TABLENAME = "TOPIC_BEAN";

    /**
     * Properties of entity TopicBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions 0 to 2 fix the column order that createTable, bindValues (position plus one)
         * and readEntity (offset plus position) all rely on.
         */
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        public final static Property TemplateJson = new Property(1, String.class, "templateJson", false, "TEMPLATE_JSON");
        public final static Property TopicJson = new Property(2, String.class, "topicJson", false, "TOPIC_JSON");
    }


    public TopicBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TopicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"USER_ID\" TEXT," + // 0: userId
                "\"TEMPLATE_JSON\" TEXT," + // 1: templateJson
                "\"TOPIC_JSON\" TEXT);"); // 2: topicJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Binds through greenDAO's Database wrapper; null fields are skipped and end up stored as
     * NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicBean entity) {
        // The statement may still hold values from an earlier entity, which a skipped null field
        // would otherwise reuse.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String templateJson = entity.getTemplateJson();
        if (templateJson != null) {
            stmt.bindString(2, templateJson);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(3, topicJson);
        }
    }

    /**
     * Same mapping on Android's SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicBean entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String templateJson = entity.getTemplateJson();
        if (templateJson != null) {
            stmt.bindString(2, templateJson);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(3, topicJson);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so no key is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TopicBean readEntity(Cursor cursor, int offset) {
        // With offset 3, userId comes from column 3, templateJson from column 4 and topicJson from
        // column 5; isNull checks turn NULL columns into null.
        TopicBean entity = new TopicBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateJson
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // topicJson
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicBean entity, int offset) {
        // Updates an existing entity in place from the same columns.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTemplateJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopicJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(TopicBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TopicBean entity) {
        // With no key, getKey always returns null and hasKey returns false, so greenDAO cannot
        // identify a TopicBean by key.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(TopicBean entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits update calls for TopicBean.
        return true;
    }

}
