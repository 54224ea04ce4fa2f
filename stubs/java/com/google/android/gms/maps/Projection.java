// Stand-in for Google Maps' Projection (com.google.android.gms.maps), which needs Google Play
// services on the device. Web Mercator over the map view's size: the camera target is at the
// view's centre and the world is 256 dp * 2^zoom wide.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between LatLng and screen points with a flat Web Mercator projection centred on the
 * camera target; unlike Google Maps, this stub ignores camera tilt and bearing and uses float
 * PointF rather than integer Point.
 */
public final class Projection {
    private final LatLng target;
    private final double worldSize;
    private final float width;
    private final float height;

    Projection(LatLng target, float zoom, float width, float height, float density) {
        this.target = target;
        this.worldSize = 256.0 * density * Math.pow(2.0, zoom);
        this.width = width;
        this.height = height;
    }

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public PointF toScreenLocation(LatLng location) {
        double dx = (worldX(location.longitude) - worldX(target.longitude)) * worldSize;
        double dy = (worldY(location.latitude) - worldY(target.latitude)) * worldSize;
        return new PointF((float) (width / 2f + dx), (float) (height / 2f + dy));
    }

    public LatLng fromScreenLocation(PointF point) {
        double x = worldX(target.longitude) + (point.x - width / 2f) / worldSize;
        double y = worldY(target.latitude) + (point.y - height / 2f) / worldSize;
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new PointF(0, height));
        LatLng nearRight = fromScreenLocation(new PointF(width, height));
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }
}
