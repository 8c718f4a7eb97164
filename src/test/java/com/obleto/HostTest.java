package com.obleto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.UserHelper;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part that Robolectric leaves out. Android creates the manifest's content
 * providers (Picasso's and lifecycle-process's) before any activity starts, and each run of the
 * app is a new process; Robolectric gives each test a new Application but keeps the app's
 * singletons, so what they hold from an earlier test is dropped here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void startProcess() throws ReflectiveOperationException {
        UserHelper.getInstance().cleanUp();
        GardenHelper.getInstance().cleanUp();
        MGAnalytics analytics = MGAnalytics.Companion.getInstance();
        analytics.setContext(MGApplication.getInstance());
        analytics.setPreferences(PreferenceManager.getDefaultSharedPreferences(MGApplication.getInstance()));
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);

        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * Requests run on real threads and report back on the main looper, so this runs the looper
     * (and its clock, for delayed messages) until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
