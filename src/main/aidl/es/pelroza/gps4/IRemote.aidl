package es.pelroza.gps4;

interface IRemote {
    double getLatitud();
    double getLongitud();
    String getProveedor();
    String getMode();
    String getLog();
    void setEnergia(int energia);
}
