// Stand-in for Google Maps' TileOverlay (com.google.android.gms.maps.model), which needs Google
// Play services on the device: an overlay added to a map, with its provider.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
