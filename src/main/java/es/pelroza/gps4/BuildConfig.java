package es.pelroza.gps4;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
