// Stand-in for the AMap map SDK (com.amap.api.maps.AMap): the map model behind a MapView. It keeps markers, circles,
// camera and map type and calls the app's listeners; clickMarker, clickInfoWindow, clickMap and dragMarker act as a user's taps.
package com.amap.api.maps;

import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_NIGHT = 3;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		/** true when the click is consumed: the map then does not show the info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean loaded;
	private Marker infoWindowMarker;
	private View infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerDragListener markerDragListener;
	private OnMapLoadedListener mapLoadedListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		view.invalidate();
		return circle;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		cameraPosition = update.apply(view.getWidth() > 0 ? view.getWidth() : dm.widthPixels,
				view.getHeight() > 0 ? view.getHeight() : dm.heightPixels);
		view.invalidate();
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	/** The marker whose info window is open, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** The view the InfoWindowAdapter gave for the open info window (null without adapter). */
	public View getInfoWindow() {
		return infoWindow;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoadedListener = l;
	}

	/** Called by MapView once it is shown the first time. */
	void loaded() {
		if (!loaded && mapLoadedListener != null) {
			loaded = true;
			mapLoadedListener.onMapLoaded();
		}
	}

	/** A tap on the map away from markers: closes the info window and tells the listener. */
	public void clickMap(LatLng latLng) {
		infoWindowMarker = null;
		infoWindow = null;
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
		view.invalidate();
	}

	/** A tap on a marker: unless the listener consumes it, the info window opens, made by the adapter. */
	public void clickMarker(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
			return;
		}
		infoWindowMarker = marker;
		infoWindow = null;
		if (infoWindowAdapter != null) {
			infoWindow = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindow == null) {
				infoWindow = infoWindowAdapter.getInfoContents(marker);
			}
		}
		view.invalidate();
	}

	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** Drags a draggable marker to the given place. */
	public void dragMarker(Marker marker, LatLng to) {
		if (!marker.isDraggable()) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
		view.invalidate();
	}
}
