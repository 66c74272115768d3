package com.calmevel.android.project.http.modle.entity;

import com.raltatix.services.android.lib.drone.property.Parameter;

/**
 * Cached flight-controller parameters the flight screen edits and sends back: p6 (turn switch),
 * p7 (radar altitude), p9.
 */
public class MainParamDtas {

    public Parameter p6;
    public Parameter p7;
    public Parameter p9;
}
