/*
 * Holds the two data addresses in static fields and fetches either one as a UTF-8 string. Each
 * fetch runs the download on a new thread and blocks its caller until the answer comes, so a
 * caller gets either the whole text or null, never an exception.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the house-ads data, the JSON {"data":[...]} of ads or of other apps, from the publisher's
 * ad server. The app's start hands it the two addresses, which are settings.
 */
public class PackageTracker {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Null until setDataUrls runs; a fetch of a null address returns null without touching the
     * network.
     */
    private static String adDataUrl;
    private static String appDataUrl;

    public static void setDataUrls(String adDataUrl, String appDataUrl) {
        PackageTracker.adDataUrl = adDataUrl;
        PackageTracker.appDataUrl = appDataUrl;
    }

    /** The ads' JSON, or null on any failure. */
    public static String getAdData() {
        return fetch(adDataUrl);
    }

    /** The other apps' JSON, or null on any failure. */
    public static String getAppData() {
        return fetch(appDataUrl);
    }

    /** Android refuses network on the main thread, where both callers are: fetch on a worker and wait. */
    private static String fetch(final String address) {
        if (address == null) {
            return null;
        }
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            public String call() throws IOException {
                URLConnection connection = new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                InputStream in = connection.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read signals the end of the stream with -1.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
        });
        new Thread(task).start();
        try {
            // Caps the caller's wait at 20 seconds, whatever the connection does; failures inside
            // call arrive here wrapped in an ExecutionException.
            return task.get(2 * TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Timeouts, interruption, bad addresses and failed reads all end as a logged null.
            Log.w("PackageTracker", "No house-ads data from " + address + ": " + e);
            return null;
        }
    }
}
