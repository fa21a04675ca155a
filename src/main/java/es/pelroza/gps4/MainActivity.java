/*
 * Shows the device's own position and nearby users on a map and keeps both updated on a timer. A
 * bound remote service supplies the local latitude, longitude, provider and mode. On each tick
 * Tarea copies these into text views and then posts to the tracking server through Httphandler.
 * onPostExecute parses the semicolon-separated reply to change the tick interval and to create or
 * move one marker and an optional accuracy circle per user id. markers, circles, markerClicked,
 * intervalo and timer are shared by these callbacks and the lifecycle methods, all on the UI
 * thread except the HTTP request itself. onResume restarts the timer at the current interval and
 * onPause stops it.
 */
package es.pelroza.gps4;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends FragmentActivity implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, View.OnTouchListener {
	/* Menú principal */

    static final LatLng HAMBURG = new LatLng(40.1487791, -3.8316878);
    static final LatLng KIEL = new LatLng(40.1497791, -3.8326878);

    // LogCat tag
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Drives Tarea; it is replaced rather than reused whenever the interval changes or the
     * activity resumes, because a cancelled Timer accepts no new tasks.
     */
    private Timer timer;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private ListView drawer;

    // Google Map
    private GoogleMap map;

    PolylineOptions rectOptions;
    Polyline polyline;
    
    /**
     * Stays true until the first user list is drawn and is saved across restarts, so the opening
     * drawer and the initial camera move happen only once.
     */
    private Boolean inicio = true;
    private static final Integer INTERVALO_INICIAL = 10;
    private int intervalo = INTERVALO_INICIAL; // Intervalo de envío de datos por defecto. Se actualiza según la respuesta del servidor.
    /**
     * Keyed by the first colon-separated field of each user entry, the same field that is compared
     * with the device id to find this device's own entry.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();
    private Map<String, Circle> circles = new HashMap<String, Circle>();
    private Context mCtx;
    /**
     * Id of the marker whose info window should be reopened after a restart; it is cleared once
     * shown or when the map is tapped.
     */
    String markerClicked = null;
    
    /**
     * Set while the drawer opened on first start is still open, so the next Tarea tick closes it;
     * cleared when the user picks an item or closes the drawer.
     */
    private boolean drawerabiertoinicio = false;

    protected IRemote mService;
    ServiceConnection mServiceConnection;

    TextView tvLocInfo;
    TextView mResultText;
    EditText mFirst;
    EditText mSecond;
    Button mAdd;
    Button mSubtract;
    Button mClear;
    
    /**
     * Static, so a value set through setEnergia is shared by every instance and sent to the
     * service on the next connection.
     */
    private static Integer energia;
    
    private LinearLayout l1;
    private LinearLayout l2;
    
    public static final String PREFS_NAME = "GPS4PrefsFile";

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the first-start flag and the marker to reopen; without this a rotation would
        // reopen the drawer and lose the open info window.
        if (savedInstanceState != null) {
            inicio = savedInstanceState.getBoolean("inicio");
            markerClicked = savedInstanceState.getString("markerClicked");
        }
        setContentView(R.layout.activity_main);

        Log.i(TAG, "LogX1");
        // Binding completes asynchronously, so mService is normally still null a few lines below;
        // onServiceConnected sends energia again once the service is bound.
        initConnection();

        
		// Restore preferences
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    // Defaults to 2 when no value has been saved.
	    energia = settings.getInt("energia",2);
	    
	    if ((energia != null) && (mService!=null)) { try { mService.setEnergia(energia); } catch (Exception e) { e.printStackTrace(); } }
        
        drawer = (ListView)findViewById(R.id.drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The item order fixes the positions handled below: 0 opens the options screen and 1 opens
        // the log screen.
        drawer.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, new String[]{getString(R.string.apps_menu_opciones), getString(R.string.apps_menu_rutas)}));
        mCtx = this;
        drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        drawerabiertoinicio = false;
				if (position == 0) {
					Intent i = new Intent(MainActivity.this, OpcionesActivity.class);
					startActivity(i);						
				} else
					if (position == 1) {
						Intent j = new Intent(MainActivity.this, LogActivity.class);
						startActivity(j);						
					}
				drawerLayout.closeDrawers();					
			}
		});
        
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_9, Gravity.START);
        
        // Opens the drawer only on the first start; Tarea closes it on its first tick, about a
        // second later.
        if (inicio) {
        	drawerabiertoinicio = true;
        	drawerLayout.openDrawer(Gravity.START);
        }

        // Both callbacks rebuild the options menu on API 14 and later; closing the drawer also
        // clears the start flag, so Tarea stops closing it.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
        	public void onDrawerClosed(View view) {
              drawerabiertoinicio = false;
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	              invalidateOptionsMenu();
	            }
	           }
	
	          public void onDrawerOpened(View drawerView) {
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	              invalidateOptionsMenu();
	            }
	        	}
        	};
	        
	        drawerLayout.setDrawerListener(toggle);
        
        l1=(LinearLayout)findViewById(R.id.linearLayout1);
        l2=(LinearLayout)findViewById(R.id.linearLayout2);     

        // Touching either layout opens the options menu through onTouch.
        l1.setOnTouchListener(this);
        l2.setOnTouchListener(this);
    
        String usuario = settings.getString("usuario", "");
        String password = settings.getString("password", "");
        
        // Empty stored credentials send the user straight to the options screen.
        if (usuario.equals("") || password.equals("")) {
    		Toast toast1 = Toast.makeText(getApplicationContext(), R.string.apps_inserteusuariopassword, Toast.LENGTH_LONG);
    		toast1.show();
    		
			Intent i = new Intent(this, OpcionesActivity.class);
			startActivity(i);						
			        	
        }

        
        
        Log.i(TAG, "Timer configurado...");
        timer = new Timer();
        // The first tick comes after one second and then every 10 seconds; onResume replaces this
        // timer with one at the current interval.
        timer.scheduleAtFixedRate(new Tarea(), 1000, INTERVALO_INICIAL * 1000L); //El intervalo inicial no puede ser nulo. Se cambia ahora dinámicamente.
        
        // getMap can return null; in that case no listeners are set and onPostExecute skips all
        // drawing.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        if(map!=null){ // Si lo encuentra y es diferente de null sigue adelante
            
            Log.i(TAG, "Mapa encontrado");
            
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            map.setOnMapClickListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
        }
    }
    
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state set up in onCreate.
        toggle.syncState();
    }
    
    @Override
    public boolean  onTouch(View v, MotionEvent event) {
	         // Simulates a menu key press so the options panel opens; returning true consumes the
	         // touch.
	         getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    return true;
    }

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
	  super.onSaveInstanceState(icicle);

	  // Save UI state changes to the savedInstanceState.
	  // This bundle will be passed to onCreate if the process is
	  // killed and restarted.
	  icicle.putBoolean("inicio", inicio);
	  // The last marker found with an open info window overwrites markerClicked; if none is open,
	  // the earlier value is kept.
	  Iterator<String> iterator = markers.keySet().iterator();
	  while(iterator.hasNext()){
	    String key = iterator.next();
	    if(markers.get(key).isInfoWindowShown()) markerClicked = key;
	  }

	  icicle.putString("markerClicked", markerClicked);

	}
	
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
    super.onConfigurationChanged(newConfig);

    // Each marker is added again with the same position and title, the old one is removed and the
    // new one is stored under the same key; replacing the values of existing keys leaves the key
    // set unchanged during iteration.
    for (Map.Entry<String, Marker> entry : markers.entrySet())
        {
        Marker marker = entry.getValue();
        marker = map.addMarker(new MarkerOptions().position(marker.getPosition())
             .title(marker.getTitle()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)).snippet("Haga clic aqui si desea obtener la ruta."));
        entry.getValue().remove();
        markers.put(entry.getKey(), marker);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // Centers the map on the tapped point and forgets any marker waiting to be reopened.
        map.animateCamera(CameraUpdateFactory.newLatLng(point));
        markerClicked = null;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        markerClicked = null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click handling, which shows the info
        // window.
        return false;
    }

    /**
     * Starts navigation to the marker's coordinates through a navigation URI; startActivity throws
     * if no installed app handles it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        
        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Attempt to start an activity that can handle the Intent
        startActivity(mapIntent);
    }
    
	/**
	 * Only stores the value; it reaches the service when onCreate or onServiceConnected next sends
	 * it.
	 */
	public static void setEnergia(int newenergy) {
		energia = newenergy;
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
        
    protected void createButton(String caption, Intent onClick) {
    }

    void initConnection() {
        mServiceConnection = new ServiceConnection() {

            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                Log.d("IRemote", "Binding - Service disconnected");

            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IRemote.Stub.asInterface(service);
                Log.d("IRemote", "Binding is done - Service connected");
                // Sends the saved energy level now that the proxy exists; errors from the remote
                // call are printed.
                if (energia != null) { try { mService.setEnergia(energia); } catch (Exception e) { e.printStackTrace(); } }
            }
        };

        // Binds only while no proxy is held; BIND_AUTO_CREATE creates the service if needed.
        if (mService == null) {
            Intent i = new Intent();
            i.setAction("es.pelroza.gps4.LOCALIZADOR");
            bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initConnection.
        unbindService(mServiceConnection);
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
      // The inflated items open the same two screens as the drawer and are handled in
      // onOptionsItemSelected.
      getMenuInflater().inflate(R.layout.menu, menu); 
      return true; 
    } 
    
    @Override 
    public boolean onOptionsItemSelected(MenuItem item) { 
      boolean retValue = true; 
      // Handle item selection 
      switch (item.getItemId()) { 
        case R.id.menu_opciones:
        	Intent i = new Intent(this, OpcionesActivity.class);
        	startActivity(i);
          break; 

        case R.id.menu_rutas:
        	Intent j = new Intent(this, LogActivity.class);
        	startActivity(j);
          break; 
        default: 
          // Items not handled here go to the superclass.
          retValue = super.onOptionsItemSelected(item); 
          } 
      return retValue; 
    }
    
    /**
     * Runs on the Timer's background thread and posts all its work to the UI thread, because that
     * work touches views and the drawer.
     */
    public class Tarea extends TimerTask {

        public void run() {
            runOnUiThread(new Runnable() {

                public void run() {
                	// Closes the drawer that was opened at first start, if it is still flagged.
                	if (drawerabiertoinicio) { drawerLayout.closeDrawers(); }
                    try {
                    	// Ticks before the service is bound do nothing, so no request is sent.
                    	if (mService != null) { 
                        	double latitud = mService.getLatitud();
                        	double longitud = mService.getLongitud();
                        	TextView textoLongitud = (TextView) MainActivity.this.findViewById(R.id.textView2);
                        	textoLongitud.setText(Double.toString(longitud));
                        	TextView textoLatitud = (TextView) MainActivity.this.findViewById(R.id.textView4);
                        	textoLatitud.setText(Double.toString(latitud));
                        	TextView textoProveedor = (TextView) MainActivity.this.findViewById(R.id.textView6);
                        	textoProveedor.setText(mService.getProveedor());
                        	TextView textoModo = (TextView) MainActivity.this.findViewById(R.id.textView8);
                        	textoModo.setText(mService.getMode());

                        	// A new task is created on each tick because an AsyncTask instance can
                        	// run only once; onPostExecute handles its reply.
                        	Httphandler envio = new Httphandler();
                            envio.execute("http://tracker.example/traza_users.php?test");
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }

               }
            });
        }
    }
    
    /**
     * Sends a form-encoded POST to the given URL off the UI thread and passes the reply body to
     * onPostExecute on the UI thread.
     */
    public class Httphandler extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... posturl) {
            // Any failure returns text starting with error... instead of throwing, so
            // onPostExecute still runs and parses it like a reply.
            String s = "";
            try {
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(posturl[0]);
                List<NameValuePair> datos = new ArrayList<NameValuePair>();
                // The form always carries the same two fixed fields.
                datos.add(new BasicNameValuePair("data", "Variable 1"));
                datos.add(new BasicNameValuePair("info", "Otro mensaje"));
                httppost.setEntity(new UrlEncodedFormEntity(datos));
                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                s = EntityUtils.toString(ent);

            } catch (Exception e) {
                s = "error..." + e;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            String[] usuarios;
            String[] cadena;
            // The loop index is declared outside the loops so the error toast can report which
            // user entry failed to parse.
            Integer i = 0;
            LatLng nuevaposicion = new LatLng(0,0);
            LatLng marcador;
            // Own position; it stays at 0,0 when the reply has no entry for this device, and
            // distances are then measured from 0,0.
            LatLng ubicacion=new LatLng(0,0);

			Log.i(TAG, "OK1");
			// Device id that is matched against the user ids to find this device's own entry.
			final String IMEI = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			// Two reply forms are handled: two fields where the second is an interval in seconds,
			// or OKUSERS followed by entries of the form id:name:lat:lng with an optional fifth
			// radius field.
			cadena = result.split(";");
            try {
                // Example: a reply OK;30 while intervalo is 10 cancels the timer and schedules a
                // new one with a 30000 ms delay and period. OKUSERS with a single entry also has
                // two fields but is excluded by the check below.
                switch (cadena.length) {
                    case 2:
                      if (cadena[0].equals("OKUSERS")) break; // Un solo usuario, no un intervalo
                      int nuevoIntervalo = Integer.parseInt(cadena[1]);
                      // Zero, negative or unchanged values are ignored; a value that is not a
                      // number throws and ends in the error toast.
                      if (nuevoIntervalo > 0 && intervalo != nuevoIntervalo) { // Si hay cambio de intervalo
                          Log.i(TAG, "CAMBIO DE INTERVALO DE TIEMPO");
                          // Only an existing timer is replaced, but intervalo is updated either
                          // way, and onResume uses it later.
                          if ( timer != null) { 
                             timer.cancel();
                             timer = null;
                             Log.i(TAG, "ANULACION de Timer anterior completada");
                    	  timer = new Timer();
                    	  timer.scheduleAtFixedRate(new Tarea(), nuevoIntervalo * 1000L, nuevoIntervalo * 1000L);
                          }
                    	  intervalo = nuevoIntervalo;
                      }
                }
                // A one-field reply, such as an error text, resets intervalo to 10 without
                // rescheduling, so the running timer keeps its period until onResume.
                if (cadena.length < 2) { // Si no indica el intervalo dentro del mensaje del servidor
                	intervalo = INTERVALO_INICIAL; // Intervalo inicial por defecto
                }
                if (cadena[0].equals("OKUSERS")) {
                    Log.i(TAG, "OK2");
                    if (map != null) { // Si el mapa existe
                        usuarios = result.split(";");
                        if (usuarios.length > 1) { // usuarios.length será mayor que 1 cuando el servidor devuelva usuarios en lo alrededor de su posición.
                           // The first pass finds this device's entry so every distance below is
                           // measured from it; entries with fewer than four fields are skipped.
                           for (i=1;i<usuarios.length;i++) { // Lo primero que hacemos es buscar nuestra posición.
                        	 String[] coordenadas=usuarios[i].split(":");
                        	 if (coordenadas[0].equals(IMEI)) {
                        		 if (coordenadas.length>3) {
                                   ubicacion = new LatLng(Double.parseDouble(coordenadas[2]),Double.parseDouble(coordenadas[3]));
                        		 }
                        	}
                         }
                             
                      	 for (i=1;i<usuarios.length;i++) { // Y por cada uno de los usuarios realizaremos
                               String[] coordenadas=usuarios[i].split(":");
                               if (coordenadas.length>3) {
                                   Log.i(TAG, coordenadas[0] + ", " + coordenadas[1] + ", " + coordenadas[2]);
                                   marcador = new LatLng(Double.parseDouble(coordenadas[2]),Double.parseDouble(coordenadas[3]));
                                   float[] distance = new float[1];
                                   // distanceBetween writes the distance in meters into
                                   // distance[0].
                                   Location.distanceBetween( ubicacion.latitude, ubicacion.longitude,marcador.latitude,marcador.longitude,distance);
                                   String texto_distancia;
                                   // Example: 9876.5 m is shown as 9876m., and 12345.6 m as 12Km.,
                                   // because both int casts truncate.
                                   if (distance[0]<10000)
                                       texto_distancia = (int) distance[0]+"m.";    
                                   else { 
                                       texto_distancia = (int) (distance[0] / 1000)+"Km.";
                                   }
                                   // Unknown ids get a new marker; known ones are moved and
                                   // retitled in place, so no id gets a second marker.
                                   if (markers.get(coordenadas[0]) == null) {
                                       Marker marker = map.addMarker(new MarkerOptions().position(marcador)
                                               .title(coordenadas[1] + ", a " + texto_distancia).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher)).snippet("Haga clic aqui si desea obtener la ruta."));
                                           markers.put(coordenadas[0], marker);
                                   } else {
                                       markers.get(coordenadas[0]).setPosition(marcador);
                                       markers.get(coordenadas[0]).setTitle(coordenadas[1] + ", a " + texto_distancia);
                                       // The camera also follows the user whose info window is
                                       // open.
                                       if (markers.get(coordenadas[0]).isInfoWindowShown()) {
                                           map.moveCamera(CameraUpdateFactory.newLatLng(marcador));
                                           markers.get(coordenadas[0]).hideInfoWindow(); // Para forzar la actualización externamente del texto del marcador, hay que desactivar su infowindow si se encuentra visible y a continuación activarlo.
                                           markers.get(coordenadas[0]).showInfoWindow();       
                                       }
                                   }
                                   if (coordenadas.length > 4) {
                                      // Example: a fifth field of 35 draws or resizes a
                                      // translucent blue circle of 35 m radius around the marker;
                                      // a value of 20 or less removes any existing circle for that
                                      // id.
                                      if (Double.parseDouble(coordenadas[4]) > 20) {
                                          if (circles.get(coordenadas[0])== null) {
                                              Circle circle = map.addCircle(new CircleOptions()
                                                       .center(marcador)
                                                       .radius(Double.parseDouble(coordenadas[4])) // Pasar String a double de coordenadas[4]
                                                       .strokeColor(Color.TRANSPARENT)
                                                        .fillColor(0x330000FF));
                                              circles.put(coordenadas[0], circle);
                                           } else {
                                               circles.get(coordenadas[0]).setCenter(marcador);
                                               circles.get(coordenadas[0]).setRadius(Double.parseDouble(coordenadas[4]));
                                           }
                                      } else {
                                         // Con un radio pequeño se elimina el círculo; se vuelve a crear cuando crezca
                                         Circle circuloAnterior = circles.remove(coordenadas[0]);
                                         if (circuloAnterior != null) { circuloAnterior.remove(); }
                                      }
                                  }
                               }
                               // Reopens the info window recorded before a restart once its marker
                               // exists again, then clears the request.
                               if (markerClicked != null) {
                                   if (markers.get(markerClicked) != null) {
                                       markers.get(markerClicked).showInfoWindow();
                                       markerClicked = null;
                                        }
                               }
                            }
                        }
                        // Only the first drawn list moves the camera: it jumps to the own position
                        // at zoom 2, then animates to zoom 10 over 2000 ms. inicio stays true
                        // until an OKUSERS reply arrives while the map exists.
                        if (inicio) {
                            inicio = false;
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 2));
                            map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
                        }
                    }
                }
            } catch (Exception e) {
        		// Any parse failure ends the update for this reply; i shows the index of the entry
        		// reached.
        		Toast toast1 = Toast.makeText(MainActivity.this,"Error: " + i.toString() + ": " + e.toString(), Toast.LENGTH_LONG);
        		toast1.show();
            	Log.i(TAG, e.toString());
           }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, String.valueOf(intervalo));

        // Reopens the remembered info window if its marker still exists, for example when
        // returning from another screen.
        if ( markerClicked != null) {
          if ( markers.get(markerClicked) != null) {
            markers.get(markerClicked).showInfoWindow();
            markerClicked = null;
          }
        }

        // Fetches once right away so the map fills without waiting for the first tick.
        new Httphandler().execute("http://tracker.example/traza_users.php");
        if ( timer != null) { try { timer.cancel(); } catch (Exception e) { Log.i(TAG, e.toString()); }; timer = null; }; // Se implemento un mecanismo de detención del Timer anterior
        // The new timer's delay and period are both intervalo seconds; for example, intervalo 10
        // gives 10000 ms.
        try { timer = new Timer(); timer.scheduleAtFixedRate(new Tarea(), intervalo * 1000L, intervalo * 1000L); } catch (Exception e) { Log.i(TAG, e.toString()); }; 
    }
    
    /**
     * Stops ticks and server posts while the activity is not in the foreground.
     */
    protected void onPause() { if ( timer != null) { timer.cancel(); timer = null;} super.onPause(); }

    @Override
    public void onClick(View v) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=an+address+city");
        
        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Attempt to start an activity that can handle the Intent
        startActivity(mapIntent);
    }
    
    /**
     * Starts a fixed intent on click, using startActivityForResult when a request code was given;
     * launch failures are shown as a toast.
     */
    class BtnOnClickListener implements Button.OnClickListener {

        BtnOnClickListener(Intent intent, Integer requestCode) {
            mIntent = intent;
            mRequestCode = requestCode;
        }

        public void onClick(View v) {
            try {
                if (null != mRequestCode) {
                    MainActivity.this.startActivityForResult(mIntent, mRequestCode);
                } else {
                    MainActivity.this.startActivity(mIntent);
                }
            } catch (Exception ex) {
                Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
        private Intent mIntent;
        private Integer mRequestCode;
    }
}
