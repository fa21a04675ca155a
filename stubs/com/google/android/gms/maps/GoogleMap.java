/* Stand-in for Google Maps' GoogleMap: it draws no map; it keeps the camera, the map type and the listeners,
   shows each marker as its title (a tap on it opens its info window and reaches the info-window listener),
   and a tap on the rest of its view is a tap on the map at the camera's target. */
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface CancelableCallback { void onFinish(); void onCancel(); }

    final LinearLayout vista;
    private int mapType;
    private CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener alClic;
    private OnMapLongClickListener alClicLargo;
    private OnMarkerClickListener alMarcador;
    private OnInfoWindowClickListener alInfo;

    GoogleMap(Context context) {
        vista = new LinearLayout(context);
        vista.setOrientation(LinearLayout.VERTICAL);
        // Reports the camera's target, not the tapped point as Google Maps does.
        vista.setOnClickListener(v -> { if (alClic != null) alClic.onMapClick(camara.target); });
        vista.setOnLongClickListener(v -> { if (alClicLargo != null) alClicLargo.onMapLongClick(camara.target); return true; });
    }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public CameraPosition getCameraPosition() { return camara; }
    public void setOnMapClickListener(OnMapClickListener l) { alClic = l; }
    public void setOnMapLongClickListener(OnMapLongClickListener l) { alClicLargo = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { alMarcador = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { alInfo = l; }

    public Marker addMarker(MarkerOptions options) {
        TextView titulo = new TextView(vista.getContext());
        // A null icon throws here, where Google Maps shows its default marker.
        titulo.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
        final Marker marker = new Marker(titulo, options.getPosition(), options.getTitle());
        titulo.setOnClickListener(v -> {
            if (alMarcador == null || !alMarcador.onMarkerClick(marker)) marker.showInfoWindow();
            // Every marker tap reaches the info-window listener here, while Google Maps calls it
            // only for taps on the open window.
            if (alInfo != null) alInfo.onInfoWindowClick(marker);
        });
        vista.addView(titulo);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    public void moveCamera(CameraUpdate update) {
        camara = new CameraPosition(update.destino != null ? update.destino : camara.target, update.zoom >= 0 ? update.zoom : camara.zoom);
    }

    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Moves at once, while Google Maps animates over durationMs before calling onFinish.
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }
}
