// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptor): a marker icon, here the colour of a default pin.
package com.amap.api.maps.model;

/**
 * Only a colour is kept here; AMap's descriptor holds a bitmap.
 */
public class BitmapDescriptor {
	private final int color;

	BitmapDescriptor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
