/*
 * Defines four-digit string codes for block and task outcomes, so listeners can compare one string
 * against these constants to tell the cases apart.
 */
package com.calmevel.android.project.agriculture.event;

public class BlockEvent {

    public static final String BLOCK_REMOVE = "0000";

    public static final String BLOCK_DISABLE = "0001";

    /**
     * The values do not follow declaration order: BLOCK_SHARE is 0002 and this one is 0003.
     */
    public static final String BLOCK_DISABLE_ERROR = "0003";

    public static final String BLOCK_SHARE = "0002";

    public static final String BLOCK_SHARE_ERROR = "0004";

    public static final String BLOCK_ADD = "0005";

    public static final String BLOCK_SHARE_PASSWPRD = "0006";

    public static final String BLOCK_SHARE_PASSWPRD_ERROR = "0007";
    // 任务发布

    public static final String TASK_PUBLISH = "0008";

    public static final String TASK_REMOVE = "0009";

    public static final String TASK_UPDATE = "0010";
}
