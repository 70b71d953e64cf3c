/*
 * Stand-in for the station data server (the real one can't be had): a small HTTP server on this
 * machine that answers GET /gas_stations?station=NAME with stubs/stationserver/data/NAME.json,
 * and 404 for a station it has no file for. url_gas_stations points at it.
 */
package stationserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StationServer {

    /** The port that the string url_gas_stations names. */
    public static final int PORT = 8642;

    private static HttpServer sServer;

    /** Starts the server on localhost, serving the station files of the given folder. */
    public static synchronized void start(final File dataDir) throws IOException {
        if (sServer != null)
            return;
        sServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        sServer.createContext("/gas_stations", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String station = query != null && query.startsWith("station=") ? query.substring(8) : "";
            File file = new File(dataDir, station + ".json");
            byte[] body = station.matches("\\w+") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream os = exchange.getResponseBody()) {
                if (body != null)
                    os.write(body);
            }
        });
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null)
            sServer.stop(0);
        sServer = null;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/stationserver/data"));
        System.out.println("Station server on http://localhost:" + PORT + "/gas_stations");
    }
}
