/*
 * Checks that TaskListComp.toGroundItem copies a TaskItem's fields into a GroundItem. It maps
 * workid to workId, missiontype to planeType, and beginpoint and endpoint to the start and end
 * indexes, and keeps workstatus and the break point text as they are.
 */
package com.calmevel.android.project.agriculture.task.ui;

import static org.junit.Assert.assertEquals;

import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.TaskItem;

import org.junit.Test;

/** Pending until BaseApp and the flight screen compile. */
public class TaskRulesTest {

    @Test
    public void aTaskBecomesTheGroundItemTaskModLoads() {
        TaskItem task = new TaskItem();
        task.setWorkid(77L);
        task.setWorkstatus(1);
        task.setMissiontype(2);
        task.setBeginpoint(3);
        task.setEndpoint(9);
        task.setMis_break_point("22.5,113.9,10");
        // An empty JSON array, which should map to zero division points.
        task.setCutoffline("[]");
        // Static conversion, so no activity or app instance is needed.
        GroundItem item = TaskListComp.toGroundItem(task);
        assertEquals(77L, item.getWorkId());
        assertEquals(1, item.getWorkstatus());
        assertEquals(2, item.getPlaneType());
        assertEquals(3, item.getStartIndex());
        assertEquals(9, item.getEndIndex());
        assertEquals("22.5,113.9,10", item.getMis_break_point());
        assertEquals(0, item.getDivisionPoints().size());
    }
}
