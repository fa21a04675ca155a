/*
 * Test helpers that provide what a device would. arranca creates the location service and answers
 * any bind of its action with that service's binder, so it must run before an activity that binds
 * is built. posicion pushes a fix through the LocationManager shadow. The other helpers read the
 * GoogleMap held by MainActivity's map fragment.
 */
package es.pelroza.gps4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What Android does for the app, and Robolectric does not by itself. */
class Android {
    /** Creates ArithmeticService and lets the LOCALIZADOR action bind it; sets the IMEI; AsyncTasks run at once. */
    static ArithmeticService arranca(String imei) {
        Application app = RuntimeEnvironment.getApplication();
        ArithmeticService servicio = Robolectric.setupService(ArithmeticService.class);
        // onBind(null) yields one stub, which every bind of the action shares. Callers that call
        // onBind themselves get another stub over the same service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("es.pelroza.gps4.LOCALIZADOR"),
                new ComponentName(app, ArithmeticService.class), servicio.onBind(null));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        // AsyncTask work runs on the calling thread instead of a thread pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return servicio;
    }

    /** A fix from the given provider. */
    static void posicion(String proveedor, double latitud, double longitud) {
        Location l = new Location(proveedor);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        // Only listeners registered for this fix's provider receive it, and ServicioTest relies on
        // that. The idle then runs the callback that the service queued on the main looper.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map's view: the Maps stand-in shows a marker as a view with its title. */
    static ViewGroup vistaDelMapa(MainActivity a) {
        return (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    static GoogleMap mapa(MainActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static List<String> titulos(MainActivity a) {
        List<String> titulos = new ArrayList<>();
        ViewGroup vista = vistaDelMapa(a);
        // Every child is cast to TextView, and the list follows the order in which the markers
        // were added.
        for (int i = 0; i < vista.getChildCount(); i++) titulos.add(((TextView) vista.getChildAt(i)).getText().toString());
        return titulos;
    }
}
