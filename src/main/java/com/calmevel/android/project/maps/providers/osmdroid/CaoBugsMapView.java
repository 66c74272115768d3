/*
 * A map view that, when inflated with attributes, opens at zoom 19 on a fixed point. When it is
 * built from a Context alone, it keeps the base view's settings.
 */
package com.calmevel.android.project.maps.providers.osmdroid;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

public class CaoBugsMapView extends BaseMapView {

	private void initDefaultView() {
		// Tiles are drawn at their own pixel size rather than enlarged to match screen density.
		this.setTilesScaledToDpi(false);

		final IMapController mapController = this.getController();
		mapController.setZoom(19.0);
		mapController.setCenter(new GeoPoint(48.8583, 2.2944)); // eiffel
	}

	public CaoBugsMapView(Context context) {
		super(context);
	}

	public CaoBugsMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaultView();
	}
}
