/*
 * Options screen: fills the user, password and energy level from the shared preferences and binds
 * to the location service by its action. On save it stores the three values, passes the level to
 * MainActivity and to the service, and closes. mService is null until the binding connects and
 * again after a disconnect. A save made in that gap reaches only the preferences and MainActivity,
 * and the running service keeps its current provider.
 */
package es.pelroza.gps4;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class OpcionesActivity extends Activity {

    protected IRemote mService;
    ServiceConnection mServiceConnection;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones);
        settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        ((EditText) findViewById(R.id.usuario)).setText(settings.getString("usuario", ""));
        ((EditText) findViewById(R.id.password)).setText(settings.getString("password", ""));
        ((Spinner) findViewById(R.id.energia)).setSelection(settings.getInt("energia", 2));

        mServiceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) { mService = null; }
            public void onServiceConnected(ComponentName name, IBinder service) { mService = IRemote.Stub.asInterface(service); }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released in
        // onDestroy.
        bindService(new Intent("es.pelroza.gps4.LOCALIZADOR"), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void clickGuardar(View v) {
        int energia = ((Spinner) findViewById(R.id.energia)).getSelectedItemPosition();
        settings.edit()
                .putString("usuario", ((EditText) findViewById(R.id.usuario)).getText().toString())
                .putString("password", ((EditText) findViewById(R.id.password)).getText().toString())
                .putInt("energia", energia)
                .commit();
        MainActivity.setEnergia(energia);
        try {
            if (mService != null) { mService.setEnergia(energia); }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mServiceConnection);
    }
}
