/*
 * Gson type token that keeps the List<BorderPoint> type for deserialization.
 */
package com.calmevel.android.project.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.project.map.geotransport.BorderPoint

class OfflineBorderPointsToken internal constructor() : TypeToken<List<BorderPoint>>()
