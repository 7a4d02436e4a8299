// Stand-in for the AMap map SDK (com.amap.api.maps.model.CircleOptions): what a new Circle looks like.
package com.amap.api.maps.model;

public class CircleOptions {
	LatLng center;
	double radius;
	float strokeWidth = 10;
	int strokeColor = 0xFF000000, fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
}
