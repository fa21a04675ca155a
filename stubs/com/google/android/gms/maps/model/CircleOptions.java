/* Stand-in for Google Maps' CircleOptions: nothing is drawn, so nothing is kept. */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    public CircleOptions center(LatLng latLng) { return this; }
    public CircleOptions radius(double metres) { return this; }
    public CircleOptions strokeColor(int color) { return this; }
    public CircleOptions fillColor(int color) { return this; }
}
