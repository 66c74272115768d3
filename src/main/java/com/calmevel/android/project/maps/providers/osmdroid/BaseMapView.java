/*
 * An osmdroid map view that switches the tile source to GOOGLE_IMAGE_ROAD2 in both constructors.
 * Every subclass therefore draws from that source as soon as construction of the base view
 * finishes.
 */
package com.calmevel.android.project.maps.providers.osmdroid;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.views.MapView;

public abstract class BaseMapView extends MapView {

	private void setGoogleTile(double zoomLevelDouble) {

		this.setTileSource(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2);
			
	}
	
	private void initGoogleTile(){
		setGoogleTile(this.getZoomLevelDouble());
		
	}
	
	public BaseMapView(Context context) {
		super(context);
		initGoogleTile();
	}

	public BaseMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGoogleTile();
	}
}
