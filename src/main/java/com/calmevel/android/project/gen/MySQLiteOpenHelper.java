/*
 * Open helper that inherits table creation from DaoMaster.OpenHelper and overrides only onUpgrade.
 * MigrationHelper drives the upgrade, calling back into the listener to drop and recreate the
 * tables of the DAO classes it is given. Both callbacks reuse DaoMaster's static table methods, so
 * the table SQL stays defined in one place.
 */
package com.calmevel.android.project.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Only the DAO classes listed at the end of this call are migrated; a new entity DAO must
        // be added here as well as in DaoMaster.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        // MigrationHelper decides the ifNotExists flag; this callback only
                        // delegates to DaoMaster.
                        DaoMaster.createAllTables(db, ifNotExists);
                        Log.i("greenDAO", "Upgrading schema from version ");
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        // Dropping goes through DaoMaster too, so the set of tables matches what
                        // createAllTables rebuilds.
                        DaoMaster.dropAllTables(db, ifExists);
                        Log.i("greenDAO", "Upgrading schema from version ");
                    }
                }, OfflineGroundDataDao.class, TaskItemDao.class);
    }
}
