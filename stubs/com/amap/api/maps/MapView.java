// Stand-in for the AMap map SDK (com.amap.api.maps.MapView): a plain view holding an AMap. It draws a flat background
// (by map type), the circles and the markers as dots around the camera target; no tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	/** Restores the camera and map type kept by onSaveInstanceState. */
	public void onCreate(Bundle state) {
		if (state != null && state.containsKey("map.zoom")) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(state.getDouble("map.lat"), state.getDouble("map.lng")), state.getFloat("map.zoom")));
			map.setMapType(state.getInt("map.type"));
		}
	}

	/** The map counts as loaded once it is first resumed; the listener hears it on the main thread. */
	public void onResume() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				map.loaded();
			}
		});
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle out) {
		CameraPosition c = map.getCameraPosition();
		out.putDouble("map.lat", c.target.latitude);
		out.putDouble("map.lng", c.target.longitude);
		out.putFloat("map.zoom", c.zoom);
		out.putInt("map.type", map.getMapType());
	}

	public void onDestroy() {
		map.markers.clear();
		map.circles.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_NORMAL ? 0xFFF2EFE9 : 0xFF27323F);
		CameraPosition c = map.getCameraPosition();
		double scale = 256 * Math.pow(2, c.zoom);
		for (Circle circle : map.circles) {
			float[] p = toScreen(circle.getCenter(), c, scale);
			float r = (float) (circle.getRadius() * scale / (40075016.686 * Math.cos(Math.toRadians(circle.getCenter().latitude))));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(circle.getFillColor());
			canvas.drawCircle(p[0], p[1], r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(circle.getStrokeWidth());
			paint.setColor(circle.getStrokeColor());
			canvas.drawCircle(p[0], p[1], r, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker m : map.markers) {
			if (m.getPosition() != null) {
				float[] p = toScreen(m.getPosition(), c, scale);
				paint.setColor(m.getIcon() != null ? m.getIcon().getColor() : 0xFFFF0000);
				canvas.drawCircle(p[0], p[1], 12, paint);
			}
		}
	}

	private float[] toScreen(LatLng p, CameraPosition c, double scale) {
		double dx = (p.longitude - c.target.longitude) / 360 * scale;
		double dy = (CameraUpdate.mercatorY(c.target.latitude) - CameraUpdate.mercatorY(p.latitude)) / (2 * Math.PI) * scale;
		return new float[] { (float) (getWidth() / 2 + dx), (float) (getHeight() / 2 + dy) };
	}
}
