/*
 * Shows text fetched from the bound remote service in a single edit field. initConnection binds to
 * the service by its action string. When the binding completes, onServiceConnected stores the
 * IRemote proxy, shows a toast and calls clickButton(null) to fill the field, and the button
 * repeats that fetch on demand. onDestroy releases the binding.
 */
package es.pelroza.gps4;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LogActivity extends Activity {

	protected IRemote mService;
    ServiceConnection mServiceConnection;

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_log);
      initConnection();
      final EditText campo1 = (EditText) findViewById(R.id.editText1);
      // Binding completes asynchronously, so any failure here is only printed; the field is filled
      // again once onServiceConnected runs.
      try {
			campo1.setText(mService.getLog());
		} catch (Exception e) {
			e.printStackTrace();
		}
      
   }

   /**
    * The View argument is never read, which lets onServiceConnected call this with null; a failed
    * fetch is also shown as a toast.
    */
   public void clickButton(View v) {
	      EditText campo1 = (EditText) findViewById(R.id.editText1);
	      try {
				campo1.setText(mService.getLog());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
			}      
   
   }
   
   void initConnection() {
       mServiceConnection = new ServiceConnection() {

           public void onServiceDisconnected(ComponentName name) {
               mService = null;
               
       		Toast toast1 = Toast.makeText(getApplicationContext(), "Desconexi\u00f3n realizada", Toast.LENGTH_SHORT);
    		toast1.show();
               Log.d("IRemote", "Binding - Service disconnected");

           }

           public void onServiceConnected(ComponentName name, IBinder service) {
               mService = IRemote.Stub.asInterface(service);
       		Toast toast1 = Toast.makeText(getApplicationContext(), "Conexi\u00f3n establecida", Toast.LENGTH_SHORT);
    		toast1.show();
               Log.d("IRemote", "Binding is done - Service connected");
               clickButton(null);
           }
       };

       // Binds only while no proxy is held; BIND_AUTO_CREATE creates the service if it is not
       // already running.
       if (mService == null) {
           Intent i = new Intent();
           i.setAction("es.pelroza.gps4.LOCALIZADOR");
           bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
       }
   }
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
       unbindService(mServiceConnection);
   }
}
