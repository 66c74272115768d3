package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.base.Entity;

/**
 * A paid feature: charges is its name, price its price; duetime is when the paid period ends
 * (seconds since the epoch, 0 when never paid).
 */
public class Product extends Entity {

    private int chargeid;
    private String charges;
    private String price;
    private long duetime;

    public int getChargeid() {
        return chargeid;
    }

    public String getCharges() {
        return charges;
    }

    public String getPrice() {
        return price;
    }

    public long getDuetime() {
        return duetime;
    }
}
