/* Stand-in for Google Maps' CircleOptions: colours are not drawn. */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng latLng) { center = latLng; return this; }
    public CircleOptions radius(double metres) { radius = metres; return this; }
    public CircleOptions strokeColor(int color) { return this; }
    public CircleOptions fillColor(int color) { return this; }
    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
}
