/*
 * Tests of the other users on the map. Each test starts a Tracker with 3, which is the interval
 * the activity reads back, and stops it afterwards. Reports are posted to the tracker over HTTP.
 * MainActivity's fetch turns them into markers titled with a name and a distance, a circle for a
 * reported radius, and a camera centred on the own user, IMEI 1 as set by Android.arranca. Later
 * tests cover a tick after new reports, a short entry in the reply, the fallback interval, marker
 * and map taps, and a restore.
 */
package es.pelroza.gps4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tracker.Tracker;

/** The users on the map, with the tracking server stand-in holding what the test reported to it. */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {
    private Tracker servidor;

    @Before
    public void arranca() throws Exception {
        servidor = new Tracker(3);
        Android.arranca("1");
    }

    @After
    public void para() {
        servidor.stop();
    }

    /**
     * Posts the form body and reads the whole reply, so the request has completed before the next
     * report is sent.
     */
    private static void reporta(String datos) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://tracker.example/traza_users.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(datos.getBytes()); }
        c.getInputStream().readAllBytes();
    }

    private static void reportaTres() throws Exception {
        // radio is sent only for IMEI 1, so only the own user gets a circle.
        reporta("imei=1&nombre=Yo&lat=40.0&lon=-3.0&radio=50");
        // Ana is 0.001 degrees of latitude north of Yo, about 111 m. Luis is a full degree north,
        // about 111 km.
        reporta("imei=2&nombre=Ana&lat=40.001&lon=-3.0");
        reporta("imei=3&nombre=Luis&lat=41.0&lon=-3.0");
    }

    private static void tic(MainActivity a) {
        // Runs one tick by hand, then idles the main looper so that results posted to it are
        // applied.
        a.new Tarea().run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void losUsuariosSalenConSuDistanciaYSeMueven() throws Exception {
        reportaTres();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Distances are measured from Yo's reported position, since the service has no fix here.
        // 0.001 degrees × about 111,195 m per degree rounds to 111 m, and 1 degree shows in
        // kilometres as 111Km.
        assertEquals(List.of("Yo, a 0m.", "Ana, a 111m.", "Luis, a 111Km."), Android.titulos(a));
        // circles is keyed by IMEI.
        Map<String, ?> circulos = ReflectionHelpers.getField(a, "circles");
        assertEquals(List.of("1"), new ArrayList<>(circulos.keySet()));
        assertEquals(40.0, Android.mapa(a).getCameraPosition().target.latitude, 0);
        // The camera sits on the own user's latitude of 40, at zoom 10.
        assertEquals(10, Android.mapa(a).getCameraPosition().zoom, 0);

        reporta("imei=1&nombre=Yo&lat=40.0&lon=-3.0&radio=20");
        // Ana moves another 0.001 degrees north, so after the tick her title reads 222m. Yo's
        // radius changes to 20.
        reporta("imei=2&nombre=Ana&lat=40.002&lon=-3.0");
        tic(a);
        assertEquals(List.of("Yo, a 0m.", "Ana, a 222m.", "Luis, a 111Km."), Android.titulos(a));
        Map<String, Marker> marcadores = ReflectionHelpers.getField(a, "markers");
        // markers holds Ana's new position under her IMEI.
        assertEquals(40.002, marcadores.get("2").getPosition().latitude, 0);
        assertTrue(circulos.isEmpty());
    }

    @Test
    public void unUsuarioSoloYUnaEntradaCortaNoImpidenLosMarcadores() throws Exception {
        reporta("imei=1&nombre=Yo&lat=40.0&lon=-3.0");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("Yo, a 0m."), Android.titulos(a));
        // The reply is OKUSERS followed by semicolon-separated imei:name:lat:lon entries. 9:Corto
        // has only two fields and must be skipped without losing the entries after it.
        a.new Httphandler().onPostExecute("OKUSERS;9:Corto;1:Yo:40.0:-3.0;2:Ana:40.001:-3.0");
        assertEquals(List.of("Yo, a 0m.", "Ana, a 111m."), Android.titulos(a));
    }

    @Test
    public void elServidorMarcaElIntervalo() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, (int) ReflectionHelpers.getField(a, "intervalo"));
        // With the server stopped, the next fetch fails and intervalo falls back to 10.
        servidor.stop();
        tic(a);
        assertEquals(10, (int) ReflectionHelpers.getField(a, "intervalo"));
    }

    @Test
    public void tocarUnMarcadorLlevaHastaElYTocarElMapaMueveLaCamara() throws Exception {
        reportaTres();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 1 is Ana, the second marker added. Her tap starts navigation to her latitude and
        // longitude, written as "lat, lon".
        Android.vistaDelMapa(a).getChildAt(1).performClick();
        Intent ruta = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ruta.getAction());
        assertEquals("google.navigation:q=40.001, -3.0", ruta.getDataString());

        // A map tap moves the camera to the tapped point.
        a.onMapClick(new LatLng(10, 20));
        assertEquals(20, Android.mapa(a).getCameraPosition().target.longitude, 0);
    }

    @Test
    public void alGirarSeConservanLosMarcadoresYSuVentanaAbierta() throws Exception {
        reportaTres();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Configuration teclado = new Configuration(c.get().getResources().getConfiguration());
        // Only keyboardHidden changes, and the titles must still be intact afterwards.
        teclado.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        c.configurationChange(teclado);
        assertEquals(List.of("Yo, a 0m.", "Ana, a 111m.", "Luis, a 111Km."), Android.titulos(c.get()));

        // Opens Ana's info window, so the restore below has one to bring back.
        Android.vistaDelMapa(c.get()).getChildAt(1).performClick();

        Bundle estado = new Bundle();
        // Saving the state, destroying the activity and then building a new one from the Bundle
        // plays out a recreation.
        c.saveInstanceState(estado).pause().stop().destroy();
        MainActivity girada = Robolectric.buildActivity(MainActivity.class).setup(estado).get();
        Map<String, Marker> marcadores = ReflectionHelpers.getField(girada, "markers");
        assertTrue(marcadores.get("2").isInfoWindowShown());
        // After a restore, the camera stays at the map's starting target of latitude 0. A first
        // start, by contrast, centres on latitude 40.
        assertEquals(0, Android.mapa(girada).getCameraPosition().target.latitude, 0);
    }
}
