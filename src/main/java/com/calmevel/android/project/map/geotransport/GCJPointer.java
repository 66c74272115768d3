/*
 * Holds a GCJ coordinate and converts it to WGS, either with a single subtraction of
 * TransformUtil.delta or by a bisection that inverts WGSPointer.toGCJPointer.
 */
package com.calmevel.android.project.map.geotransport;

public class GCJPointer extends GeoPointer {

    public GCJPointer(double latitude,double longitude){
        this.longitude=longitude;
        this.latitude=latitude;
    }

    public WGSPointer toExactWGSPointer() {
        // The search covers a box 0.01 degrees to each side of the GCJ position, so the WGS answer
        // must lie inside it; otherwise the search ends near the edge of the box.
        double initDelta = 0.01;
        double minLat=latitude - initDelta;
        double minLon=longitude - initDelta;
        double maxLat=latitude + initDelta;
        double maxLon=longitude + initDelta;
        WGSPointer guess = null;
        double threshold = 0.000001;
        // Bisection search, at most 30 steps
        for (int i = 0; i < 30; i++) {
            double wgsLat = (minLat + maxLat) / 2;
            double wgsLon = (minLon + maxLon) / 2;
            guess = new WGSPointer(wgsLat,wgsLon);
            GeoPointer guessGcj = guess.toGCJPointer();
            double dLat = guessGcj.getLatitude() - latitude;
            double dLon = guessGcj.getLongitude() - longitude;
            if (Math.abs(dLat) < threshold && Math.abs(dLon) < threshold)
                return guess;
            // A positive dLat means the guess maps too far north, so the upper bound drops to the
            // midpoint; 30 halvings shrink the 0.02-degree span to about 1.9e-11, and the last
            // guess is returned even if the threshold was never met.
            if (dLat > 0) maxLat = wgsLat; else minLat = wgsLat;
            if (dLon > 0) maxLon = wgsLon; else minLon = wgsLon;
        }
        return guess;
    }
    public WGSPointer toWGSPointer(){
        if (TransformUtil.outOfChina(latitude,longitude))
            return new WGSPointer(latitude,longitude);
        // Approximates by evaluating delta at the GCJ point itself instead of at the unknown WGS
        // point.
        double[] delta = TransformUtil.delta(latitude,longitude);
        return new WGSPointer(latitude-delta[0],longitude-delta[1]);
    }
}
