/*
 * Serves tiles from a local offline database instead of the network, using the map type's
 * generated tile URL as the lookup key.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.arcgis

import android.content.Context
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.calmevel.android.project.base.DatabaseState

class ArcGISOfflineTileProvider(val context: Context, val mapType: ArcGISTileProviderManager.MapType) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // Zooms past the map type's maximum, a null URL, and missing or empty stored data all give
        // NO_TILE; otherwise the bytes become a 256x256 tile.
        if (zoom > mapType.maxZoomLevel) {
            return TileProvider.NO_TILE
        }

        val url = mapType.getMapTypeUrl(zoom, x, y)

        if (url == null) {
            return TileProvider.NO_TILE
        }

        val handler = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapType.name)
        val bytes = handler.dataForURL(url)

        return if (bytes == null || bytes.isEmpty()) {
            TileProvider.NO_TILE
        } else Tile(256, 256, bytes)
    }
}
