/*
 * Maps DepartmentInfoBean objects to and from the DEPARTMENT_INFO_BEAN SQLite table through
 * greenDAO's AbstractDao, keyed by the addr string. createTable and dropTable manage the schema.
 * The two bindValues methods write an entity's seven strings into statement parameters 1 to 7 in
 * column order, and readKey and the readEntity methods read them back from cursor columns counted
 * from an offset. The Properties ordinals, the CREATE TABLE column order, the bind indices
 * (ordinal plus one) and the cursor offsets must stay aligned, so adding or reordering a column
 * means changing all four together.
 */
package net.lanvevan.middlelib.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.lanvevan.middlelib.db.jmtBean.DepartmentInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEPARTMENT_INFO_BEAN".
*/
public class DepartmentInfoBeanDao extends AbstractDao<DepartmentInfoBean, String> {

    public static final String TABLENAME = "DEPARTMENT_INFO_BEAN";

    /**
     * Properties of entity DepartmentInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions the cursor reads use relative to offset, and
         * the last argument is the SQL column name.
         */
        public final static Property Type = new Property(0, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Addr is the only property flagged as primary key, matching ADDR TEXT PRIMARY KEY in
         * createTable.
         */
        public final static Property Addr = new Property(2, String.class, "addr", true, "ADDR");
        public final static Property Longitude = new Property(3, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, String.class, "latitude", false, "LATITUDE");
        public final static Property LinkNum = new Property(5, String.class, "linkNum", false, "LINK_NUM");
        public final static Property OfficeHours = new Property(6, String.class, "officeHours", false, "OFFICE_HOURS");
    }


    public DepartmentInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "DEPARTMENT_INFO_BEAN" (...), so a repeat call on an existing table is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDR is a NOT NULL text primary key, so a bean whose addr is null cannot be inserted and
        // no key is generated for it.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_INFO_BEAN\" (" + //
                "\"TYPE\" TEXT," + // 0: type
                "\"NAME\" TEXT," + // 1: name
                "\"ADDR\" TEXT PRIMARY KEY NOT NULL ," + // 2: addr
                "\"LONGITUDE\" TEXT," + // 3: longitude
                "\"LATITUDE\" TEXT," + // 4: latitude
                "\"LINK_NUM\" TEXT," + // 5: linkNum
                "\"OFFICE_HOURS\" TEXT);"); // 6: officeHours
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentInfoBean entity) {
        // Null fields are skipped rather than bound, so clearing first is what turns them into SQL
        // NULL; without it a reused statement would keep the previous entity's value in that
        // parameter.
        stmt.clearBindings();
 
        String type = entity.getType();
        if (type != null) {
            // Parameters are one-based, so type in column 0 goes to parameter 1 and officeHours in
            // column 6 goes to parameter 7.
            stmt.bindString(1, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(3, addr);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(4, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(5, latitude);
        }
 
        String linkNum = entity.getLinkNum();
        if (linkNum != null) {
            stmt.bindString(6, linkNum);
        }
 
        String officeHours = entity.getOfficeHours();
        if (officeHours != null) {
            stmt.bindString(7, officeHours);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentInfoBean entity) {
        // Same binding as the DatabaseStatement version but for Android's SQLiteStatement; the two
        // must be kept identical.
        stmt.clearBindings();
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(1, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String addr = entity.getAddr();
        if (addr != null) {
            stmt.bindString(3, addr);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(4, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(5, latitude);
        }
 
        String linkNum = entity.getLinkNum();
        if (linkNum != null) {
            stmt.bindString(6, linkNum);
        }
 
        String officeHours = entity.getOfficeHours();
        if (officeHours != null) {
            stmt.bindString(7, officeHours);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 2 counted from offset, so with offset 7 the addr is read from cursor
        // column 9; a NULL column yields a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    @Override
    public DepartmentInfoBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 6, and a NULL column is passed as a Java
        // null.
        DepartmentInfoBean entity = new DepartmentInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // addr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // linkNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // officeHours
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DepartmentInfoBean entity, int offset) {
        // Refills an existing instance in place using the same column mapping as the constructor
        // form above.
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLinkNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOfficeHours(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DepartmentInfoBean entity, long rowId) {
        // The key is the caller-supplied addr, so the rowId returned by the insert is ignored.
        return entity.getAddr();
    }
    
    @Override
    public String getKey(DepartmentInfoBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getAddr();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DepartmentInfoBean entity) {
        // Unlike getKey this throws NullPointerException on a null entity; a bean counts as having
        // a key only once its addr is set.
        return entity.getAddr() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update statements for these entities keyed by
        // addr.
        return true;
    }
    
}
