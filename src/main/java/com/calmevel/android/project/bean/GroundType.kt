/*
 * Mutable holder for a ground_type and a route_type, both defaulting to 0.
 */
package com.calmevel.android.project.bean

class GroundType {
    var ground_type = 0
    var route_type = 0
}
