/*
 * Map display kinds: satellite (SAT) and normal (NORMAL).
 */
package com.calmevel.android.project.map;

public enum EMapType {
    /**
     * 卫星地图
     */
    SAT,
    /**
     * 普通地图
     */
    NORMAL
}
