/*
 * Supplies the drawable for a cluster marker, given the number of items in that cluster.
 */
package com.calmevel.android.project.bean.gdbean;

import android.graphics.drawable.Drawable;

/**
 * 聚合渲染，必须实现否则没法加：单元素marker 点以及tv
 *
 */
public interface ClusterRender {

    Drawable getDrawAble(int clusterNum);

}
