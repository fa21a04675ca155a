/* Stand-in for the tracking server (http://tracker.example/traza_users.php), for the start and the tests.
   It serves /traza_users.php on port 80 of 127.0.0.1 and keeps the users reported to it: a POST with
   imei, nombre, lat, lon (and radio) stores or updates that user. Each answer is what MainActivity's
   Httphandler reads: OKUSERS;imei:nombre:lat:lon:radio;... or, while it holds no user, OK;<interval>.
   Start: java stubs/tracker/Tracker.java [interval, 10 by default] */
package tracker;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> usuarios = new LinkedHashMap<>();
    private final HttpServer servidor;

    public Tracker(int intervalo) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        servidor.createContext("/traza_users.php", intercambio -> {
            Map<String, String> p = new HashMap<>();
            for (String par : new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = par.split("=", 2);
                if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String respuesta;
            synchronized (usuarios) {
                if (p.containsKey("imei")) {
                    usuarios.put(p.get("imei"), String.join(":", p.get("imei"), p.get("nombre"), p.get("lat"), p.get("lon"), p.getOrDefault("radio", "0")));
                }
                respuesta = usuarios.isEmpty() ? "OK;" + intervalo : "OKUSERS;" + String.join(";", usuarios.values());
            }
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            intercambio.sendResponseHeaders(200, cuerpo.length);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        servidor.start();
    }

    public void stop() {
        servidor.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new Tracker(args.length > 0 ? Integer.parseInt(args[0]) : 10);
    }
}
