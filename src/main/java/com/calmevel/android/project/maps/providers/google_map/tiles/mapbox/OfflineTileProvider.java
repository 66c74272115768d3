/*
 * Serves Google Maps tiles for one Mapbox map from an offline database instead of the network. For
 * each request it builds the tile's Mapbox URL, reads the bytes stored under that URL from the
 * database handler for mapId, and returns them as a 512-pixel tile. It returns NO_TILE when zoom
 * exceeds maxZoom or no data is stored.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.mapbox;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.calmevel.android.project.base.DatabaseState;

public class OfflineTileProvider implements TileProvider {
	private final String mapId;
	private final String mapType;
	private final int maxZoom;
	private final Context context;

	public OfflineTileProvider(Context context, String mapId, String mapType, int maxZoom) {
		this.context = context;
		this.mapId = mapId;
		this.mapType = mapType;
		this.maxZoom = maxZoom;
	}

	@Override
	public Tile getTile(int x, int y, int zoom) {

		// Zooms above maxZoom skip the database lookup entirely.
		if (zoom > maxZoom)
            return NO_TILE;

		// The URL is used only as the database key, so a tile is found only if it was stored under
		// this exact string.
		String tileUrl = MapboxUtils.getMapTileURL(mapId, mapType, zoom, x, y) ;

		byte[] tileContent = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapId).dataForURL(tileUrl);

        // Null and empty byte arrays are both treated as a missing tile.
        if (tileContent == null ||tileContent.length == 0) {
            return NO_TILE;
        } else {
            return new Tile(512,512, tileContent);
        }
	}
}
