package com.calmevel.android.project.gen;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.http.modle.entity.TaskItem;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Offline tasks and fields in the app database, and the schema upgrade that keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDbTest {

    private static DaoSession open(String name) {
        return new DaoMaster(new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), name, null).getWritableDb()).newSession();
    }

    private static TaskItem task(String name, String ctime, int status) {
        TaskItem t = new TaskItem();
        t.setName(name);
        t.setCtime(ctime);
        t.setWorkstatus(status);
        t.setIsmove(true);
        t.setXaxis(113.25f);
        return t;
    }

    @Test
    public void offlineTasksAreQueriedByStatusNewestFirstAndUpdated() {
        TaskItemDao dao = open("tasks.db").getTaskItemDao();
        long first = dao.insert(task("north", "2024-05-01 08:00:00", 0));
        dao.insert(task("south", "2024-05-02 08:00:00", 0));
        dao.insert(task("done", "2024-05-03 08:00:00", 1));

        List<TaskItem> open = dao.queryBuilder().where(TaskItemDao.Properties.Workstatus.eq(0))
                .orderDesc(TaskItemDao.Properties.Ctime).list();
        assertEquals(2, open.size());
        assertEquals("south", open.get(0).getName());

        TaskItem north = dao.queryBuilder().where(TaskItemDao.Properties.Workid.eq(first)).unique();
        assertTrue(north.getIsmove());
        assertEquals(113.25f, north.getXaxis(), 0f);
        assertEquals(-1, north.getBeginpoint());
        north.setWorkstatus(1);
        north.setBreakpoint("22.5,113.2");
        dao.update(north);
        dao.detachAll();
        assertEquals("22.5,113.2", dao.load(first).getBreakpoint());
        assertEquals(2, dao.queryBuilder().where(TaskItemDao.Properties.Workstatus.eq(1)).count());
        dao.deleteByKey(first);
        assertNull(dao.load(first));
    }

    @Test
    public void upgradeFromAnOlderSchemaKeepsTheRows() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "old.db", null, DaoMaster.SCHEMA_VERSION - 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                OfflineGroundDataDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ContentValues row = new ContentValues();
        row.put("_id", 7L);
        row.put("AREA", 12);
        row.put("TYPE", 1);
        row.put("GROUND_NAME", "east field");
        old.getWritableDatabase().insert(OfflineGroundDataDao.TABLENAME, null, row);
        old.close();

        DaoSession session = open("old.db");
        OfflineGroundData kept = session.getOfflineGroundDataDao().load(7L);
        assertEquals("east field", kept.getGroundName());
        assertEquals(12, kept.getArea());
        assertEquals(0, session.getTaskItemDao().count());
    }
}
