/*
 * Plain holder pairing a name string with a BluetoothGattService.
 */
package com.calmevel.android.project.bean;

import android.bluetooth.BluetoothGattService;

/**
 * desc   : 用于存放bluetoothGattSevice 和 service的name
 */
public class MService {
    private String name;
    private BluetoothGattService service;

    public MService() {
    }

    public String getName() {
        return name;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setService(BluetoothGattService service) {
        this.service = service;
    }


    /**
     * Stores both values as given; either may be null, and nothing ties the name to the service.
     */
    public MService(String name, BluetoothGattService service) {
        this.name = name;
        this.service = service;
    }
}
