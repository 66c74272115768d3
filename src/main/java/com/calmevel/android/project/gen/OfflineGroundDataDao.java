/*
 * Maps OfflineGroundData entities to rows of the OFFLINE_GROUND_DATA table for greenDAO.
 * Properties fixes each field's column index and name, and createTable lays the columns out in
 * that same order. The two bindValues overloads fill statement slots 1 to 12 in that order, and
 * readKey and both readEntity methods read cursor columns offset+0 to offset+11 in it, so all of
 * these must change together. groundId is stored in the _id primary key, and after an insert the
 * new row id is written back into the entity.
 */
package com.calmevel.android.project.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OfflineGroundDataDao extends AbstractDao<OfflineGroundData, Long> {

    public static final String TABLENAME = "OFFLINE_GROUND_DATA";

    /**
     * Properties of entity OfflineGroundData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index that the cursor reads use. The fourth argument
         * marks the primary key and is true only for GroundId.
         */
        public final static Property Area = new Property(0, int.class, "area", false, "AREA");
        public final static Property BorderPoints = new Property(1, String.class, "borderPoints", false, "BORDER_POINTS");
        /**
         * GroundId maps to the _id column and is a primitive long, so every entity has some key
         * value.
         */
        public final static Property GroundId = new Property(2, long.class, "groundId", true, "_id");
        public final static Property GroundName = new Property(3, String.class, "groundName", false, "GROUND_NAME");
        public final static Property ObstaclePoints = new Property(4, String.class, "obstaclePoints", false, "OBSTACLE_POINTS");
        public final static Property PolygenObstaclePoints = new Property(5, String.class, "polygenObstaclePoints", false, "POLYGEN_OBSTACLE_POINTS");
        public final static Property ReferencePoint = new Property(6, String.class, "referencePoint", false, "REFERENCE_POINT");
        public final static Property SnapshotPath = new Property(7, String.class, "snapshotPath", false, "SNAPSHOT_PATH");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Phone = new Property(9, String.class, "phone", false, "PHONE");
        public final static Property Usetname = new Property(10, String.class, "usetname", false, "USETNAME");
        public final static Property Firstpoint = new Property(11, String.class, "firstpoint", false, "FIRSTPOINT");
    }


    /**
     * Builds the DAO without a session, so it is not registered with any DaoSession.
     */
    public OfflineGroundDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This is the constructor DaoSession uses, passing its cloned config and itself.
     */
    public OfflineGroundDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "OFFLINE_GROUND_DATA"; with false, creation fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL appears only on AREA, _id and TYPE, which come from primitive fields; every
        // TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_GROUND_DATA\" (" +
                "\"AREA\" INTEGER NOT NULL ," + // 0: area
                "\"BORDER_POINTS\" TEXT," + // 1: borderPoints
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 2: groundId
                "\"GROUND_NAME\" TEXT," + // 3: groundName
                "\"OBSTACLE_POINTS\" TEXT," + // 4: obstaclePoints
                "\"POLYGEN_OBSTACLE_POINTS\" TEXT," + // 5: polygenObstaclePoints
                "\"REFERENCE_POINT\" TEXT," + // 6: referencePoint
                "\"SNAPSHOT_PATH\" TEXT," + // 7: snapshotPath
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"PHONE\" TEXT," + // 9: phone
                "\"USETNAME\" TEXT," + // 10: usetname
                "\"FIRSTPOINT\" TEXT);"); // 11: firstpoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists true gives DROP TABLE IF EXISTS "OFFLINE_GROUND_DATA", which succeeds
        // even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_GROUND_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineGroundData entity) {
        // The statement may be reused across entities. Clearing first makes a slot skipped for a
        // null string bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        // Slots are 1-based and equal the property index plus one: area (index 0) goes to slot 1
        // and firstpoint (index 11) to slot 12.
        stmt.bindLong(1, entity.getArea());
 
        String borderPoints = entity.getBorderPoints();
        if (borderPoints != null) {
            stmt.bindString(2, borderPoints);
        }
        // The key is primitive, so it is always bound, and the inserted row takes this value as
        // its _id.
        stmt.bindLong(3, entity.getGroundId());
 
        String groundName = entity.getGroundName();
        if (groundName != null) {
            stmt.bindString(4, groundName);
        }
 
        String obstaclePoints = entity.getObstaclePoints();
        if (obstaclePoints != null) {
            stmt.bindString(5, obstaclePoints);
        }
 
        String polygenObstaclePoints = entity.getPolygenObstaclePoints();
        if (polygenObstaclePoints != null) {
            stmt.bindString(6, polygenObstaclePoints);
        }
 
        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(7, referencePoint);
        }
 
        String snapshotPath = entity.getSnapshotPath();
        if (snapshotPath != null) {
            stmt.bindString(8, snapshotPath);
        }
        // type is primitive, like area, so it is bound without a null check.
        stmt.bindLong(9, entity.getType());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String usetname = entity.getUsetname();
        if (usetname != null) {
            stmt.bindString(11, usetname);
        }
 
        String firstpoint = entity.getFirstpoint();
        if (firstpoint != null) {
            stmt.bindString(12, firstpoint);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineGroundData entity) {
        // This overload for the platform SQLiteStatement mirrors the DatabaseStatement version
        // slot for slot; any column change must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getArea());
 
        String borderPoints = entity.getBorderPoints();
        if (borderPoints != null) {
            stmt.bindString(2, borderPoints);
        }
        // Slot 3 carries the key here too, matching the _id column's position.
        stmt.bindLong(3, entity.getGroundId());
 
        String groundName = entity.getGroundName();
        if (groundName != null) {
            stmt.bindString(4, groundName);
        }
 
        String obstaclePoints = entity.getObstaclePoints();
        if (obstaclePoints != null) {
            stmt.bindString(5, obstaclePoints);
        }
 
        String polygenObstaclePoints = entity.getPolygenObstaclePoints();
        if (polygenObstaclePoints != null) {
            stmt.bindString(6, polygenObstaclePoints);
        }
 
        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(7, referencePoint);
        }
 
        String snapshotPath = entity.getSnapshotPath();
        if (snapshotPath != null) {
            stmt.bindString(8, snapshotPath);
        }
        stmt.bindLong(9, entity.getType());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(10, phone);
        }
 
        String usetname = entity.getUsetname();
        if (usetname != null) {
            stmt.bindString(11, usetname);
        }
 
        String firstpoint = entity.getFirstpoint();
        if (firstpoint != null) {
            stmt.bindString(12, firstpoint);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the third column, so it sits at offset+2. The offset lets this entity be read
        // from a cursor where its columns start after other tables' columns.
        return cursor.getLong(offset + 2);
    }    

    @Override
    public OfflineGroundData readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Each nullable TEXT column is checked with
        // isNull so a NULL becomes a null field; the int and long columns are read directly.
        OfflineGroundData entity = new OfflineGroundData( //
            cursor.getInt(offset + 0), // area
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // borderPoints
            cursor.getLong(offset + 2), // groundId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groundName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // obstaclePoints
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // polygenObstaclePoints
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // referencePoint
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // snapshotPath
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phone
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // usetname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // firstpoint
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OfflineGroundData entity, int offset) {
        // Overwrites every field of an existing object from the cursor row, using the same column
        // layout as the constructor-based read.
        entity.setArea(cursor.getInt(offset + 0));
        entity.setBorderPoints(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroundId(cursor.getLong(offset + 2));
        entity.setGroundName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setObstaclePoints(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPolygenObstaclePoints(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReferencePoint(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSnapshotPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setPhone(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUsetname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFirstpoint(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OfflineGroundData entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, SQLite makes it the rowid, so the rowId
        // returned by the insert is the stored key.
        entity.setGroundId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OfflineGroundData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGroundId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineGroundData entity) {
        // Always throws; since the key is a primitive long, there is no null key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to refresh existing entity objects in place through the
        // readEntity overload that takes an entity.
        return true;
    }
    
}
