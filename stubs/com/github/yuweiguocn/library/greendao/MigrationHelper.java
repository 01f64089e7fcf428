/*
 * Stand-in for com.github.yuweiguocn:GreenDaoUpgradeHelper's MigrationHelper (JitPack only, not served): upgrades a
 * greenDAO database and keeps its rows. Each named DAO's table is renamed to a temporary table, all tables are
 * recreated through the listener, the rows are copied back for the columns that survive (a new NOT NULL column gets
 * 0 or ''), and the temporary tables are dropped. Runs inside the open helper's upgrade transaction.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MigrationHelper {

    private static final String TEMP = "_MIGRATION_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            tables.add(table);
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP + "\"");
            if (!columns(db, table).isEmpty()) {
                db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP + "\"");
            }
        }

        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : tables) {
            Set<String> oldColumns = columns(db, table + TEMP);
            if (oldColumns.isEmpty()) {
                continue;
            }
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    boolean notNull = cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0;
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("type")).toUpperCase();
                    String empty = type.contains("INT") || type.contains("REAL") ? "0" : "''";
                    String value;
                    if (oldColumns.contains(name)) {
                        value = notNull ? "IFNULL(\"" + name + "\", " + empty + ")" : "\"" + name + "\"";
                    } else if (notNull) {
                        value = empty;
                    } else {
                        continue;
                    }
                    into.append(into.length() == 0 ? "" : ", ").append('"').append(name).append('"');
                    select.append(select.length() == 0 ? "" : ", ").append(value);
                }
            } finally {
                cursor.close();
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select + " FROM \"" + table + TEMP + "\"");
            }
            db.execSQL("DROP TABLE \"" + table + TEMP + "\"");
        }
    }

    /** The column names of a table; empty when the table does not exist. */
    private static Set<String> columns(Database db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
