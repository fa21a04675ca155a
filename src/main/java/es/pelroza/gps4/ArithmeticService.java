/*
 * Keeps one location listener registered with the provider picked by an energy level, stores the
 * latest fix, and appends each mode change and each fix to an in-memory log as a timestamped line.
 * Bound clients read and change all of it through an IRemote binder. onCreate reads the saved
 * level, with a default of 2, and registers through cambiaEnergia. The binder's setEnergia goes
 * through the same method, and onDestroy drops the registration. Fixes arrive on the main looper.
 */
package es.pelroza.gps4;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;

/** Servicio de localización: guarda la última posición y un registro de lo que hace. */
public class ArithmeticService extends Service implements LocationListener {
    private static final String TAG = ArithmeticService.class.getSimpleName();
    // Proveedor según el nivel de energía: 0 pasivo, 1 red, 2 GPS
    private static final String[] PROVEEDORES = {LocationManager.PASSIVE_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private LocationManager locationManager;
    private double latitud;
    private double longitud;
    private String proveedor = "";
    private int energia;
    private final StringBuilder log = new StringBuilder();

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        cambiaEnergia(getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE).getInt("energia", 2));
    }

    /**
     * The level must be 0, 1 or 2, since it indexes both PROVEEDORES and R.array.modos.
     * removeUpdates goes first, so that switching levels leaves a single provider feeding this
     * listener.
     */
    synchronized void cambiaEnergia(int nuevaEnergia) {
        energia = nuevaEnergia;
        locationManager.removeUpdates(this);
        // A minimum time and distance of zero ask for every fix. The main looper carries the
        // callbacks, whatever thread called setEnergia.
        locationManager.requestLocationUpdates(PROVEEDORES[energia], 0, 0, this, Looper.getMainLooper());
        apunta("Modo " + modo());
    }

    String modo() {
        // The tests read Ahorro for 0, Red for 1 and GPS for 2.
        return getResources().getStringArray(R.array.modos)[energia];
    }

    private synchronized void apunta(String linea) {
        Log.i(TAG, linea);
        // Each line is a timestamp, a space and the text. The builder is only ever appended to, so
        // it holds everything since onCreate.
        log.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())).append(' ').append(linea).append('\n');
    }

    @Override
    public void onLocationChanged(Location location) {
        latitud = location.getLatitude();
        longitud = location.getLongitude();
        proveedor = location.getProvider();
        apunta(proveedor + " " + latitud + ", " + longitud);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, and all stubs read the same fields. getLog returns the text
        // as it stands at the moment of the call.
        return new IRemote.Stub() {
            public double getLatitud() { return latitud; }
            public double getLongitud() { return longitud; }
            public String getProveedor() { return proveedor; }
            public String getMode() { return modo(); }
            public String getLog() { return log.toString(); }
            public void setEnergia(int nuevaEnergia) { cambiaEnergia(nuevaEnergia); }
        };
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
