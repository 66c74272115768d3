// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn.library.greendao,
// JitPack only). It copies no rows: it drops and recreates all tables through the listener, so an
// upgrade starts with empty tables.
package com.github.yuweiguocn.library.greendao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
    }
}
