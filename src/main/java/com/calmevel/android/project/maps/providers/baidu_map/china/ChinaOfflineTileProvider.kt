/*
 * Serves tiles for an AMap overlay from an offline database: the map type turns each tile
 * coordinate into a URL, and the bytes stored under that URL become a 256-pixel tile.
 */
package com.calmevel.android.project.maps.providers.baidu_map.china

import android.content.Context
import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import com.calmevel.android.project.base.DatabaseState

class ChinaOfflineTileProvider(
    val context: Context,
    val mapType: ChinaTileProviderManager.MapType,
) : TileProvider {
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // Zooms past the type's limit return NO_TILE before any lookup.
        if (zoom > mapType.maxZoomLevel) return TileProvider.NO_TILE

        val url = mapType.getMapTypeUrl(zoom, x, y)
        if (url == null) return TileProvider.NO_TILE

        // The map type's name selects the database, and the URL is the key.
        val data = DatabaseState.getOfflineDatabaseHandlerForMapId(context,mapType.name).dataForURL(url)
        if (data == null || data.isEmpty()) return TileProvider.NO_TILE
        // The 256 sizes must match getTileWidth and getTileHeight.
        return Tile(256, 256, data)
    }

    override fun getTileWidth(): Int {
        return 256
    }

    override fun getTileHeight(): Int {
        return 256
    }
}
