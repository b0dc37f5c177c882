package com.jalledex.hamster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.*;
import android.preference.PreferenceManager;

import com.jalledex.hamster.pubnub.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.robolectric.*;

import standin.*;

/** A driver session, stored as the app's login would store it, against fresh stand-ins on loopback. */
public class Session {
    public final PubNubServer pubnub = new PubNubServer();
    public final UsageServer usage = new UsageServer();

    public Session(String driverState, int state) throws Exception {
        // A process of its own would start without a client; the tests share one.
        Field client = PubNubNetworkV4.class.getDeclaredField("pubnub");
        client.setAccessible(true);
        client.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(JalledexApplication.getAppContext()).edit()
                .putString("driver_uuid", "driver-42").putString("vehicle_type_uuid", "vehicle-type-7")
                .putString("publisher_key", "pub-key").putString("subscribe_key", "sub-key")
                .putString("pubnub_origin", pubnub.address()).putString("api_base_url", "http://" + usage.address() + "/")
                .putString("driver_state", driverState).putInt("state", state).commit();
    }

    /** The positions published on the driver's channel, as "lat,lon", sorted. */
    public List<String> sent() {
        List<String> positions = new ArrayList<>();
        for (String message : pubnub.messages.getOrDefault("driver-42", Map.of()).values()) {
            positions.add(message.replaceAll("\\{\"lat\":\"(.*?)\",\"lon\":\"(.*?)\".*", "$1,$2"));
        }
        Collections.sort(positions);
        return positions;
    }

    /** Starts the location service with an intent, location permission granted. */
    public static PubNubService startService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildService(PubNubService.class, new Intent(app, PubNubService.class)).create().startCommand(0, 1).get();
    }

    /** Delivers a GPS fix, then runs the clock on by one 20-second tick. */
    public static void tick(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix(lat, lon, 5));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    public static Location fix(double lat, double lon, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Runs the main looper, where network callbacks arrive, until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
