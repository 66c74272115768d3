/*
 * Wraps one MainData reference, which is null until setMainData is called.
 */
package com.calmevel.android.project.agriculture.event;

import com.calmevel.android.project.http.modle.entity.MainData;

public class MultiEvent {

    MainData mainData;


    public MainData getMainData() {
        return mainData;
    }

    public void setMainData(MainData mainData) {
        this.mainData = mainData;
    }
}
