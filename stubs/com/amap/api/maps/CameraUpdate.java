// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate): a camera move, made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
	static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera this move gives on a map of width x height pixels (Web Mercator, 256-pixel tiles). */
	CameraPosition apply(int width, int height) {
		if (bounds == null) {
			return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		}
		LatLng sw = bounds.southwest, ne = bounds.northeast;
		double south = mercatorY(sw.latitude), north = mercatorY(ne.latitude);
		double xZoom = log2((width - 2 * padding) / 256.0 * 360 / (ne.longitude - sw.longitude));
		double yZoom = log2((height - 2 * padding) / 256.0 * 2 * Math.PI / (north - south));
		LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))), (sw.longitude + ne.longitude) / 2);
		return new CameraPosition(centre, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(xZoom, yZoom))));
	}

	static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}
}
