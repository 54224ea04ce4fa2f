// Stand-in for the Maps utility library's HeatmapTileProvider
// (com.google.maps.android.heatmaps), which is not served here: keeps the points it is built from;
// the stand-in MapView draws them.
package com.google.maps.android.heatmaps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a read-only copy of the points given to its Builder; unlike the Maps utility library, it
 * renders no tiles, and its Builder lacks weightedData, radius and gradient.
 */
public class HeatmapTileProvider implements TileProvider {
    public static final int DEFAULT_RADIUS = 20;

    private final List<LatLng> data;

    private HeatmapTileProvider(Builder builder) {
        data = Collections.unmodifiableList(new ArrayList<>(builder.data));
    }

    public List<LatLng> getData() {
        return data;
    }

    public static class Builder {
        private Collection<LatLng> data;

        public Builder data(Collection<LatLng> latLngs) {
            if (latLngs == null || latLngs.isEmpty()) {
                throw new IllegalArgumentException("No input points.");
            }
            data = latLngs;
            return this;
        }

        public HeatmapTileProvider build() {
            if (data == null) {
                throw new IllegalStateException("No input data: you must use either .data or .weightedData before building");
            }
            return new HeatmapTileProvider(this);
        }
    }
}
