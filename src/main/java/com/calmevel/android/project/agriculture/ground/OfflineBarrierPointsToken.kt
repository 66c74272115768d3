/*
 * Gson type token that keeps the List<BarrierPoint> type for deserialization.
 */
package com.calmevel.android.project.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.project.map.geotransport.BarrierPoint

class OfflineBarrierPointsToken internal constructor() : TypeToken<List<BarrierPoint>>()
