/*
 * Empties ContextImpl.validateServiceIntent under Robolectric, so that a bindService with a bare
 * action intent reaches the binder registered by Android.arranca.
 */
package es.pelroza.gps4;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Android, for a target below 21, binds a service by its action alone (LOCALIZADOR); Robolectric refuses it. */
@Implements(className = "android.app.ContextImpl")
public class ShadowServicioImplicito extends ShadowContextImpl {
    @Implementation
    protected void validateServiceIntent(Intent service) {
    }
}
