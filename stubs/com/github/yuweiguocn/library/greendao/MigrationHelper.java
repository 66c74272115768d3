package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for MigrationHelper of the GreenDaoUpgradeHelper library (com.github.yuweiguocn,
 * served only from JitPack, not Maven Central). Same migration: every listed DAO table is copied
 * to a temporary table, all tables are dropped and recreated through the listener, then the
 * columns the old and new tables share are copied back; a new NOT NULL (primitive) column gets 0 and a
 * dropped column is lost. Only the members the app calls are here.
 */
public final class MigrationHelper {

    private static final String SUFFIX = "_TEMP";

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> c : daoClasses) {
            configs.add(new DaoConfig(db, c));
        }
        List<DaoConfig> saved = new ArrayList<>();
        for (DaoConfig config : configs) {
            if (!columns(db, config.tablename).isEmpty()) {
                String temp = config.tablename + SUFFIX;
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + config.tablename + "\"");
                saved.add(config);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : saved) {
            String temp = config.tablename + SUFFIX;
            Set<String> old = columns(db, temp);
            StringBuilder into = new StringBuilder();
            StringBuilder from = new StringBuilder();
            for (Property p : config.properties) {
                String value;
                if (old.contains(p.columnName)) {
                    value = "\"" + p.columnName + "\"";
                } else if (p.type.isPrimitive()) {
                    value = "0";
                } else {
                    continue;
                }
                if (into.length() > 0) {
                    into.append(',');
                    from.append(',');
                }
                into.append('"').append(p.columnName).append('"');
                from.append(value);
            }
            if (into.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + into + ") SELECT " + from + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static Set<String> columns(Database db, String table) {
        Set<String> names = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int idx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(idx));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
