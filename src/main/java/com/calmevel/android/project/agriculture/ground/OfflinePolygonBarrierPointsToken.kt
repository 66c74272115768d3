/*
 * Gson type token that keeps the List<PolygonBarrierPoint> generic type for deserialization.
 */
package com.calmevel.android.project.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint

class OfflinePolygonBarrierPointsToken internal constructor() : TypeToken<List<PolygonBarrierPoint>>()
