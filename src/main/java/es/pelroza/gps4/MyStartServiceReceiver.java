/*
 * Starts ArithmeticService whenever this receiver gets any broadcast, without inspecting the
 * intent; its log tag borrows that service's class name.
 */
package es.pelroza.gps4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyStartServiceReceiver extends BroadcastReceiver {
    private static final String TAG = ArithmeticService.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "Enviada solicitud inicio servicio...");

        // Start the service.
        Intent i = new Intent(context, ArithmeticService.class);
        context.startService(i);
    }
}
