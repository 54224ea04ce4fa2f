// Stand-in for Google Maps' MapView (com.google.android.gms.maps), which needs Google Play
// services on the device. A plain FrameLayout that owns one GoogleMap: getMapAsync hands it to the
// callback on the main thread, and onDraw paints a plain background with a 10-degree grid and the
// points of each heatmap overlay at their projected places.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint heatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(229, 227, 223));
        gridPaint.setColor(Color.rgb(200, 198, 194));
        gridPaint.setStrokeWidth(1f);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle methods have empty bodies here, so the view draws whether or not they are
     * called, whereas the real MapView needs its host to forward each of them, starting with
     * onCreate, before it shows the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Projection projection = map.getProjection();
        for (int lng = -180; lng <= 180; lng += 10) {
            PointF top = projection.toScreenLocation(new LatLng(85, lng));
            PointF bottom = projection.toScreenLocation(new LatLng(-85, lng));
            canvas.drawLine(top.x, top.y, bottom.x, bottom.y, gridPaint);
        }
        for (int lat = -80; lat <= 80; lat += 10) {
            PointF left = projection.toScreenLocation(new LatLng(lat, -180));
            PointF right = projection.toScreenLocation(new LatLng(lat, 179.999));
            canvas.drawLine(left.x, left.y, right.x, right.y, gridPaint);
        }
        float radius = HeatmapTileProvider.DEFAULT_RADIUS * getResources().getDisplayMetrics().density;
        for (TileOverlay overlay : map.getTileOverlays()) {
            if (!(overlay.getTileProvider() instanceof HeatmapTileProvider)) {
                continue;
            }
            for (LatLng point : ((HeatmapTileProvider) overlay.getTileProvider()).getData()) {
                PointF p = projection.toScreenLocation(point);
                heatPaint.setShader(new RadialGradient(p.x, p.y, radius,
                        Color.argb(160, 255, 0, 0), Color.argb(0, 102, 225, 0), Shader.TileMode.CLAMP));
                canvas.drawCircle(p.x, p.y, radius, heatPaint);
            }
        }
    }
}
