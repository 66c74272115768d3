/*
 * Holds one DAO per entity for a single unit of work. The constructor clones each DaoConfig from
 * the master's map and gives the clone an identity scope of the requested type. It then builds
 * both DAOs on those clones and registers them by entity class, so generic session calls can find
 * the right DAO. clear empties both identity caches.
 */
package com.calmevel.android.project.gen;

import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.http.modle.entity.TaskItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig offlineGroundDataDaoConfig;
    private final DaoConfig taskItemDaoConfig;

    private final OfflineGroundDataDao offlineGroundDataDao;
    private final TaskItemDao taskItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity cache instead of sharing one across sessions
        // of the same master. A DAO class missing from the map makes get return null and clone
        // throw.
        offlineGroundDataDaoConfig = daoConfigMap.get(OfflineGroundDataDao.class).clone();
        offlineGroundDataDaoConfig.initIdentityScope(type);

        taskItemDaoConfig = daoConfigMap.get(TaskItemDao.class).clone();
        taskItemDaoConfig.initIdentityScope(type);

        offlineGroundDataDao = new OfflineGroundDataDao(offlineGroundDataDaoConfig, this);
        taskItemDao = new TaskItemDao(taskItemDaoConfig, this);

        // Registration by entity class lets session-level insert, load and delete calls choose the
        // DAO from the object's type.
        registerDao(OfflineGroundData.class, offlineGroundDataDao);
        registerDao(TaskItem.class, taskItemDao);
    }
    
    /**
     * After clearing, later loads build fresh objects from the database instead of returning
     * cached ones.
     */
    public void clear() {
        offlineGroundDataDaoConfig.clearIdentityScope();
        taskItemDaoConfig.clearIdentityScope();
    }

    public OfflineGroundDataDao getOfflineGroundDataDao() {
        return offlineGroundDataDao;
    }

    public TaskItemDao getTaskItemDao() {
        return taskItemDao;
    }

}
