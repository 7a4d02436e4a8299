// Stand-in for the AMap map SDK (com.amap.api.maps.model.Circle): a circle on the map (radius in metres), made by AMap.addCircle.
package com.amap.api.maps.model;

/**
 * Stroke and fill are fixed, unlike AMap's Circle.
 */
public class Circle {
	private LatLng center;
	private double radius;
	private final float strokeWidth;
	private final int strokeColor, fillColor;

	public Circle(CircleOptions o) {
		center = o.center;
		radius = o.radius;
		strokeWidth = o.strokeWidth;
		strokeColor = o.strokeColor;
		fillColor = o.fillColor;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}
}
