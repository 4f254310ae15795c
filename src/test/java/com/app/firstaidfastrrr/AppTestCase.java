package com.app.firstaidfastrrr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.app.firstaidfastrrr.database.FAFDatabaseHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Base of the job tests: the app as the manifest makes it, the stand-in server on loopback (one per JVM),
 * location permission granted, and a way to wait for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.DeviceGeocoder.class)
public abstract class AppTestCase {

    /**
     * The device's geocoder: every Geocoder the app makes answers with the addresses a test sets
     * (Robolectric's own answers per instance, and not the blocking name lookup); null is a service
     * that fails, as one offline does.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Shared by every Geocoder instance and kept across tests, so each test resets it. An
         * empty list means no match. Null makes the reverse lookup throw.
         */
        public static List<Address> answer = Collections.emptyList();
        /**
         * The last name looked up. It is never reset, so only a lookup made earlier in the same
         * test makes it meaningful.
         */
        public static String asked;

        /**
         * Reports a geocoder on the device, so the app goes ahead with lookups.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Only the reverse lookup turns null into the failure; the name lookup below hands
            // null back as it is.
            if (answer == null) throw new IOException("Service not Available");
            return answer;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            asked = locationName;
            return answer;
        }
    }

    protected static StandInServer server;
    protected FAFApplication app;

    @Before
    public void startAppAndServer() {
        app = (FAFApplication) RuntimeEnvironment.getApplication();
        DeviceGeocoder.answer = Collections.emptyList();
        // Started once and kept in a static field, so users it holds outlive each test. A failing
        // path one test set is cleared here.
        if (server == null) server = StandInServer.start(app.getString(R.string.encryptor_password));
        server.setFailing(null);
        Robolectric.setupContentProvider(PicassoProvider.class); // the system makes the manifest's provider; Robolectric doesn't
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected FAFDatabaseHelper db() {
        return app.getSqLiteDatabaseHelper();
    }

    /** The device's GPS fix, as the location stand-in reads it. */
    protected Location setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall clock and the elapsed-realtime clock carry the current time.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background tasks and the server work, until the condition holds (20 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline. The condition is checked after every idle pass, so one already
        // true returns on the first pass.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The flag is put back and the wait goes on. Later sleeps then throw at once, so
                // the loop spins without pausing until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }
}
