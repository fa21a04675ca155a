/* Stand-in for Google Maps' Circle: it keeps its center and radius; nothing is drawn. */
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    public Circle(LatLng center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public void setCenter(LatLng latLng) { center = latLng; }
    public void setRadius(double metres) { radius = metres; }
    public void remove() { }
}
