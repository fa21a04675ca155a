/*
 * Holds the app's custom permission name as a string constant for code references.
 */
package es.pelroza.gps4;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="es.pelroza.gps4.permission.MAPS_RECEIVE";
    }
}
