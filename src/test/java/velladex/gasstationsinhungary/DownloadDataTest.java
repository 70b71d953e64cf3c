/*
 * Checks that DownloadData hands its listener exactly one value per download: the file's text for
 * the OMV query, and null for the BP query and for a string that is not a URL.
 */
package velladex.gasstationsinhungary;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stationserver.StationServer;

public class DownloadDataTest {

    private static List<String> download(String url) throws InterruptedException {
        // The listener runs on the download thread, so the list must accept adds from it. The join
        // waits at most ten seconds, so a hung download returns an empty list and fails the
        // assert.
        List<String> results = new CopyOnWriteArrayList<>();
        DownloadData dd = new DownloadData(url).setOnDownloadedListener(results::add);
        dd.start();
        dd.join(10000);
        return results;
    }

    @Test
    public void givesTheBodyOrNullExactlyOnce() throws Exception {
        StationServer.start(new File("stubs/stationserver/data"));
        try {
            String body = String.join("", Files.readAllLines(new File("stubs/stationserver/data/OMV.json").toPath()));
            assertEquals(List.of(body), download("http://localhost:" + StationServer.PORT + "/gas_stations?station=OMV"));
            assertEquals(java.util.Collections.singletonList(null), download("http://localhost:" + StationServer.PORT + "/gas_stations?station=BP"));
            assertEquals(java.util.Collections.singletonList(null), download("no url"));
        } finally {
            StationServer.stop();
        }
    }
}
