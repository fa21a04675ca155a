/*
 * A demo run rather than a check, with nothing asserted. It sends the boot broadcast and prints
 * which service it started, then sets up the bound service with an IMEI and a fix taken from
 * system properties. It launches MainActivity as the launcher would and idles the main looper
 * every 100 ms for the given number of seconds, printing each new toast. Finally it prints the
 * four text fields and the marker titles.
 */
package es.pelroza.gps4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start under Robolectric (see README): Android's part, then what the main screen shows.
    mvn -q test -Dtest=Start [-Dimei=1 -Dlat=40.0 -Dlon=-3.0 -Dsegundos=25] */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void arranca() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        System.out.println("Servicio iniciado: " + shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The boot broadcast only records a start request. This call creates the service that the
        // activity binds to.
        Android.arranca(System.getProperty("imei", "1"));
        Android.posicion("gps", Double.parseDouble(System.getProperty("lat", "40.0")), Double.parseDouble(System.getProperty("lon", "-3.0")));
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        int toasts = 0;
        // Runs on wall-clock time, 25 seconds by default. If several toasts are shown between two
        // passes, only the latest text is printed.
        for (long fin = System.currentTimeMillis() + 1000L * Integer.getInteger("segundos", 25); System.currentTimeMillis() < fin; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        System.out.println("Longitud: " + ((TextView) a.findViewById(R.id.textView2)).getText()
                + "  Latitud: " + ((TextView) a.findViewById(R.id.textView4)).getText()
                + "  Proveedor: " + ((TextView) a.findViewById(R.id.textView6)).getText()
                + "  Modo: " + ((TextView) a.findViewById(R.id.textView8)).getText());
        for (String titulo : Android.titulos(a)) System.out.println("Marcador: " + titulo);
    }
}
