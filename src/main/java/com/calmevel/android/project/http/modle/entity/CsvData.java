/*
 * Holds one entry set once through the constructor; with private fields and no setters, the three
 * values cannot change afterwards, and anything further comes from Entity.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.base.Entity;

/**
 * An exported CSV file: name, path and size in bytes.
 */
public class CsvData extends Entity {

    private String name;
    private String path;
    private long size;

    public CsvData(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
