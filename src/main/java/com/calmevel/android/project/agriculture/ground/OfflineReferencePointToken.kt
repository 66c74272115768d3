/*
 * Gson type token that keeps the ReferencePoint type for JSON deserialization.
 */
package com.calmevel.android.project.agriculture.ground

import com.google.gson.reflect.TypeToken
import com.calmevel.android.project.map.geotransport.ReferencePoint

class OfflineReferencePointToken internal constructor() : TypeToken<ReferencePoint>()
