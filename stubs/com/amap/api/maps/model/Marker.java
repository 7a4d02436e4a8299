// Stand-in for the AMap map SDK (com.amap.api.maps.model.Marker): a pin on the map, made by AMap.addMarker.
package com.amap.api.maps.model;

public class Marker {
	private LatLng position;
	private final String title;
	private String snippet;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private Object object;

	public Marker(MarkerOptions o) {
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icon = o.icon;
		draggable = o.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Only stores the point here; AMap's Marker.setPosition also moves the pin drawn on the map.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
