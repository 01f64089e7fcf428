/*
 * Maps SignHistoryBean objects to the SIGN_HISTORY_BEAN table, where _id is an INTEGER PRIMARY KEY
 * and so is SQLite's row id, filled in by SQLite when the entity's id is null on insert. Seven
 * scalar fields go to columns of their own, while the signRecord list is turned into JSON text
 * when written and parsed back into a list when read, both through one shared Gson instance and a
 * captured list type. createTable, Properties, bindValues and both readEntity methods all follow
 * the same column order, so they have to change together.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SIGN_HISTORY_BEAN". */
public class SignHistoryBeanDao extends AbstractDao<SignHistoryBean, Long> {

    public static final String TABLENAME = "SIGN_HISTORY_BEAN";

    /** signRecord is kept as JSON text. */
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the full generic type List of SignRecord; with only
     * List.class, Gson would build generic maps for the elements instead of SignRecord objects.
     */
    private static final Type SIGN_RECORD_LIST = new TypeToken<List<SignHistoryBean.SignRecord>>() {}.getType();

    /**
     * Properties of entity SignHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 follow the createTable column order; bindValues uses ordinal plus one as
         * the parameter position, and the cursor reads use offset plus ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property YearMonth = new Property(2, String.class, "yearMonth", false, "YEAR_MONTH");
        public final static Property LastSignTime = new Property(3, String.class, "lastSignTime", false, "LAST_SIGN_TIME");
        public final static Property ContinuousSign = new Property(4, Integer.class, "continuousSign", false, "CONTINUOUS_SIGN");
        public final static Property IsolationStartDate = new Property(5, Long.class, "isolationStartDate", false, "ISOLATION_START_DATE");
        public final static Property IsolationEndDate = new Property(6, Long.class, "isolationEndDate", false, "ISOLATION_END_DATE");
        public final static Property SignRecord = new Property(7, String.class, "signRecord", false, "SIGN_RECORD");
    }

    public SignHistoryBeanDao(DaoConfig config) {
        super(config);
    }

    public SignHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias for SQLite's row id, so an insert
        // with a null id gets a fresh number and updateKeyAfterInsert copies it back onto the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"YEAR_MONTH\" TEXT," + // 2: yearMonth
                "\"LAST_SIGN_TIME\" TEXT," + // 3: lastSignTime
                "\"CONTINUOUS_SIGN\" INTEGER," + // 4: continuousSign
                "\"ISOLATION_START_DATE\" INTEGER," + // 5: isolationStartDate
                "\"ISOLATION_END_DATE\" INTEGER," + // 6: isolationEndDate
                "\"SIGN_RECORD\" TEXT);"); // 7: signRecord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SignHistoryBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is what lets SQLite assign the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String yearMonth = entity.getYearMonth();
        if (yearMonth != null) {
            stmt.bindString(3, yearMonth);
        }

        String lastSignTime = entity.getLastSignTime();
        if (lastSignTime != null) {
            stmt.bindString(4, lastSignTime);
        }

        Integer continuousSign = entity.getContinuousSign();
        if (continuousSign != null) {
            // The Integer is unboxed and widened to long; a continuousSign of 7 is bound as 7L and
            // read back as 7 by getInt.
            stmt.bindLong(5, continuousSign);
        }

        Long isolationStartDate = entity.getIsolationStartDate();
        if (isolationStartDate != null) {
            stmt.bindLong(6, isolationStartDate);
        }

        Long isolationEndDate = entity.getIsolationEndDate();
        if (isolationEndDate != null) {
            stmt.bindLong(7, isolationEndDate);
        }

        List<SignHistoryBean.SignRecord> signRecord = entity.getSignRecord();
        // A null list leaves the column NULL and reads back as null, while an empty list is
        // written as "[]" and reads back as an empty list, so the two cases stay distinct; a list
        // of two records becomes a JSON array of two objects.
        if (signRecord != null) {
            stmt.bindString(8, GSON.toJson(signRecord));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SignHistoryBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SignHistoryBean readEntity(Cursor cursor, int offset) {
        // Text in SIGN_RECORD that is not valid JSON makes Gson throw while this constructor call
        // is built, so the whole row fails to load, not just that field.
        return new SignHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // yearMonth
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastSignTime
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // continuousSign
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // isolationStartDate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // isolationEndDate
            cursor.isNull(offset + 7) ? null : GSON.<List<SignHistoryBean.SignRecord>>fromJson(cursor.getString(offset + 7), SIGN_RECORD_LIST) // signRecord
        );
    }

    @Override
    public void readEntity(Cursor cursor, SignHistoryBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setYearMonth(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastSignTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContinuousSign(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsolationStartDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsolationEndDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSignRecord(cursor.isNull(offset + 7) ? null : GSON.<List<SignHistoryBean.SignRecord>>fromJson(cursor.getString(offset + 7), SIGN_RECORD_LIST));
    }

    /**
     * The key is the row id, so the rowId reported for the insert is stored on the entity and
     * returned as its key; an insert that lands as row 12 leaves getId() returning 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(SignHistoryBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SignHistoryBean entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * A null id makes AbstractDao's save insert the entity; a set id makes it update the row with
     * that _id.
     */
    @Override
    public boolean hasKey(SignHistoryBean entity) {
        return entity.getId() != null;
    }

    /**
     * True lets greenDAO refill an existing SignHistoryBean in place through the three-argument
     * readEntity, which also re-parses the JSON list into a new list.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
