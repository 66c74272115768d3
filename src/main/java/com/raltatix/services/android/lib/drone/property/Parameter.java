/*
 * Describes one flight-controller parameter by its name, value and requested operation, and
 * carries it over Binder; identity rests only on the name, so equals and hashCode ignore value and
 * type.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One named flight-controller parameter. Two parameters are equal when their names are, so a
 * list of requested parameters can be searched by name whatever their values.
 */
public class Parameter implements Parcelable {

    private final String name;
    private double value;
    /**
     * What the cloud asked for this parameter: 1 read, 0 write.
     */
    private int type;

    /**
     * The name is fixed for the life of the object because equality and hashing depend on it. A
     * parameter held in a HashSet therefore keeps its slot while its value changes.
     */
    public Parameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Parameter)) return false;
        String other = ((Parameter) o).name;
        // Two null names count as equal. A parameter named "X" with value 1 equals one named "X"
        // with value 2.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(value);
        dest.writeInt(type);
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            // The name is read first because the constructor needs it; this read order must match
            // writeToParcel.
            Parameter p = new Parameter(in.readString());
            p.value = in.readDouble();
            p.type = in.readInt();
            return p;
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
