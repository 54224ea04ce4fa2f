// Stand-in for Google Maps' TileOverlayOptions (com.google.android.gms.maps.model), which needs
// Google Play services on the device: the provider of a tile overlay to add.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
