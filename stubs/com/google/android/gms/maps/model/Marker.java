/* Stand-in for Google Maps' Marker: a view that shows its title. */
package com.google.android.gms.maps.model;

import android.widget.TextView;

public final class Marker {
    private final TextView vista;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(TextView vista, LatLng position, String title) {
        this.vista = vista;
        this.position = position;
        vista.setText(title);
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; }
    public String getTitle() { return vista.getText().toString(); }
    public void setTitle(String title) { vista.setText(title); }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    /**
     * Other markers keep their flag here, while Google Maps shows only one info window at a time.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public void remove() { ((android.view.ViewGroup) vista.getParent()).removeView(vista); }
}
