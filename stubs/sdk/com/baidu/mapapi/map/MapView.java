// Stand-in for the Baidu map SDK's MapView: a plain View holding one BaiduMap. It draws the route
// lines, markers and the driver's position around the map's centre, and hands touches to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidate();
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
        invalidate();
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Does nothing here, whereas the Baidu MapView pauses its map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        setVisibility(GONE);
    }

    /** Equirectangular projection around the map's centre: 256 px per 360 degrees at zoom 0. */
    PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        // The Baidu map draws Mercator map tiles, so positions here drift from it, more so far
        // from the centre.
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        return new PointF((float) (getWidth() / 2 + (point.longitude - status.target.longitude) * pixelsPerDegree),
                (float) (getHeight() / 2 - (point.latitude - status.target.latitude) * pixelsPerDegree));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                List<LatLng> points = line.points;
                for (int i = 1; i < points.size(); i++) {
                    PointF a = toScreen(points.get(i - 1));
                    PointF b = toScreen(points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                drawIcon(canvas, marker.icon, toScreen(marker.position), Color.RED);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            // The data's direction and the configuration's enableDirection are unused, so this
            // icon never turns as the Baidu SDK's direction arrow does.
            drawIcon(canvas, map.getLocationConfigeration().customMarker,
                    toScreen(new LatLng(data.latitude, data.longitude)), Color.BLUE);
        }
        paint.setColor(Color.DKGRAY);
        if (scaleControlShown) {
            canvas.drawLine(10, getHeight() - 10, 60, getHeight() - 10, paint);
        }
        if (zoomControlsShown) {
            canvas.drawRect(getWidth() - 40, getHeight() - 80, getWidth() - 10, getHeight() - 20, paint);
        }
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, PointF at, int fallbackColor) {
        Bitmap bitmap = icon != null ? icon.getBitmap(getContext()) : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, at.x - bitmap.getWidth() / 2f, at.y - bitmap.getHeight() / 2f, null);
        } else {
            paint.setColor(fallbackColor);
            canvas.drawCircle(at.x, at.y, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Marker touched = null;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    PointF p = toScreen(((Marker) overlay).position);
                    if (Math.hypot(p.x - event.getX(), p.y - event.getY()) < 40) {
                        touched = (Marker) overlay;
                    }
                }
            }
        }
        map.onTouch(event, touched);
        // Every touch is consumed, but none pans or zooms the map, unlike the Baidu MapView, which
        // follows drag and pinch gestures.
        return true;
    }
}
