package es.pelroza.gps4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void arrancaConElCajonAbiertoElMapaHibridoYElServicioEnlazado() {
        Android.arranca("1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        SupportMapFragment mapa = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMap().getMapType());
        assertNotNull(a.mService);
    }
}
