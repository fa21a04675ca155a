/* Stand-in for Google Maps' Circle: nothing is drawn, and nothing reads its center or radius back. */
package com.google.android.gms.maps.model;

public final class Circle {
    public void setCenter(LatLng latLng) { }
    public void setRadius(double metres) { }
    public void remove() { }
}
