// Stand-in for Google Maps' TileProvider (com.google.android.gms.maps.model), which needs Google
// Play services on the device: the source of a tile overlay's content. The stand-in map draws the
// points of a heatmap provider itself, so no tile method is needed.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
