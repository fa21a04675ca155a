/* Stand-in for Google Maps' PolylineOptions: MainActivity only declares one. */
package com.google.android.gms.maps.model;

public final class PolylineOptions { }
