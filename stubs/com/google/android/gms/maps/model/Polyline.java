/* Stand-in for Google Maps' Polyline: MainActivity only declares one. */
package com.google.android.gms.maps.model;

public final class Polyline { }
