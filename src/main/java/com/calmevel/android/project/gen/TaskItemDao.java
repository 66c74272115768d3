/*
 * Maps TaskItem objects to rows of TASK_ITEM through the hooks that greenDAO's AbstractDao calls.
 * bindValues fills an insert or update statement from an entity. readEntity and readKey turn a
 * cursor row back into an entity or its key. updateKeyAfterInsert stores the new row id in workid.
 * The Properties ordinals, the column order in createTable, and every bind and read position must
 * agree. Statement parameters count from 1 and cursor columns from 0, so property n is bound at
 * n+1 and read at offset+n; workid, for example, is property 28, bound at 29 and read at
 * offset+28.
 */
package com.calmevel.android.project.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.calmevel.android.project.http.modle.entity.TaskItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for TaskItem; the primary key workid is stored in column _id. The column order follows the
 * TaskItem all-fields constructor, which readEntity calls.
 */
public class TaskItemDao extends AbstractDao<TaskItem, Long> {

    /**
     * createTable and dropTable write the table name out themselves instead of reading this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TASK_ITEM";

    /**
     * Properties of entity TaskItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor column relative to offset and one less than the
         * statement parameter index. Booleans such as this one are stored in an INTEGER column as
         * 1 or 0.
         */
        public final static Property Ismove = new Property(0, boolean.class, "ismove", false, "ISMOVE");
        public final static Property Drone_pos = new Property(1, String.class, "drone_pos", false, "DRONE_POS");
        public final static Property Beginpoint = new Property(2, int.class, "beginpoint", false, "BEGINPOINT");
        public final static Property Endpoint = new Property(3, int.class, "endpoint", false, "ENDPOINT");
        /**
         * xaxis and yaxis are floats in REAL columns. They are bound with bindDouble and read back
         * with getFloat, so each value goes through double and back to float.
         */
        public final static Property Xaxis = new Property(4, float.class, "xaxis", false, "XAXIS");
        public final static Property Yaxis = new Property(5, float.class, "yaxis", false, "YAXIS");
        public final static Property Points = new Property(6, int.class, "points", false, "POINTS");
        public final static Property Breakflg = new Property(7, int.class, "breakflg", false, "BREAKFLG");
        public final static Property Breaknum = new Property(8, int.class, "breaknum", false, "BREAKNUM");
        public final static Property Breakpoint = new Property(9, String.class, "breakpoint", false, "BREAKPOINT");
        public final static Property Workstatus = new Property(10, int.class, "workstatus", false, "WORKSTATUS");
        public final static Property Chooseindex = new Property(11, int.class, "chooseindex", false, "CHOOSEINDEX");
        public final static Property Angle = new Property(12, String.class, "angle", false, "ANGLE");
        public final static Property Area = new Property(13, String.class, "area", false, "AREA");
        public final static Property Barriermargins = new Property(14, String.class, "barriermargins", false, "BARRIERMARGINS");
        /**
         * blockid is a primitive long, so its column is NOT NULL and it is read with getLong
         * without a null check.
         */
        public final static Property Blockid = new Property(15, long.class, "blockid", false, "BLOCKID");
        public final static Property Contract = new Property(16, String.class, "contract", false, "CONTRACT");
        public final static Property Ctime = new Property(17, String.class, "ctime", false, "CTIME");
        public final static Property Cutoffline = new Property(18, String.class, "cutoffline", false, "CUTOFFLINE");
        public final static Property Name = new Property(19, String.class, "name", false, "NAME");
        public final static Property Obstaclearea = new Property(20, String.class, "obstaclearea", false, "OBSTACLEAREA");
        public final static Property Obstaclepoints = new Property(21, String.class, "obstaclepoints", false, "OBSTACLEPOINTS");
        /**
         * This is the only camelCase field name in the list, and its column gets an underscore:
         * REFERENCE_POINT.
         */
        public final static Property ReferencePoint = new Property(22, String.class, "referencePoint", false, "REFERENCE_POINT");
        public final static Property Spacing = new Property(23, String.class, "spacing", false, "SPACING");
        public final static Property Startline = new Property(24, int.class, "startline", false, "STARTLINE");
        public final static Property Startpoint = new Property(25, int.class, "startpoint", false, "STARTPOINT");
        public final static Property Type = new Property(26, String.class, "type", false, "TYPE");
        public final static Property Workarea = new Property(27, String.class, "workarea", false, "WORKAREA");
        /**
         * The only property whose primary-key flag is true. It is a boxed Long, so null means the
         * entity has no row yet. Its column is named _id, not WORKID.
         */
        public final static Property Workid = new Property(28, Long.class, "workid", true, "_id");
        public final static Property Workmargins = new Property(29, String.class, "workmargins", false, "WORKMARGINS");
        public final static Property Dis = new Property(30, String.class, "dis", false, "DIS");
        public final static Property Missiontype = new Property(31, int.class, "missiontype", false, "MISSIONTYPE");
        /**
         * CHECK is an SQL keyword. createTable quotes every column name, which lets it be used as
         * a column here.
         */
        public final static Property Check = new Property(32, boolean.class, "check", false, "CHECK");
        /**
         * The last ordinal is 33, so the table has 34 columns and the statements use parameter
         * indexes 1 to 34.
         */
        public final static Property Type_task = new Property(33, int.class, "type_task", false, "TYPE_TASK");
    }

    /**
     * Both constructors only pass their arguments on to AbstractDao; the second also links this
     * DAO to a DaoSession.
     */
    public TaskItemDao(DaoConfig config) {
        super(config);
    }

    public TaskItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating a table that already exists fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns, while String and Long fields get nullable ones.
        // This matches the null checks in bindValues and the isNull checks in readEntity. In
        // SQLite, "_id" INTEGER PRIMARY KEY stands for the row id, so a row inserted with a NULL
        // _id is given a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_ITEM\" (" +
                "\"ISMOVE\" INTEGER NOT NULL ," + // 0: ismove
                "\"DRONE_POS\" TEXT ," + // 1: drone_pos
                "\"BEGINPOINT\" INTEGER NOT NULL ," + // 2: beginpoint
                "\"ENDPOINT\" INTEGER NOT NULL ," + // 3: endpoint
                "\"XAXIS\" REAL NOT NULL ," + // 4: xaxis
                "\"YAXIS\" REAL NOT NULL ," + // 5: yaxis
                "\"POINTS\" INTEGER NOT NULL ," + // 6: points
                "\"BREAKFLG\" INTEGER NOT NULL ," + // 7: breakflg
                "\"BREAKNUM\" INTEGER NOT NULL ," + // 8: breaknum
                "\"BREAKPOINT\" TEXT ," + // 9: breakpoint
                "\"WORKSTATUS\" INTEGER NOT NULL ," + // 10: workstatus
                "\"CHOOSEINDEX\" INTEGER NOT NULL ," + // 11: chooseindex
                "\"ANGLE\" TEXT ," + // 12: angle
                "\"AREA\" TEXT ," + // 13: area
                "\"BARRIERMARGINS\" TEXT ," + // 14: barriermargins
                "\"BLOCKID\" INTEGER NOT NULL ," + // 15: blockid
                "\"CONTRACT\" TEXT ," + // 16: contract
                "\"CTIME\" TEXT ," + // 17: ctime
                "\"CUTOFFLINE\" TEXT ," + // 18: cutoffline
                "\"NAME\" TEXT ," + // 19: name
                "\"OBSTACLEAREA\" TEXT ," + // 20: obstaclearea
                "\"OBSTACLEPOINTS\" TEXT ," + // 21: obstaclepoints
                "\"REFERENCE_POINT\" TEXT ," + // 22: referencePoint
                "\"SPACING\" TEXT ," + // 23: spacing
                "\"STARTLINE\" INTEGER NOT NULL ," + // 24: startline
                "\"STARTPOINT\" INTEGER NOT NULL ," + // 25: startpoint
                "\"TYPE\" TEXT ," + // 26: type
                "\"WORKAREA\" TEXT ," + // 27: workarea
                "\"_id\" INTEGER PRIMARY KEY ," + // 28: workid
                "\"WORKMARGINS\" TEXT ," + // 29: workmargins
                "\"DIS\" TEXT ," + // 30: dis
                "\"MISSIONTYPE\" INTEGER NOT NULL ," + // 31: missiontype
                "\"CHECK\" INTEGER NOT NULL ," + // 32: check
                "\"TYPE_TASK\" INTEGER NOT NULL);"); // 33: type_task
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails; with true it is skipped
        // without error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskItem entity) {
        // A statement can be reused from one entity to the next, and null strings below are left
        // unbound. Clearing first makes those columns NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
        // A boolean is written as 1 or 0. readEntity turns it back with getShort != 0, so any
        // nonzero stored value reads as true.
        stmt.bindLong(1, entity.getIsmove() ? 1L: 0L);

        // Each nullable String is bound only when it is not null; an unbound parameter is written
        // as NULL. For example, an entity with drone_pos null leaves parameter 2 unbound and gets
        // NULL in DRONE_POS.
        String drone_pos = entity.getDrone_pos();
        if (drone_pos != null) {
            stmt.bindString(2, drone_pos);
        }
        stmt.bindLong(3, entity.getBeginpoint());
        stmt.bindLong(4, entity.getEndpoint());
        // The float is widened to double for bindDouble and stored in a REAL column.
        stmt.bindDouble(5, entity.getXaxis());
        stmt.bindDouble(6, entity.getYaxis());
        stmt.bindLong(7, entity.getPoints());
        stmt.bindLong(8, entity.getBreakflg());
        stmt.bindLong(9, entity.getBreaknum());

        String breakpoint = entity.getBreakpoint();
        if (breakpoint != null) {
            stmt.bindString(10, breakpoint);
        }
        stmt.bindLong(11, entity.getWorkstatus());
        stmt.bindLong(12, entity.getChooseindex());

        String angle = entity.getAngle();
        if (angle != null) {
            stmt.bindString(13, angle);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String barriermargins = entity.getBarriermargins();
        if (barriermargins != null) {
            stmt.bindString(15, barriermargins);
        }
        // blockid is bound at 16, matching its ordinal 15.
        stmt.bindLong(16, entity.getBlockid());

        String contract = entity.getContract();
        if (contract != null) {
            stmt.bindString(17, contract);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(18, ctime);
        }

        String cutoffline = entity.getCutoffline();
        if (cutoffline != null) {
            stmt.bindString(19, cutoffline);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }

        String obstaclearea = entity.getObstaclearea();
        if (obstaclearea != null) {
            stmt.bindString(21, obstaclearea);
        }

        String obstaclepoints = entity.getObstaclepoints();
        if (obstaclepoints != null) {
            stmt.bindString(22, obstaclepoints);
        }

        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(23, referencePoint);
        }

        String spacing = entity.getSpacing();
        if (spacing != null) {
            stmt.bindString(24, spacing);
        }
        stmt.bindLong(25, entity.getStartline());
        stmt.bindLong(26, entity.getStartpoint());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String workarea = entity.getWorkarea();
        if (workarea != null) {
            stmt.bindString(28, workarea);
        }

        // workid is bound only when set. When it is null, _id receives NULL, SQLite picks a fresh
        // row id on insert, and updateKeyAfterInsert copies that id back into the entity.
        Long workid = entity.getWorkid();
        if (workid != null) {
            stmt.bindLong(29, workid);
        }

        String workmargins = entity.getWorkmargins();
        if (workmargins != null) {
            stmt.bindString(30, workmargins);
        }

        String dis = entity.getDis();
        if (dis != null) {
            stmt.bindString(31, dis);
        }
        stmt.bindLong(32, entity.getMissiontype());
        stmt.bindLong(33, entity.getCheck() ? 1L: 0L);
        // Index 34 is the last parameter and matches type_task's ordinal 33.
        stmt.bindLong(34, entity.getType_task());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement. The two
     * must stay identical, so any change to one has to be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskItem entity) {
        stmt.clearBindings();
        // Parameter 1 is ismove, the same as in the other overload.
        stmt.bindLong(1, entity.getIsmove() ? 1L: 0L);

        String drone_pos = entity.getDrone_pos();
        if (drone_pos != null) {
            stmt.bindString(2, drone_pos);
        }
        stmt.bindLong(3, entity.getBeginpoint());
        stmt.bindLong(4, entity.getEndpoint());
        stmt.bindDouble(5, entity.getXaxis());
        stmt.bindDouble(6, entity.getYaxis());
        stmt.bindLong(7, entity.getPoints());
        stmt.bindLong(8, entity.getBreakflg());
        stmt.bindLong(9, entity.getBreaknum());

        String breakpoint = entity.getBreakpoint();
        if (breakpoint != null) {
            stmt.bindString(10, breakpoint);
        }
        stmt.bindLong(11, entity.getWorkstatus());
        stmt.bindLong(12, entity.getChooseindex());

        String angle = entity.getAngle();
        if (angle != null) {
            stmt.bindString(13, angle);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String barriermargins = entity.getBarriermargins();
        if (barriermargins != null) {
            stmt.bindString(15, barriermargins);
        }
        stmt.bindLong(16, entity.getBlockid());

        String contract = entity.getContract();
        if (contract != null) {
            stmt.bindString(17, contract);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(18, ctime);
        }

        String cutoffline = entity.getCutoffline();
        if (cutoffline != null) {
            stmt.bindString(19, cutoffline);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }

        String obstaclearea = entity.getObstaclearea();
        if (obstaclearea != null) {
            stmt.bindString(21, obstaclearea);
        }

        String obstaclepoints = entity.getObstaclepoints();
        if (obstaclepoints != null) {
            stmt.bindString(22, obstaclepoints);
        }

        String referencePoint = entity.getReferencePoint();
        if (referencePoint != null) {
            stmt.bindString(23, referencePoint);
        }

        String spacing = entity.getSpacing();
        if (spacing != null) {
            stmt.bindString(24, spacing);
        }
        stmt.bindLong(25, entity.getStartline());
        stmt.bindLong(26, entity.getStartpoint());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }

        String workarea = entity.getWorkarea();
        if (workarea != null) {
            stmt.bindString(28, workarea);
        }

        // workid is handled the same way as in the other overload: a null id leaves _id to be
        // assigned on insert.
        Long workid = entity.getWorkid();
        if (workid != null) {
            stmt.bindLong(29, workid);
        }

        String workmargins = entity.getWorkmargins();
        if (workmargins != null) {
            stmt.bindString(30, workmargins);
        }

        String dis = entity.getDis();
        if (dis != null) {
            stmt.bindString(31, dis);
        }
        stmt.bindLong(32, entity.getMissiontype());
        stmt.bindLong(33, entity.getCheck() ? 1L: 0L);
        // The final index here, 34, matches the other overload.
        stmt.bindLong(34, entity.getType_task());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0 the key is
        // column 28; if 5 other columns come first, it is column 33. A NULL _id returns null
        // instead of being read as a number.
        return cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28);
    }

    @Override
    public TaskItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the TaskItem constructor's parameter order. Only nullable columns are
        // checked with isNull; the NOT NULL primitive columns are read directly. For workid, the
        // isNull check keeps a missing key as null rather than letting getLong give 0.
        TaskItem entity = new TaskItem( //
            cursor.getShort(offset + 0) != 0, // ismove
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // drone_pos
            cursor.getInt(offset + 2), // beginpoint
            cursor.getInt(offset + 3), // endpoint
            cursor.getFloat(offset + 4), // xaxis
            cursor.getFloat(offset + 5), // yaxis
            cursor.getInt(offset + 6), // points
            cursor.getInt(offset + 7), // breakflg
            cursor.getInt(offset + 8), // breaknum
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // breakpoint
            cursor.getInt(offset + 10), // workstatus
            cursor.getInt(offset + 11), // chooseindex
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // angle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // area
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // barriermargins
            cursor.getLong(offset + 15), // blockid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // contract
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ctime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // cutoffline
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // obstaclearea
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // obstaclepoints
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // referencePoint
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // spacing
            cursor.getInt(offset + 24), // startline
            cursor.getInt(offset + 25), // startpoint
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // type
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // workarea
            cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // workid
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // workmargins
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // dis
            cursor.getInt(offset + 31), // missiontype
            cursor.getShort(offset + 32) != 0, // check
            cursor.getInt(offset + 33) // type_task
        );
        // Returns a new instance; the other readEntity overload fills an existing one instead.
        return entity;
    }

    /**
     * Overwrites every field of the given entity, workid included, from the row at offset, using
     * the same offsets as the constructor-based overload.
     */
    @Override
    public void readEntity(Cursor cursor, TaskItem entity, int offset) {
        // A stored 0 gives false and any other value gives true, matching the 1 or 0 written in
        // bindValues.
        entity.setIsmove(cursor.getShort(offset + 0) != 0);
        entity.setDrone_pos(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBeginpoint(cursor.getInt(offset + 2));
        entity.setEndpoint(cursor.getInt(offset + 3));
        // REAL columns are read as float, which narrows the double that SQLite stores.
        entity.setXaxis(cursor.getFloat(offset + 4));
        entity.setYaxis(cursor.getFloat(offset + 5));
        entity.setPoints(cursor.getInt(offset + 6));
        entity.setBreakflg(cursor.getInt(offset + 7));
        entity.setBreaknum(cursor.getInt(offset + 8));
        entity.setBreakpoint(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWorkstatus(cursor.getInt(offset + 10));
        entity.setChooseindex(cursor.getInt(offset + 11));
        entity.setAngle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setArea(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBarriermargins(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBlockid(cursor.getLong(offset + 15));
        entity.setContract(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCutoffline(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setObstaclearea(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setObstaclepoints(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setReferencePoint(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSpacing(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStartline(cursor.getInt(offset + 24));
        entity.setStartpoint(cursor.getInt(offset + 25));
        entity.setType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setWorkarea(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // A NULL _id sets workid to null, so hasKey on this entity then returns false.
        entity.setWorkid(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setWorkmargins(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDis(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setMissiontype(cursor.getInt(offset + 31));
        // check uses the same 0/1 rule as ismove.
        entity.setCheck(cursor.getShort(offset + 32) != 0);
        entity.setType_task(cursor.getInt(offset + 33));
     }

    /**
     * AbstractDao passes the row id SQLite gave the new row, for example 8 when the highest
     * existing _id was 7. Storing it in workid makes hasKey true from then on, so a later save
     * goes by this key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskItem entity, long rowId) {
        entity.setWorkid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TaskItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getWorkid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskItem entity) {
        // Unlike getKey there is no null check here, so the entity must not be null.
        return entity.getWorkid() != null;
    }

    /**
     * Returning true allows the update operations of AbstractDao for this entity; they find the
     * row by its _id key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
