/*
 * Robolectric checks of MainActivity's start and navigation. On start, the drawer is open, the map
 * is hybrid and the service is bound. Without saved credentials, a toast asks for them and Options
 * opens. One timer tick copies the service's fix into the text views. Drawer rows and menu entries
 * start Options and Log. The service is set up before each test so that the activity's bind finds
 * it.
 */
package es.pelroza.gps4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void servicio() {
        // Runs before each buildActivity, so the bindService inside setup receives this service's
        // binder.
        Android.arranca("1");
    }

    private static void guardaUsuario() {
        // With both values saved, the start no longer asks for credentials or opens Options.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("usuario", "ana").putString("password", "x").commit();
    }

    private static String siguiente(ShadowActivity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started activities in order.
        return a.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void arrancaConElCajonAbiertoElMapaHibridoYElServicioEnlazado() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, Android.mapa(a).getMapType());
        assertNotNull(a.mService);
    }

    @Test
    public void sinUsuarioOPasswordPideDatosYAbreOpciones() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(a.getString(R.string.apps_inserteusuariopassword), ShadowToast.getTextOfLatestToast());
        assertEquals(OpcionesActivity.class.getName(), siguiente(shadowOf(a)));

        // Cleared so that the null check below sees only what the second activity shows.
        ShadowToast.reset();
        guardaUsuario();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cadaTicMuestraLaPosicionDelServicio() {
        // The fix is delivered before the activity exists. The service, on its default level 2,
        // listens to GPS and keeps this fix for the tick to read.
        Android.posicion("gps", 40.5, -3.5);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.new Tarea().run();
        // textView2 holds the longitude, textView4 the latitude, textView6 the provider and
        // textView8 the mode name for level 2.
        assertEquals("-3.5", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
        assertEquals("40.5", ((TextView) a.findViewById(R.id.textView4)).getText().toString());
        assertEquals("gps", ((TextView) a.findViewById(R.id.textView6)).getText().toString());
        assertEquals("GPS", ((TextView) a.findViewById(R.id.textView8)).getText().toString());
    }

    @Test
    public void cajonYMenuAbrenOpcionesYRutas() {
        guardaUsuario();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cajon = (ListView) a.findViewById(R.id.drawer);
        // Row 0 opens Options and row 1 opens Log. The menu ids below lead to the same two
        // screens.
        cajon.performItemClick(null, 0, 0);
        assertEquals(OpcionesActivity.class.getName(), siguiente(shadowOf(a)));
        cajon.performItemClick(null, 1, 1);
        assertEquals(LogActivity.class.getName(), siguiente(shadowOf(a)));
        shadowOf(a).clickMenuItem(R.id.menu_opciones);
        assertEquals(OpcionesActivity.class.getName(), siguiente(shadowOf(a)));
        shadowOf(a).clickMenuItem(R.id.menu_rutas);
        assertEquals(LogActivity.class.getName(), siguiente(shadowOf(a)));
    }
}
