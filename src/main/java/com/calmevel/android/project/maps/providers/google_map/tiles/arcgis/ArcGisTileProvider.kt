/*
 * Network tile source that hands Google Maps the URL the map type builds for each x, y and zoom. A
 * null return, for no URL or a malformed one, tells UrlTileProvider there is no tile.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.arcgis

import com.google.android.gms.maps.model.UrlTileProvider
import java.net.MalformedURLException
import java.net.URL
import timber.log.Timber

class ArcGisTileProvider(val mapType: ArcGISTileProviderManager.MapType) : UrlTileProvider(256, 256) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val urlString = mapType.getMapTypeUrl(zoom, x, y)
        return if (urlString != null) {
            try {
                URL(urlString)
            } catch (e: MalformedURLException) {
                Timber.e(e, "Error while building url for arc GIS map tile.")
                null
            }
        } else null
    }
}
