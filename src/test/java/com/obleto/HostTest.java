package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.obleto.helpers.GardenHelper;
import com.obleto.helpers.MGAnalytics;
import com.obleto.helpers.UserHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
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
        GardenHelper.getInstance().setCachedMoment(null);
        MGAnalytics analytics = MGAnalytics.Companion.getInstance();
        analytics.setContext(MGApplication.getInstance());
        analytics.setPreferences(PreferenceManager.getDefaultSharedPreferences(MGApplication.getInstance()));
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        newProcessLifecycle();

        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /**
     * A new process has a new ProcessLifecycleOwner: no activity started yet and only this run's
     * observer (MGApplication's session count). Robolectric keeps the one from earlier tests, with
     * their counts, state and observers, so it is put back that way here.
     */
    private static void newProcessLifecycle() throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Field observers = LifecycleRegistry.class.getDeclaredField("mObserverMap");
        observers.setAccessible(true);
        List<LifecycleObserver> earlier = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(registry)) {
            earlier.add((LifecycleObserver) ((Map.Entry<?, ?>) entry).getKey());
        }
        for (LifecycleObserver observer : earlier.subList(0, earlier.size() - 1)) {
            registry.removeObserver(observer);
        }
        for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, name.endsWith("Counter") ? (Object) 0 : (Object) true);
        }
    }

    /**
     * The test's process ends: requests still running finish and report first (for at most 15 s),
     * and so do services at work, so nothing they send reaches the next test's app.
     */
    @After
    public void finishRequests() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15_000;
        while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        // and services still at work on their own threads (an upload) finish too
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quit) {
                    // it ended meanwhile
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks that the activity started one of the given class next, and starts it as Android
     * would (created, started, resumed).
     */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The alert shown last, waiting past progress dialogs (a ProgressDialog is an AlertDialog). */
    protected static AlertDialog latestAlert() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** True when a shown TextView (or Button) under view has exactly this text. */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
