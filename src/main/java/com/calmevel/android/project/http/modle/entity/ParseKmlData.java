package com.calmevel.android.project.http.modle.entity;

/**
 * One placemark read from a KML file: its name, its coordinate text ("lon,lat,alt" tuples split
 * by spaces) and type 0 for a ring (polygon), 1 for a line.
 */
public class ParseKmlData {

    private String name;
    private String coordinates;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
