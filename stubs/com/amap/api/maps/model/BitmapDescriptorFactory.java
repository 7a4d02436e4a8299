// Stand-in for the AMap map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Color;

public class BitmapDescriptorFactory {
	public static final float HUE_AZURE = 210.0F;

	/** A default pin coloured by the given hue (0-360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
	}
}
