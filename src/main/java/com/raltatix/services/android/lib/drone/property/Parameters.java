package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A set of parameters to read or write, or the set last read from the drone.
 */
public class Parameters implements DroneAttribute {

    private List<Parameter> parametersList = new ArrayList<>();

    public Parameters() {
    }

    public List<Parameter> getParameters() {
        return parametersList;
    }

    public Collection<Parameter> getParametersList() {
        return parametersList;
    }

    /**
     * A List is kept as it is, not copied, so later changes to it are seen here. Any other
     * collection (such as a map's values) is copied. Null leaves the set empty.
     */
    public void setParametersList(Collection<Parameter> parameters) {
        if (parameters instanceof List) {
            parametersList = (List<Parameter>) parameters;
        } else {
            parametersList = parameters == null ? new ArrayList<>() : new ArrayList<>(parameters);
        }
    }

    /**
     * @return the parameter with this name, or null when the set has none
     */
    public Parameter getParameter(String name) {
        for (Parameter p : parametersList) {
            if (p != null && p.getName() != null && p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(parametersList);
    }

    public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
        @Override
        public Parameters createFromParcel(Parcel in) {
            Parameters p = new Parameters();
            in.readTypedList(p.parametersList, Parameter.CREATOR);
            return p;
        }

        @Override
        public Parameters[] newArray(int size) {
            return new Parameters[size];
        }
    };
}
