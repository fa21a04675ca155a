/*
 * Tests of the location service and its clients. The saved level picks the provider, and each mode
 * change and each accepted fix lands in the log. OpcionesActivity saves its fields and reaches the
 * service through the binder. LogActivity shows the log and reloads it when its button is pressed.
 * A boot broadcast starts the service. Each test calls the binder through IRemote, just as the
 * activities do.
 */
package es.pelroza.gps4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void laEnergiaEligeElProveedorYQuedaEnElLog() throws Exception {
        // Saved before arranca, so that onCreate registers the network provider.
        app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("energia", 1).commit();
        // asInterface on a binder from the same process returns the stub itself, so these calls
        // run directly.
        IRemote servicio = IRemote.Stub.asInterface(Android.arranca("1").onBind(null));
        assertEquals("Red", servicio.getMode());
        Android.posicion("gps", 41, -4);
        // The gps fix is not delivered while only network is registered, so the provider is still
        // its initial empty string.
        assertEquals("", servicio.getProveedor());
        Android.posicion("network", 40.5, -3.5);
        assertEquals(40.5, servicio.getLatitud(), 0);
        assertEquals(-3.5, servicio.getLongitud(), 0);
        assertEquals("network", servicio.getProveedor());

        // Swaps the registration to GPS and logs Modo GPS.
        servicio.setEnergia(2);
        assertEquals("GPS", servicio.getMode());
        Android.posicion("gps", 41, -4);
        assertEquals("gps", servicio.getProveedor());
        // (?s) lets .* cross line ends, so these four lines must appear in this order, each after
        // its timestamp and space. The doubles print as 41.0 and -4.0.
        assertTrue(servicio.getLog(), servicio.getLog().matches(
                "(?s).* Modo Red\n.* network 40.5, -3.5\n.* Modo GPS\n.* gps 41.0, -4.0\n"));
    }

    @Test
    public void opcionesGuardaLosDatosYPasaLaEnergiaAlServicio() throws Exception {
        IRemote servicio = IRemote.Stub.asInterface(Android.arranca("1").onBind(null));
        OpcionesActivity a = Robolectric.buildActivity(OpcionesActivity.class).setup().get();
        // No level was saved, so the spinner starts at 2.
        assertEquals(2, ((Spinner) a.findViewById(R.id.energia)).getSelectedItemPosition());
        ((EditText) a.findViewById(R.id.usuario)).setText("ana");
        ((EditText) a.findViewById(R.id.password)).setText("secreta");
        ((Spinner) a.findViewById(R.id.energia)).setSelection(0);
        a.clickGuardar(null);
        assertEquals("ana", app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("usuario", ""));
        assertEquals("secreta", app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("password", ""));
        assertEquals(0, app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getInt("energia", 2));
        // Level 0 reached the service through the bound binder, and its mode name is Ahorro.
        assertEquals("Ahorro", servicio.getMode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logActivityMuestraElLogYElBotonLoRefresca() throws Exception {
        IRemote servicio = IRemote.Stub.asInterface(Android.arranca("1").onBind(null));
        LogActivity a = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertEquals("Conexi\u00f3n establecida", ShadowToast.getTextOfLatestToast());
        assertEquals(servicio.getLog(), ((EditText) a.findViewById(R.id.editText1)).getText().toString());
        Android.posicion("gps", 40, -3);
        // The button reloads the log, so the line for the new fix now ends it.
        a.clickButton(null);
        assertTrue(((EditText) a.findViewById(R.id.editText1)).getText().toString().endsWith("gps 40.0, -3.0\n"));
    }

    @Test
    public void alArrancarElTelefonoSeIniciaElServicio() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast. The check then reads the start request that the broadcast
        // made.
        ShadowLooper.idleMainLooper();
        assertEquals(ArithmeticService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
